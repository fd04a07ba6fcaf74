/*
 * Sends a new company name to the server and reports the outcome to a CreateCompanyView. Unlike
 * the other presenters, it does not extend BasePresenter and keeps its own activity and view, and
 * the activity serves as the subscriber's context.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.views.CreateCompanyView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 创建机构，失败时提示服务器信息
 */
public class CreateCompanyPresenter {

    private final Activity mActivity;
    private final CreateCompanyView mView;

    public CreateCompanyPresenter(Activity mActivity, CreateCompanyView mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    public void createCompany(String name) {
        Map<String, Object> map = new HashMap<>();
        // The request body holds only name; a null or empty name is put into the map as it is.
        map.put("name", name);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").createCompany(map)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<Object>>>(mActivity, true, true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<Object>> response) {
                        // On success the view gets true with the response data; on failure it gets
                        // false with the message, so the first argument tells how to read the
                        // second.
                        mView.createCallback(true, response.body().getData());
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        mView.createCallback(false, failedMsg);
                    }
                });
    }
}
