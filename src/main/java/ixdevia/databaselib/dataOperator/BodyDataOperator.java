/*
 * Stores and reads scale body-composition records in one SQLite table, keyed on account, nickname
 * and measurement time in milliseconds. Writes enter through insertBodyData or insertBatch, which
 * map the logged-in user's first name to a fixed nickname and skip records whose key already
 * exists. Only then do they hand off to insertBody to turn the record's fields into ContentValues.
 * Reads run parameterised queries by account, and usually nickname, and rebuild each cursor row
 * into a BodyData with the same column-to-field mapping. The sync column, stored as 1 or 0, links
 * getUnSyncBodyData to onCommitSuccess, which rewrites uploaded rows with the flag set. All
 * methods share the one writable database handle opened in the constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BodyData;
import ixdevia.desaypatterns.patterns.BodyDataTime;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.TimeInterval;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class reads and writes the ixdevia_body_data table. The logged-in user's scale records are
 * stored under the nickname "main_scale_user" instead of the user's first name.
 */
public class BodyDataOperator {

    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Opened once in the constructor and used by every query and write, so an operator must be
     * constructed before any call and the handle is not reopened afterwards.
     */
    private SQLiteDatabase db;

    private Cursor cursor;

    /**
     * These keywords are concatenated into the ORDER BY text rather than bound, because SQL
     * placeholders can only stand for values, not keywords; only these two constants are ever
     * appended.
     */
    public static final String DATA_ORDER_DESC = "DESC";
    public static final String DATA_ORDER_ASC = "ASC";

    /**
     * Column names serve both as ContentValues keys on write and as getColumnIndex lookups on
     * read; the raw SQL strings below spell the same names out literally, so a rename must be made
     * in both places.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_USER_NIKE_NAME = "user_nike_name";
    /**
     * Holds Date.getTime() in milliseconds; together with account and nickname it forms the key
     * that the existence check and the update both match on.
     */
    public static final String KEY_BODY_DATA_TIME = "body_data_time";
    /**
     * Holds whatever BodyDataTime.getDay() returns; the day queries compare it with getDay() or
     * DataTime.getDayFromDate, so both must use the same day numbering.
     */
    public static final String KEY_BODY_DATA_DAY = "body_data_day";
    public static final String KEY_BODY_DATA_WEIGHT = "body_data_weight";
    public static final String KEY_BODY_DATA_IMPEDANCE = "body_data_impedance";
    public static final String KEY_BODY_DATA_BMI = "body_data_bmi";
    public static final String KEY_BODY_DATA_BODY_FAT = "body_data_body_fat";
    public static final String KEY_BODY_DATA_MUSCLE = "body_data_muscle";
    public static final String KEY_BODY_DATA_WATER_PERCENT = "body_data_water_percent";
    public static final String KEY_BODY_DATA_HT_BONE = "body_data_ht_bone";
    public static final String KEY_BODY_DATA_HT_VFAL = "body_data_ht_vfal";
    public static final String KEY_BODY_DATA_BMR = "body_data_bmr";
    /**
     * Written as 1 or 0 and read back as true only when the stored value is exactly 1.
     */
    public static final String KEY_BODY_DATA_SYNC = "body_data_sync";

    /**
     * getWritableDatabase opens the database and may create or upgrade it first, so construction
     * can take noticeable time on first use.
     */
    public BodyDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Writes the whole list in one transaction and skips records already stored. If any record
     * throws, the transaction is not marked successful, every insert from this batch is rolled
     * back, and the exception is only logged, so the caller gets no signal. The passed objects may
     * have their user name rewritten.
     */
    public void insertBatch(List<BodyData> bodyDataList) {
        IxdeviaLog.e("----》开始插入时间：" + System.currentTimeMillis());

        // Grouping the inserts lets them commit together instead of each insert committing on its
        // own.
        db.beginTransaction();

        try {
            for (BodyData mBodyData : bodyDataList) {
                IxdeviaLog.e("mBodyData.name = " + mBodyData.getUserName());

                // Example: if the logged-in first name is X and a record carries X, it becomes
                // "main_scale_user" before the lookup, so the existence check and the insert use
                // the same stored nickname. A null user name throws here, which rolls back the
                // batch.
                if (IxdeviaUserUtil.loginUser != null && mBodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName())) {
                    //当前用户，设置为 main_scale_user
                    mBodyData.setUserName("main_scale_user");
                }

                // This must follow the rename; checking under the first name would miss rows
                // stored under the mapped nickname and write duplicates.
                boolean isExists = isBodyDataExist(mBodyData);
                if (isExists) {
                    IxdeviaLog.e("秤记录已经存在");
                    continue;
                }
                // The insert's boolean result is ignored, so a row that fails to insert without
                // throwing does not stop the batch or prevent the commit.
                insertBody(mBodyData);
            }

            // Reached only when the loop finishes without an exception, so only then do the
            // inserts become permanent.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            IxdeviaLog.e("----》出现错误：" + e.getMessage());
        } finally {
            // endTransaction commits when the transaction was marked successful and rolls it back
            // otherwise, and it runs on both paths.
            db.endTransaction();
        }

        IxdeviaLog.e("----》结束插入时间：" + System.currentTimeMillis());
    }

    /**
     * Returns false for null input, for a record whose key already exists, or when the insert
     * fails, so true means exactly one new row was written. Like insertBatch, it renames the
     * logged-in user's record in place.
     */
    public boolean insertBodyData(BodyData mBodyData) {
        if (mBodyData == null) {
            IxdeviaLog.e("insertBodyData mBodyData = " + mBodyData);
            return false;
        }
        IxdeviaLog.e("mBodyData.name = " + mBodyData.getUserName());

        if (IxdeviaUserUtil.loginUser != null && mBodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName())) {
            //当前用户，设置为 main_scale_user
            mBodyData.setUserName("main_scale_user");
        }

        IxdeviaLog.e("mBodyData.name = " + mBodyData.getUserName());

        // Records for the same account and nickname at the same millisecond count as one; the
        // second one is dropped, not merged.
        boolean isExists = isBodyDataExist(mBodyData);
        if (isExists) {
            return false;
        }

        return insertBody(mBodyData);
    }

    /**
     * Matches on account, time in milliseconds and nickname exactly as given, with no nickname
     * mapping, so a caller outside this class must pass the stored nickname. The time is bound as
     * its decimal string.
     */
    public boolean isBodyDataExist(BodyData mBodyData) {
        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and body_data_time =? and user_nike_name =? ",
                                    new String[]{mBodyData.getUserAccount(), mBodyData.getTime().getDate().getTime() + "", mBodyData.getUserName()});
        boolean isExits = false;
        // Any matching row counts; the result does not distinguish one row from several.
        if (cursor.getCount() > 0) {
            isExits = true;
        }
        cursor.close();

        IxdeviaLog.e("isBodyDataExist = " + isExits);

        return isExits;
    }

    /**
     * Rewrites every column of the rows matching the record's account, nickname and time,
     * including the key columns with their unchanged values. No nickname mapping happens here, so
     * the record must carry the stored nickname, as the ones returned by the query methods do.
     * Returns false when nothing matched; no row is inserted in that case.
     */
    public boolean updateBodyData(BodyData mBodyData) {
        IxdeviaLog.e("updateBodyData ");
        ContentValues values = new ContentValues();

        values.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mBodyData.getUserName());
        values.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        values.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        values.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        values.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());

        values.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        values.put(KEY_BODY_DATA_BODY_FAT, mBodyData.getBodyFat());
        values.put(KEY_BODY_DATA_MUSCLE, mBodyData.getMuscle());
        values.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());

        values.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        values.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        values.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        values.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);

        // Uses the same three key columns as isBodyDataExist, so a record that check reports as
        // present is the one this statement changes.
        String where = (KEY_USER_ACCOUNT + "=? and " + KEY_USER_NIKE_NAME + "=? and " + KEY_BODY_DATA_TIME + "=?");
        int updateId = db.update("ixdevia_body_data", values, where, new String[]{mBodyData.getUserAccount(), mBodyData.getUserName
                (), mBodyData.getTime().getDate().getTime() + ""});

        return updateId > 0;
    }

    /**
     * Repeats the nickname mapping so that any path into this insert stores the logged-in user's
     * records under the same nickname the readers look up.
     */
    private boolean insertBody(BodyData mBodyData) {
        if (IxdeviaUserUtil.loginUser != null && mBodyData.getUserName().equals(IxdeviaUserUtil.loginUser.getUserFirstName())) {
            //当前用户，设置为 main_scale_user
            mBodyData.setUserName("main_scale_user");
        }

        ContentValues values = new ContentValues();

        values.put(KEY_USER_ACCOUNT, mBodyData.getUserAccount());
        values.put(KEY_USER_NIKE_NAME, mBodyData.getUserName());
        values.put(KEY_BODY_DATA_TIME, mBodyData.getTime().getDate().getTime());
        values.put(KEY_BODY_DATA_DAY, mBodyData.getTime().getDay());
        values.put(KEY_BODY_DATA_WEIGHT, mBodyData.getWeight());
        values.put(KEY_BODY_DATA_IMPEDANCE, mBodyData.getImpedance());

        values.put(KEY_BODY_DATA_BMI, mBodyData.getBmi());
        values.put(KEY_BODY_DATA_BODY_FAT, mBodyData.getBodyFat());
        values.put(KEY_BODY_DATA_MUSCLE, mBodyData.getMuscle());
        values.put(KEY_BODY_DATA_WATER_PERCENT, mBodyData.getWaterPercent());

        values.put(KEY_BODY_DATA_HT_BONE, mBodyData.getHtBone());
        values.put(KEY_BODY_DATA_HT_VFAL, mBodyData.getHtVFAL());
        values.put(KEY_BODY_DATA_BMR, mBodyData.getHtBMR());
        values.put(KEY_BODY_DATA_SYNC, mBodyData.getSync() ? 1 : 0);

        // db.insert returns -1 when the row cannot be written, and rowids start at 1, so id > 0
        // means success.
        long id = db.insert("ixdevia_body_data", null, values);
        return id > 0;
    }

    /**
     * Returns the records of one nickname with times strictly inside the interval, newest first.
     * Example: start 1000 and end 2000 match times 1001 to 1999, not 1000 or 2000. The bounds must
     * be in milliseconds like the stored times. Unlike the other getBodyData overloads, userName
     * is used unmapped, so the logged-in user needs "main_scale_user". An empty or null account
     * returns an empty list.
     */
    public List<BodyData> getBodyData(String account, String userName, TimeInterval interval) {
        List<BodyData> bodyDataList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return bodyDataList;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and user_nike_name =? and body_data_time >? and body_data_time <? ORDER BY body_data_time DESC",
                                    new String[]{account, userName, interval.getStart() + "", interval.getEnd() + ""});

        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        // moveToFirst is false for an empty result, so the list stays empty; otherwise the loop
        // reads getCount rows, advancing once at the end of each pass.
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
                float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
                float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

                // The day column is not read back; the returned time object is built from the
                // millisecond timestamp alone.
                BodyDataTime time = new BodyDataTime(new Date(timeLong));

                int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                boolean sync = (htSync == 1);

                // Arguments follow the constructor's order; impedance, vFAL and bmr are read as
                // ints and the other measures as floats.
                BodyData mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);

                bodyDataList.add(mBodyData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return bodyDataList;
    }

    /**
     * Returns the records of every nickname under the account whose stored day lies between the
     * two days inclusive, newest first. Passing the same day as start and end yields that day's
     * records. An empty or null account returns an empty list.
     */
    public List<BodyData> getAllBodyData(String account, BodyDataTime start, BodyDataTime end) {
        List<BodyData> bodyDataList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return bodyDataList;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and body_data_day >=? and body_data_day <=? ORDER BY body_data_time DESC",
                                    new String[]{account, start.getDay() + "", end.getDay() + ""});

        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
                float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
                float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

                BodyDataTime time = new BodyDataTime(new Date(timeLong));

                int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                boolean sync = (htSync == 1);

                BodyData mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);

                bodyDataList.add(mBodyData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return bodyDataList;
    }

    /**
     * Returns the newest record before the current time for one nickname, or null when the account
     * is empty or nothing matches. A null userName or the logged-in user's first name both map to
     * "main_scale_user". A record timestamped ahead of the device clock is skipped.
     */
    public BodyData getBodyData(String account, String userName) {
        if (userName == null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName()))) {
            userName = "main_scale_user";
        }

        IxdeviaLog.e("account = " + account + ",userName = " + userName);

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getBodyData account = " + account);
            return null;
        }

        long nowTime = new Date().getTime();

        // Descending order with limit 1 keeps only the newest row, so at most one record is built
        // below.
        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and user_nike_name =? and body_data_time <? ORDER BY body_data_time DESC limit 1",
                                    new String[]{account, userName, nowTime + ""});

        IxdeviaLog.e("getBodyData cursor.getCount() = " + cursor.getCount());

        BodyData mBodyData = null;
        if (cursor.moveToFirst()) {

            String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
            long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
            float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
            int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
            float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
            float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
            float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
            float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
            float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
            int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
            int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

            BodyDataTime time = new BodyDataTime(new Date(timeLong));

            int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
            boolean sync = (htSync == 1);

            mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);
        }
        cursor.close();
        return mBodyData;
    }

    /**
     * Returns all records of one nickname on the calendar day of date, ordered by time in the
     * direction isDesc picks. The day comes from DataTime.getDayFromDate and must equal the
     * numbering stored by getDay(). Null or first-name userName maps as in the single-record
     * overload.
     */
    public List<BodyData> getBodyData(String account, String userName, Date date, boolean isDesc) {
        long day = DataTime.getDayFromDate(date);
        List<BodyData> bodyDataList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getHeartRate account = " + account);
            return bodyDataList;
        }

        if (userName == null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName()))) {
            userName = "main_scale_user";
        }

        // Only the two order constants can be appended, so the statement text has just two
        // possible forms and all user values stay bound.
        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =?  and user_nike_name =?  and " +
                                            "body_data_day =? ORDER BY body_data_time " + (isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC),
                                    new String[]{account, userName, day + ""});

        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
                float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
                float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

                BodyDataTime time = new BodyDataTime(new Date(timeLong));

                int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                boolean sync = (htSync == 1);

                BodyData mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);

                bodyDataList.add(mBodyData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return bodyDataList;
    }

    /**
     * Returns one record per stored day for one nickname, namely the latest on each day, ordered
     * by day. Example: readings at 08:00 and 20:00 on the same day yield only the 20:00 one.
     */
    public List<BodyData> getBodyDataByDayLast(String account, String userName, boolean isDesc) {
        List<BodyData> bodyDataList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSleep account = " + account);
            return bodyDataList;
        }

        if (userName == null || (IxdeviaUserUtil.loginUser != null && userName.equals(IxdeviaUserUtil.loginUser.getUserFirstName()))) {
            userName = "main_scale_user";
        }

        // With a single max() aggregate, SQLite takes the bare columns from the row that holds the
        // maximum, which is why * gives that day's latest row. The extra leading column has a
        // different name, so the lookups by name below ignore it.
        Cursor cursor = db.rawQuery("select max(body_data_time),* from ixdevia_body_data where user_account =?  and user_nike_name =? GROUP BY " +
                                            "body_data_day ORDER BY body_data_day " +
                                            (isDesc ? DATA_ORDER_DESC : DATA_ORDER_ASC),
                                    new String[]{account, userName});

        IxdeviaLog.e("getHeartRate cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
                float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
                float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

                BodyDataTime time = new BodyDataTime(new Date(timeLong));

                int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                boolean sync = (htSync == 1);

                BodyData mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);

                bodyDataList.add(mBodyData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return bodyDataList;
    }

    /**
     * Returns the account's rows with sync 0 across all nicknames, newest first. Each returned
     * object carries the stored nickname and time, so passing the list on to onCommitSuccess
     * rewrites exactly these rows.
     */
    public List<BodyData> getUnSyncBodyData(String account) {
        List<BodyData> bodyDataList = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getUnSyncBodyData account = " + account);
            return bodyDataList;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_body_data where user_account =? and body_data_sync =? ORDER BY body_data_time DESC",
                                    new String[]{account, 0 + ""});

        IxdeviaLog.e("getUnSyncBodyData cursor.getCount() = " + cursor.getCount());

        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {

                String mAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                String mUserName = cursor.getString(cursor.getColumnIndex(KEY_USER_NIKE_NAME));
                long timeLong = cursor.getLong(cursor.getColumnIndex(KEY_BODY_DATA_TIME));
                float weight = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WEIGHT));
                int impedance = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_IMPEDANCE));
                float bmi = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BMI));
                float bodyFat = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_BODY_FAT));
                float muscle = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_MUSCLE));
                float waterPercent = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_WATER_PERCENT));
                float htBone = cursor.getFloat(cursor.getColumnIndex(KEY_BODY_DATA_HT_BONE));
                int vFAL = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_HT_VFAL));
                int bmr = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_BMR));

                BodyDataTime time = new BodyDataTime(new Date(timeLong));

                int htSync = cursor.getInt(cursor.getColumnIndex(KEY_BODY_DATA_SYNC));
                boolean sync = (htSync == 1);

                BodyData mBodyData = new BodyData(mAccount, mUserName, time, weight, impedance, bmi, bodyFat, muscle, waterPercent, htBone, vFAL, bmr, sync);

                bodyDataList.add(mBodyData);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return bodyDataList;
    }

    /**
     * The rows that the confirmed upload sent are marked synced, one update per row without a
     * shared transaction. A row inserted while the upload ran stays unsynced for the next one.
     */
    public void onCommitSuccess(List<BodyData> bodyDataList) {
        // The flag is set on the object before the update, so the rewritten row stores 1. An
        // update that matches no row returns false, is only logged, and the loop continues, so
        // that row stays unsynced and is returned again.
        for (BodyData mBodyData : bodyDataList) {
            mBodyData.setSync(true);
            boolean result = updateBodyData(mBodyData);
            IxdeviaLog.e("body数据onCommitSuccess result = " + result + ",data.Sync = " + mBodyData.getSync());
        }
    }

}
