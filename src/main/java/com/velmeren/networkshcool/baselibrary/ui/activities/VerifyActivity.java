/*
 * Drives one screen that takes an account, either a phone number or an email, plus a second field
 * that holds either a one-time code or a password. Intent extras pick the flow: login, password
 * reset, re-verifying the current user before a password or mobile change, or unbinding the
 * account. initData reads the extras, fills the account field, picks one of four loginMethod
 * values, lays out the widgets through switchVerifyUI and requests server info. When the account
 * field is editable, a send-code tap first shows a slider captcha in a WebView; the JavaScript
 * bridge reports back through jsResults, which hides the view through the handler and asks the
 * presenter to send the code. The presenter answers through the VerifyView callbacks, which store
 * credentials, start the resend countdown or move to the next screen, while EventBus events update
 * the country code and countdown value.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.LoginEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.ServerInfo;
import com.velmeren.networkshcool.baselibrary.entity.UserIdentityEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.VerifyPresenter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.CaptchaWebSetUtil;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;
import com.velmeren.networkshcool.baselibrary.utils.HandlerUtils;
import com.velmeren.networkshcool.baselibrary.utils.JsBridge;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.JsVerifyListener;
import com.velmeren.networkshcool.baselibrary.views.VerifyView;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <b>description:</b> 验证码、密码登录
 */
public class VerifyActivity extends BaseActivity implements VerifyView, View.OnClickListener,
        CustomAdapt, HandlerUtils.OnReceiveMessageListener, JsVerifyListener {

    private static int sequence = 1;

    private ConstraintLayout cl_global, cl_phonecountrycode, cl_phonenum, cl_pwd, cl_close;
    private ConstraintLayout cl_slide;
    private TextView tv_phonecountrycode;
    private TextView tv_title, tv_title2, tv_confirm, tv_useverificationcode, tv_forgetpwd, sendCode;
    private ImageView iv_close, iv_pwd_status, iv_left_bg, iv_loading, iv_arrowdown;

    private WebView webView;

    private EditTextCustomize et_phone;
    private EditTextCustomize et_pwd;
    private TextView tv_useaccount;
    private View dividingline_vertical;
    private View indicateV;

    /**
     * Starts from the configured default and is replaced by the intent extras and by country-area
     * events; it is saved to user storage after a successful identity change.
     */
    private String locale = VariableConfig.default_locale;
    //手机号前的国家码,如 86
    private String localecode = VariableConfig.default_localecode;
    /**
     * Passed to the country picker so it can show the current choice, and replaced by the name
     * that comes back in the country-area event.
     */
    private String localename = VariableConfig.default_localename;

    /**
     * Reused across flows: set from the extras, from the account field or from the stored user
     * mobile, depending on which branch runs last before the presenter callbacks read it.
     */
    private String mobile = "";
    /**
     * Holds the trimmed text of the second field, which is a code or a password depending on mode;
     * it is saved as the user password after a successful login.
     */
    private String pwd = "";

    /**
     * Comes from the extras, then switchVerifyUI overwrites it with 1 for code entry or 2 for
     * password entry, so presenter calls see the mode shown on screen.
     */
    private int mode = 0;
    private int type = 0; // 1 代表手机 2 代表邮箱

    /**
     * Created in initData; listeners and callbacks all assume it is already set.
     */
    private VerifyPresenter presenter;

    /**
     * Stays null until the presenter calls serverinfo; the send-code branch returns early while it
     * is null, and onPageFinished reads the scene id, prefix and region from it.
     */
    private ServerInfo serverInfo;

    /**
     * Written only by handleEvent: the remaining time posted with the countdown event, or 0 when
     * that event carries -1.
     */
    private long sms_countdown = 0;

    //是否显示密码
    private boolean pwdIsVisible = false;

    /**
     * Built in initData; it receives the message that hides the captcha WebView.
     */
    private Handler handler;
    /**
     * The only message code handlerMessage acts on; messages with any other what value are
     * ignored.
     */
    private final int WHATCODE_REMOVEVIEW = -1111111;

    // -99990 手机验证码, -99986 手机密码
    // -99987 邮箱验证码, -99989 邮箱密码
    private int loginMethod = -1;

    //获取验证码控制
    private boolean canSendCode = true;
    /**
     * A new timer is started for each successful send; while it ticks, canSendCode is false and
     * send-code taps do nothing.
     */
    private CountDownTimer countDownTimer;
    //解绑手机或邮箱
    private boolean isUnBind = false;
    //输入旧密码
    private boolean isUpdatePwd = false;
    //重置密码
    private boolean isResetPwd = false;
    //从登录页进入：验证码或密码登录
    private boolean isLogin = false;

    /**
     * 布局之前检查配置横竖屏
     */
    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets are locked to landscape; in the normal login process they also go fullscreen,
        // and the return skips the status-bar setup below.
        if (ScreenUtils.getInstance().isPad(this)) {
            ScreenUtils.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        } else {
            // Phones are locked to portrait.
            ScreenUtils.getInstance().setPortrait(this);
        }
        // Reached by phones and by tablets outside the normal login process: gives them a
        // transparent status bar with a white colour argument.
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        //确认
        tv_confirm = findViewById(R.id.tv_confirm);
        //使用验证码输入
        tv_useverificationcode = findViewById(R.id.tv_use_verify_code);
        //关闭
        cl_close = findViewById(R.id.cl_close);

        et_phone = findViewById(R.id.et_phone);
        //国家号
        tv_phonecountrycode = findViewById(R.id.tv_phone_country_code);
        cl_phonecountrycode = findViewById(R.id.cl_phone_country_code);

        et_pwd = findViewById(R.id.et_pwd);
        //是否可见
        iv_pwd_status = findViewById(R.id.iv_pwd_status);
        //忘记密码
        tv_forgetpwd = findViewById(R.id.tv_forget_pwd);

        cl_phonenum = findViewById(R.id.cl_phone_num);
        cl_pwd = findViewById(R.id.cl_pwd);

        tv_title = findViewById(R.id.tv_title);
        tv_title2 = findViewById(R.id.tv_title2);

        iv_left_bg = findViewById(R.id.iv_left_bg);
        cl_global = findViewById(R.id.cl_global);
        iv_close = findViewById(R.id.iv_close);

        iv_loading = findViewById(R.id.iv_loading);

        cl_slide = findViewById(R.id.cl_slide);

        tv_useaccount = findViewById(R.id.tv_useaccount);
        dividingline_vertical = findViewById(R.id.dividingline_vertical);

        //发送验证码
        sendCode = findViewById(R.id.tv_send_verify_code);
        indicateV = findViewById(R.id.v_send_indicate);

        iv_arrowdown = findViewById(R.id.iv_arrow_down);

        // initWebView must run after this lookup, because it configures and attaches the bridge to
        // this view.
        webView = findViewById(R.id.webView);
        initWebView();
    }

    private void initWebView() {
        CaptchaWebSetUtil.initWebSetting(webView);
        // Exposes the bridge to page script under the name "JsBridge"; the bridge gets this
        // activity as its JsVerifyListener, so captcha results arrive in jsResults.
        webView.addJavascriptInterface(new JsBridge(this), "JsBridge");
    }


    @Override
    protected void initData() {
        // The presenter gets this activity both as its context and as the VerifyView that receives
        // its callbacks.
        presenter = new VerifyPresenter(VerifyActivity.this, this);
        // Bound to the calling thread's looper with this activity as receiver, so posted messages
        // come back to handlerMessage on that thread.
        handler = new HandlerUtils.HandlerHolder(Looper.myLooper(), this, this);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //立即获取一下
        if (StringUtils.isBlank(et_phone.getText().toString().trim()) || StringUtils.isBlank(et_pwd.getText().toString().trim())) {
            // The confirm button starts grey and disabled unless both fields already hold
            // non-blank text; the two text listeners below apply the same rule on every edit.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
            tv_confirm.setEnabled(false);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
            tv_confirm.setEnabled(true);
        }

        // Both input boxes start with the unfocused outline colour; the focus listeners swap it to
        // the focused colour and back.
        et_phone.setEditTextBG(cl_phonenum, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
        et_pwd.setEditTextBG(cl_pwd, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);

        // With no extras the defaults stay, so type 0 and mode 0 fall into the email branches
        // below: type is not 1 and mode is not 1, which gives loginMethod -99989.
        Bundle bundle = getIntent().getExtras();
        if (!StringUtils.isBlank(bundle)) {
            //手机号
            mobile = bundle.getString("mobile");
            //登录类型
            mode = bundle.getInt("mode");
            //1手机   2邮箱
            type = bundle.getInt("type");
            // Bundle.getString returns null for a missing key, so an absent extra replaces the
            // default with null; the send-code branch later falls back to the stored code when
            // localecode is null.
            locale = bundle.getString("locale");
            localename = bundle.getString("localename");
            localecode = bundle.getString("localecode");
            //解绑手机或邮箱
            isUnBind = bundle.getBoolean("isUnBind");
            //输入旧密码
            isUpdatePwd = bundle.getBoolean("isUpdatePwd");
            //重置密码
            isResetPwd = bundle.getBoolean("isResetPwd");
            isLogin = bundle.getBoolean("isLogin");
        }
        // The login flow pre-fills the account passed in; other non-reset flows pre-fill the
        // stored mobile or email by type; the reset flow leaves the field empty for the user to
        // type.
        if (isLogin) {
            et_phone.setText(mobile);
        } else if (!isResetPwd) {
            if (type == 1) {
                et_phone.setText(MySPUtilsUser.getInstance().getUserMobile());
            } else {
                et_phone.setText(MySPUtilsUser.getInstance().getUserEmail());
            }
        }
        // The login flow shows the passed country code if it is non-blank, and every other case
        // shows the stored one; for example, with isLogin true and localecode "44" the label reads
        // "+44".
        tv_phonecountrycode.setText("+" + (isLogin && !StringUtils.isBlank(localecode) ? localecode : MySPUtilsUser.getInstance().getUserLocaleCode()));
        //密码默认隐藏掉
        et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        //不同尺寸查看背景图使用
        if (ScreenUtils.getInstance().isPad(this)) {
            iv_left_bg.setVisibility(View.VISIBLE);
        } else {
            iv_left_bg.setVisibility(View.GONE);
        }
        // 修改手机、修改密码流程
        if (VariableConfig.login_process == VariableConfig.login_process_changemobile
                || VariableConfig.login_process == VariableConfig.login_process_changepassword
                || isUpdatePwd) {
            // Change-mobile, change-password and update-password flows re-verify the signed-in
            // user, so they get the verification titles instead of the login titles.
            tv_title.setText(getString(R.string.login_title_ps));
            tv_title2.setText(getString(R.string.pwdlogin_title2_verify));

            // In these flows the account comes from storage, not from the extras.
            mobile = MySPUtilsUser.getInstance().getUserMobile();
            // A reset keeps the account editable and shows it in full; a phone account gets a
            // number-only keyboard.
            if (isResetPwd) {
                if (type == 1) {
                    et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

                }
                //邮箱或者手机号
                et_phone.setText(type == 1 ? mobile : MySPUtilsUser.getInstance().getUserEmail());
                et_phone.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
                tv_phonecountrycode.setTextColor(ContextCompat.getColor(this, R.color.color_222222));
            } else {
                // Outside a reset the account is shown masked and locked: a phone keeps its first
                // three characters and everything from index 7, so "13812345678" becomes
                // "138****5678", and an email goes through StringUtils.hideEmail. Because the
                // field is disabled, send-code skips the captcha and calls smsLogined.
                et_phone.setText(type == 1 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : StringUtils.hideEmail(MySPUtilsUser.getInstance().getUserEmail()));
                et_phone.setTextColor(ContextCompat.getColor(this, R.color.color_a3a3ae));
                et_phone.setEnabled(false);
                tv_phonecountrycode.setTextColor(ContextCompat.getColor(this, R.color.color_a3a3ae));
                cl_phonecountrycode.setEnabled(false);
            }

            // These flows hide the switch to account login and its divider, and relabel the
            // confirm button.
            tv_useverificationcode.setText(getString(R.string.pwdlogin_useverificationcode_ps));
            //隐藏使用账号登录
            tv_useaccount.setVisibility(View.GONE);
            //隐藏竖线
            dividingline_vertical.setVisibility(View.GONE);

            tv_confirm.setText(getString(R.string.unregister_yes));
            iv_left_bg.setVisibility(View.GONE);

            //动态布局位置调整
            presenter.setTitlePosition(this, cl_slide, R.id.cl_slide, R.id.tv_title);
            presenter.setClosePosition(this, cl_slide, R.id.cl_slide, R.id.cl_close);

            iv_close.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vcodeinput_return));

        } else {
            // 设置关闭处图标或背景

            if (ScreenUtils.getInstance().isPad(this)) {
                // Outside these flows, tablets get an oval background behind the close button and
                // phones get a back-arrow icon.
                PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeOVAL(this, cl_close, getResources().getDimensionPixelSize(R.dimen.dimen_120x),
                        VariableConfig.color_button_selected);
            } else {
                iv_close.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.vcodeinput_return));
            }

        }

        // Maps type and mode to a loginMethod code: phone with mode 1 gives -99990, phone with any
        // other mode -99986, email with mode 1 -99987, email with any other mode -99989.
        if (type == 1) {
            if (mode == 1) {
                loginMethod = -99990;
            } else {
                loginMethod = -99986;
            }
        } else {
            if (mode == 1) {
                loginMethod = -99987;
            } else {
                loginMethod = -99989;
            }
        }
        // Applies the chosen method and normalises mode to 1 or 2; it sets hints and masking, so
        // later steps that override titles or masking must come after it.
        switchVerifyUI(loginMethod);

        if (isResetPwd) {
            // A reset replaces the titles set by switchVerifyUI and hides the mode switch, so the
            // user cannot change how they verify.
            tv_title2.setVisibility(View.VISIBLE);
            if (type == 1) {
                tv_title.setText(getResources().getString(R.string.login_use_mobile));
                tv_title2.setText(getResources().getString(R.string.use_phone));
            } else {
                tv_title.setText(getResources().getString(R.string.login_use_email));
                tv_title2.setText(getResources().getString(R.string.use_email));
            }
            tv_useverificationcode.setVisibility(View.GONE);
        } else {
            if (isUnBind) {
                // Unbinding only retitles the screen; the layout stays the one chosen above.
                if (type == 1) {
                    tv_title.setText(getResources().getString(R.string.unbindmobile));
                } else {
                    tv_title.setText(getResources().getString(R.string.unbindemail));
                }
            }

            if (isUpdatePwd) {
                // Updating a password shows the second field in plain text and sets pwdIsVisible
                // so the eye toggle starts from the visible state.
                tv_title2.setVisibility(View.GONE);
                tv_useverificationcode.setVisibility(View.GONE);
                //密码显示
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdIsVisible = true;
            }
        }

        // Requested last; until serverinfo arrives, serverInfo stays null and the first send-code
        // tap only repeats this request.
        presenter.getServerInfo();
    }

    @Override
    protected void initListener() {
        tv_confirm.setOnClickListener(this);
        tv_useverificationcode.setOnClickListener(this);
        cl_close.setOnClickListener(this);

        cl_phonecountrycode.setOnClickListener(this);

        iv_pwd_status.setOnClickListener(this);

        tv_forgetpwd.setOnClickListener(this);
        tv_useaccount.setOnClickListener(this);

        sendCode.setOnClickListener(this);

        // Both field listeners apply the same rule: the confirm button is enabled and coloured
        // only while both fields hold non-blank text.
        et_phone.setOnEditTextListener(new EditTextCustomize.onEditTextListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //立即获取一下
                if (StringUtils.isBlank(editable) || StringUtils.isBlank(et_pwd.getText().toString().trim())) {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
                    tv_confirm.setEnabled(false);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
                    tv_confirm.setEnabled(true);
                }

            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The locked, masked account field keeps its unfocused outline even when it
                    // gains focus.
                    if (!et_phone.isEnabled()) {
                        return;
                    }
                    et_phone.setEditTextBG(cl_phonenum, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_focus_bg, VariableConfig.color_transparent_bg);
                } else {
                    et_phone.setEditTextBG(cl_phonenum, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
                }
            }
        });

        // Same enable rule as the account field, checked from this field's side.
        et_pwd.setOnEditTextListener(new EditTextCustomize.onEditTextListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //立即获取一下
                if (StringUtils.isBlank(editable) || StringUtils.isBlank(et_phone.getText().toString().trim())) {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_unselected);
                    tv_confirm.setEnabled(false);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(VerifyActivity.this, tv_confirm, getResources().getDimensionPixelSize(R.dimen.dimen_16x), -1, "", VariableConfig.color_button_selected);
                    tv_confirm.setEnabled(true);
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_pwd.setEditTextBG(cl_pwd, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_focus_bg, VariableConfig.color_transparent_bg);
                } else {
                    et_pwd.setEditTextBG(cl_pwd, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, VariableConfig.color_inputbox_unfocus_bg, VariableConfig.color_transparent_bg);
                }

            }
        });
    }


    /**
     * 获取服务器地址
     */
    @Override
    public void serverinfo(ServerInfo info) {
        // Kept for the send-code branch, which sends its scene id, prefix and region to the
        // captcha page.
        this.serverInfo = info;
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click listener by view id.
        int id = v.getId();
        if (id == R.id.tv_use_verify_code) {
            // Toggling the mode keeps the typed account and clears the second field, so a typed
            // password is not sent as a code or the other way round.
            mobile = et_phone.getText().toString().trim();
            et_pwd.setText("");

            if (loginMethod == -99986) {
                // 手机密码  切换到  手机验证码
                presenter.getServerInfo();

                switchVerifyUI(-99990);

            } else if (loginMethod == -99990) {
                // 手机验证码  切换到  手机密码
                switchVerifyUI(-99986);

            } else if (loginMethod == -99987) {
                // 邮箱验证码  切换到  邮箱密码
                switchVerifyUI(-99989);

            } else if (loginMethod == -99989) {
                // 邮箱密码  切换到  邮箱验证码
                presenter.getServerInfo();

                switchVerifyUI(-99987);

            }

        } else if (id == R.id.tv_useaccount) {
            // Opens account login with a held animation on tablets and a slide-in on phones.
            if (ScreenUtils.getInstance().isPad(this)) {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, AccountLoginActivity.class, -1, null, true,
                        R.anim.activity_xhold, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, AccountLoginActivity.class, -1, null, true,
                        R.anim.anim_right_in, R.anim.anim_right_out);
            }

        } else if (id == R.id.cl_close) {
            // Closes with the same animation choice as the back key in onKeyDown.
            if (ScreenUtils.getInstance().isPad(this) && VariableConfig.login_process == VariableConfig.login_process_normal) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out);
            }

        } else if (id == R.id.cl_phone_country_code) {
            selectCountryCode();

        } else if (id == R.id.iv_pwd_status) {
            // Flips masking and the eye icon together; pwdIsVisible records which state is
            // current.
            if (pwdIsVisible) {
                et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                iv_pwd_status.setImageDrawable(ContextCompat.getDrawable(VerifyActivity.this, R.drawable.pwdlogin_invisible));
                pwdIsVisible = false;
            } else {
                et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                iv_pwd_status.setImageDrawable(ContextCompat.getDrawable(VerifyActivity.this, R.drawable.pwdlogin_visible));
                pwdIsVisible = true;
            }

        } else if (id == R.id.tv_forget_pwd) {

        } else if (id == R.id.tv_confirm) {

            // Repeated confirm taps inside the utility's interval are dropped.
            if (FastDoubleClickUtils.isFastDoubleClick(R.id.tv_confirm)) {
                return;
            }

            // A reset puts the global login process back to normal, then checks the code with the
            // typed account, its country code and type.
            if (isResetPwd) {
                mobile = et_phone.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                VariableConfig.login_process = VariableConfig.login_process_normal;
                presenter.VerificationCodeCheckReset(localecode, mobile, type, pwd);
            } else if (isLogin) {
                // Login starts the spinner on the confirm button; it stops in
                // passwordLoginCallback on failure or in changeloginidentityCallback.
                mobile = et_phone.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                presenter.loginAnimation(iv_loading, tv_confirm, true);
                presenter.login(localecode, mobile, type, mode, pwd);
            } else {
                // The other flows use the stored mobile and the typed code or password, and either
                // unbind or check the code.
                mobile = MySPUtilsUser.getInstance().getUserMobile();
                pwd = et_pwd.getText().toString().trim();
                if (isUnBind) {
                    presenter.unbindMobileOrEmail(pwd, mode, type);
                } else {
                    presenter.VerificationCodeCheck2(mode, type, pwd);
                }
            }
        } else if (id == R.id.tv_send_verify_code) {
            // Read at tap time; the captcha callback below uses this captured value even if the
            // field changes later.
            String acconut = et_phone.getText().toString().trim();
            // Format checks run only where the account is typed (reset and login): an email must
            // be non-empty and valid, a phone must be non-empty and have a country code, otherwise
            // countryCodeEmpty opens the picker. Other type values skip the checks.
            if (isResetPwd || isLogin) {
                if (this.type == 2) {
                    if (TextUtils.isEmpty(acconut)) {
                        ToastUtils.showShortTop(getResources().getString(R.string.email_not_empty));
                        return;
                    }

                    // 邮箱格式
                    if (!StringUtils.isEmail(acconut)) {
                        ToastUtils.showShortTop(getResources().getString(R.string.login_email_format_error));
                        return;
                    }
                } else if (this.type == 1) {
                    if (TextUtils.isEmpty(acconut)) {
                        ToastUtils.showShortTop(getResources().getString(R.string.use_phone_not_empty));
                        return;
                    }

                    if (TextUtils.isEmpty(localecode)) {
                        countryCodeEmpty();
                        return;
                    }
                }
            }
            // Taps are ignored while the resend countdown runs.
            if (canSendCode) {
                // Only null falls back to the stored country code; an empty string is kept.
                if (localecode == null) {
                    localecode = MySPUtilsUser.getInstance().getUserLocaleCode();
                }
                // Without server info the tap only starts a fetch, and the user has to tap again
                // once it arrives.
                if (serverInfo == null) {
                    presenter.getServerInfo();
                    return;
                }
                // 账号可编辑时先做滑块验证
                if (et_phone.isEnabled()) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(MKResHostWrap.getVerifyUrl());
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            JsonObject json = new JsonObject();
                            json.addProperty("account", type == 1 ? (localecode + "-" + acconut) : acconut);
                            json.addProperty("type", type);
                            json.addProperty("SceneId", serverInfo.getSceneId());
                            json.addProperty("prefix", serverInfo.getPrefix());
                            json.addProperty("region", serverInfo.getRegion());
                            json.addProperty("lang", MultiLanguageUtil.getInstance().getHttpLanguage(VerifyActivity.this));
                            // JsonObject.toString yields a JSON literal, so the script reads
                            // showSildeCaptcha({"account":..., "type":..., ...}).
                            String result = "showSildeCaptcha(" + json + ")";
                            webView.evaluateJavascript(result, null);
                        }
                    });

                } else {
                    presenter.smsLogined(this.type);
                }
            }

        }
    }

    /**
     * 选择区号
     */
    private void selectCountryCode() {
        // Repeated taps inside the utility's interval are dropped.
        if (FastDoubleClickUtils.isFastDoubleClick(R.id.cl_phone_country_code)) {
            return;
        }
        // Gives the picker the current name and code; its choice comes back through the
        // "event_country_area" event handled in handleEvent.
        Bundle bundle = new Bundle();
        bundle.putString("localename", localename);
        bundle.putString("localecode", localecode);
        if (ScreenUtils.getInstance().isPad(this)) {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CountryAreaActivity.class, -1, bundle, false,
                    R.anim.activity_xhold, R.anim.activity_xhold);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CountryAreaActivity.class, -1, bundle, false,
                    R.anim.anim_right_in, R.anim.anim_right_out);
        }
    }

    /**
     * 未选择区号
     */
    private void countryCodeEmpty() {
        // Hides any open captcha before telling the user to choose a country code and opening the
        // picker.
        webView.setVisibility(View.GONE);
        ToastUtils.showShortToastFromRes(R.string.mk_country_code_empty);
        selectCountryCode();
    }

    /**
     * 接收事件 上下文执行
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent messageEvent) {

        //手机号重设
        if (VariableConfig.login_process != VariableConfig.login_process_changemobile && VariableConfig.login_process != VariableConfig.login_process_changepassword) {
            // Country changes are ignored during the change-mobile and change-password processes,
            // so those flows keep the stored code.
            if ("event_country_area".equals(messageEvent.getMessage_type())) {
                Bundle bundle = (Bundle) messageEvent.getMessage();
                if (!StringUtils.isBlank(bundle)) {
                    locale = bundle.getString("locale");
                    localename = bundle.getString("localename");
                    localecode = bundle.getString("localecode");

                    // Keys missing from the bundle come back as null and overwrite the current
                    // values.
                    tv_phonecountrycode.setText("+" + localecode);
                }

            }
        }


        if ("event_verify_code_countdown".equals(messageEvent.getMessage_type())) {
            // The payload is unboxed as a long, so this event type must carry a Long; -1 is stored
            // as 0.
            if ((long) messageEvent.getMessage() != -1) {
                sms_countdown = (long) messageEvent.getMessage();
            } else {
                sms_countdown = 0;
            }
        }

    }


    @Override
    public void passwordLoginCallback(boolean isok, LoginEntity loginEntity, String respmsg) {
        // On success with a token, stores the token, account, password and method code -99986,
        // then asks for the login identity; the spinner keeps running until
        // changeloginidentityCallback. A success without a token does nothing further.
        if (isok) {
            // 密码登录成功  判断用户身份
            if (loginEntity != null && loginEntity.getToken() != null) {
                String token = loginEntity.getToken();
                MySPUtilsUser.getInstance().saveUserToken(token);
                MySPUtilsUser.getInstance().saveUserMobile(mobile);
                MySPUtilsUser.getInstance().saveUserPwd(pwd);
                MySPUtilsUser.getInstance().saveUserLoginMethod(-99986);
                presenter.changeloginidentity(token, "8");
            }

        } else {
            // 密码登录失败
            presenter.loginAnimation(iv_loading, tv_confirm, false);
            // On failure the spinner stops, the server message is shown, and the password box gets
            // an error-coloured outline.
            ToastUtils.showShortToastFromText(respmsg, 3);
            // 错误
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE(this, cl_pwd, getResources().getDimensionPixelSize(R.dimen.dimen_12x), 1, "#E55E67", VariableConfig.color_transparent_bg);

        }
    }

    @Override
    public void passwordLoginCallbackPS(boolean isok, String respdata, String respmsg) {

        // 验证成功
        if (isok) {
            // The second field goes out as both oldpwd and verificationcode, because the same
            // field holds a password or a code depending on mode.
            Bundle bundle = new Bundle();
            bundle.putInt("mode", mode);
            bundle.putString("locale", locale);
            bundle.putString("localename", localename);
            bundle.putString("mobile", mobile);
            bundle.putString("localecode", localecode);
            bundle.putString("oldpwd", et_pwd.getText().toString().trim());
            bundle.putInt("type", type);
            //验证码登录
            bundle.putString("verificationcode", et_pwd.getText().toString().trim());


            // A reset and an update-password flow both continue to SetNewPasswordActivity;
            // update-password first switches the global process to change-password. Unbinding
            // stays here, and any other flow goes to ChangeMobileActivity.
            if (isResetPwd) {
                if (ScreenUtils.getInstance().isPad(this)) {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1,
                            bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1,
                            bundle, false, R.anim.anim_right_in, R.anim.anim_right_out);
                }
            } else if (isUpdatePwd) {
                // 获取验证码 跳转 重置密码
                VariableConfig.login_process = VariableConfig.login_process_changepassword;

                if (ScreenUtils.getInstance().isPad(this)) {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1,
                            bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, SetNewPasswordActivity.class, -1,
                            bundle,false, R.anim.anim_right_in, R.anim.anim_right_out);
                }

            } else if (isUnBind) {

            } else {
                if (ScreenUtils.getInstance().isPad(this)) {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChangeMobileActivity.class, -1,
                            bundle, false, R.anim.activity_xhold, R.anim.activity_xhold);
                } else {
                    PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, ChangeMobileActivity.class, -1,
                            bundle, false, R.anim.anim_right_in, R.anim.anim_right_out);
                }

            }

        } else {
            // 错误码
            ToastUtils.showShortToastFromText(respmsg, 3);
        }
    }


    /**
     * 获取身份
     */
    @Override
    public void changeloginidentityCallback(boolean isok, UserIdentityEntity userIdentityEntity, String respmsg) {

        // Stops the login spinner whether or not the identity call succeeded.
        presenter.loginAnimation(iv_loading, tv_confirm, false);
        if (isok) {

            // Replaces the login token with the one returned by the identity call and saves the
            // locale fields, account and method code -99986.
            MySPUtilsUser.getInstance().saveUserToken(userIdentityEntity.getToken());
            MySPUtilsUser.getInstance().saveUserLocale(locale);
            MySPUtilsUser.getInstance().saveUserLocaleCode(localecode);
            MySPUtilsUser.getInstance().saveUserLocaleName(localename);
            MySPUtilsUser.getInstance().saveUserMobile(mobile);
            MySPUtilsUser.getInstance().saveUserLoginMethod(-99986);
            // 默认登录的身份
            if (StringUtils.isBlank(userIdentityEntity.getCurrent_identity())) {
                // A blank current identity is stored as an empty string in both stores.
                MySPUtilsUser.getInstance().saveUserIdentity("");
                AppPrefsUtil.saveUserIdentity("");
            } else {
                MySPUtilsUser.getInstance().saveUserIdentity(userIdentityEntity.getCurrent_identity());
                AppPrefsUtil.saveUserIdentity(userIdentityEntity.getCurrent_identity());
            }

            // 用户身份集合
            List<Integer> identitys = userIdentityEntity.getIdentitys();
            // Zero or one identity goes straight to the main menu and clears the task; more than
            // one opens the identity chooser with the current identity passed in.
            if (identitys.size() == 1 || identitys.size() == 0) {
                // 直接跳转到主页
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(VerifyActivity.this, MainMenuActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, null,
                        true, R.anim.activity_xhold, R.anim.activity_xhold);

            } else {
                // 跳转到身份选择界面
                Bundle bundle = new Bundle();
                bundle.putBoolean("change_user_identity", true);
                bundle.putString("current_identity", userIdentityEntity.getCurrent_identity());
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(VerifyActivity.this, ChooseIdentityActivity.class, -1,
                        bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
            }
        } else {
            ToastUtils.showShortToastFromText(respmsg, 3);
        }

    }

    @Override
    public void jsResults(int type, int results) {
        // Result type 0 means the captcha was closed: the WebView is hidden through the handler.
        // Result type 1 with results 1 means the slider passed: the view is hidden and a code is
        // requested; any other results value leaves the captcha showing.
        if (type == 0) {
            // 关闭
            PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, WHATCODE_REMOVEVIEW, 100);
        } else if (type == 1) {
            // 验证
            if (results == 1) {
                PublicPracticalMethodFromJAVA.getInstance().runHandlerFun(handler, WHATCODE_REMOVEVIEW, 100);

                if (isResetPwd || isLogin) {
                    // Reset and login send to the typed account; other flows send to the stored
                    // mobile or email by this.type, because the parameter named type hides the
                    // field.
                    presenter.sms(et_phone.getText().toString().trim(), localecode, this.type);
                } else {
                    presenter.sms(this.type == 1 ? MySPUtilsUser.getInstance().getUserMobile() :
                            MySPUtilsUser.getInstance().getUserEmail(), localecode, this.type);
                }

            }
        }
    }

    /**
     * 发送短信 回调
     */
    @Override
    public void smsCallback(boolean isok, String respmsg) {
        // On success the view's post runs the setup on the UI thread: a 60-second timer with
        // one-second ticks blocks further sends. Seconds come from integer division, so 59999 ms
        // left shows 59.
        if (isok) {
            tv_useverificationcode.post(() -> {
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        canSendCode = false;
                        long downTime = l / 1000;
                        String text = String.format(getResources().getString(R.string.vcodeinput_resend), downTime + "");
                        sendCode.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        canSendCode = true;
                        // When the timer ends, sending is allowed again and the label changes to
                        // another string.
                        String text = getResources().getString(R.string.login_confirm_ps);
                        sendCode.setText(text);
                    }
                }.start();
                // Here type is the field, so only email accounts get the "sent to" toast with the
                // typed address.
                if (type == 2) {
                    ToastUtils.showShortTop(String.format(getResources().getString(R.string.login_email_alreadysent), et_phone.getText().toString().trim()));
                }
                mobile = MySPUtilsUser.getInstance().getUserMobile();
                pwd = et_pwd.getText().toString().trim();
                if (!isResetPwd && !isLogin) {
                    // Outside reset and login, a successful send immediately checks the code with
                    // the second field's current text.
                    presenter.VerificationCodeCheck2(mode, type, pwd);
                }

            });

        } else {
            ToastUtils.showShortToastFromText(respmsg, 3);
        }
    }


    @Override
    public void unbindCallback(boolean isok, String respmsg) {
        // A successful unbind posts event_change_identity before opening personal settings.
        if (isok) {
            EventBus.getDefault().post(new MessageEvent("event_change_identity"));
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, PersonalSettingsActivity.class, -1,
                    null, true, R.anim.activity_xhold, R.anim.activity_xhold);
        } else {
            ToastUtils.showShortToastFromText(respmsg, 3);
        }

    }

    /**
     * Handler处理
     *
     * @param msg
     */
    @Override
    public void handlerMessage(Message msg) {
        if (msg.what == WHATCODE_REMOVEVIEW) {
            // Hides the captcha WebView when the bridge reports a close or a pass.
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this activity after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (countDownTimer != null) {
            // onFinish resets canSendCode and the label before cancel stops any further ticks.
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes with the same animation choice as the close button.
            if (ScreenUtils.getInstance().isPad(this) && VariableConfig.login_process == VariableConfig.login_process_normal) {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(VerifyActivity.this, R.anim.activity_xhold);
            } else {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(VerifyActivity.this, R.anim.anim_right_out);
            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down, the keyboard is hidden when KeyBoardUtil says the touch should hide
        // it, and shown otherwise; the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View
            View v = getCurrentFocus();
            if (KeyBoardUtil.getInstance().isShouldHideKeyboard(v, ev)) {
                KeyBoardUtil.getInstance().hideKeyBoard(VerifyActivity.this, et_phone);
            } else { // 显示
                KeyBoardUtil.getInstance().showKeyBoard(VerifyActivity.this, et_phone);
            }
        }
        return super.dispatchTouchEvent(ev);

    }


    @Override
    public boolean isBaseOnWidth() {
        // Phones adapt to a 375 dp design width; tablets adapt by height to 768 dp, the value
        // getSizeInDp returns.
        return !ScreenUtils.getInstance().isPad(this);
    }


    @Override
    public float getSizeInDp() {
        return ScreenUtils.getInstance().isPad(this) ? 768 : 375;
    }

    /**
     * 切换UI loginMethod
     *
     * @param loginMethod
     */
    private void switchVerifyUI(int loginMethod) {
        // Stores the method and switches the second field: code methods show the send button, hide
        // the eye, set mode 1 and show the text plainly; password methods do the reverse with mode
        // 2. The second block shows the country code for phone methods and hides it for email. An
        // unknown value changes only loginMethod.
        this.loginMethod = loginMethod;
        if (loginMethod == -99990 || loginMethod == -99987) {
            sendCode.setVisibility(View.VISIBLE);
            indicateV.setVisibility(View.VISIBLE);
            iv_pwd_status.setVisibility(View.GONE);

            tv_useverificationcode.setText(getResources().getText(R.string.login_usepwd));
            et_pwd.setHint(getResources().getString(R.string.vcodeinput_title));
            tv_title2.setText(getString(R.string.check_tips));
            mode = 1;
            et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else if (loginMethod == -99986 || loginMethod == -99989) {
            sendCode.setVisibility(View.GONE);
            indicateV.setVisibility(View.GONE);
            iv_pwd_status.setVisibility(View.VISIBLE);

            tv_useverificationcode.setText(getResources().getText(R.string.pwdlogin_useverificationcode));
            et_pwd.setHint(getResources().getString(R.string.tkmk_pwdlogin_et_pwd_hint));
            tv_title2.setText(getString(R.string.pwdlogin_title2_verify));
            mode = 2;
            et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }

        if (loginMethod == -99990 || loginMethod == -99986) {

            cl_phonecountrycode.setVisibility(View.VISIBLE);
            et_phone.setHint(R.string.login_et_phone_hint);
        } else if (loginMethod == -99987 || loginMethod == -99989) {

            cl_phonecountrycode.setVisibility(View.GONE);
            et_phone.setHint(R.string.login_email_input);

        }

    }


}
