package com.dorverex.yashiji.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. Timestamps are epoch milliseconds unless a method says otherwise;
 * server time strings are "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    private static final String DATE_TIME_SECONDS = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String DATE = "yyyy-MM-dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String format(String pattern, Date date) {
        // A new formatter on each call, because SimpleDateFormat instances are not thread-safe.
        // The device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static String format(String pattern, long time) {
        return format(pattern, new Date(time));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null if none fits.
     */
    public static Date strToDate(String str) {
        if (str == null) {
            return null;
        }
        // Longest pattern first. parse(String) ignores trailing text, so trying "yyyy-MM-dd" first
        // would accept a full time string and drop its time.
        for (String pattern : new String[]{DATE_TIME_SECONDS, DATE_TIME, DATE}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
            } catch (ParseException ignored) {
                // try the next, shorter pattern
            }
        }
        return null;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", readable again by strToDate.
     */
    public static String getDateString(long time) {
        return format(DATE_TIME_SECONDS, time);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String getDateTimeString(Date date) {
        return date == null ? "" : format(DATE_TIME, date);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String getDateTimeString(long time) {
        return format(DATE_TIME, time);
    }

    /**
     * Date and hour, "yyyy年MM月dd日HH", followed by the caller's "点前支付" or similar.
     */
    public static String getDateStrings(long time) {
        return format("yyyy年MM月dd日HH", time);
    }

    /**
     * "yyyy-MM-dd".
     */
    public static String getYearMonthDay(long time) {
        return format(DATE, time);
    }

    /**
     * "HH:mm".
     */
    public static String getHoursMin(long time) {
        return format("HH:mm", time);
    }

    /**
     * "MM-dd".
     */
    public static String getMonthDay(long time) {
        return format("MM-dd", time);
    }

    /**
     * Whole minutes in a span of milliseconds (not below 0), shown as "…分钟后自动关闭".
     */
    public static long getHours(long time) {
        // 150000 ms gives 2. A negative span gives 0.
        return Math.max(0, time) / MINUTE;
    }

    /**
     * A span of milliseconds as "X小时Y分钟", or "Y分钟" under an hour.
     */
    public static String getHoursMinString(long time) {
        long span = Math.max(0, time);
        long hours = span / HOUR;
        // 5400000 ms gives 1 hour and 30 minutes, "1小时30分钟".
        long minutes = span % HOUR / MINUTE;
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /**
     * Whole days from now to start; above 0 when start is more than a day away.
     */
    public static long getTimeDifferenceDay(long now, long start) {
        // Division truncates toward zero, so any gap under a day, in either direction, gives 0. A
        // 36 h gap gives 1.
        return (start - now) / DAY;
    }

    /**
     * Days left from current to end, a started day counting as a whole one; 0 once ended.
     */
    public static long getTimeDifferenceDay1(long current, long end) {
        long span = end - current;
        if (span <= 0) {
            return 0;
        }
        // Rounds up. 1 ms left gives 1, exactly 2 days gives 2, and 2 days plus 1 ms gives 3.
        return (span + DAY - 1) / DAY;
    }

    /**
     * Hours from now to target, both as "yyyy-MM-dd HH:mm" (or with seconds); negative when
     * target is earlier.
     */
    public static double getTimeDifferenceHour(String now, String target) {
        Date nowDate = strToDate(now);
        Date targetDate = strToDate(target);
        if (nowDate == null || targetDate == null) {
            // An unreadable string gives 0, the same as two equal times.
            return 0;
        }
        // A target 30 minutes later gives 0.5.
        return (targetDate.getTime() - nowDate.getTime()) / (double) HOUR;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentTime() {
        return format(DATE_TIME, new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimes() {
        return format(DATE_TIME_SECONDS, new Date());
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The month, 1 to 12.
     */
    public static int getMonth() {
        // Calendar.MONTH counts from 0.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Time of a chat message (IM timestamps are in seconds), as in a conversation list: "" for 0,
     * "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" this year, "yyyy-MM-dd" before.
     */
    public static String getTimeDisplayFromLong(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        // The multiplication is done in long, so large second counts don't overflow int.
        long time = seconds * 1000;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (time >= startOfToday) {
            return format("HH:mm", time);
        }
        // "Yesterday" is the 24 h before today's midnight.
        if (time >= startOfToday - DAY) {
            return "昨天 " + format("HH:mm", time);
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // Setting the time fields left today's year unchanged.
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd", time);
        }
        return format(DATE, time);
    }

    /**
     * A duration in seconds as "mm:ss" (minutes not capped at 59).
     */
    public static String getVideoTime(double seconds) {
        // The cast drops the fraction. 125.9 gives "02:05", and 3725 gives "62:05".
        long total = Math.max(0, (long) seconds);
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }

    /**
     * A duration in seconds as "mm:ss", or "HH:mm:ss" from an hour up.
     */
    public static String getVideoTime1(double seconds) {
        long total = Math.max(0, (long) seconds);
        if (total >= 3600) {
            // 3725 gives "01:02:05".
            return String.format(Locale.US, "%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
        }
        return String.format(Locale.US, "%02d:%02d", total / 60, total % 60);
    }
}
