/*
 * Defines the local SQLite schema for a fitness app's sports, sleep, heart-rate, blood, location,
 * body-scale, user and settings data, and hands out one shared SQLiteOpenHelper for it. Callers
 * may change the file name with setApplicationDB before the first getInstance call, because the
 * first instance fixes the name for the rest of the process. SQLiteOpenHelper calls onCreate to
 * build every table and index on a new file. It calls onUpgrade when the stored version is below
 * BaseVersion, and onUpgrade drops everything and rebuilds through onCreate. The public table-name
 * constants build the create, drop and index statements alike.
 */
package ixdevia.databaselib.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * File name read by the one-argument constructor when a helper is built, so changing it after
     * getInstance has created the singleton does not affect that instance.
     */
    private static String DB_NAME = "ixdevia_sports.db";
    /**
     * Sets the file name to the given prefix plus "_sports.db" and logs the result. For example,
     * "demo" gives "demo_sports.db", and a null prefix gives "null_sports.db" through string
     * concatenation. It only takes effect if called before the first getInstance.
     */
    public static void setApplicationDB(String app_name) {
        DB_NAME = app_name + "_sports.db";
        IxdeviaLog.e("setApplicationDB app_name = " + DB_NAME);
    }

    /**
     * Each index name is one of these table names plus "_INDEX", so renaming a constant renames
     * both the table and its index in onCreate and onUpgrade together.
     */
    public static final String USER_TB_NAME = "ixdevia_users";
    public static final String SETTINGS_TB_NAME = "ixdevia_settings";
    public static final String SPORTS_TB_NAME = "ixdevia_sports";
    public static final String SPORTS_CHIPS_TB_NAME = "ixdevia_sports_chips";
    public static final String HEART_RATE_TB_NAME = "ixdevia_heart_rate";
    public static final String BLOOD_TB_NAME = "ixdevia_blood";
    public static final String SLEEP_CHIPS_TB_NAME = "ixdevia_sleep_chips";
    public static final String SLEEP_TB_NAME = "ixdevia_sleep";
    public static final String VERSION_TB_NAME = "ixdevia_device_version";
    public static final String SLEEP_DETAIL_NAME = "ixdevia_sleep_detail";
    public static final String LOCATION_TB_NAME = "ixdevia_location";
    public static final String SPECIAL_SPORTS_TB_NAME = "ixdevia_special_sports";
    public static final String HISTORY_SPORTS_TB_NAME = "ixdevia_history_sports";
    public static final String BODY_DATA_TB_NAME = "ixdevia_body_data";
    public static final String SCALE_DATA_SELECTED_TB_NAME = "ixdevia_scale_data_select";
    public static final String WEIGHT_USER_TB_NAME = "ixdevia_weight_user";
    /**
     * Schema version handed to SQLiteOpenHelper. When the file on disk records a lower number,
     * opening it runs onUpgrade, which here discards all stored rows, so raising this value wipes
     * existing data.
     */
    public static final int BaseVersion = 24 ;
    /**
     * Lets the caller pick the file name, cursor factory and version directly, bypassing DB_NAME
     * and BaseVersion, while the same onCreate and onUpgrade still apply.
     */
    public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    /**
     * Uses whatever DB_NAME holds at this moment together with BaseVersion.
     */
    public SQLiteHelper(Context context) {
        this(context, DB_NAME, null, BaseVersion);
    }
    /**
     * Marked volatile so a thread that reads a non-null reference outside the lock also sees a
     * fully constructed helper.
     */
    private static volatile SQLiteHelper Instance;
    /**
     * Uses double-checked locking: the unlocked test keeps later calls lock-free, and the second
     * test inside the lock stops two threads that both saw null from building two helpers. Only
     * the first caller's context reaches the helper, and contexts passed on later calls are
     * ignored.
     */
    public static SQLiteHelper getInstance(Context context){
        if(Instance==null){
            synchronized (SQLiteHelper.class){
                if(Instance==null)
                    Instance=new SQLiteHelper(context);
            }
        }
        return Instance;
    }
    /**
     * Called by SQLiteOpenHelper when the file has no schema yet, and by onUpgrade after its
     * drops. In SQLite, id INTEGER PRIMARY KEY aliases the rowid, so an insert that omits id gets
     * the next row number. No statement uses IF NOT EXISTS, so running this while any of these
     * tables or indexes still exist throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Distance, calorie, pace and speed are FLOAT columns, while times, steps and the average
        // heart rate are INTEGER.
        final String CreateSpecialSportsDBSql = "CREATE TABLE "+SPECIAL_SPORTS_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT," +
                "special_sports_start INTEGER,special_sports_end INTEGER,special_sports_steps INTEGER,special_sports_distance FLOAT,special_sports_calorie FLOAT," +
                "special_sports_pace FLOAT,special_sports_speed FLOAT,special_sports_syn INTEGER,special_sports_day INTEGER,special_sports_type INTEGER," +
                "special_sports_heartRate_avg INTEGER);";
        final String CreateNewLoactionsDBSql = "CREATE TABLE "+LOCATION_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,points_time INTEGER,points_x FLOAT,points_y FLOAT,points_speed FLOAT,points_direct FLOAT,points_record_syn INTEGER,points_record_mode INTEGER);";
        final String CreateDeviceVersionDBSql = "CREATE TABLE "+VERSION_TB_NAME+" (id INTEGER PRIMARY KEY, version_manuf_code INTEGER,version_code INTEGER,version_store_path TEXT,version_description_gtype TEXT,version_description_cn TEXT,version_description_en TEXT);";
        final String CreateSleepDBSql= "CREATE TABLE "+SLEEP_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,sleep_day INTEGER," +
                "sleep_data_cloud_sync INTEGER,user_deep_sleep_long INTEGER,user_light_sleep_long INTEGER,user_wake_up_long INTEGER,user_sleep_long INTEGER);";
        final String CreateSleepChipDBSql = "CREATE TABLE "+SLEEP_CHIPS_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT," +
                "sleep_chips_time INTEGER,sleep_chips_type INTEGER,sleep_chips_value INTEGER);";
        final String CreateSportsChipsDBSql = "CREATE TABLE "+SPORTS_CHIPS_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT," +
                "sports_chips_start_time INTEGER,sports_chips_day INTEGER,sports_chips_long INTEGER," +
                "sports_chips_type INTEGER,sports_chips_steps INTEGER);";
        // Each row points at a ixdevia_sleep row through sleep_detail_sleep_id. This is the only
        // table here without user_account, so per-user lookups go through the sleep row.
        final String CreateDetailSleepDBSql="CREATE TABLE "+SLEEP_DETAIL_NAME+" (id INTEGER PRIMARY KEY," +
                                             "sleep_detail_start_time INTEGER," +
                                             "sleep_detail_end_time INTEGER," +
                                             "sleep_detail_state_code INTEGER," +
                                             "sleep_detail_sleep_id INTEGER," +
                                             "FOREIGN KEY (sleep_detail_sleep_id) REFERENCES ixdevia_sleep(id))";
        // Blood oxygen is stored in the heart-rate row rather than in the separate blood table
        // below.
        final String CreateHeartRateDBSql = "CREATE TABLE "+HEART_RATE_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,heart_rate_time INTEGER,blood_oxygen INTEGER,heart_rate_type INTEGER,heart_rate_day INTEGER,heart_rate_data_cloud_sync INTEGER,heart_rate INTEGER);";
        final String CreateBloodDBSql = "CREATE TABLE "+BLOOD_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,blood_time INTEGER,blood_type INTEGER,blood_day INTEGER,blood_data_cloud_sync INTEGER,dbp INTEGER,sbp INTEGER);";
        final String CreateSportsDBSql = "CREATE TABLE "+SPORTS_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,sports_data_start_time INTEGER,sports_data_end_time INTEGER," +
                "sports_data_day INTEGER,sports_data_long INTEGER,sports_data_steps INTEGER,sports_data_cloud_sync INTEGER,sports_data_attributes INTEGER);";
        // Unlike the other per-user tables, the account column here is named
        // settings_user_account. Alarms, the anti-tool, rest mode and the sedentary start and end
        // times are TEXT, so their encoding is defined by the code that reads and writes them.
        final String CreateSettingsDBSql = "CREATE TABLE "+SETTINGS_TB_NAME+" (id INTEGER PRIMARY KEY, settings_user_account TEXT,settings_alarms TEXT," +
                "settings_distance_unit INTEGER,settings_weight_unit INTEGER,settings_goal_remind INTEGER,settings_goal_number INTEGER,settings_weight_aim INTEGER," +
                "settings_phone_call INTEGER,settings_mms_remind INTEGER,settings_music_control INTEGER,settings_find_phone INTEGER,settings_high_bright INTEGER," +
                "settings_anti_lost INTEGER,settings_auto_heartRate_test INTEGER,settings_heartRate_reminder INTEGER,settings_reminder_qq INTEGER," +
                "settings_reminder_wechat INTEGER,settings_reminder_email INTEGER,settings_reminder_facebook INTEGER,settings_reminder_twitter INTEGER," +
                "settings_reminder_whatsapp INTEGER,settings_reminder_instagram INTEGER,settings_reminder_line INTEGER,settings_reminder_skype INTEGER," +
                "settings_reminder_weibo INTEGER,settings_sedentary_enable INTEGER,settings_sedentary_long INTEGER,settings_syn_state INTEGER,settings_sport_max_heartrate INTEGER," +
                "settings_sport_heartrate_state INTEGER,settings_vibrate INTEGER,settings_display INTEGER,settings_pregnant INTEGER,"+
                "settings_anti_tool TEXT,settings_rest_mode TEXT,settings_push_display INTEGER,settings_sedentary_start_time TEXT," +
                "settings_sedentary_end_time TEXT,settings_raising_light INTEGER);";
        final String CreateUserDBSql = "CREATE TABLE "+USER_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,user_login INTEGER," +
                "user_syn INTEGER,user_first_name TEXT,user_family_name TEXT,user_sex INTEGER,user_birthday TEXT,user_height INTEGER," +
                "user_weight INTEGER,user_bust INTEGER,user_waist INTEGER,user_hip INTEGER,user_portrait TEXT," +
                "user_bind_scale_address TEXT,user_bind_scale_name TEXT,user_bind_scale_type INTEGER,user_Bind_Device_device_address TEXT," +
                "user_Bind_Device_device_name TEXT,user_Bind_Device_device_version TEXT);";
        // The run and walk duration and step columns are FLOAT, while the aerobic and total
        // columns are INTEGER.
        final String CreateHistorySportsDBSql="CREATE TABLE "+HISTORY_SPORTS_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,sports_data_day INTEGER," +
                "aerobic_sports_long INTEGER,aerobic_sports_steps INTEGER,run_sports_data_long FLOAT,run_sports_data_steps FLOAT,walk_sports_data_long FLOAT," +
                "walk_sports_data_steps FLOAT,total_sports_data_long INTEGER,total_sports_data_steps INTEGER,sports_history_data_cloud_sync INTEGER);";
        final String CreateBodyDataDBSql="CREATE TABLE "+BODY_DATA_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,user_nike_name TEXT,body_data_time INTEGER," +
                "body_data_day INTEGER,body_data_weight FLOAT,body_data_impedance INTEGER," +
                "body_data_bmi FLOAT,body_data_body_fat FLOAT,body_data_muscle FLOAT,body_data_water_percent FLOAT,body_data_ht_bone FLOAT," +
                "body_data_ht_vfal INTEGER,body_data_bmr INTEGER,body_data_sync INTEGER);";
        final String CreateScaleDataDBSql="CREATE TABLE "+SCALE_DATA_SELECTED_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,scale_data_time INTEGER," +
                                         "key_scale_type INTEGER,scale_data_weight FLOAT,scale_data_impedance FLOAT,scale_data_selected INTEGER);";
        final String CreateWeightDBSql="CREATE TABLE "+WEIGHT_USER_TB_NAME+" (id INTEGER PRIMARY KEY, user_account TEXT,user_nike_name TEXT," +
                                        "user_birthday TEXT,user_portrait TEXT,user_sex INTEGER,user_height INTEGER," +
                                        "user_weight INTEGER,user_weight_aim INTEGER,user_age INTEGER,user_delete INTEGER,user_syn INTEGER);";
        // Each composite index leads with user_account and then a time or day column, so it suits
        // lookups by account or by account plus a time range. The settings, users, chips, blood,
        // version, scale and weight tables get no index here.
        final String CreateSportsIndexSql = "CREATE INDEX "+SPORTS_TB_NAME+"_INDEX ON "+SPORTS_TB_NAME+" ( user_account,sports_data_end_time,sports_data_attributes );";
        final String CreateHeartRateIndexSql = "CREATE INDEX "+HEART_RATE_TB_NAME+"_INDEX ON "+HEART_RATE_TB_NAME+" ( user_account,heart_rate_time );";
        final String CreateBodyDataIndexSql = "CREATE INDEX "+BODY_DATA_TB_NAME+"_INDEX ON "+BODY_DATA_TB_NAME+" ( user_account,body_data_time,user_nike_name );";
        final String CreateLocationsIndexSql = "CREATE INDEX "+LOCATION_TB_NAME+"_INDEX ON "+LOCATION_TB_NAME+" ( user_account,points_time );";
        final String CreateSleepDataSql = "CREATE INDEX "+SLEEP_TB_NAME+"_INDEX ON "+SLEEP_TB_NAME+" ( user_account,sleep_day );";
        final String CreateSpecialSportsIndexSql = "CREATE INDEX "+SPECIAL_SPORTS_TB_NAME+"_INDEX ON "+SPECIAL_SPORTS_TB_NAME+" ( user_account,special_sports_start );";
        final String CreateHistorySportsIndexSql = "CREATE INDEX "+HISTORY_SPORTS_TB_NAME+"_INDEX ON "+HISTORY_SPORTS_TB_NAME+" ( user_account,sports_data_day );";
        // Tables are created before the indexes, because CREATE INDEX fails on a table that does
        // not exist yet; ixdevia_sleep is also created ahead of the detail table that references
        // it.
        db.execSQL(CreateSpecialSportsDBSql);
        db.execSQL(CreateNewLoactionsDBSql);
        db.execSQL(CreateDeviceVersionDBSql);
        db.execSQL(CreateSleepDBSql);
        db.execSQL(CreateSleepChipDBSql);
        db.execSQL(CreateSportsChipsDBSql);
        db.execSQL(CreateDetailSleepDBSql);
        db.execSQL(CreateHeartRateDBSql);
        db.execSQL(CreateBloodDBSql);
        db.execSQL(CreateSportsDBSql);
        db.execSQL(CreateSettingsDBSql);
        db.execSQL(CreateUserDBSql);
        db.execSQL(CreateHistorySportsDBSql);
        db.execSQL(CreateBodyDataDBSql);
        db.execSQL(CreateScaleDataDBSql);
        db.execSQL(CreateWeightDBSql);
        db.execSQL(CreateSportsIndexSql);
        db.execSQL(CreateHeartRateIndexSql);
        db.execSQL(CreateBodyDataIndexSql);
        db.execSQL(CreateLocationsIndexSql);
        db.execSQL(CreateSleepDataSql);
        db.execSQL(CreateSpecialSportsIndexSql);
        db.execSQL(CreateHistorySportsIndexSql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The switch has only a default branch, so every old version takes the same path: all
        // sixteen tables and seven indexes are dropped and then rebuilt empty, and no row survives
        // an upgrade.
        switch (oldVersion) {
            default:
                db.execSQL("DROP TABLE IF EXISTS " + USER_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SPORTS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SPORTS_CHIPS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + HEART_RATE_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + BLOOD_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SLEEP_CHIPS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SLEEP_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SLEEP_DETAIL_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + VERSION_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + LOCATION_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SPECIAL_SPORTS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + HISTORY_SPORTS_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + BODY_DATA_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + SCALE_DATA_SELECTED_TB_NAME);
                db.execSQL("DROP TABLE IF EXISTS " + WEIGHT_USER_TB_NAME);
                // Dropping a table in SQLite also drops its indexes, so these statements usually
                // find nothing left, and IF EXISTS keeps them from failing.
                db.execSQL("DROP INDEX IF EXISTS " + SPORTS_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + HEART_RATE_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + BODY_DATA_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + LOCATION_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + SLEEP_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + SPECIAL_SPORTS_TB_NAME + "_INDEX");
                db.execSQL("DROP INDEX IF EXISTS " + HISTORY_SPORTS_TB_NAME + "_INDEX");
                break;
        }
        // The rebuild must follow the drops, because onCreate uses plain CREATE TABLE and would
        // throw on any table left in place.
        onCreate(db);
    }
    /**
     * Builds an ALTER TABLE on the users table only and inserts the three arguments verbatim. For
     * example, ("user_bust", "user_chest", "INTEGER") yields "ALTER TABLE ixdevia_users CHANGE
     * user_bust user_chest INTEGER".
     */
    public void updateColumn(SQLiteDatabase db, String oldColumn, String newColumn, String typeColumn) {
        try {
            db.execSQL("ALTER TABLE " + USER_TB_NAME + " CHANGE " + oldColumn + " " + newColumn + " " + typeColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
