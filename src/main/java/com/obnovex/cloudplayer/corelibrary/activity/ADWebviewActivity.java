/*
 * Shows one web page in a WebView and, when the user leaves by the close icon or the back key,
 * returns the integer it was started with to the caller. onCreate reads the "url" and "status"
 * extras, sets up the WebView through initWebview, adds a scheme to the URL if it has none, and
 * loads it. Both exit paths return RESULT_OK and put that integer under the key "state".
 */
package com.obnovex.cloudplayer.corelibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

public class ADWebviewActivity extends AppCompatActivity {

    private ImageView close;
    private WebView webview;
    private String url;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is fixed before super.onCreate and before the layout is inflated: landscape
        // on tablets, portrait otherwise.
        if (ScreenTools.getInstance().isPad(this)){
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);

        url = getIntent().getStringExtra("url");
        // The value is read as "status" but returned as "state". It is -1 when the extra is
        // missing.
        state = getIntent().getIntExtra("status", -1);

        close = (ImageView)findViewById(R.id.ad_close);
        webview = (WebView)findViewById(R.id.ad_webview);

        close.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("state", state);
            setResult(RESULT_OK, intent);
            finish();
        });

        initWebview();

        if (url != null && !url.startsWith("http://")) {
            if (url != null && !url.startsWith("https://")) {
                url = "http://" + url;
            }
        }
        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }

    private void initWebview() {
        WebSettings websettings = webview.getSettings();
        websettings.setJavaScriptEnabled(false);
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setDisplayZoomControls(false);
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式
        websettings.setAllowFileAccess(true);    //设置可以访问文件
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);    //支持通过JS打开新窗口
        websettings.setLoadsImagesAutomatically(true);    //支持自动加载图片
        websettings.setDefaultTextEncodingName("utf-8");//设置编码格式

    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the close icon, so the caller gets the state whichever way
        // the page is left.
        Intent intent = new Intent();
        intent.putExtra("state", state);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

}
