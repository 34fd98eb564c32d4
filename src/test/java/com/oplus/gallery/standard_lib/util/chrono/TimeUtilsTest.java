package com.oplus.gallery.standard_lib.util.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The day/month/year bounds the timeline groups media by, the video position text, and the expiry check. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {
    private static long local(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar c = new GregorianCalendar(year, month, day, hour, minute, second);
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }

    @Test
    public void dayMonthAndYearBoundsEncloseTheTime() {
        long time = local(2023, Calendar.MARCH, 15, 14, 25, 36, 789);
        long dayStart = local(2023, Calendar.MARCH, 15, 0, 0, 0, 0);
        long dayEnd = local(2023, Calendar.MARCH, 15, 23, 59, 59, 999);
        assertEquals(dayStart, TimeUtils.getDayStartTime(time));
        assertEquals(dayStart, TimeUtils.clearHour(time));
        assertEquals(dayEnd, TimeUtils.getDayEndTime(time));
        assertEquals(local(2023, Calendar.MARCH, 1, 0, 0, 0, 0), TimeUtils.getMonthStartTime(time));
        assertEquals(local(2023, Calendar.JANUARY, 1, 0, 0, 0, 0), TimeUtils.getYearStartTime(time));
        // Both ends of the day are the same day; the next millisecond is not.
        assertTrue(TimeUtils.isSameDay(dayStart, dayEnd));
        assertFalse(TimeUtils.isSameDay(dayEnd, dayEnd + 1));
        // Same day of year in another year is another day.
        assertFalse(TimeUtils.isSameDay(dayStart, local(2022, Calendar.MARCH, 15, 0, 0, 0, 0)));
    }

    @Test
    public void videoPositionUsesTheHourFormOnlyForVideosOfAnHourOrMore() {
        String[] formats = {"%d:%02d/%d:%02d", "%d:%02d:%02d/%d:%02d:%02d"};
        // Milliseconds are truncated to whole seconds; the duration alone chooses the form.
        assertEquals("0:01:05/1:02:05", TimeUtils.formatVideoDuration(65_400L, 3_725_000L, formats));
        assertEquals("1:05/2:00", TimeUtils.formatVideoDuration(65_400L, 120_000L, formats));
        // A format array without exactly two patterns gives no text.
        assertNull(TimeUtils.formatVideoDuration(0L, 1_000L, new String[]{"%d:%02d/%d:%02d"}));
        assertNull(TimeUtils.formatVideoDuration(0L, 1_000L, null));
    }

    @Test
    public void isAfterTimeTreatsPastAndUnreadableTimesAsPassed() {
        assertTrue(TimeUtils.isAfterTime("20000101000000"));
        assertFalse(TimeUtils.isAfterTime("29991231235959"));
        assertTrue(TimeUtils.isAfterTime("not a time"));
    }
}
