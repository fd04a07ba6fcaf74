/*
 * Handles a teacher's homework on the server: fetching a saved homework, then publishing it or
 * keeping it as a draft. publishHomework hands local media to uploadWithId and builds the request
 * only inside its callback, once upload ids exist.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.views.HomeworkPublishView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** A teacher's homework for a lesson: load a draft, save it as a draft or publish it. */
class HomeworkPublishPresenter(mContext: Context, mView: HomeworkPublishView) : BasePresenter<HomeworkPublishView>(mContext, mView) {

    /**
     * This is a getter, not a stored value, so each use asks RetrofitServiceManager for the
     * service again.
     */
    private val api get() = RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1")

    fun getHomeworkTeacherDetails(homeworkId: String) {
        api.getHomeworkTeacherDetails(homeworkId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTeacherDetailEntity>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<HomeworkTeacherDetailEntity>>) {
                    mView.showHomeworkInfo(t.body()?.data)
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.showFailed()
                }
            })
    }

    /** Local files are uploaded first; the draft's remote media go by their id and source. */
    fun publishHomework(params: MutableMap<String, String>, mediaList: List<TKHomeworkResourceEntity>) {
        val remote = mediaList.filter { it.url.startsWith("http") || it.url.startsWith("/http") }
        uploadWithId("homework", mediaList - remote.toSet()) { uploaded ->
            val map = HashMap<String, Any>(params)
            // Remote entries come first with their id, source and duration; uploaded ones follow
            // with their new id and source "1" and no duration key. The params values are copied
            // into a new map, so params itself is not changed.
            map["resources"] = remote.map { mapOf("id" to it.id, "source" to it.source, "duration" to it.duration) } +
                    uploaded.map { mapOf("id" to it.id, "source" to "1") }
            api.publishHomework(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, true, true) {
                    override fun onSuccess(t: Response<ApiResponse<*>>) {
                        // Reports params["is_draft"], which is null when that key is absent, so
                        // the view can tell a draft save from a publish.
                        mView.publishSuccess(params["is_draft"])
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
        }
    }
}
