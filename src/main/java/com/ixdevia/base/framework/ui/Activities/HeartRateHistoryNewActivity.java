/*
 * Shows the logged-in user's heart-rate history as swipeable pages, one HeartRateNewView per day,
 * with the newest day on the right. initView reads the account and the list of recorded days,
 * sizes the pager adapter from that list and opens on the last page. A page's date comes from one
 * rule, used both in instantiateItem and in onPageSelected: position minus page count plus one
 * gives the day offset from today. onPageSelected writes that date into the header label.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import com.ixdevia.base.framework.ui.widget.HeartRateNewView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class HeartRateHistoryNewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private String mUserAccount;
    private HeartRatePagerAdapter pagerAdapter;
    private TextView tv_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_history);
        initView();
        setListener();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        tv_time = (TextView) findViewById(R.id.tv_time_length);
        UserInfo mUserInfo = new UserDataOperator(this).getLoginUser();
        // Without an account no pages can be built, so the app exits and the rest of setup,
        // including the adapter, is skipped.
        if(mUserInfo.getUserAccount()==null){
            IxdeviaLog.e("HeartRateHistoryActivity发生未知错误，没有账户，返回登录界面");
            Exit.getInstance().exit();
            return;
        }else{
            mUserAccount = mUserInfo.getUserAccount();
        }
        // One page more than the number of entries returned for the account; with an empty list
        // the count is 1, a single page for today.
        int count = new HeartRateDataOperator(this).getUserHeartRateDayCount(mUserAccount).size()+1;
        pagerAdapter = new HeartRatePagerAdapter(count);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Opening on the last page puts today on screen, because the offset (count-1)-count+1 is
        // 0.
        mViewPager.setCurrentItem(count-1);
        // This runs after setCurrentItem, so any date that a page-selected callback wrote there is
        // replaced by the today label.
        tv_time.setText(getString(R.string.today));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pagerAdapter = null;
        mViewPager = null;
    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class HeartRatePagerAdapter extends PagerAdapter{
        private int size = 0;
        /**
         * Views pass through this list before the pager gets them; destroyItem only detaches a
         * view and does not put it back here.
         */
        private ArrayList<HeartRateNewView> recycledViews;

        public HeartRatePagerAdapter(int size) {
            this.size = size;
            recycledViews = new ArrayList<HeartRateNewView>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((HeartRateNewView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar calendar = Calendar.getInstance();
            // Day offset from today: with 4 pages, positions 0 to 3 give -3, -2, -1 and 0 days.
            calendar.add(Calendar.DATE, position-getCount()+1);
            HeartRateNewView view;
            // As the code stands, the list is empty on every call, so a view is built, stored and
            // then removed again just below.
            if (recycledViews.isEmpty()) {
                view = new HeartRateNewView(HeartRateHistoryNewActivity.this,calendar.getTime(),mUserAccount);
                recycledViews.add(view);
            }
            view = recycledViews.remove(0);
            // The date is set again and initData(null) reloads the view, so a view taken from the
            // list shows the requested day and not the day it was built for.
            view.setDayTime(calendar.getTime());//添加时间
            view.initData(null);
            container.addView(view);
            return view;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int arg0) {
        Calendar calendar = Calendar.getInstance();
        // Uses the same offset rule as instantiateItem, so the header date matches the page on
        // screen; DAY_OF_YEAR and DATE both step by whole days here.
        calendar.add(Calendar.DAY_OF_YEAR, arg0-mViewPager.getAdapter().getCount()+1);
        tv_time.setText(SystemContant.timeFormat13c.format(calendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
