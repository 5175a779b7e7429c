/*
 * Keeps scale readings in the ixdevia_scale_data_select table, one row per user account and
 * reading time in milliseconds. A new reading goes in only when that pair is absent; for an
 * existing pair the row is left as it is and the call returns false. getUnSelectedData lists
 * readings whose selected flag is 0, newest first. onDataSelected sets each of them to 1 through
 * updateScaleData, which matches rows by the same account and time pair.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.ScaleSelectData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体重数据库操作接口
 */

public class ScaleDataOperator {

    public static final String DATA_ORDER_ASC = "ASC";
    public static final String DATA_ORDER_DESC = "DESC";

    private Context mContext;
    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    public ScaleDataOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 添加数据到数据
     */
    public boolean insertScaleData(ScaleSelectData scaleSelectData){
        boolean result = false;
        if(scaleSelectData == null){
            IxdeviaLog.e("insertScaleData mScaleSelectData = "+scaleSelectData);
            return result;
        }
        //判断数据库是否存在对应的数据
        if(isScaleDataExist(scaleSelectData)){
            return result;
        }
        result = insertData(scaleSelectData);
        return result;
    }


    /**
     * 查询是否存在对应的数据
     * @param scaleSelectData 数据
     * @return true 存在该条数据
     */
    public boolean isScaleDataExist(ScaleSelectData scaleSelectData){
        boolean result = false;
        // There is no null check, so a null record or date throws. The time is bound as its
        // decimal millisecond string, e.g. "1500000000000".
        Cursor cursor = db.rawQuery("select * from ixdevia_scale_data_select where " + KEY_USER_ACCOUNT + " =? and " + KEY_SCALE_DATA_TIME + " =? ", new String[]{scaleSelectData.getUserAccount(),scaleSelectData.getDate().getTime()+""});
        if ((cursor.getCount() > 0)) {
            result = true;
        }
        cursor.close();
        return result;
    }


    /**
     * 更新本地的数据
     * @param scaleSelectData 数据
     * @return true 更新成功
     */
    public boolean updateScaleData(ScaleSelectData scaleSelectData){
        IxdeviaLog.e("updateBodyData ");
        boolean result = false;
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, scaleSelectData.getUserAccount());
        cv.put(KEY_SCALE_DATA_TIME, scaleSelectData.getDate().getTime());
        cv.put(KEY_SCALE_DATA_WEIGHT, scaleSelectData.getWeight());
        cv.put(KEY_SCALE_DATA_IMPEDANCE, scaleSelectData.getImpedance());
        // The boolean is stored as 1 or 0, the form getUnSelectedData queries with "0" and reads
        // back with ==1.
        cv.put(KEY_SCALE_DATA_SELECTED, scaleSelectData.getSelect()?1:0);
        cv.put(KEY_SCALE_TYPE, scaleSelectData.getScaleType());
        // The literal where clause must stay in step with KEY_USER_ACCOUNT and
        // KEY_SCALE_DATA_TIME. It returns true when one or more rows changed.
        int rows = db.update("ixdevia_scale_data_select", cv, "user_account=? and scale_data_time=?", new String[]{scaleSelectData.getUserAccount(),scaleSelectData.getDate().getTime()+""});
        if(rows > 0){
            result = true;
        }
        return result;
    }
    /**
     * 添加 data 到数据
     */
    private boolean insertData(ScaleSelectData scaleSelectData) {
        boolean isOk = false;
        ContentValues cv = new ContentValues();
        cv.put(KEY_USER_ACCOUNT, scaleSelectData.getUserAccount());
        cv.put(KEY_SCALE_DATA_TIME, scaleSelectData.getDate().getTime());
        cv.put(KEY_SCALE_DATA_WEIGHT, scaleSelectData.getWeight());
        cv.put(KEY_SCALE_DATA_IMPEDANCE, scaleSelectData.getImpedance());
        cv.put(KEY_SCALE_DATA_SELECTED, scaleSelectData.getSelect() ? 1 : 0);
        cv.put(KEY_SCALE_TYPE, scaleSelectData.getScaleType());
        long result = db.insert("ixdevia_scale_data_select", null, cv);
        // insert returns -1 on failure and a positive row id on success.
        if (result > 0) {
            isOk = true;
        }
        return isOk;
    }


    /**
     * 获取没有选择的数据
     * @param account 用户账号
     * @return 没有选择的数据集合
     */
    public List<ScaleSelectData> getUnSelectedData(String account){
        if(account == null || account.equals("")){
            IxdeviaLog.e("SelectedData account = "+account);
            return new ArrayList<>();
        }
        List<ScaleSelectData> scaleSelectDataList = new ArrayList<>();

        // Descending order read forward gives newest first: readings at 100, 200 and 300 come back
        // as 300, 200, 100.
        Cursor cursor = db.rawQuery("select * from ixdevia_scale_data_select where " + KEY_USER_ACCOUNT + " =? and " + KEY_SCALE_DATA_SELECTED + " =? ORDER BY "+ KEY_SCALE_DATA_TIME +" DESC", new String[]{account,"0"});
        IxdeviaLog.e("SelectedData cursor.getCount() = "+cursor.getCount());
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                String userAccount = cursor.getString(cursor.getColumnIndex(KEY_USER_ACCOUNT));
                long scale_data_time = cursor.getLong(cursor.getColumnIndex(KEY_SCALE_DATA_TIME));
                float scale_data_weight = cursor.getFloat(cursor.getColumnIndex(KEY_SCALE_DATA_WEIGHT));
                int scale_data_impedance = cursor.getInt(cursor.getColumnIndex(KEY_SCALE_DATA_IMPEDANCE));
                boolean isSelected  = cursor.getInt(cursor.getColumnIndex(KEY_SCALE_DATA_SELECTED))==1;
                int scaleType = cursor.getInt(cursor.getColumnIndex(KEY_SCALE_TYPE));
                ScaleSelectData bodyData = new ScaleSelectData(userAccount,new Date(scale_data_time),scaleType,scale_data_weight,scale_data_impedance,isSelected);
                scaleSelectDataList.add(bodyData);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return scaleSelectDataList;
    }


    /**
     * 数据被选择之后的调用回调，更新本地的数据
     * @param account 用户账号
     */
    public void onDataSelected(String account){
        // A null account is skipped here and an empty one by getUnSelectedData. Every reading
        // unselected at the moment of the call is marked, and each update result is ignored.
        if(account != null){
            List<ScaleSelectData> scaleSelectDataList = getUnSelectedData(account);
            for(ScaleSelectData data:scaleSelectDataList){
                data.setSelect(true);
                updateScaleData(data);
            }
        }

    }


    public static final String KEY_USER_ACCOUNT = "user_account";
    public static final String KEY_SCALE_DATA_TIME = "scale_data_time";
    public static final String KEY_SCALE_DATA_WEIGHT = "scale_data_weight";
    public static final String KEY_SCALE_DATA_IMPEDANCE = "scale_data_impedance";
    public static final String KEY_SCALE_DATA_SELECTED = "scale_data_selected";
    /**
     * The scale type column keeps the key_ prefix in its table name.
     */
    public static final String KEY_SCALE_TYPE = "key_scale_type";
}
