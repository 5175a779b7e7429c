/*
 * Stores and reads per-day sports summaries for a user account in the SQLite table
 * ixdevia_history_sports, one row per account and day value. Every lookup, update and delete keys
 * on that pair of account and day, and the write paths call isHistorySportsExist first to choose
 * between inserting, updating or skipping. Records go in from DataHistorySports through one shared
 * column set and come back as new DataHistorySports objects, with the day converted by DataTime. A
 * cloud-sync flag stored as 1 or 0 lets callers pull only rows not yet synced. All methods use the
 * one writable database opened in the constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataHistorySports;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsHistoryDataOperator {

    private Context mContext;
    /**
     * Writable handle obtained once at construction and reused by every query and write below;
     * nothing in this class closes it.
     */
    private SQLiteDatabase db;
    private SQLiteHelper dbHelper;
    private Cursor cursor;

    /**
     * Column names; this one and the day column together identify a row for the exist check,
     * update, delete and single-day reads.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPORTS_DAY = "sports_data_day";
    /**
     * Each category (aerobic, run, walk, total) has a duration column ending in long and a
     * step-count column ending in steps.
     */
    public static final String KEY_AEROBIC_SPORTS_LONG = "aerobic_sports_long";
    public static final String KEY_AEROBIC_SPORTS_STEPS = "aerobic_sports_steps";
    public static final String KEY_SPORTS_RUN_LONG = "run_sports_data_long";
    public static final String KEY_SPORTS_RUN_STEPS = "run_sports_data_steps";
    public static final String KEY_SPORTS_WALK_LONG = "walk_sports_data_long";
    public static final String KEY_SPORTS_WALK_STEPS = "walk_sports_data_steps";
    public static final String KEY_SPORTS_TOTAL_LONG = "total_sports_data_long";
    public static final String KEY_SPORTS_TOTAL_STEPS = "total_sports_data_steps";
    /**
     * Stored as integer 1 for synced and 0 for not synced; getUnSyncHistorySports filters on 0.
     */
    public static final String KEY_SPORTS_CLOUD_SYNC = "sports_history_data_cloud_sync";

    public SportsHistoryDataOperator(Context mContext) {
        this.mContext = mContext;
        dbHelper = SQLiteHelper.getInstance(mContext);
        // Opened eagerly, so constructing an operator already opens the database.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Inserts only the records whose account and day are not yet stored; unlike
     * insertHistorySports, existing rows are skipped and never updated. The whole list runs in one
     * transaction, so the batch is all-or-nothing. A null list or a null element throws inside the
     * try, which is logged, and the batch is rolled back.
     */
    public void insertBatch(List<DataHistorySports> list){
        IxdeviaLog.e("----》开始插入时间：" + System.currentTimeMillis());
        db.beginTransaction();
        try{
            for(DataHistorySports mDataHistorySports:list){
                // The existence check runs inside the same open transaction, so it sees rows
                // inserted earlier in this batch; if the list holds two entries for the same
                // account and day, only the first is stored.
                if(isHistorySportsExist(mDataHistorySports)){
                    IxdeviaLog.e("运动历史记录已经存在");
                } else {
                    insertHistorySportsData(mDataHistorySports);
                }
            }
            // Reached only when no exception was thrown, and endTransaction then commits. Any
            // exception skips this call, so endTransaction rolls back every insert of the batch,
            // and the method still returns normally after logging.
            db.setTransactionSuccessful();
        }catch (Exception e){
            IxdeviaLog.e("----》出现错误：" + e.getMessage());
        }finally {
            db.endTransaction();
        }

        IxdeviaLog.e("----》结束插入时间：" + System.currentTimeMillis());

    }

    /**
     * Single-record upsert. It returns false for null, updates the stored row when the account and
     * day already exist, and otherwise inserts. The boolean is the result of whichever write ran.
     */
    public boolean insertHistorySports(DataHistorySports mDataHistorySports){
        if(mDataHistorySports == null){
            IxdeviaLog.e("insertHistorySports mDataHistorySports = " + mDataHistorySports);
            return false;
        } else if(isHistorySportsExist(mDataHistorySports)){
            IxdeviaLog.e("insertHistorySports 数据存在，更新数据");
            return updateHistorySportsInfo(mDataHistorySports);
        } else {
            return insertHistorySportsData(mDataHistorySports);
        }
    }

    /**
     * Variant for records arriving from the network: an existing local row is kept unchanged and
     * true is returned, so only days missing locally are inserted.
     */
    public boolean networkInsertHistorySports(DataHistorySports mDataHistorySports){
        if(mDataHistorySports == null){
            IxdeviaLog.e("insertHistorySports mDataHistorySports = " + mDataHistorySports);
            return false;
        } else if(isHistorySportsExist(mDataHistorySports)){ //存在，直接返回，不进行更新
            IxdeviaLog.e("insertHistorySports 数据存在，更新数据");
            return true;
        } else {
            return insertHistorySportsData(mDataHistorySports);
        }
    }

    /**
     * Counts the rows that match the account and the day value rendered as a string, and returns
     * true when at least one exists. The record must be non-null. The cursor is closed before
     * returning.
     */
    public boolean isHistorySportsExist(DataHistorySports mDataHistorySports){
        Cursor cursor = db.rawQuery("select * from ixdevia_history_sports where " + KEY_USER_ACCOUNT
                + " =? and " + KEY_SPORTS_DAY + " =? ",
                new String[]{mDataHistorySports.getUserAccount(), mDataHistorySports.getSportsDay() + ""});
        boolean isExist = false;
        isExist = cursor.getCount() > 0;
        cursor.close();
        return isExist;
    }

    /**
     * Removes every row for the record's account and day. Returns true when at least one row was
     * deleted and false when nothing matched.
     */
    public boolean deleteSports(DataHistorySports mDataHistorySports){
        String whereClause = KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_DAY + "=?";
        String[] whereArgs = {mDataHistorySports.getUserAccount(), mDataHistorySports.getSportsDay() + ""};
        boolean isSuccess = false;
        int effectRows = 0;
        effectRows = db.delete("ixdevia_history_sports",whereClause,whereArgs);
        if(effectRows > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Rewrites all columns of the rows that match account and day, including the two key columns
     * with their same values. Returns false when no row matched, so a missing row is not created
     * here; insertHistorySports covers that case.
     */
    public boolean updateHistorySportsInfo(DataHistorySports mDataHistorySports){
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(KEY_USER_ACCOUNT,mDataHistorySports.getUserAccount());
        mContentValues.put(KEY_SPORTS_DAY,mDataHistorySports.getSportsDay());
        mContentValues.put(KEY_AEROBIC_SPORTS_LONG,mDataHistorySports.getAerobicSportsLong());
        mContentValues.put(KEY_AEROBIC_SPORTS_STEPS,mDataHistorySports.getAerobicSportsSteps());
        mContentValues.put(KEY_SPORTS_RUN_LONG,mDataHistorySports.getRunSportsLong());
        mContentValues.put(KEY_SPORTS_RUN_STEPS,mDataHistorySports.getRunSportsSteps());
        mContentValues.put(KEY_SPORTS_WALK_LONG,mDataHistorySports.getWalkSportsLong());
        mContentValues.put(KEY_SPORTS_WALK_STEPS,mDataHistorySports.getWalkSportsSteps());
        mContentValues.put(KEY_SPORTS_TOTAL_LONG,mDataHistorySports.getTotalSportsLong());
        mContentValues.put(KEY_SPORTS_TOTAL_STEPS,mDataHistorySports.getTotalSportsSteps());
        // The boolean becomes 1 or 0 to match the integer filter in getUnSyncHistorySports.
        mContentValues.put(KEY_SPORTS_CLOUD_SYNC,mDataHistorySports.getSync()?1:0);
        boolean isSuccess = false;
        int effectRows = 0;
        // Same where clause as the existence check and delete, so the three agree on which row a
        // record refers to.
        effectRows = db.update("ixdevia_history_sports",
                mContentValues, KEY_USER_ACCOUNT + "=? and " + KEY_SPORTS_DAY + "=?",
                new String[]{mDataHistorySports.getUserAccount(), mDataHistorySports.getSportsDay() + ""});
        if(effectRows > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Raw insert with no duplicate check; each caller in this class runs isHistorySportsExist
     * first and comes here only when the account and day are absent.
     */
    private boolean insertHistorySportsData(DataHistorySports mDataHistorySports){
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(KEY_USER_ACCOUNT,mDataHistorySports.getUserAccount());
        mContentValues.put(KEY_SPORTS_DAY,mDataHistorySports.getSportsDay());
        mContentValues.put(KEY_AEROBIC_SPORTS_LONG,mDataHistorySports.getAerobicSportsLong());
        mContentValues.put(KEY_AEROBIC_SPORTS_STEPS,mDataHistorySports.getAerobicSportsSteps());
        mContentValues.put(KEY_SPORTS_RUN_LONG,mDataHistorySports.getRunSportsLong());
        mContentValues.put(KEY_SPORTS_RUN_STEPS,mDataHistorySports.getRunSportsSteps());
        mContentValues.put(KEY_SPORTS_WALK_LONG,mDataHistorySports.getWalkSportsLong());
        mContentValues.put(KEY_SPORTS_WALK_STEPS,mDataHistorySports.getWalkSportsSteps());
        mContentValues.put(KEY_SPORTS_TOTAL_LONG,mDataHistorySports.getTotalSportsLong());
        mContentValues.put(KEY_SPORTS_TOTAL_STEPS,mDataHistorySports.getTotalSportsSteps());
        mContentValues.put(KEY_SPORTS_CLOUD_SYNC,mDataHistorySports.getSync()?1:0);
        boolean isSuccess = false;
        long rowId = -1;
        // insert returns -1 on failure, so any positive row id counts as success.
        rowId = db.insert("ixdevia_history_sports", null, mContentValues);
        if(rowId > 0){
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Looks up one day by Date. Invalid input gives null. A valid query with no matching row gives
     * the placeholder built first: the given account and date, sync false and every count zero.
     */
    public DataHistorySports getHistorySportsByDay(String account,Date date){
        DataHistorySports mDataHistorySports = new DataHistorySports(account,date,false,0,0,0,0,0,0,0,0);
        // Validation runs after the placeholder is built, so a null or empty account or a null
        // date returns null rather than the placeholder.
        if(account == null || account.equals("") || date == null){
            IxdeviaLog.e("getHistorySportsByDay account = " + account + ", day= " + date);
            return null;
        }
        // The Date is converted with DataTime.getDayFromDate and then bound, as a decimal string,
        // against the day column.
        long dayFromDate = DataTime.getDayFromDate(date);
        Cursor cursor = db.rawQuery("select * from ixdevia_history_sports"
                        + " where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_SPORTS_DAY
                        + " =?",
                new String[]{account,dayFromDate + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        // Only the first matching row is read. The write paths above check existence before
        // inserting, so normally at most one row matches.
        if(cursor.moveToFirst()){
            String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long mSportsDay = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
            int mAerobicSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
            int mAerobicSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
            int mWalkSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
            int mWalkSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
            int mRunSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
            int mRunSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
            int mTotalSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
            int mTotalSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
            boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;
            // Constructor arguments put steps before duration for each category, in the order
            // aerobic, walk, run, total, after account, date and sync flag. This pairing is the
            // reverse of the column reads above, so keep the order when adding fields.
            mDataHistorySports = new DataHistorySports(mUserAccount,DataTime.getDateFromDay(mSportsDay),isSync,
            mAerobicSportsSteps,mAerobicSportsLong,mWalkSportsSteps,
                            mWalkSportsLong,mRunSportsSteps,mRunSportsLong,
                            mTotalSportsSteps,mTotalSportsLong);
        }
        cursor.close();
        // May be the zero placeholder rather than a stored row; a stored day with all counts zero
        // and sync false looks the same to the caller.
        return mDataHistorySports;
    }

    /**
     * Same lookup with the day value passed directly and bound as its decimal string. Unlike the
     * Date overload, this one returns null both for an empty account and for a day with no row.
     */
    public DataHistorySports getHistorySportsByDay(String account,long query_day){
        // Stays null when no row matches, which separates this overload from the Date version.
        DataHistorySports mDataHistorySports = null;
        if(account == null || account.equals("")){
            IxdeviaLog.e("getHistorySportsByDay account = " + account + ", query_day = " + query_day);
            return null;
        }
        Cursor cursor = db.rawQuery("select * from ixdevia_history_sports"
                        + " where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_SPORTS_DAY
                        + " =?",
                new String[]{account,query_day + ""});
        IxdeviaLog.e("getSleep cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long mSportsDay = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
            int mAerobicSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
            int mAerobicSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
            int mWalkSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
            int mWalkSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
            int mRunSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
            int mRunSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
            int mTotalSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
            int mTotalSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
            boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;
            mDataHistorySports = new DataHistorySports(mUserAccount,DataTime.getDateFromDay(mSportsDay),isSync,
                    mAerobicSportsSteps,mAerobicSportsLong,mWalkSportsSteps,
                    mWalkSportsLong,mRunSportsSteps,mRunSportsLong,
                    mTotalSportsSteps,mTotalSportsLong);
        }
        cursor.close();
        return mDataHistorySports;
    }

    /**
     * Returns every stored day of the account regardless of sync state, sorted by day value
     * descending. For a null or empty account, or when there are no rows, the result is an empty
     * list rather than null.
     */
    public List<DataHistorySports> getAllHistorySports(String account){
        List<DataHistorySports> unSyncList = new ArrayList<>();
        if(account == null || account.equals("")){
            IxdeviaLog.e("getUnSyncHistorySports account = " + account);
            return unSyncList;
        }
        Cursor cursor = db.rawQuery("select * from ixdevia_history_sports"
                        + " where " + KEY_USER_ACCOUNT
                        + " =? " + " order by "  + KEY_SPORTS_DAY + " DESC",
                new String[]{account}
        );
        IxdeviaLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            // moveToFirst leaves the cursor on row 0, and each pass reads the current row and then
            // advances, so the loop visits exactly getCount rows.
            for(int i=0;i<cursor.getCount();i++){
                String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long mSportsDay = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int mAerobicSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int mAerobicSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int mWalkSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int mWalkSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int mRunSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int mRunSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int mTotalSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int mTotalSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;
                unSyncList.add(new DataHistorySports(mUserAccount,DataTime.getDateFromDay(mSportsDay),isSync,
                mAerobicSportsSteps,mAerobicSportsLong,mWalkSportsSteps,
                mWalkSportsLong,mRunSportsSteps,mRunSportsLong,
                mTotalSportsSteps,mTotalSportsLong));
                // Advancing at the end of the body keeps the read on the row the loop index refers
                // to; moving it before the reads would skip row 0.
                cursor.moveToNext();
            }
        }
        cursor.close();
        return unSyncList;
    }

    /**
     * Returns the account's rows whose sync flag is 0, in no specified order. The result is an
     * empty list for an invalid account or when every row is already synced. Each returned record
     * has isSync false; writing it back through updateHistorySportsInfo with the flag set removes
     * it from later results.
     */
    public List<DataHistorySports> getUnSyncHistorySports(String account){
        List<DataHistorySports> unSyncList = new ArrayList<>();
        if(account == null || account.equals("")){
            IxdeviaLog.e("getUnSyncHistorySports account = " + account);
            return unSyncList;
        }
        // The 0 is bound as the string "0" against the integer sync column.
        Cursor cursor = db.rawQuery("select * from ixdevia_history_sports"
                        + " where " + KEY_USER_ACCOUNT
                        + " =? and " + KEY_SPORTS_CLOUD_SYNC
                        + " =? ",
                new String[]{account,0 + ""}
                );
        IxdeviaLog.e("getUnSyncHistorySports cursor.getCount() = " + cursor.getCount());
        if(cursor.moveToFirst()){
            for(int i=0;i<cursor.getCount();i++){
                DataHistorySports unSyncHistorySports = null;
                String mUserAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long mSportsDay = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_DAY));
                int mAerobicSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_LONG));
                int mAerobicSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_AEROBIC_SPORTS_STEPS));
                int mWalkSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_LONG));
                int mWalkSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_WALK_STEPS));
                int mRunSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_LONG));
                int mRunSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_RUN_STEPS));
                int mTotalSportsLong = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_LONG));
                int mTotalSportsSteps = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_TOTAL_STEPS));
                boolean isSync = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CLOUD_SYNC))==1;
                // Same argument order as the other readers: the steps value comes before the
                // duration for each category.
                unSyncHistorySports = new DataHistorySports(mUserAccount,DataTime.getDateFromDay(mSportsDay),isSync,
                        mAerobicSportsSteps,mAerobicSportsLong,mWalkSportsSteps,
                        mWalkSportsLong,mRunSportsSteps,mRunSportsLong,
                        mTotalSportsSteps,mTotalSportsLong);
                unSyncList.add(unSyncHistorySports);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return unSyncList;
    }

}
