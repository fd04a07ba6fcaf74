/*
 * Requests video-on-demand course data for a VODView: course lists by category, course and lesson
 * details, the home-page course list, and reports of playback progress. Each method first rejects
 * blank required ids, then gets the API service for a fixed base URL and "v1" from
 * RetrofitServiceManager. It subscribes on the io scheduler and observes on the main thread,
 * either through explicit scheduler calls or through RxUtils.ioToMain(). Replies reach the view
 * only when mView is not null; most failures go to ApiFailureCallback as a message, while
 * course-detail failures pass only the code.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODLessonDetailEntity;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.VODView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class VODPresenter extends BasePresenter {
    private VODView mView;
    /**
     * Kept alongside the superclass copy so each BaseSubscriber can be given the Activity
     * directly.
     */
    private Activity mActivity;

    public VODPresenter(Activity activity, VODView mView) {
        super(activity, mView);
        this.mActivity = activity;
        this.mView = mView;
    }

    /**
     * 根据分类，返回课程列表
     *
     * @param categoryId
     */
    public void getVODCourseList(String categoryId) {
        // A blank category returns before any request, so the view gets neither a list nor a
        // failure callback.
        if (StringUtils.isBlank(categoryId)) {
            return;
        }
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/","v1")
                .getVODCourseList(categoryId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<VODCourseListEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<VODCourseListEntity>>> response) {
                        if (mView != null)
                            mView.vodCourseListCallback(response.body().getData());
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        if (mView != null)
                            mView.ApiFailureCallback(s);
                    }
                });

    }

    /**
     * Both courseId and categoryId must be non-blank; lastClassThreadId is an int that is
     * forwarded unchanged, with no check.
     */
    public void getVODCourseDetail(String courseId, String categoryId, int lastClassThreadId) {
        if (StringUtils.isBlank(courseId) || StringUtils.isBlank(categoryId)) return;
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/","v1")
                .getVODCourseDetail(courseId, categoryId, lastClassThreadId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<VODCourseDetailEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<VODCourseDetailEntity>> response) {
                        if (mView != null) {
                            mView.vodCourseDetailCallback(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        // Only the numeric code reaches the view here; the message s is not passed
                        // on.
                        if (mView != null)
                            mView.onVodCourseDetailFail(code);
                    }
                });
    }

    public void getVODLessonDetail(String lessonId) {
        if (StringUtils.isBlank(lessonId))
            return;
        // Scheduling is applied through the RxUtils.ioToMain() transformer instead of the explicit
        // subscribeOn, unsubscribeOn and observeOn calls used by the other methods.
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/","v1")
                .getVODLessonDetail(lessonId)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<VODLessonDetailEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<VODLessonDetailEntity>> response) {
                        if (mView != null) {
                            mView.vodLessonDetailCallback(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        if (mView != null)
                            mView.ApiFailureCallback(s);
                    }
                });
    }

    /**
     * 课程播放进度汇报
     *
     * @param courseId        课程id
     * @param lessonId        课时id
     * @param studyTime       学习时间
     * @param lessonStudyTime 课时学习时间
     */
    public void uploadPlayProgress(String courseId, String lessonId, String studyTime, String lessonStudyTime) {
        // All four values are required as strings; if any one is blank, no report is sent and the
        // view is not notified.
        if (StringUtils.isBlank(courseId) || StringUtils.isBlank(lessonId) ||
                StringUtils.isBlank(studyTime) || StringUtils.isBlank(lessonStudyTime))
            return;
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/","v1")
                .uploadPlayProgress(courseId, lessonId, studyTime, lessonStudyTime)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, false) {
                    // On success the view is only notified; the content of the reply is not read.
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        if (mView != null)
                            mView.uploadPlayProgressCallback();
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        if (mView != null)
                            mView.ApiFailureCallback(s);
                    }
                });
    }

    /**
     * Takes no arguments and has no input check, so every call sends a request; the returned list
     * goes to homePageVODListCallback.
     */
    public void getHomePageVODListEntity() {
        RetrofitServiceManager.getInstance().getApiService("https://api.lessons.example/home/","v1")
                .getHomePageVODList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CourseInfoEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<CourseInfoEntity>>> response) {
                        if (mView != null)
                            mView.homePageVODListCallback(response.body().getData());
                    }

                    @Override
                    public void onFailure(String s,int code) {
                        if (mView != null)
                            mView.ApiFailureCallback(s);
                    }
                });
    }
}
