/*
 * Loads homework for a list screen. The state code goes straight to getHomeworkList, the call runs
 * on the io scheduler, and results come back on the main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.HomeworkInfoEntity
import com.velmeren.networkshcool.baselibrary.views.HomeworkListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** 作业列表（state "0" 进行中，"1" 已结束） */
class HomeworkListPresenter(mContext: Context, mView: HomeworkListView) : BasePresenter<HomeworkListView>(mContext, mView) {
    fun getHomeworkList(state: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.homework.example/home/", "v1").getHomeworkList(state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseSubscriber<Response<ApiResponse<List<HomeworkInfoEntity>>>>(mContext, false, true) {
                    override fun onSuccess(t: Response<ApiResponse<List<HomeworkInfoEntity>>>) {
                        // Passes null when the body or its data is absent, so the view must accept
                        // an empty result.
                        mView.showHomeworkList(t.body()?.data)
                    }

                    override fun onFailure(message: String, errorCode: Int) {
                        // Drops the message and error code; the view only learns that the load
                        // failed.
                        mView.showFailed()
                    }
                })
    }
}
