/*
 * Loads pages of in-app notices and marks notices as read, reporting to a NoticeView. Unlike the
 * other presenters, it does not extend BasePresenter; it keeps its own Activity and passes it to
 * each BaseSubscriber. noticeList reports both outcomes through the single onGetNoticeList
 * callback with a success flag. readNotice hands its result to a ReadNoticeSubscriber built with
 * this presenter and the list position.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.app.Activity
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.entity.NoticeEntity
import com.velmeren.networkshcool.baselibrary.views.NoticeView
import retrofit2.Response

class NoticePresenter(
    private val mActivity: Activity,
    internal val noticeInaAppView: NoticeView
) {
    fun noticeList(page: Int) {
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v1")
            .notice(RxUtils.getPageRowMap(page))
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<NoticeEntity>>>(mActivity, false, false) {
                // Success is reported as true even when the body or data is null, so the view must
                // accept a null NoticeEntity here. The message is empty on this path.
                override fun onSuccess(t: Response<ApiResponse<NoticeEntity>>?) {
                    noticeInaAppView.onGetNoticeList(
                        true,
                        t?.body()?.data,
                        ""
                    )
                }

                // On failure, the flag is false, the data is null, and the error message is passed
                // on.
                override fun onFailure(message: String, errorCode: Int) {
                    noticeInaAppView.onGetNoticeList(
                        false,
                        null,
                        message
                    )
                }

            })
    }

    fun readNotice(datas: IntArray, position: Int) {
        // All ids travel in one request as an IntArray under the key "id", so several notices can
        // be marked in one call. position is not sent to the server; it only goes to the
        // subscriber.
        val map: MutableMap<String, Any?> = HashMap()
        map["id"] = datas
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v1")
            .readnotice(map)
            .compose(RxUtils.ioToMain())
            .subscribe(
                ReadNoticeSubscriber(
                    this,
                    position,
                    mActivity
                )
            )
    }
}
