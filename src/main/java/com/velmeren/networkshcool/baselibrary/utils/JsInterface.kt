package com.velmeren.networkshcool.baselibrary.utils

import android.webkit.JavascriptInterface

import com.velmeren.networkshcool.baselibrary.weiget.GraphicVerificationView

//javascript调取原生方法
class JsInterface(var graphicverificationlistener: GraphicVerificationView.GraphicVerificationListener) {
    /**
     * Only annotated methods are callable from page script, and calls arrive off the main thread.
     */
    @JavascriptInterface
    fun graphicVerificationResults(msg: Int, ticket: String, randstr: String) {
        graphicverificationlistener.jsReturnResults(msg, ticket, randstr)
    }
}
