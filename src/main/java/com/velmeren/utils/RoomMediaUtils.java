/*
 * Decides whether the app may capture audio and video on this device, returning false for a null
 * context. Audio relies only on the RECORD_AUDIO grant. Video first confirms that camera hardware
 * exists. For two device brands and for API 21–22, it then proves access by actually opening
 * camera 0, up to three times. Everywhere else it reads the permission state.
 */
package com.velmeren.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import thirdpatry.elvishew.xlog.XLog;

public class RoomMediaUtils {


    private static final String TAG = "RoomMediaUtils";

    // true 可以
    public static boolean checkAudioPermission(Context context) {

        if (context == null) {
            return false;
        }

        XLog.i("phone model =" + Build.MODEL, TAG, 0);

        boolean audioPermission = false;
        // A grant is the only way to get true; any other result, including a denial, leaves the
        // default false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            audioPermission = true;
        }
        XLog.i("[checkAudioPermission] audioPermission =" + audioPermission, TAG, 0);
        return audioPermission;
    }

    /**
     * Succeeds only if opening camera 0, reading its parameters and writing them back all finish
     * without an exception. The camera is released on every path where it was opened, so the next
     * retry or another component can open it again.
     */
    @SuppressLint("NewApi")
    private static boolean canOpenCamera() {
        boolean cantakevideo = false;
        Camera c = null;
        try {
            c = Camera.open(0);
            Camera.Parameters parameters = c.getParameters();
            c.setParameters(parameters);
            XLog.i("canOpenCamera ", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
            cantakevideo = true; // c.setParameters 成功才会走到这里来
        } catch (Exception e) {
            XLog.i("canOpenCamera Exception ", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
        }
        if (c != null) {
            c.setPreviewCallback(null);
            c.release();
        }
        return cantakevideo;
    }

    public static boolean checkVideoPermission(Context context) {

        if (context == null) {
            return false;
        }

        // camera
        PackageManager pm = context.getPackageManager();
        // Either feature flag counts as hardware. On API 9 and up, a positive camera count also
        // counts. Below API 9 presence is simply assumed.
        boolean hasvideo = pm.hasSystemFeature("android.hardware.camera") || pm.hasSystemFeature("android.hardware.camera.front");
        if (Build.VERSION.SDK_INT >= 9) {
            hasvideo = hasvideo || (Camera.getNumberOfCameras() > 0);
        } else {
            hasvideo = true;
        }

        if (!hasvideo) {
            XLog.i("[checkVideoPermission] hasvideo false", TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());
            return false;
        }

        boolean videoPermission = false;

        // These branches ignore the reported grant and retry real opens. The loop stops at the
        // first success or after the third failure, so fail, fail, succeed returns true after
        // three opens.
        if ("Meizu".equals(Build.BRAND)) {
            // 尝试打开摄像头，最多三次
            int cnt = 0;
            do {
                videoPermission = canOpenCamera();
                cnt++;
            } while (!videoPermission && cnt < 3);
        } else if ("SMARTISAN".equals(Build.BRAND)) {
            int cnt = 0;
            do {
                videoPermission = canOpenCamera();
                cnt++;
            } while (!videoPermission && cnt < 3);

        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            // android 5.0 5.1 5.1.1 特殊处理
            int cnt = 0;
            do {
                videoPermission = canOpenCamera();
                cnt++;
            } while (!videoPermission && cnt < 3);
        } else {
            // Below API 23, PermissionChecker is used because it also accounts for app-op state,
            // not just the manifest grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videoPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            } else {
                videoPermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED;
            }
        }

        XLog.i("[checkVideoPermission] videoPermission = " + videoPermission, TAG, Thread.currentThread().getStackTrace()[2].getLineNumber());

        return videoPermission;
    }
}
