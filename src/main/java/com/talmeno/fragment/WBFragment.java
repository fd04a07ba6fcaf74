/*
 * Hosts the whiteboard page in a WebView built in onCreateView, loading the address from
 * WhiteBoardConfig and exposing JSWhitePadInterface to the page's script. Native calls go through
 * nativeToWeb, and the refresh and assessment methods are fixed messages sent over it. The WebView
 * exists only between onCreateView and onDestroyView, so calls check it for null.
 */
package com.talmeno.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.talmeno.common.JSWhitePadInterface;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.utils.WBWebChromeClient;

import org.json.JSONObject;

/**
 * The whiteboard: its web page in a WebView. The page calls back through "JSWhitePadInterface";
 * this side calls window.nativeToWeb(action, data) on the page.
 */
public class WBFragment extends Fragment {
    private WebView webView;
    private boolean enableTouch = true;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Colour 0 is fully transparent, so views behind the page show through.
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(new WBWebChromeClient());
        webView.addJavascriptInterface(JSWhitePadInterface.getInstance(), "JSWhitePadInterface");
        // Returning true consumes the touch before the page sees it, so touches reach the page
        // only while enableTouch is true.
        webView.setOnTouchListener((v, event) -> !enableTouch);
        webView.loadUrl(WhiteBoardConfig.getsInstance().whiteBoardUrl());
        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            // The bridge is removed and loading is stopped before destroy, so the page can no
            // longer call back into native code.
            webView.removeJavascriptInterface("JSWhitePadInterface");
            webView.stopLoading();
            webView.destroy();
        }
        webView = null;
    }

    public WebView getWebView() {
        return webView;
    }

    public void nativeToWeb(String action, String data) {
        if (webView != null) {
            // Posted to the view's thread and checked again inside, since the view may be
            // destroyed before the post runs. The action is quoted by JSONObject.quote, but data
            // is inserted as is, so it must be valid JSON text.
            webView.post(() -> {
                if (webView != null) webView.evaluateJavascript("window.nativeToWeb && window.nativeToWeb(" + JSONObject.quote(action) + "," + data + ")", null);
            });
        }
    }

    public void reload() {
        if (webView != null) webView.loadUrl(WhiteBoardConfig.getsInstance().whiteBoardUrl());
    }

    public void refreshCourse() {
        nativeToWeb("refreshCourse", "{}");
    }

    public void refreshInhibitTurnPage() {
        nativeToWeb("refreshInhibitTurnPage", "{}");
    }

    public void startAssessmentResult(int state) {
        nativeToWeb("startAssessment", "{\"state\":" + state + "}");
    }

    public void uploadAssessmentResult(int state, double score) {
        nativeToWeb("assessmentResult", "{\"state\":" + state + ",\"score\":" + score + "}");
    }

    /** false: touches do not reach the page (no drawing, no page turning). */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }
}
