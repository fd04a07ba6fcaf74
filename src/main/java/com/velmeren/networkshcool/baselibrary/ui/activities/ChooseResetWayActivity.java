/*
 * Lets the user choose whether a password reset is verified by mobile number or by email, showing
 * both masked. Neither row starts highlighted; tapping a row sets isMobileCheck, redraws both rows
 * through switchCheck, and opens VerifyActivity. The bundle carries "type" 1 for mobile or 2 for
 * email, together with mode 1, the reset-password flags and the stored locale values. Both rows
 * write the same reset-password code into the shared static VariableConfig.CODE_TYPE. The back
 * icon and the hardware back key close the screen, and pads and phones use different exit
 * animations.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class ChooseResetWayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mobile_num;
    private TextView tv_email_addr;
    private LinearLayout mobile_ll;
    private LinearLayout emai_ll;
    /**
     * Starts as true, but defaultUI still shows both rows unselected until the user taps one.
     */
    private boolean isMobileCheck = true;
    private ImageView mobile_select;
    private ImageView email_select;
    private ImageView img_back;

    @Override
    protected void onBeforeSetContentLayout() {
        //在初始化View前设置
        boolean isPad = ScreenUtils.getInstance().isPad(this);
        // Orientation is fixed before the layout is set: landscape on pads and portrait on phones.
        // Unlike the bind screen, both cases then get the transparent status bar.
        if (isPad) {
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1);
    }


    protected int getLayoutId() {
        return R.layout.activity_choose_resetway;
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
        String mobilenum = MySPUtilsUser.getInstance().getUserMobile();
        // The number is masked and shown only when it is non-null and at least 7 characters long;
        // otherwise the view keeps whatever text the layout gives it.
        if (mobilenum != null && mobilenum.length() >= 7) {
            tv_mobile_num.setText(StringUtils.hidePhone(MySPUtilsUser.getInstance().getUserMobile()));
        }

        // The email is masked without a length or null check, unlike the number above.
        tv_email_addr.setText(StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
        // Resets both rows to the unselected look after the views are found.
        defaultUI();
    }

    protected void initData() {
    }

    @Override
    protected void initListener() {
        mobile_ll.setOnClickListener(this);
        emai_ll.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both rows share the reset-password code type; the row is identified only by "type" in
        // the bundle.
        int code_type = VariableConfig.CODE_RESETPWD;
        if (v.getId() == R.id.email_check_ll) {
            VariableConfig.CODE_TYPE = code_type;
            isMobileCheck = false;
            // The highlight is redrawn before the jump, so the chosen row already looks selected
            // when the user comes back.
            switchCheck();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUpdatePwd", true);
            bundle.putBoolean("isResetPwd", true);
            bundle.putInt("type", 2);
            bundle.putInt("mode", 1);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            // Enters with a slide from the right while this screen plays the hold animation
            // underneath.
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.mobile_check_ll) {
            VariableConfig.CODE_TYPE = code_type;
            isMobileCheck = true;
            switchCheck();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isUpdatePwd", true);
            bundle.putBoolean("isResetPwd", true);
            bundle.putInt("type", 1);
            bundle.putInt("mode", 1);
            bundle.putString("locale", MySPUtilsUser.getInstance().getUserLocale());
            bundle.putString("localename", MySPUtilsUser.getInstance().getUserLocaleName());
            bundle.putString("localecode", MySPUtilsUser.getInstance().getUserLocaleCode());
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, VerifyActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }


    /**
     * The selected row gets the theme tint and a visible check icon; the other row gets the
     * default button color and an invisible icon. INVISIBLE keeps the icon's space so the row
     * layout does not shift.
     */
    private void switchCheck() {
        // The ARGB int is formatted as eight uppercase hex digits; a negative int prints unsigned,
        // so 0xFF000000 (-16777216) becomes "#FF000000".
        int themcolor = ContextCompat.getColor(this, R.color.mk_color_primary_10);
        if (isMobileCheck) {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", String.format("#%08X", themcolor));
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", VariableConfig.color_btn);
            mobile_select.setVisibility(View.VISIBLE);
            email_select.setVisibility(View.INVISIBLE);


        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", String.format("#%08X", themcolor));
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", VariableConfig.color_btn);
            email_select.setVisibility(View.VISIBLE);
            mobile_select.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Both rows use the default button color with their check icons hidden, which is the state
     * shown before any tap.
     */
    private void defaultUI() {
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, emai_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", VariableConfig.color_btn);
        PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, mobile_ll, this.getResources().getDimensionPixelSize(R.dimen.dimen_15x), Color.WHITE, "", VariableConfig.color_btn);
        email_select.setVisibility(View.INVISIBLE);
        mobile_select.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when this activity is registered with EventBus, so the call runs only
        // for an actual subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the screen with the hold animation on pads and a slide out to the
            // right on phones.
            case KeyEvent.KEYCODE_BACK:
                boolean isPad = ScreenUtils.getInstance().isPad(this);
                if (isPad) {
                    PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out);
                }
                break;
        }
        // Returns false for every key, back included.
        return false;
    }
}
