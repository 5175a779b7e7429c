/*
 * Stores and reads per-user sports records in the ixdevia_sports table of the shared SQLite
 * database, converting between DataSports objects and table rows. A record is identified by user
 * account, end time and attribute: the existence checks, updateSportsInfo and the insert paths all
 * key on these three values, while deleteSports matches on account and start time instead. Writes
 * go through insertSportsData or updateSportsInfo, which build the same column set; reads rebuild
 * each DataSports with a DataTime made from the stored start and end millisecond values. The
 * cloud-sync flag is stored as 1 or 0, getUnSyncSports selects rows holding 0, and onCommitSuccess
 * rewrites those rows with 1. Every method works through the one writable database taken in the
 * constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动数据库操作类
 */
public class SportsDataOperator {
    private SQLiteHelper dbHelper;
    /**
     * Taken once in the constructor and used by every query, insert, update and delete below; no
     * method here closes it.
     */
    private SQLiteDatabase db;
    private Context mContext;
    private Cursor cursor;

    public SportsDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        // The connection is fetched a single time here; later calls reuse db rather than asking
        // the helper again.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 用户账号
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * 运动开始时间
     */
    public static final String KEY_SPORTS_START_TIME = "sports_data_start_time";
    /**
     * 运动结束时间
     */
    public static final String KEY_SPORTS_END_TIME = "sports_data_end_time";
    /**
     * 运动总时间
     */
    public static final String KEY_SPORTS_LONG = "sports_data_long";
    /**
     * 运动开始时间对应的那天
     */
    public static final String KEY_SPORTS_DAY = "sports_data_day";
    /**
     * 运动步数
     */
    public static final String KEY_SPORTS_STEPS = "sports_data_steps";
    /**
     * 运动属性
     */
    public static final String KEY_SPORTS_ATTRIBUTES = "sports_data_attributes";

    /**
     * Holds 1 when the record is marked as uploaded and 0 otherwise; written from
     * getIsSportsSyncServer and read back as true only for the value 1.
     */
    public static final String KEY_SPORTS_CLOUD_SYNC = "sports_data_cloud_sync";


    /**
     * 插入数据，已存在的运动记录跳过
     */
    public void insertBatch(List<DataSports> mSleepDatas) {
        // Timestamps bracket the whole batch so the elapsed insert time can be read from the log.
        IxdeviaLog.e("----》开始插入时间：" + System.currentTimeMillis());
        // All inserts share one transaction: if anything throws, setTransactionSuccessful is never
        // reached and endTransaction rolls back every row inserted so far in this batch.
        db.beginTransaction();
        try {
            for (DataSports mSleepData : mSleepDatas) {

                // Duplicates are judged by account, end time and attribute; an existing row is
                // left untouched rather than updated, unlike insertSports.
                if (isSportsExist(mSleepData)) {
                    IxdeviaLog.e("运动记录已经存在");
                    continue;
                } else {
                    // A false return from insertSportsData does not throw, so one row that fails
                    // to insert does not roll back the others; its result is discarded.
                    insertSportsData(mSleepData);
                }

            }

            // Reached only when no exception escaped the loop, including the case where some
            // inserts returned false.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The method returns void either way; the only trace of a rolled-back batch is this
            // log line.
            IxdeviaLog.e("----》出现错误：" + e.getMessage());

        } finally {
            // Runs on both paths and commits only if setTransactionSuccessful was called before
            // it.
            db.endTransaction();
        }

        IxdeviaLog.e("----》结束插入时间：" + System.currentTimeMillis());

    }

    /**
     * Upsert: a null record returns false, a record whose account, end time and attribute already
     * exist is overwritten through updateSportsInfo, and any other record is inserted; the boolean
     * reports whether a row was affected.
     */
    public boolean insertSports(DataSports mDataSports) {
        if (mDataSports == null) {
            Log.e("getSportData", "1");
            IxdeviaLog.e("insertSportsData mDataSports = " + mDataSports);
            return false;
        }
        if (isSportsExist(mDataSports)) {
            Log.e("getSportData", "2");
            return updateSportsInfo(mDataSports);
        } else {
            Log.e("getSportData", "3");
            return insertSportsData(mDataSports);
        }
    }

    /**
     * Same flow as insertSports, but existence is checked through isD15SportsExist, which runs the
     * same account, end time and attribute query.
     */
    public boolean insertD15Sports(DataSports mDataSports) {
        if (mDataSports == null) {
            IxdeviaLog.e("insertSportsData mDataSports = " + mDataSports);
            return false;
        }
        if (isD15SportsExist(mDataSports)) {
            return updateSportsInfo(mDataSports);
        } else {
            return insertSportsData(mDataSports);
        }
    }

    /**
     * Insert-if-absent: when a matching row exists it is left as stored and true is returned, so
     * this path never changes the steps or sync flag of a row already in the table.
     */
    public boolean netWorkInsertSports(DataSports mDataSports) {
        if (mDataSports == null) {
            IxdeviaLog.e("insertSportsData mDataSports = " + mDataSports);
            return false;
        }
        if (isSportsExist(mDataSports)) {
            return true;
        } else {
            return insertSportsData(mDataSports);
        }
    }

    /**
     * 根据用户账号、运动结束时间和运动属性，判断运动记录是否已经存在
     */
    public boolean isSportsExist(DataSports mDatas) {
        // Precondition: mDatas, its DataTime and its end time must be non-null, since they are
        // dereferenced to build the arguments; the end time is bound as its millisecond count in
        // decimal text and the attribute as its decimal text.
        String queryString = "select * from " + "ixdevia_sports" + " where " +
                KEY_USER_ACCOUNT + " =? and " +
                KEY_SPORTS_END_TIME + " =? and " +
                KEY_SPORTS_ATTRIBUTES +
                " =? ";
        Cursor cursor = db.rawQuery(queryString, new String[]{mDatas.getUserAccount(), mDatas.getTime().getEndTime().getTime() + "",
                mDatas.getSportAttri() + ""});
        // Only the row count is used, so one match or several both give true; the cursor is closed
        // before returning.
        boolean isSportsExist = cursor.getCount() > 0;
        cursor.close();
        return isSportsExist;
    }


    /**
     * Runs the same account, end time and attribute query as isSportsExist, so both checks give
     * the same answer for the same record.
     */
    public boolean isD15SportsExist(DataSports mDatas) {
        String queryString = "select * from " + "ixdevia_sports"
                + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_SPORTS_END_TIME + " =? and " + KEY_SPORTS_ATTRIBUTES
                + " =? ";
        Cursor cursor = db.rawQuery(queryString, new String[]{mDatas.getUserAccount(), mDatas.getTime().getEndTime().getTime() + "", mDatas.getSportAttri() + ""});
        boolean isSportsExist = cursor.getCount() > 0;
        cursor.close();
        return isSportsExist;
    }

    /**
     * 删除用户一次运动
     *
     * @return 如果删除成功, 返回true, 否则返回false
     */
    public boolean deleteSports(DataSports mDatas) {
        // Matches on account and start time, not on the end time and attribute used by the
        // existence check, so every row of that account sharing this start time is removed; true
        // means at least one row went.
        int rowSports = db.delete("ixdevia_sports", KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_START_TIME + "=?",
                new String[]{mDatas.getUserAccount(), mDatas.getTime().getStartTime().getTime() + ""});
        return rowSports > 0;
    }

    /**
     * 删除用户的所有运动数据
     */
    public boolean deleteUserSleep(String userAccount) {
        // A null account returns false before the database is touched; an empty string is passed
        // through and deletes only rows stored with an empty account.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }
        boolean result = false;
        // Removes every row of the account whatever its day, attribute or sync state; false also
        // results when the account had no rows.
        int affectedRowSleep = db.delete("ixdevia_sports", KEY_USER_ACCOUNT + "=?",
                new String[]{userAccount});
        if (affectedRowSleep > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 更新运动数据
     *
     * @return 如果更新成功, 返回true, 否则返回false
     */
    public boolean updateSportsInfo(DataSports mDatas) {
        boolean result = false;
        // Every column is written, start time, day, length and steps included, so the matched row
        // ends up holding exactly the values in mDatas.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDatas.getUserAccount());
        values.put(KEY_SPORTS_START_TIME, mDatas.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_END_TIME, mDatas.getTime().getEndTime().getTime());
        values.put(KEY_SPORTS_DAY, mDatas.getTime().getDay());
        values.put(KEY_SPORTS_LONG, mDatas.getTime().getDataLong());
        values.put(KEY_SPORTS_STEPS, mDatas.getSteps());
        values.put(KEY_SPORTS_ATTRIBUTES, mDatas.getSportAttri());
        // The boolean is stored as 1 or 0, the form getUnSyncSports filters on.
        values.put(KEY_SPORTS_CLOUD_SYNC, mDatas.getIsSportsSyncServer() ? 1 : 0);


        // The match is on account, end time and attribute, the same key as the existence check. It
        // returns false when no row matched, and it never inserts.
        long rowSports = db.update("ixdevia_sports",
                values, KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_END_TIME + "=? and " + KEY_SPORTS_ATTRIBUTES + "=?",
                new String[]{mDatas.getUserAccount(), mDatas.getTime().getEndTime().getTime() + "",
                        mDatas.getSportAttri() + ""});

        if (rowSports > 0) {
            result = true;
        }
        // Logs the column values whether or not a row matched.
        Log.e("getSportData", "update:" + values.toString());
        return result;
    }

    /**
     * 插入运动数据
     *
     * @return 如果插入成功, 返回true, 否则返回false
     */
    private boolean insertSportsData(DataSports mDatas) {
        boolean result = false;
        // Builds the same column set as updateSportsInfo; a column added to one must be added to
        // the other for the two write paths to stay alike.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, mDatas.getUserAccount());
        values.put(KEY_SPORTS_START_TIME, mDatas.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_END_TIME, mDatas.getTime().getEndTime().getTime());
        values.put(KEY_SPORTS_DAY, mDatas.getTime().getDay());
        values.put(KEY_SPORTS_LONG, mDatas.getTime().getDataLong());
        values.put(KEY_SPORTS_STEPS, mDatas.getSteps());
        values.put(KEY_SPORTS_ATTRIBUTES, mDatas.getSportAttri());
        values.put(KEY_SPORTS_CLOUD_SYNC, mDatas.getIsSportsSyncServer() ? 1 : 0);
        Log.e("getSportData", "insert:" + values.toString());
        // insert returns the new row id, or -1 on failure, so only a positive id counts as
        // success.
        long rowSports = db.insert("ixdevia_sports", null, values);

        if (rowSports > 0) {
            result = true;
        }

        return result;
    }

    /**
     * 获取用户某天的所有运动数据
     */
    public List<DataSports> getSports(String account, Date d) {
        // The date is reduced to a day value by DataTime.getDayFromDate and matched against the
        // day column, which the write paths fill from getTime().getDay().
        long day = DataTime.getDayFromDate(d);

        List<DataSports> sportsList = new ArrayList<DataSports>();

        // A null or empty account yields an empty list, never null.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return sportsList;
        }

        // Results come newest end time first.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? and "
                + KEY_SPORTS_DAY + " =? "
                + "ORDER BY " + KEY_SPORTS_END_TIME + " DESC";

        Cursor cursor = db.rawQuery(queryString, new String[]{account,
                day + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        // moveToFirst is false on an empty result, leaving the list empty; otherwise the loop runs
        // getCount times and advances once per row.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                // Any stored value other than 1 reads as not synced.
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                // Only start and end times are read back; the stored day and length columns are
                // not used to rebuild DataTime.
                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                DataSports mSleepData = new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

                sportsList.add(mSleepData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportsList;
    }

    /**
     * 获取用户某天的所有运动数据大于对应步数的列表
     */
    public List<DataSports> getSports(String account, int step, Date d) {
        long day = DataTime.getDayFromDate(d);

        List<DataSports> sportsList = new ArrayList<DataSports>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return sportsList;
        }

        // The step filter is strict: with step = 100 a row of exactly 100 steps is left out and
        // one of 101 is kept.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? and "
                + KEY_SPORTS_STEPS + " >?"
                + "and " + KEY_SPORTS_DAY + " =? "
                + "ORDER BY " + KEY_SPORTS_END_TIME + " DESC";

        // Arguments follow the placeholder order: account, step threshold, day.
        Cursor cursor = db.rawQuery(queryString, new String[]{account, step + "",
                day + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                DataSports mSleepData = new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

                sportsList.add(mSleepData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportsList;
    }

    /**
     * 获取用户某天指定属性的所有运动数据
     */
    public List<DataSports> getSports(String account, Date d, int attribute) {
        long day = DataTime.getDayFromDate(d);

        List<DataSports> sportsList = new ArrayList<DataSports>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return sportsList;
        }

        // Adds an attribute match to the single-day query, still ordered newest end time first.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? and "
                + KEY_SPORTS_DAY + " =? and "
                + KEY_SPORTS_ATTRIBUTES + " =? "
                + "ORDER BY " + KEY_SPORTS_END_TIME + " DESC";

        Cursor cursor = db.rawQuery(queryString, new String[]{account, day + "", attribute + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                DataSports mSleepData = new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

                sportsList.add(mSleepData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportsList;
    }

    /**
     * 获取用户区间的所有运动数据
     */
    public List<DataSports> getSports(String account, Date d1, Date d2, int attribute) {
        List<DataSports> sportsList = new ArrayList<DataSports>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return sportsList;
        }

        // Unlike the single-day queries this filters on end time, not the day column; BETWEEN is
        // inclusive, so with d1 = 1000 and d2 = 2000 records ending at 1000 or 2000 ms are kept,
        // and when d1 is after d2 nothing matches.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? and "
                + KEY_SPORTS_ATTRIBUTES + " =? and "
                + KEY_SPORTS_END_TIME + " between ? and ? "
                + "ORDER BY " + KEY_SPORTS_END_TIME + " DESC";

        // d1 and d2 are dereferenced here, so both must be non-null once the account check has
        // passed.
        Cursor cursor = db.rawQuery(queryString, new String[]{account
                , attribute + ""
                , d1.getTime() + ""
                , d2.getTime() + ""});
        IxdeviaLog.e("getSports cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                DataSports mSleepData = new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

                sportsList.add(mSleepData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportsList;
    }


    /**
     * 获取未同步到服务器的运动数据
     * 没同步的就是isSportsSyncServer = false，对应值是0
     */
    public List<DataSports> getUnSyncSports(String account) {
        List<DataSports> sportsList = new ArrayList<DataSports>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return sportsList;
        }

        // Only rows written with the flag 0 are returned, across all days and attributes; no ORDER
        // BY is given, so their order is whatever SQLite yields.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? and "
                + KEY_SPORTS_CLOUD_SYNC + " =? ";

        Cursor cursor = db.rawQuery(queryString, new String[]{account
                , 0 + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                DataSports mSleepData = new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

                sportsList.add(mSleepData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sportsList;
    }

    /**
     * 查询该用户有数据的天数
     */
    public List<String> getUserSportsDayList(String account) {
        // Scans every row of the account and keeps each distinct day value once, in order of first
        // appearance.
        String queryString = "select * from " + "ixdevia_sports" + " where " + KEY_USER_ACCOUNT + " =? ";
        Cursor cursor = db.rawQuery(queryString, new String[]{account});
        List<String> dayList = new ArrayList<>();


        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                // The day is read as an int and turned into its decimal text, so the list holds
                // the stored day numbers as strings.
                String day = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_DAY)) + "";

                // repeat ends true when this day is already in the list; on an empty list the
                // inner loop does not run and the day is added.
                boolean repeat = false;
                for (int j = 0; j < dayList.size(); j++) {
                    if (dayList.contains(day)) {
                        repeat = true;
                    }
                }

                if (!repeat) {
                    dayList.add(day);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return dayList;
    }

    /**
     * 查询该用户的最后一条运动数据
     */
    public DataSports getUserSportsStart(String account) {

        // The query has no ORDER BY, so the row picked by moveToLast below is the final one in the
        // order SQLite returns them, not one chosen by time.
        String queryString = "select * from "
                + "ixdevia_sports"
                + " where "
                + KEY_USER_ACCOUNT + " =? ";
        Cursor cursor = db.rawQuery(queryString, new String[]{account});

        List<DataSports> sportsList = new ArrayList<>();
        // Stays null when the account has no rows.
        DataSports mSports = null;
        if (cursor.moveToLast()) {

                String user_account = cursor.getString(
                        cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sport_start_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_START_TIME));
                long sport_end_time = cursor.getLong(
                        cursor.getColumnIndex(KEY_SPORTS_END_TIME));
                int steps = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_STEPS));
                int attri = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_ATTRIBUTES));
                boolean isSync = cursor.getInt
                        (cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC)) == 1;

                DataTime mDataTime = new DataTime(new Date(sport_start_time),
                        new Date(sport_end_time));
                mSports= new DataSports(user_account,
                        mDataTime,
                        steps,
                        attri,
                        isSync);

        }
        cursor.close();
        return mSports;
    }

    /**
     * 同步数据成功后，对所有同步状态做修改
     */
    public void onCommitSuccess(String mUserAccount) {
        // Each unsynced row is rewritten one by one, outside a transaction, through
        // updateSportsInfo, which matches on account, end time and attribute. If an update fails partway, the
        // earlier rows stay marked as synced. Results are only logged.
        List<DataSports> mUnsyncList = getUnSyncSports(mUserAccount);
        // getUnSyncSports returns an empty list for a null or empty account, so the loop then does
        // nothing.
        for (DataSports mSync : mUnsyncList) {
            // The flag is set on the object first so that updateSportsInfo writes 1; all other
            // columns are rewritten with the values just read from the same row.
            mSync.setIsSportsSyncServer(true);

            boolean result = updateSportsInfo(mSync);
            IxdeviaLog.e("运动数据onCommitSuccess result = " + result + ",sports.isSync = " + mSync.getIsSportsSyncServer());
        }
    }


}
