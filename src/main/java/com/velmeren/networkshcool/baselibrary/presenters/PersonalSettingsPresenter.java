/*
 * Loads the user's info from the gateway API (v2) and logs out through the gateway API (v1),
 * reporting each outcome to PersonalSettingsView with a success flag. The eye-protection switch
 * makes no request and only echoes its state to the view.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;

import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;

import retrofit2.Response;

/**
 * 个人设置：用户信息、退出登录、护眼模式开关
 */
public class PersonalSettingsPresenter {

    private final Activity mActivity;
    private final PersonalSettingsView mView;

    public PersonalSettingsPresenter(Activity mActivity, PersonalSettingsView mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    public void getUserInfo() {
        RetrofitServiceManager.getInstance().getApiService("https://api.school-cloud.example/gateway/", "v2").getUserInfo()
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UserInfoEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserInfoEntity>> response) {
                        // On success the view gets the user data and the server's message
                        // together.
                        mView.userInfoCallback(true, response.body().getData(), response.body().getMsg());
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        // On failure the data is null, so the view must check the flag first.
                        mView.userInfoCallback(false, null, failedMsg);
                    }
                });
    }

    public void logout() {
        // Logout goes to a different base address and version from getUserInfo.
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").logout()
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // Nothing is cleared locally here; any sign-out cleanup is left to the
                        // view's logoutCallback.
                        mView.logoutCallback(true, response.body().getMsg());
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        mView.logoutCallback(false, failedMsg);
                    }
                });
    }

    /**
     * No request or storage happens; the view gets the same value back to act on.
     */
    public void eyeProtectionOperating(boolean isOpen) {
        mView.eyeProtectionCallback(isOpen);
    }
}
