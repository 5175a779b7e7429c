/*
 * Runs the login screen for account/password login and third-party login through ShareSDK, then
 * sends the user to the profile-entry screen or the main screen. For account login, a click passes
 * checkInputValid, doLogin shows a progress dialog and calls NetWorkManager.login, and the
 * listener turns the result into messages for Handlerload. For third-party login, thirdSinaLogin
 * authorizes a platform, and ShareSDK's callbacks go through UIHandler into handleMessage. A
 * worker thread there picks the account id and posts THIRD_LOGIN, which registers and then logs in
 * through the same listener. The fields userAccount, password, type, mPlatformName and
 * third_user_portrait carry state between these asynchronous steps.
 */
package com.ixdevia.base.framework.ui.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixdevia.base.framework.Exit;
import com.ixdevia.base.framework.R;
import com.ixdevia.base.framework.bluetooth.eventbustype.EventLoginResult;
import com.ixdevia.base.framework.dsUtils.ImageHandle;
import com.ixdevia.base.framework.dsUtils.SharePreferencesUtil;
import com.ixdevia.base.framework.network.NetWorkManager;
import com.ixdevia.base.framework.ui.MainActivity;
import com.ixdevia.base.framework.ui.widget.BaseButton;
import com.ixdevia.base.framework.ui.widget.BaseTextView;
import com.ixdevia.base.framework.ui.widget.ImageCheckBox;
import com.ixdevia.base.framework.web.Html5Activity;
import com.mob.tools.utils.UIHandler;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.desaypatterns.patterns.dsUtils.WeightUsersUtil;

import dolphin.tools.util.DensityUtil;
import dolphin.tools.util.StringUtil;
import dolphin.tools.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {
	private ImageCheckBox ivPsdSee;
	private BaseButton btn_login;
	private EditText edt_account, edt_pwd;
	private BaseTextView tv_forget_pwd, tv_go_regist;
	/**
	 * Values for Handlerload's msg.what. They share that space with the TOAST_* and THIRD_LOGIN
	 * constants below, so all of them must stay distinct.
	 */
	public static final int LOGIN_SUCCESS_NEW_ACCOUNT = 18;
	public static final int LOGIN_SUCCESS_OLD_ACCOUNT = 19;

	private String userAccount;
	private String password;
	private TextView tv_login_privacy_policy;
	private TextView tv_login_server;
	private LinearLayout ll_privacy_login;
	/**
	 * These codes are for the UIHandler callback route (handleMessage below), not for Handlerload.
	 * The two MSG_THIRD_LOGIN_* values travel in arg1.
	 */
	private static final int MSG_TOAST = 1;
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;
	private static final int MSG_THIRD_LOGIN_SUCCESS = 1001;
	private static final int MSG_THIRD_LOGIN_FAIL = 1000;
	private String mPlatformName;

	private Button btnQQ;
	private Button btnWeibo;
	private Button btnWeChat;

	private NetWorkManager mNetWorkManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initData();
		initView();
		setListener();
		// setStatusBarColor exists only from API 21, and the light-status-bar styling is applied
		// for one package name only.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			if (getPackageName().equals("com.cctechhk.efitapp")) {
				window.setStatusBarColor(getResources().getColor(R.color.button_text_color));
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
	}

	/**
	 * initData builds a fresh NetWorkManager on every resume, replacing the one from onCreate. The
	 * listener is attached here, after that, so results always reach the current instance.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IxdeviaLog.e("LoginActivity onResume");
		initData();
		mNetWorkManager.setOnNetWorkManagerCallBackListener(mOnNetWorkManagerCallBackListener);
	}

	/**
	 * Receives network results on two overloads. Event 2005 only matters while type is 3, which
	 * thirdPartRegesitOrLogin sets just before its register call. Event 2006 reports the login
	 * outcome. Failures go to Handlerload as TOAST_LOGIN_FAIL, and the stored account info is
	 * cleared.
	 */
	private NetWorkManager.OnNetWorkManagerCallBackListener mOnNetWorkManagerCallBackListener = new NetWorkManager.OnNetWorkManagerCallBackListener() {
		@Override
		public void OnNetworkEventCallBack(int eventType, int resultType,
				String errorInfo) {
			switch (eventType) {
				case 2005:
					if (resultType == 0) {
						// After the third-party register call, the failure overload takes the same
						// path as success: it resets type and logs in with the platform id as both
						// account and password. A register attempt for an id that already exists
						// still ends in a login.
						if (type == 3) {
							IxdeviaLog.e("LoginActivity 登录失败 msg = " + errorInfo);
							type = 0;
							// Resetting type before login keeps a later 2005 event from starting a
							// second login.
							mNetWorkManager.login(userAccount, userAccount);
						}
					}
					break;
				case 2006:
					if (resultType == 0) {
						IxdeviaLog.e("LoginActivity 登录失败 msg = " + errorInfo);
						Message message = new Message();
						message.what = TOAST_LOGIN_FAIL;
						Bundle bundle = new Bundle();
						bundle.putString(KEY_LOGIN_FAIL, errorInfo);
						message.setData(bundle);
						Handlerload.sendMessage(message);
						SharePreferencesUtil.getSharedPreferences(LoginActivity.this).clearAccountInfo();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void OnNetworkEventCallBack(int eventType, int resultCode,
				int loginType) {
			switch (eventType) {
				case 2005:
					if (resultCode == 1) {
						if (type == 3) {
							type = 0;
							mNetWorkManager.login(userAccount, userAccount);
						}
					}
					break;
				case 2006:
					if (resultCode == 1) {
						// Login type 501 leads to the new-account flow (profile entry) and 502 to
						// the old-account flow (load local data and open the main screen). Any
						// other value sends nothing, so the dialog stays up.
						switch (loginType) {
							case 501:
								IxdeviaLog.e("LoginActivity 登录成功 新账户");
								Handlerload
										.sendEmptyMessage(LoginActivity.LOGIN_SUCCESS_NEW_ACCOUNT);
								break;
							case 502:
								IxdeviaLog.e("LoginActivity 登录成功 老账户");
								Handlerload
										.sendEmptyMessage(LoginActivity.LOGIN_SUCCESS_OLD_ACCOUNT);
								break;
							default:
								break;
						}
						break;
					}
				default:
					break;
			}
		}

		@Override
		public void onBandVersionDownLoad(int eventType, int resultCode,
				BandVersion bandVersion) {

		}

		@Override
		public void onNetworkDataHandleCallBack(int eventType, int resultCode) {

		}
	};

	/**
	 * Called from both onCreate and onResume. Each call discards the previous NetWorkManager.
	 */
	private void initData() {
		mNetWorkManager = new NetWorkManager(this);
	}

	private void initView() {
		edt_account = (EditText) findViewById(R.id.edt_account);
		edt_pwd = (EditText) findViewById(R.id.edt_pwd);
		btn_login = (BaseButton) findViewById(R.id.btn_login);
		tv_forget_pwd = (BaseTextView) findViewById(R.id.tv_forget_pwd);
		tv_go_regist = (BaseTextView) findViewById(R.id.tv_go_regist);
		ivPsdSee = (ImageCheckBox) findViewById(R.id.iv_login_psd_see);
		tv_login_privacy_policy = (TextView) findViewById(R.id.tv_login_privacy_policy);
		tv_login_server = (TextView) findViewById(R.id.tv_login_server);
		ll_privacy_login = (LinearLayout) findViewById(R.id.ll_privacy_login);
		// The privacy/terms row stays visible only when the app name string equals "Purifit". In
		// every other build it is hidden.
		if (getString(R.string.app_name).equals("Purifit")) {
		} else {
			ll_privacy_login.setVisibility(View.GONE);
		}
		edt_account.setText("");
		edt_pwd.setText("");

		// The social buttons are looked up only for this package. In other packages they stay
		// null, and setListener checks for that before wiring them.
		if (getPackageName().equals("com.lenovohw.base.com.lenovohw.base.com.ixdevia.base.framework")) {
			btnWeChat = (Button) findViewById(R.id.btnWeChat);
			btnQQ = (Button) findViewById(R.id.btnQQ);
			btnWeibo = (Button) findViewById(R.id.btnWeibo);
			if (isZh()) {
				btnWeChat.setBackgroundResource(R.drawable.mz_login_button_weixin_select);
				btnQQ.setBackgroundResource(R.drawable.mz_login_button_qq_select);
				btnWeibo.setBackgroundResource(R.drawable.mz_login_button_weibo_select);
			} else {
				btnQQ.setBackgroundResource(R.drawable.login_button_twitter_select);
				btnWeibo.setBackgroundResource(R.drawable.login_button_facebook_select);
			}
		}
	}

	/**
	 * Decides from the suffix of the configured locale's language code. For example, "zh" gives
	 * true and "en" gives false.
	 */
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (!language.endsWith("zh")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * when the result without success,set the focuse to the first wrong edit
	 */
	private boolean checkInputValid() {
		userAccount = edt_account.getText().toString().trim();
		password = edt_pwd.getText().toString().trim();
		Message msg = new Message();
		msg.what = -1;
		if (getPackageName().equals("com.cctechhk.efitapp")) {
		} else {
			boolean isMail = isEmail(userAccount);
			if (!isMail) {
				msg.what = TOAST_PASSWORD_FORMAT;
				ToastUtil.shortShow(this,
						getString(R.string.toast_password_format));
				return false;
			}
		}

		// The account is checked before the password, so only the first empty field gets focus and
		// a toast.
		if ("".equals(userAccount)) {
			msg.what = TOAST_USERNAME_NULL;
			edt_account.requestFocus();
		} else if ("".equals(password)) {
			msg.what = TOAST_PASSWORD_NULL;
			edt_pwd.requestFocus();
		}
		if (msg.what != -1) {
			Handlerload.sendMessage(msg);
		}
		return msg.what == -1;

	}

	private Dialog loginDialog;

	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	private void setListener() {
		// One listener instance serves all clickable views, so the one-second debounce applies
		// across buttons, not per button.
		NoDoubleClickListener listener = new NoDoubleClickListener();
		btn_login.setOnClickListener(listener);
		tv_forget_pwd.setOnClickListener(listener);
		tv_go_regist.setOnClickListener(listener);
		tv_login_privacy_policy.setOnClickListener(listener);
		tv_login_server.setOnClickListener(listener);
		if (btnWeChat != null && btnQQ != null && btnWeibo != null) {
			btnWeChat.setOnClickListener(listener);
			btnQQ.setOnClickListener(listener);
			btnWeibo.setOnClickListener(listener);
		}

		ivPsdSee.setOnCheckedChangeListener(new ImageCheckBox.OnCheckedChangeListener() {
			@Override
			public void chang(ImageCheckBox imageCheckBox, boolean isAuto) {
				if (isAuto) {
					edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					edt_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
				// Changing the input type can move the caret, so it is put back at the end of the
				// text.
				edt_pwd.setSelection(edt_pwd.getText().length());
			}
		});
	}

	/**
	 * Ignores any click that arrives 1000 ms or less after the last accepted one. The comparison
	 * is strict. With an accepted click at 5000, clicks at 5800 and 6000 are dropped and one at
	 * 6001 goes through. lastClickTime starts at 0, so the first click always passes.
	 */
	class NoDoubleClickListener implements View.OnClickListener {
		public static final int MIN_CLICK_DELAY_TIME = 1000;
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
			} else {
				return;
			}
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btn_login:
					boolean b = checkInputValid();
					if (b) {
						doLogin();
					}
					break;
				case R.id.tv_forget_pwd:
					intent = new Intent(LoginActivity.this,
							FindPwdActivity.class);
					startActivity(intent);
					break;
				case R.id.tv_go_regist:
					intent = new Intent(LoginActivity.this,
							RegistActivity.class);
					startActivity(intent);
					break;
				case R.id.btnWeChat:
					// Both locale branches pick WeChat. Only the QQ and Weibo buttons change
					// platform with the locale.
					if (isZh()) {
						thirdSinaLogin(Wechat.NAME);
					} else {
						thirdSinaLogin(Wechat.NAME);
					}
					break;
				case R.id.btnQQ:
					if (isZh()) {
						thirdSinaLogin(QQ.NAME);
					} else {
						thirdSinaLogin(Twitter.NAME);
					}
					break;
				case R.id.btnWeibo:
					if (isZh()) {
						thirdSinaLogin(SinaWeibo.NAME);
					} else {
						thirdSinaLogin(Facebook.NAME);
					}
					break;
				case R.id.tv_login_privacy_policy:
					Html5Activity.gotoUrl(LoginActivity.this, 0);
					break;
				case R.id.tv_login_server:
					Html5Activity.gotoUrl(LoginActivity.this, 1);
					break;
				default:
					break;
			}
		}
	}

	public static final String KEY_LOGIN_FAIL = "login_fail_msg";
	public static final int TOAST_USERNAME_NULL = 9;
	public static final int TOAST_PASSWORD_NULL = 10;
	public static final int TOAST_PASSWORD_INVALID = 11;
	public static final int TOAST_PASSWORD_LENGTH_ERROR = 12;
	public static final int TOAST_USERNAME_ERROW = 13;
	public static final int TOAST_PASSWORD_ERROW = 14;
	public static final int TOAST_EMAIL_ERROW = 15;
	public static final int TOAST_PASSWORD_FORMAT = 16;
	public static final int TOAST_LOGIN_FAIL = 17;
	public static final int THIRD_LOGIN = 20;
	/**
	 * Path of the downloaded third-party avatar. It is written on the worker thread in
	 * handleMessage and handed to InfoActivity on the new-account path. It stays null for plain
	 * account login.
	 */
	private String third_user_portrait = null;

	/**
	 * Builds a new dialog on each call and stores it in loginDialog for Handlerload to dismiss.
	 * The content view is set after show(), because the AlertDialog lays out its own content while
	 * it is being shown.
	 */
	private void showLoginDialog() {
		loginDialog = new AlertDialog.Builder(this, R.style.BaseDialog)
				.create();
		loginDialog.setCanceledOnTouchOutside(false);
		if (!loginDialog.isShowing()) {
			loginDialog.show();
			View view = android.view.View.inflate(this,
					R.layout.layout_login_dialog, null);
			loginDialog.setContentView(view);
			loginDialog.getWindow().setBackgroundDrawableResource(
					R.drawable.bind_dialog_bg);
			// Converts 250×150 dp to pixels for the current screen density.
			loginDialog.getWindow().setLayout(
					DensityUtil.dip2px(LoginActivity.this, 250),
					DensityUtil.dip2px(LoginActivity.this, 150));
			ImageView imageViewRefreash = (ImageView) view
					.findViewById(R.id.imageView_refresh);
			Animation animation = AnimationUtils.loadAnimation(
					LoginActivity.this, R.anim.matta_0);
			LinearInterpolator lin = new LinearInterpolator();
			animation.setInterpolator(lin);
			imageViewRefreash.startAnimation(animation);
		}
	}

	/**
	 * The dialog is shown before the request starts, so it is up when any callback arrives. The
	 * efitapp build also requests a visit token with the same credentials.
	 */
	private void doLogin() {
		showLoginDialog();
		if (userAccount != null && password != null) {
			mNetWorkManager.login(userAccount, password);
			if (getPackageName().equals("com.cctechhk.efitapp")) {
				mNetWorkManager.requestVisitToken(userAccount, password);
			}
		}
	}

	/**
	 * Created on the activity's construction thread, so messages sent from the network listener or
	 * from the avatar worker thread are handled there. This is what allows toasts, dialog
	 * dismissal and navigation.
	 */
	private Handler Handlerload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TOAST_USERNAME_NULL:
					ToastUtil.shortShow(LoginActivity.this,
							getString(R.string.toast_username_null));
					break;
				case TOAST_PASSWORD_NULL:
					ToastUtil.shortShow(LoginActivity.this,
							getString(R.string.toast_password_null));
					break;
				case TOAST_PASSWORD_INVALID:
					ToastUtil.shortShow(LoginActivity.this,
							getString(R.string.toast_password_invalid));
					break;
				case TOAST_USERNAME_ERROW:
					ToastUtil.shortShow(LoginActivity.this,
							getString(R.string.toast_reg_name_invalid));
					break;
				case TOAST_PASSWORD_ERROW:
					ToastUtil.shortShow(LoginActivity.this,
							getString(R.string.toast_reg_word_invalid));
					break;
				// userAccount already holds the platform user id (or the WeChat unionid), set by
				// the worker thread before it posted this message.
				case THIRD_LOGIN:
					thirdPartRegesitOrLogin(userAccount);
					break;
				// Only dismisses the dialog. The failure text stored under KEY_LOGIN_FAIL is not
				// read here.
				case TOAST_LOGIN_FAIL:
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					break;
				// Saves the credentials before leaving. The 100 passed to InfoActivity is
				// forwarded unchanged.
				case LOGIN_SUCCESS_NEW_ACCOUNT:
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}

					// 保存用户登录信息
					SharePreferencesUtil
							.getSharedPreferences(LoginActivity.this)
							.saveAccountInfo(userAccount, password);
					// 跳转到新用户信息填写页面
					InfoActivity.gotoInfoActivity(LoginActivity.this,
							100, userAccount,
							third_user_portrait);
					finish();
					break;
				case LOGIN_SUCCESS_OLD_ACCOUNT:
					if (loginDialog != null && loginDialog.isShowing()) {
						loginDialog.dismiss();
					}
					UserDataOperator userDataOperator = new UserDataOperator(
							LoginActivity.this);
					WeightUserDataOperator weightUserDataOperator = new WeightUserDataOperator(
							LoginActivity.this);
					SettingDataOperator settingDataOperator = new SettingDataOperator(
							LoginActivity.this);
					// If no login user is stored locally, the handler returns early. The dialog is
					// already dismissed, and the user stays on this screen.
					UserInfo userInfo = userDataOperator.getLoginUser();
					if (userInfo != null) {
						// Sets the global login user, with the weight goal taken from that
						// account's settings, and makes the main user the selected weight user.
						// Then it loads that account's weight users into WeightUsersUtil.
						IxdeviaUserUtil.setLoginUser(
								userInfo,
								settingDataOperator
										.getUserSettings(
												userInfo.getUserAccount())
										.getWeightAim());
						SharePreferencesUtil
								.getSharedPreferences(LoginActivity.this)
								.setBodyDataWho(userInfo.getUserFirstName());
						IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
						WeightUsersUtil
								.setWeightUserInfo(weightUserDataOperator
										.getWeightUsers(
												userInfo.getUserAccount()));
					} else {
						IxdeviaLog.e("error Handlerload info = null");
						return;
					}
					// Other components learn of the login from this event before the main screen
					// starts.
					EventBus.getDefault().post(new EventLoginResult());

					SharePreferencesUtil
							.getSharedPreferences(LoginActivity.this)
							.setMainIntent(2011);

					Intent intent = new Intent(LoginActivity.this, MainActivity.class);
					SharePreferencesUtil
							.getSharedPreferences(LoginActivity.this)
							.saveAccountInfo(userAccount, password);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returns the stored image path, or null for a null or blank URL or when the download throws.
	 * It must run off the main thread, as it does in handleMessage.
	 */
	private String getImgfromUrl(final String url) {
		IxdeviaLog.e("getImgfromUrl,url = " + url);
		if (url == null || StringUtil.isBlank(url))
			return null;
		String path = null;
		try {
			try {
				path = ImageHandle.getAndStoreImageFromUrl(url, this);
			} catch (Exception e) {
				IxdeviaLog.e("ImageHandle.loadImageFromUrl,e = " + e);
			}
		} catch (Throwable ignored) {
		}
		return path;
	}

	/**
	 * ShareSDK reports the result here. The platform and action go into a message, and UIHandler
	 * delivers it to this activity's handleMessage.
	 */
	@Override
	public void onComplete(final Platform platform, int action,
			HashMap<String, Object> hashMap) {
		IxdeviaLog.e("thirdSinaLogin onComplete" + action + "onComplete====="
				+ platform.toString());
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_THIRD_LOGIN_SUCCESS;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, final int action, Throwable t) {
		IxdeviaLog.e("thirdSinaLogin onError action = " + action
				+ "onComplete=====" + platform.toString() + ",t.getMessage()="
				+ t.getMessage());
		t.printStackTrace();
		t.getMessage();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = MSG_THIRD_LOGIN_FAIL;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int i) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_ACTION_CCALLBACK) {
			// 登录请求各个回调的具体操作
			final Platform pf = ShareSDK.getPlatform(this, mPlatformName);
			if (msg.arg1 == MSG_THIRD_LOGIN_SUCCESS) {
				if (pf != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							third_user_portrait = getImgfromUrl(pf.getDb()
									.getUserIcon());
							IxdeviaLog.e("sharesdk use_id = "
									+ pf.getDb().getUserId() + ",use_name = "
									+ pf.getDb().getUserName()
									+ ",third_user_portrait = "
									+ third_user_portrait);
							userAccount = pf.getDb().getUserId();
							if (mPlatformName.equals(Wechat.NAME)) {
								userAccount = pf.getDb().get("unionid");
							}
							IxdeviaLog.e("handleMessage userAccount"
									+ userAccount);
							Handlerload.sendEmptyMessage(THIRD_LOGIN);
						}
					}).start();
				}

			} else {
				if (pf != null) {
					IxdeviaLog.e("第三方登录失败" + userAccount);
					Message message = new Message();
					message.what = TOAST_LOGIN_FAIL;
					Bundle bundle = new Bundle();
					bundle.putString(KEY_LOGIN_FAIL,
							"Login failed,check your password!");
					message.setData(bundle);
					Handlerload.sendMessage(message);
				}

			}
		}
		return false;
	}

	/**
	 * Set to 3 only by thirdPartRegesitOrLogin. The 2005 callbacks check for it and reset it to 0
	 * before logging in.
	 */
	private int type = 0;

	/**
	 * The platform id is passed as both account and password, and the follow-up login in the
	 * listener uses the same pair.
	 */
	private void thirdPartRegesitOrLogin(String userAccount) {
		type = 3;
		mNetWorkManager.register(userAccount, userAccount,
				NetWorkManager.LOGIN_TYPE_THIRD_PART);
	}

	/**
	 * The platform name is stored before authorize() so the later callbacks can look the platform
	 * up again. SSO is turned off, and this activity is the action listener.
	 */
	private void thirdSinaLogin(String platformName) {
		Log.i("thirdSinaLogin", platformName + "1");
		Platform platform;
		this.mPlatformName = platformName;
		platform = ShareSDK.getPlatform(this, platformName);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(this);
		IxdeviaLog.e("thirdSinaLogin platformName = " + platformName + "2");
		platform.authorize();
	}

	/**
	 * Back does not just close this screen. It calls the app-wide Exit helper and consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Exit.getInstance().exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
