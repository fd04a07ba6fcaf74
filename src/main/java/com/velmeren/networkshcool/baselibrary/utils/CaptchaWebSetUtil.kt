/*
 * Prepares a WebView for the slider check page. It turns on JavaScript and DOM storage and makes
 * the background transparent so the host layout shows through.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView

// 滑块验证 WebView 设置
object CaptchaWebSetUtil {
    @SuppressLint("SetJavaScriptEnabled")
    @JvmStatic
    fun initWebSetting(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)
    }
}
