/*
 * Turns server download responses into local database records for one account. userInfoHandle maps
 * a login response into a UserInfo, a UserSettings and one WeightUserInfo per family member, then
 * writes them through the data operators. userDataHandle writes a bulk response in a fixed order:
 * step records with rebuilt per-day summaries, daily heart rates, sleep sessions, body-fat
 * readings, then real-time sport sessions with their GPS points and heart rates. After each
 * counted record it reports percentage progress to the listener, and it always ends with 100. Both
 * methods return HANDLE_SUCCESS or HANDLE_FAIL; sleepStatueToSleepDetail is a helper that builds
 * the sleep segments stored with each sleep session.
 */
package com.ixdevia.base.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevia.base.framework.dsUtils.IxdeviaTimeUtil;
import com.ixdevia.base.framework.dsUtils.StringFormatUtil;

import ixdevia.databaselib.dataOperator.BodyDataOperator;
import ixdevia.databaselib.dataOperator.HeartRateDataOperator;
import ixdevia.databaselib.dataOperator.LocationPointsDataOperator;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.SleepDataOperator;
import ixdevia.databaselib.dataOperator.SpecialSportsOperator;
import ixdevia.databaselib.dataOperator.SportsDataOperator;
import ixdevia.databaselib.dataOperator.SportsHistoryDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.BindDevice;
import ixdevia.desaypatterns.patterns.BindScale;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.BodyfatData;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.Producter;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.SleepContent;
import ixdevia.desaypatterns.patterns.SpecialSports;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;
import ixdevia.dsnetwork.response.AimSetdata;
import ixdevia.dsnetwork.response.FamilyInfoData;
import ixdevia.dsnetwork.response.HeartDay;
import ixdevia.dsnetwork.response.HeartEntity;
import ixdevia.dsnetwork.response.LoadBizData;
import ixdevia.dsnetwork.response.Location;
import ixdevia.dsnetwork.response.LoginData;
import ixdevia.dsnetwork.response.MacInfo;
import ixdevia.dsnetwork.response.ParamSetdata;
import ixdevia.dsnetwork.response.SleepListData;
import ixdevia.dsnetwork.response.SleepState;
import ixdevia.dsnetwork.response.SportListDataReal;
import ixdevia.dsnetwork.response.SportListdata;
import ixdevia.dsnetwork.response.UserInfoData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class DownLoadDataHandler {
	
	/**
	 * Result codes returned by both handlers; userDataHandle returns the same values as the
	 * literals 401 and 402.
	 */
	public static final int HANDLE_SUCCESS = 401;
	public static final int HANDLE_FAIL = 402;
	
	/**
	 * Builds the user profile, settings and family scale users from the login response and writes
	 * them. The family members are written first, then the settings, then the user, so family rows
	 * can already be stored when a later insert fails. data must be non-null. Parsing errors such
	 * as a non-numeric height are not caught here and propagate to the caller.
	 */
	public static int userInfoHandle(String user_account, LoginData data,
			Context context) {
		boolean bHandleSuccess = false;
		UserDataOperator userDataOperator = new UserDataOperator(context);
		SettingDataOperator settingDataOperator = new SettingDataOperator(
				context);
		WeightUserDataOperator weightUserDataOperator = new WeightUserDataOperator(
				context);
		UserInfoData mUserInfoData = data.getInfo();
		// Fallback profile with placeholder values, used unchanged when the response has no info
		// block; its last two flags differ from the profile built below.
		UserInfo mUserInfo = new UserInfo(user_account, "name", "familyName",
				1, "1991-02-25", 170, 60, 69, 40, 60, "", true, false, null,
				null);
		/*********** 以下代码完成用户基本信息的保存 ******************/
		if (mUserInfoData != null) {
			String nick_name = mUserInfoData.getNickname();
			String user_first_name = "name";
			String user_family_name = "familyName";
			// A nickname is split into first and family name only when it contains "-" and
			// getFullName returns at least two parts; otherwise both keep their placeholder
			// values.
			if (nick_name != null && nick_name.contains("-")) {
				String[] nameStrings = UserInfo.getFullName(nick_name);
				if (nameStrings.length >= 2) {
					user_first_name = nameStrings[0];
					user_family_name = nameStrings[1];
				}
			}
			int user_sex = 1;
			// Any sex code containing the character "1" maps to 1, so "1" and "10" both give 1 and
			// everything else gives 0. getSexCode must not be null, since contains is called on
			// it.
			if (mUserInfoData.getSexCode().contains("1")) {
				user_sex = 1;
			} else {
				user_sex = 0;
			}
			String birthday = mUserInfoData.getBirthday();

			String height = "170";
			if (mUserInfoData.getHeight() != null) {
				// The fractional part is cut off, not rounded: "172.6" becomes "172". A null
				// height keeps "170". The text must still be an integer for the parseInt call
				// further down.
				int pointPosition = mUserInfoData.getHeight().indexOf(".");
				if (pointPosition == -1) {
					height = mUserInfoData.getHeight();
				} else {
					height = mUserInfoData.getHeight().substring(0,
							pointPosition);
				}
			}

			String weight = "60";
			if (mUserInfoData.getWeight() != null) {
				// Same truncation as height: "60.9" becomes "60", and a null weight keeps "60".
				int pointPosition = mUserInfoData.getWeight().indexOf(".");
				if (pointPosition == -1) {
					weight = mUserInfoData.getWeight();
				} else {
					weight = mUserInfoData.getWeight().substring(0,
							pointPosition);
				}
			}
			String bust = "60";
			// Bust, waist and hip keep their defaults when null or empty; any other value must
			// parse as an integer later.
			if (!TextUtils.isEmpty(mUserInfoData.getBust())) {
				bust = mUserInfoData.getBust();
			}
			String waist = "40";
			if (!TextUtils.isEmpty(mUserInfoData.getWaist())) {
				waist = mUserInfoData.getWaist();
			}
			String hip = "60";
			if (!TextUtils.isEmpty(mUserInfoData.getHip())) {
				hip = mUserInfoData.getHip();
			}

			String user_portrait_url = data.getInfo().getPortraitUrl();

			BindDevice mBindDevice = null;
			BindScale mBindScale = null;
			// Entries are processed in order, and a later band or scale entry overwrites an
			// earlier one, so the last valid band and the last valid scale in the list are kept.
			List<MacInfo> macInfo = data.getMac();
			if (macInfo != null && macInfo.size() > 0) {
				for (MacInfo mMacInfo : macInfo) {
					if (mMacInfo != null) {
						if (mMacInfo.gtype != null) {
							// A gtype of "0" marks a band; any other non-null gtype is treated as
							// a scale.
							if ("0".equals(mMacInfo.gtype)) {
								String bindDeviceType = Producter
										.manufacturerToDeviceType(mMacInfo.manufCode);
								// mac must be non-null, because isEmpty is called on it. An empty
								// address leaves any band found earlier in place.
								if (!mMacInfo.mac.isEmpty()) {
									String bindDeviceAddress = mMacInfo.mac;
									mBindDevice = new BindDevice(
											bindDeviceType, bindDeviceAddress,
											null);
									IxdeviaLog.e("下载到绑定的手环  deviceName = "
											+ bindDeviceType + ",bindAddress = "
											+ macInfo.get(0).mac);
								}
							} else {
								String bindScaleName = "";
								int bindScaleType = 240;
								// The manufacturer code selects the scale name and type: 1003
								// gives HS03 with type 224, and the other listed codes give type
								// 240. An unknown code leaves the name empty, so the check below
								// records no scale for it.
								switch (mMacInfo.manufCode) {
								case 1001:
									bindScaleName = "HS01";
									bindScaleType = 240;
									break;
								case 1002:
									bindScaleName = "HS02";
									bindScaleType = 240;
									break;
								case 1003:
									bindScaleName = "HS03";
									bindScaleType = 224;
									break;
								case 1004:
									bindScaleName = "HS10";
									bindScaleType = 240;
									break;
								case 1010:
									bindScaleName = "VFitTARTI";
									bindScaleType = 240;
									break;
								default:
									break;
								}
								String bindScaleAddress = mMacInfo.mac;
								IxdeviaLog.e("下载到绑定的体脂称  deviceName = "
										+ bindScaleName + ",scaleAddress = "
										+ bindScaleAddress);
								// A scale is recorded only when both the address and the resolved
								// name are non-empty.
								if (!bindScaleAddress.isEmpty()
										&& !bindScaleName.isEmpty()) {
									BindScale bindScale = new BindScale(
											bindScaleAddress, bindScaleName,
											bindScaleType);
									mBindScale = bindScale;
								}
							}
						} else {
							// The band type is resolved before the entry is known to be a band; it
							// is used only in the band branch.
							String bindDeviceType = Producter
									.manufacturerToDeviceType(mMacInfo.manufCode);
							if (!mMacInfo.mac.isEmpty()) {
								// 没有gtype时，厂商编码大于1000的按体脂称处理，否则按手环处理
								if (mMacInfo.manufCode > 1000) {
									String bindScaleName = "";
									int bindScaleType = 240;
									switch (mMacInfo.manufCode) {
									case 1001:
										bindScaleName = "HS01";
										bindScaleType = 240;
										break;
									case 1002:
										bindScaleName = "HS02";
										bindScaleType = 240;
										break;
									case 1003:
										bindScaleName = "HS03";
										bindScaleType = 224;
										break;
									case 1004:
										bindScaleName = "HS10";
										bindScaleType = 240;
										break;
									case 1010:
										bindScaleName = "VFitTARTI";
										bindScaleType = 240;
										break;
									default:
										break;
									}
									String bindScaleAddress = mMacInfo.mac;
									IxdeviaLog.e("下载到绑定的体脂称  deviceName = "
											+ bindScaleName
											+ ",scaleAddress = "
											+ bindScaleAddress);
									if (!bindScaleAddress.isEmpty()
											&& !bindScaleName.isEmpty()) {
										BindScale bindScale = new BindScale(
												bindScaleAddress,
												bindScaleName,
												bindScaleType);
										mBindScale = bindScale;
									}
								} else {
									mBindDevice = new BindDevice(
											bindDeviceType, mMacInfo.mac,
											null);
									IxdeviaLog.e("下载到绑定的手环  deviceName = "
											+ bindDeviceType + ",bindAddress = "
											+ mMacInfo.mac);
								}

							}
						}
					}
				}
			}
			// Every measurement string is parsed here, and a non-integer value throws
			// NumberFormatException out of the method. The bound band and scale can each be null
			// when no usable entry was found.
			UserInfo userInfo = new UserInfo(user_account, user_first_name,
					user_family_name, user_sex, birthday,
					Integer.parseInt(height), Integer.parseInt(weight),
					Integer.parseInt(bust), Integer.parseInt(waist),
					Integer.parseInt(hip), user_portrait_url, true, true,
					mBindDevice, mBindScale);
			mUserInfo = userInfo;
			IxdeviaLog.e("nick_name = " + nick_name + ",user_first_name = "
					+ user_first_name + ",user_family_name = "
					+ user_family_name + ",user_sex = " + user_sex
					+ ",birthday = " + birthday + ",height = " + height
					+ ",weight = " + weight + ",bust = " + bust + ",waist = "
					+ waist + ",hip = " + hip);

		}

		// Settings start as bare defaults for the account and are filled only when the response
		// carries a set block.
		ParamSetdata paramSeatdata = data.getSet();
		IxdeviaLog.e("mParamSetdata:" + JSON.toJSONString(paramSeatdata));

		UserSettings mSettings = new UserSettings(user_account);
		if (paramSeatdata != null) {
			// The stored alarm list is replaced only when the parsed list is non-empty.
			List<IxdeviaAlarm> ixdeviaAlarmList = SettingDataOperator
					.alarmsStringToAlarms(paramSeatdata.getAlarm());
			if (ixdeviaAlarmList.size() > 0) {
				mSettings.setAlarms(ixdeviaAlarmList);
			}
			String music = paramSeatdata.getMusic();
			String phone_call = paramSeatdata.getCaller();
			String goalRemind = paramSeatdata.getAim();
			String sms = paramSeatdata.getSms();

			String anti_lost = paramSeatdata.getAntiLost();
			String findPhone = paramSeatdata.getFindPhone();
			String heartRateMonitor = paramSeatdata.getHeartRateMonitor();
			// Each on/off flag is true when its string contains "1". These strings must not be
			// null, because contains is called on them directly.
			mSettings.setAntiLost(anti_lost.contains("1") ? true : false);
			mSettings.setFindPhone(findPhone.contains("1") ? true : false);
			mSettings.setAutoHeartRateTest(heartRateMonitor.contains("1") ? true
					: false);
			mSettings.setMusicControl(music.contains("1") ? true : false);
			mSettings.setPhoneCallRemind(phone_call.contains("1") ? true : false);
			mSettings.setMmsRemind(sms.contains("1") ? true : false);
			// Goal reminding is on only when the aim string has more than one character: a
			// one-character value such as "1" gives false.
			mSettings
					.setGoalRemind((goalRemind != null && goalRemind.length() > 1) ? true
							: false);

			String sedentary = paramSeatdata.getSedentary();
			SedentaryReminder mSedentary = SedentaryReminder
					.getSedentaryFromString(sedentary);
			mSettings.setSedentaryReminder(mSedentary);

			String distanceUnit = paramSeatdata.getDistanceUnit();
			String weightUnit = paramSeatdata.getWeightUnit();
			String wearHabit = paramSeatdata.getWearHabit();
			// A unit string containing "1" gives 1 and anything else gives 0; both strings must be
			// non-null.
			mSettings.setDistanceUnit(distanceUnit.contains("1") ? 1 : 0);
			mSettings.setWeightUnit(weightUnit.contains("1") ? 1 : 0);
			// "0", "2" and "3" map to themselves, and any other value, "1" included, falls back to
			// 2. A null wearHabit throws here.
			mSettings.setRaisingLight(wearHabit.equals("0") ? 0 : wearHabit
					.equals("2") ? 2 : wearHabit.equals("3") ? 3 : 2);

			String smart_reminder = paramSeatdata.getSmartReminder();
			IxdeviaReminder mIxdeviaReminder = IxdeviaReminder
					.getReminderFromString(smart_reminder);
			mSettings.setIxdeviaReminder(mIxdeviaReminder);
			IxdeviaLog.e("下载设置 wearHabit = " + wearHabit + ",music = " + music
					+ ",phone_call = " + phone_call + ",goalRemind = "
					+ goalRemind + ",sms = " + sms + ",anti_lost" + anti_lost
					+ ",findPhone=" + findPhone + ",heartRateMonitor="
					+ heartRateMonitor);
			IxdeviaLog.e("下载设置 sedentary = " + sedentary + ",distanceUnit = "
					+ distanceUnit + ",weightUnit = " + weightUnit
					+ ",smart_reminder = " + smart_reminder);
			// The goal values come from a separate aim block, but they are applied only inside
			// this branch, so they are dropped when the set block is missing.
			AimSetdata mAimSetdata = data.getAim();
			if (mAimSetdata != null) {
				mSettings.setGoalNumber(mAimSetdata.getSportAim());
				mSettings.setWeightAim(mAimSetdata.getBodyfatAim());
			}
			
			String datedisplay = paramSeatdata.getDatedisplay();
			// "1" and "2" map to themselves and everything else maps to 3. A null value throws,
			// because equals is called on it.
			if (datedisplay.equals("1")) {
				mSettings.setDisplay(1);
			} else if (datedisplay.equals("2")) {
				mSettings.setDisplay(2);
			} else {
				mSettings.setDisplay(3);
			}
			String motor = paramSeatdata.getMotor();
			// "3" and "2" map to themselves and everything else maps to 1; as above, the string
			// must be non-null.
			if (motor.equals("3")) {
				mSettings.setVibrate(3);
			} else if (motor.equals("2")) {
				mSettings.setVibrate(2);
			} else{
				mSettings.setVibrate(1);
			}
			
			// The constant-first comparison tolerates null, which, like any value other than "1",
			// gives 0.
			if ("1".equals(paramSeatdata.getPregnant())) {
				mSettings.setPregnant(1);
			} else {
				mSettings.setPregnant(0);
			}
			
			String restMode = paramSeatdata.getRestmode();
			// An empty or null rest mode is replaced by the default triple shown below; any other
			// value is stored exactly as received.
			if (TextUtils.isEmpty(restMode)) {
				//设置默认值
				mSettings.setRest_mode("1,2300,0700");
			} else {
				mSettings.setRest_mode(restMode);
			}
			String antiStr = paramSeatdata.getAnti();
			// The stored value always starts with "0,": a received "1" is stored as "0,1", the
			// same value used as the default when the field is empty.
			if (TextUtils.isEmpty(antiStr)) {
				//设置默认值
				mSettings.setAnti_tool("0,1");
			} else {
				mSettings.setAnti_tool("0," + antiStr);
			}
			String bright = paramSeatdata.getBright();
			// "2" and "0" map to themselves; null and every other value give 1.
			if ("2".equals(bright)) {
				mSettings.setHighBright(2);
			} else if ("0".equals(bright)) {
				mSettings.setHighBright(0);
			} else {
				mSettings.setHighBright(1);
			}
			// Only "1" turns push display on; null or any other value stores 0.
			if ("1".equals(paramSeatdata.getPushDisplay())) {
				mSettings.setPushDisplay(1);
			} else {
				mSettings.setPushDisplay(0);
			}
			
		}
		
		/************************** 以下完成家庭秤信息的获取和保存 ************************/
		List<FamilyInfoData> mFamilyList = data.getFamilyinfo();
		IxdeviaLog.e("mFamilyList = " + mFamilyList);
		// A null family list skips this block, while an empty list inserts nothing.
		if (mFamilyList != null) {
			IxdeviaLog.e("mFamilyList.size = " + mFamilyList.size());
			for (FamilyInfoData mFamilyInfoData : mFamilyList) {
				if (mFamilyInfoData != null) {
					// Each member is saved with the owner's account and the member's nickname.
					// Sex, height, weight and weight target must be integer strings, so "170.5"
					// throws NumberFormatException and stops the whole method.
					WeightUserInfo mWeightUserInfo = new WeightUserInfo(
							user_account, mFamilyInfoData.getNickname());
					int sexCode = Integer.parseInt(mFamilyInfoData
							.getSexCode());
					UserBirthday userBirthday = UserBirthday
							.getBirthday(mFamilyInfoData.getBirthday());
					int user_height = Integer.parseInt(mFamilyInfoData
							.getHeight());
					int user_weight = Integer.parseInt(mFamilyInfoData
							.getWeight());
					int user_weight_aim = Integer.parseInt(mFamilyInfoData
							.getWeightTar());
					String user_portrait_url = mFamilyInfoData
							.getPortraitUrl();
					mWeightUserInfo.setUserSex(sexCode);
					mWeightUserInfo.setUserBirthday(userBirthday);
					mWeightUserInfo.setUserHeight(user_height);
					mWeightUserInfo.setUserWeight(user_weight);
					mWeightUserInfo.setWeightAim(user_weight_aim);
					mWeightUserInfo.setUserPortraitUrl(user_portrait_url);
					mWeightUserInfo.setShowState(true);
					mWeightUserInfo.setSynState(true);
					IxdeviaLog.e("family info user_account = " + user_account
							+ ",nikeName = " + mFamilyInfoData.getNickname()
							+ ",family_url = "
							+ mFamilyInfoData.getPortraitUrl());
					// Each member is inserted at once and the result is not checked, so these rows
					// stay even when the settings or user insert below fails.
					weightUserDataOperator.insertWeightUser(mWeightUserInfo);
				}
			}
		}
		

		/***********以下用户基本数据的保存 *******************/
		bHandleSuccess = settingDataOperator.insertSettings(mSettings)
				&& userDataOperator.insertUser(mUserInfo);
		// The success flag combines the settings insert and the user insert with &&. Because &&
		// short-circuits, a failed settings insert means the user insert is never attempted.
		return bHandleSuccess ? HANDLE_SUCCESS : HANDLE_FAIL;
	}
	
	/**
	 * Writes every record list of a bulk download and reports progress to listener under
	 * handleDataIndex. Any exception, including one rethrown from the sport-session transaction,
	 * is caught and logged and turns the result into 402. Batches written before the failure
	 * remain stored.
	 */
	public static int userDataHandle(int handleDataIndex, String user_account,
			LoadBizData bizData, Context context,NetWorkManager.OnNetWorkManagerCallBackListener listener) {
		boolean bHandleSuccess = false;
		try {
			IxdeviaLog.e("开始保存数据...");
			List<SportListdata> sportList = bizData.getSports();
			List<SportListDataReal> rtSportList = bizData.getRtsports();
			List<HeartDay> heartDayList = bizData.getDayHeartrates();
			List<SleepListData> sleepList = bizData.getSleeps();
			List<BodyfatData> bodyfatList = bizData.getBodyfats();
			// 心率按单条数据计数
			int heartRateNumber = 0;
			// Heart rates are counted per sample, not per day, because progress advances once per
			// sample in the heart-rate loop; each day's getHeartrates must be non-null.
			if (heartDayList != null) {
				for (HeartDay mHeartDay : heartDayList) {
					heartRateNumber += mHeartDay.getHeartrates().size();
				}
			}
			// The progress denominator is the sum of every counted unit: for example 10 step
			// records, 2 sport sessions, 30 heart samples, 5 sleeps and 3 body readings give 50.
			int totalNumber = (sportList != null?bizData.getSports().size():0) + (rtSportList != null ? rtSportList.size() : 0) + heartRateNumber + (sleepList != null ? sleepList.size():0)  + (bodyfatList != null ? bodyfatList.size():0);
			int handledNumber = 0;
			
			SportsDataOperator sportsDataOperator = new SportsDataOperator(context);
			SportsHistoryDataOperator sportsHistoryDataOperator = new SportsHistoryDataOperator(context);
			if (sportList != null) {
				List<DataHistorySports> mHistorySportsList = new ArrayList<DataHistorySports>();
				List<DataSports> mDataSportsList = new ArrayList<DataSports>();
				List<Date> mDateList = new ArrayList<Date>();
				for (SportListdata mSportListdata : sportList) {
					//保存数据
					int sportSteps = mSportListdata.getStep();
					// Start and end times are parsed with getUtcDate2, while the other sections
					// below use getUtcDate.
					Date mSportStartTime = IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat9, mSportListdata.getStartTime());
					Date mSportEndTime = IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat9, mSportListdata.getEndTime());
					long mDayMillis = DataTime.getDayFromDate(mSportStartTime);
					IxdeviaLog.e("下载运动数据 current_day = " + mDayMillis + ",startTime= " + mSportStartTime + ",steps = " + sportSteps);
					// mDateList holds one Date per distinct day, namely the start time of the
					// first record seen for that day; the day test compares
					// DataTime.getDayFromDate values.
					boolean bNeedAddMDate = true;
					for (int i = 0; i < mDateList.size();i++) {
						Date mDate = mDateList.get(i);
						if (mDayMillis == DataTime.getDayFromDate(mDate)) {
							bNeedAddMDate = false;
							break;
						}
					}
					if (bNeedAddMDate) {
						mDateList.add(mSportStartTime);
					}
					DataTime mDataTime = new DataTime(mSportStartTime, mSportEndTime);
				
					int sport_attrib = mSportListdata.getState();
					DataSports mDataSports = new DataSports(user_account, mDataTime, sportSteps, sport_attrib, true);
					mDataSportsList.add(mDataSports);
					handledNumber++;
					// The fraction is computed in double and then truncated, so after 1 of 3
					// records the reported progress is 33, not 33.3.
					int progress = (int) (handledNumber * 1.0 / totalNumber * 100);
					listener.onNetworkDataHandleCallBack(handleDataIndex, progress);
				}
				// The new records are stored before the per-day queries below, so each day's
				// summary is rebuilt from the new records together with those already stored for
				// that day.
				sportsDataOperator.insertBatch(mDataSportsList);
				if (mDateList.size() > 0) {
					int aerobic_long = 0;
					int aerobic_steps = 0;
					int run_steps = 0;
					int run_long = 0;
					int walk_steps = 0;
					int walk_long = 0;
					int total_steps = 0;
					int total_long = 0;
					for (Date mDate : mDateList) {
						// Only days that have stored records produce a summary row.
						List<DataSports> sportsList = sportsDataOperator.getSports(user_account, mDate);
						if (sportsList.size() > 0) {
							// The day's totals are summed from all of its stored records.
							for (DataSports mDataSports : sportsList) {
								int mSportAttribute = mDataSports.getSportAttri();
								// Attribute 0 adds to the run totals and 1 to the walk totals; any
								// other attribute counts only toward the aerobic and overall
								// totals.
								switch (mSportAttribute) {
								case 0:
									run_steps += mDataSports.getSteps();
									// Durations are converted per record with integer division, so
									// 90000 ms adds 1 minute and the remainder is dropped.
									run_long += mDataSports.getTime().getDataLong() / 1000 / 60;
									break;
								case 1:
									walk_steps += mDataSports.getSteps();
									walk_long += mDataSports.getTime().getDataLong() / 1000 / 60;
									break;
								default:
									break;
								}
								//判断出新增的该数据为轻运动还是剧烈运动
								int mSteps = mDataSports.getSteps();
								// Frequency is steps per whole second: 120 steps over 60000 ms
								// gives 2.0, which is below 3.0 and so counts as aerobic, whereas
								// 240 steps over the same time gives 4.0 and does not.
								double Step_frequency = mSteps * 1.0 / (int) (mDataSports.getTime().getDataLong()/1000);
								IxdeviaLog.e("Step_frequency = " + Step_frequency);
								if (Step_frequency < 3.0) {
									aerobic_steps += mDataSports.getSteps();
									aerobic_long += mDataSports.getTime().getDataLong() / 1000 / 60;
								}
								total_steps += mDataSports.getSteps();
								// Unlike the other totals, total_long is kept in seconds.
								total_long += (mDataSports.getTime().getDataLong() / 1000);
							}
							
							// The seconds total is formatted by StringFormatUtil and parsed back
							// as the value stored as totalMin; the formatted text must be a plain
							// integer, or Integer.valueOf throws.
							int totalMin = Integer.valueOf(StringFormatUtil.formatTimeToString(total_long));
							IxdeviaLog.e("existSports aerobic_steps = " + aerobic_steps + ",aerobic_long = " + aerobic_long +
									",run_steps = " + run_steps + ",run_long = " + run_long + ",walk_steps = " + walk_steps + ",walk_long = " + walk_long 
									+ ",total_steps = " + total_steps + ",mDate = " + mDate +",total_long = " + totalMin);
							DataHistorySports historySports = new DataHistorySports(user_account, mDate, false, aerobic_steps, aerobic_long, 
									walk_steps, walk_long, run_steps, run_long, total_steps, totalMin);
							mHistorySportsList.add(historySports);
						}
						// Reset after every day, so each day's totals start from zero.
						aerobic_steps = 0;
						aerobic_long = 0;
						run_steps = 0;
						run_long = 0;
						walk_steps = 0;
						walk_long = 0;
						total_steps = 0;
						total_long = 0;
					}
					// One summary row per processed day is written in a single batch after all
					// days are summed.
					sportsHistoryDataOperator.insertBatch(mHistorySportsList);
				}
				
			}
			
			IxdeviaLog.e("保存运动数据结束...");
			// The heart-rate operator is created here because the sport-session section below also
			// uses it.
			HeartRateDataOperator heartRatetOperator = new HeartRateDataOperator(context);
			
			if (heartDayList != null) {
				List<DataHeartRate> ixdeviaHeartRates = new ArrayList<DataHeartRate>();
				for (HeartDay mHeartDay : heartDayList) {
					for (HeartEntity mHeartEntity : mHeartDay.getHeartrates()) {
						String gtString = mHeartEntity.getGt();
						// Samples with a null time are skipped but still counted, so progress
						// still reaches the full heart-rate share.
						if (gtString != null) {
							Date mDate = null;
							// The time format is chosen by text length: strings longer than 12
							// characters use timeFormat9, shorter ones timeFormat7. The same rule
							// is used for the sleep and sport-session times below.
							if (gtString.length() > 12) {
								mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, gtString);
							} else {
								mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, gtString);
							}
							int rate = mHeartEntity.getGv();
							DataTime mDataTime = new DataTime(mDate, mDate);
							IxdeviaLog.e("下载心率数据，rate = " + rate + ",mDate = " + mDate );
							// Each sample is a zero-length span at its own time and is stored with
							// type 201; sport-session samples below use 203.
							DataHeartRate mDataHeartRate = new DataHeartRate(user_account, mDataTime, 201, rate, true);
							ixdeviaHeartRates.add(mDataHeartRate);
						}
						handledNumber++;
						int progress = (int) (handledNumber * 1.0 / totalNumber * 100);
						listener.onNetworkDataHandleCallBack(handleDataIndex, progress);
					}
				}
				heartRatetOperator.insertBatch(ixdeviaHeartRates);
			}
			IxdeviaLog.e("保存心率数据结束");
			
			SleepDataOperator sleepDataOperator = new SleepDataOperator(context);
			if (sleepList != null) {
				List<DataSleep> dataSleepList = new ArrayList<DataSleep>();
				for (SleepListData mSleepListData : sleepList) {
					Date sleepTimeDate = null;
					Date wakeupTimeDate = null;
					// The sleep and wake times must be non-null, since their length is read
					// directly.
					if (mSleepListData.getSleepTime().length() > 12) {
						sleepTimeDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, mSleepListData.getSleepTime());
					} else {
						sleepTimeDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, mSleepListData.getSleepTime());
					}
					if (mSleepListData.getWakeupTime().length() > 12) {
						wakeupTimeDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, mSleepListData.getWakeupTime());
					} else {
						wakeupTimeDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, mSleepListData.getWakeupTime());
					}

					DataTime mDataTime = new DataTime(sleepTimeDate, wakeupTimeDate);
					List<SleepState> sleepDatas = mSleepListData.getSleepState();
					int sleep_light_time = 0;
					int sleep_deep_time = 0;
					int sleep_wake_time = 0;
					// Per-state minutes are summed only for codes that DataSleepChip.isSleepChip
					// accepts; codes it rejects are left out of the totals but still become
					// segments below.
					for (int i = 0; i < sleepDatas.size(); i++) {
						String sleepString = sleepDatas.get(i).getStateCode();
						if (sleepString != null
								&& DataSleepChip.isSleepChip(sleepString)) {
							int sleepCode = Integer.parseInt(sleepString);
							// 计算睡眠的时间
							String end = sleepDatas.get(i).getEndTime();
							String start = sleepDatas.get(i).getStartTime();
							// A blank end time is replaced by the start plus 600000 ms, that is 10
							// minutes, formatted with timeFormat9. A start shorter than 14
							// characters is parsed with timeFormat7 for this step.
							if (StringUtils.isBlank(end)) { // 如果最后一片的endTime是null
															// 给当前startTime加上10分钟
								if (start.length() < 14) {
									end = SystemContant.timeFormat9.format(new Date(
											SystemContant.timeFormat7.parse(start)
													.getTime()
													+ 600000L));
								} else {
									end = SystemContant.timeFormat9.format(new Date(
											SystemContant.timeFormat9.parse(start)
													.getTime()
													+ 600000L));
								}
							}
							// Times shorter than 14 characters get "00" appended, so a
							// 12-character value becomes 14 characters before both are parsed with
							// timeFormat9.
							if (end.length() < 14) {
								end = end + "00";
							}
							if (start.length() < 14) {
								start = start + "00";
							}
							long time_data = SystemContant.timeFormat9.parse(
									end).getTime()
									- SystemContant.timeFormat9.parse(start)
											.getTime(); // 单位是毫秒时间
							// Integer division already truncates to whole minutes, so the HALF_UP
							// rounding that follows has nothing left to round: a span of 150000 ms
							// becomes 2 minutes, not 3.
							time_data = time_data / 1000 / 60;
							BigDecimal bigDecimal = new BigDecimal(time_data);
							int mMinute = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 单位是分钟
							// Codes 0 and 1 add to wake time, 2 and 11 to light sleep, 3 and 12 to
							// deep sleep; any other accepted code adds nothing.
							switch (sleepCode) {
							case 1:
							case 0:
								sleep_wake_time = sleep_wake_time + mMinute;
								break;
							case 2:
							case 11:
								sleep_light_time = sleep_light_time + mMinute;
								break;
							case 12:
							case 3:
								sleep_deep_time = sleep_deep_time + mMinute;
								break;
							default:
								break;
							}
						}
					}

					// The segment list is built separately from the same states, and the stored
					// total is the sum of the three per-state minute counts.
					List<SleepContent.SleepDetail> sleepDetail = sleepStatueToSleepDetail(sleepDatas);
					SleepContent sleepContent = new SleepContent(sleepTimeDate, wakeupTimeDate, sleepDetail);
					DataSleep mSleep = new DataSleep(user_account, sleepContent, mDataTime, 
							true, sleep_light_time, sleep_deep_time, sleep_wake_time, 
							sleep_light_time + sleep_deep_time + sleep_wake_time);
					dataSleepList.add(mSleep);
					handledNumber++;
					int progress = (int) (handledNumber * 1.0 / totalNumber * 100);
					listener.onNetworkDataHandleCallBack(handleDataIndex, progress);
				}
				sleepDataOperator.insertBatch(dataSleepList);
			}
			IxdeviaLog.e("保存睡眠数据结束...");
			
			BodyDataOperator bodyDataOperator = new BodyDataOperator(context);
			//体重体脂身体数据
			if (bodyfatList != null && bodyfatList.size() > 0) {
				List<BodyData> bodyDatas = new ArrayList<BodyData>();
				for (BodyfatData bodyfatData : bodyfatList) {
					if (bodyfatData != null) {
						IxdeviaLog.e("下载到的body数据,user_Account = " + user_account + ",data.getTime() = " 
								+ bodyfatData.getTime() + ",weight = " + bodyfatData.getWeight() + ",bmi = "
								+ bodyfatData.getBmi() + ",BodyFat = " + bodyfatData.getBodyFat()
								+ ",Muscle = " + bodyfatData.getMuscle() + ",water = " + bodyfatData.getWater()
								+ ",bone = " + bodyfatData.getBone() + ",Vfal = " + bodyfatData.getVfal()
								+ ",bmr = " + bodyfatData.getBmr() + ",Impedance = " + bodyfatData.getImpedance());
						BodyData mBodyData = new BodyData();
						mBodyData.setUserAccount(user_account);
						// Body readings are always parsed with timeFormat9, without the length
						// check used for other times.
						Date dateData = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, bodyfatData.getTime());
						mBodyData.setTime(new BodyDataTime(dateData));
						mBodyData.setWeight(bodyfatData.getWeight());
						mBodyData.setBmi(bodyfatData.getBmi());
						mBodyData.setBodyFat(bodyfatData.getBodyFat());
						mBodyData.setMuscle(bodyfatData.getMuscle());
						// Water is divided by 100, so a received 55 is stored as 0.55.
						mBodyData.setWaterPercent(bodyfatData.getWater() / 100f);
						mBodyData.setHtBone(bodyfatData.getBone());
						mBodyData.setHtVFAL(bodyfatData.getVfal());
						mBodyData.setHtBMR(bodyfatData.getBmr());
						mBodyData.setImpedance(bodyfatData.getImpedance());
						mBodyData.setUserName(bodyfatData.getIdentity());
						mBodyData.setSync(true);
						bodyDatas.add(mBodyData);
					}
					// Null entries are skipped but still counted, so progress stays consistent
					// with totalNumber.
					handledNumber++;
					int progress = (int) (handledNumber * 1.0 / totalNumber * 100);
					listener.onNetworkDataHandleCallBack(handleDataIndex, progress);
				}
				bodyDataOperator.insertBatch(bodyDatas);
			}
			IxdeviaLog.e("保存体脂数据结束...");
			
			//专业模式
			SpecialSportsOperator specialSportsOperator = new SpecialSportsOperator(context);
			LocationPointsDataOperator locationPointsDataOperator = new LocationPointsDataOperator(context);
			if (rtSportList != null && rtSportList.size() > 0) {
				
				// The whole sport-session section runs in one transaction on
				// specialSportsOperator.db. The changes are committed only if
				// setTransactionSuccessful is reached before endTransaction; an exception is
				// rethrown after the finally block ends the transaction, and the outer catch turns
				// it into 402.
				specialSportsOperator.db.beginTransaction();
				try {
					for (SportListDataReal mRealSportListdata : rtSportList) {
						List<Location> mLocationList = mRealSportListdata.getLocation();
						if (mLocationList != null && mLocationList.size() > 0) {
							for (Location mLocation : mLocationList) {
								String mTimeStr = mLocation.getTime();
								Date mDate = null;
								if (mTimeStr.length() > 12) {
									mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, mTimeStr);
								} else {
									mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, mTimeStr);
								}
								IxdeviaLog.e("Longitude:" + mLocation.getLongitude() + ", Latitude:" + mLocation.getLatitude() + ", mDate:" + mDate);
								float Longitude = (float) mLocation.getLongitude();
								float Latitude = (float) mLocation.getLatitude();
								float velocity = mLocation.getSpeed();
								float azimuth = mLocation.getDirect();
								// Each GPS point is inserted one at a time and does not advance
								// progress.
								LocationPoint mLocationPoint = new LocationPoint(user_account, mDate, Longitude, Latitude, velocity, azimuth, 3, true);
								locationPointsDataOperator.insertLocationPoint(mLocationPoint);
							}
						}
						int special_heartRateValue_avg = 0;
						List<HeartEntity> specialHeartRateList = mRealSportListdata.getHeartrates();
						if (specialHeartRateList != null && specialHeartRateList.size() > 0) {
							int heartRateSum = 0;
							for (HeartEntity mHeartEntity : specialHeartRateList) {
								String gtString = mHeartEntity.getGt();
								if (gtString != null) {
									Date mDate = null;
									if (gtString.length() > 12) {
										mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, gtString);
									} else {
										mDate = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, gtString);
									}
									int rate = mHeartEntity.getGv();
									heartRateSum += rate;
									DataTime mDataTime = new DataTime(mDate, mDate);
									IxdeviaLog.e("下载运动心率数据，rate = " + rate + ",mDate = " + mDate );
									DataHeartRate mDataHeartRate = new DataHeartRate(user_account, mDataTime, 203, rate, true);
									heartRatetOperator.insertHeartRate(mDataHeartRate);
								}
							}
							// The average uses integer division: samples of 70, 71 and 73 sum to
							// 214, and 214 divided by 3 gives 71. Samples with a null time add
							// nothing to the sum but are still counted in the divisor. A session
							// without samples keeps an average of 0.
							special_heartRateValue_avg = heartRateSum / specialHeartRateList.size();
						}
						
						Date special_sportTime_start = null;
						Date special_sportTime_end = null;
						// Both the start and end strings must be non-null, since their length is
						// read directly.
						String startTimeStr = mRealSportListdata.getStartTime();
						String endTimeStr = mRealSportListdata.getEndTime();
						if (startTimeStr.length() > 12) {
							special_sportTime_start = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, startTimeStr);
						} else {
							special_sportTime_start = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, startTimeStr);
						}
						if (endTimeStr.length() > 12) {
							special_sportTime_end = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, endTimeStr);
						} else {
							special_sportTime_end = IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat7, endTimeStr);
						}
						DataTime special_sportTime = new DataTime(special_sportTime_start, special_sportTime_end);
						long special_sportSteps = mRealSportListdata.getStep();
						float special_sportDistance = mRealSportListdata.getDistance();
						float special_sportCalorie = mRealSportListdata.getCalorie();
						float special_sportPace = mRealSportListdata.getPace();
						float special_sportSpeed = mRealSportListdata.getSpeed();
						int special_sportType = mRealSportListdata.getType();
						SpecialSports mSpecialSports = new SpecialSports(user_account, special_sportTime, special_sportSteps, special_sportDistance, special_sportCalorie
								, special_sportPace, special_sportSpeed, special_sportType, special_heartRateValue_avg, true);
						specialSportsOperator.insertSpecialSports(mSpecialSports);
						// Progress advances once per session; the session's GPS points and
						// heart-rate samples are not part of totalNumber.
						handledNumber++;
						int progress = (int) (handledNumber * 1.0 / totalNumber * 100);
						listener.onNetworkDataHandleCallBack(handleDataIndex, progress);
					}
					specialSportsOperator.db.setTransactionSuccessful();
				}catch (Exception e) {
					// 出错时停止处理，事务不提交
					throw e;
				}finally{
					specialSportsOperator.db.endTransaction();
				}
			}
			IxdeviaLog.e("保存专项数据结束...");
			bHandleSuccess = true;
			
		} catch (Exception e) {
			IxdeviaLog.e("结束..." + e);
		}
		// 100 is reported in every case, success or failure, so the listener always sees
		// completion.
		listener.onNetworkDataHandleCallBack(handleDataIndex, 100);
		return bHandleSuccess ? 401 : 402;
	}
	
	/**
	 * Maps raw sleep states to segments: code 2 becomes 11, code 3 becomes 12, and every other
	 * valid code becomes 1. A null list returns null. A state that throws, for example through a
	 * non-numeric code or a null time, becomes a zero-length segment at the current time with
	 * state 0, so the output always has one segment per input state.
	 */
	private static List<SleepContent.SleepDetail> sleepStatueToSleepDetail(
			List<SleepState> sleepStates) {
		if (sleepStates == null) {
			return null;
		}
		List<SleepContent.SleepDetail> sleepDetails = new ArrayList<SleepContent.SleepDetail>();
		for (SleepState sleepState : sleepStates) {
			try {
				int stateType = Integer.valueOf(sleepState.getStateCode());
				int mSleepState = 1;
				switch (stateType) {
				case 2:
					mSleepState = 11;
					break;
				case 3:
					mSleepState = 12;
					break;
				default:
					break;
				}
				String end = sleepState.getEndTime();
				String start = sleepState.getStartTime();
				// Short times are padded as in the minute totals above, so a 12-character value
				// gets "00" appended before it is parsed with timeFormat9.
				if (end.length() < 14) {
					end = end + "00";
				}
				if (start.length() < 14) {
					start = start + "00";
				}
				SleepContent.SleepDetail mSleepDetail = new SleepContent.SleepDetail(
						IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, start),
						IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, end),
						mSleepState);
				sleepDetails.add(mSleepDetail);
			} catch (Exception e) {
				e.printStackTrace();
				SleepContent.SleepDetail mSleepDetail = new SleepContent.SleepDetail(
						new Date(), new Date(), 0);
				sleepDetails.add(mSleepDetail);
			}
		}
		return sleepDetails;
	}

}
