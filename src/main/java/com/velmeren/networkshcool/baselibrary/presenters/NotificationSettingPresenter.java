/*
 * Reads and writes the user's notification switches through the remote API for a
 * NotificationSettingView. getNoticeSwitch fetches the current settings off the main thread and
 * hands the view either the data part of the reply or the numeric failure status, on the main
 * thread. setNoticeSwitch sends a single key/value pair and ignores the reply on both paths. Both
 * requests share the activity and view that the constructor stores.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.NotificationEntity;
import com.velmeren.networkshcool.baselibrary.views.NotificationSettingView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class NotificationSettingPresenter extends BasePresenter {

    /**
     * Passed to each BaseSubscriber; the same activity and view also go to the superclass
     * constructor.
     */
    private Activity mActivity;
    private NotificationSettingView mView;

    public NotificationSettingPresenter(Activity activity, NotificationSettingView view) {
        super(activity, view);
        mActivity = activity;
        mView = view;
    }

    public void getNoticeSwitch() {
        // subscribeOn and unsubscribeOn put the network work and its disposal on the IO scheduler,
        // and observeOn moves the callbacks to the Android main thread so the view can update UI.
        RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
                .getNoticeSwitch()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<NotificationEntity>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<NotificationEntity>> response) {
                        // The view is null-checked before each callback, so a null view turns a
                        // reply into a no-op.
                        if (mView != null) {
                            mView.getNotificationSettingDefault(response.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        if (mView != null) {
                            // Only the status code reaches the view; the message text is dropped.
                            mView.getNotificationSettingFailure(status);
                        }
                    }
                });
    }

    public void setNoticeSwitch(String key, String value) {

        // The request body always has exactly two string entries, "key" and "value", taken as
        // given with no blank check.
        Map<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("value", value);

        RetrofitServiceManager.getInstance().getApiService("https://api.example/home/", "v1")
        .setNoticeSwitch(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                    // Both callbacks are empty, so the view gets no signal after a change, whether
                    // it succeeds or fails.
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                    }

                    @Override
                    public void onFailure(String message, int status) {
                    }
                });

    }
}
