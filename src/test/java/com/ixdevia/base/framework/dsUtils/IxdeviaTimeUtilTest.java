package com.ixdevia.base.framework.dsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import ixdevia.dsnetwork.NetworkUtils.SystemContant;

/**
 * Server times are UTC and screens local: the conversions, the week and month ranges of the
 * history screens, and the clock and language choices.
 */
@RunWith(RobolectricTestRunner.class)
public class IxdeviaTimeUtilTest {
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // The shared formats take the zone in force when they are first loaded: load them first.
        SystemContant.timeFormat9.getTimeZone();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static Date local(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    @Test
    public void serverTimesAreUtc() {
        TimeZone shared = SystemContant.timeFormat9.getTimeZone();
        Date date = local(2020, Calendar.MARCH, 1, 7, 30);
        assertEquals("20200229233000", IxdeviaTimeUtil.getZeroTime(SystemContant.timeFormat9, date));
        assertEquals(date, IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, "20200229233000"));
        // Short server times have no seconds.
        assertEquals(date, IxdeviaTimeUtil.getUtcDate2(SystemContant.timeFormat9, "202002292330"));
        // The shared format keeps its own zone for the screens.
        assertEquals(shared, SystemContant.timeFormat9.getTimeZone());
        try {
            IxdeviaTimeUtil.getUtcDate(SystemContant.timeFormat9, "x");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void weekAndMonthRanges() {
        Locale.setDefault(Locale.US);
        Date[] week = IxdeviaTimeUtil.getWeekDateRange(local(2020, Calendar.MARCH, 4, 15, 0));
        assertEquals(local(2020, Calendar.MARCH, 1, 0, 0), week[0]);
        assertEquals(local(2020, Calendar.MARCH, 8, 0, 0).getTime() - 1, week[1].getTime());
        Date[] month = IxdeviaTimeUtil.getMonthDateRange(local(2020, Calendar.FEBRUARY, 10, 9, 0));
        assertEquals(local(2020, Calendar.FEBRUARY, 1, 0, 0), month[0]);
        assertEquals(local(2020, Calendar.MARCH, 1, 0, 0).getTime() - 1, month[1].getTime());
        assertEquals(local(2020, Calendar.DECEMBER, 10, 9, 0), IxdeviaTimeUtil.getDateForOffset(local(2021, Calendar.MARCH, 10, 9, 0), Calendar.MONTH, -3));
        assertEquals("01:02:05", IxdeviaTimeUtil.formatTimeString1(3725));
    }

    @Test
    public void clockAndLanguage() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        assertFalse(LocaleUtil.isTWhours(RuntimeEnvironment.getApplication()));
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "24");
        assertTrue(IxdeviaTimeUtil.isTWhours(RuntimeEnvironment.getApplication()));

        RuntimeEnvironment.setQualifiers("zh-rTW");
        assertTrue(LocaleUtil.isChinese(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("en-rUS");
        assertFalse(LocaleUtil.isZh(RuntimeEnvironment.getApplication()));

        assertTrue(LocaleUtil.checkStringContainChinese("Call from 王"));
        assertFalse(LocaleUtil.checkStringContainChinese("Call from Anna"));
        assertFalse(LocaleUtil.checkStringContainChinese(null));
    }
}
