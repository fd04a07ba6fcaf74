/*
 * Shows a titled web page in a WebView with a close icon. onCreate chooses the orientation and
 * status-bar handling by device type, reads the "url" and "title" extras, and pads the title bar
 * below any screen notch. It then sets up the WebView, adds a scheme to the URL if it has none,
 * and loads it. It returns no result to the caller; the close icon just finishes the activity.
 */
package com.obnovex.cloudplayer.corelibrary.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obnovex.cloudplayer.corelibrary.R;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;

public class AgreementWebviewActivity extends AppCompatActivity {

    private ImageView close;
    private TextView titleTxt;
    private WebView webview;
    private String url;
    private String tilte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }

        // Phones get a transparent status bar with white as the colour, and tablets run
        // full-screen. Both are applied before super.onCreate.
        if (!ScreenTools.getInstance().isPad(this)) {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        url = getIntent().getStringExtra("url");
        tilte = getIntent().getStringExtra("title");

        close = (ImageView) findViewById(R.id.ad_close);
        webview = (WebView) findViewById(R.id.ad_webview);
        titleTxt = (TextView) findViewById(R.id.title);
        titleTxt.setText(tilte);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_rl);
        // The top padding equals the notch height reported by ScreenTools, so the title bar is not
        // drawn under a cutout.
        titleLayout.setPadding(0, ScreenTools.getNotchInScreenHeight(AgreementWebviewActivity.this), 0, 0);

        close.setOnClickListener(v -> finish());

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
        // Pinch zoom is on but the on-screen zoom buttons are hidden. Wide viewport plus overview
        // mode fit the page width to the screen.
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

}
