/*
 * Stores and looks up band firmware version records in the ixdevia_device_version table, using one
 * writable database taken from the shared SQLiteHelper when the operator is built.
 * insertBandVersion first asks isBandVersionExist about the three-part key, so a row already
 * stored is rejected with false and only new keys reach insertVersion. Lookups rebuild BandVersion
 * objects from rows. getBandVersion returns the first row matching an exact key.
 * getBandLatestVersion scans all rows for one manufacturer code and gtype and keeps the one with
 * the highest version code.
 */
package ixdevia.databaselib.dataOperator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ixdevia.databaselib.sql.SQLiteHelper;
import ixdevia.desaypatterns.patterns.BandVersion;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the ixdevia_device_version table. A version is identified by its
 * manufacturer code, version code and gtype together; the same version code may exist once per
 * manufacturer code and gtype.
 */
public class DeviceVersionsOperator {
    private Context mContext;

    private SQLiteHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor cursor;

    //手环版本
    public static final String KEY_VERSION_MANUF_CODE = "version_manuf_code";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_VERSION_PATH = "version_store_path";
    public static final String KEY_VERSION_DESCRIPTION_CN = "version_description_cn";
    public static final String KEY_VERSION_DESCRIPTION_EN = "version_description_en";
    public static final String KEY_VERSION_GTYPE = "version_description_gtype";

    /**
     * Opens the writable database once here; every later query, insert and check on this instance
     * runs through that same handle.
     */
    public DeviceVersionsOperator(Context context) {
        mContext = context;
        dbHelper = SQLiteHelper.getInstance(mContext);
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Returns false for a null version or for a key that already has a row; otherwise the result
     * comes from insertVersion, so true means a new row was written.
     */
    public boolean insertBandVersion(BandVersion version) {
        if (version == null) {
            IxdeviaLog.e("insertBandVersion version = " + version);
            return false;
        }

        boolean isInfoExist = isBandVersionExist(version);
        if (isInfoExist) {
            return false;
        } else {
            return insertVersion(version);
        }
    }

    public boolean isBandVersionExist(BandVersion versionInfo) {
        boolean value = false;
        // Every argument is bound as text through + "". A null gtype is matched with is null
        // instead, so it finds the rows that hold SQL NULL.
        boolean noGtype = versionInfo.getGtype() == null;
        Cursor cursor = db.rawQuery("select * from " + "ixdevia_device_version" + " where " + KEY_VERSION_MANUF_CODE
                + " =? and " + KEY_VERSION_CODE + " =? and " + KEY_VERSION_GTYPE + (noGtype ? " is null" : " =?"),
                noGtype ? new String[]{versionInfo.getManufCode() + "", versionInfo.getVersionCode() + ""}
                        : new String[]{versionInfo.getManufCode() + "", versionInfo.getVersionCode() + "", versionInfo.getGtype() + ""});
        // Any matching row, even more than one, counts as existing.
        if (cursor.getCount() > 0){
            value = true;
        }
        cursor.close();
        return value;
    }

    /**
     * Copies every BandVersion field into its column. SQLiteDatabase.insert returns -1 when the
     * row can't be written, so rowId > 0 turns into true only for a stored row.
     */
    private boolean insertVersion(BandVersion versionInfo) {
        boolean insertValue = false;
        IxdeviaLog.e("insertVersion = " + versionInfo.getVersionPath());
        long rowId = 0;
        ContentValues argValue = new ContentValues();
        argValue.put(KEY_VERSION_MANUF_CODE, versionInfo.getManufCode());
        argValue.put(KEY_VERSION_CODE, versionInfo.getVersionCode());
        argValue.put(KEY_VERSION_PATH, versionInfo.getVersionPath());
        argValue.put(KEY_VERSION_DESCRIPTION_CN, versionInfo.getVersionDescriptionCn());
        argValue.put(KEY_VERSION_DESCRIPTION_EN, versionInfo.getVersionDescriptionEn());
        argValue.put(KEY_VERSION_GTYPE, versionInfo.getGtype());

        rowId = db.insert("ixdevia_device_version", null, argValue);

        if (rowId > 0) {
            insertValue = true;
        }

        return insertValue;
    }

    /**
     * Returns null when no row matches or when every matching row lacks a path. Ties keep the
     * earlier row because the comparison is strict: version codes 3, 7, 7 in cursor order give the
     * first 7.
     */
    public BandVersion getBandLatestVersion(int manufCode, String gtype){
        List<BandVersion> bandVersionList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from " + "ixdevia_device_version" + " where " + KEY_VERSION_MANUF_CODE + " =? and " + KEY_VERSION_GTYPE + " =? "
                , new String[]{manufCode + "",gtype});
        // moveToFirst inside this log call already moves the cursor, and the test below calls it
        // again, so the loop still starts at the first row.
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst() + ",cursor.size= " + cursor.getCount());

        if (cursor.moveToFirst()) {
            // Visits getCount rows in turn, and moveToNext at the end of each pass advances to the
            // next one.
            for (int i = 0; i < cursor.getCount(); i++) {
                BandVersion version = null;
                int codeCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
                int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
                String versionPath = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
                String descriptionCn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
                String descriptionEn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));
                String gtypeTmp = cursor.getString(cursor.getColumnIndex(KEY_VERSION_GTYPE));
                // A row whose path is null or empty builds no BandVersion, so it can never be
                // picked as the latest.
                if (versionPath != null && !versionPath.isEmpty()) {
                    version = new BandVersion(descriptionCn, descriptionEn, versionPath, versionCode, codeCode, gtypeTmp);
                }
                IxdeviaLog.e("getUserInfo manufCode = " + codeCode + ",versionCode= " + versionCode + ",version_path= " + versionPath
                        + ",description_cn= " + descriptionCn + ",description_en= " + descriptionEn);
                if (version != null) {
                    bandVersionList.add(version);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        BandVersion versionTmp = null;
        // Linear scan for the maximum version code, starting from the first kept entry.
        if (bandVersionList.size() > 0) {
            for (int i = 0; i < bandVersionList.size(); i++) {
                if (versionTmp == null){
                    versionTmp = bandVersionList.get(i);
                }else if (versionTmp.getVersionCode() < bandVersionList.get(i).getVersionCode()){
                    versionTmp = bandVersionList.get(i);
                }
            }
        }
        return versionTmp;
    }

    /**
     * Matches manufacturer code, version code and gtype exactly and reads only the first row.
     * Unlike getBandLatestVersion, it builds the result without checking the path, and it returns
     * null when nothing matches.
     */
    public BandVersion getBandVersion(int manufCode, int versionCodeInput, String gtype){
        BandVersion version = null;

        Cursor cursor = db.rawQuery("select * from " + "ixdevia_device_version" + " where " + KEY_VERSION_MANUF_CODE
                + " =? and " + KEY_VERSION_CODE + " =? and " + KEY_VERSION_GTYPE + " =? ", new String[]{manufCode + "", versionCodeInput + "", gtype});
        IxdeviaLog.e("getUserInfo cursor.moveToFirst() = " + cursor.moveToFirst() + ",cursor.size= " + cursor.getCount());

        if (cursor.moveToFirst()) {
            int codeCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_MANUF_CODE));
            int versionCode = cursor.getInt(cursor.getColumnIndex(KEY_VERSION_CODE));
            String versionPath = cursor.getString(cursor.getColumnIndex(KEY_VERSION_PATH));
            String descriptionCn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_CN));
            String descriptionEn = cursor.getString(cursor.getColumnIndex(KEY_VERSION_DESCRIPTION_EN));
            String gtypeTmp = cursor.getString(cursor.getColumnIndex(KEY_VERSION_GTYPE));

            version = new BandVersion(descriptionCn, descriptionEn, versionPath, versionCode, codeCode, gtypeTmp);
        }
        cursor.close();
        return version;
    }
}
