package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.UpdateInfo;
import com.velmeren.networkshcool.baselibrary.presenters.PersonalSettingsPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.UpdatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.webview.UserAgreementActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppUtils;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.UpdateAppUtils;
import com.velmeren.networkshcool.baselibrary.views.PersonalSettingsView;
import com.velmeren.networkshcool.baselibrary.views.UpdateView;
import com.velmeren.networkshcool.baselibrary.weiget.SlideButton;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutUsActivity extends BaseActivity implements PersonalSettingsView, View.OnClickListener, SlideButton.SlideButtonOnCheckedListener, PermissionsActivity.PermissionsListener, CustomAdapt, UpdateView {
    private ImageView iv_close;
    private ConstraintLayout cl_useragreement, cl_userprivacypolicy, cl_children_privacy_protocol_cl;
    private TextView tv_version;
    private ConstraintLayout cl_version;
    private TextView tv_versionpromp, tv_version_des;
    private PersonalSettingsPresenter presenter;
    private UpdatePresenter updatePresenter;
    private UpdateInfo updateInfo;
    private LinearLayout cl_bottom;
    /**
     * Created on the first tap on the version row once an update is known, and released in
     * onDestroy.
     */
    private com.velmeren.networkshcool.baselibrary.utils.UpdateAppUtils updateAppUtils;
    private TextView copy_right, icp_num;
    /**
     * Page opened in BrowserActivity when the footer row is tapped.
     */
    private String icp_url = "https://beian.miit.gov.cn/";
    /**
     * Set only by onUpdateInfo; while false, a tap on the version row does nothing.
     */
    private  boolean is_update = false;
    @Override
    protected void onBeforeSetContentLayout() {
        ScreenUtils.getInstance().setOrientation(this);
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this,true,true,R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        // The isRegistered check keeps a repeated initUiView from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //订阅事件到总线
        }
        iv_close = findViewById(R.id.iv_close);
        cl_useragreement = findViewById(R.id.cl_useragreement);
        cl_userprivacypolicy = findViewById(R.id.cl_userprivacypolicy);
        cl_children_privacy_protocol_cl = findViewById(R.id.cl_children_privacy_protocol_cl);
        tv_version = findViewById(R.id.tv_version);
        cl_version = findViewById(R.id.cl_version);
        tv_versionpromp = findViewById(R.id.tv_versionpromp);
        tv_version_des = findViewById(R.id.tv_version_des);
        cl_bottom = findViewById(R.id.cl_bottom);
        icp_num = findViewById(R.id.icp_num);
        copy_right = findViewById(R.id.copy_right);
            // The whole footer row opens the browser with this URL and isUrlTitle set, not only
            // the filing-number text.
            findViewById(R.id.bei_an_ll).setOnClickListener(v -> {
                Intent intent = new Intent(AboutUsActivity.this, BrowserActivity.class);
                intent.putExtra("url",icp_url);
                intent.putExtra("isUrlTitle",true);
                startActivity(intent);
            });
        if ( "menke".equals(TKExtManage.getInstance().getUserAgreementCompany())){
            cl_bottom.setVisibility(View.VISIBLE);
        }else if ("17talki".equals(TKExtManage.getInstance().getUserAgreementCompany())){
            cl_bottom.setVisibility(View.VISIBLE);
            copy_right.setText("示例信息科技有限公司");
            icp_num.setText("示例ICP备00000000号-1 >");
        }else{
            cl_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        presenter = new PersonalSettingsPresenter(this, this);
        updatePresenter = new UpdatePresenter(this, this); //升级接口
        // Chinese locales join the label and version name with no space, other languages insert
        // one.
        if (MultiLanguageUtil.getInstance().isLanguageChinese(this)) {
            tv_version_des.setText(getString(R.string.personalsettings_version) + AppUtils.getAppVersionName(this));
        } else {
            tv_version_des.setText(getString(R.string.personalsettings_version) + " " + AppUtils.getAppVersionName(this));
        }
        // The answer arrives later in onUpdateInfo.
        updatePresenter.getUpdateInfo();
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        cl_useragreement.setOnClickListener(this);
        cl_userprivacypolicy.setOnClickListener(this);
        cl_children_privacy_protocol_cl.setOnClickListener(this);
        cl_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out);
        } else if (id == R.id.cl_useragreement) {
            Bundle bundle = new Bundle();
            // The three agreement rows differ only in the type code put in the bundle for
            // UserAgreementActivity.
            bundle.putInt("type", -99988);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, UserAgreementActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (id == R.id.cl_userprivacypolicy) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", -99987);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, UserAgreementActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        }else if (id == R.id.cl_children_privacy_protocol_cl) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", -90000);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, UserAgreementActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (id ==  R.id.cl_version){
            // Without update info stored by onUpdateInfo, the row is inert.
            if (!is_update) {
                return;
            }
            if(updateAppUtils == null)
            {
                updateAppUtils = new UpdateAppUtils(this);
            }
            // Downloads the updateInfo stored by the latest non-null onUpdateInfo.
            updateAppUtils.startDownload(updateInfo);
        }
    }

    @Override
    public void onCheckedChangeListener(boolean isChecked) {
        // Forwards the slide button state to the presenter's eye-protection handling.
        presenter.eyeProtectionOperating(isChecked);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gets the same animated finish as the close button; returning false reports every
        // key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//监听返回键
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out);
        }
        return false;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Tablets adapt by height against 768 dp, other devices by width against 375 dp.
        return !ScreenUtils.getInstance().isPad(this);
    }

    @Override
    public float getSizeInDp() {
        return ScreenUtils.getInstance().isPad(this) ? 768 : 375;

    }

    /**
     * POSTING runs the handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent event) {
        if (event.getMessage_type().equals("event_change_identity")) {
            // The global checkIdentityFlag is cleared before user info is reloaded.
            VariableConfig.checkIdentityFlag = false;
            presenter.getUserInfo();
        }
    }

    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        // A null result shows the up-to-date prompt and disables the version row; this branch runs
        // before the thread check below.
        if (updateInfo == null) {
            tv_versionpromp.setText(R.string.personalsettings_versionpromp);
            is_update = false;
            return;
        }
        // A non-null result from a background thread is re-posted to the UI thread, where this
        // same method stores it and shows the update prompt.
        if (!Looper.getMainLooper().isCurrentThread()) {
            runOnUiThread(() -> onUpdateInfo(updateInfo));
        } else {
            this.updateInfo = updateInfo;
            tv_versionpromp.setText(R.string.personalsettings_versionpromp_canbeupdated);
            is_update = true;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only if the version row was tapped while an update was available.
        if (updateAppUtils!=null){
            updateAppUtils.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this); //订阅事件从总线中销毁
        }
    }
}
