/*
 * True only for null or length 0; a blank " " counts as not empty.
 */
package com.obnovex.cloudplayer.corelibrary.utils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
