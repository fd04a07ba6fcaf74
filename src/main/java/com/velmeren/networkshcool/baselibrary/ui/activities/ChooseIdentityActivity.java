/*
 * Switches the logged-in user between the teacher and student identity and then restarts the app's
 * home screen. The current identity arrives as the "current_identity" extra and marks the matching
 * TextView as selected. A tap on either view sends the saved user token and the chosen code to
 * VerifyPresenter.changeloginidentity. On success the returned token and identity are stored, and
 * MainMenuActivity opens in a fresh task. On failure the server message is shown and nothing is
 * saved.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.VerifyPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;

/**
 * 身份选择：老师 7，学生 8
 */
public class ChooseIdentityActivity extends BaseActivity implements VerifyView, View.OnClickListener {

    private TextView tv_teacher, tv_student;
    private VerifyPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_identity;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        tv_teacher = findViewById(R.id.tv_teacher);
        tv_student = findViewById(R.id.tv_student);
    }

    @Override
    protected void initData() {
        presenter = new VerifyPresenter(this, this);
        // A missing or unknown extra leaves both views unselected; for example, "8" selects only
        // tv_student.
        String current = getIntent().getStringExtra("current_identity");
        tv_teacher.setSelected("7".equals(current));
        tv_student.setSelected("8".equals(current));
    }

    @Override
    protected void initListener() {
        tv_teacher.setOnClickListener(this);
        tv_student.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than tv_teacher maps to "8", so only the two registered views should
        // route here. Tapping the identity that is already selected still sends a request.
        presenter.changeloginidentity(MySPUtilsUser.getInstance().getUserToken(), v.getId() == R.id.tv_teacher ? "7" : "8");
    }

    @Override
    public void changeloginidentityCallback(boolean isok, UserIdentityEntity userIdentityEntity, String respmsg) {
        if (!isok) {
            ToastUtils.showShortToastFromText(respmsg, 3);
            return;
        }
        // The token returned with the new identity overwrites the stored one, so later requests go
        // out under the new identity.
        MySPUtilsUser.getInstance().saveUserToken(userIdentityEntity.getToken());
        MySPUtilsUser.getInstance().saveUserIdentity(userIdentityEntity.getCurrent_identity());
        // The identity goes to both stores because MainMenuActivity reads it from AppPrefsUtil to
        // choose its identity label and whether the class-creation entry is shown.
        AppPrefsUtil.saveUserIdentity(userIdentityEntity.getCurrent_identity());
        // NEW_TASK | CLEAR_TASK removes this screen and every earlier one from the back stack, so
        // MainMenuActivity is built anew with the identity just saved.
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, MainMenuActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }

    @Override
    public void serverinfo(ServerInfo info) {
    }

    @Override
    public void passwordLoginCallback(boolean isok, LoginEntity loginEntity, String respmsg) {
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
