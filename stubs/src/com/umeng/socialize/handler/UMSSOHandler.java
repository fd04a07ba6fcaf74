// Stands in for UMeng's share SDK (com.umeng.socialize, not served): no share or sign-in service runs here.
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;

import java.io.File;
import java.lang.ref.WeakReference;

/** The base of a platform handler: the SDK hands it the activity and the platform config. */
public abstract class UMSSOHandler {
    protected WeakReference<Activity> mWeakAct = new WeakReference<>(null);
    private Context context;

    public void onCreate(Context context, PlatformConfig.Platform config) {
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            mWeakAct = new WeakReference<>((Activity) context);
        }
    }

    public Context getContext() {
        return context;
    }

    protected Uri getImageContentUri(File file) {
        return Uri.fromFile(file);
    }

    public abstract void getPlatformInfo(UMAuthListener listener);

    public abstract int getRequestCode();

    public abstract boolean isSupportAuth();

    public abstract String getVersion();

    public abstract boolean isAuthorize();

    public abstract void authorize(UMAuthListener listener);

    public abstract boolean share(ShareContent content, UMShareListener listener);

    public abstract boolean isInstall();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void deleteAuth(UMAuthListener listener);
}
