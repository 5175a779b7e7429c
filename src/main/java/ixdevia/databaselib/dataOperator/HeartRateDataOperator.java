/*
 * Stores heart-rate and blood-oxygen samples per user account in the ixdevia_heart_rate table
 * through one writable database from the shared SQLiteHelper. New samples arrive through
 * insertHeartRate, or through insertBatch inside a transaction. Both check isHeartRateExist on
 * account plus start time first, so a sample with an existing key is skipped rather than stored
 * twice. Updates, deletes and single lookups use that same key. The list and single-value reads
 * filter by day and type, by a time range, or by the cloud-sync flag, and rebuild DataHeartRate
 * objects. Sync works as a pair: getUnSyncHeartRate gathers rows with flag 0, and onCommitSuccess
 * sets each of them to 1 through updateHeartRateInfo.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHeartRate;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of the ixdevia_heart_rate table. A record is identified by user account plus
 * start time in epoch milliseconds. Only that single timestamp is stored, so rebuilt records use
 * it as both start and end.
 */
public class HeartRateDataOperator {
    private Context mContext;
    /**
     * These order words are spliced directly into the ORDER BY text, not bound as arguments, which
     * is why only these two constants are ever used there.
     */
    public static final String DATA_ORDER_ASC = "ASC";
    public static final String DATA_ORDER_DESC = "DESC";

    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    //心率
    public static final String KEY_USER_ACCOUNT = "user_account";
    /**
     * Holds the sample's start time as epoch milliseconds (getStartTime().getTime()); together
     * with the account it forms the key for every exist, update and delete query.
     */
    public static final String KEY_HEART_RATE_TIME = "heart_rate_time";
    public static final String KEY_HEART_RATE_TYPE = "heart_rate_type";
    public static final String KEY_HEART_RATE = "heart_rate";
    public static final String KEY_HEART_RATE_DAY = "heart_rate_day";
    /**
     * Stores the boolean sync state as 1 or 0; reads turn it back into a boolean by comparing with
     * 1.
     */
    public static final String KEY_HEART_RATE_CLOUD_SYNC = "heart_rate_data_cloud_sync";
    public static final String KEY_BLOOD_OXYGEN = "blood_oxygen";

    public HeartRateDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Inserts each sample whose key isn't stored yet and logs a message for each duplicate, all
     * within one transaction.
     */
    public void insertBatch(List<DataHeartRate> dataSleepChip) {
        IxdeviaLog.e("----》开始插入时间：" + System.currentTimeMillis());
        // An exception anywhere in the loop, including a null list, skips
        // setTransactionSuccessful. endTransaction then rolls back every insert of the batch, and
        // the exception is only logged, never rethrown, so the caller gets no signal.
        db.beginTransaction();
        try {
            for (DataHeartRate data : dataSleepChip) {
                // The check runs on the same connection inside the open transaction, so it also
                // sees rows inserted earlier in this loop: two list entries with the same account
                // and start time store only the first.
                boolean isInfoExist = isHeartRateExist(data);
                if (isInfoExist) {
                    IxdeviaLog.e("心率记录已经存在");
                } else {
                    //插入
                    insertHeartRateData(data);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IxdeviaLog.e("----》出现错误：" + e.getMessage());
        } finally {
            db.endTransaction();
        }
        IxdeviaLog.e("----》结束插入时间：" + System.currentTimeMillis());
    }

    /**
     * Returns false for null input or an existing key, logging either case; otherwise returns the
     * insert result.
     */
    public boolean insertHeartRate(DataHeartRate mDataHeartRate) {
        if (mDataHeartRate == null) {
            IxdeviaLog.e("insertHeartRate mDataSleepChip = " + mDataHeartRate);
            return false;
        }

        boolean isInfoExist = isHeartRateExist(mDataHeartRate);
        if (isInfoExist) {
            IxdeviaLog.e("心率记录已经存在");
            return false;
        } else {
            return insertHeartRateData(mDataHeartRate);
        }
    }

    public boolean isHeartRateExist(DataHeartRate mDataHeartRate) {
        boolean value = false;
        if (mDataHeartRate == null) {
            IxdeviaLog.e("isHeartRateExist mDataSleepChip = " + mDataHeartRate);
            return false;
        }

        // Account and start time are bound as text; the time is the epoch millisecond value
        // written to the row on insert.
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_HEART_RATE_TIME + " =? ", new String[]{mDataHeartRate.getUserAccount(), mDataHeartRate.getTime().getStartTime().getTime() + ""});
        if (cursor.getCount() > 0) {
            value = true;
        }
        cursor.close();

        return value;
    }

    /**
     * Deletes by account plus start time. The local named account actually holds the deleted row
     * count, so true means at least one row was removed.
     */
    public boolean deleteHeartRate(DataHeartRate mDataHeartRate) {
        boolean value = false;
        if (mDataHeartRate == null) {
            IxdeviaLog.e("deleteHeartRate mDataHeartRate = " + mDataHeartRate);
            return false;
        }

        long account = db.delete("ixdevia_heart_rate", KEY_USER_ACCOUNT + "=?" + " and " + KEY_HEART_RATE_TIME + "=?"
                , new String[]{mDataHeartRate.getUserAccount(), mDataHeartRate.getTime().getStartTime().getTime() + ""});
        if (account > 0) {
            value = true;
        }

        return value;
    }

    /**
     * Removes every sample of one account; false when the account is null or had no rows.
     */
    public boolean deleteUserHeartRate(String userAccount) {
        boolean value = false;
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserHeartRate userAccount = " + userAccount);
            return false;
        }

        long account = db.delete("ixdevia_heart_rate", KEY_USER_ACCOUNT + "=?", new String[]{userAccount});
        if (account > 0) {
            value = true;
        }

        return value;
    }

    /**
     * Rewrites all columns of the row keyed by account and start time. update returns the number
     * of rows changed, so false means no row had that key and nothing is inserted in its place.
     */
    public boolean updateHeartRateInfo(DataHeartRate mDataHeartRate) {
        boolean value = false;

        long rowId = 0;
        ContentValues argValue = new ContentValues();
        argValue.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());
        argValue.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime());
        argValue.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());
        argValue.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());
        argValue.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());
        argValue.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());
        argValue.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer() ? 1 : 0);

        // The key columns are also in the new values, but they get the same values as the WHERE
        // arguments, so the key itself doesn't change.
        rowId = db.update("ixdevia_heart_rate", argValue, KEY_USER_ACCOUNT + "=?" + " and " + KEY_HEART_RATE_TIME + "=?", new String[]{mDataHeartRate.getUserAccount(), mDataHeartRate.getTime().getStartTime().getTime() + ""});

        if (rowId > 0){
            value = true;
        }
        return value;
    }

    /**
     * Writes one row without any duplicate check; callers run isHeartRateExist first. rowId > 0
     * holds only when insert didn't return -1.
     */
    private boolean insertHeartRateData(DataHeartRate mDataHeartRate) {
        boolean value = false;

        long rowId = 0;
        ContentValues argValue = new ContentValues();
        argValue.put(KEY_USER_ACCOUNT, mDataHeartRate.getUserAccount());
        argValue.put(KEY_HEART_RATE_TIME, mDataHeartRate.getTime().getStartTime().getTime());
        argValue.put(KEY_HEART_RATE_TYPE, mDataHeartRate.getHeartRateType());
        argValue.put(KEY_HEART_RATE, mDataHeartRate.getHeartRateValue());
        argValue.put(KEY_HEART_RATE_DAY, mDataHeartRate.getTime().getDay());
        argValue.put(KEY_HEART_RATE_CLOUD_SYNC, mDataHeartRate.getIsSyncServer() ? 1 : 0);
        argValue.put(KEY_BLOOD_OXYGEN, mDataHeartRate.getBlood_oxygen());

        rowId = db.insert("ixdevia_heart_rate", null, argValue);

        if (rowId > 0) {
            value = true;
        }

        return value;
    }

    //筛选的心率值
    public List<DataHeartRate> getHeartRate(String account, Date date, int type, boolean isDesc) {
        long day = DataTime.getDayFromDate(date);

        List<DataHeartRate> mHeartRates = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return mHeartRates;
        }

        // isDesc true sorts by start time newest first; false sorts oldest first.
        String order = isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_DAY + " =? and " + KEY_HEART_RATE_TYPE + " =? order by " + KEY_HEART_RATE_TIME + " " + order
                , new String[]{account, day + "", type + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        // A new cursor sits before the first row, so moveToNext reads from the first row on.
        while (cursor.moveToNext()){
            String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
            int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
            int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
            int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
            int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

            // Only one timestamp is stored, so it becomes both start and end of the rebuilt time.
            DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
            DataHeartRate tmp = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1,mBlood_oxygen);
            mHeartRates.add(tmp);
        }
        cursor.close();


        return mHeartRates;
    }

    //获取单个心率值
    public DataHeartRate getHeartRateExist(String account, Date date) {
        DataHeartRate dataHeartRate = null;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_TIME + " =? "
                , new String[]{account, date.getTime() + ""});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
            int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
            int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
            int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
            int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

            DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
            dataHeartRate = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1, mBlood_oxygen);
        }
        cursor.close();

        return dataHeartRate;
    }

    //获取最新的心率值
    public DataHeartRate getLastHeartRate(String account, Date date, int type, boolean isDesc) {
        long day = DataTime.getDayFromDate(date);
        DataHeartRate dataHeartRate = null;

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return dataHeartRate;
        }

        String order = isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_DAY + " =? and " + KEY_HEART_RATE_TYPE + " =? order by " + KEY_HEART_RATE_TIME + " " + order
                , new String[]{account, day + "", type + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
            int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
            int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
            int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
            int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

            DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
            dataHeartRate = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1, mBlood_oxygen);
        }
        cursor.close();

        return dataHeartRate;
    }

    //返回所有的实时心率值
    public List<DataHeartRate> getHeartRate(String account, Date date, boolean isDesc){
        long day = DataTime.getDayFromDate(date);

        List<DataHeartRate> mHeartRates = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getHeartRate account = " + account);
            return mHeartRates;
        }

        String order = isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_DAY + " =? and "
                        + KEY_HEART_RATE_TYPE + " <? "
                        + "ORDER BY " + KEY_HEART_RATE_TIME + " " + order
                , new String[]{account, day + "", 203 + ""});
        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
                int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
                int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
                int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

                DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
                // Uses the five-argument constructor and sets blood oxygen afterwards, rather than
                // passing it to the six-argument form the other reads use.
                DataHeartRate heartRate = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1);
                heartRate.setBlood_oxygen(mBlood_oxygen);
                mHeartRates.add(heartRate);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return mHeartRates;
    }

    //返回指定时间的实时心率值
    public List<DataHeartRate> getHeartRate(String account, TimeInterval timeInterval, int type, boolean isDesc) {
        List<DataHeartRate> mHeartRates = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return mHeartRates;
        }

        String order = isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_HEART_RATE_TYPE + " =? and " + KEY_HEART_RATE_TIME + " >? and " + KEY_HEART_RATE_TIME + " <? ORDER BY " + KEY_HEART_RATE_TIME + " " + order
                , new String[]{account, type + "", timeInterval.getStart() + "", timeInterval.getEnd() + ""});
        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
                int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
                int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
                int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

                DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
                DataHeartRate heartRate = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1);
                heartRate.setBlood_oxygen(mBlood_oxygen);
                mHeartRates.add(heartRate);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return mHeartRates;
    }

    /**
     * Collects samples not yet marked as synced, limited to types below 203; an empty or null
     * account returns an empty list.
     */
    public List<DataHeartRate> getUnSyncHeartRate(String account) {
        List<DataHeartRate> mHeartRates = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return mHeartRates;
        }

        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate"
                        + " where " + KEY_USER_ACCOUNT + " =? and " + KEY_HEART_RATE_CLOUD_SYNC + " =? and " + KEY_HEART_RATE_TYPE + " <? " ,
                new String[]{account, 0 + "", 203 + ""});
        IxdeviaLog.e("getUnSyncHeartRate cursor.getCount() = " + cursor.getCount());

        // There is no ORDER BY. The walk runs from the last row back to the first, so the list
        // comes out reversed from the order the query returned.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTime = cursor.getLong(cursor.getColumnIndex(KEY_HEART_RATE_TIME));
                int mHeartRateType = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_TYPE));
                int mHeartRateValue = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE));
                int mHeartRateCloudSync = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_CLOUD_SYNC));
                int mBlood_oxygen = cursor.getInt(cursor.getColumnIndex(KEY_BLOOD_OXYGEN));

                DataTime timeTmp = new DataTime(new Date(startTime), new Date(startTime));
                DataHeartRate tmp = new DataHeartRate(mUserAccount, timeTmp, mHeartRateType, mHeartRateValue, mHeartRateCloudSync == 1, mBlood_oxygen);
                mHeartRates.add(tmp);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return mHeartRates;
    }

    /**
     * Returns each distinct heart_rate_day of the account once, as a string, in order from the
     * last row back to the first. Days 5, 5, 6 in cursor order give "6", "5".
     */
    public List<String> getUserHeartRateDayCount(String account) {
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_heart_rate" + " where " + KEY_USER_ACCOUNT + " =? ", new String[]{account});
        List<String> countSleep = new ArrayList<>();
        // With no rows moveToLast fails and the empty list is returned; a null account is passed
        // straight into the query arguments.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String countTmp = cursor.getInt(cursor.getColumnIndex(KEY_HEART_RATE_DAY)) + "";
                boolean isExit = false;
                for (int j = 0; j < countSleep.size(); j++) {
                    // contains looks over the whole list, so one match marks the day as already
                    // present. For an empty list the loop doesn't run and the first day is always
                    // added.
                    if (countSleep.contains(countTmp)) {
                        isExit = true;
                    }
                }
                if (!isExit) {
                    countSleep.add(countTmp);
                }
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return countSleep;
    }

    /**
     * 云端数据更新成功
     */
    public void onCommitSuccess(String account) {
        List<DataHeartRate> dataToCommit = getUnSyncHeartRate(account);

        for (int i = 0; i < dataToCommit.size(); i++) {
            DataHeartRate heartRate = dataToCommit.get(i);
            // The flag must be set before updateHeartRateInfo, because that method writes the
            // object's current flag into the row as 1 or 0.
            heartRate.setIsSyncServer(true);
            boolean result = updateHeartRateInfo(heartRate);
            IxdeviaLog.e("心率数据onCommitSuccess result = " + result
                    + ",heartRate.isSync = " + heartRate.getIsSyncServer());
        }
    }
}
