package com.zalnotra.tools;

import com.zalnotra.R;

/** Icons of the classroom that a customised build may replace. */
public class CustomizedManage {
    private static final CustomizedManage instance = new CustomizedManage();

    public static CustomizedManage getInstance() {
        return instance;
    }

    public int getAudioIconOpen() {
        return R.drawable.tk_volume_open;
    }

    public int getAudioIconOff() {
        return R.drawable.tk_volume_off;
    }
}
