/*
 * Sends one recording URL to the server for a lesson and reports the outcome to a
 * RecordActiveView. activeRecord makes no call at all when the lesson id is blank. Otherwise it
 * wraps the URL in a one-element array under "records" and runs the request on the IO scheduler,
 * observing on the main thread. Success and failure both go through activeCallback: true with the
 * reply's data, or false with the error message.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class RecordActivePresenter extends BasePresenter {

    private RecordActiveView reecordActiveView;
    private Activity mActivity;

    /**
     * The argument order here is view then activity, the reverse of the order passed to super.
     */
    public RecordActivePresenter(RecordActiveView recordActiveView, Activity activity) {
        super(activity, recordActiveView);
        reecordActiveView = recordActiveView;
        mActivity = activity;
    }

    public void activeRecord(String lessonId, String url) {
        // A blank lessonId, as judged by StringUtils.isBlank, means no request and no callback, so
        // the view hears nothing. The url is not checked and goes into the array as given, even if
        // null.
        if (!StringUtils.isBlank(lessonId)) {

            // The "records" field takes an array, so a single url "a" is sent as records = ["a"].
            String[] urls = new String[1];
            urls[0] = url;
            Map<String, Object> map = new HashMap<>();
            map.put("records", urls);

            RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                    .activeRecord(lessonId, map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, true) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            if (reecordActiveView != null) {
                                // The second argument is the reply's data on success and a String
                                // message on failure, so activeCallback's parameter must accept
                                // both.
                                reecordActiveView.activeCallback(true, response.body().getData());
                            }
                        }

                        @Override
                        public void onFailure(String message, int status) {
                            if (reecordActiveView != null) {
                                reecordActiveView.activeCallback(false, message);
                            }
                        }
                    });

        }
    }
}
