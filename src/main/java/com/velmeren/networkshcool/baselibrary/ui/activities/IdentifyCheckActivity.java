/*
 * Shows the signed-in user's masked mobile number and email address and lets them choose one of
 * the two as the way to verify their identity before changing a password. Tapping a row highlights
 * it and opens VerifyActivity with a bundle describing the chosen channel. Screen orientation is
 * set in onBeforeSetContentLayout before the layout exists. initUiView then fills the masked texts
 * and calls defaultUI so that neither row starts selected. initListener routes both rows and the
 * back icon to onClick, which sets isMobileCheck before switchCheck repaints the rows.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class IdentifyCheckActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_mobile_num, tv_email_addr;
    private LinearLayout mobile_ll, emai_ll;
    private ImageView mobile_select, email_select, img_back;
    /**
     * Read only by switchCheck, and onClick sets it before each call so the highlight follows the
     * tapped row; the initial true has no visible effect because defaultUI draws both rows
     * unselected.
     */
    private boolean isMobileCheck = true;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets are forced to landscape, and when login_process equals login_process_normal they
        // go fullscreen and return early, skipping the transparent status bar; phones and tablets
        // in any other login process fall through to the status bar call.
        if (ScreenUtils.getInstance().isPad(this)) {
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identify_check;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initUiView() {
        tv_mobile_num = findViewById(R.id.mobile_num);
        tv_email_addr = findViewById(R.id.email_addr);
        mobile_ll = findViewById(R.id.mobile_check_ll);
        emai_ll = findViewById(R.id.email_check_ll);
        mobile_select = findViewById(R.id.iv_mobile);
        email_select = findViewById(R.id.iv_emial);
        img_back = findViewById(R.id.img_back);

        String mobile = MySPUtilsUser.getInstance().getUserMobile();
        // The mobile text is set only for a non-null number of at least 7 characters, so a shorter
        // or missing number leaves the layout's own text; the email has no such guard and goes
        // straight to hideEmail.
        if (mobile != null && mobile.length() >= 7)
            tv_mobile_num.setText(StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
        tv_email_addr.setText(StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
        defaultUI();
    }

    @Override
    protected void initListener() {
        mobile_ll.setOnClickListener(this);
        emai_ll.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The email and mobile branches differ only in the isMobileCheck value and in the "type"
        // extra (2 for email, 1 for mobile); both send mode 1 and the user's stored locale, locale
        // name and locale code.
        if (v.getId() == R.id.email_check_ll) {
            isMobileCheck = false;
            switchCheck();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isUpdatePwd", true); // 来自更改密码
            mBundle.putInt("type", 2); // 邮箱
            mBundle.putInt("mode", 1);
            mBundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            mBundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            mBundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class,
                    -1, mBundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.mobile_check_ll) {
            isMobileCheck = true;
            switchCheck();
            Bundle mBundle = new Bundle();
            mBundle.putBoolean("isUpdatePwd", true); // 来自更改密码
            mBundle.putInt("type", 1); // 手机
            mBundle.putInt("mode", 1);
            mBundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            mBundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            mBundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class,
                    -1, mBundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }


    private void switchCheck() {
        // The selected row is filled with mk_color_primary_10 formatted as eight hex digits
        // including alpha (an opaque white 0xFFFFFFFF becomes "#FFFFFFFF"), and the other row gets
        // VariableConfig.color_btn; only the selected row's check icon is visible, and INVISIBLE
        // keeps the hidden icon's space so the rows do not shift.
        final int color = ContextCompat.getColor(this, R.color.mk_color_primary_10);
        if (isMobileCheck) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "",
                    String.format("#%08X", color));
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
            mobile_select.setVisibility(View.VISIBLE);
            email_select.setVisibility(View.INVISIBLE);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "",
                    String.format("#%08X", color));
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                    getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
            email_select.setVisibility(View.VISIBLE);
            mobile_select.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Paints both rows in the unselected color and hides both check icons, the state the screen
     * shows until the user taps a row.
     */
    private void defaultUI() {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll,
                getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll,
                getResources().getDimensionPixelSize(R.dimen.dimen_15x), -1, "", VariableConfig.color_btn);
        email_select.setVisibility(View.INVISIBLE);
        mobile_select.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when this instance is currently registered with the default EventBus.
        if (EventBus.getDefault().isRegistered(IdentifyCheckActivity.this)) {
            EventBus.getDefault().unregister(IdentifyCheckActivity.this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键时Activity结束
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Tablets finish with the activity_xhold animation and phones with anim_right_out; the
            // method returns false for every key, so the key event is not consumed and default
            // handling still runs.
            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out);
            }
        }
        return false;
    }
}
