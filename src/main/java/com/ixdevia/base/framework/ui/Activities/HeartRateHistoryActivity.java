/*
 * Shows heart-rate history as a horizontal pager with one page per day, ending at today. initView
 * reads the login account, sizes the adapter as the number of days that have data plus one, and
 * opens on the last page. Each page's day and the header date are both derived from the page's
 * position relative to the last page.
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
import com.ixdevia.base.framework.ui.widget.HeartRateView;

import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class HeartRateHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    private ViewPager mViewPager;
    private TextView tv_time;
    private HeartRatePagerAdapter pagerAdapter;
    private String mUserAccount;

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
        UserDataOperator userDataOperator = new UserDataOperator(this);
        UserInfo loginUser = userDataOperator.getLoginUser();
        // Without an account the activity logs, calls Exit and returns before the pager gets an
        // adapter.
        if(loginUser.getUserAccount() == null){
            IxdeviaLog.e("HeartRateHistoryActivity发生未知错误，没有账户，返回登录界面");
            Exit.getInstance().exit();
            return;
        }
        mUserAccount = loginUser.getUserAccount();
        HeartRateDataOperator heartRateDataOperator = new HeartRateDataOperator(HeartRateHistoryActivity.this);
        // The extra page is today, so three entries returned give four pages, and the pager opens
        // on position 3.
        int count = heartRateDataOperator.getUserHeartRateDayCount(mUserAccount).size() + 1;

        pagerAdapter = new HeartRatePagerAdapter(count);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(count - 1);
        // This is set after setCurrentItem, so it replaces any date that onPageSelected wrote for
        // the opening page.
        tv_time.setText(getString(R.string.today));

    }

    private void setListener() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private class HeartRatePagerAdapter extends PagerAdapter {

        private int size;
        private ArrayList<HeartRateView> views;
        public HeartRatePagerAdapter(int size) {
            this.size = size;
            views = new ArrayList<>(size);
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((HeartRateView)object);
        }

        /**
         * Position p shows the day p - count + 1 days from today: with 4 pages, position 3 is
         * today and position 1 is two days ago. remove(0) empties views on every call and nothing
         * else adds to it, so each call builds a new HeartRateView for the page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH,position - getCount() + 1);
            HeartRateView heartRateView;
            if(views.isEmpty()){
                heartRateView = new HeartRateView(HeartRateHistoryActivity.this,calendar.getTime(),mUserAccount);
                views.add(heartRateView);
            }
            heartRateView = views.remove(0);
            heartRateView.setDayTime(calendar.getTime());
            heartRateView.initData(null);
            container.addView(heartRateView);
            return heartRateView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Calendar calendar = Calendar.getInstance();
        // Uses the same position-to-day offset as instantiateItem, so the header date matches the
        // page's day.
        calendar.add(Calendar.DAY_OF_YEAR,position - mViewPager.getAdapter().getCount() + 1);
        tv_time.setText(SystemContant.timeFormat10.format(calendar.getTime()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
