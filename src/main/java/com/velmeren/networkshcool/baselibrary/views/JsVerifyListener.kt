/*
 * Two overloaded jsResults callbacks plus printLog, each a no-op by default.
 */
package com.velmeren.networkshcool.baselibrary.views

interface JsVerifyListener {
    fun jsResults(ret: Int, ticket: String, randstr: String) {}


    fun jsResults(code: Int, state: Int) {}


    fun printLog(msg: String) {}
}
