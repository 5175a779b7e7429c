package com.ixdevia.base.framework.remind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixdevia.databaselib.TestDb;
import ixdevia.databaselib.dataOperator.SettingDataOperator;
import ixdevia.databaselib.dataOperator.UserDataOperator;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.UserSettings;

/** The incoming-call reminder names the caller: a contact's name, or else the whole number. */
@RunWith(RobolectricTestRunner.class)
public class TelephonyServerTest {
    private static String contactName;

    /** The phone's contacts, where every number belongs to contactName. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {contactName});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aCallerIsShownByNameOrByTheWholeNumber() throws Exception {
        Application app = (Application) TestDb.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        new UserDataOperator(app).insertUser(new UserInfo("ann@example.com", "Ann", "Li", UserInfo.SEX_FEMALE,
                "1990-7-4", 165, 60, 88, 70, 95, "a.png", true, true, null, null));
        UserSettings settings = new UserSettings("ann@example.com");
        settings.setPhoneCallRemind(true);
        new SettingDataOperator(app).insertSettings(settings);
        final List<String> shown = new ArrayList<>();
        new TelephonyServer(app).monitorIncomingTelegram(new TelephonyServer.OnPhoneCallListener() {
            @Override public void OnPhoneCallComing(int isCaller, String str) { shown.add(isCaller + " " + str); }
            @Override public void OnPhoneCallHandUp() {}
        });

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        for (String name : new String[] {"张三丰", "张三.", "Ann+Bo", "100%Ann"}) {
            contactName = name;
            phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
            shadowOf(Looper.getMainLooper()).idle();
            phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        }
        // a Chinese contact name; the whole number where a name has a mark the band cannot show;
        // Latin names as they are, plus and percent signs kept
        assertEquals(Arrays.asList("1 张三丰", "0 13800138000", "0 Ann+Bo", "0 100%Ann"), shown);
    }
}
