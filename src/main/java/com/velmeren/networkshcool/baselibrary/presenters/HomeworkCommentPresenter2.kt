/*
 * Loads homework details, deletes remarks, submits remarks with media and fetches shortcut
 * phrases, each through the TEACHERS_STUDENTS API service, and hands every result to
 * HomeworkCommentView2. Each request runs on the io scheduler and delivers on the Android main
 * thread, so the view callbacks run on the UI thread. Submitting a remark takes two stages: local
 * media are uploaded first, and only inside the upload callback is the resource list built and the
 * private overload called to post the remark. A successful post also sends an EventBus message
 * before the view is told.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class HomeworkCommentPresenter2(mContext: Context, mView: HomeworkCommentView2) :
        BasePresenter<HomeworkCommentView2>(mContext, mView) {



    fun getHomeworkTeacherDetailsV3(homeworkId: String, studentId: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .getHomeworkTeacherDetailsV3(homeworkId, studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkStudentDetailEntity?>?>>(mContext, true, false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<HomeworkStudentDetailEntity?>?>) {
                        // A missing body or missing data reaches showHomeworkInfo as null; only a
                        // failure calls hideLoading instead.
                        val repos = apiResponseResponse.body()?.data
                        mView.showHomeworkInfo(repos)
                    }

                    override fun onFailure(message: String, error_code: Int) {
                        mView.hideLoading()
                    }
                })
    }



    fun delRemark(recordId: String) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .deleteRemarkV3(recordId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>?>>(mContext, true, false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>?>) {
                        val msg = apiResponseResponse.body()?.msg
                        val result = apiResponseResponse.body()?.result
                        // Success means the server result equals 0, so a null body or null result
                        // is reported as false along with the server message.
                        mView.handleDelRemark(result == 0, msg)
                    }

                    override fun onFailure(message: String, error_code: Int) {
                        mView.handleDelRemark(false, message)
                    }
                })
    }



       fun submitHomeworkRemark(homeworkId: String, map: MutableMap<String, Any?>, mediaList: List<TKHomeworkResourceEntity>){
        // When checkMaxNum returns true, nothing is uploaded or posted and the view gets no
        // callback.
        if (TKUploadUtils.checkMaxNum(mediaList.size)){
            return
        }
        val durationList = arrayListOf<Long>()
        var localMediaList = arrayListOf<TKHomeworkResourceEntity>()
        for (mediaEntity in mediaList){
            // A url counts as remote when it starts with "http" or "/http". This filter and the
            // one below are exact opposites, so each item lands in exactly one list.
            if (!mediaEntity.url.startsWith("http")
                    && !mediaEntity.url.startsWith("https")
                    && !mediaEntity.url.startsWith("/https")
                    && !mediaEntity.url.startsWith("/http")){
                localMediaList.add(mediaEntity)
            }
        }
        // Durations are collected in the same order as urlList, so durationList[i] belongs to the
        // i-th file sent for upload.
        val urlList = localMediaList.map {
                durationList.add(it.duration)
                it.url
        }.toMutableList()
        var remoteMediaList = arrayListOf<TKHomeworkResourceEntity>()
        for (media in mediaList){
            if (media.url.startsWith("http")
                    || media.url.startsWith("https")
                    || media.url.startsWith("/https")
                    || media.url.startsWith("/http")){
                remoteMediaList.add(media)
            }
        }
        var tempResList = remoteMediaList.toMutableList()
        // The callback's list is indexed against durationList, so it must match urlList one to one
        // and in the same order.
        uploadFile("homework", urlList) {
            val resSources = arrayListOf<MutableMap<String, Any?>>()
            // Already-remote items come first and keep their own id, source and duration; uploaded
            // files follow. For example, [A local 30, B remote, C local 12] gives urlList [A, C]
            // and durations [30, 12], then resources [B, upload0 with 30, upload1 with 12].
            for (homeworkResourceEntity in tempResList) {
                val tmp = mutableMapOf<String, Any?>()
                tmp["id"] = homeworkResourceEntity.id
                tmp["source"] = homeworkResourceEntity.source
                tmp["duration"] = homeworkResourceEntity.duration
                resSources.add(tmp)
            }
             it.forEachIndexed { index, it ->
                 val tmp = mutableMapOf<String, Any?>()
                 tmp["id"] = it.id
                 tmp["source"] = "1"
                 tmp["duration"] = durationList[index]
                 resSources.add(tmp)
             }
            // This writes into the caller's map, which is then sent as the request values.
            map["resources"] = resSources
            submitHomeworkRemark(homeworkId, map)
        }
    }

    private fun submitHomeworkRemark(homeworkId: String, values: Map<String, Any?>) {
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3")
                .homeworkRemarkV3(homeworkId, values)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseSubscriber<Response<ApiResponse<*>?>>(mContext, false, false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>?>) {
                                            /**
                     * 此接口老师端发送备注后，把该条数据处理掉
                     */
                    val messageEvent = MessageEvent()
                    // The EventBus post comes before hideSuccessLoading, so subscribers are
                    // notified even if the view has already gone.
                    messageEvent.message_type = "event_resfreshundeal_num"
                    EventBus.getDefault().post(messageEvent)

                    mView.hideSuccessLoading()
                    }

                    override fun onFailure(message: String, error_code: Int) {
                        // A failure only calls showFailed; the uploads already done are not
                        // undone.
                        mView.showFailed()
                    }
                })

    }

    fun getShortcutList(homeworkId: String){
        RetrofitServiceManager.getInstance().getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1")
                .usefulExpressions2(homeworkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<ShortcutEntity>>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<List<ShortcutEntity>>>) {
                        NSLog.d("goyw", "t student: " + t.body()?.data)
                        val repos = t.body()?.data
                        // When the body or data is null, the view receives null.
                        mView.showShortcutList(repos as MutableList<ShortcutEntity?>?)
                    }

                    // Failures are ignored, so the view is never told that loading the shortcuts
                    // failed.
                    override fun onFailure(message: String, error_code: Int) {

                    }
                })
    }
}
