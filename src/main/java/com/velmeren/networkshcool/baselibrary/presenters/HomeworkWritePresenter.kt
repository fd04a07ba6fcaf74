/*
 * Drives a student's answer to one homework: loading the student's record or the teacher's
 * published version, submitting the answer or saving it as a draft, and taking a submission back.
 * Every call runs on the io scheduler and reports on the main thread through HomeworkWriteView.
 * submitHomework uploads local media via uploadWithId first and sends the request only from that
 * callback.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.views.HomeworkWriteView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/** A student's answer to one homework: load it, save a draft or submit it with its media, take a submission back. */
class HomeworkWritePresenter(mContext: Context, mView: HomeworkWriteView) : BasePresenter<HomeworkWriteView>(mContext, mView) {

    /**
     * Because this is a getter rather than a stored property, the service is fetched again on each
     * access.
     */
    private val api get() = RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")

    fun getHomeworkStudentDetails(homeworkId: String, studentId: String) {
        api.getHomeworkStudentDetails(homeworkId, studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkStudentDetailEntity>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkStudentDetailEntity>>) {
                    // Shows null when the body or its data is missing.
                    mView.showHomeworkInfo(t.body()?.data)
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }

    /** The homework as its teacher published it to the students. */
    fun getHomeworkTeacherDetails(homeworkId: String) {
        // Feeds the same showHomeworkInfo as the student record, here with the teacher's details;
        // only the homework id is needed.
        api.getHomeworkTeacherDetails(homeworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTeacherDetailEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkTeacherDetailEntity>>) {
                    mView.showHomeworkInfo(t.body()?.data)
                }

                override fun onFailure(message: String, errorCode: Int) {
                }
            })
    }

    /** Local files are uploaded first; remote ones go as they are. */
    fun submitHomework(homeworkId: String, studentId: String, params: MutableMap<String, String>, mediaList: List<TKHomeworkResourceEntity>) {
        // Items whose url starts with http or /http count as remote and keep their server ids. The
        // rest, such as /storage/a.m4a, are uploaded first.
        val remote = mediaList.filter { it.url.startsWith("http") || it.url.startsWith("/http") }
        uploadWithId("homework", mediaList - remote.toSet()) { uploaded ->
            val map = HashMap<String, Any>(params)
            // Remote entries keep their id, source and duration. Uploaded ones get their new id
            // and source "1" and come after the remote ones.
            map["resources"] = remote.map { mapOf("id" to it.id, "source" to it.source, "duration" to it.duration) } +
                    uploaded.map { mapOf("id" to it.id, "source" to "1") }
            // homeworkId and studentId go in the call itself, while the answer fields and
            // resources go in the body map.
            api.submitHomework(homeworkId, studentId, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, false, true) {
                    override fun onSuccess(t: Response<ApiResponse<*>>) {
                        // hideSuccessLoading runs before submitHomeworkSuccess, which receives
                        // params["is_draft"], or null if that key was never set.
                        mView.hideSuccessLoading()
                        mView.submitHomeworkSuccess(params["is_draft"])
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
        }
    }

    /**
     * Takes back the student's submission for this homework; success and failure each reach their
     * own view callback.
     */
    fun rollbackHomeworkStudentDetails(homeworkId: String, studentId: String) {
        api.rollbackHomeworkStudentDetails(homeworkId, studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, true, true) {
                override fun onSuccess(t: Response<ApiResponse<*>>) {
                    mView.rollbackHomeworkSuccess()
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }
}
