/*
 * Drives the leave screens: it lists leave records, loads courses and their lessons, reads a
 * record's detail, and submits leave either as a general request or for one lesson with a new
 * start time. Every method obtains the same Retrofit service from RetrofitServiceManager, runs the
 * call on the io scheduler and delivers the result on the Android main thread through a
 * BaseSubscriber, which splits outcomes into onSuccess and onFailure. The presenter keeps no state
 * between calls; each result goes straight to a VacateView callback.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.api.RxUtils
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.views.VacateView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class VacatePresenter(mContext: Context, mView: VacateView) : BasePresenter<VacateView>(mContext, mView) {

    /**
     * The page number is turned into paging parameters by RxUtils. A failure reaches the view as
     * onResultFailed.
     */
    fun getVacateList(page: Int) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .vacateList(RxUtils.getPageRowMap(page))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateEntity>>>(mContext, false, false) {
                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onResultFailed()
                }

                override fun onSuccess(t: Response<ApiResponse<VacateEntity>>?) {
                    // A success without a body calls nothing on the view, so the view receives
                    // neither data nor onResultFailed in that case.
                    if (null != t?.body()) {
                        mView.onGetVacate(t.body()!!.data)
                    }
                }

            })
    }

    fun getCourseList() {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .vacateCourse()
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<VacateCourseEntity>>>>(mContext, false, false){
                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onResultFailed()
                }

                // The onFailure above only tells the view that the request failed.
                override fun onSuccess(t: Response<ApiResponse<List<VacateCourseEntity>>>) {
                    mView.onGetCourseList(t.body()!!.data)
                }

            })
    }

    /**
     * courseId selects the course, and map is forwarded unchanged as the remaining request
     * parameters.
     */
    fun getLessonList(courseId: String, map: Map<String, Any>) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .vacateLesson(courseId, map)
            .subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<List<VacateLessonInfo>>>>(mContext, false, false){
                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onResultFailed()
                }

                override fun onSuccess(t: Response<ApiResponse<List<VacateLessonInfo>>>) {
                    mView.onGetLessonList(t.body()!!.data)
                }

            })
    }

    fun getVacateDetail(id: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .vacateDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateInfoEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<VacateInfoEntity>>) {
                    mView.onGetVacateDetail(t.body()!!.data)
                }

                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onResultFailed()
                }

            })
    }

    /**
     * Unlike the other loaders, a failure here passes the subscriber's message to
     * onGetLeaveLessonDetail, with a fixed text used when the message is null. Success goes to
     * onGetVacateLesson.
     */
    fun getLeaveLessonInfo(id: String) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .getLeaveLessonInfo(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<VacateDetailEntity>>>(mContext, false, false) {
                override fun onSuccess(t: Response<ApiResponse<VacateDetailEntity>>) {
                    mView.onGetVacateLesson(t.body()!!.data)
                }

                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onGetLeaveLessonDetail(message?:"未知错误")
                }

            })
    }

    fun leaveByLesson(id: String, startTime: Long, remark: String) {
        // LinkedHashMap keeps insertion order, so the body lists new_starttime before remark.
        // startTime is sent exactly as given; for example, startTime = 1000 goes out as
        // new_starttime = 1000.
        val map = LinkedHashMap<String, Any>()
        map["new_starttime"] = startTime
        map["remark"] = remark
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .leaveByLesson(id, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<Any>>) {
                    // Reaching onSuccess is not enough. The HTTP status must be in 200..299 and
                    // the body present, otherwise the view gets onLeaveLessonFailed with a fixed
                    // message, the same callback used for transport failures.
                    if (t.isSuccessful && t.body() != null) {
                        mView.onLeaveLessonSuccess()
                    } else {
                        mView.onLeaveLessonFailed("请求失败")
                    }
                }

                override fun onFailure(message: String?, errorCode: Int) {
                    mView.onLeaveLessonFailed(message?:"未知错误")
                }

            })
    }

    /**
     * map is passed through as it is, so the caller supplies every field of the leave request.
     */
    fun vacate(map: Map<String, Any>) {
        // The loading indicator is shown before the request starts. Success closes it with
        // hideSuccessLoading and failure with hideLoading, so each outcome the subscriber receives
        // closes the indicator once.
        mView.showLoading()
        RetrofitServiceManager.getInstance().getApiService("https://api.school-service.example/home/", "v1")
            .vacate(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<Response<ApiResponse<Any>>>(mContext, true, false) {
                override fun onSuccess(t: Response<ApiResponse<Any>>) {
                    // The view learns of success before the indicator closes; on failure the
                    // indicator closes first and vacatFailed follows.
                    mView.vacateSuccess()
                    mView.hideSuccessLoading()
                }

                override fun onFailure(message: String?, errorCode: Int) {
                    mView.hideLoading()
                    mView.vacatFailed()
                }

            })
    }

}
