/*
 * Shows today's sleep summary for the logged-in user in a ring widget and two text views, and
 * opens the sleep detail screen when the ring is tapped. onCreateView builds the views and data
 * operators, applies unbound styling, wires the listeners and runs update, and onResume runs
 * update again. update reads today's DataSleep record, refreshes the no-sleep icon through
 * changeNosleepType and passes formatted strings to setData. setData styles the views by whether
 * the user captured at creation has a bound device. The sync time text is set separately, from
 * EventUpdateSyncTime events.
 */
package com.ixdevia.base.framework.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventUpdateSyncTime;
import com.ixdevia.base.framework.dsUtils.LocaleUtil;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;
import com.ixdevia.base.framework.ui.Activities.SleepContentActivity;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.SuperProgressWheel;

import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SleepFragment extends MainBaseFragment {
    private UserInfo info;
    private UserDataOperator mUserDataOperator;
    private SleepDataOperator mSleepDataOperator;
    private TextView tv_sleep_time;
    private TextView tv_sync_time;
    private TextView tv_sleep_deep;
    private ImageView iv_noSleep;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied; the
        // result is kept in rootView for every later findViewById.
        rootView = inflater.inflate(R.layout.layout_main_top_sleep, null);
        act = (MainActivity) getActivity();
        // Must run before getLoginUser because initView is what creates mUserDataOperator;
        // reversing the order would throw a NullPointerException.
        initView();
        // info is only assigned here, so update and setData keep using this user until the view is
        // created again.
        info = mUserDataOperator.getLoginUser();
        if (info == null || info.getBindDevice() == null) {
            int mTextColorWhileUnbind = Color.parseColor("#515151");
            sleep_progress.setRoundColor(getResources().getColor(R.color.sleep_round));
            tv_sync_time.setTextColor(mTextColorWhileUnbind);
            tv_sleep_deep.setTextColor(mTextColorWhileUnbind);
        }
        setListener();

        update(act, 0);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        update(act, 0);
    }

    /**
     * 根据产品设置图标
     */
    public void changeNosleepType() {
        // Skipped when the fragment is detached. The user is reloaded from storage here instead of
        // reusing info, so a newly bound device is picked up.
        if (isAdded()) {
            UserInfo loginUser = new UserDataOperator(act).getLoginUser();
            if (loginUser == null) {
                return;
            }
            BindDevice  mBindDevice = loginUser.getBindDevice();
            if (mBindDevice != null) {
                if (iv_noSleep == null) {
                    iv_noSleep = (ImageView) rootView.findViewById(R.id.no_sleep);
                }
                String deviceName = mBindDevice.getDeviceName();
                // For device names the Producter check accepts, the icon keeps its current
                // visibility; for any other bound device it is hidden. Without a bound device the
                // icon is left unchanged.
                if (deviceName != null && Producter.isLenovoDevice(deviceName)) {
                    return;
                }
                if (iv_noSleep != null) {
                    iv_noSleep.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public int sleep_id;
    SuperProgressWheel sleep_progress;

    private void initView() {
        sleep_progress = rootView.findViewById(R.id.spw);
        tv_sync_time = rootView.findViewById(R.id.tv_sync_time);
        tv_sleep_time = rootView.findViewById(R.id.sleep_time);
        tv_sleep_deep = rootView.findViewById(R.id.tv_deep_sleep);
        mUserDataOperator = new UserDataOperator(getActivity());
        mSleepDataOperator = new SleepDataOperator(getActivity());
        iv_noSleep = rootView.findViewById(R.id.no_sleep);
    }

    private void setListener() {
        // The detail screen opens only while MainActivity reports no sync in progress; during a
        // sync a toast is shown instead.
        sleep_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!act.isSynData()) {
                    gotoSleepContent();
                } else {
                    Toast.makeText(getContext(), getString(R.string.syncing_already), Toast.LENGTH_SHORT).show();
                }

            }
        });
        iv_noSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void update(Context context, int stepSum) {
        DataSleep mSleep = null;
        Date today = new Date();
        // With no operator or no logged-in user, mSleep stays null and the no-data text is shown.
        if (mSleepDataOperator != null && info != null)
            mSleep = mSleepDataOperator.getSleep(info.getUserAccount(), today);
        if (isAdded()) {
            changeNosleepType();
            if (mSleep == null) {
                setData(getString(R.string.sleep_no_chart_data), "");
            } else {
                int sleep = mSleep.getSleepLong();
                int deep = mSleep.getDeepSleepLong();
                String deepText;
                //设置中文和英文
                if (LocaleUtil.isChinese(act)) {
                    deepText = getString(R.string.sleep_day_deep) + StringFormatUtil.formatTimeToString1(context,deep);
                } else {
                    deepText = StringFormatUtil.formatTimeToString1(context,deep) + " " + getString(R.string.sleep_day_deep);
                }
                setData(StringFormatUtil.formatTimeToString1(context,sleep), deepText);
                // The ring is all or nothing: any positive sleep length fills it to 100, and a
                // length of 0 leaves it at 0.
                int sp;
                if (sleep > 0) {
                    sp = 100;
                } else {
                    sp = 0;
                }

                sleep_progress.setProgress(sp);
            }
        }
    }

    /**
     * When info has no bound device only the colors change and neither string is written to the
     * views; the texts are filled only in the bound case.
     */
    public void setData(String sleepTime, String deepSleep) {
        boolean is_bind = false;
        if (info != null && info.getBindDevice() != null) {
            is_bind = true;
        }
        if (!is_bind) {
            int bind_color = act.getResources().getColor(R.color.sleep_round);
            sleep_progress.setRoundColor(bind_color);
            tv_sleep_deep.setTextColor(bind_color);
        } else {
            // Bound text color is a fixed grey, replaced by another value for one specific
            // application package name.
            int mTextColor = Color.parseColor("#C4C4C4");
            String pname = act.getPackageName();
            if (pname.equals("com.cctechhk.efitapp")) {
                mTextColor =  Color.parseColor("#000000");
            }
            tv_sync_time.setTextColor(mTextColor);
            tv_sleep_deep.setTextColor(mTextColor);
            sleep_progress.setRoundColor(act.getResources().getColor(R.color.sleep_round));
            tv_sleep_deep.setText(deepSleep);
            tv_sleep_time.setText(sleepTime);
            //设置中文和英文
            if (LocaleUtil.isChinese(act)) {
                tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            } else {
                tv_sleep_time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            }
        }
    }


    private void gotoSleepContent() {
        Intent intent = new Intent(act, SleepContentActivity.class);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread as the annotation requests, so the TextView can be written
     * directly; nothing happens when detached or before initView has found the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent( EventUpdateSyncTime event) {
        IxdeviaLog.e("EventUpdateSyncTime: " + event.getTimeStr());
        if (isAdded()) {
            if (null != tv_sync_time) {
                tv_sync_time.setText(event.getTimeStr());
            }
        }
    }
}
