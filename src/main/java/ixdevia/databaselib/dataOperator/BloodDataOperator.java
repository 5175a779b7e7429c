/*
 * Stores and reads blood pressure records in the ixdevia_blood table. All methods share one
 * writable database that the constructor opens. A record is identified by its user account plus
 * its start time in milliseconds. insertBlood checks that pair with isBloodExist before the
 * private insertBloodData writes a row, and deleteBlood and updateBloodInfo match rows on the same
 * pair. The getBlood overloads and getUnSyncBlood turn each matching row back into a DataBlood
 * whose start and end are both the stored time, and getUserBloodCount collects the distinct stored
 * day values.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataBlood;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：封装对血压记录表进行操作的方法
 */

public class BloodDataOperator {

    /**
     * Writable database obtained once in the constructor; every query, insert, update and delete
     * in this class goes through it.
     */
    private SQLiteDatabase db;

    private SQLiteHelper dbHelper;

    private Context mContext;

    private Cursor cursor;

    /**
     * 在数据库中记录血压数据的键，血压类型
     */
    public static final String KEY_BLOOD_TYPE = "blood_type";

    /**
     * 在数据库中记录血压数据的键，SBP变量
     */
    public static final String KEY_BLOOD_SBP = "sbp";

    /**
     * 在数据库中记录血压数据的键，DBP变量
     */
    public static final String KEY_BLOOD_DBP = "dbp";

    /**
     * 在数据库中记录血压表键，血压测量时间
     */
    public static final String KEY_BLOOD_TIME = "blood_time";

    /**
     * 在数据库中记录血压表键，记录天
     */
    public static final String KEY_BLOOD_DAY = "blood_day";

    /**
     * 在数据库中记录血压表键，用户账号
     */
    public static final String KEY_USER_ACCOUNT = "user_account";

    /**
     * 在数据库中记录血压表键，血压数据云同步标志
     */
    public static final String KEY_BLOOD_CLOUD_SYNC = "blood_data_cloud_sync";

    /**
     * 构造方法，用于打开数据库
     *
     * @param context
     */
    public BloodDataOperator(Context context) {
        mContext = context;
        // The helper comes from a static getInstance call; the ixdevia_blood table that every
        // method here reads or writes must exist in the database it opens.
        dbHelper = SQLiteHelper.getInstance(context);
        // 打开数据库，用于记录数据
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 本地记录的血压数据库操作
     */
    /**
     * 将血压数据插入到数据库
     *
     * @param info
     */
    public boolean insertBlood(DataBlood info) {
        // Returns false for null input, or when a row with this account and start time already
        // exists, so inserting the same record twice leaves one row; otherwise the result is
        // whether the insert itself succeeded.
        boolean flag = true;
        if (info == null) {
            IxdeviaLog.e("insertBlood = " + info);
            return false;
        }
        if (isBloodExist(info)) {
            IxdeviaLog.e("心率记录已经存在");
            return false;
        } else {
            flag = insertBloodData(info);
        }
        return flag;

    }

    /**
     * 判断血压数据是否已经存在数据库
     *
     * @param info
     */
    public boolean isBloodExist(DataBlood info) {
        boolean flag = false;
        if (info == null) {
            IxdeviaLog.e("isBloodExist  = " + info);
            return false;
        }
        // The start time is bound as its millisecond count in text form, e.g. 1500000000000 ms
        // becomes "1500000000000", so a match needs blood_time to hold that same count, as
        // insertBloodData writes it.
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where "
                        + KEY_USER_ACCOUNT + " =? and " + KEY_BLOOD_TIME + " =? "
                , new String[]{info.getUserAccount(), info.getTime().getStartTime().getTime() + ""});
        // Any matching row counts as existing, whether one or several.
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 删除数据库中的血压记录
     *
     * @param info
     */
    public boolean deleteBlood(DataBlood info) {
        boolean flag = true;
        if (info == null) {
            IxdeviaLog.e("deleteBlood  = " + info);
            return false;
        }
        // Deletes every row with this account and exact start time; the readings are not compared,
        // so a stored record with other values but the same time is removed too.
        int rowDeleted = db.delete("ixdevia_blood", KEY_USER_ACCOUNT
                        + "=? and " + KEY_BLOOD_TIME + "=?",
                new String[]{info.getUserAccount(), info.getTime().getStartTime().getTime() + ""});
        // False means no row matched, not only that the database failed.
        if (rowDeleted > 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 删除数据库中的指定用户的血压记录
     *
     * @param userAccount
     */
    public boolean deleteUserBlood(String userAccount) {
        boolean flag = true;
        // A null account returns false without touching the database.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserBlood userAccount = " + userAccount);
            return false;
        }
        // Removes all of the account's records, whatever their day, type or sync state.
        int rowDeleted = db.delete("ixdevia_blood", KEY_USER_ACCOUNT
                        + "=?",
                new String[]{userAccount});
        if (rowDeleted > 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 更新数据库血压数据表
     *
     * @param info
     */
    public boolean updateBloodInfo(DataBlood info) {
        // info is dereferenced straight away, so it must not be null. The sync flag is not put
        // into values, so an updated row keeps its current cloud sync state.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, info.getUserAccount());
        values.put(KEY_BLOOD_TIME, info.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, info.getBlood_type());
        values.put(KEY_BLOOD_DBP, info.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, info.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, info.getTime().getDay());

        // Rows are found by account and start time, so those two columns are rewritten with the
        // values they already hold; an update cannot move a record to a new time.
        int rowUpdated = db.update("ixdevia_blood", values, KEY_USER_ACCOUNT
                        + "=? and " + KEY_BLOOD_TIME + "=?",
                new String[]{info.getUserAccount(), info.getTime().getStartTime().getTime() + ""});

        // Returns false when no row had this account and start time; no row is inserted in that
        // case.
        if (rowUpdated > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 插入血压数据
     */
    private boolean insertBloodData(DataBlood info) {
        boolean flag = true;
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, info.getUserAccount());
        values.put(KEY_BLOOD_TIME, info.getTime().getStartTime().getTime());
        values.put(KEY_BLOOD_TYPE, info.getBlood_type());
        values.put(KEY_BLOOD_DBP, info.getBlood_dbp_value());
        values.put(KEY_BLOOD_SBP, info.getBlood_sbp_value());
        values.put(KEY_BLOOD_DAY, info.getTime().getDay());
        // The boolean sync flag is stored as 1 or 0; the readers map only 1 back to true, and
        // getUnSyncBlood selects rows holding 0.
        values.put(KEY_BLOOD_CLOUD_SYNC, info.getIsSyncServer() ? 1 : 0);
        long rowInserted = db.insert("ixdevia_blood", null, values);
        // insert returns the new row id, or -1 on failure, so any positive id counts as success.
        if (rowInserted > 0) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 查询本地记录的血压数据
     *
     * @param account 用户账号
     * @param date    日期
     */
    public List<DataBlood> getBlood(String account, Date date, int type) {
        // The date is reduced with DataTime.getDayFromDate, which must yield the same value that
        // getDay stored in blood_day at insert, or no rows match. The date is used before the
        // account check below.
        long day = DataTime.getDayFromDate(date);
        List<DataBlood> list = new ArrayList<DataBlood>();
        // A null or empty account gives an empty list without querying.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return list;
        }

        // type is bound as text, so only rows whose blood_type equals it are returned.
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_BLOOD_DAY + " =? and " + KEY_BLOOD_TYPE + " =? " +
                        "ORDER BY " + KEY_BLOOD_TIME + " DESC", new String[]{account, day + "", type + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // The query sorts newest first, and the loop starts at the last row and steps back, so the
        // list comes out oldest first: times 300, 200, 100 from the cursor give a list of 100,
        // 200, 300.
        if (cursor.moveToLast()) {
            // The loop runs getCount times with one moveToPrevious after each row, so each row is
            // read once.
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodDBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                int bloodSBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                int isUploadServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                // Only one time is stored per record, so the start and end of the rebuilt DataTime
                // are the same instant.
                DataTime dataTime = new DataTime(new Date(time), new Date(time));
                // A stored 1 gives true for the sync flag; 0 or any other value gives false.
                DataBlood info = new DataBlood(userAccount, dataTime, bloodType, bloodDBP, bloodSBP, isUploadServer == 1);
                list.add(info);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询本地记录的血压数据
     *
     * @param account 用户账号
     * @param date    日期
     */
    public List<DataBlood> getBlood(String account, Date date) {
        long day = DataTime.getDayFromDate(date);
        List<DataBlood> list = new ArrayList<DataBlood>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return list;
        }

        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_BLOOD_DAY + " =? " +
                        "ORDER BY " + KEY_BLOOD_TIME + " DESC", new String[]{account, day + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Unlike the other getBlood overloads, this one reads forward, so the list keeps the
        // query's newest-first order.
        while (cursor.moveToNext()) {
            String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
            int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
            int bloodDBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
            int bloodSBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
            int isUploadServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
            DataTime dataTime = new DataTime(new Date(time), new Date(time));
            DataBlood info = new DataBlood(userAccount, dataTime, bloodType, bloodDBP, bloodSBP, isUploadServer == 1);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 查询本地记录的血压数据
     *
     * @param account 用户账号
     */
    public List<DataBlood> getBlood(String account) {
        List<DataBlood> list = new ArrayList<DataBlood>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return list;
        }

        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? " +
                        " ORDER BY " + KEY_BLOOD_TIME + " DESC", new String[]{account});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Reversing the descending query gives all of the account's records, oldest first.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodDBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                int bloodSBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                int isUploadServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime dataTime = new DataTime(new Date(time), new Date(time));
                DataBlood info = new DataBlood(userAccount, dataTime, bloodType, bloodDBP, bloodSBP, isUploadServer == 1);
                list.add(info);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 查询本地记录的指定时间段的血压数据
     *
     * @param account  用户账号
     * @param timeInfo 要查询的时间段
     */
    public List<DataBlood> getBlood(String account, TimeInterval timeInfo) {
        List<DataBlood> list = new ArrayList<DataBlood>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return list;
        }

        // Both bounds are exclusive: a record whose time equals timeInfo.getStart() or getEnd() is
        // left out. The bounds are compared directly with blood_time, so they must be in the same
        // millisecond unit as the stored times.
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_BLOOD_TIME + " >? and " + KEY_BLOOD_TIME + " <? " +
                        "ORDER BY " + KEY_BLOOD_TIME + " DESC",
                new String[]{account, timeInfo.getStart() + "", timeInfo.getEnd() + ""});
        IxdeviaLog.e("getBlood cursor.getCount() = " + cursor.getCount());
        // As in the other reverse walks, the list ends up oldest first.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodDBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                int bloodSBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                int isUploadServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime dataTime = new DataTime(new Date(time), new Date(time));
                DataBlood info = new DataBlood(userAccount, dataTime, bloodType, bloodDBP, bloodSBP, isUploadServer == 1);
                list.add(info);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获得指定用户未上传服务器的血压数据
     *
     * @param account
     * @return
     */
    public List<DataBlood> getUnSyncBlood(String account) {
        List<DataBlood> list = new ArrayList<DataBlood>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return list;
        }

        // Selects rows whose sync flag is 0, the value insertBloodData writes for a record not
        // marked as synced; updateBloodInfo never changes this flag.
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_BLOOD_CLOUD_SYNC + " =? "
                , new String[]{account, "0"});
        IxdeviaLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());
        // No ORDER BY is given, so the list is the cursor's row order reversed, not a sort by
        // time.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long time = cursor.getLong(cursor.getColumnIndex(KEY_BLOOD_TIME));
                int bloodType = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_TYPE));
                int bloodDBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DBP));
                int bloodSBP = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_SBP));
                int isUploadServer = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_CLOUD_SYNC));
                DataTime dataTime = new DataTime(new Date(time), new Date(time));
                DataBlood info = new DataBlood(userAccount, dataTime, bloodType, bloodDBP, bloodSBP, isUploadServer == 1);
                list.add(info);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return list;
    }

    /**
     * 获得本地用户图表显示的日期列表
     *
     * @param account
     * @return
     */
    public List<String> getUserBloodCount(String account) {
        Cursor cursor = db.rawQuery(
                "select * from ixdevia_blood where " + KEY_USER_ACCOUNT
                        + " =? ", new String[]{account});
        List<String> countList = new ArrayList<String>();
        // Walks rows from last to first and keeps each blood_day value once, as text, in the order
        // first met: days 20, 20, 21 met in that walk give "20", "21".
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String day = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_DAY)) + "";
                boolean isContains = false;
                // contains checks the whole list, so every pass gives the same answer; when the
                // list is empty the body is skipped and the day is added.
                for (int j = 0; j < countList.size(); j++) {
                    if (countList.contains(day)) {
                        isContains = true;
                    }
                }
                if (!isContains) {
                    countList.add(day);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return countList;
    }

}
