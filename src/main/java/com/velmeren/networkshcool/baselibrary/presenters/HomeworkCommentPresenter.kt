/*
 * Handles a teacher's review of one student's homework through the home API: loading the homework
 * detail, deleting a remark, submitting a remark with or without media, and fetching shortcut
 * phrases. The media overload splits resources into hosted and local entries and uploads only the
 * local ones through the base presenter's uploadWithId. The upload result is handed to a
 * HomeworkRemarkCallback, which also receives the hosted list, form map, homework id, durations
 * and this presenter. A successful map-only submit posts an "event_deal_num" MessageEvent on the
 * default EventBus before telling the view.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class HomeworkCommentPresenter(mContext: Context, mView: HomeworkCommentView) : BasePresenter<HomeworkCommentView>(mContext, mView) {

    /**
     * 加载作业点评内容
     *
     */
    fun getHomeworkTeacherDetailsV3(homeworkId: String, studentId: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v3").getHomeworkTeacherDetailsV3(homeworkId, studentId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkStudentDetailEntity>>>(mContext, true, false) {
                    override fun onSuccess(response: Response<ApiResponse<HomeworkStudentDetailEntity>>) {
                        // The data is null when the body is missing and is passed on as is, so
                        // showHomeworkInfo has to take a nullable value.
                        val homeworkInfo = response.body()?.data
                        mView.showHomeworkInfo(homeworkInfo)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        // On failure only the loading indicator is hidden, and the view gets no
                        // error message.
                        mView.hideLoading()
                    }
                })
    }

    fun delRemark(recordId: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v3")
                .deleteRemarkV3(recordId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, true, false) {
                    override fun onSuccess(response: Response<ApiResponse<*>>) {
                        val msg = response.body()?.msg
                        // The server reports success with result 0. A missing body gives null,
                        // which counts as failure, so result 1 or no body both yield false along
                        // with whatever msg was present.
                        val result = response.body()?.result
                        mView.handleDelRemark(result == 0, msg)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.handleDelRemark(false, message)
                    }
                })
    }

    /**
     * 提交作业点评内容
     *
     * @param homeworkId
     * @param map
     * @param mediaList
     */
    fun submitHomeworkRemark(homeworkId: String, map: Map<String, Any>, mediaList: MutableList<TKHomeworkResourceEntity>) {

        // Both checks run before any work. If either returns true, nothing is uploaded or
        // submitted.
        if (TKUploadUtils.checkMaxNum(mediaList.size)) return

        if (TKUploadUtils.checkState()) return

        // Durations are collected only for local items, in the same order in which those items are
        // uploaded.
        val durationList = ArrayList<Long>()
        //取出网络数据
        var webMediaList: MutableList<TKHomeworkResourceEntity> =
                mediaList.filter {
                    (it.url.startsWith("http")
                            || it.url.startsWith("https")
                            || it.url.startsWith("/https")
                            || it.url.startsWith("/http"))
                }.toMutableList()
        //取出本地数据
        val uploadList = mediaList.filter {
            !(it.url.startsWith("http")
                    || it.url.startsWith("https")
                    || it.url.startsWith("/https")
                    || it.url.startsWith("/http"))
        }.map {
            // map is used for its side effect of recording each local item's duration, and each
            // item passes through unchanged.
            durationList.add(it.duration)
            it
        }.toMutableList()

        val remarkCallback = HomeworkRemarkCallback(webMediaList, map, this, homeworkId, durationList)
        // The hosted list, map and durations are captured in the callback now, before the upload
        // starts, and the callback runs with whatever uploadWithId delivers.
        uploadWithId("homework", uploadList) { remarkCallback.invoke(it) }
    }


    /**
     * 提交作业点评内容
     *
     * @param homeworkId
     * @param map
     */
    fun submitHomeworkRemark(homeworkId: String?, map: Map<String, Any>?) {
        // Unsubscription also runs on the IO scheduler, not just the request.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v3").homeworkRemarkV3(homeworkId, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, false, false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>>) {
                        // The event is posted before the view is told, and neither step checks the
                        // body's result or msg.
                        EventBus.getDefault().post(MessageEvent("event_deal_num"))
                        mView.hideSuccessLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        // Any failure is shown only through showFailed, and the message and code
                        // are dropped.
                        mView.showFailed()
                    }
                })
    }

    /**
     * 获取常用语列表
     *
     * @param homeworkId
     */
    fun getShortcutList(homeworkId: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").usefulExpressions2(homeworkId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Any>(mContext, false, false) {
                    override fun onSuccess(t: Any) {
                        // The subscriber is typed Any, so the result is cast back. The list is
                        // cast to a nullable MutableList, so null data reaches the view as null.
                        val response = t as Response<ApiResponse<List<ShortcutEntity>>>
                        NSLog.d("goyw", "t student: " + response.body()?.data.toString())
                        val list = t.body()?.data
                        mView.showShortcutList(list as MutableList<ShortcutEntity>?)
                    }

                    // Failures are ignored, and the view is not notified.
                    override fun onFailure(message: String, errorCode: Int) {

                    }
                })
    }

}
