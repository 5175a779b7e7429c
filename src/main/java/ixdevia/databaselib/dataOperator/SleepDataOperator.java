/*
 * Stores one sleep summary per user account and day in table ixdevia_sleep and its timed segments
 * in ixdevia_sleep_detail, linked by the summary's id held in each segment row. Writes go through
 * insertSleep or insertBatch: each checks for a row with the same account and day, then either
 * updates that row or inserts a new one, and both paths rewrite the segment rows afterwards. An
 * update is refused when the stored total sleep length is longer than the new one. Reads rebuild
 * DataSleep objects from a summary row plus a second query for its segments, and derive the time
 * range from those segments. Every method works on one writable database opened in the
 * constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleep;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SleepContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠数据操作类
 */
public class SleepDataOperator {

    /** 用户账户 */
    public static final String KEY_USER_ACCOUNT    = "user_account";
    /** 睡眠日期 */
    public static final String KEY_SLEEP_DAY       = "sleep_day";
    /** 睡眠数据是否云同步 */
    public static final String KEY_SLEEP_CLOUD_SYNC = "sleep_data_cloud_sync";
    /** 深睡时长 */
    public static final String KEY_DEEP_SLEEP_LONG = "user_deep_sleep_long";
    /** 浅睡时长 */
    public static final String KEY_LIGHT_SLEEP_LONG = "user_light_sleep_long";
    /** 清醒时长 */
    public static final String KEY_WAKE_UP_LONG     = "user_wake_up_long";
    /** 睡眠时长 */
    public static final String KEY_SLEEP_LONG      = "user_sleep_long";

    /** 详细睡眠表：分段开始时间 */
    public static final String KEY_SLEEP_DETAIL_START_TIME  = "sleep_detail_start_time";
    /** 详细睡眠表：分段结束时间 */
    public static final String KEY_SLEEP_DETAIL_END_TIME    = "sleep_detail_end_time";
    /** 详细睡眠表：分段状态码 */
    public static final String KEY_SLEEP_DETAIL_STATE_CODE  = "sleep_detail_state_code";
    /** 详细睡眠表记录相应的睡眠ID */
    public static final String KEY_SLEEP_DETAIL_SLEEP_ID  = "sleep_detail_sleep_id";

    private Context mContext;

    private SQLiteHelper dbHelper;

    private SQLiteDatabase db;

    private Cursor cursor;

    /**
     * Takes the shared SQLiteHelper instance and opens the writable database once, so every later
     * call reuses the same db handle.
     */
    public SleepDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Writes all entries inside one transaction, choosing update or insert per entry as
     * insertSleep does but without its null check. The boolean results of the per-entry writes are
     * ignored, so an entry that returns false is still committed with the rest.
     */
    public void insertBatch(List<DataSleep> sleeps){
        IxdeviaLog.e("----》开始插入时间：" + System.currentTimeMillis());

        // Wrapping the loop in one transaction makes the whole list commit together instead of
        // once per statement.
        db.beginTransaction();
        try {
            for (DataSleep sleep : sleeps) {
                if (isSleepExist(sleep)) {
                    updateSleepInfo(sleep);
                } else {
                    insertSleepData(sleep);
                }
            }

            // Reached only when no entry threw. If any entry throws, this call is skipped, so
            // endTransaction rolls back every entry in the list, including those written before
            // the failure.
            db.setTransactionSuccessful();
        } catch (Exception e){
            IxdeviaLog.e("----》出现错误：" + e.getMessage());
        } finally {
            db.endTransaction();
        }

        IxdeviaLog.e("----》结束插入时间：" + System.currentTimeMillis());
    }

    /**
     * 储存睡眠数据（可覆盖）。
     *
     * @param mUserInfo 睡眠数据信息实体
     * @return 插入是否成功
     */
    public boolean insertSleep(DataSleep mUserInfo){
        if (mUserInfo == null){
            IxdeviaLog.e("insertSleep mUserInfo = " + mUserInfo);
            return false;
        }
        // Existence is judged by account plus day only, so a second record for the same day
        // replaces the first instead of adding a row.
        if (isSleepExist(mUserInfo)){
            return updateSleepInfo(mUserInfo);
        } else {
            return insertSleepData(mUserInfo);
        }
    }

    /**
     * 判断当前日期的睡眠数据是否存在
     *
     * @param mSleepInfo 睡眠数据信息实体
     */
    private boolean isSleepExist(DataSleep mSleepInfo) {
        boolean isExist = false;

        // The day comes from DataTime.getDay() on the record's time and is bound as text; a
        // positive row count means a summary already exists.
        Cursor cursor = db.rawQuery("select * from ixdevia_sleep" +
                        " where " + KEY_USER_ACCOUNT +" =? and " + KEY_SLEEP_DAY + " =? ",
                new String[]{mSleepInfo.getUserAccount(), mSleepInfo.getTime().getDay()+""});

        if(cursor.getCount() > 0){
            isExist = true;
        }
        cursor.close();

        return isExist;
    }

    /**
     * 删除用户指定日期的睡眠数据
     *
     * @param userAccount 账户
     * @param time 表明日期
     * @return 是否删除成功
     */
    public boolean deleteSleep(String userAccount, Date time) {
        boolean result = false;

        // The Date is reduced to the same day key that the writes store in sleep_day, so any time
        // within that day matches.
        long day = DataTime.getDayFromDate(time);

        // Returns true only when at least one summary row was removed.
        int delete = db.delete("ixdevia_sleep", KEY_USER_ACCOUNT + "=? and "
                + KEY_SLEEP_DAY + "=?", new String[]{userAccount, day+""});

        if (delete > 0){
            result = true;
        }

        return result;
    }

    /**
     * 删除用户的所有睡眠数据
     *
     * @param userAccount 用户账号
     * @return 是否删除成功
     */
    public boolean deleteUserSleep(String userAccount) {
        boolean result = false;

        if (userAccount == null) {
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return result;
        }

        // Removes every summary row for the account; with no matching rows delete returns 0 and
        // the method returns false.
        int delete = db.delete("ixdevia_sleep", KEY_USER_ACCOUNT + "=?",
                new String[]{userAccount});

        if (delete > 0){
            result = true;
        }

        return result;
    }

    /**
     * 更新睡眠数据的内容.
     *
     * @param sleep 睡眠信息实体
     * @return 是否更新成功
     */
    public boolean updateSleepInfo(DataSleep sleep) {
        boolean initResult = false;

        // Looks up the stored summary through getSleep, using the day of the new record's end
        // time.
        DataSleep lastSleep = getSleep(sleep.getUserAccount(),sleep.getTime().getEndTime());
        int savedSleepLong = lastSleep == null ? 0 : lastSleep.getSleepLong();
        int currentSleepLong = sleep.getSleepLong();

        // Example: stored length 420, new 400 gives 420 > 400, so nothing is written and false is
        // returned. With an equal 420, or no stored row (treated as 0), the update goes ahead.
        if(savedSleepLong > currentSleepLong){
            return false;
        }

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, sleep.getTime().getDay());
        values.put(KEY_SLEEP_CLOUD_SYNC, sleep.getIsSleepSyncServer()? 1 : 0);
        values.put(KEY_DEEP_SLEEP_LONG, sleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG, sleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG, sleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG, sleep.getSleepLong());

        // Overwrites every summary column of the row matching account and day; initResult reflects
        // whether any row changed.
        int result = db.update("ixdevia_sleep", values,
                KEY_USER_ACCOUNT + "=? and " + KEY_SLEEP_DAY + "=?",
                new String[]{sleep.getUserAccount(), sleep.getTime().getDay()+""});
        if (result > 0){
            initResult = true;
        }

        // The id is found by matching every column just written, so the lookup depends on the
        // update above having stored these exact values.
        int sleepId = getDataSleepId(sleep);
        if (sleepId < 0){
            return false;
        }

        // The result is true only when both the summary update and the segment rewrite succeed.
        boolean updateResult = updateSleepDetail(sleep.getSleepContent().getDetailList(), sleepId);

        return initResult && updateResult;
    }

    /**
     * 查找与睡眠实体所有字段都一致的记录ID，找不到时返回 -1
     */
    private int getDataSleepId(DataSleep sleep){
        // Matches on all seven stored columns, with the boolean sync flag compared as 1 or 0 the
        // same way it is written.
        Cursor cursor = db.rawQuery("select id from ixdevia_sleep"
                        + " where " + KEY_USER_ACCOUNT + "=? "
                        + "and " + KEY_SLEEP_DAY + "=? "
                        + "and " + KEY_SLEEP_CLOUD_SYNC + "=? "
                        + "and " + KEY_DEEP_SLEEP_LONG + "=? "
                        + "and " + KEY_LIGHT_SLEEP_LONG + "=? "
                        + "and " + KEY_WAKE_UP_LONG + "=? "
                        + "and " + KEY_SLEEP_LONG + "=?"
                , new String[]{sleep.getUserAccount()
                , String.valueOf(sleep.getTime().getDay())
                , String.valueOf(sleep.getIsSleepSyncServer() ? 1 : 0)
                , String.valueOf(sleep.getDeepSleepLong())
                , String.valueOf(sleep.getLightSleepLong())
                , String.valueOf(sleep.getWakeUpLong())
                , String.valueOf(sleep.getSleepLong())});
        // When several rows match, the first one the query returns is used.
        if (cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            cursor.close();
            return id;
        } else {
            cursor.close();
            return -1;
        }
    }

    /**
     * 更新睡眠详情
     *
     * @param detailList 详情内容
     * @param sleepId 对应的睡眠ID
     * @return 是否更新成功
     */
    private boolean updateSleepDetail(List<SleepContent.SleepDetail> detailList, int sleepId) {
        // Existing segments for this summary are removed first, so the list below replaces them
        // instead of adding to them.
        db.delete("ixdevia_sleep_detail", KEY_SLEEP_DETAIL_SLEEP_ID + "=?",
                new String[]{String.valueOf(sleepId)});

        if (detailList == null || detailList.size() < 0) {
            return false;
        }

        return insertSleepDetailList(sleepId, detailList);
    }

    /**
     * 插入睡眠数据
     *
     * @param sleep 睡眠数据实体
     * @return 插入是否成功
     */
    private synchronized boolean insertSleepData(DataSleep sleep) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sleep.getUserAccount());
        values.put(KEY_SLEEP_DAY, sleep.getTime().getDay());
        values.put(KEY_SLEEP_CLOUD_SYNC, sleep.getIsSleepSyncServer()? 1 : 0);
        values.put(KEY_DEEP_SLEEP_LONG, sleep.getDeepSleepLong());
        values.put(KEY_LIGHT_SLEEP_LONG, sleep.getLightSleepLong());
        values.put(KEY_WAKE_UP_LONG, sleep.getWakeUpLong());
        values.put(KEY_SLEEP_LONG, sleep.getSleepLong());

        // insert returns -1 when the row cannot be written, which ends the method before any
        // segment is stored.
        long rowId = db.insert("ixdevia_sleep", null, values);
        IxdeviaLog.e("rowId = " + rowId);
        if (rowId < 0) {
            return false;
        }

        long sleepId = -1;
        // The new summary's id is read back as the highest id in the table, taken to be the row
        // just inserted.
        Cursor cursor = db.rawQuery("select id from ixdevia_sleep ORDER BY id DESC limit 1", null);
        if (cursor.moveToFirst()) {
            sleepId = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        if (sleepId < 0) {
            return false;
        }

        // The segments are keyed to that id so that getSleepDetails can find them later.
        return insertSleepDetailList(sleepId, sleep.getSleepContent().getDetailList());
    }

    private boolean insertSleepDetail(long sleepId, SleepContent.SleepDetail detail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SLEEP_DETAIL_SLEEP_ID, sleepId);
        // Start and end times are stored as epoch milliseconds from Date.getTime(), and
        // getSleepDetails turns them back into Date objects.
        contentValues.put(KEY_SLEEP_DETAIL_START_TIME, detail.getStartTime().getTime());
        contentValues.put(KEY_SLEEP_DETAIL_END_TIME, detail.getEndTime().getTime());
        contentValues.put(KEY_SLEEP_DETAIL_STATE_CODE, detail.getStateCode());
        long result = db.insert("ixdevia_sleep_detail", null, contentValues);
        // Success means insert returned a positive row id.
        return result > 0;
    }

    /**
     * 逐条插入睡眠详情，一旦有一条失败便不再插入后续条目
     */
    private boolean insertSleepDetailList(long sleepId, List<SleepContent.SleepDetail> details) {
        boolean finalResult = true;

        for (SleepContent.SleepDetail detail : details) {
            // Once one insert fails, the && short-circuits and later segments are not attempted.
            // Example: for segments a, b, c where b fails, a is written, c is skipped and the
            // result is false. An empty list returns true.
            boolean result = finalResult && insertSleepDetail(sleepId, detail);
            finalResult = result;
        }
        return finalResult;
    }

    private List<SleepContent.SleepDetail> getSleepDetails(long sleepId) {
        List<SleepContent.SleepDetail> list = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from ixdevia_sleep_detail" +
                        " where " + KEY_SLEEP_DETAIL_SLEEP_ID + " =?", new String[]{String.valueOf(sleepId)});

        // moveToFirst returns false on an empty result, leaving an empty list. Otherwise the loop
        // runs getCount times, advancing the cursor one row per pass.
        if (cursor.moveToFirst()){
            for (int i = 0; i < cursor.getCount(); i++){
                long startTime = cursor.getLong(cursor.getColumnIndex(KEY_SLEEP_DETAIL_START_TIME));
                long endTime = cursor.getLong(cursor.getColumnIndex(KEY_SLEEP_DETAIL_END_TIME));
                int stateCode = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_DETAIL_STATE_CODE));
                list.add(new SleepContent.SleepDetail(new Date(startTime), new Date(endTime), stateCode));
                cursor.moveToNext();
            }
        }
        cursor.close();

        return list;
    }

    /**
     * 获取睡眠数据
     *
     * @param userAccount 用户账户
     * @param time 睡眠日期
     * @return 睡眠信息实体
     */
    public DataSleep getSleep(String userAccount, Date time){
        // The day key is computed from the Date before the account is checked.
        long day = DataTime.getDayFromDate(time);

        IxdeviaLog.e("getSleep day = " + day);
        // A null or empty account returns null without querying.
        if(userAccount == null || userAccount.equals("")){
            IxdeviaLog.e("getSleep account = " + userAccount);
            return null;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_sleep" +
                        " where " + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_DAY + " =? ORDER BY " + KEY_SLEEP_DAY + " DESC",
                new String[]{userAccount, day+""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Only the first matching row is turned into a DataSleep; no match yields null.
        if (cursor.moveToFirst()) {
            DataSleep userSleep = analysisQuerySleepData(cursor);
            cursor.close();

            return userSleep;
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * 获取睡眠数据
     *
     * @param userAccount 用户账户
     * @param day 睡眠日期
     * @return 睡眠信息实体
     */
    @Deprecated
    public DataSleep getSleep(String userAccount, long day){
        // Same lookup as the Date overload, except the caller passes the day key directly instead
        // of a Date.
        IxdeviaLog.e("getSleep day = " + day);
        if(userAccount == null || userAccount.equals("")){
            IxdeviaLog.e("getSleep account = " + userAccount);
            return null;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_sleep" +
                        " where " + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_DAY + " =? ORDER BY " + KEY_SLEEP_DAY + " DESC",
                new String[]{userAccount, day+""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            DataSleep userSleep = analysisQuerySleepData(cursor);
            cursor.close();

            return userSleep;
        }else{
            cursor.close();
            return null;
        }
    }

    /**
     * 分析睡眠查询的数据，返回 DataSleep.
     *
     * @param cursor 数据Cursor
     * @return 返回睡眠信息实体
     */
    private DataSleep analysisQuerySleepData(Cursor cursor) {
        // Reads from the row the cursor is on, so callers must position it first. The row's id is
        // then used for a separate query of its segments.
        String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
        long sleepId = cursor.getLong(cursor.getColumnIndex("id"));
        List<SleepContent.SleepDetail> detailList = getSleepDetails(sleepId);
        // The sync flag is stored as an integer, and only the value 1 reads as synced.
        boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CLOUD_SYNC)) == 1;

        IxdeviaLog.e("sleepDetails.size() = " + detailList.size());
        int deepSleepLong = cursor.getInt(cursor.getColumnIndex(KEY_DEEP_SLEEP_LONG));
        int lightSleepLong = cursor.getInt(cursor.getColumnIndex(KEY_LIGHT_SLEEP_LONG));
        int wakeUpLong = cursor.getInt(cursor.getColumnIndex(KEY_WAKE_UP_LONG));
        int sleepLong = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_LONG));

        // The time range is not stored in ixdevia_sleep. It is rebuilt from the start and end of the
        // detail segments.
        SleepContent sleepContent = new SleepContent(detailList);

        // If the detail list is empty, the range depends on what SleepContent returns for an empty
        // list.
        DataTime timeRang = new DataTime(sleepContent.getStartTime(), sleepContent.getEndTime());

        return new DataSleep(userAccount, sleepContent, timeRang, isSync, lightSleepLong, deepSleepLong, wakeUpLong, sleepLong);
    }

    /**
     * 获取未同步数据
     *
     * @param userAccount 用户账户
     * @return 返回所有未同步的睡眠数据
     */
    public List<DataSleep> getUnSyncSleep(String userAccount) {
        // A null or empty account yields an empty list, never null.
        List<DataSleep> unSyncData = new ArrayList<>();

        if (userAccount == null || userAccount.equals("")) {
            IxdeviaLog.e("getSleep account = " + userAccount);
            return unSyncData;
        }

        // Rows whose sync column is 0 are the unsynced ones, matching how writes store false.
        Cursor cursor = db.rawQuery("select * from ixdevia_sleep" +
                        " where " + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_CLOUD_SYNC + " =? ",
                new String[]{userAccount, "0"});
        IxdeviaLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++){
                // Each row triggers its own segment query inside analysisQuerySleepData while this
                // cursor stays open.
                DataSleep sleep = analysisQuerySleepData(cursor);
                unSyncData.add(sleep);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return unSyncData;
    }

    public DataSleep getUserSleepStart(String userFirstAccount) {
        // Selects every summary of the account with no ORDER BY, then takes the last row of the
        // result; no rows returns null.
        Cursor cursor = db.rawQuery("select * from ixdevia_sleep" +
                " where " + KEY_USER_ACCOUNT + " =? ", new String[]{userFirstAccount});

        if (cursor.moveToLast()) {
            DataSleep userSleep = analysisQuerySleepData(cursor);
            cursor.close();

            return userSleep;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 更新数据为已平台已同步
     *
     * @param userAccount 用户账号
     */
    public void onCommitSuccess(String userAccount) {
        // Loads every unsynced record, sets its flag to true and writes it back through
        // updateSleepInfo. Its stored length equals the one being written, so the length check
        // passes, and the segments read from the database are deleted and inserted again.
        List<DataSleep> unSyncData = getUnSyncSleep(userAccount);
        for (DataSleep sleep : unSyncData) {
            sleep.setIsSleepSyncServer(true);
            boolean result = updateSleepInfo(sleep);
            IxdeviaLog.e("睡眠数据onCommitSuccess result = " + result
                    + ",heartRate.isSync = " + sleep.getIsSleepSyncServer());
        }
    }
}
