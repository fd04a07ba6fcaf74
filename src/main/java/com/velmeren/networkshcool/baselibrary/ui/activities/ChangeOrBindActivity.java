/*
 * Shows the signed-in user's masked mobile number or email, chosen by the "isMobile" intent extra,
 * with a change button and an unbind button that both open VerifyActivity. Before each jump it
 * sets the shared static VariableConfig.CODE_TYPE and builds a bundle whose "type" is 1 for mobile
 * or 2 for email and whose "isUnBind" flag tells the two actions apart. initListener attaches
 * handlers to views that initUiView looks up, so it must run after initUiView. The CustomAdapt
 * overrides give pads and phones different screen-adaptation bases.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import me.jessyan.autosize.internal.CustomAdapt;

public class ChangeOrBindActivity extends BaseActivity implements View.OnClickListener, CustomAdapt {

    private ImageView cl_close;
    private TextView current_account, account_name, change_account,unbind;
    /**
     * Set from the intent in initUiView; it picks the labels, the masking helper and the "type"
     * value sent to VerifyActivity.
     */
    private boolean isMobile = true;


    @Override
    protected void onBeforeSetContentLayout() {
        //在初始化View前设置
        boolean isPad = ScreenUtils.getInstance().isPad(this);
        // Pads are locked to landscape; when the login process is the normal one the window goes
        // fullscreen and the method returns early, so the transparent status bar below is skipped.
        if (isPad) {
            ScreenUtils.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1);

    }


    protected int getLayoutId() {
        return R.layout.activity_changeorbind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        // Defaults to true, so a launch without the extra shows the mobile variant.
        isMobile = getIntent().getBooleanExtra("isMobile", true);
        cl_close = findViewById(R.id.img_back);
        change_account = findViewById(R.id.change_account);
        unbind = findViewById(R.id.unbind);
        account_name = findViewById(R.id.account_name);
        current_account = findViewById(R.id.current_account);

        // Both buttons get a rounded rectangle with a 15 dp corner radius converted to pixels for
        // this screen.
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, change_account, ScreenUtils.getInstance().dp2px(this, 15), Color.WHITE, "", VariableConfig.color_button_selected);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, unbind, ScreenUtils.getInstance().dp2px(this, 15), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_text_selected);

        if (isMobile) {
            current_account.setText(getResources().getString(R.string.currentmobile));
            account_name.setText(StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
            change_account.setText(getResources().getString(R.string.mk_change_phone_number));
        } else {
            current_account.setText(getResources().getString(R.string.currentemail));
            account_name.setText(StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
            change_account.setText(getResources().getString(R.string.changeemail));

        }
        // Unbind is offered only when both a mobile number and an email are stored; if either is
        // empty the button is removed from the layout.
        if (TextUtils.isEmpty(MySPUtilsUser.getInstance().getUserEmail()) || TextUtils.isEmpty(MySPUtilsUser.getInstance().getUserMobile()))
            unbind.setVisibility(View.GONE);
        else
            unbind.setVisibility(View.VISIBLE);


    }

    protected void initData() {
    }

    @Override
    protected void initListener() {
        cl_close.setOnClickListener(this);
        change_account.setOnClickListener(this);
        unbind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.change_account) {
            // The static code type is written before the jump, so it is in place by the time
            // VerifyActivity starts.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_CHANGEEMAIL;
            Bundle bundle = new Bundle();
            // The bundle shares mode 2 and the three locale values with the unbind branch; only
            // the code type and "isUnBind" differ.
            bundle.putInt("type", isMobile ? 1 : 2);
            bundle.putInt("mode", 2);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            bundle.putBoolean("isUnBind", false);
            // Pads use the hold animation for both enter and exit, while phones slide in and out
            // from the right.
            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.anim_right_out);
            }
        }else if(v.getId()==R.id.unbind){
            // Same bundle as the change branch, except for the unbind code type and "isUnBind" set
            // to true.
            VariableConfig.CODE_TYPE = VariableConfig.CODE_UNBINDEMAIL;
            Bundle bundle = new Bundle();
            bundle.putInt("type", isMobile ? 1 : 2);
            bundle.putInt("mode", 2);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            bundle.putBoolean("isUnBind", true);

            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.anim_right_out);
            }
        }
    }


    @Override
    public boolean isBaseOnWidth() {
        // AutoSize scales phones by screen width and pads by screen height.
        return !ScreenUtils.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        // Design size in dp for the dimension chosen above: 768 on pads and 375 on phones.
        return ScreenUtils.getInstance().isPad(this) ? 768 : 375;
    }
}
