/*
 * Weekday values used as repeat days for alarms, each carrying its full and short display-name
 * resources and its Joda day number, Monday 1 to Sunday 7. The static helpers turn a day list into
 * the comma-separated text stored with an alarm, parse that text back, and turn a list into
 * display text.
 */
package com.valleria.angelalarm.utils;

import android.content.Context;
import android.text.TextUtils;

import com.kp.idol.alarm.R;

import org.joda.time.DateTimeConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored intervals hold ordinals, so the constant order Monday to Sunday is part of the saved
 * format; reordering the constants would change the meaning of saved data.
 */
public enum AlarmDay {
    Monday(R.string.interval_monday, R.string.interval_monday_short, DateTimeConstants.MONDAY),
    Tuesday(R.string.interval_tuesday, R.string.interval_tuesday_short, DateTimeConstants.TUESDAY),
    Wednesday(R.string.interval_wednesday, R.string.interval_wednesday_short, DateTimeConstants.WEDNESDAY),
    Thursday(R.string.interval_thursday, R.string.interval_thursday_short, DateTimeConstants.THURSDAY),
    Friday(R.string.interval_friday, R.string.interval_friday_short, DateTimeConstants.FRIDAY),
    Saturday(R.string.interval_saturday, R.string.interval_saturday_short, DateTimeConstants.SATURDAY),
    Sunday(R.string.interval_sunday, R.string.interval_sunday_short, DateTimeConstants.SUNDAY);

    int resName;
    int resNameShort;
    int dayOfWeek;

    AlarmDay(int name, int shortName, int dayOfWeek) {
        resName = name;
        resNameShort = shortName;
        this.dayOfWeek = dayOfWeek;
    }

    public String getName(Context context) {
        return context.getResources().getString(resName);
    }

    public String getNameShort(Context context) {
        return context.getString(resNameShort);
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public static String convertToReadable(String intervalDb, Context context) {
        List<AlarmDay> intervalList = convertToInterval(intervalDb);
        return convertIntervalToReadable(intervalList, context);
    }

    /**
     * Stored as "-1" to mean the alarm does not repeat.
     */
    public static final int NEVER = -1;

    /**
     * A null or empty list reads as never, seven entries as every day, exactly Saturday and Sunday
     * as weekends, and exactly Monday to Friday as weekdays. Any other list is joined with ", ",
     * using short names when there is more than one day, so [Monday] shows the full name and
     * [Monday, Wednesday] shows two short names.
     */
    public static String convertIntervalToReadable(List<AlarmDay> interval, Context context) {
        if (interval == null || interval.isEmpty() || context == null) {
            return context.getString(R.string.interval_never);
        } else if (interval.size() == values().length) {
            return context.getString(R.string.interval_everyday);
        } else if (interval.size() == 2 &&
                interval.contains(AlarmDay.Saturday) &&
                interval.contains(AlarmDay.Sunday)) {
            return context.getString(R.string.interval_everyweekend);
        } else if (interval.size() == 5 &&
                interval.contains(AlarmDay.Monday) &&
                interval.contains(AlarmDay.Tuesday) &&
                interval.contains(AlarmDay.Wednesday) &&
                interval.contains(AlarmDay.Thursday) &&
                interval.contains(AlarmDay.Friday)) {
            return context.getString(R.string.interval_every_weekday);
        } else {
            boolean shortNames = interval.size() > 1;
            List<String> names = new ArrayList<>();
            for (AlarmDay day : interval) {
                names.add(shortNames ? day.getNameShort(context) : day.getName(context));
            }
            return TextUtils.join(", ", names);
        }
    }

    /**
     * Writes ordinals in list order, so [Monday, Friday] becomes "0,4", and a null or empty list
     * becomes "-1".
     */
    public static String convertIntervalToSavable(List<AlarmDay> interval) {
        if (interval == null || interval.isEmpty()) {
            return Integer.toString(NEVER);
        } else {
            List<Integer> dayIndex = new ArrayList<>();
            for (AlarmDay day : interval) {
                dayIndex.add(day.ordinal());
            }
            return TextUtils.join(",", dayIndex);
        }
    }

    /**
     * Reverses convertIntervalToSavable: "-1" gives null, which nextTriggerTime treats as no
     * repeat days, and "0,4" gives [Monday, Friday].
     */
    public static List<AlarmDay> convertToInterval(String interval) {
        if (Integer.toString(NEVER).equals(interval)) {
            return null;
        }

        String[] split = interval.split(",");
        List<AlarmDay> result = new ArrayList<>();
        for (String s : split) {
            final int index = Integer.valueOf(s);
            result.add(values()[index]);
        }

        return result;
    }


}
