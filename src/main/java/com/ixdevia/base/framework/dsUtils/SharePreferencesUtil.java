/*
 * Keeps the app's persistent settings in a single SharedPreferences file named after the package,
 * reached through one lazily created shared instance. Each setting has a setter that writes and
 * commits at once and a getter that returns a fixed default when the key is absent. The settings
 * are the main screen intent code, last sync time, auto-start, auto-sync, OTA flag, battery level,
 * serial code, selected body-data user, login account and password, and access, refresh and
 * auto-login tokens with their times. Every accessor is guarded by a null check on sp and returns
 * the same default when sp is unset. The selected body-data user is also cached in a public static
 * field shared with callers.
 */
package com.ixdevia.base.framework.dsUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;
import ixdevia.dsnetwork.NetworkUtils.SystemContant;

import java.util.Date;

public class SharePreferencesUtil {

    // sn码保存key
    private final static String SN_CODE = "sn_code";

    public static final int MAIN_INTENT_DEFAULT = 2010;
    public static final int MAIN_INTENT_LOGIN = 2011;
    public static final int MAIN_INTENT_START = 2012;
    public static final int MAIN_INTENT_BIND = 2013;
    public static final int MAIN_INTENT_OTA = 2014;
    public static final int MAIN_INTENT_UNBIND = 2015;
    public static final int MAIN_INTENT_AIM_CHANGE = 2016;
    public static final int MAIN_INTENT_WEIGHT_USER_CHANGE = 2018;
    private static final String SYN_TIME_KEY = "syn_time";
    private final static String BODY_DATA_SHOW_KEY = "body_data_show";
    private final static String MAIN_INTENT_KEY = "main_intent";
    private static final String AUTO_START_KEY = "auto_start";
    private static final String SYNC_SET = "sync_set";
    private static final String OTA_KEY = "OTA_key";
    private static final String BATTERY_NUM = "battery_num";
    /**
     * This single instance is shared process-wide, and its sp is bound to whichever Context
     * created it first.
     */
    private static SharePreferencesUtil spUtil = null;
    private final static String SP_ACCOUNT_KEY = "login_account_key";
    private final static String SP_PSD_KEY = "login_psd_key";
    /**
     * Holds the in-memory copy of the selected body-data user, filled by setBodyDataWho or lazily
     * by getBodyDataWho.
     */
    public static String BodyDataWho;
    private SharedPreferences sp = null;
    private final static String ACCESS_TOKEN = "access_token";
    private final static String REFRESH_TOKEN = "refresh_token";
    private final static String VISIT_TOKEN_TIME = "visit_token_time";
    private final static String AUTO_LOGIN_TOKEN = "auto_login_token";
    private final static String AUTO_LOGIN_TOKEN_TIME = "auto_login_token_time";

    /**
     * Double-checked creation under the class lock builds at most one instance; Contexts passed on
     * later calls are ignored.
     */
    public static SharePreferencesUtil getSharedPreferences(Context context) {
        if (spUtil == null) {
            synchronized (SharePreferencesUtil.class) {
                if (spUtil == null) {
                    spUtil = new SharePreferencesUtil(context);
                }
            }
        }
        return spUtil;
    }

    /**
     * The preferences file name is the package name, opened with MODE_PRIVATE.
     */
    private SharePreferencesUtil(Context context) {
        if (sp == null) {
            sp = context
                    .getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
    }

    public void setMainIntent(int intent) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(MAIN_INTENT_KEY, intent);
            // commit() writes synchronously, so the value is on disk before this method returns.
            edit.commit();
        }
    }

    public int getMainIntent() {
        if (sp != null) {
            // Returns MAIN_INTENT_DEFAULT (2010) when no intent has been stored.
            return sp.getInt(MAIN_INTENT_KEY, MAIN_INTENT_DEFAULT);
        }
        return MAIN_INTENT_DEFAULT;
    }

    public void setSynTime(Date date) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            // The date is stored as text in SystemContant.timeFormat7, the same format
            // StringFormatUtil.getSyncTime parses it back with.
            edit.putString(SYN_TIME_KEY, SystemContant.timeFormat7.format(date));
            edit.commit();
        }
    }

    public String getSynTime() {
        String def = "";
        if (sp != null) {
            // An empty string here means no sync has been recorded; getSyncTime shows it as not
            // synced.
            return sp.getString(SYN_TIME_KEY, def);
        } else {
            return def;
        }
    }

    /**
     * 设置开机是否自启动
     *
     * @param isTrue true为开启自启动 false为不开启自启动
     */
    public void setAutoStart(boolean isTrue) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(AUTO_START_KEY, isTrue);
            edit.commit();
        }
    }

    /**
     * 获取开机是否自启动
     *
     * @return true为开启自启动状态
     */
    public boolean getAutoStart() {
        if (sp != null) {
            // Auto-start defaults to enabled when it has never been set.
            return sp.getBoolean(AUTO_START_KEY, true);
        }
        return true;
    }

    public void setOTA(boolean isTrue) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(OTA_KEY, isTrue);
            edit.commit();
        }
    }

    public boolean getOTA() {
        if (sp != null) {
            // The OTA flag defaults to false.
            return sp.getBoolean(OTA_KEY, false);
        }
        return false;
    }

    public void setBATTERY(int battery) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putInt(BATTERY_NUM, battery);
            edit.commit();
        }
    }

    public int getBATTERY() {
        if (sp != null) {
            // Battery level defaults to 0 when never stored.
            return sp.getInt(BATTERY_NUM, 0);
        }
        return 0;
    }

    /**
     * 设置是否自动同步
     *
     * @param isTrue true为自动同步
     */
    public void setSyncSet(boolean isTrue) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean(SYNC_SET, isTrue);
            edit.commit();
        }
    }

    /**
     * 是否自动同步
     *
     * @return true自动同步状态
     */
    public boolean getSyncSet() {
        if (sp != null) {
            // Auto-sync defaults to enabled when it has never been set.
            return sp.getBoolean(SYNC_SET, true);
        }
        return true;
    }

    public void setSnCode(final String snCode) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(SN_CODE, snCode);
            edit.commit();
        }
    }

    public String getSnCode() {
        if (sp != null) {
            // Returns "" when no serial code has been stored.
            return sp.getString(SN_CODE, "");
        }

        return "";
    }

    public void setBodyDataWho(String who) {
        // Updating the static cache as well as the file lets getBodyDataWho return this value
        // without reading storage.
        BodyDataWho = who;
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(BODY_DATA_SHOW_KEY, who);
            edit.commit();
        }
    }

    /**
     * Looks up the static cache first, then the stored value, then the logged-in user's first
     * name. Whichever value is found is kept in the cache, so later calls return it even if the
     * login user changes. Returns null if none of the three is available.
     */
    public String getBodyDataWho() {
        if (BodyDataWho == null) {
            if (sp != null) {
                BodyDataWho = sp.getString(BODY_DATA_SHOW_KEY, null);
            }
        }
        if(BodyDataWho==null && IxdeviaUserUtil.loginUser != null){//为空默认主账户
            BodyDataWho=IxdeviaUserUtil.loginUser.getUserFirstName();
        }
        return BodyDataWho;
    }

    public boolean saveAccountInfo(String account, String psd) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(SP_ACCOUNT_KEY, account);
            edit.putString(SP_PSD_KEY, psd);
            // Returns commit()'s result, so false means the write failed. It also returns false
            // when sp is null.
            return edit.commit();
        }
        return false;
    }

    public void clearAccountInfo() {
        Log.d("clearAccountInfo","clearAccountInfo");
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(SP_ACCOUNT_KEY);
            // Both keys are removed in a single commit.
            edit.remove(SP_PSD_KEY);
            edit.commit();
        }
    }

    public void setVisitToken(String acccessToken, String refreshToken, long time) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(ACCESS_TOKEN, acccessToken);
            edit.putString(REFRESH_TOKEN, refreshToken);
            edit.putLong(VISIT_TOKEN_TIME, time);
            // The access token, refresh token and time are written in one commit, so they are
            // stored together.
            edit.commit();
        }
    }

    public String getAccessToken() {
        if (sp != null) {
            return sp.getString(ACCESS_TOKEN, "");
        }
        return "";
    }

    public String getRefreshToken() {
        if (sp != null) {
            return sp.getString(REFRESH_TOKEN, "");
        }
        return "";
    }

    public long getVisitTokenTime() {
        if (sp != null) {
            // Returns 0 when no token time has been stored.
            return sp.getLong(VISIT_TOKEN_TIME, 0);
        }
        return 0;
    }


    public void setAutoLoginToken(String autoLoginToken, long time) {
        if (sp != null) {
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(AUTO_LOGIN_TOKEN, autoLoginToken);
            edit.putLong(AUTO_LOGIN_TOKEN_TIME, time);
            // The token and its time are committed together.
            edit.commit();
        }
    }

    public String getAutoLoginToken() {
        if (sp != null) {
            return sp.getString(AUTO_LOGIN_TOKEN, "");
        }
        return "";
    }

    public long getAutoLoginTokenTime() {
        if (sp != null) {
            return sp.getLong(AUTO_LOGIN_TOKEN_TIME, 0);
        }
        return 0;
    }

    public String getSpAccount() {
        if (sp != null) {
            // Returns "" when no account has been saved or after clearAccountInfo.
            return sp.getString(SP_ACCOUNT_KEY, "");
        }
        return "";
    }

    public String getSpPsd() {
        if (sp != null) {
            // Returns "" when no password has been saved or after clearAccountInfo.
            return sp.getString(SP_PSD_KEY, "");
        }
        return "";
    }

}
