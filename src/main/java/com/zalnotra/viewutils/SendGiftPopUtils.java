package com.zalnotra.viewutils;

import java.util.List;

/** The trophy icons of the room, read by the video tiles. */
public class SendGiftPopUtils {
    public static List<String> trophy_icon;
}
