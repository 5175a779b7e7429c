/*
 * Persists whole-workout sports records for a user account in SQLite, matching each row by account
 * and start time. The writers insertSpecialSports and insertBatch first probe with
 * isSpecialSportsExist and then call either the update or the private insert, so both of those
 * must write the same columns. The readers turn cursor rows back into SpecialSports objects,
 * rebuilding the DataTime from the stored start and end milliseconds and the sync flag from an
 * integer. onCommitSuccess reads the rows whose flag is 0, sets each flag to 1 and writes every
 * row back through the update path. All methods share the single writable database opened in the
 * constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.SpecialSports;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of ixdevia_special_sports. A row is identified by user account plus start
 * time in milliseconds. Every write path looks up that pair first and updates the row instead of
 * adding a second one.
 */
public class SpecialSportsOperator {

    private SQLiteHelper dbHelper;             //sqlite数据库辅助类
    /**
     * Opened once in the constructor and reused by every query and write. It is public, so outside
     * callers share this same handle.
     */
    public SQLiteDatabase db;
    private Context mContext;
    private Cursor cursor;

    /**
     * Column names of ixdevia_special_sports. The insert and update paths write all twelve, and
     * the readers look up every one except the day column by these names, so renaming a column
     * means changing it here.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPECIAL_SPORTS_START_TIME = "special_sports_start";
    public static final String KEY_SPECIAL_SPORTS_END_TIME = "special_sports_end";
    public static final String KEY_SPECIAL_SPORTS_AVG_HEART_RATE = "special_sports_heartRate_avg";
    public static final String KEY_SPECIAL_SPORTS_SYN = "special_sports_syn";
    public static final String KEY_SPECIAL_SPORTS_TYPE = "special_sports_type";
    public static final String KEY_SPECIAL_SPORTS_STEPS = "special_sports_steps";
    public static final String KEY_SPECIAL_SPORTS_DISTANCE = "special_sports_distance";
    public static final String KEY_SPECIAL_SPORTS_CALORIE = "special_sports_calorie";
    public static final String KEY_SPECIAL_SPORTS_PACE = "special_sports_pace";
    public static final String KEY_SPECIAL_SPORTS_SPEED = "special_sports_speed";
    public static final String KEY_SPECIAL_SPORTS_DAY = "special_sports_day";

    /**
     * Gets the shared helper and opens the writable database at once rather than on first use.
     */
    public SpecialSportsOperator(Context c) {
        mContext = c;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Upserts every item in one transaction, each through the same exist-then-update-or-insert
     * choice as insertSpecialSports. If any item throws, setTransactionSuccessful is skipped, so
     * endTransaction in the finally rolls back the whole batch. The error is only logged, not
     * rethrown. A null list or a null item throws inside the try and is handled the same way.
     */
    public void insertBatch(List<SpecialSports> sportsList) {
        IxdeviaLog.e("----》开始插入时间："+System.currentTimeMillis());
        db.beginTransaction();
        try {
            for (SpecialSports sports:sportsList) {
                if (isSpecialSportsExist(sports)) {
                    updateSpecialSports(sports);
                } else {
                    insertSpecialSportsData(sports);
                }
            }
            // Reached only when every item was written without throwing. Marking success here is
            // what lets endTransaction commit instead of rolling back.
            db.setTransactionSuccessful();
        }catch (Exception e){
            IxdeviaLog.e("----》出现错误："+e.getMessage());
        }finally {
            db.endTransaction();
        }
        IxdeviaLog.e("----》结束插入时间："+System.currentTimeMillis());
    }

    /*
   插入运动数据*/
    public boolean insertSpecialSports(SpecialSports sports) {
        // A null record returns false before any query runs.
        if (sports == null) {
            IxdeviaLog.e("insertSpecialSports sports = " + sports);
            return false;
        }
        // This log reads getTime().getStartTime(), so a record whose time is null throws here,
        // before the lookup.
        IxdeviaLog.e("insertSpecialSports sports heartRate.avg = " + sports.getHeartRateAvg() + ",time = " + sports.getTime().getStartTime());
        //先进行查询
        boolean isExist = isSpecialSportsExist(sports);
        //如果存在数据，则更新
        if (isExist) {
            // True when at least one row matched both the account and the start time.
            return updateSpecialSports(sports);
        } else {//否则插入数据
            return insertSpecialSportsData(sports);
        }
    }

    /*
    判断一条运动是否存在*/
    public boolean isSpecialSportsExist(SpecialSports sports) {
        boolean flag = false;
        // Matches on the account and on the start Date's millisecond value, passed as a string.
        // Only the row count is used, so several matching rows still give true.
        Cursor cursor = db.rawQuery("select * from ixdevia_special_sports where user_account =? and special_sports_start =? ",
                new String[]{sports.getUserAccount(), sports.getTime().getStartTime().getTime()+""});
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /*删除该用户的运动数据*/
    public boolean deleteSports(SpecialSports sports) {
        // Deletes every row of the record's account, whatever the start time. Only getUserAccount
        // is read from the argument. Returns true if at least one row was removed.
        int rows = db.delete("ixdevia_special_sports", "user_account=? ",
                new String[]{sports.getUserAccount()});
        return rows > 0;
    }

    /*
      更新一条运动*/
    public boolean updateSpecialSports(SpecialSports sports) {

        IxdeviaLog.e("sports 存在，执行更新");
        // Writes every column, including the two key columns with their unchanged values. Any
        // field left at its default on the passed object therefore overwrites the stored value.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sports.getUserAccount());
        values.put(KEY_SPECIAL_SPORTS_START_TIME, sports.getTime().getStartTime().getTime());
        values.put(KEY_SPECIAL_SPORTS_END_TIME, sports.getTime().getEndTime().getTime());
        values.put(KEY_SPECIAL_SPORTS_STEPS, sports.getSportsSteps());
        values.put(KEY_SPECIAL_SPORTS_DISTANCE, sports.getSportsDistance());
        values.put(KEY_SPECIAL_SPORTS_CALORIE, sports.getSportsCalorie());
        values.put(KEY_SPECIAL_SPORTS_PACE, sports.getSportsPace());
        values.put(KEY_SPECIAL_SPORTS_SPEED, sports.getSportsSpeed());
        values.put(KEY_SPECIAL_SPORTS_AVG_HEART_RATE, sports.getHeartRateAvg());
        values.put(KEY_SPECIAL_SPORTS_SYN, sports.getSportsSyn());
        values.put(KEY_SPECIAL_SPORTS_DAY, sports.getTime().getDay());
        values.put(KEY_SPECIAL_SPORTS_TYPE, sports.getSports_type());
        // Uses the same account-and-start pair as isSpecialSportsExist. A record whose start time
        // differs from the stored one matches nothing, and the method returns false.
        int rows = db.update("ixdevia_special_sports", values, "user_account=? and special_sports_start=?",
                new String[]{sports.getUserAccount(), sports.getTime().getStartTime().getTime()+""});
        return rows > 0;
    }

    /*
  插入一条运动*/
    private boolean insertSpecialSportsData(SpecialSports sports) {
        IxdeviaLog.e("sports 不存在，执行插入");
        // Builds the same column set as updateSpecialSports. Keep the two in step so a row looks
        // the same whichever path wrote it.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, sports.getUserAccount());
        values.put(KEY_SPECIAL_SPORTS_START_TIME, sports.getTime().getStartTime().getTime());
        values.put(KEY_SPECIAL_SPORTS_END_TIME, sports.getTime().getEndTime().getTime());
        values.put(KEY_SPECIAL_SPORTS_STEPS, sports.getSportsSteps());
        values.put(KEY_SPECIAL_SPORTS_DISTANCE, sports.getSportsDistance());
        values.put(KEY_SPECIAL_SPORTS_CALORIE, sports.getSportsCalorie());
        values.put(KEY_SPECIAL_SPORTS_PACE, sports.getSportsPace());
        values.put(KEY_SPECIAL_SPORTS_SPEED, sports.getSportsSpeed());
        values.put(KEY_SPECIAL_SPORTS_AVG_HEART_RATE, sports.getHeartRateAvg());
        values.put(KEY_SPECIAL_SPORTS_SYN, sports.getSportsSyn());
        values.put(KEY_SPECIAL_SPORTS_DAY, sports.getTime().getDay());
        values.put(KEY_SPECIAL_SPORTS_TYPE, sports.getSports_type());
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so row > 0 means a row was
        // added.
        long row = db.insert("ixdevia_special_sports", null, values);
        return row > 0;
    }


    /*
    根据 当天 和注册的账号，查询这一天该用户的运动纪录*/
    public List<SpecialSports> getSpecialSports(String account, Date date) {

        // Turns the requested date into the day key compared against special_sports_day, which the
        // writers fill from getTime().getDay().
        long daySecond = DataTime.getDayFromDate(date);
        List<SpecialSports> list = new ArrayList<SpecialSports>();

        // A null or empty account returns an empty list without querying.
        if (account == null || account.equals("") ) {
            IxdeviaLog.e("getSpecialSports account = " + account);
            return list;
        }

        Cursor cursor = db.rawQuery("select * from ixdevia_special_sports where user_account =?" +
                " and special_sports_day =? ORDER BY special_sports_start DESC", new String[]{account, daySecond + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // The query sorts newest-first, but the loop starts at the last row and steps back with
        // moveToPrevious, so the list comes out oldest-first. For example, starts at 9:00, 12:00
        // and 18:00 arrive from SQL as 18, 12, 9 and are added as 9, 12, 18.
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
                long endTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
                long sportsStepsSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
                float sportsDistSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
                float sportsCaloSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
                float sportsPaceSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
                float sportsSpeedSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
                int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_TYPE));
                int sportsHeartRateSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
                // Any stored value other than 1 reads back as not synced.
                boolean synSql = (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) ? true : false;

                // The day column is not read. The DataTime is rebuilt from the start and end
                // columns only.
                SpecialSports specialSports = new SpecialSports(
                        account_sql,
                        new DataTime(new Date(startTimeSql), new Date(endTimeSql)),
                        sportsStepsSql, sportsDistSql, sportsCaloSql, sportsPaceSql,
                        sportsSpeedSql, sportsTypeSql, sportsHeartRateSql, synSql);
                list.add(specialSports);
                cursor.moveToPrevious();//移至前一条数据
            }
        }
        cursor.close();
        return list;
    }

    /*获取还没上传的运动数据*/
    public List<SpecialSports> getUnSyncSports(String account) {
        List<SpecialSports> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getUnSyncSports account = " + account);
            return list;
        }
        // A row counts as unsynced only when its flag equals 0. The loop walks forward from
        // moveToFirst, so the list is newest-first.
        Cursor cursor = db.rawQuery("select * from ixdevia_special_sports where user_account =? and special_sports_syn =? ORDER BY special_sports_start DESC",
                new String[]{account, "0"});
        IxdeviaLog.e("getUnSyncSleep cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
                long endTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
                long sportsStepsSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
                float sportsDistSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
                float sportsCaloSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
                float sportsPaceSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
                float sportsSpeedSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
                int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_TYPE));
                int sportsHeartRateSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
                boolean synSql = (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) ? true : false;

                SpecialSports specialSports = new SpecialSports(
                        account_sql,
                        new DataTime(new Date(startTimeSql), new Date(endTimeSql)),
                        sportsStepsSql, sportsDistSql, sportsCaloSql, sportsPaceSql,
                        sportsSpeedSql, sportsTypeSql, sportsHeartRateSql, synSql);
                list.add(specialSports);
                cursor.moveToNext();//移至下一条数据
            }
        }
        cursor.close();
        return list;
    }

    /*获取该用户的全部运动数据，按开始时间倒序*/
    public List<SpecialSports> getLatestSports(String account) {
        List<SpecialSports> list = new ArrayList<>();
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getUnSyncSports account = " + account);
            return list;
        }
        // Returns every row of the account with no day or sync filter, newest-first.
        Cursor cursor = db.rawQuery("select * from ixdevia_special_sports where user_account =? ORDER BY special_sports_start DESC",
                new String[]{account});
        IxdeviaLog.e("getLatestSports cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst())
            for (int i = 0; i < cursor.getCount(); i++) {
                String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_START_TIME));
                long endTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_END_TIME));
                long sportsStepsSql = cursor.getLong(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_STEPS));
                float sportsDistSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_DISTANCE));
                float sportsCaloSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_CALORIE));
                float sportsPaceSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_PACE));
                float sportsSpeedSql = cursor.getFloat(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SPEED));
                int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_TYPE));
                int sportsHeartRateSql = cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_AVG_HEART_RATE));
                boolean synSql = (cursor.getInt(cursor.getColumnIndex(KEY_SPECIAL_SPORTS_SYN)) == 1) ? true : false;

                SpecialSports specialSports = new SpecialSports(
                        account_sql,
                        new DataTime(new Date(startTimeSql), new Date(endTimeSql)),
                        sportsStepsSql, sportsDistSql, sportsCaloSql, sportsPaceSql,
                        sportsSpeedSql, sportsTypeSql, sportsHeartRateSql, synSql);
                list.add(specialSports);
                cursor.moveToNext();//移至下一条数据
            }
        cursor.close();
        return list;
    }

    /*运动数据上传成功，更新数据库数据*/
    public void onCommitSuccess(String account) {
        // Marks every row that is unsynced at call time as synced. Each row is re-read, given flag
        // 1 and written back through updateSpecialSports, which rewrites all columns with the
        // values just read. The updates run one by one, outside any transaction, so a failure
        // partway leaves the earlier rows already marked.
        List<SpecialSports> list = getUnSyncSports(account);
        for (SpecialSports specialSports : list) {
            //更新本地该运动数据的状态
            specialSports.setSportsSyn(1);
            boolean result = updateSpecialSports(specialSports);
            IxdeviaLog.e("睡眠数据onCommitSuccess result = " + result + ",specialSports.isSync = " + specialSports.getSportsSyn());
        }

    }
}
