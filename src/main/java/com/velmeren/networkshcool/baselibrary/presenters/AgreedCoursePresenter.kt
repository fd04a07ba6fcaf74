/*
 * Fetches free teachers, a teacher's free time slots and a teacher's details, and submits a
 * booking, all through the same API service. Each request runs on an io thread and delivers its
 * result on the main thread. Fetch results reach the presenter's view, or a listener passed in,
 * only when the response body carries data. adjustTimeArrayList makes no request: it trims blocks
 * of idle slots from both ends in the background and hands the rest to the view. It reuses the
 * same response wrapper and subscriber as the network calls. No state is kept between calls.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AgreedCoursePresenter(mContext: Context, mView: AgreedCoursesView) : BasePresenter<AgreedCoursesView>(mContext, mView) {

    //根据时间查询空闲老师数据
    fun getTeaList(appointId: Int, page: Int, date: String, name: String) {
        // Page size is fixed at 50, and the result reaches the presenter's own view only when the
        // body holds data.
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").appointTeacher(appointId, page, 50, date, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaEntity>>?) {
                    t?.body()?.data?.let {
                        mView.onAppointTeaListSuccess(it)
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                }
            })
    }

    //根据时间查询空闲老师数据
    fun getTeaList(appointId: Int, page: Int, date: String, name: String, listener: AgreedCoursesView) {
        // Makes the same request as the overload above, but the result goes to the listener passed
        // in rather than to the presenter's view.
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").appointTeacher(appointId, page, 50, date, name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaEntity>>?) {
                    t?.body()?.data?.let {
                        listener.onAppointTeaListSuccess(it)
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                }
            })
    }

    //获取老师空闲时间
    fun getTeaFreetTimeList(appointId: Int, userid: Int, data: String, lesson_id: String) {
        // The slot list is forwarded to the view exactly as received; any trimming is done
        // separately by adjustTimeArrayList.
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").appointTeacherTime(appointId, userid, data, lesson_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<AppointTeaFreetTime>>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<List<AppointTeaFreetTime>>>?) {
                    t?.body()?.data?.let {
                        mView.onAppointTeaFreetTimeSuccess(it)
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                }
            })
    }

    /**
     * appointId is passed as its own argument, while the rest goes in the body map; userid is sent
     * as teacher_id and data as start_date.
     */
    fun onCommitAppoint(appointId: Int, appointLessonId: Int, userid: Int, data: String, fromTime: String, toTime: String) {
        val map: MutableMap<String, Any> = hashMapOf()
        map["teacher_id"] = userid
        map["start_date"] = data
        map["start_time"] = fromTime
        map["end_time"] = toTime
        map["lesson_id"] = appointLessonId
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").apoint(appointId, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<Any>>?) {
                    // Success is reported only when the body has data; the flag is true only for
                    // HTTP 200, and the text is the HTTP status message, not anything from the
                    // body.
                    if (t?.body()?.data != null) {
                        mView.onAppointSuccess(t.code() == 200, t.message())
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                    // A null failure message is replaced by the literal "onFailure", so the view
                    // always receives some text.
                    if (msg != null) {
                        mView.onAppointSuccess(false, msg)
                    } else {
                        mView.onAppointSuccess(false, "onFailure")
                    }
                }
            })
    }

    //view 老师数据详情获取
    fun getTeaDetail(appointId: Int, userid: Int, type: Int, listener: AgreedCoursesView) {
        // type is not sent to the server; it is handed back unchanged with the detail, and a
        // failure calls showFailed on the same listener.
        RetrofitServiceManager.getInstance().getApiService("https://api.appoint.example/home/", "v1").appointTeacherDetail(appointId, userid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<AppointTeaDetail>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<AppointTeaDetail>>?) {
                    t?.body()?.data?.let {
                        listener.onAppointTeaDetailSuccess(it, type)
                    }
                }

                override fun onFailure(msg: String?, code: Int) {
                    listener.showFailed()
                }
            })
    }

    //整理时间列表数据
    fun adjustTimeArrayList(timeArrayList: MutableList<AppointTeaFreetTime>) {
        // The trimming runs on an io thread and works on a copy, so the caller's list is never
        // modified.
        Observable.fromCallable {
            var list: MutableList<AppointTeaFreetTime> = timeArrayList.toMutableList()
            //如果是pad给16个，手机给8个
            val spanSize = if (ScreenUtils.getInstance().isPad(mContext)) 16 else 8
            if (timeArrayList.isEmpty()) {
                list.clear()
            } else {
                // Each pass either stops or removes at least one block, so the loop ends. A list
                // shorter than spanSize is left as is. On a phone, 24 slots with only the first 8
                // idle drop to 16 after one pass; the next pass sees busy slots at both ends and
                // stops.
                while (list.size >= spanSize) {
                    //首尾两段都有状态不为0的时间时停止裁剪
                    if (list.take(spanSize).any { it.status != 0 } && list.takeLast(spanSize).any { it.status != 0 }) {
                        break
                    }
                    //开头一段状态全为0时去掉
                    if (list.take(spanSize).none { it.status != 0 }) {
                        list = list.drop(spanSize).toMutableList()
                    }
                    //结尾一段状态全为0时去掉
                    if (list.takeLast(spanSize).none { it.status != 0 }) {
                        list = list.dropLast(spanSize).toMutableList()
                    }
                }
            }
            // Wrapping the local result like a network reply lets it go through the same
            // BaseSubscriber type as the requests.
            Response.success(ApiResponse<List<AppointTeaFreetTime>>().apply {
                result = 0
                msg = "success"
                data = list
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<AppointTeaFreetTime>>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<List<AppointTeaFreetTime>>>?) {
                    // The view is always called, with an empty list when no data came through.
                    var list: List<AppointTeaFreetTime> = arrayListOf()
                    t?.body()?.data?.let {
                        list = it
                    }
                    mView.adjustTimeList(list)
                }

                override fun onFailure(msg: String?, code: Int) {

                }

            })
    }


}
