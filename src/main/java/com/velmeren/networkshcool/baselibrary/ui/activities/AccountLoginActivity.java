/*
 * Signs a user in with account and password through two VerifyPresenter requests. login returns a
 * first token, which is saved and sent to changeloginidentity; that reply brings the token,
 * identity and identity list that decide the next screen. Tapping confirm without consent opens
 * UserConsentDialog, and agreeing there continues the same login. The account and password are
 * copied into fields at submit time and saved only after the first request succeeds. The confirm
 * button is enabled and coloured by afterTextChanged, which both edit fields report to.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseVBActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityAccountLoginBinding;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.VerifyPresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UserConsentDialog;
import com.velmeren.networkshcool.baselibrary.ui.webview.UserAgreementActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

/**
 * 账号密码登录
 */
public class AccountLoginActivity extends BaseVBActivity<ActivityAccountLoginBinding> implements VerifyView,
        View.OnClickListener, UserConsentDialog.OnPolicyClick, EditTextCustomize.onEditTextListener {

    private VerifyPresenter presenter;
    /**
     * Read from saved user settings at start and shown with a leading "+". It is sent with the
     * login and to the verification-code screen, and saved again after the identity step.
     */
    private String localecode;
    /**
     * Holds the trimmed account and password as last submitted, so the values saved on success are
     * the ones sent, even if the fields change while the request runs.
     */
    private String mobile = "";
    private String pwd = "";
    private boolean pwdIsVisible = false;
    /**
     * Consent lives only in this field and starts false for each new screen instance.
     */
    private boolean isAgree = false;

    @Override
    protected void initUiView() {
        // The left-side image shows only when ScreenUtils reports a pad.
        getBinding().ivLeftBg.setVisibility(ScreenUtils.getInstance().isPad(this) ? View.VISIBLE : View.GONE);
        getBinding().etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        getBinding().ivPwdStatus.setImageResource(R.drawable.pwdlogin_invisible);
        getBinding().ivUserPrivacy.setImageResource(R.drawable.reward_selection_no);
    }

    @Override
    protected void initData() {
        presenter = new VerifyPresenter(this, this);
        localecode = MySPUtilsUser.getInstance().getUserLocaleCode();
        getBinding().tvPhoneCountryCode.setText("+" + localecode);
        getBinding().etPhone.setText(MySPUtilsUser.getInstance().getUserMobile());
        // Run once with null so the prefilled account sets the button state; the argument is not
        // read. A saved account with an empty password leaves the button disabled.
        afterTextChanged(null);
    }

    @Override
    protected void initListener() {
        getBinding().tvConfirm.setOnClickListener(this);
        getBinding().tvUseVerifyCode.setOnClickListener(this);
        getBinding().tvForgetPwd.setOnClickListener(this);
        getBinding().ivPwdStatus.setOnClickListener(this);
        getBinding().ivUserPrivacy.setOnClickListener(this);
        getBinding().clClose.setOnClickListener(this);
        getBinding().etPhone.setOnEditTextListener(this);
        getBinding().etPwd.setOnEditTextListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // Without consent the login stops here; onAgreeClick picks it up after the dialog.
            if (!isAgree) {
                new UserConsentDialog(this).show(this);
                return;
            }
            login();
        } else if (id == R.id.tv_use_verify_code) {
            // 切换到验证码登录
            String account = getBinding().etPhone.getText().toString().trim();
            Bundle bundle = new Bundle();
            // type is 2 when StringUtils.isEmail accepts the account, else 1, the same rule
            // login() applies.
            bundle.putInt("type", StringUtils.isEmail(account) ? 2 : 1);
            bundle.putInt("mode", 1);
            bundle.putString("mobile", account);
            // The locale and its name come from VariableConfig defaults, while the code is this
            // screen's.
            bundle.putString("locale", VariableConfig.default_locale);
            bundle.putString("localename", VariableConfig.default_localename);
            bundle.putString("localecode", localecode);
            bundle.putBoolean("isLogin", true);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, true,
                    R.anim.anim_right_in, R.anim.anim_right_out);
        } else if (id == R.id.tv_forget_pwd) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChooseResetWayActivity.class, -1, null, false,
                    R.anim.anim_right_in, R.anim.anim_right_out);
        } else if (id == R.id.iv_pwd_status) {
            pwdIsVisible = !pwdIsVisible;
            getBinding().etPwd.setTransformationMethod(pwdIsVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            getBinding().ivPwdStatus.setImageResource(pwdIsVisible ? R.drawable.pwdlogin_visible : R.drawable.pwdlogin_invisible);
        } else if (id == R.id.iv_user_privacy) {
            isAgree = !isAgree;
            getBinding().ivUserPrivacy.setImageResource(isAgree ? R.drawable.reward_selection_ok : R.drawable.reward_selection_no);
        } else if (id == R.id.cl_close) {
            finish();
        }
    }

    private void login() {
        mobile = getBinding().etPhone.getText().toString().trim();
        pwd = getBinding().etPwd.getText().toString().trim();
        // The loading animation starts here. It stops in the failure branch of
        // passwordLoginCallback or in changeloginidentityCallback.
        presenter.loginAnimation(getBinding().ivLoading, getBinding().tvConfirm, true);
        presenter.login(localecode, mobile, StringUtils.isEmail(mobile) ? 2 : 1, 2, pwd);
    }

    @Override
    public void passwordLoginCallback(boolean isok, LoginEntity loginEntity, String respmsg) {
        if (isok) {
            // This first token is used right away for the identity request, and the token from
            // that reply overwrites it.
            MySPUtilsUser.getInstance().saveUserToken(loginEntity.getToken());
            MySPUtilsUser.getInstance().saveUserMobile(mobile);
            MySPUtilsUser.getInstance().saveUserPwd(pwd);
            MySPUtilsUser.getInstance().saveUserLoginMethod(-99986);
            presenter.changeloginidentity(loginEntity.getToken(), "8");
        } else {
            presenter.loginAnimation(getBinding().ivLoading, getBinding().tvConfirm, false);
            ToastUtils.showShortToastFromText(respmsg, 3);
            // After a failed login, the password frame is redrawn with an outline in #E55E67.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, getBinding().clPwd, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, "#E55E67", VariableConfig.color_transparent_bg);
        }
    }

    @Override
    public void changeloginidentityCallback(boolean isok, UserIdentityEntity userIdentityEntity, String respmsg) {
        // The animation stops whatever the identity reply says.
        presenter.loginAnimation(getBinding().ivLoading, getBinding().tvConfirm, false);
        if (!isok) {
            ToastUtils.showShortToastFromText(respmsg, 3);
            return;
        }
        MySPUtilsUser.getInstance().saveUserToken(userIdentityEntity.getToken());
        MySPUtilsUser.getInstance().saveUserLocaleCode(localecode);
        // A blank identity is stored as an empty string in both MySPUtilsUser and AppPrefsUtil.
        String identity = StringUtils.isBlank(userIdentityEntity.getCurrent_identity()) ? "" : userIdentityEntity.getCurrent_identity();
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
        // With no list or only one identity, the main menu opens in a new task that clears earlier
        // screens. With two or more, ChooseIdentityActivity opens with the current identity.
        if (userIdentityEntity.getIdentitys() == null || userIdentityEntity.getIdentitys().size() <= 1) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity.class,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("change_user_identity", true);
            bundle.putString("current_identity", userIdentityEntity.getCurrent_identity());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChooseIdentityActivity.class, -1,
                    bundle, true, R.anim.anim_right_in, R.anim.activity_xhold);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Both trimmed fields must be non-blank, so an entry of only spaces counts as empty.
        boolean filled = !StringUtils.isBlank(getBinding().etPhone.getText().toString().trim())
                && !StringUtils.isBlank(getBinding().etPwd.getText().toString().trim());
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, getBinding().tvConfirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "",
                filled ? VariableConfig.color_button_selected : VariableConfig.color_button_unselected);
        // While the button is disabled, the confirm click never reaches onClick, so login needs
        // both fields.
        getBinding().tvConfirm.setEnabled(filled);
    }

    @Override
    public void onAgreeClick() {
        // Agreeing in the dialog also ticks the box and goes straight on to login.
        isAgree = true;
        getBinding().ivUserPrivacy.setImageResource(R.drawable.reward_selection_ok);
        login();
    }

    @Override
    public void onUserAgreementClick() {
        openAgreement(-99988);
    }

    @Override
    public void onChildrenPrivacyClick() {
        openAgreement(-90000);
    }

    @Override
    public void onPrivacyPolicyClick() {
        openAgreement(-99987);
    }

    /**
     * Each policy link passes its own type number, which UserAgreementActivity receives in the
     * bundle.
     */
    private void openAgreement(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, UserAgreementActivity.class, -1, bundle, false,
                R.anim.anim_right_in, R.anim.activity_xhold);
    }

    /**
     * Only afterTextChanged is acted on; the other edit-text hooks stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * The remaining VerifyView callbacks are not acted on by this screen.
     */
    @Override
    public void serverinfo(ServerInfo info) {
    }

    @Override
    public void passwordLoginCallbackPS(boolean isok, String respdata, String respmsg) {
    }

    @Override
    public void smsCallback(boolean isok, String respmsg) {
    }

    @Override
    public void unbindCallback(boolean isok, String respmsg) {
    }
}
