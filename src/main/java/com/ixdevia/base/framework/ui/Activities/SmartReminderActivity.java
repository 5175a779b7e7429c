/*
 * Shows and edits which phone events the bound wearable should remind the user of: per-app message
 * notifications, MMS and calls, plus a push-display orientation on devices that support it.
 * onCreate finds the views, hides or shows rows based on the bound device's name, loads the
 * logged-in user's stored settings into the checkboxes while keeping a snapshot of them, and then
 * wires up the click handlers. Each onResume checks whether the app is an enabled notification
 * listener and, if not, offers to open the system settings screen. Changes are written back only
 * on back navigation, and only when the checkboxes or the display value differ from what was
 * loaded.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.BleInteractionManager;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.remind.NotificationReceiverService;
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushDisplayType;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.LogUtil;

/**
 * 智能提醒界台
 * 
 */
public class SmartReminderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent action that opens the system screen where the user grants notification access; used
	 * by openNotificationAccess.
	 */
	private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	/**
	 * Secure settings key whose value is a colon-separated list of flattened component names of
	 * the enabled notification listeners; read by isEnabled.
	 */
	private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
	/**
	 * Refreshed on every onResume from isEnabled; it is only logged and used to decide whether to
	 * show the access dialog.
	 */
	private boolean isEnabledNLS = false;
	private CheckBox cb_wechart, cb_qq, cb_facebook, cb_whatsapp, cb_line,
			cb_twitter, cb_e_mail, cb_skype, cb_weibo, cb_instagram;
	private RelativeLayout rl_wechart, rl_qq, rl_e_mail, rl_facebook,
			rl_twitter, rl_whatsapp, rl_line, rl_weibo, rl_instagram,
			rl_skype, rl_display;
	private TextView tv_display;
	private ImageView iv_display;

	private CheckBox cb_mms, cb_phone_call;

	/**
	 * Snapshot of each checkbox as loaded in initData; save compares the live checkboxes against
	 * these values to decide whether anything changed.
	 */
	private boolean st_cb_wechart, st_cb_qq, st_cb_facebook, st_cb_whatsapp,
			st_cb_line, st_cb_twitter, st_cb_e_mail, st_cb_skype, st_cb_weibo,
			st_cb_instagram;
	private boolean st_cb_mms, st_phone_call;

	/**
	 * Push display orientation: 0 shows the landscape label and image, 1 the portrait ones. It is
	 * loaded from settings, flipped by tapping rl_display, and persisted by save.
	 */
	private int pushDisplay = 0;

	private SettingDataOperator settingDataOperator;
	/**
	 * Stays null when no user is logged in or the account is null; save then writes nothing.
	 */
	private String userAccount;
	private NetWorkManager mNetWorkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_reminder);
		initView();
        initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so coming back from the system settings screen
		// re-checks access; the dialog appears again each time access is still off.
		isEnabledNLS = isEnabled();
		LogUtil.i("isEnabledNLS = " + isEnabledNLS);
		if (!isEnabledNLS) {
            showConfirmDialog();
		}
	}

	private void initView() {
		cb_wechart = (CheckBox) findViewById(R.id.cb_wechart);
		cb_qq = (CheckBox) findViewById(R.id.cb_qq);
		cb_e_mail = (CheckBox) findViewById(R.id.cb_e_mail);
		cb_facebook = (CheckBox) findViewById(R.id.cb_facebook);
		cb_twitter = (CheckBox) findViewById(R.id.cb_twitter);
		cb_whatsapp = (CheckBox) findViewById(R.id.cb_whatsapp);
		cb_instagram = (CheckBox) findViewById(R.id.cb_instagram);
		cb_line = (CheckBox) findViewById(R.id.cb_line);
		cb_skype = (CheckBox) findViewById(R.id.cb_skpye);
		cb_mms = (CheckBox) findViewById(R.id.cb_mms);
		cb_phone_call = (CheckBox) findViewById(R.id.cb_phone_call);
		cb_weibo = (CheckBox) findViewById(R.id.cb_weibo);

		rl_wechart = (RelativeLayout) findViewById(R.id.rl_wechart);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_e_mail = (RelativeLayout) findViewById(R.id.rl_e_mail);
		rl_facebook = (RelativeLayout) findViewById(R.id.rl_facebook);
		rl_twitter = (RelativeLayout) findViewById(R.id.rl_twitter);
		rl_whatsapp = (RelativeLayout) findViewById(R.id.rl_whatsapp);
		rl_instagram = (RelativeLayout) findViewById(R.id.rl_instagram);
		rl_line = (RelativeLayout) findViewById(R.id.rl_line);
		rl_skype = (RelativeLayout) findViewById(R.id.rl_skype);
		rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);


		rl_display = (RelativeLayout) findViewById(R.id.rl_display);
		tv_display = (TextView) findViewById(R.id.tv_display);
		iv_display = (ImageView) findViewById(R.id.iv_display);

		mNetWorkManager = new NetWorkManager(SmartReminderActivity.this);
		settingDataOperator = new SettingDataOperator(SmartReminderActivity.this);
		UserDataOperator userDataOperator = new UserDataOperator(SmartReminderActivity.this);
		UserInfo  userInfo = userDataOperator.getLoginUser();
		// Without a logged-in user or a bound device, no row visibility is changed here and the
		// layout's own settings apply.
		if (userInfo != null) {
			BindDevice bindDevice = userInfo.getBindDevice();
			if (bindDevice != null){
				String deviceName = bindDevice.getDeviceName();
				// For this model all per-app rows are hidden, but save still reads their
				// checkboxes with whatever state initData gave them.
				if (Producter.isModel103(deviceName)) {
					rl_wechart.setVisibility(View.GONE);
					rl_qq.setVisibility(View.GONE);
					rl_e_mail.setVisibility(View.GONE);
					rl_facebook.setVisibility(View.GONE);
					rl_twitter.setVisibility(View.GONE);
					rl_whatsapp.setVisibility(View.GONE);
					rl_instagram.setVisibility(View.GONE);
					rl_line.setVisibility(View.GONE);
					rl_skype.setVisibility(View.GONE);
					rl_weibo.setVisibility(View.GONE);
				}

				// The orientation row is made visible only for devices this check accepts, while
				// setListener attaches its click handler regardless.
				if (Producter.havePshswscreen(deviceName)){
					rl_display.setVisibility(View.VISIBLE);
				}

			}
		}
	}

    private void initData() {

		settingDataOperator = new SettingDataOperator(SmartReminderActivity.this);
		UserDataOperator userDataOperator = new UserDataOperator(SmartReminderActivity.this);
		UserInfo  userInfo = userDataOperator.getLoginUser();
		// All-false defaults are used when no account is available, so the checkboxes start
		// unchecked and the snapshot matches them.
		IxdeviaReminder  ixdeviaReminder = new IxdeviaReminder(false, false, false,
				false, false, false, false, false, false, false);
		st_cb_mms = false;
		st_phone_call = false;
		if (userInfo != null) {
			userAccount = userInfo.getUserAccount();
			if (userAccount != null) {
				UserSettings userSettings = settingDataOperator.getUserSettings(userAccount);
				ixdeviaReminder =  userSettings.getIxdeviaReminder();
				st_cb_mms = userSettings.getMmsRemind();
				st_phone_call = userSettings.getPhoneCallRemind();

				pushDisplay = userSettings.getPushDisplay();
			}
		}
		st_cb_wechart = ixdeviaReminder.getReminderWechat();
		st_cb_qq = ixdeviaReminder.getReminderQq();
		st_cb_e_mail = ixdeviaReminder.getReminderEmail();
		st_cb_facebook = ixdeviaReminder.getReminderFacebook();
		st_cb_twitter = ixdeviaReminder.getReminderTwitter();
		st_cb_whatsapp = ixdeviaReminder.getReminderWhatsapp();
		st_cb_line = ixdeviaReminder.getReminderLine();
		st_cb_skype = ixdeviaReminder.getReminderSkype();
		st_cb_weibo = ixdeviaReminder.getReminder_weibo();
		st_cb_instagram = ixdeviaReminder.getReminder_instagram();

		// Only 0 and 1 set a label and image; any other stored value leaves both as the layout
		// defines them, and onClick would then not toggle it.
		switch (pushDisplay){
			case 0:
				tv_display.setText(R.string.A11);
				iv_display.setImageResource(R.drawable.landscape);
				break;
			case 1:
				tv_display.setText(R.string.A12);
				iv_display.setImageResource(R.drawable.portrait);
				break;
		}

		// The checkboxes start equal to the snapshot, so leaving the screen untouched makes save
		// find no change.
		cb_wechart.setChecked(st_cb_wechart);
		cb_qq.setChecked(st_cb_qq);
		cb_e_mail.setChecked(st_cb_e_mail);
		cb_facebook.setChecked(st_cb_facebook);
		cb_twitter.setChecked(st_cb_twitter);
		cb_whatsapp.setChecked(st_cb_whatsapp);
		cb_line.setChecked(st_cb_line);
		cb_skype.setChecked(st_cb_skype);
		cb_mms.setChecked(st_cb_mms);
		cb_phone_call.setChecked(st_phone_call);
		cb_weibo.setChecked(st_cb_weibo);
		cb_instagram.setChecked(st_cb_instagram);

	}

	private void setListener() {
		findViewById(R.id.ib_back).setOnClickListener(this);
		rl_display.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
        // save runs before the activity finishes, and this path is reached both from the system
        // back key and from ib_back via onClick. Leaving by the dialog's cancel button calls
        // finish directly and skips saving.
        save();
        super.onBackPressed();
	}

	private void save() {
		if (userAccount != null) {
			UserSettings userSettings = new UserSettings(userAccount);
			boolean isChanged = false;

			// Any single checkbox that differs from its snapshot marks the settings as changed;
			// toggling a box twice restores equality and counts as no change.
			if (cb_wechart.isChecked() != st_cb_wechart ||
					cb_qq.isChecked() != st_cb_qq ||
					cb_e_mail.isChecked() != st_cb_e_mail ||
					cb_facebook.isChecked() != st_cb_facebook ||
					cb_twitter.isChecked() != st_cb_twitter ||
					cb_whatsapp.isChecked() != st_cb_whatsapp ||
					cb_instagram.isChecked() != st_cb_instagram ||
					cb_mms.isChecked() != st_cb_mms ||
					cb_phone_call.isChecked() != st_phone_call ||
					cb_line.isChecked() != st_cb_line ||
					cb_skype.isChecked() != st_cb_skype ||
					cb_weibo.isChecked() != st_cb_weibo
					){
				isChanged = true;
			}

			// pushDisplay is compared against the stored value rather than a snapshot, because
			// onClick overwrites the field. For example, with a stored 0, one tap gives 1 and
			// triggers a save, while two taps give 0 and do not.
			if (!isChanged && pushDisplay != settingDataOperator.getUserSettings(userAccount).getPushDisplay()){
				isChanged = true;
			}

			if (isChanged) {
				// QQ comes before WeChat here, so this order must match the IxdeviaReminder
				// constructor's parameters.
				IxdeviaReminder ixdeviaReminder = new IxdeviaReminder(cb_qq.isChecked(),
						cb_wechart.isChecked(),
						cb_e_mail.isChecked(),
						cb_facebook.isChecked(),
						cb_twitter.isChecked(),
						cb_whatsapp.isChecked(),
						cb_instagram.isChecked(),
						cb_line.isChecked(),
						cb_skype.isChecked(),
						cb_weibo.isChecked());

				userSettings.setMmsRemind(cb_mms.isChecked());
				userSettings.setPhoneCallRemind(cb_phone_call.isChecked());
				userSettings.setIxdeviaReminder(ixdeviaReminder);

				userSettings.setPushDisplay(pushDisplay);

				// Only these four setting types are written; the new UserSettings carries just the
				// account and the fields set above.
				int[] types = {SettingDataOperator.DATA_SETTING_PHONE_CALL_REMIND, SettingDataOperator.DATA_SETTING_MMS_REMIND, SettingDataOperator.DATA_SETTING_REMINDER, SettingDataOperator.DATA_SETTING_PUSH_DISPLAY};
				settingDataOperator.updateSettings(types, userSettings);
				// After the local database write, the settings are committed through the network
				// manager when one exists.
				if (mNetWorkManager != null) {
					mNetWorkManager.commitSetting();
				}
			}
		}
	}

	private void showConfirmDialog() {
		// The dialog is cancelable, so dismissing it with back closes only the dialog and leaves
		// the screen open; the cancel button instead finishes the activity.
		AlertDialog dialog = new AlertDialog.Builder(SmartReminderActivity.this, R.style.BaseDialog)
				.setMessage(getString(R.string.notify_access_hint))
				.setTitle(getString(R.string.notify_access_title))
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openNotificationAccess();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.create();
		dialog.show();
	}

	private void openNotificationAccess() {
		startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
	}

	private boolean isEnabled() {
		String pkgName = getPackageName();
		// The setting may be null or empty when no listener is enabled, which yields false.
		final String flat = Settings.Secure.getString(getContentResolver(), ENABLED_NOTIFICATION_LISTENERS);
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				// Entries that cannot be parsed give null and are skipped. Only the package is
				// matched, so any listener component of this app counts: for
				// "a.b/a.b.Svc:c.d/c.d.Svc" with package a.b, the first entry returns true.
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_back) {
			onBackPressed();
		} else if (id == R.id.rl_display) {

			// Each tap flips the orientation: the device is told over BLE right away, the row's
			// label and image are updated, and the new value waits in pushDisplay for save. From 0
			// it sends vertical and becomes 1; from 1 it sends horizontal and becomes 0.
			switch (pushDisplay){
				case 0:
					BleInteractionManager.setPushDisplay(DSBLEPushDisplayType.vertical);
					iv_display.setImageResource(R.drawable.portrait);
					tv_display.setText(R.string.A12);
					pushDisplay = 1;
					break;
				case 1:
					BleInteractionManager.setPushDisplay(DSBLEPushDisplayType.horizontal);
					iv_display.setImageResource(R.drawable.landscape);
					tv_display.setText(R.string.A11);
					pushDisplay = 0;
					break;

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any returned result, ignoring the request and result codes.
		setNotifications();
	}

	private void setNotifications() {
		String strListener = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
		IxdeviaLog.e("strListener = " + strListener+",getPackageName()= "+getPackageName());
		// This is a substring test on the raw setting, unlike the per-component package comparison
		// in isEnabled.
		if (strListener != null && strListener.contains(getPackageName())) {
			//Start Service
			ComponentName name = new ComponentName(this, NotificationReceiverService.class);

			PackageManager pm = getPackageManager();
			// The listener service component is disabled and then re-enabled while access is
			// granted, with DONT_KILL_APP so the app process is not stopped by either change.
			pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
			IxdeviaLog.e("setComponentEnabledSetting");

		}

	}
}
