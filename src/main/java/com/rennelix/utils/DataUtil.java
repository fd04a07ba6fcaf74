/*
 * Time helpers for the room UI. They give the current time in milliseconds or seconds, format
 * epoch times in the device's default locale and zone, and check whether the class-begin action is
 * allowed yet. String inputs are epoch seconds, made into milliseconds by appending "000"; the
 * long overloads multiply by 1000 instead.
 */
package com.rennelix.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtil {

    public static final String MONTH_DAY_HOUR = "MM-dd HH:mm";

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getSecondTime() {
        return getCurrentTimeMillis() / 1000;
    }

    public static boolean moreThan2Hours(long createTime) {
        // createTime is in milliseconds; 2 * 60 * 60 * 1000 is 7,200,000, and exactly two hours
        // does not count as more.
        return getCurrentTimeMillis() - createTime > 2 * 60 * 60 * 1000;
    }

    public static String getSimpleDate() {
        // Gives year, month and day, a dash, then a 24-hour time with seconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String getSimpleDate(String dateTimeFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat, Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String getSimpleTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    public static String stampToDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // Appending "000" multiplies the seconds by 1000 as text, so "90" becomes 90000 ms; an
        // empty or non-numeric string makes the Long constructor throw NumberFormatException.
        long lt = new Long(time + "000");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }


    public static String formatDate(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        long lt = new Long(time + "000");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    public static String formatDate(long mills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // mills is taken as seconds here: 90 becomes 90000 ms.
        long lt = mills * 1000;
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    public static String formatDateTime(long mills) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long lt = mills * 1000;
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }

    public static String formatTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long lt = new Long(time + "000");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }


    public static String onFormatDate(String timeFormat, String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
        long lt = new Long(time + "000");
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }

    /**
     * before_start is a lead time in seconds and stopTime an epoch time in seconds; an empty value
     * or "0" means no limit, so the action is always allowed.
     */
    public static boolean canClickClassBegin(String before_start, long stopTime) {
        if (TextUtils.isEmpty(before_start)) {
            return true;
        }
        if (before_start.equals("0")) {
            return true;
        }
        long free_time = Long.parseLong(before_start + "000");
        // Allowed once the time left until stopTime is at most the lead time. With before_start
        // "600" and stopTime 500 s away, 500000 <= 600000 gives true; a stopTime already past
        // gives a negative gap, which is also true.
        return stopTime * 1000 - getCurrentTimeMillis() <= free_time;
    }

    /**
     * Splits a duration into hours, minutes and seconds: 3725 gives 01:02:05. Hours do not wrap at
     * 24, so 90000 gives 25:00:00.
     */
    public static String formatTime(long seconds) {
        long ss = seconds % 60;
        long mi = seconds / 60 % 60;
        long hh = seconds / (60 * 60);

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hh, mi, ss);
    }
}
