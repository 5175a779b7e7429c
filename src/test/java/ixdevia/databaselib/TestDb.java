package ixdevia.databaselib;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

import ixdevia.databaselib.sql.SQLiteHelper;

/** Gives each test a new database: drops the helper singleton that an earlier test left behind. */
public final class TestDb {
    static final String A = "anna@mail";
    static final String B = "bert@mail";

    private TestDb() {
    }

    public static Context fresh() throws Exception {
        Field instance = SQLiteHelper.class.getDeclaredField("Instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return RuntimeEnvironment.getApplication();
    }

    /** A moment in March 2024, local time, whole seconds. */
    static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, minute, 0);
        return c.getTime();
    }
}
