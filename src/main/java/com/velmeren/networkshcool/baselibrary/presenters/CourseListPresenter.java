/*
 * Fetches one page of courses for a CourseListView. The request runs on the io scheduler and its
 * callback on the Android main thread. Both outcomes go to courseListCallback, whose boolean says
 * whether the second argument is the response body or an error message.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.CourseListEntity;
import com.velmeren.networkshcool.baselibrary.views.CourseListView;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/** Course list by page, filtered by course states and course types (comma-separated codes). */
public class CourseListPresenter extends BasePresenter<CourseListView> {
    private final CourseListView view;

    public CourseListPresenter(CourseListView view, Activity activity) {
        super(activity, view);
        this.view = view;
    }

    public void getCourseList(String state, int page, int rows, String type) {
        // All four values go into one map. state and type are passed as given, so a
        // comma-separated list such as "1,2" reaches the server unchanged.
        Map<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("page", page);
        map.put("rows", rows);
        map.put("type", type);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getCourseList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<CourseListEntity>>>(getMContext(), false, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<CourseListEntity>> response) {
                        // Passes Retrofit's body(), which can be null, together with true.
                        view.courseListCallback(true, response.body());
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        view.courseListCallback(false, msg);
                    }
                });
    }
}
