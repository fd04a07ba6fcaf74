/*
 * Exposes jsResults to the page's JavaScript through @JavascriptInterface. It passes the type and
 * result codes unchanged to the listener.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.webkit.JavascriptInterface
import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener

// 滑块验证页调取原生方法：type 0 关闭，1 验证（results 1 通过）
class JsBridge(private val listener: JsVerifyListener) {
    @JavascriptInterface
    fun jsResults(type: Int, results: Int) = listener.jsResults(type, results)
}
