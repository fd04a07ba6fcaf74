/*
 * Shows one of three legal pages in a WebView, chosen by the integer extra "type", with a matching
 * title string. The close button only finishes the activity.
 */
package com.velmeren.networkshcool.baselibrary.ui.webview;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.base.BaseVBActivity;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityUseragreementBinding;

/**
 * 协议页：type -99988 用户协议，-99987 隐私政策，-90000 儿童隐私保护
 */
public class UserAgreementActivity extends BaseVBActivity<ActivityUseragreementBinding> {

    @Override
    protected void initUiView() {
        getBinding().ivClose.setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        // A missing extra, and any value other than -99987 or -90000, fall through to the user
        // agreement page and title.
        int type = getIntent().getIntExtra("type", -99988);
        String page = type == -99987 ? "privacy" : type == -90000 ? "children" : "user";
        getBinding().tvTitle.setText(type == -99987 ? R.string.mk_privacy : type == -90000 ? R.string.mk_child_privacy : R.string.mk_user_agree);
        // The address joins the company segment from TKExtManage with the page name and ".html".
        // It then passes through BackendHost.rewrite before loading; for example, type -99987
        // loads privacy.html.
        getBinding().wvUseragreement.loadUrl(BackendHost.rewrite("https://res.school.example/agreement/"
                + TKExtManage.getInstance().getUserAgreementCompany() + "/" + page + ".html"));
    }

    @Override
    protected void initListener() {
    }
}
