/*
 * Fetches the deal list, submits deal status changes and loads the course list, reporting each
 * result to the DealView given at construction. Each call gets the "home" service at v1, runs on
 * the io scheduler and delivers on the Android main thread through a BaseSubscriber tied to the
 * stored Activity. Filters are put into a map, and an empty string or -1 means that field is left
 * out. Failures hand the view the numeric code rather than the message string.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity;
import com.velmeren.networkshcool.baselibrary.entity.DealBeanEntity;
import com.velmeren.networkshcool.baselibrary.views.DealView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * 成交接口
 */
public class DealPresenter {
    /**
     * Null-checked in every callback. With a null view the requests still run, but nothing is
     * reported.
     */
    private DealView dealView;
    private Activity mActivity;

    public DealPresenter(DealView dealView,
                         Activity mActivity) {
        this.dealView = dealView;
        this.mActivity = mActivity;
    }

    /**
     * 获取成交表，空字符串或 -1 的条件不传
     */
    public void getDealList(String startTime, String endTime, String type, int status, int courseId) {
        // TextUtils.isEmpty treats null and "" alike, so either one omits a date or the type,
        // while status and course_id use -1 as "no filter". For example, getDealList(null, null,
        // "a", -1, 5) sends type=a, course_id=5 and query_affect_num=1.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(startTime))
            map.put("start_date", startTime);
        if (!TextUtils.isEmpty(endTime))
            map.put("end_date", endTime);
        if (!TextUtils.isEmpty(type))
            map.put("type", type);
        if (status != -1)
            map.put("status", status);
        if (courseId != -1)
            map.put("course_id", courseId);
        // query_affect_num is always sent as 1, whatever the filters.
        map.put("query_affect_num", 1);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getDealList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<DealBeanEntity>>>(mActivity, true, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse<DealBeanEntity>> listResponse) {
                        if (dealView != null) {
                            dealView.dealListCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                        if (dealView != null) {
                            // Failure passes the int code, not msg, in the same slot that carries
                            // data on success, so the view's callback must accept both.
                            dealView.dealListCallback(false, code);
                        }
                    }
                });
    }

    /**
     * 获取成交表 failureCallback
     */
    public void getDealList(String startTime, String endTime, String type, int status, int courseId, boolean failureCallback) {
        // Builds the map exactly as the five-argument overload does; only the subscriber flags
        // differ.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(startTime))
            map.put("start_date", startTime);
        if (!TextUtils.isEmpty(endTime))
            map.put("end_date", endTime);
        if (!TextUtils.isEmpty(type))
            map.put("type", type);
        if (status != -1)
            map.put("status", status);
        if (courseId != -1)
            map.put("course_id", courseId);
        map.put("query_affect_num", 1);
        // failureCallback is passed as both BaseSubscriber flags. getDealList(..., true) therefore
        // builds the same subscriber as the five-argument form, which fixes both at true.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getDealList(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<DealBeanEntity>>>(mActivity, failureCallback, failureCallback) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DealBeanEntity>> listResponse) {
                        if (dealView != null) {
                            dealView.dealListCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                        if (dealView != null) {
                            dealView.dealListCallback(false, code);
                        }
                    }
                });
    }

    /**
     * 提交成交状态
     */
    public void toDealList(Integer[] leadsIds, int status) {
        // A null ids array leaves ids out and a status of -1 leaves status out, so a call with
        // both sends an empty map.
        Map<String, Object> map = new HashMap<>();
        if (leadsIds != null)
            map.put("ids", leadsIds);
        if (status != -1)
            map.put("status", status);
        // The subscriber is built with both flags false, unlike the others in this presenter.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .toDeal(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> listResponse) {
                        if (dealView != null) {
                            dealView.dealCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                        if (dealView != null) {
                            // Failure reports the code through dealCallback with false.
                            dealView.dealCallback(false, code);
                        }
                    }
                });
    }

    /**
     * 获取课程列表
     */
    public void getCourseList() {
        // Calls getCourse with no arguments, a different service method from
        // getCourseBelongList(1) in the class-creation presenter, though both report through a
        // courseListCallback.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getCourse()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<CourseEntity>>>>(mActivity, true, true) {

                    @Override
                    public void onSuccess(Response<ApiResponse<List<CourseEntity>>> listResponse) {
                        if (dealView != null) {
                            dealView.courseListCallback(true, listResponse.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {

                        if (dealView != null) {
                            // As with the other methods here, failure passes the numeric code.
                            dealView.courseListCallback(false, code);
                        }
                    }
                });
    }
}
