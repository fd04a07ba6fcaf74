package com.talmeno;

/** Build switches of the whiteboard module: IS_CUSTOMZIED turns on the customised classroom look. */
public class Constant {
    public static boolean IS_CUSTOMZIED = false;
}
