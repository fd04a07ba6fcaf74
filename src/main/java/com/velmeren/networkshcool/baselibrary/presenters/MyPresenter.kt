/*
 * Loads the data for the user's personal page and pushes each result to MyView: extended profile,
 * profile, orders, consumed lessons and their details, and an invitation QR code image. Most
 * methods build a Retrofit service from a base URL and version, subscribe with a BaseSubscriber,
 * and forward body().data to one view method when it is non-null. The order, lesson and
 * lesson-detail requests report failures through showFailed, while the two profile requests ignore
 * failures. getQRCode works differently: it subscribes with plain lambdas, decodes the raw
 * response bytes into a Bitmap, and only logs when something goes wrong.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.views.MyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class MyPresenter(mContext: Context, mView: MyView) : BasePresenter<MyView>(mContext, mView) {
    fun getUserExtInfo() {
        // Skipped entirely while VariableConfig.checkIdentityFlag is true. getUserInfo in this
        // class has no such gate.
        if (!VariableConfig.checkIdentityFlag)
            RetrofitServiceManager.getInstance()
                .getApiService("https://api.school-cloud.example/home/", "v1")
                .userExtInfo
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    BaseSubscriber<Response<ApiResponse<UserExtInfoEntity>>>(mContext, false, false) {
                    override fun onSuccess(response: Response<ApiResponse<UserExtInfoEntity>>) {
                        response.body()?.data?.let { mView.showUserExtInfo(it) }
                    }

                    override fun onFailure(message: String?, errorCode: Int) {}
                })
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo() {
        // Makes the same gateway v2 user-info call as MainMenuPresenter.getUserInfo, but with no
        // identity-flag check, so the request is sent on every call.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/gateway/", "v2")
            .userInfo
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<UserInfoEntity>>>(mContext, false, false) {

                override fun onSuccess(response: Response<ApiResponse<UserInfoEntity>>) {
                    response.body()?.data?.let { mView.showUserInfo(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {}

            })
    }

    /**
     * 获取用户订单列表
     */
    fun getUserOrder() {
        // Order list from home v2. A null body or data leaves the view untouched, and any failure
        // calls showFailed without passing on the message.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v2")
            .userOrder
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<List<MyOrderEntity>>>>(mContext, false, false) {

                override fun onSuccess(t: Response<ApiResponse<List<MyOrderEntity>>>?) {
                    t?.body()?.data?.let { mView.showMyOrder(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }

    /**
     * 获取用户消课记录
     */
    fun getUserLesson() {
        // Consumed-lesson list, with the same null handling and failure handling as getUserOrder.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v2")
            .userConsume
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<List<MyLessonItemEntity>>>>(mContext, false, false) {

                override fun onSuccess(t: Response<ApiResponse<List<MyLessonItemEntity>>>?) {
                    t?.body()?.data?.let { mView.showMyLesson(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }

    /**
     * 获取用户消课记录的详情
     */
    fun getUserLessonDetail(orderId: String, page: Int) {
        // orderId goes into the request as given, and page is turned into a query map by
        // RxUtils.getPageRowMap. Each page is therefore a separate request, and the view receives
        // one MyLessonDetailEntity per call.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v2")
            .getUserConsumeDetail(orderId,RxUtils.getPageRowMap(page))
            .compose(RxUtils.ioToMain())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<MyLessonDetailEntity>>>(mContext, false, false) {

                override fun onSuccess(t: Response<ApiResponse<MyLessonDetailEntity>>?) {
                    t?.body()?.data?.let { mView.showMyLessonDetail(it) }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }

    /**
     * 获取用户邀请二维码信息
     */
    fun getQRCode() {
        // The token is read from MySPUtilsUser at the time of each call rather than being held by
        // the presenter.
        var token = MySPUtilsUser.getInstance().getUserToken()
        // The timestamp is in whole seconds because integer division drops the milliseconds. For
        // example, 12345678 ms becomes 12345, which is sent as the string "12345".
        var timestamp = System.currentTimeMillis() / 1000
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/gateway/", "v1")
            .getQRCodeUrl(token,timestamp.toString())
            .compose(RxUtils.ioToMain())
            .subscribe(
                { response ->
                    if (response.isSuccessful) {
                        // A successful HTTP status with an empty body is only logged, and the view
                        // is not told.
                        response.body()?.let { body ->
                            val bitmap = BitmapFactory.decodeStream(body.byteStream())
                            // BitmapFactory.decodeStream returns null when the bytes are not a
                            // decodable image, so that case is logged instead of being passed to
                            // showQRCode.
                            if (bitmap != null) {
                                mView.showQRCode(bitmap)
                            } else {
                                Log.d("QRCodeImageResponse", "Bitmap is null")
                            }
                        } ?: run {
                            Log.d("QRCodeImageResponse", "Response body is null")
                        }
                    } else {
                        // Non-2xx responses log the error body text. If errorBody() is null, the
                        // safe call makes the log read "null".
                        Log.e("QRCodeImageResponse", "Error: ${response.errorBody()?.string()}")
                    }
                },
                { throwable ->
                    // 处理异常
                    Log.e("QRCodeImageResponse", "Error: ${throwable.message}")
                    // Network and conversion errors end here. Because these lambdas bypass
                    // BaseSubscriber, the view receives no failure callback.
                    throwable.printStackTrace()
                }
            )
    }
}
