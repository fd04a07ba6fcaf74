/*
 * Fetches one page of students for a lesson, optionally filtered by name, and passes either the
 * data or the error message to SelectStudentView. getStudentList builds the query map, runs the
 * call on the io scheduler and delivers results on the Android main thread.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity
import com.velmeren.networkshcool.baselibrary.views.SelectStudentView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class SelectStudentPresenter(mContext: Context, mView: SelectStudentView) : BasePresenter<SelectStudentView>(mContext, mView) {
    /***
     * 获取有效学员数据
     * @param pageNum 页面
     * @param rows 每页条数
     */
    fun getStudentList(lessonId:String,pageNum: Int, rows: Int, name: String = ""):Unit {
        // LinkedHashMap keeps insertion order, so the map iterates as lesson_id, page, rows, then
        // name. For example, getStudentList("7", 2, 20) puts only the first three keys.
        val map: MutableMap<String, Any?> = LinkedHashMap()
        map["lesson_id"] = lessonId
        map["page"] = pageNum
        map["rows"] = rows
        // The default empty name adds no "name" key at all, rather than an empty filter.
        if (name.isNotEmpty()) map["name"] = name
        // The second BaseSubscriber argument is true only when pageNum == 1. Every later page is
        // subscribed with it set to false.
        RetrofitServiceManager.getInstance()
            .getApiService("https://api.school-cloud.example/home/", "v1")
            .getStudentList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                BaseSubscriber<Response<ApiResponse<StudentAllEntity>>>(mContext,pageNum == 1, false) {
                override fun onSuccess(t: Response<ApiResponse<StudentAllEntity>>) {
                    val data = t.body()?.data
                    if (data != null) {
                        // The name is handed back with the data, so the view receives the filter
                        // that produced this page. A null body or data results in no view call.
                        mView.handlerStudentInfo(data, name)
                    }
                }

                override fun onFailure(message: String, errorCode: Int) {
                    mView.handlerStudentInfoFailed(message)
                }
            })

    }
}
