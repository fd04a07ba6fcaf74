/*
 * Hosts the WeiQi web page in a WebView, buffers room signals that arrive before the page finishes
 * loading, and replays them once it has loaded. It also opens or closes the board by publishing or
 * deleting the room message "WeiQi". onWebInit must run first, because it stores the WebView and
 * Activity that openWeiQi and showDialog later use. All state is static, so only the most recent
 * WebView and Activity are held, and reset clears the shared flags and buffer.
 */
package com.zalnotra.viewutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.zalnotra.R;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.utils.WeiQiAndroidToJsUtil;
import com.velmeren.room.TKRoomManager;

import java.util.HashMap;
import java.util.Map;

public class WeiQiWebViewUtil {
    private static WebView mWb;
    private static Activity mActivity;
    public static boolean WEIQISHOESTATE;
    public static boolean WEBVIEWPAGEFINSH;//确保webView加载完成
    /**
     * Keyed by signal name, so a second signal with the same key replaces the first and only the
     * latest is replayed.
     */
    public static Map<String, Object> MSGMAP = new HashMap<String, Object>();//页面加载完成前收到的WeiQi信令，加载完成后转发给页面


    /**
     * Clears only the flags and the buffer. The stored WebView and Activity references stay as
     * they are.
     */
    public static void reset() {
        WEIQISHOESTATE = false;
        WEBVIEWPAGEFINSH = false;
        MSGMAP.clear();
    }

    public static void onWebInit(Activity context, WebView wb) {
        mWb = wb;
        mActivity = context;
        // 支持javascript
        final WebSettings settings = wb.getSettings();
        settings.setJavaScriptEnabled(true);

        // 允许远程debug
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        settings.setBuiltInZoomControls(false);//设置是否允许缩放，默认是false
        settings.setBlockNetworkImage(false);//设置是否加载网络图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新的窗口
        settings.setBlockNetworkLoads(false);      //允许网络加载
        settings.setDomStorageEnabled(true);       //启用本地缓存功能

        // Page scripts reach the native side through the name "JSWhitePadInterface", so the page's
        // script must use exactly that name.
        wb.addJavascriptInterface(new WeiQiAndroidToJsUtil(context, wb), "JSWhitePadInterface");

        wb.setWebChromeClient(new WebChromeClient() {
            /**
             * 处理JavaScript Alert事件
             *
             * @param view 触发该alert事件的WebView实例
             * @param url 当前页面的URL
             * @param message 输出消息的内容
             * @param result 通知当前的WebView,JavaScript对话框已经关闭
             * @return boolean 如果返回false 当前WebView会自动显示一个对话框
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The message is shown as a toast first. The super call then returns false, so the
                // default alert dialog also appears.
                TKToast.showToast(context.getApplicationContext(), message);
                return super.onJsAlert(view, url, message, result);
            }
        });

        wb.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is aborted before the dialog is built. The "continue" button only
                // dismisses the dialog and does not resume the page.
                handler.cancel();
                // Showing a dialog on a finishing or destroyed Activity would throw a window token
                // error, so the dialog is skipped in that case.
                if (context != null && !context.isFinishing() && !context.isDestroyed()) {
                    if (context.getWindow() != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.ssl_error))
                                .setMessage(context.getResources().getString(R.string.ssl_fail))
                                .setPositiveButton(context.getResources().getString(R.string.ssl_continue), (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .setOnKeyListener((dialog, keyCode, event) -> {
                                    // Back is consumed only on key release; every other key event
                                    // passes through.
                                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                        return true;
                                    } else {
                                        return false; // 默认返回 false
                                    }
                                })
                                .create()
                                .show();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page is marked loaded, then every buffered signal is replayed. The buffer is
                // not cleared, so a later page finish replays the same signals again.
                WEBVIEWPAGEFINSH = true;
                for (String key : MSGMAP.keySet()) {
                    String msg = MSGMAP.get(key).toString();
                    // For example, the key "WeiQi_playId_3" is forwarded under the name
                    // "WeiQi_play", while any other key is forwarded under its own name.
                    if (key.contains("WeiQi_playId_")) {
                        WeiQiAndroidToJsUtil.remoteMsg(msg, "WeiQi_play", true);
                    } else {
                        WeiQiAndroidToJsUtil.remoteMsg(msg, key, true);
                    }
                }
            }
        });

        wb.loadUrl(weiQiUrl());
    }

    private static String weiQiUrl() {
        // The host comes from the engine's web server, and the role comes from the current user.
        // The ts value changes on every call, so each load requests a distinct URL.
        return "https://" + TkLiveEngine.webServer + "/static/wei_qi/index.html?client_type=app" +
                "&role=" + TKUserUtil.mySelf_role() + "&ts=" + System.currentTimeMillis();
    }

    /**
     * The message goes to the exauditor target once class has begun, and to the user's own peer id
     * before that. Closing deletes the message using the same target rule, blanks the page, and
     * drops the WebView reference.
     */
    public static void openWeiQi(boolean isOpen) {
        if (isOpen) {
            TKRoomManager.getInstance().pubMsg("WeiQi", "WeiQi", TkLiveSession.isClassBegin ?
                    RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), null, true, "ClassBegin", "");
        } else {
            TKRoomManager.getInstance().delMsg("WeiQi", "WeiQi",
                    TkLiveSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToExauditor() : TKUserUtil.mySelf().getPeerId(), null);
            if (mWb != null) {
                mWb.loadUrl("about:blank");
                mWb = null;
            }
        }
    }

    public static void showDialog() {
        // Nothing is shown if the Activity is gone. Confirming closes WeiQi, and cancelling only
        // dismisses the dialog.
        if (mActivity != null && !mActivity.isDestroyed() && !mActivity.isFinishing()) {
            Tools.showDialog(mActivity,
                    R.string.weiqi_dialog_title, mActivity.getString(R.string.weiqi_dialog_content),
                    mActivity.getString(R.string.cancel),
                    mActivity.getString(R.string.ensure),
                    mActivity.getDrawable(R.drawable.bg_eb4e3d_26),
                    new Tools.OnDialogClickListener() {
                        @Override
                        public void dialog_ok(Dialog dialog) {
                            openWeiQi(false);
                            dialog.dismiss();
                        }

                        @Override
                        public void dialog_cancle(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }
}
