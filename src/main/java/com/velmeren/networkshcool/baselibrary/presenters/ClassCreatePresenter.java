/*
 * Drives the class-creation screen by sending network requests and handing each result back to the
 * ClassCreateView given at construction. Every method gets the "home" service at version v1, runs
 * the call on the io scheduler, switches to the Android main thread and subscribes a
 * BaseSubscriber bound to the stored Activity. On success the view gets the payload from the
 * response body, and on failure it gets the message string, both in the second argument after a
 * boolean flag. The course and template lists load independently. createClass and updateClass both
 * report through commitCallback, so the view cannot tell them apart by callback alone.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.ClassInfo;
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 创建班级接口
 */
public class ClassCreatePresenter {
    /**
     * Receives all results. Each callback checks it for null first, so with a null view the
     * requests still run but nothing is reported.
     */
    private ClassCreateView classCreateView;
    /**
     * Passed to every BaseSubscriber, and held for as long as the presenter lives.
     */
    private Activity mActivity;

    public ClassCreatePresenter(ClassCreateView classCreateView,
                                Activity mActivity) {
        this.classCreateView = classCreateView;
        this.mActivity = mActivity;
    }

    /**
     * 获取课程列表
     */
    public void getCourseList() {
        // Asks for the course-belong list with the fixed argument 1. Because results are observed
        // on the main thread, the view callback can touch UI directly.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getCourseBelongList(1)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CourseBelongInfoEntity>>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<CourseBelongInfoEntity>>> listResponse) {
                        if (classCreateView != null) {
                            // The body's data is passed on as is. The view's callback must accept
                            // the list here and a String in the same slot on failure.
                            classCreateView.courseListCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (classCreateView != null) {
                            classCreateView.courseListCallback(false, msg);
                        }
                    }
                });
    }

    /**
     * 获取课程模版
     */
    public void getTemplateList() {
        // Same pipeline as getCourseList, but for class templates, with results going to
        // classTemplateCallback.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getClassTemplate()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<ClassTemplate>>>>(mActivity, true, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse<List<ClassTemplate>>> listResponse) {
                        if (classCreateView != null) {
                            classCreateView.classTemplateCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (classCreateView != null) {
                            classCreateView.classTemplateCallback(false, msg);
                        }
                    }
                });
    }

    /**
     * 创建班级，课程或模版为 -1 时不传
     */
    public void createClass(long startTime, long endTime, int mCourseId, int mClassTemplateId, String className) {
        // Start and end times always go in. course_id and template_id go in only when they are not
        // -1, so -1 means "none selected". For example, createClass(s, e, -1, 7, "A") sends
        // starttime, endtime, template_id=7 and name, with no course_id.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("starttime", startTime);
        paramMap.put("endtime", endTime);
        if (mCourseId != -1)
            paramMap.put("course_id", mCourseId);
        if (mClassTemplateId != -1)
            paramMap.put("template_id", mClassTemplateId);
        paramMap.put("name", className);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .createClass(paramMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ClassInfo>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<ClassInfo>> listResponse) {
                        if (classCreateView != null) {
                            // Reports the created ClassInfo through the same callback that
                            // updateClass uses.
                            classCreateView.commitCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (classCreateView != null) {
                            classCreateView.commitCallback(false, msg);
                        }
                    }
                });
    }

    /**
     * 更新班级
     */
    public void updateClass(String classId, String className, long startTime, long endTime) {
        // Unlike createClass, no course or template is sent. Only the times and name go in the
        // map, and the class id is passed to updateClass separately.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("starttime", startTime);
        paramMap.put("endtime", endTime);
        paramMap.put("name", className);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .updateClass(classId, paramMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse> listResponse) {
                        if (classCreateView != null) {
                            // The response here is a raw ApiResponse, so the data is untyped and
                            // reaches the view exactly as getData returns it.
                            classCreateView.commitCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        if (classCreateView != null) {
                            // Failure hands back the message string, matching createClass.
                            classCreateView.commitCallback(false, msg);
                        }
                    }
                });
    }
}
