/*
 * Requests one page of lessons from the home API and passes the returned list to
 * LessonListView.lessonListCallback; a failed request passes only its message to onFailed. Context
 * and view come from BasePresenter through getMContext and getMView.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.content.Context;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.views.LessonListView;

import java.util.List;

import retrofit2.Response;

/**
 * The user's lessons on the main screen, a page at a time; a failure reaches the view as onFailed.
 */
public class LessonListPresenter extends BasePresenter<LessonListView> {

    public LessonListPresenter(Context context, LessonListView view) {
        super(context, view);
    }

    /**
     * page and rows go to the API unchanged. No paging state is kept here, so the caller tracks
     * which page comes next.
     */
    public void getLessonList(int page, int rows) {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1")
                .getLessonList(page, rows)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<List<LessonInfoEntity>>>>(getMContext(), false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<List<LessonInfoEntity>>> response) {
                        // The page's list reaches the view as returned, without being merged with
                        // earlier pages.
                        getMView().lessonListCallback(response.body().getData());
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        // The status code is dropped.
                        getMView().onFailed(message);
                    }
                });
    }
}
