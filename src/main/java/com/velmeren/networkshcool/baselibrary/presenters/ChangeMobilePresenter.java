/*
 * Fetches server info, sends verification codes, asks the server whether a phone number exists,
 * and updates or binds an account, reporting every result to the ChangeMobileView given at
 * construction. Each network method calls the shared API service from RetrofitServiceManager,
 * subscribes on the io scheduler and delivers callbacks on the Android main thread. Before any
 * request, blank input is dropped with no request and no callback. Some phone input in the default
 * locale that is not exactly eleven digits is rejected locally with the phone_regex_error string.
 * Two helpers rebuild ConstraintLayout constraints to place a title view and a close view.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import android.app.Activity;
import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.ChangeMobileView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class ChangeMobilePresenter {
    /**
     * The activity supplies string resources and is handed to every BaseSubscriber; the view below
     * receives every result callback.
     */
    private Activity mActivity;
    private ChangeMobileView mView;

    public ChangeMobilePresenter(Activity mActivity, ChangeMobileView mView) {
        this.mActivity = mActivity;
        this.mView = mView;
    }

    public void getServerInfo() {
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").serverInfo("android")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Response<ApiResponse<ServerInfo>>>(mActivity, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse<ServerInfo>> t) {
                        // The view hears about success only when the body exists, its result is 0
                        // and data is non-null; a successful call with any other result produces
                        // no callback, while onFailure passes null instead.
                        if (t.body() != null && t.body().getResult() == 0 && t.body().getData() != null) {
                            mView.serverinfo(t.body().getData());
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        mView.serverinfo(null);
                    }
                });
    }


    public void sms(String number, String locale, int type) {
        // A blank number ends the method silently: no request is sent and smsCallback is never
        // called.
        if (!StringUtils.isBlank(number)) {
            // Because && short-circuits, the locale and regex checks run only for type 1; for
            // example, a ten-digit number such as "1234567890" in the default locale code fails
            // the eleven-digit pattern and reports false with the error string.
            if (type == 1 && locale.equals(VariableConfig.default_localecode) && !number.matches("^\\d{11}$")) {
                mView.smsCallback(false, mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            String nb;
            // Type 1 joins locale and number with a hyphen, so locale "xx" and number
            // "12345678901" become "xx-12345678901"; every other type sends the number unchanged.
            if (type == 1){
                nb = locale + '-' + number;
            }else {
                nb = number;
            }
            map.put("account", nb);
            map.put("type", type);
            // The company id from the TKExtManage singleton is attached to every code request.
            map.put("company_id", TKExtManage.getInstance().getCompanyId());
            // This request goes to the v2 service, while the other calls in this class use v1; its
            // second argument comes from StringUtils.getEmailDes with the activity and
            // VariableConfig.CODE_TYPE.
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v2").smsUnlogin(map, StringUtils.getEmailDes(mActivity, VariableConfig.CODE_TYPE))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> t) {
                            // On success the callback receives the number as typed, not the
                            // hyphen-prefixed account that was sent.
                            mView.smsCallback(true, number);
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            mView.smsCallback(false, msg);
                        }
                    });
        }
    }


    /**
     * 设置title的位置
     *
     * @param context
     * @param resource
     * @param parentId
     * @param visibleId
     */
    public void setTitlePosition(Context context, ConstraintLayout resource, int parentId, int visibleId) {
        int margin_iv_page = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        int margin_fragment_back = context.getResources().getDimensionPixelSize(R.dimen.dimen_30x);
        // Pads get a larger top margin (dimen_91x) than other devices (dimen_84x); start and end
        // both use dimen_30x.
        int margin_top = ScreenUtils.getInstance().isPad(context) ? context.getResources().getDimensionPixelSize(R.dimen.dimen_91x) : context.getResources().getDimensionPixelSize(R.dimen.dimen_84x);

        ConstraintSet set = new ConstraintSet();
        // Cloning copies the layout's current constraints so that only visibleId is changed when
        // the set is applied.
        set.clone(resource);
        // Clearing drops the view's old constraints first, so they cannot combine with the new
        // connections below.
        set.clear(visibleId);
        // A width of 0 means match constraints, so the view stretches between the start and end
        // margins.
        set.constrainWidth(visibleId, 0);
        set.constrainHeight(visibleId, ConstraintSet.WRAP_CONTENT);
        set.connect(visibleId, ConstraintSet.TOP, parentId, ConstraintSet.TOP, margin_top);
        set.connect(visibleId, ConstraintSet.START, parentId, ConstraintSet.START, margin_iv_page);
        set.connect(visibleId, ConstraintSet.END, parentId, ConstraintSet.END, margin_fragment_back);
        set.applyTo(resource);
    }

    public void setClosePosition(Context context, ConstraintLayout resource, int parentId, int visibleId) {
        int top = context.getResources().getDimensionPixelSize(R.dimen.dimen_14x);
        int left = context.getResources().getDimensionPixelSize(R.dimen.dimen_10x);
        ConstraintSet set = new ConstraintSet();
        set.clone(resource);
        set.clear(visibleId);
        // With no END connection and wrap-content size, the view sits at the parent's top-start
        // corner, dimen_14x down and dimen_10x in.
        set.constrainWidth(visibleId, ConstraintSet.WRAP_CONTENT);
        set.constrainHeight(visibleId, ConstraintSet.WRAP_CONTENT);
        set.connect(visibleId, ConstraintSet.TOP, parentId, ConstraintSet.TOP, top);
        set.connect(visibleId, ConstraintSet.START, parentId, ConstraintSet.START, left);
        set.applyTo(resource);
    }


    /**
     * 检测手机号
     */
    public void checkMobile(String mobile, String locale) {
        // Blank input is ignored with no request and no callback.
        if (!StringUtils.isBlank(mobile)) {
            // This compares against VariableConfig.default_locale and, since the method has no
            // type parameter, applies to every call.
            if (locale.equals(VariableConfig.default_locale) && !mobile.matches("^\\d{11}$")) {
                mView.checkMobileCallback( false,false,mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // Locale and mobile are sent as separate fields rather than joined with a hyphen.
            map.put("locale", locale);
            map.put("mobile", mobile);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").checkMobile(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> t) {
                            String msg = t.body().getMsg();
                            // The data is turned into text and parsed as a JSON object; a missing
                            // "exists" flag counts as false, and the message comes from the body's
                            // msg field.
                            String data = t.body().getData().toString();
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                boolean exists = jsonObject.optBoolean("exists", false);
                                mView.checkMobileCallback(true,exists, msg);
                            } catch (JSONException e) {
                                // If parsing throws, the trace is printed and the view gets no
                                // callback at all.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            mView.checkMobileCallback(false,false, msg);
                        }
                    });
        }
    }

    /**
     * 更新  直接更新手机号或者 邮箱号
     */
    public void updateMobileOrEmail(String account, String pwdOrCode, String locale, String code, int type, int mode){
        if (!StringUtils.isBlank(account)) {
            // Validation and account building match sms: only type 1 is checked against the
            // eleven-digit pattern and prefixed with the locale.
            if (type == 1 && locale.equals(VariableConfig.default_localecode) && !account.matches("^\\d{11}$")) {
                mView.checkMobileCallback( false,false,mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            String mobile;
            if (type == 1){
                mobile = locale + '-' + account;
            }else {
                mobile = account;
            }
            map.put("account", mobile);
            // Besides the account, the request carries pwd_or_code, code, type and mode exactly as
            // passed in.
            map.put("pwd_or_code", pwdOrCode);
            map.put("code", code);
            map.put("type", type);
            map.put("mode", mode);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").updateMobileOrEmail(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> t) {
                            // t.message() is the HTTP status message of the Retrofit response, not
                            // the body's msg that checkMobile reports.
                            mView.checkMobileCallback(true,true, t.message());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            mView.checkMobileCallback(false,false, msg);
                        }
                    });
        }
    }


    /**
     * 绑定   绑定手机号或者 邮箱号
     */
    public void bindMobileOrEmail(String account, String locale, String code, int type ){
        if (!StringUtils.isBlank(account)) {
            // Same type 1 check and hyphen prefix as updateMobileOrEmail, but the request carries
            // only account, code and type.
            if (type == 1 && locale.equals(VariableConfig.default_localecode) && !account.matches("^\\d{11}$")) {
                mView.checkMobileCallback( false,false,mActivity.getString(R.string.phone_regex_error));
                return;
            }
            Map<String, Object> map = new HashMap<>();
            String mobile;
            if (type == 1){
                mobile = locale + '-' + account;
            }else {
                mobile = account;
            }
            map.put("account", mobile);
            map.put("code", code);
            map.put("type", type);
            RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").bind(map)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<Response<ApiResponse>>(mActivity, true, false) {
                        @Override
                        public void onSuccess(Response<ApiResponse> t) {
                            // Success reports true for both flags with the HTTP status message, as
                            // updateMobileOrEmail does.
                            mView.checkMobileCallback(true,true, t.message());
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            mView.checkMobileCallback(false,false, msg);
                        }
                    });
        }
    }
}
