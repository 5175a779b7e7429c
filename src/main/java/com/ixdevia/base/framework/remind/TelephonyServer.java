/*
 * Watches the phone's call state, turns each incoming call into a short caller label for an
 * OnPhoneCallListener, and reports when the call ends. monitorIncomingTelegram registers
 * phoneStateListener with the TelephonyManager. On ringing, the listener checks the logged-in
 * user's phone-call reminder setting, looks up a contact name with getDisplayName, then filters
 * and truncates it. It posts the text through a Handler to handleMessage, which forwards it to the
 * listener. The flag field links these steps: ringing sets it, idle or off-hook clears it with a
 * hang-up callback, and handleMessage forwards only while it is set.
 */
package com.ixdevia.base.framework.remind;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

import dolphin.tools.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TelephonyServer implements Handler.Callback {

	private TelephonyManager		tm;
	private Handler					handler;
	private Context					context;
	/**表示来电状态和接听电话状态 true来电和接听 false不提醒 */
	private boolean					flag			= false;
	/**
	 * Stored by monitorIncomingTelegram after registration and null before that; every call site
	 * checks for null.
	 */
	private OnPhoneCallListener		mOnPhoneCallListener;
	/**
	 * Values carried in Message.arg1: CASE_NUMBER means obj is shown as a number, and CASE_CALLER
	 * means obj is a truncated Chinese contact name.
	 */
	private final int				CASE_NUMBER		= 0;
	private final int				CASE_CALLER		= 1;

	private PhoneStateListener		phoneStateListener	= new PhoneStateListener() {

															@Override
															public void onCallStateChanged(int state,
																	String incomingNumber) {
																// 监听来电
																Log.i("monitorIncomingTelegram",
																		"incomingNumber: " + incomingNumber);
																switch (state) {
																case TelephonyManager.CALL_STATE_RINGING:
																	IxdeviaLog.e("来电");
																	// A reminder needs a logged-in user whose stored
																	// settings enable phone-call reminders; otherwise it
																	// returns before flag is set, so the following idle
																	// state sends no hang-up.
																	SettingDataOperator mSettingDataOperator = new SettingDataOperator(
																			context);
																	UserDataOperator mUserDataOperator = new UserDataOperator(
																			context);
																	UserInfo loginUser = mUserDataOperator
																			.getLoginUser();
																	UserSettings userSettings = null;
																	IxdeviaLog.e("来电 loginUser = " + loginUser);
																	if (loginUser != null) {
																		userSettings = mSettingDataOperator
																				.getUserSettings(loginUser
																						.getUserAccount());
																	}
																	// 没有用户设置时不提醒
																	boolean phoneCallRemind = false;
																	if (userSettings != null) {
																		phoneCallRemind = userSettings
																				.getPhoneCallRemind();
																	}
																	if (!phoneCallRemind) {
																		return;
																	}
																	flag = true;
																	String name = "";
																	Message message = new Message();
																	message.what = 0;
																	message.arg1 = CASE_NUMBER;
																	IxdeviaLog.e("来电 incomingNumber = " + incomingNumber);
																	// A blank number posts a CASE_NUMBER message with no
																	// text, which handleMessage reports as an empty
																	// number.
																	if (StringUtil.isBlank(incomingNumber)) {
																		handler.sendMessage(message);
																		break;
																	}
																	name = getDisplayName(incomingNumber);
																	String sendStr = "";
																	if (name == null || StringUtil.isBlank(name)) {

																	} else {
																		sendStr = name;
																	}
																	IxdeviaLog.e("来电 name = " + sendStr);
																	if (!StringUtil.isBlank(sendStr)) {
																		// trimmedName keeps the spaceless form, so each
																		// branch can tell by comparing lengths whether its
																		// filter dropped any other character.
																		sendStr = sendStr.replace(" ", "");
																		String trimmedName = sendStr;

																		// Example: "张三(Work)" contains an ideograph, and the
																		// filter removes the brackets. Its length then falls
																		// from 8 to 6, so the number is shown instead;
																		// "一二三四五" passes and is cut to "一二三四".
																		Pattern chinesePattern = Pattern
																				.compile("[\\u4e00-\\u9fa5]");
																		Matcher isChinese = chinesePattern
																				.matcher(sendStr);
																		if (isChinese.find()) {// 包含中文
																			sendStr = sendStr.replaceAll(
																					"[^\\u4e00-\\u9fa5\\da-zA-Z]", "");
																			if (sendStr.length() != trimmedName.length()) {// 名称中有特殊字符
																				IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
																				sendStr = incomingNumber;
																			} else if (!StringUtil.isBlank(sendStr)) {
																				if (sendStr.length() > 4) {// 显示最多4个中文字
																					sendStr = StringUtil.subString(
																							sendStr, 0, 4);
																				}
																				// Only this path marks the text as a contact name;
																				// the non-Chinese paths keep arg1 at CASE_NUMBER
																				// even when they send a name.
																				message.arg1 = CASE_CALLER;
																			} else {
																				sendStr = incomingNumber;
																			}
																		} else {
																			// 英文字母数字特殊字符
																			IxdeviaLog.e("来电: 不是中文，查找法文");
																			Pattern letterPattern = Pattern
																					.compile("[\\u0020-\\u20ac]");
																			Matcher isLetter = letterPattern
																					.matcher(sendStr);
																			if (isLetter.find()) {// 含有法文
																				sendStr = sendStr.replaceAll(
																						"[^\\u0020-\\u20ac\\da-zA-Z]",
																						"");
																				if (sendStr.length() == trimmedName.length()) {
																					// The plus sign is escaped first so URLDecoder does
																					// not turn it into a space. A malformed % sequence
																					// throws IllegalArgumentException, which is caught
																					// and leaves the text undecoded.
																					try {
																						sendStr = URLDecoder.decode(
																								sendStr.replace("+", "%2B"), "UTF-8");
																					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
																						e.printStackTrace();
																					}
																				} else {
																					IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
																					sendStr = incomingNumber;
																				}
																				if (!StringUtil.isBlank(sendStr)) {
																					// A 20-character name keeps only its first 15
																					// characters.
																					if (sendStr.length() > 15) {// 显示最多15个法文字
																						if (sendStr.length() > 15) {
																							sendStr = StringUtil
																									.subString(sendStr,
																											0, 15);
																						}
																					}
																				} else {
																					sendStr = incomingNumber;
																				}
																			} else {
																				Pattern engalishNubPattern = Pattern
																						.compile("[\\da-zA-Z]");
																				Matcher isEN = engalishNubPattern
																						.matcher(sendStr);
																				if (isEN.find()) {
																					sendStr = sendStr.replaceAll(
																							"[^\\da-zA-Z]", "");
																					if (sendStr.length() != trimmedName
																							.length()) {
																						IxdeviaLog.e("来电: 名称在字库找不到! 显示手机号");
																						sendStr = incomingNumber;
																					}
																					if (!StringUtil.isBlank(sendStr)) {
																						if (sendStr.length() > 15) {
																							sendStr = StringUtil
																									.subString(sendStr,
																											0, 15);
																						}
																					} else {
																						sendStr = incomingNumber;
																					}
																				} else {// 特殊字符符号
																					sendStr = incomingNumber;
																				}
																			}
																		}
																	} else {
																		sendStr = incomingNumber;
																	}
																	handler.removeMessages(message.arg1);
																	// obj carries the final label and arg1 says how to
																	// present it.
																	message.obj = sendStr;
																	handler.sendMessage(message);
																	break;
																// IDLE and OFFHOOK have no break and fall through to
																// default, so answering, hanging up or any other
																// state ends an active reminder once.
																case TelephonyManager.CALL_STATE_IDLE:
																	IxdeviaLog.e("CALL_STATE_IDLE");
																case TelephonyManager.CALL_STATE_OFFHOOK:
																	IxdeviaLog.e("CALL_STATE_OFFHOOK");
																default:
																	if (flag) {// 来电和接听
																		if (mOnPhoneCallListener != null)
																			mOnPhoneCallListener.OnPhoneCallHandUp();
																		flag = false;
																		IxdeviaLog.e("停止来电提醒");
																	}
																	break;
																}
																super.onCallStateChanged(state, incomingNumber);
															}

														};

	/**
	 * 监听来电接口
	 * 
	 */
	private void setOnPhoneCallListener(OnPhoneCallListener onPhoneCallListener) {
		this.mOnPhoneCallListener = onPhoneCallListener;
	}

	public interface OnPhoneCallListener {

		/**
		 * 来电显示
		 * 
		 * @param isCaller 是否联系人
		 * @param str 显示内容
		 */
		void OnPhoneCallComing(int isCaller, String str);

		void OnPhoneCallHandUp();
	}

	/**
	 * 来电提醒
	 * 
	 * @param context
	 */
	public TelephonyServer(Context context) {
		this.context = context;
		// Handler(Callback) binds to the constructing thread's Looper, so this object must be
		// created on a thread that has one; handleMessage then runs on that thread.
		handler = new Handler(this);
	}

	/**
	 * 电话提醒
	 */
	@SuppressLint({ "MissingPermission" })
	public void monitorIncomingTelegram(OnPhoneCallListener onPhoneCallListener) {
		// 获取电话服务
		// 监听电话的服务的提醒通知
		try {
			Log.i("monitorIncomingTelegram", "monitorIncomingTelegram: ");
			// If getting the service or registering throws, the catch only logs it, and no
			// listener is stored.
			tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			setOnPhoneCallListener(onPhoneCallListener);
		} catch (Exception e) {
			IxdeviaLog.e("no phone call permission");
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String sendStr = (String) msg.obj;
		IxdeviaLog.e("sendStr = " + sendStr + ",flag = " + flag + ",msg.arg1 = " + msg.arg1);
		// While flag is set, blank text is reported as an empty CASE_NUMBER call; once a hang-up
		// has cleared flag, queued messages are dropped.
		if (flag && StringUtil.isBlank(sendStr)) {
			if (mOnPhoneCallListener != null)
				mOnPhoneCallListener.OnPhoneCallComing(CASE_NUMBER, "");
			return false;
		}
		if (flag) {
			switch (msg.arg1) {
			case CASE_NUMBER:
				if (mOnPhoneCallListener != null)
					mOnPhoneCallListener.OnPhoneCallComing(CASE_NUMBER, sendStr);// 显示号码
				break;
			case CASE_CALLER:
				if (mOnPhoneCallListener != null)
					mOnPhoneCallListener.OnPhoneCallComing(CASE_CALLER, sendStr);// 显示联系人姓名
				break;
			default:
				break;
			}
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	public void stop() {
		// tm is assigned only by monitorIncomingTelegram, so stop must follow that call.
		tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@SuppressLint("MissingPermission")
	private String getDisplayName(String incomingNumber) {
		ContentResolver resolver;
		// The incoming number is returned whenever no contact row is found, the resolver is null
		// or the query throws; on Android 6.0 and later it is also returned when READ_PHONE_STATE
		// is not granted.
		String displayName = incomingNumber;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			resolver = context.getContentResolver();
			if (resolver == null) {
				IxdeviaLog.e("getDisplayName error ! you may not have the permission!");
				return displayName;
			}
			Cursor cursor = null;
			try {
				// Stored numbers lose their spaces and are matched by suffix. A contact saved as
				// "+1 555 0100" becomes "+15550100", which matches LIKE "%5550100", and the first
				// row's name is used.
				cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
						"replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','') like ?",
						new String[] { "%" + incomingNumber }, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						IxdeviaLog.e("来电获取到 = " + cursor.getString(0));
						return cursor.getString(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				Cursor cursor = null;
				try {
					resolver = context.getContentResolver();
					if (resolver == null) {
						IxdeviaLog.e("getDisplayName error ! you may not have the permission!");
						return displayName;
					}
					cursor = resolver.query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME },
							"replace(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ",' ','') like ?",
							new String[] { "%" + incomingNumber }, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							IxdeviaLog.e("来电获取到 = " + cursor.getString(0));
							return cursor.getString(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
		}
		return displayName;
	}
}
