/*
 * Keeps one shared object that JavaScript in a web view calls into. jsBridge reads a "status"
 * number from a JSON string and passes it to IWBCallback. closeCustomerService hides the help
 * views. Both methods depend on setCallBack having supplied the callback and views first; until
 * then jsBridge does nothing and closeCustomerService skips its work.
 */
package com.rennelix.interfaces;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelix.ui.view.X5HelpWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWhitePadInterface {
    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile JSWhitePadInterface mInstance = null;

    private IWBCallback callBack;
    private X5HelpWebView x5HelpWebView;
    private LinearLayout ll_help;
    private View.OnClickListener clickListener;
    private TextView tv_help;
    /**
     * Static and public, so it belongs to the class, not to the current instance, and keeps its
     * value across resetInstance.
     */
    public static boolean isClassbegin = false; //记录老师是否上课

    public static JSWhitePadInterface getInstance() {
        if (mInstance == null) {
            synchronized (JSWhitePadInterface.class) {
                if (mInstance == null) {
                    mInstance = new JSWhitePadInterface();
                }
            }
        }
        return mInstance;
    }

    private JSWhitePadInterface() {
        if (mInstance != null) {
            // Refuses to build a second object while one is registered, for example one built
            // through reflection.
            throw new RuntimeException("instance is exist!");
        }
    }

    public void resetInstance() {
        // Clears only the static reference; the next getInstance builds a fresh object with no
        // callback or views until setCallBack runs again.
        mInstance = null;
    }

    public void setCallBack(IWBCallback callBack, X5HelpWebView x5HelpWebView, LinearLayout ll_help, View.OnClickListener clickListener, TextView tv_help) {
        this.callBack = callBack;
        this.x5HelpWebView = x5HelpWebView;
        this.ll_help = ll_help;
        this.clickListener = clickListener;
        this.tv_help = tv_help;
    }


    @JavascriptInterface
    public void jsBridge(String js) {
        if (callBack != null){
            try {
                JSONObject jsonObject = new JSONObject(js);
                // A missing status becomes "-1", so the callback receives -1. A value that is not
                // an integer string, such as "ok", makes parseInt throw NumberFormatException,
                // which the JSONException catch does not handle.
                String status = jsonObject.optString("status", "-1");
                callBack.jsBridge(Integer.parseInt(status));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface IWBCallback{
        void jsBridge(int status);
    }

    @JavascriptInterface
    public void closeCustomerService(boolean js) {
        // Acts only when the argument is false; true does nothing.
        if(x5HelpWebView != null && !js){
            // The view changes are posted to the web view so they run on its UI thread rather than
            // on the thread that delivered the JavaScript call.
            x5HelpWebView.post(new Runnable() {
                @Override
                public void run() {
                    tv_help.setVisibility(View.GONE);
                    x5HelpWebView.setVisibility(View.GONE);
                    ll_help.setFocusable(true);
                }
            });
        }
    }
}
