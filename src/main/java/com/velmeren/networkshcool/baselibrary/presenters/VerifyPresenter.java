/*
 * Sends verification, login, SMS-code, identity-switch, unbind and server-info requests for one
 * screen, and also runs a login spinner and repositions title and close views in a
 * ConstraintLayout. Each network method builds a parameter map or argument list and gets an API
 * service from the RetrofitServiceManager singleton. The call runs on the IO scheduler, and
 * results come back on the Android main thread through a BaseSubscriber whose onSuccess or
 * onFailure forwards to one VerifyView callback. The Activity passed in is shared by every call
 * for string lookup, the subscribers and the animation's resources. The only mutable state is the
 * animator, which is created lazily and reused across show and hide calls.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class VerifyPresenter {

    private Activity mActivity;
    private VerifyView mView;
    /**
     * Created on the first show and kept for the presenter's lifetime; a hide before any show
     * returns early because this is still null.
     */
    private ObjectAnimator animator;

    public VerifyPresenter(Activity mActivity, VerifyView mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    /**
     * 获取短信验证码
     *
     * @param mobile
     * @param areaCode
     * @param mode  1时账号带区号
     */
    public void sms(String mobile, String areaCode, int mode) {
        // A blank mobile makes the method do nothing at all, so no smsCallback fires for the view.
        if (!StringUtils.isBlank(mobile)) {
            if (mode == 1) {
                // The 11-digit check applies only in mode 1 when the area code equals the
                // configured default locale code; other codes and modes skip straight to the
                // request; equals is called on areaCode, so in mode 1 it must be non-null.
                if (areaCode.equals(VariableConfig.default_localecode)) {
                    // Example: a 10-digit number fails and reports the phone_regex_error string
                    // without sending anything, while an 11-digit one passes.
                    if (!mobile.matches("^\\d{11}$")) {
                        mView.smsCallback(false, mActivity.getString(R.string.phone_regex_error));
                        return;
                    }
                }
            }
            Map<String, Object> map = new HashMap<>();
            // Mode 1 joins area code and number with a hyphen, e.g. "86" and "13800138000" give
            // "86-13800138000"; any other mode sends the bare mobile.
            String base_account = (mode == 1) ? areaCode + "-" + mobile : mobile;
            map.put("account", base_account);
            // The caller's mode is sent under the key type.
            map.put("type", mode);
            map.put("company_id", TKExtManage.getInstance().getCompanyId());
            // The second argument of smsUnlogin comes from StringUtils.getEmailDes with
            // VariableConfig.CODE_TYPE; subscribing on IO keeps the request off the main thread,
            // and observing on the main thread lets the callbacks touch views directly.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v2").smsUnlogin(map, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // Success hands back the mobile exactly as entered, without the
                            // area-code prefix.
                            mView.smsCallback(true, mobile);
                        }

                        @Override
                        public void onFailure(String failedMsg, int failedState) {
                            mView.smsCallback(false, failedMsg);
                        }
                    });
        }
    }

    /**
     * 验证密码
     *
     * @param areaCode
     * @param account
     * @param mode
     * @param pwd_or_code
     */
    public void VerificationCodeCheckReset(String areaCode, String account, int mode, String pwd_or_code) {
        // Nothing is sent and no callback fires when the password or code is blank.
        if (!StringUtils.isBlank(pwd_or_code)) {
            Map<String, Object> map = new HashMap<>();
            if (mode == 1) {
                // Reassigning the parameter changes only the local copy; mode 1 adds the same
                // hyphenated area-code prefix as sms.
                account = areaCode + "-" + account;
            }
            map.put("account", account);
            // The mode field is fixed at 1 and the caller's mode goes into type, unlike login,
            // which sends both values as given.
            map.put("mode", 1);
            map.put("type", mode);
            map.put("pwd_or_code", pwd_or_code);
            // Same login endpoint as login; only the callback differs, going to
            // passwordLoginCallbackPS with an empty second argument.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v2").login(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<LoginEntity>>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<LoginEntity>> response) {
                            String failedMsg = response.body().getMsg();
                            LoginEntity data = response.body().getData();
                            // Success means the body carried a LoginEntity with a non-null token;
                            // a body with no data or no token is reported as failure, still with
                            // the server message.
                            if (data != null && data.getToken() != null) {
                                mView.passwordLoginCallbackPS(true, "", failedMsg);
                            } else {
                                mView.passwordLoginCallbackPS(false, "", failedMsg);
                            }
                        }

                        @Override
                        public void onFailure(String failedMsg, int failedState) {
                            mView.passwordLoginCallbackPS(false, "", failedMsg);
                        }
                    });
        }
    }


    /**
     * 登录：mode 1 验证码, 2 密码
     */
    public void login(String areaCode, String account, int type, int mode, String pwd) {
        // A blank password or code sends nothing and fires no callback.
        if (!StringUtils.isBlank(pwd)) {
            Map<String, Object> map = new HashMap<>();
            // Here type, not mode, decides the prefix: type 1 sends "areaCode-account", any other
            // type the bare account.
            map.put("account", type == 1 ? areaCode + "-" + account : account);
            map.put("mode", mode);
            map.put("type", type);
            map.put("pwd_or_code", pwd);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v2").login(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse<LoginEntity>>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse<LoginEntity>> response) {
                            LoginEntity data = response.body().getData();
                            // The flag is true only when data and its token are both non-null; the
                            // possibly null LoginEntity and the server message go to the view
                            // either way.
                            mView.passwordLoginCallback(data != null && data.getToken() != null, data, response.body().getMsg());
                        }

                        @Override
                        public void onFailure(String failedMsg, int failedState) {
                            mView.passwordLoginCallback(false, null, failedMsg);
                        }
                    });
        }
    }

    /**
     * Checks a code or password against the v1 verify endpoint with no account field; any
     * successful response counts as success whatever its body holds, and the server message is
     * relayed.
     */
    public void VerificationCodeCheck2(int mode, int type, String pwd_or_code) {
        if (!StringUtils.isBlank(pwd_or_code)) {
            Map<String, Object> map = new HashMap<>();
            map.put("mode", mode);
            map.put("type", type);
            map.put("pwd_or_code", pwd_or_code);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").verify(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            String failedMsg = response.body().getMsg();
                            mView.passwordLoginCallbackPS(true, "", failedMsg);

                        }

                        @Override
                        public void onFailure(String failedMsg, int failedState) {
                            mView.passwordLoginCallbackPS(false, "", failedMsg);
                        }
                    });
        }
    }

    /**
     * 更换身份
     */
    public void changeloginidentity(String hash, String id) {
        Map<String, Object> map = new HashMap<>();
        // There is no blank check here, so any id, empty included, is sent as given, to the home
        // base path rather than the gateway.
        map.put("identity", id);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/home/", "v1").changeLoginIdentity(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<UserIdentityEntity>>>(mActivity, false, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<UserIdentityEntity>> response) {
                        // Success passes the body's UserIdentityEntity and message; failure passes
                        // null data.
                        mView.changeloginidentityCallback(true, response.body().getData(), response.body().getMsg());

                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        mView.changeloginidentityCallback(false, null, failedMsg);
                    }
                });

    }

    /**
     * 已登录时获取短信验证码
     */
    public void smsLogined(int mode) {
        // No map here: mode, the getEmailDes value and the company id go to smsLogined as separate
        // arguments, and success reports an empty string since no account is known.
        RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v1")
                .smsLogined(mode, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE), TKExtManage.getInstance().getCompanyId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        mView.smsCallback(true, "");
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        mView.smsCallback(false, failedMsg);
                    }
                });
    }

    /**
     * 获取服务器配置信息
     */
    public void getServerInfo() {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").serverInfo("android")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ServerInfo>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<ServerInfo>> response) {
                        // Only a non-null body with result 0 and non-null data reaches the view;
                        // any other successful response is dropped with no callback, while a
                        // transport failure calls serverinfo(null).
                        if (response.body() != null && response.body().getResult() == 0) {
                            ServerInfo serverInfo = response.body().getData();
                            if (serverInfo != null) {
                                mView.serverinfo(serverInfo);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        mView.serverinfo(null);
                    }
                });
    }


    public void loginAnimation(ImageView iv_login, TextView tv_login, boolean show) {
        int pwdlogin_confirming = R.string.pwdlogin_confirming;
        if (show) {//显示加载动画
            // StringUtils.isBlank serves as a null check on the animator; since it is built once,
            // it stays bound to the first iv_login passed, so later calls with another ImageView
            // still rotate the original one.
            if (StringUtils.isBlank(animator)) {
                // One full turn every 1000 ms, repeated indefinitely at constant speed.
                animator = ObjectAnimator.ofFloat(iv_login, "rotation", 0f, 360f);
                animator.setDuration(1000);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
            }
            animator.start();
            iv_login.setVisibility(View.VISIBLE);
            tv_login.setText(mActivity.getResources().getString(pwdlogin_confirming));
        } else {//隐藏加载动画
            // Hiding before any show returns without touching the views, so their visibility and
            // text stay as they were.
            if (StringUtils.isBlank(animator)) {
                return;
            }
            // cancel stops the rotation wherever it is; the image is hidden right after, so the
            // angle is not seen.
            animator.cancel();
            iv_login.setVisibility(View.GONE);
            tv_login.setText(mActivity.getResources().getString(R.string.pwdlogin_confirm));

        }
    }

    /**
     * Anchors view to the top of id with a device-dependent top margin and stretches it between
     * id's start and end with equal side margins.
     */
    public void setTitlePosition(Context context, ConstraintLayout cl_child, int id, int view) {
        int dimen_left = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        int dimen_right = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        // Tablets, as ScreenUtils.isPad judges them, get the dimen_91x top margin; other devices
        // get dimen_84x.
        int dimen_top = ScreenUtils.getInstance().isPad(context) ? context.getResources().getDimensionPixelSize(R.dimen.dimen_91x) : context.getResources().getDimensionPixelSize(R.dimen.dimen_84x);
        ConstraintSet tempConstraintSet = new ConstraintSet();
        tempConstraintSet.clone(cl_child);//传入需要操作的约束布局
        tempConstraintSet.clear(view);//清除原有的约束
        // Width 0 means match constraints, so the view spans between the start and end anchors
        // minus the dimen_30x margins on each side.
        tempConstraintSet.constrainWidth(view, 0);
        tempConstraintSet.constrainHeight(view, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //重新指定约束
        tempConstraintSet.connect(view, ConstraintSet.TOP, id, ConstraintSet.TOP, dimen_top);
        tempConstraintSet.connect(view, ConstraintSet.START, id, ConstraintSet.START, dimen_left);
        tempConstraintSet.connect(view, ConstraintSet.END, id, ConstraintSet.END, dimen_right);
        //应用新的约束关系
        tempConstraintSet.applyTo(cl_child);
    }

    /**
     * Pins view to the top-start corner of id with dimen_14x top and dimen_10x start margins at
     * wrap-content size; no end constraint is set.
     */
    public void setClosePosition(Context context, ConstraintLayout cl_child, int id, int view) {
        int dimen_top = context.getResources().getDimensionPixelSize(R.dimen.dimen_14x);
        int dimen_left = context.getResources().getDimensionPixelSize(R.dimen.dimen_10x);
        ConstraintSet tempConstraintSet = new ConstraintSet();
        tempConstraintSet.clone(cl_child);//传入需要操作的约束布局
        tempConstraintSet.clear(view);//清除原有的约束
        tempConstraintSet.constrainWidth(view, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        tempConstraintSet.constrainHeight(view, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        //重新指定约束
        tempConstraintSet.connect(view, ConstraintSet.TOP, id, ConstraintSet.TOP, dimen_top);
        tempConstraintSet.connect(view, ConstraintSet.START, id, ConstraintSet.START, dimen_left);
        //应用新的约束关系
        tempConstraintSet.applyTo(cl_child);
    }

    public void unbindMobileOrEmail(String pwd_or_code, int email, int type) {
        if (!StringUtils.isBlank(pwd_or_code)) {
            Map<String, Object> map = new HashMap<>();
            map.put("pwd_or_code", pwd_or_code);
            // The email argument is sent under the key mode.
            map.put("mode", email);
            map.put("type", type);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").unbind(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> response) {
                            // Success relays response.message(), Retrofit's HTTP status message,
                            // rather than the ApiResponse msg the other callbacks use.
                            mView.unbindCallback(true, response.message());
                        }

                        @Override
                        public void onFailure(String failedMsg, int failedState) {
                            mView.unbindCallback(false, failedMsg);
                        }
                    });
        }
    }
}
