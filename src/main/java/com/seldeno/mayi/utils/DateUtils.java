/*
 * Turns a date string in one of two fixed patterns into relative text, a day count or a Chinese
 * date. Every public method goes through parse, and a string it can't parse comes back unchanged
 * or as a sentinel. Day math uses the device's default time zone.
 */
package com.seldeno.mayi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，接受"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"格式的时间
 */
public class DateUtils {

    /**
     * Millisecond units; DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 当前时间按format格式化
     */
    public static String getDataTime(String format) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /**
     * 距给定时间已过去的天数，时间无法解析时返回Integer.MAX_VALUE
     */
    public static int showDay(String time) {
        Date date = parse(time);
        if (date == null) {
            return Integer.MAX_VALUE;
        }
        // Elapsed time is divided down to whole days: 47 hours gives 1.
        return (int) ((System.currentTimeMillis() - date.getTime()) / DAY);
    }

    /**
     * 友好的时间：刚刚、N分钟前、N小时前、昨天、前天、N天前，更早的显示日期
     */
    public static String friendly_time(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // Counts calendar midnights crossed, not 24-hour spans: a time at 23:50 yesterday read at
        // 00:10 gives days 1 and "yesterday", though only 20 minutes have passed.
        int days = (int) ((startOfDay(now) - startOfDay(date.getTime())) / DAY);
        // A later time today makes diff negative and lands in the first branch.
        if (days == 0) {
            if (diff < MINUTE) {
                return "刚刚";
            } else if (diff < HOUR) {
                return diff / MINUTE + "分钟前";
            }
            return diff / HOUR + "小时前";
        } else if (days == 1) {
            return "昨天";
        } else if (days == 2) {
            return "前天";
        } else if (days > 2 && days <= 10) {
            return days + "天前";
        }
        // Reached when days is over 10 or negative.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 格式化为"yyyy年MM月dd日"，无法解析时原样返回
     */
    public static String year_time(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        // The longer pattern is tried first. A bare date fails it and falls to "yyyy-MM-dd".
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // Trimming allows surrounding spaces. The first pattern that parses returns at
                // once.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * Calendar.getInstance uses the default zone, so midnight is local midnight.
     */
    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
