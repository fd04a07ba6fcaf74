/*
 * Hosts a web page for answering a test paper, loaded from the "url" intent extra. The page talks
 * back through a JavaScript bridge registered as "JsInterface", whose androidFunc receives JSON
 * with an "action" field. "exit" either returns to the test detail screen or closes this activity,
 * depending on the intent. "getResult" forwards the score fields, together with the exam id and
 * title, to TestResultActivity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperAnswerActivity extends BaseActivity {
    private WebView web_view;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paper_answer;
    }

    @Override
    protected void onBeforeSetContentLayout() {

    }

    @Override
    protected void initUiView() {
        web_view = findViewById(R.id.web_view);
        setupWebView(web_view);
       // Called right after setup, so the bridge and the SSL handling are in place before the
       // first page loads.
       loadUrlInWebView(web_view,getIntent().getStringExtra("url"));
    }

    // 配置 WebView
    private void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // 启用 JavaScript
        settings.setDomStorageEnabled(true); // 启用 DOM 存储
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 兼容模式处理混合内容（HTTP 和 HTTPS）
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时中止加载
                handler.cancel();
            }
        });
        webView.addJavascriptInterface(new JsInterface(), "JsInterface"); // 添加 JavaScript 接口
    }
    // 加载 URL
    private void loadUrlInWebView(WebView webView, String url) {
        Log.d("WebView", "Loading URL: " + url);
        // A null URL or one whose scheme is not http or https leaves the WebView empty; the scheme
        // check ignores case.
        if (url == null) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return;
        }
        webView.loadUrl(url); // 加载指定的 URL
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    // JavaScript 接口类
    private class JsInterface {
        /**
         * Called by page script, not on the main thread; any action other than the two handled
         * ones is ignored.
         */
        @JavascriptInterface
        public void androidFunc(String jsonMessage) {
            Log.d("WebView", "Received JSON: " + jsonMessage); // 将接收的 JSON 字符串输出到 Log
            try {
                JSONObject json = new JSONObject(jsonMessage); // 解析为 JSON 对象
                String action = json.optString("action"); // 获取 action 字段

                if ("exit".equals(action)) {
                    // 处理退出答题的逻辑
                    // 如果是从TestResultActivity跳转过来的，则退出到考试详情界面
                    if (getIntent().getBooleanExtra("isFromTestResultActivity", false)) {
                        // CLEAR_TOP brings back an existing detail screen in the task and closes
                        // the activities above it; the exam id is passed under the key "id".
                        Intent intent = new Intent(PaperAnswerActivity.this, StudentTestDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("id", getIntent().getStringExtra("examId"));
                        startActivity(intent);
                    } else {
                        // 否则退出当前Activity
                        finish();
                    }
                } else if ("getResult".equals(action)) {
                    // 提取 data 字段
                    JSONObject data = json.getJSONObject("data");
                    // getInt and getDouble throw when a field is missing or not numeric, so the
                    // catch below logs it and no result screen is opened.
                    int questionsNumberAll = data.getInt("questions_number_all");
                    int correctNumber = data.getInt("correct_number");
                    int incorrectNumber = data.getInt("incorrect_number");
                    int unansweredNumber = data.getInt("unanswered_number");
                    float correctPercentage = (float) data.getDouble("correct_percentage");

                    Intent intent = new Intent(PaperAnswerActivity.this, TestResultActivity.class);
                    intent.putExtra("examId", getIntent().getStringExtra("examId"));
                    intent.putExtra("questions_number_all", questionsNumberAll);
                    intent.putExtra("correct_number", correctNumber);
                    intent.putExtra("incorrect_number", incorrectNumber);
                    intent.putExtra("unanswered_number", unansweredNumber);
                    intent.putExtra("correct_percentage", correctPercentage);
                    intent.putExtra("title",getIntent().getStringExtra("title"));
                    startActivity(intent);
                }
            } catch (JSONException e) {
                Log.e("WebView", "JSON 解析错误: " + e.getMessage());
            }
        }
    }
}
