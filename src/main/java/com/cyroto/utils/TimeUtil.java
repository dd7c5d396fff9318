package com.cyroto.utils;

import android.icu.util.Calendar;
import android.os.Build;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * time tools
 */
public class TimeUtil {
    
    /**
     * These formats use the device's default locale and time zone.
     */
    private static DateFormat dateFormatSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static DateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");
    private static DateFormat dateFormatYMDShort = new SimpleDateFormat("yyyyMMdd");
    private static DateFormat dateFormatHms = new SimpleDateFormat("yyyyMMdd_HH_mm_ss");

    /**
     * 获取当前日期
     * @return the current data
     */
    public static String currentDate(){
        Date date = new Date();
        return dateFormatYMDShort.format(date);
    }

    /**
     * 获取当前时间
     * @return the current date-formatted time
     */
    public static String getCurrentDataTime(){
        Date date = new Date();
        return dateFormatSimple.format(date);
    }
    
    /**
     * 获取当前日期及时分秒
     * @return the current date-formatted time
     */
    public static String currentDateHms(){
        Date date = new Date();
        return dateFormatHms.format(date);
    }


    public static long getCurrentTimeMillis(){
        return System.currentTimeMillis();
    }

    /**
     * @return the current hour. "" below Android N.
     */
    public static String getCurrentHour(){
        // android.icu.util.Calendar exists only from API 24 (N), so older devices get an empty
        // string. The hour is 0-23 with no padding, for example "7".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Calendar cd = Calendar.getInstance();
            return cd.get(Calendar.HOUR_OF_DAY) + "";
        }
        return "";
    }

    /**
     * 将时间戳转为字符串
     *
     * @param cc_time a timestamp
     * @return the time string(format: yyyy-MM-dd HH:mm:ss)
     */
    public static String conversionTime(String cc_time) {
        String re_time = null;
        // Pads on the right to 13 digits, the length of a millisecond epoch value, so a seconds
        // value "1600000000" becomes "1600000000000". Longer strings pass through unchanged.
        cc_time = rightZeroShift(cc_time, 13);
        if (!NumberParseUtil.isNumeric(cc_time)) {
            return cc_time;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        d = new Date(Long.parseLong(cc_time));
        re_time = sdf.format(d);
        return re_time;
    }

    /**
     * 将原date长度零位移 到dteLength
     * 例如将"111"右0位移到长度6  输出"111000"
     *
     * @param date       的原始数据
     * @param dateLength 要移动的位数
     * @return the right strl
     */
    private static String rightZeroShift(String date, int dateLength) {
        if (date == null || date.length() > dateLength) {
            return date;
        }

        date = date + getZero(dateLength);
        // Appending zeros and then cutting keeps exactly dateLength characters: "111" with 6 gives
        // "111000".
        return date.substring(0, dateLength);
    }

    /**
     * 获取上给定位数的 0
     *
     * @param length 0个数
     * @return the zero str
     */
    private static String getZero(int length) {
        StringBuilder sb = new StringBuilder(length);

        for (int i = 0; i < length; i++) {
            sb.append("0");
        }

        return sb.toString();
    }

    /**
     * 将long型的时间戳转伟 yyyy-MM-dd型
     *
     * @param time long型的时间戳
     * @return date string
     */
    public static String getDateByLongTimeStamp(long time) {
        String retTime = "" + time;
        // Same padding as conversionTime, so a value with fewer than 13 digits is scaled up: 1
        // becomes 1000000000000.
        retTime = rightZeroShift(retTime, 13);
        if (!NumberParseUtil.isNumeric(retTime)) {
            return retTime;
        }
        return dateFormatYMD.format(new Date(Long.parseLong(retTime)));
    }
}
