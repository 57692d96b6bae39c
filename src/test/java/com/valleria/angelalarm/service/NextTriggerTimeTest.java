/*
 * Checks MyAlarmService.nextTriggerTime against times built from the current clock. A start time
 * still ahead is returned as it is. Otherwise the hour and minute go to their next occurrence, on
 * any day or only on the listed weekdays.
 */
package com.valleria.angelalarm.service;

import com.valleria.angelalarm.utils.AlarmDay;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/**
 * Times are set relative to now; a trigger keeps the milliseconds of the moment it is computed, so
 * they are compared to the second.
 */
public class NextTriggerTimeTest {

    /**
     * Shifts now by whole hours and days and zeroes the seconds, since the service is given only
     * an hour and a minute.
     */
    private static DateTime minuteFromNow(int hours, int days) {
        return DateTime.now().plusHours(hours).plusDays(days).withSecondOfMinute(0);
    }

    /**
     * Joda numbers Monday 1 through Sunday 7, so subtracting one gives Monday index 0, which
     * matches Monday being stored as ordinal 0.
     */
    private static AlarmDay dayOf(DateTime time) {
        return AlarmDay.values()[time.getDayOfWeek() - 1];
    }

    private static void assertTrigger(DateTime expected, long trigger) {
        assertEquals(expected.getMillis() / 1000, trigger / 1000);
    }

    /**
     * A start time of 0 is long past, so only the hour, minute and days decide the result.
     */
    private static long trigger(DateTime time, AlarmDay... days) {
        return MyAlarmService.nextTriggerTime(0, time.getHourOfDay(), time.getMinuteOfHour(), Arrays.asList(days));
    }

    @Test
    public void beforeItsStartTimeAnEntryFiresAtTheStartTime() {
        long start = System.currentTimeMillis() + 3600_000;
        // With the start an hour ahead, the hour, minute and null days passed here have no effect.
        assertEquals(start, MyAlarmService.nextTriggerTime(start, 1, 2, null));
    }

    @Test
    public void withoutDaysItFiresAtTheNextOccurrenceOfItsTime() {
        DateTime later = minuteFromNow(1, 0);
        assertTrigger(later, MyAlarmService.nextTriggerTime(0, later.getHourOfDay(), later.getMinuteOfHour(), null));
        DateTime passed = minuteFromNow(-1, 0);
        assertTrigger(passed.plusDays(1), MyAlarmService.nextTriggerTime(0, passed.getHourOfDay(),
                passed.getMinuteOfHour(), Collections.<AlarmDay>emptyList()));
    }

    @Test
    public void withDaysItFiresOnTheEarliestNextOfThoseWeekdays() {
        DateTime later = minuteFromNow(1, 0);
        assertTrigger(later, trigger(later, dayOf(later)));
        DateTime passed = minuteFromNow(-1, 0);
        // An hour ago on today's weekday is next due seven days later.
        assertTrigger(passed.plusWeeks(1), trigger(passed, dayOf(passed)));
        DateTime inThreeDays = minuteFromNow(0, 3);
        // The later weekday is listed first to show that the earliest weekday wins, not the first
        // one in the list.
        assertTrigger(inThreeDays, trigger(inThreeDays, dayOf(inThreeDays.plusDays(2)), dayOf(inThreeDays)));
    }
}
