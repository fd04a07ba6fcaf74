/*
 * Loads the quick remark list for a homework and submits a teacher's remark with attached media.
 * Submission splits the media by URL prefix into already-remote items and local files. It uploads
 * the local files through the inherited uploadWithId, then merges both groups into one "resources"
 * list and posts it with the remark.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context

import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.TKUploadUtils
import com.velmeren.networkshcool.baselibrary.views.CommentDialogView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class CommentDialogPresenter(mContext: Context,
                             mView: CommentDialogView)
    : BasePresenter<CommentDialogView>(mContext, mView) {

    //常用评语
    fun getShortcutList(homeworkId: String) {
        RetrofitServiceManager
                .getInstance().getApiService("https://api.school.example/home/", "v1")
                .usefulExpressions2(homeworkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<ShortcutEntity>>>>(mContext,
                        false, false) {
                    override fun onSuccess(t: Response<ApiResponse<List<ShortcutEntity>>>) {
                        // A null body or null data shows an empty list. A failure is ignored and
                        // the view gets no callback.
                        NSLog.d("goyw", "t student: ${t.body()?.data}")
                        mView.showShortcutList(t.body()?.data ?: listOf())
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }

    fun submitHomeworkRemark(
            homeworkId: String,
            map: MutableMap<String, Any>,
            mediaList: List<TKHomeworkResourceEntity>
    ) {
        // Either check returning true ends the submission silently, before anything is uploaded.
        if (TKUploadUtils.checkMaxNum(mediaList.size)) return
        if (TKUploadUtils.checkState()) return
        //本地资源先上传，已有的远程资源直接提交
        val durations = ArrayList<Long>()
        // Local items are those whose url has none of the listed prefixes. Their durations are
        // collected in the same order, so durations[i] belongs to list[i].
        val list = mediaList.filter {
            !it.url.startsWith("http") && !it.url.startsWith("https") && !it.url.startsWith("/http") && !it.url.startsWith("/https")
        }.map {
            durations.add(it.duration)
            it
        }.toMutableList()
        // This is the exact complement of the filter above, so every media item lands in one of
        // the two groups.
        val ids = mediaList.filter {
            it.url.startsWith("http") || it.url.startsWith("https") || it.url.startsWith("/http") || it.url.startsWith("/https")
        }.toMutableList()

        // The callback's entities are paired with durations by index. This requires the uploaded
        // entities to come back in the same order and number as list, otherwise durations[index]
        // fails.
        uploadWithId("homework", list) {
            val resources = ArrayList<Any>()
            ids.forEach {
                val resource = mapOf(
                        "id" to it.id,
                        "source" to it.source,
                        "duration" to it.duration
                )
                resources.add(resource)
            }
            // Example: local a.mp3 with duration 30 and remote id 7 with duration 12 give [{id 7,
            // its source, 12}, {new id, "1", 30}]. Remote items come first, and uploaded items are
            // tagged with source "1".
            it.forEachIndexed { index, entity ->
                val resource = mapOf(
                        "id" to entity.id,
                        "source" to "1",
                        "duration" to durations[index]
                )
                resources.add(resource)
            }
            // This writes into the caller's map, so the caller sees "resources" added.
            map["resources"] = resources
            NSLog.d("jobMap : $map")
            submitHomeworkRemark(homeworkId, map)
        }
    }


    /**
     * Posts the finished remark map. Success calls hideSuccessLoading and failure calls
     * showFailed.
     */
    private fun submitHomeworkRemark(homeworkId: String, map: MutableMap<String, Any>) {
        RetrofitServiceManager
                .getInstance()
                .getApiService("https://api.school.example/home/", "v1")
                .homeworkremark(homeworkId, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<*>>>(mContext, false, false) {
                    override fun onSuccess(apiResponseResponse: Response<ApiResponse<*>>) {
                        mView.hideSuccessLoading()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        mView.showFailed()
                    }
                })
    }
}
