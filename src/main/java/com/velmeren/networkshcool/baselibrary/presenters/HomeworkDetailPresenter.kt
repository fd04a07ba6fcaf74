/*
 * Drives a homework detail screen: it fetches a teacher-published homework by id and passes it to
 * the view, and it deletes a homework after the user confirms in a dialog. Both requests subscribe
 * on the RxJava io scheduler and observe on the Android main thread, so the view callbacks run on
 * the UI thread. Deletion is reached only through showDeleteDialog, whose confirm callback calls
 * the private deleteHomework. Failures reach the subscribers but trigger no view update.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog
import com.velmeren.networkshcool.baselibrary.views.HomeworkDetailView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class HomeworkDetailPresenter(mContext: Context,mView: HomeworkDetailView): BasePresenter<HomeworkDetailView>(mContext,mView) {
    /**
     * 获取老师发布给学生的作业
     */
    fun getHomeworkTeacherDetails(homeworkId: String?) {
        // A null id returns before any request is built; an empty string is not filtered here and
        // is still sent.
        homeworkId ?: return
        RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1").getHomeworkTeacherDetails(homeworkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<HomeworkTeacherDetailEntity>>>(mContext, true, false) {
                    override fun onSuccess(t: Response<ApiResponse<HomeworkTeacherDetailEntity>>) {
                        // Retrofit's body() is null for a non-2xx response, so the view can
                        // receive null data and must handle it.
                        mView.showHomeworkInfo(t.body()?.data)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }

    /**
     * 显示删除弹框
     */
    fun showDeleteDialog(homeworkId: String,hwTitle: String) {
        // The homework title is substituted into the format placeholder of the localized delete
        // message, so the dialog names the item being removed.
        val dialog = MKCommonDialog(R.string.mk_warm_tip, String.format(mContext.resources.getString(R.string.homeworklist_delete_work),hwTitle),R.string.mk_cancel, R.string.mk_confirm)
        dialog.setListener(object :MKCommonDialog.OnClickListener{
            override fun onEnsure() {
                deleteHomework(homeworkId)
            }
        })
        // The cast requires mContext to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        dialog.show((mContext as FragmentActivity).supportFragmentManager,null)
    }

    /**
     * 根据id删除作业
     */
    private fun deleteHomework(hId:String) {
        // Unlike the detail fetch, this rejects empty ids, so a blank id never reaches the delete
        // endpoint.
        if (hId.isEmpty()) return
        RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1").deleteHomework(hId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<String>>>(mContext, false, false) {
                    override fun onSuccess(t: Response<ApiResponse<String>>) {
                        // The view is notified on any onSuccess call without inspecting the
                        // response body.
                        mView.deleteHomeworkSuccess()
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                    }
                })
    }
}
