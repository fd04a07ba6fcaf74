package com.talmeno.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.talmeno.manage.WBSession;
import com.talmeno.manage.WhiteBoardConfig;

/** The whiteboard page's bridge ("JSWhitePadInterface"): page loaded, page actions; resetUrl reloads the page. */
public class JSWhitePadInterface {
    private static final JSWhitePadInterface instance = new JSWhitePadInterface();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static JSWhitePadInterface getInstance() {
        return instance;
    }

    @JavascriptInterface
    public void pageFinished() {
        main.post(() -> WBSession.isPageFinish = true);
    }

    @JavascriptInterface
    public void sendAction(String json) {
        main.post(() -> WhiteBoardConfig.getsInstance().onPageAction(json));
    }

    /** After a lost connection: the page is loaded again from its (new) address. */
    public void resetUrl() {
        WBSession.isPageFinish = false;
        if (WhiteBoardConfig.getsInstance().getWbFragment() != null) WhiteBoardConfig.getsInstance().getWbFragment().reload();
    }
}
