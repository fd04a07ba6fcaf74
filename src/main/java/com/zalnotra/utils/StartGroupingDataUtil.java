package com.zalnotra.utils;

import android.text.TextUtils;

import com.rennelix.utils.TKUserUtil;

/** Group discussion state of the room: whether one runs and whether this user sits in a group. */
public class StartGroupingDataUtil {
    public static boolean isDiscussioning;

    public static boolean myselyInGroup() {
        Object group = TKUserUtil.mySelf() == null ? null : TKUserUtil.mySelf().getProperties().get("groupid");
        return isDiscussioning && group != null && !TextUtils.isEmpty(group.toString());
    }
}
