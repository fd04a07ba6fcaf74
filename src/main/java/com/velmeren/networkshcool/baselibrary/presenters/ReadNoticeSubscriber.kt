package com.velmeren.networkshcool.baselibrary.presenters

import android.app.Activity
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import retrofit2.Response

/** Marks notices read: tells the notice view the row position (-1: all) or the failure message. */
class ReadNoticeSubscriber(
    private val presenter: NoticePresenter,
    private val position: Int,
    activity: Activity
) : BaseSubscriber<Response<ApiResponse<Any>>>(activity, false, false) {
    override fun onSuccess(t: Response<ApiResponse<Any>>?) {
        presenter.noticeInaAppView.readNoticeCallback(true, position, "")
    }

    override fun onFailure(msg: String?, code: Int) {
        presenter.noticeInaAppView.readNoticeCallback(false, null, msg ?: "")
    }
}
