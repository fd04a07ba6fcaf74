package com.velmeren.networkshcool.baselibrary.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.velmeren.sharelibrary.model.TKShareLinkModel;

/**
 * Shares links and text to a messaging app through Android's send intent. Types: 0 WeChat,
 * 1 DingTalk, 2 Twitter, 3 Facebook.
 */
public class TKShareHelper {
    private static final String[] PACKAGES = {"com.tencent.mm", "com.alibaba.android.rimet", "com.twitter.android", "com.facebook.katana"};

    public static boolean isInstallApp(Context context, int type) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGES[type], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareLink(Context context, int type, TKShareLinkModel link) {
        send(context, type, link.getTitle(), link.getDesc() + "\n" + link.getUrl());
    }

    public static void shareText(Context context, int type, String text) {
        send(context, type, null, text);
    }

    private static void send(Context context, int type, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(PACKAGES[type])
                .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }
}
