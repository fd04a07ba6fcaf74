/*
 * Declares the callbacks for in-app notices; the two generic ones each report a success flag, a
 * payload of any type and a message.
 */
package com.velmeren.networkshcool.baselibrary.views

interface NoticeInAppView {

    fun <T> readNoticeCallback(isSuccess: Boolean, data: T, msg: String)

    fun <T> onGetNoticeList(isSuccess: Boolean, data: T, msg: String)

    fun readNotice(datas: IntArray, position: Int)

}
