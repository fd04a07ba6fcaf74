/*
 * Drives the course-bag detail screen by sending three requests to the home API (v1) and turning
 * each result into a callback on CourseBagDetailView. The appointment detail and cancel requests
 * subscribe on the IO scheduler and observe on the main thread explicitly; the playback request
 * uses RxUtils.ioToMain instead. Detail and cancel report their outcome through a flag plus
 * message callback. The playback request copies each server entity into a TKJoinBackRoomModel list
 * before handing it to the view. The presenter holds no state of its own between calls.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import android.widget.Toast

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.JoinPlaybackRoomEntity
import com.velmeren.networkshcool.baselibrary.views.CourseBagDetailView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CourseBagDetailPresenter(mContext: Context, mView: CourseBagDetailView) : BasePresenter<CourseBagDetailView>(mContext, mView) {

    fun getAppointDetail(appointId: Int) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").getAppointDetail(appointId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointItemEntity>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<AppointItemEntity>>?) {
                        // Data reaches the view whenever the body carries it, independent of the
                        // status check below, so a non-200 response that has a body can trigger
                        // both callbacks.
                        t?.run {
                            body()?.run {
                                this.data?.let {
                                    mView.onAppointDetailSuccess(it)
                                }
                            }

                        }
                        // A null response also enters this branch, since null is not 200. A
                        // missing body or msg produces the text "null" from toString.
                        if (t?.code() != 200) {
                            mView.onAppointDetailCallBack(false, t?.body()?.msg.toString())
                        }
                    }

                    // A null message is replaced with the literal "onFailure", so the view always
                    // gets non-null text.
                    override fun onFailure(message: String?, errorCode: Int) {
                        if (message != null) {
                            mView.onAppointDetailCallBack(false, message)
                        } else {
                            mView.onAppointDetailCallBack(false, "onFailure")
                        }
                    }
                })
    }

    fun onCancelAppointCourse(appointId: Int, id: Int) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").cancelAppoint(appointId, id)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<Any>>?) {
                        // The flag is true only for HTTP 200, and the text is the HTTP status
                        // message, not the body's msg.
                        mView.onAppointCancelSuccess(t?.code() == 200, t?.message() ?: "onFailure")
                    }

                    // Failure reuses the cancel callback with false, and a null message falls back
                    // to "onFailure".
                    override fun onFailure(message: String?, errorCode: Int) {
                        if (message != null) {
                            mView.onAppointCancelSuccess(false, message)
                        } else {
                            mView.onAppointCancelSuccess(false, "onFailure")
                        }
                    }
                })
    }

    fun requestJoinPlaybackRoom(serialId: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").joinPlaybackRoom(serialId)
                .compose(RxUtils.ioToMain())
                .subscribe(object : BaseSubscriber<Any?>(mContext, true, false) {
                    override fun onFailure(message: String, errorCode: Int) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
                    }

                    override fun onSuccess(t: Any?) {
                        // The subscriber is typed Any?, so the result is cast back to the response
                        // type. A null body or null data leaves the list empty instead of failing.
                        val response = t as Response<ApiResponse<List<JoinPlaybackRoomEntity>>>
                        val backRooms = response.body()?.data
                        val list = ArrayList<TKJoinBackRoomModel>()
                        if (backRooms != null) {
                            for (o in backRooms) {
                                val tkJoinBackRoomModel = TKJoinBackRoomModel()
                                // Fields are copied one to one, and the list keeps the server's
                                // order.
                                tkJoinBackRoomModel.roomId = o.room_id
                                tkJoinBackRoomModel.name = o.name
                                tkJoinBackRoomModel.title = o.title
                                tkJoinBackRoomModel.url = o.url
                                tkJoinBackRoomModel.mp4url = o.mp4url
                                tkJoinBackRoomModel.m4aurl = o.m4aurl
                                tkJoinBackRoomModel.state = o.state
                                list.add(tkJoinBackRoomModel)
                            }
                        }
                        (mView as CourseBagDetailView).joinPlaybackRoom(list)
                    }
                })
    }
}
