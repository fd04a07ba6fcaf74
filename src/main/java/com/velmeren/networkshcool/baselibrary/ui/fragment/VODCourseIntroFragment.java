/*
 * Shows a course introduction as HTML in a WebView, or an empty-state text when there is none. The
 * HTML comes from the "text" argument or from updateIntro, is kept in htmlContent, and is loaded
 * again on every onResume.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseFragment;

public class VODCourseIntroFragment extends BaseFragment {
    private WebView webView;
    private TextView tvEmpty;
    private String htmlContent;

    public static VODCourseIntroFragment newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        VODCourseIntroFragment fragment = new VODCourseIntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vodcourse_intro;
    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(R.id.webview_intro);
        tvEmpty = view.findViewById(R.id.tv_empty);

        // The argument is read only while htmlContent is empty, so HTML passed to updateIntro
        // before the view exists takes precedence.
        if (TextUtils.isEmpty(htmlContent) && getArguments() != null) {
            String incomingText = getArguments().getString("text","");
            htmlContent = incomingText;
        }

        if (!TextUtils.isEmpty(htmlContent)) {
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
        // Overview mode, wide viewport and an initial scale of 1 together let the page be scaled
        // down to the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setInitialScale(1);

        tvEmpty.setVisibility(TextUtils.isEmpty(htmlContent) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Can be called before the view exists: the value is kept and applied in initView. Unlike
     * initView, this method also loads an empty string into the WebView.
     */
    public void updateIntro(String newHtml) {
        htmlContent = newHtml;
        if (tvEmpty != null) {
            tvEmpty.setVisibility(TextUtils.isEmpty(htmlContent) ? View.VISIBLE : View.GONE);
        }
        if (webView != null) {
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stored HTML each time the fragment resumes.
        if (webView != null && !TextUtils.isEmpty(htmlContent)) {
            webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        }
    }
}
