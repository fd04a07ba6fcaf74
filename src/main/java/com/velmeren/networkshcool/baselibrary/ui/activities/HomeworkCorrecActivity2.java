/*
 * Shows a web-hosted whiteboard page in a WebView, hands it a local image path once the page has
 * loaded, and listens to the page through a JavaScript bridge. The page turns the complete button
 * on or off, and when the button calls saveImage() the page sends the edited picture back as
 * base64. The activity decodes it, writes a JPEG under DCIM/NetworkSchool, posts an event with the
 * image id and file path, sets result 100 and closes. On API 21 and above a missing storage
 * permission stops the save and leads to a permission screen instead. Two static helpers crop a
 * bitmap around its centre to a given aspect ratio.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.luck.picture.lib.dialog.PermissionDialogUtils;
import com.velmeren.networkshcool.baselibrary.utils.PermissionsChecker;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class HomeworkCorrecActivity2 extends BaseActivity implements PermissionsActivity.PermissionsListener {

    /**
     * Page script calls these methods through the bridge on a WebView background thread, so each
     * one that touches views posts its work to the UI thread via mCompleteBtn.
     */
    class JsInterface {
        /**
         * base64格式的截屏
         */
        @JavascriptInterface
        public void noticeBase64Image(String base64) {
            // saveImg reads the WebView drawing cache and may finish the activity, so it has to
            // run on the UI thread.
            mCompleteBtn.post(() -> {
                saveImg(base64);
            });
        }

        /**
         * 能否保存图片
         *
         * @param complete true 可保存 false 不可保存
         */
        @JavascriptInterface
        public void canComplete(boolean complete) {
            mCompleteBtn.post(() -> {
                mCompleteBtn.setEnabled(complete);
            });

        }

        /**
         * 页面缩放
         */
        @JavascriptInterface
        public void noticeScalc(int scale, int isMaxScale) {
            // The scale is only logged and isMaxScale is not read.
            Log.i("noticeScalc", "" + scale);
        }

    }

    /**
     * Path of the image to edit, taken from KEY_PARAM1; it is null if that extra is missing.
     */
    private String mImgPath = "";

    /**
     * Id echoed back in CorrectImgEntity so the receiver can match the result; it is 0 when
     * KEY_PARAM2 is absent.
     */
    private long imgId;


    private TextView mCompleteBtn, mCancelBtn;

    private WebView x5WebView;

    /**
     * Drawing cache captured after a save; it is recycled in onDestroy.
     */
    private Bitmap webviewBit;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets go landscape, and in the normal login process they go fullscreen and return
        // early, skipping the transparent status bar that phones and other tablet cases get.
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal) {  //全面屏适配
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        } else {
            ScreenTools.getInstance().setPortrait(this);
        }

        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct_homework2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        mCompleteBtn = findViewById(R.id.mCompleteBtn);
        mCancelBtn = findViewById(R.id.mCancelBtn);
        x5WebView = findViewById(R.id.webviewContainer);
    }

    @Override
    protected void initData() {
        mImgPath = getIntent().getStringExtra("KEY_PARAM1");
        imgId = getIntent().getLongExtra("KEY_PARAM2", 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initListener() {

        JsInterface jsInterface = new JsInterface();

        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Remote debugging of the page is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); //适配本地端文字大小
        x5WebView.setInitialScale(1);
        x5WebView.setBackgroundColor(0);
        // saveImg reads getDrawingCache, which needs this flag.
        x5WebView.setDrawingCacheEnabled(true);
        // Page script reaches the bridge as window.JsInterface, e.g.
        // JsInterface.canComplete(true).
        x5WebView.addJavascriptInterface(jsInterface, "JsInterface");
        x5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1×1 bitmap, fully transparent because ARGB_8888 pixels start at zero, so no
                // default video poster is drawn.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // escape the path so it stays inside the single-quoted JS string
                String imgPath = mImgPath == null ? null : mImgPath.replace("\\", "\\\\").replace("'", "\\'");
                x5WebView.post(() -> {
                    // This runs on every page-finished callback, so each finished load sends the
                    // path again.
                    x5WebView.evaluateJavascript("changeImageUrl('" + imgPath + "')", null);
                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView webView, final SslErrorHandler mHandler, SslError error) {
                final SslErrorHandler handler = mHandler;
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkCorrecActivity2.this);
                builder.setMessage(getResources().getString(R.string.ssl_fail));
                builder.setPositiveButton(getResources().getString(R.string.ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP handles one press once, and returning true
                        // keeps the key from reaching the activity.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

        });

        // Both tests compare constant strings, so the third, global URL is the one used.
        String JavascriptUrl = "release".equals("demo") ? "https://demo.edu-board.example/static/whiteboard/whiteboard.html" : "release".equals("testing") ? "https://testing.edu-board.example/static/whiteboard/whiteboard.html" : "https://global.edu-board.example/static/whiteboard/whiteboard.html";
        // landscape=1 on tablets and 0 otherwise, ts makes each URL unique, and lang is
        // lowercased.
        String startUrl = JavascriptUrl + "?clientType=android&landscape=" + (ScreenTools.getInstance().isPad(this) ? "1" : "0") + "&ts=" + System.currentTimeMillis() + "&lang=" + PublicPracticalMethodFromJAVA.getInstance().getCurrentLanguage().toLowerCase();
        x5WebView.loadUrl(startUrl);

        mCompleteBtn.setOnClickListener(v -> {
            x5WebView.post(() -> {
                // The picture does not come back here; the page answers later through
                // noticeBase64Image.
                x5WebView.evaluateJavascript("saveImage()", null);
            });
        });

        mCancelBtn.setOnClickListener(v -> {
            // Cancel closes without setting a result or posting an event.
            finish();
        });


    }

    private void saveImg(String base64) {
        // The drawing cache is read after the save attempt, even if saveImageToGallery has already
        // called finish.
        saveImageToGallery(StringUtil.stringToBitmap(base64));
        webviewBit = x5WebView.getDrawingCache();
    }


    @Override
    protected void onDestroy() {
        if (webviewBit != null) {
            webviewBit.recycle();
            webviewBit = null;
        }
        if (x5WebView != null) {
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    public void saveImageToGallery(Bitmap bmp) {
        // Below API 33 the legacy storage permissions are checked, and from 33 READ_MEDIA_IMAGES.
        // If any is missing, the decoded bitmap is dropped, and after the dialog the permission
        // screen starts with request code -99993. Both permission callbacks are empty, so the user
        // has to press complete again.
        if (Build.VERSION.SDK_INT >= 21) {
            PermissionsChecker mPermissionChecker = new PermissionsChecker(this);
            String[] PERMISSIONS = Build.VERSION.SDK_INT < 33
                    ? new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                    : new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            if (mPermissionChecker.lacksPermissions(PERMISSIONS)) {
                PermissionDialogUtils.showPermissionDialog(this, getString(R.string.tk_permission_storage_desc), dialog -> {
                    PublicPracticalMethodFromJAVA.getInstance().startPermissionsActivity(this, PERMISSIONS, this, -99993);
                });
                return;
            }
        }

        // 首先保存图片
        String storage = Environment.getExternalStorageState();
        // If external storage is not mounted nothing is saved or posted and the activity stays
        // open.
        if (storage.equals(Environment.MEDIA_MOUNTED)) {
            File rootFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
            File appDir = new File(rootFile, "NetworkSchool");
            // The name is the current time in milliseconds plus .jpg, so saves made at different
            // times do not overwrite each other.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            // A new file normally does not exist yet, so this creates DCIM/NetworkSchool when
            // needed.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Written at JPEG quality 90; the bitmap is recycled afterwards and must not be
                // used again.
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
                bmp.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                // On a write error the activity stays open and no event is posted.
                return;
            }
            CorrectImgEntity entity = new CorrectImgEntity(imgId, file.getAbsolutePath());
            // Subscribers receive action_correct_complete with the id and absolute path; 100 is
            // the result code the caller sees.
            EventBus.getDefault().post(new MessageEvent("action_correct_complete", entity));
            setResult(100);
            finish();
        }
    }

    @Override
    public void permissionsDenied(int requestCode) {

    }

    @Override
    public void allPermissionsGranted(int requestCode) {

    }

    /**
     * Finds the largest w:h-shaped region inside the bitmap, then centerCrop cuts it out. For a
     * 1000×500 bitmap with w=4, h=3, bitRadio 2.0 is larger, so preHeight is 500 and preWidth
     * 4*500/3 = 666 in integer arithmetic.
     */
    public static Bitmap centerCropByRadio(Bitmap bit, int w, int h) {
        int bitWidth = bit.getWidth();
        int bitHeigh = bit.getHeight();
        float bitRadio = bitWidth / (float) bitHeigh;
        float radio = w / h;

        int preWidth;
        int preHeight;
        if (bitRadio > radio) {
            preHeight = bitHeigh;
            preWidth = w * preHeight / h;
        } else {
            preWidth = bitWidth;
            preHeight = h * preWidth / w;
        }
        return centerCrop(bit, preWidth, preHeight);
    }

    /**
     * Crops the bitmap around its centre to the aspect ratio w:h.
     */
    public static Bitmap centerCrop(Bitmap bmp, int w, int h) {
        int bitWidth = bmp.getWidth();
        int bitHeigh = bmp.getHeight();
        float bitRadio = bitWidth / (float) bitHeigh;
        float radio = w / (float) h;

        // Exact float equality; near-equal ratios still go on to a crop.
        if (bitRadio == radio) {
            return bmp;
        }

        int retX = 0;
        int retY = 0;
        int retWidth = bitWidth;
        int retHeight = bitHeigh;
        // If the bitmap is wider than w:h it keeps its full height and is trimmed equally at left
        // and right: 1000×500 to 1:1 gives width 500 at x 250. Otherwise it keeps its full width
        // and is trimmed at top and bottom: 500×1000 gives height 500 at y 250.
        if (bitRadio > radio) {
            retWidth = (int) (bitHeigh * radio);
            retX = (bitWidth - retWidth) / 2;
        } else {
            retHeight = (int) (bitWidth / radio);
            retY = (bitHeigh - retHeight) / 2;
        }

        Bitmap output = Bitmap.createBitmap(bmp, retX, retY, retWidth, retHeight);
        return output;
    }
}
