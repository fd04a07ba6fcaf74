/*
 * Hosts a web page in a WebView where the user draws on one or more images, and bridges it with
 * native buttons and dialogs. Images from the intent are kept as a single item (TYPE_IMG) or as
 * the whole list with a page counter. The page calls JsInterface.androidFunc with JSON actions; on
 * "onloadSuccess" the native side sends the images back as URLs or base64 data URIs through
 * evaluateJavascript, which calls the page's mobileDispatch. Dialogs ask before page switches,
 * rotations, clearing and leaving with edits. An "updataImg" reply carrying image data is posted
 * over EventBus as "action_correct_complete", and the screen closes after that in single-image
 * mode or when saving was chosen on back.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity;
import com.velmeren.networkshcool.baselibrary.entity.ImageData;
import com.velmeren.networkshcool.baselibrary.entity.ImageEditEntity;
import com.velmeren.networkshcool.baselibrary.entity.Img;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.RotateData;
import com.velmeren.networkshcool.baselibrary.entity.SwtichData;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.velmeren.networkshcool.baselibrary.utils.NSLog;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared by the button listeners and the JS bridge; bridge work is posted to the
 * main thread, so these fields are read and written on the UI thread.
 */
public class HomeworkCorrectActivity extends BaseActivity implements PermissionsActivity.PermissionsListener{
    /**
     * In single-image mode this holds one entry, which is why position is reset to 0 there.
     */
    private List<LocalMedia> imageList;
    private WebView x5WebView;
    public static final String TYPE_IMG = "type_img";
    /**
     * Drawing-cache bitmap taken after a save; recycled in onDestroy.
     */
    private Bitmap webviewBit;
    private TextView tvFinish;
    private ImageView ivBack;
    /**
     * True when started with TYPE_IMG; then every save also closes the screen.
     */
    private boolean isImg;
    /**
     * Set when the user picks save in the back dialog, so the next saveImage closes the screen.
     */
    private boolean isFinish;
    /**
     * Size of the list in multi-page mode; stays 0 in single-image mode, where the page label is
     * hidden.
     */
    private int totalPage;
    /**
     * Shape count last reported by the page; above 0 it enables the finish button and makes back
     * ask before leaving.
     */
    private int shapeNumber;
    /**
     * Index of the current image; taken from the intent, then replaced by the page's currentIndex
     * on each "updataImg".
     */
    private int position;
    private TextView tvPage;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets go landscape, and in the normal login flow go full screen and return early,
        // skipping the white status bar; phones and other tablet flows fall through to it.
        if(ScreenUtils.getInstance().isPad(this)){
            ScreenUtils.getInstance().setLandscape(this);
            if (VariableConfig.login_process == VariableConfig.login_process_normal){
                //隐藏状态栏
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                return;
            }
        }else{
            ScreenUtils.getInstance().setPortrait(this);
        }
        //把状态栏设成白色
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this,false,true, Color.WHITE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_correct_homework;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        ivBack = findViewById(R.id.mk_iv_correct_back);
        tvFinish = findViewById(R.id.mk_tv_correct_finish);
        tvPage = findViewById(R.id.mk_tv_correct_page_num);
        x5WebView = findViewById(R.id.webviewContainer);
    }

    @Override
    protected void initData() {
        imageList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("position",0);
            isImg = intent.getBooleanExtra(TYPE_IMG,false);
            List<LocalMedia> previewSelectList = intent.getParcelableArrayListExtra("previewSelectList");
            if (previewSelectList != null && !previewSelectList.isEmpty()){
                if (isImg){
                    // Only the picked item is copied, so position becomes 0 to index the
                    // one-element list; e.g. position 3 of 5 gives a one-item list at index 0. A
                    // position beyond the list makes get throw.
                    imageList.add(previewSelectList.get(position));
                    position = 0;
                    tvPage.setVisibility(View.GONE);
                }else{
                    imageList.addAll(previewSelectList);
                    totalPage = imageList.size();
                    tvPage.setVisibility(View.VISIBLE);
                    // position + 1 is added as ints before the string join, so position 2 of 5
                    // shows "3/5".
                    tvPage.setText(position + 1 + "/" + totalPage);
                }
            }
        }

    }

    @Override
    protected void initListener() {
        // Remote debugging of the page is turned on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings settings = x5WebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Scale 1 together with the wide viewport and overview mode lets the page fit its width to
        // the screen.
        x5WebView.setInitialScale(1);
        x5WebView.setBackgroundColor(0);//背景色透明
        // Needed so saveImg can read the view through getDrawingCache.
        x5WebView.setDrawingCacheEnabled(true);//开启缓存
        // The page reaches the bridge as window.JsInterface and calls androidFunc with a JSON
        // string.
        x5WebView.addJavascriptInterface(new JsInterface(), "JsInterface");
        x5WebView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 bitmap replaces the default video poster image.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(HomeworkCorrectActivity.this);
                //对话框显示SSL通道错误
                builder.setMessage(getResources().getString(R.string.ssl_fail));
                builder.setPositiveButton(getResources().getString(R.string.ssl_continue),
                        (dialog, which) -> handler.cancel());
                builder.setNegativeButton(getResources().getString(R.string.cancel),
                        (dialog, which) -> handler.cancel());
                // Handled on key release only; returning true consumes the back key so the
                // dialog's own back handling does not run as well.
                builder.setOnKeyListener((dialog, keyCode, event) -> {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        handler.cancel();
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        String baseUrl = MKResHostWrap.getResHostByType(0);
        // The current time makes each URL unique so a cached copy of the page is not reused; lang
        // passes the app's language.
        String url = baseUrl + "?time=" + System.currentTimeMillis() +
                "&lang=" + MultiLanguageUtil.getInstance().getHttpLanguage(this);
        x5WebView.loadUrl(url);
        tvFinish.setOnClickListener(v ->{
            // Asks the page for the current page's image; saving happens when the page answers
            // through the bridge.
            evaluateJavascript("getCurrPageImg","");
        } );
        ivBack.setOnClickListener(v -> {
            // With unsaved shapes the user chooses: not save closes with result 100, save requests
            // the image. With no shapes it closes at once.
            if (shapeNumber > 0) {
                MKCommonDialog dialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_pic_has_edit,
                        R.string.mk_not_save, R.string.mk_save);
                dialog.setListener(new MKCommonDialog.OnClickListener() {
                    @Override
                    public void onCancle() {
                        setResult(100);
                        finish();
                    }

                    @Override
                    public void onEnsure() {
                        evaluateJavascript("getCurrPageImg","");
                        // Setting this after the request still works, because the reply arrives
                        // later through a posted bridge callback, after this handler returns.
                        isFinish = true;
                    }
                });
                dialog.show(getSupportFragmentManager(), null);
            }else {
                setResult(100);
                finish();
            }
        });
    }

    /**
     * Wraps the action name and payload in ImageEditEntity, turns it into JSON with Gson and runs
     * mobileDispatch(json) in the page; "" is passed when an action has no payload. Posting to the
     * WebView keeps the call on the UI thread, as WebView requires, and the script result is
     * ignored.
     */
    private void evaluateJavascript(String s,Object data) {
        ImageEditEntity entity = new ImageEditEntity(s, data);
        x5WebView.post(() -> {
            String format = "mobileDispatch(" + new Gson().toJson(entity) + ")";
            NSLog.d("JsInterface:" + format);
            x5WebView.evaluateJavascript(format, null);
        });
    }

    private void saveImg(String s) {
        saveImage(s);

        // Captured after saveImage, which may already have called finish.
        webviewBit = x5WebView.getDrawingCache();
    }

    @Override
    protected void onDestroy() {
        if (webviewBit != null){
            webviewBit.recycle();//销毁位图的像素数据，并释放和位图相关的任何硬件
            webviewBit = null;//切断强引用
        }
        if (x5WebView != null) {
            // Released before super.onDestroy so the page stops running while the activity is torn
            // down.
            x5WebView.destroy();
        }
        super.onDestroy();
    }

    public void saveImage(String s) {
        // The entity is keyed by the current item's id, or by the current time when that id is 0.
        CorrectImgEntity imgEntity = new CorrectImgEntity((imageList.get(position).getId() == 0) ? System.currentTimeMillis() :
                imageList.get(position).getId(), s);
        EventBus.getDefault().post(new MessageEvent("action_correct_complete",imgEntity));
        // A save clears the edit count, so the finish button is disabled until the page reports
        // new shapes.
        if (shapeNumber > 0){
            shapeNumber = 0;
            tvFinish.post(() -> {
                tvFinish.setEnabled(shapeNumber > 0);
            });
        }
        if (isFinish||isImg) {
            setResult(100);
            finish();

        }
    }

    /**
     * Picks the largest crop with the widthRadio:heightRadio shape, keeping full height for wider
     * sources and full width otherwise. Example: 1200x600 at 1:1 gives 2.0 > 1, so 600x600, cut
     * from x=300 by centerCrop. heightRadio 0 throws ArithmeticException.
     */
    public static Bitmap centerCropByRadio(Bitmap bitmap, int widthRadio, int heightRadio) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int cropWidth, cropHeight;
        if((float)originWidth / originHeight > widthRadio / heightRadio) {
            //原图宽高比比截图区域宽高比更大，裁剪原图宽度
            cropHeight = originHeight;
            cropWidth = originHeight * widthRadio / heightRadio;
        }else{
            //原图宽高比比截图区域宽高比更小，裁剪原图高度
            cropWidth = originWidth;
            cropHeight = originWidth * heightRadio / widthRadio;
        }
        return centerCrop(bitmap, cropWidth, cropHeight);
    }

    /**
     * Only the ratio of cropWidth to cropHeight is used; the crop is resized to the largest
     * centered area with that ratio. Example: 1000x500 with 400x400 gives 2.0 > 1.0, so 500x500
     * from (250,0); 500x1000 gives 500x500 from (0,250). An equal ratio returns the same bitmap,
     * not a copy.
     */
    public static Bitmap centerCrop(Bitmap bitmap, int cropWidth, int cropHeight) {
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        int posX = 0;
        int posY = 0;

        if ((float) originWidth / originHeight == (float) cropWidth / cropHeight) {
            return bitmap;
        }else if ((float) originWidth / originHeight > (float) cropWidth / cropHeight) {
            cropWidth = (int) (originHeight * ((float) cropWidth / cropHeight));
            cropHeight = originHeight;
            posX = (originWidth - cropWidth) / 2;
        }else{
            cropHeight = (int) (originWidth / ((float) cropWidth / cropHeight));
            cropWidth = originWidth;
            posY = (originHeight - cropHeight) / 2;
        }
        return Bitmap.createBitmap(bitmap, posX, posY, cropWidth, cropHeight);
    }

    public class JsInterface {
        //js调用安卓方法
        @JavascriptInterface
        public void androidFunc(String json) throws JSONException {
            NSLog.d("JsInterface:" + json);
            JSONObject jsonObject = new JSONObject(json);
            String action = jsonObject.optString("action");
            JSONObject data = jsonObject.optJSONObject("data");

            tvFinish.post(() -> {
                String s;
                switch (action) {
                    case "updataImg":
                        s = data.optString("data");
                        // position follows the page before saving, so the saved entity refers to
                        // the image the page reports; empty data saves nothing.
                        position = data.optInt("currentIndex");
                        if (!TextUtils.isEmpty(s)) {
                            saveImg(s);
                        }
                        break;
                    case "changeImagePageSwitch":
                        int checkIndex = data.optInt("checkIndex");
                        // isSave true means the current page has edits: not save sends
                        // "imagePageSwitch" with an empty payload, save sends the target
                        // checkIndex. With no edits an empty SwtichData is sent.
                        boolean save = data.optBoolean("isSave");
                        if (save) {
                            MKCommonDialog dialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_pic_has_edit,
                                    R.string.mk_not_save, R.string.mk_save);
                            dialog.setListener(new MKCommonDialog.OnClickListener() {
                                @Override
                                public void onCancle() {
                                    evaluateJavascript("imagePageSwitch","");
                                }

                                @Override
                                public void onEnsure() {
                                    evaluateJavascript("imagePageSwitch",
                                            new SwtichData(checkIndex));
                                }
                            });
                            dialog.show(getSupportFragmentManager(), null);
                        }else {
                            evaluateJavascript("imagePageSwitch",new SwtichData());
                        }
                        break;
                    case "changeImageShape":
                        shapeNumber = data.optInt("shapeNumber");
                        // currIndex is 0-based, so 0 of 4 pages shows "1/4".
                        tvPage.setText(data.optInt("currIndex") + 1 + "/" + totalPage);
                        tvFinish.setEnabled(shapeNumber > 0);
                        break;
                    case "changeImageRotate":
                        // Rotation runs only after confirmation; the angle and index are read from
                        // data when the button is pressed.
                        MKCommonDialog dialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_edit_rotate,
                                R.string.mk_cancel, R.string.mk_confirm);
                        dialog.setListener(() -> {
                            int rotate = data.optInt("rotate");
                            int currIndex = data.optInt("currIndex");
                            evaluateJavascript("imageRotate",
                                    new RotateData(currIndex, rotate));
                        });
                        dialog.show(getSupportFragmentManager(),null);
                        break;
                    case "onloadSuccess":
                        // Strings starting with "http" are sent as type url and others as base64.
                        // Strings with no "http" anywhere that are not already PNG data URIs are
                        // encoded by StringUtils.encodeImage and given that prefix; e.g.
                        // "/sdcard/a.jpg" becomes "data:image/png;base64,…" of type base64.
                        List<Img> img = new ArrayList<>();
                        for (LocalMedia localMedia : imageList) {
                            String imgStr = localMedia.getRealPath();
                            String type = "base64";
                            if (imgStr.startsWith("http") || imgStr.startsWith("https")) {
                                type = "url";
                            }
                            if (!imgStr.contains("http") && !imgStr.contains("https")
                                    && !imgStr.startsWith("data:image/png;base64,"))
                                imgStr = "data:image/png;base64," + StringUtils.encodeImage(imgStr);
                            if (!TextUtils.isEmpty(imgStr)) {
                                img.add(new Img(type,imgStr));
                            }
                        }
                        // position tells the page which image to open first; the pen color is
                        // rgba(236, 77, 61, 1) when the stored user identity equals "7", black
                        // otherwise.
                        evaluateJavascript("imgsChangs",new ImageData(position,img,"draw",
                                TextUtils.equals(MySPUtilsUser.getInstance().getUserIdentity(),"7") ? "rgba(236, 77, 61, 1)" : "rgba(0, 0, 0, 1)"));
                        break;
                    case "imageLoadSuccess":
                        // A newly loaded image starts with no shapes, so finish is disabled.
                        shapeNumber = 0;
                        tvFinish.setEnabled(shapeNumber > 0);
                        break;
                    case "errorLog":
                        String  msg = data.optString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            // Error text sent by the page is shown as a short toast; an empty msg
                            // shows nothing.
                            ToastUtils.showShortTop(msg);
                        }
                        break;
                    case "changeClearWhiteboard":
                        MKCommonDialog clearDialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_clear_board,
                                R.string.mk_cancel, R.string.mk_continue);
                        // The board is cleared only after the user continues in the dialog.
                        clearDialog.setListener(() -> evaluateJavascript("clearWhiteboard",""));
                        clearDialog.show(getSupportFragmentManager(),null);
                        break;
                }
            });
        }

    }
}
