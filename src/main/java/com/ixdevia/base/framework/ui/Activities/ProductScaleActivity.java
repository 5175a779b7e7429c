/*
 * Shows the settings screen for the logged-in user's bound scale. It has a pregnant-mode switch,
 * an unbind button, a family-manager row and a back button. onCreate registers with EventBus, then
 * loads the user and settings in initData before initView and setListener, because initView reads
 * mUserSettings to set the checkbox. Each onResume re-reads the login user to refresh the title
 * and closes the screen when no scale is bound. Leaving through the back button or the back key
 * calls save(), which disconnects the scale and commits settings through NetWorkManager.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleScanAndConnectManager;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScaleConnectFailure;
import com.ixdevia.base.framework.bluetooth.scaleeventbustype.EventScalePregnant;
import com.ixdevia.base.framework.dsUtils.TextUtil;
import com.ixdevia.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductScaleActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private UserDataOperator mUserDataOperator;
	private SettingDataOperator mSettingDataOperator;
	private UserInfo mUserInfo;
	private NetWorkManager mNetWorkManager;
	private TextView tv_title;
	private ImageButton ib_back;
	private Button btn_unband;
	private RelativeLayout rl_pregnant;
    private RelativeLayout rl_family_manager;
	private CheckBox cb_pregnant;
	private UserSettings mUserSettings;
	private UserInfo loginUser;
	/**
	 * Cleared just before opening the unbind screen and set again in onResume; connectDevice reads
	 * it to decide whether to reconnect.
	 */
	private boolean mAllowConnect = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_scale);
		// Guard needed because EventBus throws when the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// initData must run first: initView reads mUserSettings, and setListener needs the views
		// initView finds.
		initData();
		initView();
		setListener();
	}
@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so a binding changed on another screen is picked
		// up again.
		setViewContent();
		mAllowConnect = true;
	}


	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events reaching a destroyed activity.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}

	/**
	 * Delivered on the posting thread, ahead of lower-priority subscribers for the same event.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
	public void onMessageEvent(EventScaleConnectFailure onConnect) {
	}

	

	private void initView() {
		btn_unband = (Button) findViewById(R.id.btn_unbind);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.title);
		rl_pregnant = (RelativeLayout) findViewById(R.id.rl_pregnant_switch);
		cb_pregnant = (CheckBox) findViewById(R.id.cb_pregnant);
        rl_family_manager = (RelativeLayout) findViewById(R.id.rl_family_manager);


		// A stored 0 means off and any other value means on. The checked state is set here, before
		// setListener runs, so this first setChecked neither posts an event nor writes settings.
		if (mUserSettings != null) {
			if (mUserSettings.getPregnant() == 0) {
				cb_pregnant.setChecked(false);
			} else {
				cb_pregnant.setChecked(true);
			}
		}

	}

	private void setListener() {
		btn_unband.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		cb_pregnant.setOnCheckedChangeListener(this);
        rl_family_manager.setOnClickListener(this);

	}

	private void initData() {
		mNetWorkManager = new NetWorkManager(this);
		mUserDataOperator = new UserDataOperator(this);
		mSettingDataOperator = new SettingDataOperator(this);
		// May be null when no one is logged in; mUserSettings then stays null and onCheckedChanged
		// ignores the checkbox.
		mUserInfo = mUserDataOperator.getLoginUser();

		if (mUserInfo != null) {
			mUserInfo.getUserAccount();
		}

		mUserSettings = mUserInfo == null ? null : mSettingDataOperator.getUserSettings(mUserInfo
				.getUserAccount());

	}
	/**
	 * Shows the pregnant row as enabled only while BleScanAndConnectManager reports the scale
	 * connected, and greyed otherwise.
	 */
	private void setEnable(){
		if(BleScanAndConnectManager.getInstance().isScaleConnect()){
			TextUtil.setTextEnableStyle(rl_pregnant, true,
					ProductScaleActivity.this);
		}else{
			TextUtil.setTextEnableStyle(rl_pregnant, false,
					ProductScaleActivity.this);
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_unbind) {
            // Cleared before leaving so connectDevice won't reconnect while the unbind screen is
            // open; onResume sets it back.
            mAllowConnect = false;
			Intent intent = new Intent(this, UnbindActivity.class);
            intent.putExtra("scale",true);
			startActivity(intent);
		} else if (id == R.id.ib_back) {
			save();
			finish();
		} else if (id == R.id.rl_family_manager) {
                // Opens the weight-user list through its static helper with code 312.
                SelectWeightUserActivity.gotoWeightUsersActivity(ProductScaleActivity.this, 312);
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// With no settings loaded the box toggles visually, but nothing is posted or saved.
		if (buttonView.getId() == R.id.cb_pregnant && mUserSettings != null) {
			EventBus.getDefault().post(new EventScalePregnant(isChecked,false));
               if(isChecked){
            	   mUserSettings.setPregnant(1);
               }else{
            	   mUserSettings.setPregnant(0);
               }
         // The pregnant event is posted first; only the pregnant setting key is then written, from
         // the value just set on mUserSettings.
         mSettingDataOperator.updateSettings(SettingDataOperator.DATA_SETTING_PREGNANT, mUserSettings);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Saves and finishes, then still passes the key to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			save();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	
	private void setViewContent() {
		IxdeviaLog.e("setViewContent ");
		// Reads the login user fresh from the database rather than reusing mUserInfo from
		// onCreate.
		loginUser = new UserDataOperator(this).getLoginUser();
		if (loginUser != null) {
			loginUser.getUserAccount();
			BindScale mBindDevice = loginUser.getBindScale();
			IxdeviaLog.e("mBindDevice = " + mBindDevice);
			// A logged-in user with no bound scale closes the screen; a null login user leaves the
			// title as it is.
			if (mBindDevice == null) {
				finish();
			} else {
				if (mBindDevice.getScaleName() == null
						|| mBindDevice.getScaleName().length() == 0) {
					// A missing or empty name becomes "HS10" on this in-memory object only; no
					// save call follows here.
					mBindDevice.setScaleName("HS10");
				}
				tv_title.setText("" + mBindDevice.getScaleName());
			}
		}
	}

	
	/**
	 * Uses the user loaded in onCreate and connects to its bound scale's MAC only while
	 * mAllowConnect is true.
	 */
	private void connectDevice() {
		if (mUserInfo != null && mUserInfo.getBindScale() != null
				&& mAllowConnect) {
			BleScanAndConnectManager.getInstance().connect(
					mUserInfo.getBindScale().getScaleMac(),true);
			
		}
	}



	/**
	 * Disconnect comes first, then the current settings are committed to the server side through
	 * NetWorkManager.
	 */
	private void save() {
		BleScanAndConnectManager.getInstance().scaleDisconnect();
		mNetWorkManager.commitSetting();
	}

}
