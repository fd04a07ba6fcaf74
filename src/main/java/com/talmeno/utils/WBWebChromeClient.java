/*
 * WebView chrome hooks that forward page console errors and plain log messages to TKLog.uploadLog,
 * and replace the default video poster.
 */
package com.talmeno.utils;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class WBWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only ERROR and LOG levels are forwarded; warnings, debug and tips reach only the default
        // handling.
        if(consoleMessage.messageLevel()==ConsoleMessage.MessageLevel.ERROR){
            TKLog.uploadLog("[WB_FLOW]:CONSOLE:error:"+consoleMessage.message());
        }
        if(consoleMessage.messageLevel()==ConsoleMessage.MessageLevel.LOG){
            TKLog.uploadLog("[WB_FLOW]:CONSOLE:info:"+consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A new ARGB_8888 bitmap starts fully transparent, so this 1x1 image shows no poster
        // before playback.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        return bitmap;
    }
}
