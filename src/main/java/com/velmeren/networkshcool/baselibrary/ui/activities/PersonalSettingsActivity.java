/*
 * Account settings screen: it shows the user's nickname, mobile and email, sends each row's tap to
 * another screen or a dialog, and handles logout. A PersonalSettingsPresenter built in initData
 * makes the requests and answers through the two callbacks of the view interface. userInfoCallback
 * stores parts of the profile in preferences before filling the rows. logoutCallback clears the
 * local session on success and on failure alike, then restarts the task at the login screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.PersonalSettingsPresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UnregisterDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;

/**
 * 个人设置
 */
public class PersonalSettingsActivity extends BaseActivity implements PersonalSettingsView, View.OnClickListener {

    private TextView tv_nickname, tv_mobile, tv_email;
    private PersonalSettingsPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_settings;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_email = findViewById(R.id.tv_email);
    }

    @Override
    protected void initData() {
        presenter = new PersonalSettingsPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, not only the first, so edits made on the screens
        // opened from here show when the user comes back. It needs presenter to be set by initData
        // first.
        presenter.getUserInfo();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        tv_nickname.setOnClickListener(this);
        tv_mobile.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        findViewById(R.id.tv_change_pwd).setOnClickListener(this);
        findViewById(R.id.tv_reset_pwd).setOnClickListener(this);
        findViewById(R.id.tv_permission).setOnClickListener(this);
        findViewById(R.id.tv_notification).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_create_company).setOnClickListener(this);
        findViewById(R.id.tv_unregister).setOnClickListener(this);
        findViewById(R.id.tv_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row and dispatches on view id; an id not matched below does
        // nothing.
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.tv_logout) {
            presenter.logout();
        } else if (id == R.id.tv_nickname) {
            Bundle bundle = new Bundle();
            // Passes the nickname as currently displayed, which is the last value loaded by
            // userInfoCallback, or the layout's own text before the first load.
            bundle.putString("nickname", tv_nickname.getText().toString());
            jump(EditUserInfoActivity.class, bundle);
        } else if (id == R.id.tv_mobile || id == R.id.tv_email) {
            Bundle bundle = new Bundle();
            // Mobile and email share one screen, and the flag tells it which: true for the mobile
            // row, false for the email row.
            bundle.putBoolean("isMobile", id == R.id.tv_mobile);
            jump(ChangeOrBindActivity.class, bundle);
        } else if (id == R.id.tv_change_pwd) {
            jump(IdentifyCheckActivity.class, null);
        } else if (id == R.id.tv_reset_pwd) {
            jump(ChooseResetWayActivity.class, null);
        } else if (id == R.id.tv_permission) {
            jump(PermissionListActivity.class, null);
        } else if (id == R.id.tv_notification) {
            jump(NotificationSettingActivity.class, null);
        } else if (id == R.id.tv_about) {
            jump(AboutUsActivity.class, null);
        } else if (id == R.id.tv_create_company) {
            Bundle bundle = new Bundle();
            // False because this opening comes from the settings screen, not from the main screen.
            bundle.putBoolean("isFromMain", false);
            jump(CreateCompanyActivity.class, bundle);
        } else if (id == R.id.tv_unregister) {
            new UnregisterDialog().show(this);
        } else if (id == R.id.tv_language) {
            new LocaleSelectDialog().show(this);
        }
    }

    /**
     * All navigation from the rows goes through this helper with the same right-slide animation
     * pair and with -1 and false as arguments. logoutCallback instead passes task-clearing flags
     * and true.
     */
    private void jump(Class<?> cls, Bundle bundle) {
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, cls, -1, bundle, false, R.anim.anim_right_in, R.anim.anim_right_out);
    }

    @Override
    public void userInfoCallback(boolean isSuccess, UserInfoEntity userInfo, String response) {
        // On failure the server's message is shown and the rows keep the text they had.
        if (!isSuccess) {
            ToastUtils.showShortToastFromText(response, 3);
            return;
        }
        // Email, the unregister phone and the id with nickname are written to preferences before
        // the rows are set, so other screens read the values just loaded.
        MySPUtilsUser.getInstance().saveUserEmail(userInfo.getEmail());
        // 注销账号时拨打的客服电话
        AppPrefsUtil.saveUnregisterPhone(userInfo.getUnregister_phone());
        // his name as it now stands, for what is named after him from here (a new school)
        AppPrefsUtil.saveUser(userInfo.getId(), userInfo.getNickname());
        tv_nickname.setText(userInfo.getNickname());
        tv_mobile.setText(userInfo.getMobile());
        tv_email.setText(userInfo.getEmail());
    }

    @Override
    public void logoutCallback(boolean isSuccess, String response) {
        // a refusal too (the session may have ended on the server) signs him out here
        if (!isSuccess) {
            ToastUtils.showShortToastFromText(response, 3);
        }
        // The token is overwritten with an empty string, the same step SetNewPasswordActivity
        // takes before it opens the login screen.
        MySPUtilsUser.getInstance().saveUserToken("");
        // the lesson reminders shown or entered were this user's: the next user's come as their own
        getSharedPreferences("lessons", MODE_PRIVATE).edit().clear().apply();
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so Back from the login screen cannot return to the signed-in screens.
        PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, AccountLoginActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null, true, R.anim.activity_xhold, R.anim.activity_xhold);
    }
}
