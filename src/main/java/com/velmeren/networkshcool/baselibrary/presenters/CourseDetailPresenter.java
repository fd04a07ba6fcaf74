/*
 * Loads a course's details, paged lesson lists, lesson files and paged materials, and posts a
 * course-binding request, reporting results to the CourseDetailView given at construction. It
 * extends BasePresenter, passing the same Activity and view up while also keeping its own copies.
 * Requests go to the "home" service at v1, v2 or v3 depending on the call. Each runs on the io
 * scheduler and delivers on the Android main thread, either through explicit subscribeOn/observeOn
 * or through RxUtils.ioToMain. Three loaders do nothing at all when the course id is blank, so no
 * callback fires. getLessonFiles alone inspects the body and result code itself before reporting
 * success.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourceByPageEntity;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 课程详情接口
 */
public class CourseDetailPresenter extends BasePresenter {
    /**
     * The presenter's own reference to the view, kept alongside what BasePresenter receives.
     * Callbacks use this one and null-check it.
     */
    private CourseDetailView courseDetailView;
    private Activity mActivity;

    public CourseDetailPresenter(CourseDetailView courseDetailView,
                                 Activity mActivity) {
        super(mActivity, courseDetailView);
        this.courseDetailView = courseDetailView;
        this.mActivity = mActivity;
    }

    /**
     * 获取课程详情
     */
    public void getCourseDetail(String courseId) {
        // A blank id skips the request entirely, and no callback follows, so a view waiting on one
        // gets nothing.
        if (!StringUtils.isBlank(courseId)) {
            // Details come from version v2, while the lesson paging uses v1 and the materials use
            // v3.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v2")
                    .getCourseDetail(courseId)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<CourseDetailInfoEntity>>>(mActivity, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse<CourseDetailInfoEntity>> apiResponseResponse) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailCallback(true, apiResponseResponse.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailCallback(false, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 获取课程详情 By page，每页 20 条
     */
    public void getCourseDetailByPage(String courseId, int page, String condition) {
        if (!StringUtils.isBlank(courseId)) {
            // The page size is fixed at 20. The caller supplies page and condition, which are
            // forwarded unchanged.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                    .getCourseDetailByPage(courseId, page, 20, condition)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<LessonInfoByPageEntity>>>(mActivity, false, true) {

                        @Override
                        public void onSuccess(Response<ApiResponse<LessonInfoByPageEntity>> apiResponseResponse) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailByPageCallback(true, apiResponseResponse.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            if (courseDetailView != null) {
                                courseDetailView.courseDetailByPageCallback(false, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 绑定课程
     */
    public void onBindCourse(String schoolId, Map<String, Object> paramMap) {
        // schoolId is parsed with Integer.parseInt before any request is built, so a blank or
        // non-numeric id throws NumberFormatException on the calling thread.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .onBindCourse(Integer.parseInt(schoolId), paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse> apiResponseResponse) {
                        // A result code of 0 only logs the server message. This method never
                        // notifies the view.
                        if (apiResponseResponse.body().getResult() == 0) {
                            NSLog.d(apiResponseResponse.body().getMsg());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                    }
                });
    }

    /**
     * 获取每一课的材料
     * */
    public void getLessonFiles(String courseId) {
        // Uses RxUtils.ioToMain instead of the explicit scheduler chain. courseId is echoed back
        // in every callback so the view can match a reply to its request.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v2")
                .lessonfiles(courseId)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonFilesEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<LessonFilesEntity>>> listResponse) {
                        try {
                            // Success requires a non-blank body and a result of 0. Any other
                            // outcome, including an exception while reading the body, falls
                            // through to the generic data_wrong report below.
                            if (!StringUtils.isBlank(listResponse.body())) {

                                String msg = listResponse.body().getMsg();
                                if (listResponse.body().getResult() == 0) {
                                    if (courseDetailView != null)
                                        courseDetailView.lessonFilesCallback(true, listResponse.body().getData(), msg, courseId);
                                    // Returning here stops the failure callback below from firing
                                    // after a success.
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached when the body is blank, the result is non-zero or reading threw.
                        // The view then gets null data and the localized data_wrong string.
                        if (courseDetailView != null)
                            courseDetailView.lessonFilesCallback(false, null, mActivity.getResources().getString(R.string.data_wrong), courseId);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (courseDetailView != null) {
                            // Subscriber-level failures pass on the subscriber's own message
                            // instead of data_wrong.
                            courseDetailView.lessonFilesCallback(false, null, msg, courseId);
                        }
                    }
                });
    }

    /**
     * 获取课程 资料 By page，每页 20 条
     */
    public void getCourseMaterialByPage(String courseId, int page) {
        if (!StringUtils.isBlank(courseId)) {
            // Materials come from version v3, with the same fixed page size of 20.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v3")
                    .getCourseMaterialByPage(courseId, page, 20)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<ResourceByPageEntity>>>(mActivity, true, true) {

                        @Override
                        public void onSuccess(Response<ApiResponse<ResourceByPageEntity>> apiResponseResponse) {
                            if (courseDetailView != null) {
                                courseDetailView.courseMaterialByPageCallback(true, apiResponseResponse.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            if (courseDetailView != null) {
                                courseDetailView.courseMaterialByPageCallback(false, msg);
                            }
                        }
                    });
        }
    }
}
