/*
 * Formats and parses dates with SimpleDateFormat using the locale from ContextUtils, and renders a
 * millisecond duration as days, hours and minutes. A new formatter is built on each call.
 */
package com.cyroto.android.fmw.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String getCurrentFormatTime(String formatString) {
        return getFormatDateString(new Date(), formatString);
    }

    private static String getFormatDateString(Date date, String formatString) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatString, ContextUtils.getLocale());
        return formatter.format(date);
    }

    public static String getFormatTime(long currentTimeMillis, String formatString) {
        Date date = new Date();
        date.setTime(currentTimeMillis);
        return getFormatDateString(date, formatString);
    }

    /**
     * Splits the total into whole days, hours and minutes, drops the seconds and leaves out zero
     * parts: 90061000 ms is 86400000 + 3600000 + 61000, which gives 1 day, 1 hour and 1 minute. If
     * no part is above zero, as with totals under a minute or negative ones, the result is the
     * zero-minute text.
     */
    public static String getDdhhmmTimeString(long totalMilliseconds) {
        long millisecondsInDay = 24 * 60 * 60 * 1000L;
        long days = totalMilliseconds / millisecondsInDay;
        long millisecondsAfterDays = totalMilliseconds - days * millisecondsInDay;

        long millisecondsInHour = 60 * 60 * 1000L;
        long hours = millisecondsAfterDays / millisecondsInHour;
        long millisecondsAfterHours = millisecondsAfterDays - hours * millisecondsInHour;
        long minutes = millisecondsAfterHours / (60 * 1000L);

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days);
            builder.append("天");
        }
        if (hours > 0) {
            builder.append(hours);
            builder.append("小时");
        }
        if (minutes > 0) {
            builder.append(minutes);
            builder.append("分钟");
        }
        if (builder.length() == 0) {
            builder.append("0分钟");
        }
        return builder.toString();
    }

    public static long convertTimeToMilliseconds(String time, String formatString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatString, ContextUtils.getLocale());
            Date dt = sdf.parse(time);
            // A null result from parse, or any exception, gives -1.
            if (dt == null) {
                return -1;
            }
            return dt.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getDateBeforeDays(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Adds days to the current date, so a negative count gives an earlier date and a positive
        // one a later date.
        calendar.add(Calendar.DATE, days);

        return getFormatDateString(calendar.getTime(), pattern);
    }
}
