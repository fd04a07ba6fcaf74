package com.velmeren.networkshcool.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;

/**
 * 短提示，用应用上下文，可在任意线程调用。位置：1 顶部，2 居中，其它为底部
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShortToastFromRes(int resId) {
        showShortToastFromRes(resId, 3);
    }

    public static void showShortToastFromRes(int resId, int position) {
        showShortToastFromText(TKBaseApplication.myApplication.getString(resId), position);
    }

    public static void showShortTop(String text) {
        showShortToastFromText(text, 1);
    }

    public static void showShortToastFromText(String text, int position) {
        mainHandler.post(() -> {
            Toast toast = Toast.makeText(TKBaseApplication.myApplication, text, Toast.LENGTH_SHORT);
            if (position == 1) {
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (position == 2) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
