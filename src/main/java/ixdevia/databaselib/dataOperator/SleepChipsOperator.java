/*
 * Keeps sleep fragments in the ixdevia_sleep_chips table, one row per user account and fragment
 * time in milliseconds. insertSleepChips checks that pair with isSleepChipExist. It then rewrites
 * the row through updateSleepChip or adds it through insertSleepChip, so resending a fragment
 * overwrites its type and value. getSleepChipTimeQuantum reads one account's fragments in a closed
 * time range in ascending order, and deleteUserSleepChips clears all of one account's fragments.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 睡眠碎片数据库操作接口
 */

public class SleepChipsOperator {

    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    public SleepChipsOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 添加睡眠碎片数据到数据
     */
    public boolean insertSleepChips(DataSleepChip dataSleepChip){
        boolean result = false;
        if(dataSleepChip == null){
            IxdeviaLog.e("insertSleepChips mDataSleepChip = "+dataSleepChip);
            return result;
        }
        // The existence test and the write are separate statements keyed on account and
        // getSleepChipsTime().getTime(), so two fragments of one account at the same millisecond
        // share one row.
        if(isSleepChipExist(dataSleepChip)){
            IxdeviaLog.e("睡眠碎片已经存在，更新睡眠碎片");
            result = updateSleepChip(dataSleepChip);
            return result;
        }
        result = insertSleepChip(dataSleepChip);
        return result;
    }

    /**
     * 查询对应的 SleepChip是否存在，
     * @param dataSleepChip 睡眠碎片
     * @return true 数据已存在
     */
    public boolean isSleepChipExist(DataSleepChip dataSleepChip){
        boolean result = false;
        if(dataSleepChip == null){
            IxdeviaLog.e("isSleepChipExist mDataSleepChip = "+dataSleepChip);
            return result;
        }
        // A null fragment time is not checked and throws here. The time is bound as its decimal
        // millisecond string.
        Cursor cursor = db.rawQuery("select * from ixdevia_sleep_chips where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_CHIPS_TIME + " =? ", new String[]{dataSleepChip.getUserAccount(),
                dataSleepChip.getSleepChipsTime().getTime()+""});
        if ((cursor.getCount() > 0)) {
            result = true;
        }
        cursor.close();
        return result;
    }


    /**
     * 删除对应的 userAccount 的所有睡眠碎片数据
     * @param userAccount  用户账号
     * @return true 数据删除成功
     */
    public boolean deleteUserSleepChips(String userAccount){
        boolean result = false;
        if(userAccount == null){
            IxdeviaLog.e("deleteUserSleepChips userAccount = "+userAccount);
            return result;
        }
        int deleteRows = 0;
        // Removes every fragment of the account. False covers both a null account and zero
        // matching rows.
        deleteRows = db.delete("ixdevia_sleep_chips", "user_account=?", new String[]{userAccount+""});
        if(deleteRows > 0){
            result = true;
        }
        return result;
    }

    /**
     * Rewrites type and value, plus the key columns with the same values, of the row matched by
     * account and time. It returns true if one or more rows changed.
     */
    private boolean updateSleepChip(DataSleepChip dataSleepChip){
        boolean result = false;
        if(dataSleepChip == null){
            IxdeviaLog.e("updateSleepChip mDataSleepChip = "+dataSleepChip);
            return result;
        }
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, dataSleepChip.getUserAccount());
        cv.put(KEY_SLEEP_CHIPS_TIME, dataSleepChip.getSleepChipsTime().getTime());
        cv.put(KEY_SLEEP_CHIPS_TYPE, dataSleepChip.getSleepChipsType());
        cv.put(KEY_SLEEP_CHIPS_VALUE, dataSleepChip.getSleepChipsValue());
        int rows = db.update("ixdevia_sleep_chips", cv, "user_account=? and sleep_chips_time=?", new String[]{dataSleepChip.getUserAccount(),
                dataSleepChip.getSleepChipsTime().getTime()+""});
        if(rows > 0){
            result = true;
        }
        return result;
    }

    /**
     * 添加 SleepChip 到数据
     */
    private boolean insertSleepChip(DataSleepChip dataSleepChip) {
        boolean isOk = false;
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, dataSleepChip.getUserAccount());
        cv.put(KEY_SLEEP_CHIPS_TIME, dataSleepChip.getSleepChipsTime().getTime());
        cv.put(KEY_SLEEP_CHIPS_TYPE, dataSleepChip.getSleepChipsType());
        cv.put(KEY_SLEEP_CHIPS_VALUE, dataSleepChip.getSleepChipsValue());
        // insert returns -1 on failure and a positive row id on success.
        long result = db.insert("ixdevia_sleep_chips", null, cv);
        if( result > 0 ){
            isOk = true;
        }
        return isOk;
    }

    /**
     * 获取account在时间区间内的睡眠碎片数据，按时间升序
     * @param account 用户账号
     * @param startTime 开始时间
     * @param endeTime 结束的时间
     * @return 睡眠碎片数据集合
     */
    public List<DataSleepChip> getSleepChipTimeQuantum(String account,Date startTime,Date endeTime){
        // TextUtils.isEmpty covers both null and "". Null dates are not checked and throw at
        // getTime.
        if(TextUtils.isEmpty(account)){
            IxdeviaLog.e("getSleepChip account = "+account);
            return new ArrayList<DataSleepChip>();
        }
        List<DataSleepChip> sleepChips = new ArrayList<>();

        // BETWEEN includes both ends: with start 1000 and end 2000, fragments at 1000, 1500 and
        // 2000 are all returned, in that order because the rows are sorted ascending and read
        // forward.
        Cursor cursor = db.rawQuery("select * from ixdevia_sleep_chips where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_SLEEP_CHIPS_TIME + " BETWEEN ? and ?  ORDER BY " + KEY_SLEEP_CHIPS_TIME + " ASC", new String[]{account,String.valueOf(startTime.getTime()),String.valueOf(endeTime.getTime())});
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long sleep_daily_time = cursor.getLong(cursor.getColumnIndex(KEY_SLEEP_CHIPS_TIME));
                int sleep_daily_type = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CHIPS_TYPE));
                int sleep_daily_value = cursor.getInt(cursor.getColumnIndex(KEY_SLEEP_CHIPS_VALUE));
                DataSleepChip dailyData = new DataSleepChip(userAccount,new Date(sleep_daily_time),sleep_daily_type,sleep_daily_value);
                sleepChips.add(dailyData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return sleepChips;
    }

    /**
     * The literal where clause in updateSleepChip repeats user_account and sleep_chips_time, so
     * renaming these also needs that string changed.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SLEEP_CHIPS_TIME = "sleep_chips_time";
    public static final String KEY_SLEEP_CHIPS_TYPE = "sleep_chips_type";
    public static final String KEY_SLEEP_CHIPS_VALUE = "sleep_chips_value";
}
