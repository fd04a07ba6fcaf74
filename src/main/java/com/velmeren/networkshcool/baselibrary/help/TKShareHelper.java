/*
 * Sends links, text and files to other apps with ACTION_SEND intents. Link and text shares target
 * one app picked by its index in PACKAGES. Image and other file shares go through a chooser with a
 * FileProvider content URI. Every intent ends in start, which adds a new-task flag when the
 * context is not an Activity.
 */
package com.velmeren.networkshcool.baselibrary.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.velmeren.sharelibrary.model.TKShareLinkModel;

import java.io.File;

/** Shares through the system: type 0 WeChat, 1 DingTalk, 2 Twitter, 3 Facebook send to that app; files go to the system chooser. */
public class TKShareHelper {
    /**
     * The type argument is used directly as an index here, so a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] PACKAGES = {"com.tencent.mm", "com.alibaba.android.rimet", "com.twitter.android", "com.facebook.katana"};

    public static boolean isInstallApp(Context context, int type) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGES[type], 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void shareLink(Context context, int type, TKShareLinkModel model) {
        // With a package set, startActivity throws ActivityNotFoundException when that app is
        // missing, so callers can check isInstallApp first. The shared text is the description, a
        // newline, then the url.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(PACKAGES[type])
                .putExtra(Intent.EXTRA_SUBJECT, model.getTitle()).putExtra(Intent.EXTRA_TEXT, model.getDesc() + "\n" + model.getUrl());
        start(context, intent);
    }

    public static void shareText(Context context, int type, String text) {
        start(context, new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(PACKAGES[type]).putExtra(Intent.EXTRA_TEXT, text));
    }

    public static void shareImage(Context context, String path) {
        shareFile(context, path, "image/*");
    }

    public static void shareAny(Context context, String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        shareFile(context, path, type == null ? "*/*" : type);
    }

    private static void shareFile(Context context, String path, String type) {
        // The authority must match a FileProvider declared as the package name plus .fileprovider,
        // and the file must lie under that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        start(context, Intent.createChooser(intent, null));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
