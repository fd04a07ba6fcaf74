/*
 * Reads its settings from the intent extras (type, mode, localecode and verificationcode) and asks
 * ChangeMobilePresenter to send a code to the entered account. It then submits the account with
 * both codes. The reply arrives in checkMobileCallback, which saves the new account locally, posts
 * an EventBus event and opens PersonalSettingsActivity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.ChangeMobilePresenter;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.ChangeMobileView;

import org.greenrobot.eventbus.EventBus;

/**
 * 更换手机号或邮箱：旧账号已在 VerifyActivity 验证，这里给新账号发验证码并提交
 */
public class ChangeMobileActivity extends BaseActivity implements ChangeMobileView {

    private EditText et_account, et_code;
    private ChangeMobilePresenter presenter;
    /**
     * Kept from initData for every later click. The screen must be started with extras, because
     * getInt on a null bundle throws.
     */
    private Bundle bundle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        et_account = findViewById(R.id.et_account);
        et_code = findViewById(R.id.et_code);
    }

    @Override
    protected void initData() {
        presenter = new ChangeMobilePresenter(this, this);
        bundle = getIntent().getExtras();
        // type 1 shows the phone hint; any other value shows the email hint.
        et_account.setHint(bundle.getInt("type") == 1 ? R.string.login_et_phone_hint : R.string.login_email_input);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_send_verify_code).setOnClickListener(v ->
                presenter.sms(et_account.getText().toString().trim(), bundle.getString("localecode"), bundle.getInt("type")));
        findViewById(R.id.tv_confirm).setOnClickListener(v ->
                presenter.updateMobileOrEmail(et_account.getText().toString().trim(), bundle.getString("verificationcode"),
                        bundle.getString("localecode"), et_code.getText().toString().trim(), bundle.getInt("type"), bundle.getInt("mode")));
    }

    @Override
    public void serverinfo(ServerInfo info) {
    }

    @Override
    public void smsCallback(boolean isok, String respmsg) {
        // A sent code gives no feedback here; only a failure is shown.
        if (!isok) {
            ToastUtils.showShortToastFromText(respmsg, 3);
        }
    }

    @Override
    public void checkMobileCallback(boolean success, boolean exists, String msg) {
        if (!success) {
            ToastUtils.showShortToastFromText(msg, 3);
            return;
        }
        // The account is read again from the field when the reply arrives. It is saved as the
        // mobile for type 1, otherwise as the email.
        if (bundle.getInt("type") == 1) {
            MySPUtilsUser.getInstance().saveUserMobile(et_account.getText().toString().trim());
        } else {
            MySPUtilsUser.getInstance().saveUserEmail(et_account.getText().toString().trim());
        }
        // The event goes out before the jump, so EventBus subscribers learn of the change first.
        EventBus.getDefault().post(new MessageEvent("event_change_identity"));
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, PersonalSettingsActivity.class, -1,
                null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }
}
