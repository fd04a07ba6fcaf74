/*
 * Hands results from a WebView page's script straight to the given JsVerifyListener, unchanged and
 * unchecked.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.webkit.JavascriptInterface

import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener

//javascript调取原生方法
class JsInterface(var graphicverificationlistener: JsVerifyListener) {
    /**
     * Without this annotation, script in the WebView cannot call the method.
     */
    @JavascriptInterface
    fun graphicVerificationResults(msg: Int, ticket: String, randstr: String) {
        graphicverificationlistener.jsResults(msg, ticket, randstr)
    }
}
