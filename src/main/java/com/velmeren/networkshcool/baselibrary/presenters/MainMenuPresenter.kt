/*
 * Loads the data for the main menu screen from the remote API and hands each result to the
 * MainMenuView. Every request method follows the same path. It gets a service for a base URL and
 * version from RetrofitServiceManager and schedules the call, either with explicit
 * subscribeOn/observeOn or with RxUtils.ioToMain(). It then subscribes with a BaseSubscriber and,
 * on success, unwraps body().data before calling one view method. No state is kept between calls,
 * so the methods can run in any order. Only getUserInfo and noticeNew are gated by
 * VariableConfig.checkIdentityFlag.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity
import com.velmeren.networkshcool.baselibrary.entity.InterimToken
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity
import com.velmeren.networkshcool.baselibrary.entity.UnreadNoticeEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap
import com.velmeren.networkshcool.baselibrary.views.MainMenuView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MainMenuPresenter(mContext: Context, mView: MainMenuView) :
    BasePresenter<MainMenuView>(mContext, mView) {
    fun getUserInfo() {
        // While checkIdentityFlag is true, no request is made and the view receives no callback at
        // all.
        if (!VariableConfig.checkIdentityFlag)
            // The user-info request uses version v2 on the gateway base URL, unlike the home
            // requests below, which use v1.
            RetrofitServiceManager.getInstance()
                .getApiService("https://api.school-cloud.example/gateway/", "v2")
                .userInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    BaseSubscriber<Response<ApiResponse<UserInfoEntity>>>(mContext, false, false) {
                    override fun onSuccess(response: Response<ApiResponse<UserInfoEntity>>) {
                        // A missing body or a null data field is dropped without any view call,
                        // and onFailure is not invoked for it. showUserInfo only ever receives a
                        // non-null entity.
                        response.body()?.data?.let { mView.showUserInfo(it) }
                    }

                    // Failures are ignored here, so a failed lookup produces nothing on screen.
                    override fun onFailure(message: String, errorCode: Int) {}
                })
    }

    /**
     * 获取未读消息
     */
    fun noticeNew() {
        // Uses the same gate as getUserInfo: while the flag is true, no unread-notice request is
        // sent.
        if (!VariableConfig.checkIdentityFlag)
            RetrofitServiceManager.getInstance()
                .getApiService("https://api.school-cloud.example/home/", "v1")
                .noticeNew()
                .compose(RxUtils.ioToMain())
                .subscribe(object :
                    BaseSubscriber<Response<ApiResponse<UnreadNoticeEntity>>>(mContext, false, false) {
                    override fun onSuccess(response: Response<ApiResponse<UnreadNoticeEntity>>) {
                        response.body()?.data?.let { mView.onUnreadNotice(it) }
                    }

                    // Unlike getUserInfo, errors here reach the user through onToastFailed, and
                    // the message is passed through unchanged.
                    override fun onFailure(message: String?, errorCode: Int) {
                        mView.onToastFailed(message)
                    }
                })
    }

    /**
     * Requests the deal count whatever the value of checkIdentityFlag. onDealNum is called only
     * when both body and data are non-null.
     */
    fun dealNew() {
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v1")
            .dealNum
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                BaseSubscriber<Response<ApiResponse<DealNumEntity>>>(mContext, false, false) {
                // The response parameter is nullable in this override, so the chain starts with
                // t?. before unwrapping the body and the data.
                override fun onSuccess(t: Response<ApiResponse<DealNumEntity>>?) {
                    t?.body()?.data?.let { mView.onDealNum(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.onToastFailed(message)
                }
            })
    }

    /**
     * 获取最近上课记录
     */
    fun getLastLessons() {
        // Requests the recent lesson list. onLessonList receives the list as returned, which may
        // be empty, and nothing happens on failure.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v1")
            .lessonLastList
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<List<LessonEntity>>>>(mContext, false, false) {

                override fun onSuccess(t: Response<ApiResponse<List<LessonEntity>>>?) {
                    t?.body()?.data?.let { mView.onLessonList(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {}

            })
    }

    /**
     * Gateway v1 call. The InterimToken is handed to onGetImToken only when present, and failures
     * do not reach the view.
     */
    fun getImToken() {
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/gateway/", "v1")
            .imToken
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<InterimToken>>>(mContext, false, false) {

                override fun onSuccess(t: Response<ApiResponse<InterimToken>>) {
                    t.body()?.data?.let { mView.onGetImToken(it) }
                }

                override fun onFailure(message: String?, errorCode: Int) {}

            })
    }

    /**
     * Delegates straight to MKResHostWrap. The presenter adds no scheduling or callbacks around
     * it.
     */
    fun detectHostAsync() {
        MKResHostWrap.detectHostAsync()
    }

}
