/*
 * Final step of changing or resetting a password. It reads the new password, builds the request
 * from the extras the earlier screens passed (type, mobile, localecode, mode, verificationcode)
 * and posts it. On success it empties the token, clears the lesson preferences and restarts the
 * task at the login screen; on failure it shows the server message and stays. The static
 * VariableConfig.login_process decides how the account is formatted, and it is put back to normal
 * both on success and in finish.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.api.RxUtils;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 设置新密码：用验证过的验证码（mode 1）或旧密码（mode 2），成功后重新登录
 */
public class SetNewPasswordActivity extends BaseActivity {

    private EditText et_new_pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_new_password;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        et_new_pwd = findViewById(R.id.et_new_pwd);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> setPassword());
    }

    /** Left with Back too, the password change is over: the reset and sign-in screens after it take their country code again. */
    @Override
    public void finish() {
        VariableConfig.login_process = VariableConfig.login_process_normal;
        super.finish();
    }

    private void setPassword() {
        String pwd = et_new_pwd.getText().toString().trim();
        // Input that is empty or only whitespace after trim sends nothing and shows nothing.
        if (StringUtils.isBlank(pwd)) {
            return;
        }
        // The screen must be started with extras, because getExtras() is used without a null
        // check.
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("type");
        String mobile = bundle.getString("mobile");
        Map<String, Object> map = new HashMap<>();
        // 修改密码时按已登录的手机号找账号（邮箱登录的即其邮箱），重置密码时按输入的手机号或邮箱
        map.put("account", type == 2 && VariableConfig.login_process != VariableConfig.login_process_changepassword || StringUtils.isEmail(mobile)
                ? mobile : bundle.getString("localecode") + "-" + mobile);
        map.put("type", type);
        map.put("mode", bundle.getInt("mode"));
        // The extra named verificationcode fills pwd_or_code whatever the mode is.
        map.put("pwd_or_code", bundle.getString("verificationcode"));
        map.put("new_pwd", pwd);
        RetrofitServiceManager.getInstance().getApiService("https://api.school.example/gateway/", "v1").setPassword(map)
                .compose(RxUtils.ioToMain())
                .subscribe(new BaseSubscriber<Response<ApiResponse>>(this, true, false) {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        // Reset here as well as in finish, since the task is cleared by intent
                        // flags and not through this class's finish().
                        VariableConfig.login_process = VariableConfig.login_process_normal;
                        MySPUtilsUser.getInstance().saveUserToken("");
                        // signed out: the lesson reminders shown or entered were his, as at Log out
                        getSharedPreferences("lessons", MODE_PRIVATE).edit().clear().apply();
                        PublicPracticalMethodFromJAVA.getInstance().intentToJump(SetNewPasswordActivity.this, AccountLoginActivity.class,
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
                    }

                    @Override
                    public void onFailure(String failedMsg, int failedState) {
                        // Failure leaves the typed password and login_process as they are, so the
                        // user can try again.
                        ToastUtils.showShortToastFromText(failedMsg, 3);
                    }
                });
    }
}
