/*
 * Stores short step-count fragments per user, matching each row by account and start time and
 * keeping a length from which readers rebuild the end time. insertSportsChips is the merging
 * write. It probes with isSportsChipExist; on a hit it reads the stored fragment through
 * getSportsChip, adds the incoming steps to the stored steps and writes the sum through
 * updateSportsChip. On a miss it calls the private insert. The readers return one fragment by key,
 * or a day's fragments in ascending start order, optionally filtered by type, and all of them
 * share one writable database opened in the constructor.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSportsChips;
import ixdevia.desaypatterns.patterns.DataTime;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes rows of ixdevia_sports_chips, keyed by user account plus start time in
 * milliseconds. The end time is not stored; it is rebuilt as start plus the stored length.
 */
public class SportsChipsOperator {

    private SQLiteHelper dbHelper;             //sqlite数据库辅助类
    /**
     * Opened once in the constructor and used by every method.
     */
    private SQLiteDatabase db;
    private Context mContext;
    private Cursor cursor;

    /**
     * Column names of ixdevia_sports_chips. The end time has no column; only the length in
     * sports_chips_long is stored.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SPORTS_CHIPS_START_TIME = "sports_chips_start_time";
    public static final String KEY_SPORTS_CHIPS_LONG = "sports_chips_long";
    public static final String KEY_SPORTS_CHIPS_TYPE = "sports_chips_type";
    public static final String KEY_SPORTS_CHIPS_STEPS = "sports_chips_steps";
    public static final String KEY_SPORTS_CHIPS_DAY = "sports_chips_day";

    public SportsChipsOperator(Context c) {
        mContext = c;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }
    /*
    插入运动数据*/
    public boolean insertSportsChips(DataSportsChips mDataSportsChips) {
        // A null fragment returns false before any query runs.
        if (mDataSportsChips == null) {
            IxdeviaLog.e("insertSportsChips mDataSportsChips = " + mDataSportsChips);
            return false;
        }
        boolean isExist = isSportsChipExist(mDataSportsChips);
        if (isExist) {
            IxdeviaLog.e("运动碎片已经存在");
            //如果存在数据
            DataSportsChips dataSportsChips = getSportsChip(mDataSportsChips);
            // When the counts differ, the incoming steps are added to the stored steps, not
            // substituted: stored 120 and incoming 30 give 150. When the incoming count equals the
            // stored count, nothing is written and the method returns false.
            if (dataSportsChips.getSportsChipSteps() != mDataSportsChips.getSportsChipSteps()) {
                int steps = dataSportsChips.getSportsChipSteps();
                steps += mDataSportsChips.getSportsChipSteps();
                //则更新
                DataSportsChips dataSportsChips1 = new DataSportsChips(
                        mDataSportsChips.getUserAccount(),mDataSportsChips.getTime(),steps);
                dataSportsChips1.setSportsChipsType(dataSportsChips.getSportsChipsType());
                return updateSportsChip(dataSportsChips1);
            } else {
                //步数相同，什么都不做
                return false;
            }

        } else {
            // A new key is inserted exactly as given, with no merging.
            return insertSportsChip(mDataSportsChips);
        }
    }

    /*
   判断一个运动碎片是否存在*/
    public boolean isSportsChipExist(DataSportsChips dataSportsChip) {
        boolean flag = false;
        // Matches the account and the start time in milliseconds, passed as a string. Only the row
        // count matters.
        Cursor cursor = db.rawQuery("select * from ixdevia_sports_chips where " +
                        "user_account =? and sports_chips_start_time =? ",
                new String[]{dataSportsChip.getUserAccount(),
                        dataSportsChip.getTime().getStartTime().getTime() + ""});
        if (cursor.getCount() > 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /*删除一条运动碎片*/
    public boolean deleteSportsChips(DataSportsChips dataSportsChips) {
        // Deletes by the full key, so only the fragment with this exact start time is removed.
        int rows = db.delete("ixdevia_sports_chips", "user_account=? and sports_chips_start_time=?",
                new String[]{dataSportsChips.getUserAccount(),
                        dataSportsChips.getTime().getStartTime().getTime() + ""});
        return rows > 0;
    }

    /*删除一个用户的所有运动碎片*/
    public boolean deleteUserSportsChips(String userAccount) {
        // A null account returns false without touching the table. An empty string still reaches
        // the delete.
        if (userAccount == null) {
            IxdeviaLog.e("deleteUserSleepChips userAccount = " + userAccount);
            return false;
        }

        int rows = db.delete("ixdevia_sports_chips", "user_account=?",
                new String[]{userAccount});
        return rows > 0;
    }

    /*
  更新一条运动碎片*/
    public boolean updateSportsChip(DataSportsChips dataSportsChip) {
        // Rewrites every column, including the key columns with their same values. The length
        // comes from getDataLong, and readers add it to the start to get the end.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, dataSportsChip.getUserAccount());
        values.put(KEY_SPORTS_CHIPS_START_TIME, dataSportsChip.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_CHIPS_LONG, dataSportsChip.getTime().getDataLong());
        values.put(KEY_SPORTS_CHIPS_DAY, dataSportsChip.getTime().getDay());
        values.put(KEY_SPORTS_CHIPS_STEPS, dataSportsChip.getSportsChipSteps());
        values.put(KEY_SPORTS_CHIPS_TYPE, dataSportsChip.getSportsChipsType());
        // Same account-and-start key as the lookup. If no row matches, zero rows change and the
        // method returns false.
        int rows = db.update("ixdevia_sports_chips",
                values,
                "user_account=? and sports_chips_start_time=?",
                new String[]{dataSportsChip.getUserAccount(),
                        dataSportsChip.getTime().getStartTime().getTime() + ""});
        return rows > 0;
    }

    /*
  插入一条运动碎片*/
    private boolean insertSportsChip(DataSportsChips dataSportsChip) {
        // Builds the same column set as updateSportsChip. Keep the two in step.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ACCOUNT, dataSportsChip.getUserAccount());
        values.put(KEY_SPORTS_CHIPS_START_TIME, dataSportsChip.getTime().getStartTime().getTime());
        values.put(KEY_SPORTS_CHIPS_LONG, dataSportsChip.getTime().getDataLong());
        values.put(KEY_SPORTS_CHIPS_DAY, dataSportsChip.getTime().getDay());
        values.put(KEY_SPORTS_CHIPS_STEPS, dataSportsChip.getSportsChipSteps());
        values.put(KEY_SPORTS_CHIPS_TYPE, dataSportsChip.getSportsChipsType());
        // insert returns the new row id, or -1 on error, so row > 0 means a row was added.
        long row = db.insert("ixdevia_sports_chips", null, values);
        return row > 0;
    }

    /*
      获取一条运动碎片*/
    public DataSportsChips getSportsChip(DataSportsChips dataSportsChip) {
        // Returns null for a null argument or when no row matches. Only the first matching row is
        // used.
        if (dataSportsChip == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select * from ixdevia_sports_chips where user_account =? and sports_chips_start_time =? ",
                new String[]{dataSportsChip.getUserAccount(), dataSportsChip.getTime().getStartTime().getTime() + ""});
        IxdeviaLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
        DataSportsChips chips = null;
        if (cursor.moveToFirst()) {//如果不为空

            String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
            long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
            long chipsLongSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
            int chipsStepsSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
            int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_TYPE));
            // End = start + stored length. For example, a start of 1,000,000 ms and a length of
            // 60,000 give an end Date at 1,060,000 ms.
            DataTime dataTime = new DataTime(new Date(startTimeSql), new Date(startTimeSql + chipsLongSql));
            chips = new DataSportsChips(
                    account_sql,
                    dataTime,
                    chipsStepsSql);
            chips.setSportsChipsType(sportsTypeSql);
        }
        cursor.close();
        return chips;
    }

    /*
    查询一天的运动碎片 */
    public List<DataSportsChips> getSportsChip(String account, Date dayDate) {

        // Day key from DataTime.getDayFromDate, compared against sports_chips_day, which the
        // writers fill from getTime().getDay().
        long daySecond = DataTime.getDayFromDate(dayDate);
        List<DataSportsChips> list = new ArrayList<>();

        // A null or empty account returns an empty list without querying.
        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSportsChip account = " + account);
            return list;
        }

        // The query sorts by ascending start and the loop walks forward, so the list is
        // oldest-first.
        Cursor cursor = db.rawQuery("select * from ixdevia_sports_chips where user_account =?" +
                " and sports_chips_day =? ORDER BY sports_chips_start_time ASC", new String[]{account, daySecond + ""});
        IxdeviaLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
                long chipsLongSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
                int chipsStepsSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
                int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_TYPE));
                DataTime dataTime = new DataTime(new Date(startTimeSql),
                        new Date(startTimeSql + chipsLongSql));
                DataSportsChips dataSportsChip = new DataSportsChips(
                        account_sql,
                        dataTime,
                        chipsStepsSql);
                dataSportsChip.setSportsChipsType(sportsTypeSql);
                list.add(dataSportsChip);
                cursor.moveToNext();//移至下一条数据
            }
        }
        cursor.close();
        return list;
    }

    /*
    查询一天中指定类型的运动碎片 */
    public List<DataSportsChips> getSportsChip(String account, Date dayDate, int sportsType) {

        // Same day key as the day query. It is computed before the account check.
        long daySecond = DataTime.getDayFromDate(dayDate);
        List<DataSportsChips> list = new ArrayList<>();

        if (account == null || account.equals("")) {
            IxdeviaLog.e("getSportsChip account = " + account);
            return list;
        }

        // Same as the day query plus an exact type match, with the int type bound as its decimal
        // string. Order is oldest-first.
        Cursor cursor = db.rawQuery("select * from ixdevia_sports_chips where user_account =?" +
                " and sports_chips_day =? and sports_chips_type =?" +
                " ORDER BY sports_chips_start_time ASC", new String[]{account, daySecond + "",sportsType+""});
        IxdeviaLog.e("getSportsChip cursor.getCount() = " + cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String account_sql = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long startTimeSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_START_TIME));
                long chipsLongSql = cursor.getLong(cursor.getColumnIndex(KEY_SPORTS_CHIPS_LONG));
                int chipsStepsSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_STEPS));
                int sportsTypeSql = cursor.getInt(cursor.getColumnIndex(KEY_SPORTS_CHIPS_TYPE));
                DataTime dataTime = new DataTime(new Date(startTimeSql),
                        new Date(startTimeSql + chipsLongSql));
                DataSportsChips dataSportsChip = new DataSportsChips(
                        account_sql,
                        dataTime,
                        chipsStepsSql);
                // The type read from the row is set after construction, because the
                // DataSportsChips constructor used here takes no type.
                dataSportsChip.setSportsChipsType(sportsTypeSql);
                list.add(dataSportsChip);
                cursor.moveToNext();//移至下一条数据
            }
        }
        cursor.close();
        return list;
    }
}
