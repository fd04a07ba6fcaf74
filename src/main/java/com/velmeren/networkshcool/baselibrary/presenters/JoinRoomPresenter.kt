/*
 * Asks the home API for one lesson's detail, merges what it returns into the caller's
 * TKJoinRoomModel and passes that model on to JoinRoomView.joinRoom. A failed request reaches
 * joinRoomFail instead, and the model is not passed on.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.corelibrary.TKJoinRoomModel
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView
import retrofit2.Response

/** Looks the lesson up and fills the model with its room (serial, type, layout, password, state, start) before the view enters it. */
class JoinRoomPresenter(private val mContext: Context, private val joinRoomView: JoinRoomView) {

    fun requestJoinRoom(lessonId: String, model: TKJoinRoomModel) {
        // The lesson id becomes the room id before the request, so it is set whatever the reply
        // holds.
        model.roomId = lessonId
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school.example/home/", "v1")
            .getLessonDetail(lessonId)
            .compose(RxUtils.ioToMain())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<LessonInfoEntity>>>(mContext, true, true) {
                override fun onSuccess(t: Response<ApiResponse<LessonInfoEntity>>?) {
                    // When the body or its data is null, the block is skipped and the model goes
                    // to the view with only roomId changed.
                    t?.body()?.data?.let {
                        // Each field keeps the caller's value when the lesson's value is null, and
                        // startTime keeps its value when starttime is 0. For example, a null
                        // serial leaves serialId unchanged.
                        model.serialId = it.serial ?: model.serialId
                        model.roomtype = it.roomtype ?: model.roomtype
                        model.roomlayout = it.roomlayout ?: model.roomlayout
                        model.pwd = it.pwd ?: model.pwd
                        model.state = it.state ?: model.state
                        if (it.starttime != 0L) model.startTime = it.starttime
                    }
                    joinRoomView.joinRoom(model)
                }

                override fun onFailure(message: String, errorCode: Int) {
                    joinRoomView.joinRoomFail(errorCode, message)
                }
            })
    }
}
