package com.velmeren.networkshcool.baselibrary.utils;

/**
 * A time stamp (seconds or milliseconds) as text in one of MKDateUtils' formats.
 */
public class DateUtil {

    public static String getDateToString(long time, int type) {
        return MKDateUtils.INSTANCE.stampToDate(time, type);
    }
}
