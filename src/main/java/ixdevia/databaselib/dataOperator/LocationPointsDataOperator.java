/*
 * Stores, reads and deletes movement points in the ixdevia_location table, where a row is
 * identified by its user account plus its point time in milliseconds. The public writers first
 * call isLocationPointExist with that pair and then go to either updateLocationPointData or
 * insertLocationPointData, so a repeated point overwrites the stored row instead of adding a
 * second one. Readers turn each row back into a LocationPoint, and a stored sync value counts as
 * true only when it is 1. Upload bookkeeping runs as getUnSyncPoints, then onCommitSuccess, which
 * sets the sync column to 1 row by row.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.LocationPoint;
import ixdevia.desaypatterns.patterns.TimeInterval;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动点数据库操作接口
 */

public class LocationPointsDataOperator {

    private Context mContext;
    private SQLiteHelper dbHelper;
    /**
     * Opened once in the constructor from the helper returned by SQLiteHelper.getInstance, and
     * every query of this object goes through this handle.
     */
    private SQLiteDatabase db;
    private Cursor cursor;

    public LocationPointsDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 添加运动点数据到数据库，已存在则更新
     */
    public boolean insertLocationPoint(LocationPoint locationPoint){
        boolean result = false;
        if(locationPoint == null){
            IxdeviaLog.e("insertLocationPoint point = "+locationPoint);
            return result;
        }
        // The existence test and the write are two separate statements keyed on the account and
        // getPointTime().getTime(), so two points of one account at the same millisecond share one
        // row.
        if(isLocationPointExist(locationPoint)){
            IxdeviaLog.e("运动点记录已经存在");
            result = updateLocationPointData(locationPoint);
            return result;
        }
        result = insertLocationPointData(locationPoint);
        return result;
    }

    /**
     * 批量插入数据。
     * @param locationPoints LocationPoint 数据集合
     */
    public void insertBatch(List<LocationPoint> locationPoints) {
        IxdeviaLog.e("----》开始插入时间："+System.currentTimeMillis());
        // All writes of the batch share one transaction. If any element throws, the exception is
        // only logged and endTransaction rolls back the whole batch. A null element does this:
        // isLocationPointExist returns false for it, and insertLocationPointData then fails on it.
        db.beginTransaction();
        try {
            for (LocationPoint point : locationPoints) {
                // The booleans from update and insert are ignored, so a write that fails without
                // throwing neither stops nor rolls back the batch.
                if(isLocationPointExist(point)){
                    updateLocationPointData(point);
                }else {
                    insertLocationPointData(point);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            IxdeviaLog.e("----》出现错误："+e.getMessage());
        } finally {
            db.endTransaction();
        }
        IxdeviaLog.e("----》结束插入时间："+System.currentTimeMillis());
    }

    /**
     * 查询存储的time是否已经存在
     *
     * @param locationPoint LocationPoint对象
     * @return true 数据已存在
     */
    public boolean isLocationPointExist(LocationPoint locationPoint){
        boolean result = false;
        if(locationPoint == null){
            IxdeviaLog.e("isLocationPointExist point = "+locationPoint);
            return result;
        }
        // Both values are bound as strings, and the time becomes its decimal milliseconds, e.g.
        // 1500000000000 ms is sent as "1500000000000". A null point time is not checked and
        // throws.
        Cursor cursor = db.rawQuery("select * from ixdevia_location where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_POINTS_TIME + " =? ", new String[]{locationPoint.getUserAccount(),
                locationPoint.getPointTime().getTime()+""});
        if ((cursor.getCount() > 0)) {
            result = true;
        }
        cursor.close();
        return result;
    }
    /**
     * 根据运动点对应的 account 和 timeMills 删除
     * @param locationPoint 运动点对象
     * @return true 数据删除成功
     */
    public boolean deletePoint(LocationPoint locationPoint){
        boolean result = false;
        if(locationPoint == null){
            IxdeviaLog.e("deletePoint point = "+locationPoint);
            return result;
        }
        int deleteRows = 0;
        // The where clause is a literal that must stay in step with KEY_USER_ACCOUNT and
        // KEY_POINTS_TIME. It returns true when at least one row matched.
        deleteRows = db.delete("ixdevia_location", "user_account=? and points_time=?",
                new String[]{locationPoint.getUserAccount(),locationPoint.getPointTime().getTime()+""});
        if(deleteRows > 0){
            result = true;
        }
        return result;
    }

    /**
     * 删除对应的 userAccount 的所有心率数据
     * @param userAccount  用户账号
     * @return true 数据删除成功
     */
    public boolean deleteUserHeartRate(String userAccount){
        boolean result = false;
        if(userAccount == null){
            IxdeviaLog.e("deleteUserHeartRate userAccount = "+userAccount);
            return result;
        }
        int deleteRows = 0;
        // Acts on the ixdevia_heart_rate table, not ixdevia_location, and removes every row of the
        // account there. Zero matching rows gives false.
        deleteRows = db.delete("ixdevia_heart_rate", "user_account=?",
                new String[]{userAccount+""});
        if(deleteRows > 0){
            result = true;
        }
        return result;
    }

    /**
     * Rewrites all eight columns of the row matched by account and time, including the two key
     * columns with their own values. There is no null check, so a null point or point time throws.
     * Returns false when no stored row matched.
     */
    public boolean updateLocationPointData(LocationPoint locationPoint){
        boolean result = false;
        ContentValues cv = new ContentValues();
            cv.put(KEY_USER_ACCOUNT, locationPoint.getUserAccount());
            cv.put(KEY_POINTS_TIME, locationPoint.getPointTime().getTime());
            cv.put(KEY_POINTS_X, locationPoint.getPoint_x());
            cv.put(KEY_POINTS_Y, locationPoint.getPoint_y());
            cv.put(KEY_LOCATION_SPEED, locationPoint.getPointSpeed());
            cv.put(KEY_LOCATION_DIRECT, locationPoint.getPointDirect());
            cv.put(KEY_LOCATION_MODE, locationPoint.getLocationMode());
            cv.put(KEY_LOCATION_SYN, locationPoint.getLocationSyn());
        int rows = db.update("ixdevia_location", cv, "user_account=? and points_time=?", new String[]{locationPoint.getUserAccount(),locationPoint.getPointTime().getTime()+""});
        if(rows > 0){
            result = true;
        }
        return result;
    }
    /**
     * 添加 LocationPointData 到数据
     */
    private boolean insertLocationPointData(LocationPoint locationPoint) {
        boolean isOk = false;
        ContentValues cv = new ContentValues();
            cv.put(KEY_USER_ACCOUNT, locationPoint.getUserAccount());
            cv.put(KEY_POINTS_TIME, locationPoint.getPointTime().getTime());
            cv.put(KEY_POINTS_X, locationPoint.getPoint_x());
            cv.put(KEY_POINTS_Y, locationPoint.getPoint_y());
            cv.put(KEY_LOCATION_SPEED, locationPoint.getPointSpeed());
            cv.put(KEY_LOCATION_DIRECT, locationPoint.getPointDirect());
            cv.put(KEY_LOCATION_MODE, locationPoint.getLocationMode());
            cv.put(KEY_LOCATION_SYN, locationPoint.getLocationSyn());
        // SQLiteDatabase.insert reports failure as -1 rather than throwing, while a new row id is
        // positive, so this test separates the two.
        long result = db.insert("ixdevia_location", null, cv);
        if( result > 0 ){
            isOk = true;
        }
        return isOk;
    }

    /**
     * 获取对应的时间周期里面的运动点数据
     * @param account 用户账号
     * @param timeInterval 时间周期
     * @return 运动点数据集合
     */
    public List<LocationPoint> getPoints(String account,  TimeInterval timeInterval){
        // A null or empty account returns an empty list without querying. A null timeInterval is
        // not checked and throws.
        if(account == null || account.equals("")){
            IxdeviaLog.e("getSleep account = "+account);
            return new ArrayList<>();
        }
        List<LocationPoint> locationPoints = new ArrayList<>();

        // Both time bounds are strict, so points exactly at start or end are left out: with start
        // 100 and end 300, stored rows at 100, 200 and 300 return only 200.
        Cursor cursor = db.rawQuery("select * from ixdevia_location where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_POINTS_TIME + " >? and "  + KEY_POINTS_TIME + " <? ORDER BY "+ KEY_POINTS_TIME +" DESC", new String[]{account,timeInterval.getStart()+"",timeInterval.getEnd()+""});
        IxdeviaLog.e("getPoints cursor.getCount() = "+cursor.getCount());
        // 从最后一行向前读取，结果按时间升序排列
        if (cursor.moveToLast()) {
            // Runs exactly getCount passes, so the last moveToPrevious past the first row is never
            // followed by a read; e.g. DESC rows 300, 200, 100 become the list 100, 200, 300.
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long points_time = cursor.getLong(cursor.getColumnIndex(KEY_POINTS_TIME));
                float points_x = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_X));
                float points_y = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_Y));
                float points_speed  = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_SPEED));
                float points_direct = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_DIRECT));
                int points_record_mode = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_MODE));
                int points_record_syn = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_SYN));

                LocationPoint bodyData = new LocationPoint(userAccount,new Date(points_time),points_x,points_y,points_speed,points_direct,points_record_mode,points_record_syn==1);
                locationPoints.add(bodyData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return locationPoints;
    }

    /**
     * 获取没有上传到服务器的数据
     * @param account 用户账号
     * @return 定位数据集合
     */
    public List<LocationPoint> getUnSyncPoints(String account){
        if(account == null || account.equals("")){
            IxdeviaLog.e("getSleep account = "+account);
            return new ArrayList<>();
        }
        List<LocationPoint> locationPoints = new ArrayList<>();

        // Selects rows whose sync column is 0. No ORDER BY is given, so reading from the last row
        // only reverses whatever order SQLite returns rather than sorting by time.
        Cursor cursor = db.rawQuery("select * from ixdevia_location where "
                + KEY_USER_ACCOUNT + " =? and " + KEY_LOCATION_SYN + " =? ", new String[]{account,"0"});
        IxdeviaLog.e("getUnSyncPoints cursor.getCount() = "+cursor.getCount());
        if (cursor.moveToLast()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long points_time = cursor.getLong(cursor.getColumnIndex(KEY_POINTS_TIME));
                float points_x = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_X));
                float points_y = cursor.getFloat(cursor.getColumnIndex(KEY_POINTS_Y));
                float points_speed  = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_SPEED));
                float points_direct = cursor.getFloat(cursor.getColumnIndex(KEY_LOCATION_DIRECT));
                int points_record_mode = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_MODE));
                int points_record_syn = cursor.getInt(cursor.getColumnIndex(KEY_LOCATION_SYN));

                LocationPoint bodyData = new LocationPoint(userAccount,new Date(points_time),points_x,points_y,points_speed,points_direct,points_record_mode,points_record_syn==1);
                locationPoints.add(bodyData);
                cursor.moveToPrevious();
            }
        }
        cursor.close();
        return locationPoints;
    }


    /**
     * 上传到服务器成功之后的调用回调，更新本地的数据
     * @param account 用户账号
     */
    public void onCommitSuccess(String account){
        // Marks every point of the account that is unsynced at the moment of the call, one update
        // at a time and without a transaction. A null or empty account gives an empty list and no
        // updates.
        List<LocationPoint> locationPoints = getUnSyncPoints(account);
        for(LocationPoint locationPoint:locationPoints){
            locationPoint.setLocationSyn(1);
            boolean result = updateLocationPointData(locationPoint);
            IxdeviaLog.e("睡眠数据onCommitSuccess result = "+result+",locationPoint.isSync = "+locationPoint.getLocationSyn());
        }
    }


    /**
     * Column names of ixdevia_location. The literal where clauses in deletePoint and
     * updateLocationPointData repeat user_account and points_time, so renaming these also needs
     * those strings changed.
     */
    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_POINTS_TIME = "points_time";
    public static final String KEY_POINTS_X = "points_x";
    public static final String KEY_POINTS_Y = "points_y";

    //运动过程中的数据
    public static final String KEY_LOCATION_SPEED = "points_speed";
    public static final String KEY_LOCATION_DIRECT = "points_direct";
    public static final String KEY_LOCATION_MODE = "points_record_mode";

    public static final String KEY_LOCATION_SYN = "points_record_syn";
}
