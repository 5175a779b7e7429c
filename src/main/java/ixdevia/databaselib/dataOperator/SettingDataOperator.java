/*
 * Stores per-account device settings in the SQLite table ixdevia_settings and reads them back into
 * UserSettings objects. insertSettings acts as an upsert: if a row for the account exists it goes
 * through overWriteInsert, which fills in missing defaults and then calls the array form of
 * updateSettings with a fixed id list; otherwise insertSetting builds every column and inserts a
 * new row. The two updateSettings overloads map setting ids to column writes on an existing row,
 * and getUserSettings rebuilds the object column by column. Alarms round-trip through
 * alarmsToStringData and alarmsStringToAlarms. Every method shares the one writable database
 * handle opened in the constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaAlarm;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.IxdeviaReminder;
import ixdevia.desaypatterns.patterns.SedentaryReminder;
import ixdevia.desaypatterns.patterns.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes one settings row per user account in the ixdevia_settings table. Alarms are
 * stored as one encoded string, and flags are stored as 1 or 0.
 */
public class SettingDataOperator {
    /**
     * These strings are the column names of the ixdevia_settings table, used both for writing and
     * for reading by name.
     */
    public static final String KEY_SETTINGS_USER_ACCOUNT = "settings_user_account";
    public static final String KEY_SETTINGS_SEDENTARY_ENABLE = "settings_sedentary_enable";
    public static final String KEY_SETTINGS_SEDENTARY_START_TIME = "settings_sedentary_start_time";
    public static final String KEY_SETTINGS_SEDENTARY_END_TIME = "settings_sedentary_end_time";
    public static final String KEY_SETTINGS_SEDENTARY_LONG = "settings_sedentary_long";
    public static final String KEY_SETTINGS_DISTANCE_UNIT = "settings_distance_unit";
    public static final String KEY_SETTINGS_WEIGHT_UNIT = "settings_weight_unit";
    public static final String KEY_SETTINGS_GOAL_REMIND = "settings_goal_remind";
    public static final String KEY_SETTINGS_GOAL_NUMBER = "settings_goal_number";
    public static final String KEY_SETTINGS_WEIGHT_AIM = "settings_weight_aim";
    public static final String KEY_SETTINGS_ALARMS = "settings_alarms";
    public static final String KEY_SETTINGS_REMINDER_QQ = "settings_reminder_qq";
    public static final String KEY_SETTINGS_REMINDER_WECHAT = "settings_reminder_wechat";
    public static final String KEY_SETTINGS_REMINDER_EMAIL = "settings_reminder_email";
    public static final String KEY_SETTINGS_REMINDER_FACEBOOK = "settings_reminder_facebook";
    public static final String KEY_SETTINGS_REMINDER_TWITTER = "settings_reminder_twitter";
    public static final String KEY_SETTINGS_REMINDER_WHATSAPP = "settings_reminder_whatsapp";
    public static final String KEY_SETTINGS_REMINDER_INSTAGRAM = "settings_reminder_instagram";
    public static final String KEY_SETTINGS_REMINDER_LINE = "settings_reminder_line";
    public static final String KEY_SETTINGS_REMINDER_SKYPE = "settings_reminder_skype";
    public static final String KEY_SETTINGS_REMINDER_WEIBO = "settings_reminder_weibo";
    /**
     * The column string is "settings_phone_call" without the "_remind" suffix the constant name
     * suggests; queries use the string, so any schema or raw SQL elsewhere must use that exact
     * text.
     */
    public static final String KEY_SETTINGS_PHONE_CALL_REMIND = "settings_phone_call";
    public static final String KEY_SETTINGS_MMS_REMIND = "settings_mms_remind";
    public static final String KEY_SETTINGS_MUSIC_CONTROL = "settings_music_control";
    public static final String KEY_SETTINGS_FIND_PHONE = "settings_find_phone";
    public static final String KEY_SETTINGS_ANTI_LOST = "settings_anti_lost";
    /**
     * The mixed-case "heartRate" in the column name is written and read only through this
     * constant, so both paths stay consistent as long as the constant is used.
     */
    public static final String KEY_SETTINGS_AUTO_HEARTRATE_TEST = "settings_auto_heartRate_test";
    public static final String KEY_SETTINGS_RAISE_LIGHT = "settings_raising_light";
    public static final String KEY_SETTINGS_SYN_STATE = "settings_syn_state";
    public static final String KEY_SETTINGS_HIGH_BRIGHT = "settings_high_bright";
    public static final String KEY_SETTING_HEARTRATE_REMINDER = "settings_heartRate_reminder";
    public static final String KEY_SETTING_SPORT_MAX_HEARTRATE = "settings_sport_max_heartrate";
    public static final String KEY_SETTING_SPORT_HEARTRATE_STATE = "settings_sport_heartrate_state";
    public static final String KEY_SETTING_DISPLAY = "settings_display";
    public static final String KEY_SETTING_VIBRATE = "settings_vibrate";

    public static final String KEY_SETTING_PREGNANT = "settings_pregnant";
    public static final String KEY_SETTING_REST_MODE = "settings_rest_mode";
    public static final String KEY_SETTING_ANTI_TOOL = "settings_anti_tool";
    public static final String KEY_SETTING_PUSH_DISPLAY = "settings_push_display";

    /**
     * These ids select which column updateSettings writes.
     */
    public static final int DATA_SETTING_ALARMS = 0x65;//闹钟
    public static final int DATA_SETTING_DISTANCE_UNIT = 0x66;//单位
    public static final int DATA_SETTING_WEIGHT_UNIT = 0x67;//单位
    public static final int DATA_SETTING_GOAL_REMIND= 0x68;//目标提醒开关
    public static final int DATA_SETTING_GOAL_NUMBER= 0x69;//目标数量
    public static final int DATA_SETTING_PHONE_CALL_REMIND= 0x6A;//电话提醒开关
    public static final int DATA_SETTING_MMS_REMIND= 0x6B;//短信提醒开关
    public static final int DATA_SETTING_MUSIC_CONTROL= 0x6C;//音乐播放
    public static final int DATA_SETTING_FIND_PHONE= 0x6D;//查找手机
    public static final int DATA_SETTING_ANTI_LOST= 0x6E;//防丢器
    public static final int DATA_SETTING_AUTO_HEARTRATE_TEST= 0x6F;//自动监测心率
    public static final int DATA_SETTING_REMINDER= 0x70;//软件提醒功能（微信，QQ，FB，Twitter等）
    public static final int DATA_SETTING_SEDENTARY= 0x71;//久坐提醒
    public static final int DATA_SETTING_RAISE_LIGHT= 0x72;//抬腕亮屏
    public static final int DATA_SETTING_SYN_STATE= 0x73;//已同步设备的设置状态
    public static final int DATA_SETTING_HEARTRATE_REMINDER= 0x74;//心率提醒
    public static final int DATA_SETTING_SPORT_MAX_HEARTRATE= 0x75;//运动中心率最大值
    public static final int DATA_SETTING_SPORT_HEARTRATE_STATE= 0x76;//运动实时心率状态
    public static final int DATA_SETTING_VIBRATE= 0x77;//震动
    public static final int DATA_SETTING_DISPLAY= 0x78;//显示
    /**
     * This id sits out of numeric order (0x7D between 0x78 and 0x79). Order has no meaning because
     * the ids are only matched in switch statements, but each value must stay distinct: two equal
     * constants in one switch would be duplicate case labels and fail to compile.
     */
    public static final int DATA_SETTING_HIGH_BRIGHT= 0x7D;//高亮度

    /**
     * These ids continue the same id space as the ones above, so a new id must not reuse any value
     * from 0x65 to 0x7E already taken.
     */
    public static final int DATA_SETTING_PREGNANT = 0x79;//孕期
    public static final int DATA_SETTING_WEIGHT_AIM = 0x7A;//体重目标
    public static final int DATA_SETTING_ANTI_TOOL = 0x7B;
    public static final int DATA_SETTING_REST_MODE = 0x7C;
    public static final int DATA_SETTING_PUSH_DISPLAY = 0x7E;//消息显示

    /**
     * Held but only used to obtain the helper in the constructor.
     */
    private Context mContext;
    /**
     * Opened once in the constructor and reused by every query, insert, update and delete; this
     * class never closes it.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;



    /**
     * The database is opened eagerly here, so every other method can use db directly without
     * checking for null; getWritableDatabase may create or upgrade the database on first use.
     */
    public SettingDataOperator(Context context) {
        this.mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * SQLiteDatabase.delete returns the number of rows removed, so this gives true only when a row
     * for the account existed, and false when there was nothing to delete.
     */
    public boolean deleteSettings(String account) {
        return db.delete("ixdevia_settings", KEY_SETTINGS_USER_ACCOUNT + " = ?", new String[]{account}) > 0;
    }


    /**
     * Chooses between updating and inserting by checking for an existing row first. A null account
     * makes isDeviceExist return false, so it reaches insertSetting, which returns false for it.
     * The log call dereferences mUserSettings, so a null argument throws before any database work.
     */
    public boolean insertSettings(UserSettings mUserSettings) {
        IxdeviaLog.d("insertSettings  mUserSettings.UserAccount = "+mUserSettings.getUserAccount());
        if(isDeviceExist(mUserSettings.getUserAccount())) {
            return  overWriteInsert( mUserSettings);
        }else {
            return  insertSetting( mUserSettings);
        }
    }
    /**
     * Reports whether ixdevia_settings already holds a row for the account. Callers use it as a
     * gate: the update methods and getUserSettings return false or null when it fails, so they
     * never create rows.
     */
    private boolean isDeviceExist(String account){
        // A null account is answered without querying, so callers get false instead of a query
        // with a null bound argument.
        if(account == null)
        {
            IxdeviaLog.d("isDeviceExist userAccount= "+account);
            return false;
        }

        boolean isExists = false;
        Cursor cursor = db.rawQuery("select * from ixdevia_settings where "
                + KEY_SETTINGS_USER_ACCOUNT + " = ?", new String[]{account});
        // Any count of one or more counts as existing; duplicate rows for the same account would
        // not be detected as an error here.
        if (cursor.getCount() > 0) {
            isExists = true;
        }
        // The cursor is closed before returning so each existence check does not leave an open
        // cursor behind.
        cursor.close();
        return isExists;
    }
    //重写
    private boolean overWriteInsert(UserSettings mUserSettings) {
        // Sync state, heart-rate reminder, sport max heart rate, sport heart-rate state, vibrate,
        // display and high bright are left out. Those columns keep their stored values when an
        // existing row is overwritten.
        int[]settings = new int []{DATA_SETTING_ALARMS,DATA_SETTING_DISTANCE_UNIT,DATA_SETTING_WEIGHT_UNIT,
                DATA_SETTING_GOAL_REMIND,DATA_SETTING_GOAL_NUMBER,DATA_SETTING_PHONE_CALL_REMIND,DATA_SETTING_MMS_REMIND,
                DATA_SETTING_MUSIC_CONTROL,DATA_SETTING_FIND_PHONE,DATA_SETTING_ANTI_LOST,DATA_SETTING_AUTO_HEARTRATE_TEST,
                DATA_SETTING_REMINDER,DATA_SETTING_SEDENTARY,DATA_SETTING_RAISE_LIGHT,DATA_SETTING_PREGNANT,
                DATA_SETTING_WEIGHT_AIM,DATA_SETTING_ANTI_TOOL,DATA_SETTING_REST_MODE,DATA_SETTING_PUSH_DISPLAY};
        String account = mUserSettings.getUserAccount();
        if (account == null) {
            IxdeviaLog.d("account = null 插入数据失败");
            return false;
        }

        // When the object has no alarms, two disabled alarms with cycle "1111111" and time "0800"
        // are used. They are written back onto the object below because updateSettings passes
        // getAlarms() straight to alarmsToStringData, which throws on a null list.
        List<IxdeviaAlarm> alarms = null;
        if(mUserSettings.getAlarms()==null){
            alarms = new ArrayList<>();
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
        }else {
            alarms = mUserSettings.getAlarms();
        }

        mUserSettings.setAlarms(alarms);// 闹钟
        mUserSettings.setDistanceUnit(mUserSettings.getDistanceUnit());
        mUserSettings.setWeightUnit(mUserSettings.getWeightUnit());

        mUserSettings.setGoalNumber(mUserSettings.getGoalNumber());

        // A missing reminder set becomes ten false flags. These are then written to the ten
        // reminder columns as false.
        IxdeviaReminder ixdeviaReminder = mUserSettings.getIxdeviaReminder();
        if(ixdeviaReminder==null){
            ixdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false, false);
        }

        // The default is written back onto the caller's object, not just held in a local.
        // updateSettings reads getIxdeviaReminder() without a null check, so a null here would throw
        // there.
        mUserSettings.setIxdeviaReminder(ixdeviaReminder);

        // A missing sedentary reminder becomes disabled, 30, "0800" to "1800". It is stored on the
        // object because updateSettings calls getSedentaryEnable() and the other getters without a
        // null check.
        SedentaryReminder sedentaryReminder = mUserSettings.getSedentaryReminder();
        if(sedentaryReminder==null){
            sedentaryReminder = new SedentaryReminder(false, 30, "0800", "1800");
        }

        mUserSettings.setSedentaryReminder(sedentaryReminder);//久坐提醒
        mUserSettings.setPregnant(mUserSettings.getPregnant());
        mUserSettings.setAnti_tool(mUserSettings.getAnti_tool());
        mUserSettings.setRest_mode(mUserSettings.getRest_mode());
        mUserSettings.setPushDisplay(mUserSettings.getPushDisplay());



        // All ids in the list are merged into one ContentValues and written by a single UPDATE, so
        // the result is true when the account's row was updated. The caller's object now carries
        // the defaults filled in above.
        return  updateSettings(settings, mUserSettings);
    }
    /**
     * Builds a full row for a new account. Unlike the overwrite path it also writes sync state,
     * heart-rate reminder, sport heart-rate values, vibrate, display and high bright, so a new row
     * takes every column from the object.
     */
    private boolean insertSetting(UserSettings mUserSettings) {

        ContentValues values = new ContentValues();
        String account = mUserSettings.getUserAccount();
        if (account == null) {
            IxdeviaLog.d("account = null 插入数据失败");
            return false;
        }
        values.put(KEY_SETTINGS_USER_ACCOUNT, account);

        // Same alarm defaults as the overwrite path, but here they are only encoded into the row
        // and not stored back on the caller's object.
        List<IxdeviaAlarm> alarms = null;
        if(mUserSettings.getAlarms()==null){
            alarms = new ArrayList<>();
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
            alarms.add(new IxdeviaAlarm(false, "1111111", "0800"));
        }else {
            alarms = mUserSettings.getAlarms();
        }

        // For the default pair this stores "1,00,11111110,0800;1,00,11111110,0800", the format
        // alarmsStringToAlarms decodes in getUserSettings.
        values.put(KEY_SETTINGS_ALARMS, alarmsToStringData(alarms));// 闹钟

        values.put(KEY_SETTINGS_DISTANCE_UNIT, mUserSettings.getDistanceUnit());
        values.put(KEY_SETTINGS_WEIGHT_UNIT, mUserSettings.getWeightUnit());
        // Each boolean flag is converted to 1 or 0 before storing; getUserSettings reads them back
        // with getInt(...) == 1, so true becomes 1 and reads back as true.
        int isSetGoalRemind = 0;
        if (mUserSettings.getGoalRemind()) {
            isSetGoalRemind = 1;
        }
        values.put(KEY_SETTINGS_GOAL_REMIND, isSetGoalRemind);

        int PhoneCall = 0;
        if (mUserSettings.getPhoneCallRemind()) {
            PhoneCall = 1;
        }
        values.put(KEY_SETTINGS_PHONE_CALL_REMIND, PhoneCall);

        int MmsRemind = 0;
        if (mUserSettings.getMmsRemind()) {
            MmsRemind = 1;
        }
        values.put(KEY_SETTINGS_MMS_REMIND, MmsRemind);

        int MusicControl = 0;
        if (mUserSettings.getMusicControl()) {
            MusicControl = 1;
        }
        values.put(KEY_SETTINGS_MUSIC_CONTROL, MusicControl);

        int FindPhone = 0;
        if (mUserSettings.getFindPhone()) {
            FindPhone = 1;
        }
        values.put(KEY_SETTINGS_FIND_PHONE, FindPhone);

        values.put(KEY_SETTINGS_GOAL_NUMBER, mUserSettings.getGoalNumber());//目标数量
        values.put(KEY_SETTINGS_HIGH_BRIGHT,mUserSettings.isHighBright());//高亮度

        int AntiLost = 0;
        if (mUserSettings.getAntiLost()) {
            AntiLost = 1;
        }
        values.put(KEY_SETTINGS_ANTI_LOST, AntiLost);

        int AutoHeartRateTest = 0;
        if (mUserSettings.getAutoHeartRateTest()) {
            AutoHeartRateTest = 1;
        }
        values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST, AutoHeartRateTest);


        // With the default reminder, all ten reminder columns below receive 0.
        IxdeviaReminder ixdeviaReminder = mUserSettings.getIxdeviaReminder();
        if(ixdeviaReminder==null){
            ixdeviaReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false, false);
        }

        int reminderQQ= 0;
        if (ixdeviaReminder.getReminderQq()) {
            reminderQQ = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_QQ, reminderQQ);

        int reminderWechat = 0;
        if (ixdeviaReminder.getReminderWechat()) {
            reminderWechat = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_WECHAT, reminderWechat);

        int reminderemail= 0;
        if (ixdeviaReminder.getReminderEmail()) {
            reminderemail = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_EMAIL, reminderemail);

        int reminderfacebook= 0;
        if (ixdeviaReminder.getReminderFacebook()) {
            reminderfacebook = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_FACEBOOK, reminderfacebook);

        int remindertwitter= 0;
        if (ixdeviaReminder.getReminderTwitter()) {
            remindertwitter = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_TWITTER, remindertwitter);

        int reminderwhatsapp= 0;
        if (ixdeviaReminder.getReminderWhatsapp()) {
            reminderwhatsapp = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_WHATSAPP, reminderwhatsapp);

        int reminderinstagram= 0;
        if (ixdeviaReminder.getReminder_instagram()) {
            reminderinstagram = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_INSTAGRAM, reminderinstagram);

        int reminderline= 0;
        if (ixdeviaReminder.getReminderLine()) {
            reminderline = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_LINE, reminderline);

        int reminderskype= 0;
        if (ixdeviaReminder.getReminderSkype()) {
            reminderskype = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_SKYPE, reminderskype);

        int reminderweibo= 0;
        if (ixdeviaReminder.getReminder_weibo()) {
            reminderweibo = 1;
        }
        values.put(KEY_SETTINGS_REMINDER_WEIBO, reminderweibo);

        // The sedentary fields are stored as four separate columns: the enable flag as 1 or 0, the
        // length as a number, and the start and end times as the strings given, for example "0800"
        // and "1800".
        SedentaryReminder sedentaryReminder = mUserSettings.getSedentaryReminder();
        if(sedentaryReminder==null){
            sedentaryReminder = new SedentaryReminder(false, 30, "0800", "1800");
        }

        int isSedentary = 0;
        if (sedentaryReminder.getSedentaryEnable()) {
            isSedentary = 1;
        }
        values.put(KEY_SETTINGS_SEDENTARY_ENABLE, isSedentary);
        values.put(KEY_SETTINGS_SEDENTARY_LONG, sedentaryReminder.getSedentaryLong());
        values.put(KEY_SETTINGS_SEDENTARY_START_TIME, sedentaryReminder.getSedentaryStartTime());
        values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());

        // These values are stored with whatever type their getters return; getUserSettings reads
        // raising light, heart-rate reminder, sport max heart rate, display, vibrate, pregnant and
        // push display as ints, sync state and sport heart-rate state as 1/0 flags, and anti tool
        // and rest mode as strings.
        values.put(KEY_SETTINGS_RAISE_LIGHT,mUserSettings.getRaisingLight());
        values.put(KEY_SETTINGS_WEIGHT_AIM,mUserSettings.getWeightAim());
        values.put(KEY_SETTING_HEARTRATE_REMINDER,mUserSettings.getReminder_heartrate());
        values.put(KEY_SETTINGS_SYN_STATE,mUserSettings.getSettingsSyn());
        values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,mUserSettings.getSport_max_heartrate());
        values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,mUserSettings.isSport_heartrate_state());
        values.put(KEY_SETTING_VIBRATE,mUserSettings.getVibrate());
        values.put(KEY_SETTING_DISPLAY,mUserSettings.getDisplay());

        values.put(KEY_SETTING_PREGNANT,mUserSettings.getPregnant());
        values.put(KEY_SETTING_ANTI_TOOL,mUserSettings.getAnti_tool());
        values.put(KEY_SETTING_REST_MODE,mUserSettings.getRest_mode());
        values.put(KEY_SETTING_PUSH_DISPLAY,mUserSettings.getPushDisplay());



        // SQLiteDatabase.insert returns the new row id or -1 on failure, so a failed insert gives
        // false.
        return db.insert("ixdevia_settings", null, values) > 0;
    }


    /**
     * Writes the columns for one setting id to the account's existing row and leaves every other
     * column as it is. An id with no matching case leaves values empty; Android's update rejects
     * empty ContentValues with an IllegalArgumentException.
     */
    public boolean updateSettings(int id, UserSettings mUserSettings) {
        String account = mUserSettings.getUserAccount();
        // The existence check makes this an update only; for an unknown or null account it returns
        // false and no row is created.
        if(!isDeviceExist(account))
            return false;

        ContentValues values = new ContentValues();
        switch (id) {
            case DATA_SETTING_ALARMS:// 闹钟
                List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
                // A null alarm list throws a NullPointerException inside alarmsToStringData, so
                // callers must set alarms before using this id.
                values.put(KEY_SETTINGS_ALARMS, alarmsToStringData(alarms));
                break;
            case DATA_SETTING_DISTANCE_UNIT:
                values.put(KEY_SETTINGS_DISTANCE_UNIT, mUserSettings.getDistanceUnit());
                break;
            case DATA_SETTING_WEIGHT_UNIT:
                values.put(KEY_SETTINGS_WEIGHT_UNIT, mUserSettings.getWeightUnit());
                break;
            case DATA_SETTING_GOAL_REMIND:
                // Boolean getters are passed to ContentValues directly here, not converted to 1 or
                // 0 by hand as in insertSetting; getUserSettings decodes these columns with
                // getInt(...) == 1.
                values.put(KEY_SETTINGS_GOAL_REMIND, mUserSettings.getGoalRemind());
                break;
            case DATA_SETTING_GOAL_NUMBER:
                values.put(KEY_SETTINGS_GOAL_NUMBER, mUserSettings.getGoalNumber());
                break;
            case DATA_SETTING_PHONE_CALL_REMIND:
                values.put(KEY_SETTINGS_PHONE_CALL_REMIND, mUserSettings.getPhoneCallRemind());
                break;
            case DATA_SETTING_MMS_REMIND:
                values.put(KEY_SETTINGS_MMS_REMIND, mUserSettings.getMmsRemind());
                break;
            case DATA_SETTING_MUSIC_CONTROL:
                values.put(KEY_SETTINGS_MUSIC_CONTROL, mUserSettings.getMusicControl());
                break;
            case DATA_SETTING_FIND_PHONE:
                values.put(KEY_SETTINGS_FIND_PHONE, mUserSettings.getFindPhone());
                break;
            case DATA_SETTING_ANTI_LOST:
                values.put(KEY_SETTINGS_ANTI_LOST, mUserSettings.getAntiLost());
                break;
            case DATA_SETTING_AUTO_HEARTRATE_TEST:
                values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST, mUserSettings.getAutoHeartRateTest());
                break;
            // All ten reminder columns are written together from one IxdeviaReminder, so the
            // object must hold a non-null reminder; there is no per-app id.
            case DATA_SETTING_REMINDER:
                IxdeviaReminder ixdeviaReminder = mUserSettings.getIxdeviaReminder();
                values.put(KEY_SETTINGS_REMINDER_QQ,ixdeviaReminder.getReminderQq());
                values.put(KEY_SETTINGS_REMINDER_WECHAT,ixdeviaReminder.getReminderWechat());
                values.put(KEY_SETTINGS_REMINDER_EMAIL,ixdeviaReminder.getReminderEmail());
                values.put(KEY_SETTINGS_REMINDER_FACEBOOK,ixdeviaReminder.getReminderFacebook());
                values.put(KEY_SETTINGS_REMINDER_TWITTER,ixdeviaReminder.getReminderTwitter());
                values.put(KEY_SETTINGS_REMINDER_WHATSAPP,ixdeviaReminder.getReminderWhatsapp());
                values.put(KEY_SETTINGS_REMINDER_INSTAGRAM,ixdeviaReminder.getReminder_instagram());
                values.put(KEY_SETTINGS_REMINDER_LINE,ixdeviaReminder.getReminderLine());
                values.put(KEY_SETTINGS_REMINDER_SKYPE,ixdeviaReminder.getReminderSkype());
                values.put(KEY_SETTINGS_REMINDER_WEIBO,ixdeviaReminder.getReminder_weibo());


                break;
            // The log line reads every sedentary field before anything is written, so a null
            // SedentaryReminder throws there.
            case DATA_SETTING_SEDENTARY:
                SedentaryReminder sedentaryReminder = mUserSettings.getSedentaryReminder();
                IxdeviaLog.e("update mSedentaryReminder = "+sedentaryReminder.getSedentaryEnable()+",start = "+sedentaryReminder.getSedentaryStartTime()+",end = "+sedentaryReminder.getSedentaryEndTime()+",long = "+sedentaryReminder.getSedentaryLong());
                values.put(KEY_SETTINGS_SEDENTARY_ENABLE,sedentaryReminder.getSedentaryEnable());
                values.put(KEY_SETTINGS_SEDENTARY_LONG,sedentaryReminder.getSedentaryLong());
                values.put(KEY_SETTINGS_SEDENTARY_START_TIME,sedentaryReminder.getSedentaryStartTime());
                values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());
                break;
            case DATA_SETTING_RAISE_LIGHT:
                values.put(KEY_SETTINGS_RAISE_LIGHT,mUserSettings.getRaisingLight());
                break;
            // Only this single-id overload handles the sync-state id; the array overload has no
            // case for it, so sync state is written here or by insertSetting.
            case DATA_SETTING_SYN_STATE:
                values.put(KEY_SETTINGS_SYN_STATE,mUserSettings.getSettingsSyn());
                break;
            case DATA_SETTING_HEARTRATE_REMINDER:
                values.put(KEY_SETTING_HEARTRATE_REMINDER,mUserSettings.getReminder_heartrate());
                break;
            case DATA_SETTING_SPORT_MAX_HEARTRATE:
                values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,mUserSettings.getSport_max_heartrate());
                break;
            case DATA_SETTING_SPORT_HEARTRATE_STATE:
                values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,mUserSettings.isSport_heartrate_state());
                break;
            case DATA_SETTING_DISPLAY:
                values.put(KEY_SETTING_DISPLAY,mUserSettings.getDisplay());
                break;
            case DATA_SETTING_VIBRATE:
                values.put(KEY_SETTING_VIBRATE,mUserSettings.getVibrate());
                break;
            case DATA_SETTING_PREGNANT:
                values.put(KEY_SETTING_PREGNANT,mUserSettings.getPregnant());
                break;
            case DATA_SETTING_WEIGHT_AIM:
                values.put(KEY_SETTINGS_WEIGHT_AIM,mUserSettings.getWeightAim());
                break;
            case DATA_SETTING_ANTI_TOOL:
                values.put(KEY_SETTING_ANTI_TOOL,mUserSettings.getAnti_tool());
                break;
            case DATA_SETTING_REST_MODE:
                values.put(KEY_SETTING_REST_MODE,mUserSettings.getRest_mode());
                break;
            case DATA_SETTING_HIGH_BRIGHT:
                values.put(KEY_SETTINGS_HIGH_BRIGHT,mUserSettings.isHighBright());
                break;
            case DATA_SETTING_PUSH_DISPLAY:
                values.put(KEY_SETTING_PUSH_DISPLAY,mUserSettings.getPushDisplay());
                break;



        }
        // The row is matched by account; true means the UPDATE changed at least one row.
        return db.update("ixdevia_settings", values, KEY_SETTINGS_USER_ACCOUNT + "=?", new String[]{mUserSettings.getUserAccount()}) > 0;
    }

    /**
     * Collects the columns for every id in the array into one ContentValues and writes them with a
     * single UPDATE, so they change together. A repeated id just puts the same keys again with the
     * same values. Unknown ids add nothing; an empty array or one with only unknown ids leaves
     * values empty, which Android's update rejects with an IllegalArgumentException.
     */
    public boolean updateSettings(int[] ids, UserSettings mUserSettings) {
        String account = mUserSettings.getUserAccount();
        if(!isDeviceExist(account))
            return false;

        ContentValues values = new ContentValues();
        // The ids are applied in array order, but since each id writes its own columns, order does
        // not change the result.
        for (int i = 0; i < ids.length; i++) {
            switch (ids[i]) {
                case DATA_SETTING_ALARMS:// 闹钟
                    List<IxdeviaAlarm> alarms = mUserSettings.getAlarms();
                    values.put(KEY_SETTINGS_ALARMS, alarmsToStringData(alarms));
                    break;
                case DATA_SETTING_DISTANCE_UNIT:
                    values.put(KEY_SETTINGS_DISTANCE_UNIT, mUserSettings.getDistanceUnit());
                    break;
                case DATA_SETTING_WEIGHT_UNIT:
                    values.put(KEY_SETTINGS_WEIGHT_UNIT, mUserSettings.getWeightUnit());
                    break;
                case DATA_SETTING_GOAL_REMIND:
                    values.put(KEY_SETTINGS_GOAL_REMIND, mUserSettings.getGoalRemind());
                    break;
                case DATA_SETTING_GOAL_NUMBER:
                    values.put(KEY_SETTINGS_GOAL_NUMBER, mUserSettings.getGoalNumber());
                    break;
                case DATA_SETTING_PHONE_CALL_REMIND:
                    values.put(KEY_SETTINGS_PHONE_CALL_REMIND, mUserSettings.getPhoneCallRemind());
                    break;
                case DATA_SETTING_MMS_REMIND:
                    values.put(KEY_SETTINGS_MMS_REMIND, mUserSettings.getMmsRemind());
                    break;
                case DATA_SETTING_MUSIC_CONTROL:
                    values.put(KEY_SETTINGS_MUSIC_CONTROL, mUserSettings.getMusicControl());
                    break;
                case DATA_SETTING_FIND_PHONE:
                    values.put(KEY_SETTINGS_FIND_PHONE, mUserSettings.getFindPhone());
                    break;
                case DATA_SETTING_ANTI_LOST:
                    values.put(KEY_SETTINGS_ANTI_LOST, mUserSettings.getAntiLost());
                    break;
                case DATA_SETTING_AUTO_HEARTRATE_TEST:
                    values.put(KEY_SETTINGS_AUTO_HEARTRATE_TEST, mUserSettings.getAutoHeartRateTest());
                    break;
                case DATA_SETTING_REMINDER:
                    // As in the single-id form, a null reminder throws here; overWriteInsert fills
                    // a default before calling this.
                    IxdeviaReminder ixdeviaReminder = mUserSettings.getIxdeviaReminder();
                    values.put(KEY_SETTINGS_REMINDER_QQ,ixdeviaReminder.getReminderQq());
                    values.put(KEY_SETTINGS_REMINDER_WECHAT,ixdeviaReminder.getReminderWechat());
                    values.put(KEY_SETTINGS_REMINDER_EMAIL,ixdeviaReminder.getReminderEmail());
                    values.put(KEY_SETTINGS_REMINDER_FACEBOOK,ixdeviaReminder.getReminderFacebook());
                    values.put(KEY_SETTINGS_REMINDER_TWITTER,ixdeviaReminder.getReminderTwitter());
                    values.put(KEY_SETTINGS_REMINDER_WHATSAPP,ixdeviaReminder.getReminderWhatsapp());
                    values.put(KEY_SETTINGS_REMINDER_INSTAGRAM,ixdeviaReminder.getReminder_instagram());
                    values.put(KEY_SETTINGS_REMINDER_LINE,ixdeviaReminder.getReminderLine());
                    values.put(KEY_SETTINGS_REMINDER_SKYPE,ixdeviaReminder.getReminderSkype());
                    values.put(KEY_SETTINGS_REMINDER_WEIBO,ixdeviaReminder.getReminder_weibo());


                    break;
                case DATA_SETTING_SEDENTARY:
                    // A null sedentary reminder throws at getSedentaryEnable(); overWriteInsert
                    // prevents that by storing a default first.
                    SedentaryReminder sedentaryReminder = mUserSettings.getSedentaryReminder();
                    values.put(KEY_SETTINGS_SEDENTARY_ENABLE,sedentaryReminder.getSedentaryEnable());
                    values.put(KEY_SETTINGS_SEDENTARY_LONG,sedentaryReminder.getSedentaryLong());
                    values.put(KEY_SETTINGS_SEDENTARY_START_TIME,sedentaryReminder.getSedentaryStartTime());
                    values.put(KEY_SETTINGS_SEDENTARY_END_TIME,sedentaryReminder.getSedentaryEndTime());
                    break;
                case DATA_SETTING_RAISE_LIGHT:
                    values.put(KEY_SETTINGS_RAISE_LIGHT,mUserSettings.getRaisingLight());
                    break;
                // There is no case for the sync-state id in this switch, so passing it here writes
                // nothing for that column.
                case DATA_SETTING_HEARTRATE_REMINDER:
                    values.put(KEY_SETTING_HEARTRATE_REMINDER,mUserSettings.getReminder_heartrate());
                    break;
                case DATA_SETTING_SPORT_MAX_HEARTRATE:
                    values.put(KEY_SETTING_SPORT_MAX_HEARTRATE,mUserSettings.getSport_max_heartrate());
                    break;
                case DATA_SETTING_SPORT_HEARTRATE_STATE:
                    values.put(KEY_SETTING_SPORT_HEARTRATE_STATE,mUserSettings.isSport_heartrate_state());
                    break;
                case DATA_SETTING_DISPLAY:
                    values.put(KEY_SETTING_DISPLAY,mUserSettings.getDisplay());
                    break;
                case DATA_SETTING_VIBRATE:
                    values.put(KEY_SETTING_VIBRATE,mUserSettings.getVibrate());
                    break;
                case DATA_SETTING_PREGNANT:
                    values.put(KEY_SETTING_PREGNANT,mUserSettings.getPregnant());
                    break;
                case DATA_SETTING_WEIGHT_AIM:
                    values.put(KEY_SETTINGS_WEIGHT_AIM,mUserSettings.getWeightAim());
                    break;
                case DATA_SETTING_ANTI_TOOL:
                    values.put(KEY_SETTING_ANTI_TOOL,mUserSettings.getAnti_tool());
                    break;
                case DATA_SETTING_REST_MODE:
                    values.put(KEY_SETTING_REST_MODE,mUserSettings.getRest_mode());
                    break;
                case DATA_SETTING_HIGH_BRIGHT:
                    values.put(KEY_SETTINGS_HIGH_BRIGHT,mUserSettings.isHighBright());
                    break;
                case DATA_SETTING_PUSH_DISPLAY:
                    values.put(KEY_SETTING_PUSH_DISPLAY,mUserSettings.getPushDisplay());
                    break;






            }
        }

        // One UPDATE for all collected columns; true when the account's row was updated.
        return db.update("ixdevia_settings", values, KEY_SETTINGS_USER_ACCOUNT + "=?", new String[]{mUserSettings.getUserAccount()}) > 0;
    }

    /**
     * Returns null for a null account or when no row exists. Otherwise it runs a second query and
     * builds the object from the first matching row only.
     */
    public UserSettings getUserSettings(String account) {
        if(!isDeviceExist(account))
            return null;

        UserSettings settings = null;
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_settings where " + KEY_SETTINGS_USER_ACCOUNT + " = ?", new String[]{account});
        // moveToFirst is false only when the row vanished between the existence check and this
        // query, in which case settings stays null.
        if (cursor.moveToFirst()) {
            settings = new UserSettings(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_USER_ACCOUNT)));

            // The stored alarm string must not be null, since alarmsStringToAlarms calls split on
            // it; both insert paths write an encoded string, an empty one for an empty list.
            settings.setAlarms(alarmsStringToAlarms(cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_ALARMS)))); // 闹钟
            settings.setDistanceUnit(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_DISTANCE_UNIT)));
            settings.setWeightUnit(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_WEIGHT_UNIT)));

            // Flags are decoded as equal to 1, so 0 and any other stored value read back as false.
            settings.setGoalRemind(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_GOAL_REMIND)) == 1);
            settings.setGoalNumber(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_GOAL_NUMBER)));
            settings.setWeightAim(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_WEIGHT_AIM)));
            settings.setPhoneCallRemind(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_PHONE_CALL_REMIND)) == 1);
            settings.setMmsRemind(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_MMS_REMIND)) == 1);
            settings.setMusicControl(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_MUSIC_CONTROL)) == 1);
            settings.setFindPhone(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_FIND_PHONE)) == 1);
            // High bright is read as a raw int rather than compared with 1, and the same holds for
            // raising light, heart-rate reminder, sport max heart rate, display, vibrate, pregnant
            // and push display below.
            settings.setHighBright(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_HIGH_BRIGHT)));
            settings.setAntiLost(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_ANTI_LOST)) == 1);

            settings.setAutoHeartRateTest(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_AUTO_HEARTRATE_TEST)) == 1);

            // The ten reminder flags are read in the same order the IxdeviaReminder constructor
            // takes them below: QQ, WeChat, email, Facebook, Twitter, WhatsApp, Instagram, Line,
            // Skype, Weibo.
            boolean reminderQq = (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_QQ)) ==1);

            boolean reminderWechat = (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_WECHAT))==1);

            boolean reminderEmail= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_EMAIL))==1);

            boolean reminderFb= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_FACEBOOK))==1);

            boolean reminderTwitter= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_TWITTER))==1);

            boolean reminderWhatsapp= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_WHATSAPP))==1);

            boolean reminderInstagram= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_INSTAGRAM))==1);

            boolean reminderLine= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_LINE))==1);

            boolean reminderSkype= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_SKYPE))==1);

            boolean reminderWeibo= (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_REMINDER_WEIBO))==1);

            IxdeviaReminder ixdeviaReminder = new IxdeviaReminder(reminderQq,reminderWechat,reminderEmail,reminderFb,reminderTwitter,reminderWhatsapp,reminderInstagram,reminderLine,reminderSkype,reminderWeibo);
            settings.setIxdeviaReminder(ixdeviaReminder);

            // The sedentary reminder is rebuilt from its four columns in the constructor order
            // used for the defaults: enable, length, start time, end time.
            boolean sedentaryEnable = (cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_ENABLE)) == 1);
            int sedentaryLong = cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_LONG));
            String startTime = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_START_TIME));
            String endTime = cursor.getString(cursor.getColumnIndex(KEY_SETTINGS_SEDENTARY_END_TIME));
            SedentaryReminder sedentaryReminder = new SedentaryReminder(sedentaryEnable,sedentaryLong,startTime,endTime);
            settings.setSedentaryReminder(sedentaryReminder);

            settings.setRaisingLight(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_RAISE_LIGHT)));

            // Sync state and sport heart-rate state are decoded as 1/0 flags.
            settings.setSettingsSyn(cursor.getInt(cursor.getColumnIndex(KEY_SETTINGS_SYN_STATE))==1);

            settings.setReminder_heartrate(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_HEARTRATE_REMINDER)));
            settings.setSport_max_heartrate(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_SPORT_MAX_HEARTRATE)));
            settings.setSport_heartrate_state((cursor.getInt(cursor.getColumnIndex(KEY_SETTING_SPORT_HEARTRATE_STATE))==1));
            settings.setDisplay(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_DISPLAY)));
            settings.setVibrate(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_VIBRATE)));

            settings.setPregnant(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_PREGNANT)));
            // Anti tool and rest mode are read as strings, unlike the other settings in this
            // block.
            settings.setAnti_tool(cursor.getString(cursor.getColumnIndex(KEY_SETTING_ANTI_TOOL)));
            settings.setRest_mode(cursor.getString(cursor.getColumnIndex(KEY_SETTING_REST_MODE)));
            settings.setPushDisplay(cursor.getInt(cursor.getColumnIndex(KEY_SETTING_PUSH_DISPLAY)));



        }
        // The cursor is closed on both paths, whether or not a row was read.
        cursor.close();
        return settings;
    }

    /**
     * Each alarm is written as four comma-separated fields: "1", "00", the seven-character cycle
     * with the enable flag appended as an eighth character, and the time. For example,
     * IxdeviaAlarm(false, "1111111", "0800") becomes "1,00,11111110,0800". Entries are joined with
     * ";" and have no trailing separator. An empty list gives "", and a null list throws a
     * NullPointerException at alarms.size().
     */
    public static String alarmsToStringData(List<IxdeviaAlarm> alarms) {
        // Starts empty, so an empty list returns "" and the stored column is an empty string.
        String str = "";
        for (int i = 0; i < alarms.size(); i++) {
            // The enable flag becomes the digit 1 or 0 appended directly after the cycle string,
            // with no comma between them.
            int isOpen = alarms.get(i).getEnable() ? 1 : 0;
            String alarmStr = "1,00," + alarms.get(i).getCycleTime() + isOpen + "," + alarms.get(i).getAlarmTime();
            // The separator is added to every entry except the last, so two alarms give "a;b" with
            // no trailing ";".
            if (i != alarms.size() - 1) {
                alarmStr += ";";
            }

            // Entries are appended in list order, so alarmsStringToAlarms returns them in the same
            // order.
            str += alarmStr;
        }
        return str;
    }

    /**
     * 格式：序号（1），绑定（00），周期时间（1111111）紧跟是否开启（1），时间（0800）;
     * 多个闹钟之间以“;”分隔
     * <p>
     * 解析时忽略序号与绑定字段
     */
    public static List<IxdeviaAlarm> alarmsStringToAlarms(String datas) {
        // A new list is always returned, never null, even when no entry parses.
        List<IxdeviaAlarm> alarms = new ArrayList<>();
        // For an empty string split returns one empty element; that element splits into one field
        // and fails the four-field check, so "" decodes to an empty list.
        String[] datas2 = datas.split(";");
        for (String data : datas2) {
            String[] strs = data.split(",");
            String str = "";
            for (int i = 0; i < strs.length; i++) {
                str += strs[i] + ",";
            }
            // Only entries with exactly four comma-separated fields are used; any other entry is
            // skipped without an error.
            if (strs.length == 4) {
                String time = strs[2];
                char[] times = time.toCharArray();
                // The third field needs at least eight characters: the first seven are the cycle
                // and the eighth is the enable flag. For "11111110" the cycle is "1111111" and the
                // flag is "0"; characters after the eighth are ignored, and shorter fields drop
                // the entry.
                if (times.length > 7) {
                    String cycleTime = time.substring(0, 7);
                    // The alarm is enabled only when the eighth character is '1'; any other
                    // character reads as disabled.
                    boolean isOpen = ("" + times[7] + "").contains("1");

                    // The fourth field is used as the alarm time unchanged, so
                    // "1,00,01111101,0730" gives an enabled alarm with cycle "0111110" and time
                    // "0730"; the first two fields are not used.
                    alarms.add(new IxdeviaAlarm(isOpen, cycleTime, strs[3]));
                }
            }

        }
        return alarms;
    }
}
