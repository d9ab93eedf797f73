package com.zenbefen.android.factory.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text conversions. Times from the server are Unix seconds as text.
 */
public class DataConvertUtil {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getNowTime(String format) {
        // A new SimpleDateFormat is made per call, since one instance cannot be shared between
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    public static String timestampToString(long time, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(time));
    }

    /**
     * Formats a time with the pattern. A number is read as Unix seconds (13 or more digits as
     * milliseconds); other text must already be a date in that pattern. Anything else throws
     * NumberFormatException.
     */
    public static String formatTime(String time, String format) {
        return timestampToString(toDate(time, format).getTime(), format);
    }

    /**
     * True when time1 is later than time2, both read with the pattern.
     */
    public static boolean compareTime(String time1, String time2, String format) {
        // Equal times give false.
        return toDate(time1, format).after(toDate(time2, format));
    }

    /**
     * The weekday of a date in the given pattern, as "星期一" and so on.
     */
    public static String dayForWeek(String date, String format) throws ParseException {
        Calendar c = Calendar.getInstance();
        c.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(date));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * How long ago a Unix-seconds time was: "刚刚" under a minute, "N分钟前" under an hour,
     * "N小时前" under a day, and the date in the pattern after that.
     */
    public static String getRefrshTime(String time, String format) {
        long then = toDate(time, format).getTime();
        long diff = (System.currentTimeMillis() - then) / 1000;
        // A time in the future (negative diff) falls through to the formatted date. For example,
        // 7200 seconds ago gives "2小时前".
        if (diff >= 0 && diff < 60) {
            return "刚刚";
        } else if (diff >= 0 && diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff >= 0 && diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        }
        return timestampToString(then, format);
    }

    private static Date toDate(String time, String format) {
        if (time == null) {
            throw new NumberFormatException("null");
        }
        String t = time.trim();
        if (t.matches("\\d+")) {
            long value = Long.parseLong(t);
            // "1500000000" is read as seconds and "1500000000000" as milliseconds. A signed number
            // is not all digits, so it goes to the pattern.
            return new Date(t.length() >= 13 ? value : value * 1000L);
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(t);
        } catch (ParseException e) {
            throw new NumberFormatException(time);
        }
    }
}
