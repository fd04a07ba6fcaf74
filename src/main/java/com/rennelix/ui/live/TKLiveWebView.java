/*
 * Hosts a web form page inside a transparent WebView and exchanges JSON messages with it. The page
 * calls webFormAction through the JavaScript bridge named JSWhitePadInterface, passing a JSON
 * string with a type. Each type is routed to the OnLiveFormListener, to the shared
 * RenneLixModelManager answer store, or back to the page. Messages to the page go through
 * native2WebFormAction, which calls window.nativeToWebFormAction after a delay. The mode given to
 * setMode decides whether saved answers are pushed back when the page reports ready.
 */
package com.rennelix.ui.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmeno.R;
import com.rennelix.ui.ModelManager.RenneLixModelManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TKLiveWebView extends WebView {
    private WebSettings webSetting;
    private int errorCount;
    private String mode;
    private Context mContext;
    private OnLiveFormListener onLiveFormListener;

    public TKLiveWebView(Context context) {
        super(context);
        mContext = context;
        initWebView();
        initWebViewSettings();
        // Colour 0 is fully transparent, so whatever lies behind the view shows through until the
        // page paints; every constructor does the same setup.
        setBackgroundColor(0);
    }

    public TKLiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWebView();
        initWebViewSettings();
        setBackgroundColor(0);
    }

    public TKLiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWebView();
        initWebViewSettings();
        setBackgroundColor(0);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    private void initWebView() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once a page finishes loading, the view takes focus and is enabled so the form
                // can receive touches and keyboard input.
                requestFocus();
                setEnabled(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every link is loaded in this same view instead of being handed to another app;
                // returning true tells WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate fails is not loaded: both buttons cancel
                new AlertDialog.Builder(mContext).setMessage(mContext.getResources().getString(R.string.ssl_fail))
                        .setPositiveButton(mContext.getResources().getString(R.string.ssl_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Acts only on key release, so one press of Back cancels the load
                                // and closes the dialog once; returning true consumes the event.
                                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                                    handler.cancel();
                                    dialog.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        })
                        .create().show();
            }
        });
        setWebChromeClient(new WebChromeClient());
        // Of the methods shown, only webFormAction carries @JavascriptInterface, so it is the only
        // one page scripts can reach under this name.
        addJavascriptInterface(this, "JSWhitePadInterface");
    }

    private void initWebViewSettings() {
        final WebSettings settings = getSettings();
        // Remote inspection of page content is enabled only when the app's ApplicationInfo carries
        // FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Lets audio or video on the page start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // LOAD_NO_CACHE fetches every resource from the network on each load, so the form never
        // shows a stale cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Clears the error counter and swaps the page for a blank one, which stops the form's scripts;
     * the WebView itself is not destroyed and can load again.
     */
    public void onDestroy() {
        errorCount = 0;
        this.loadUrl("about:blank");
    }

    public void setOnLiveFormListener(OnLiveFormListener onLiveFormListener) {
        this.onLiveFormListener = onLiveFormListener;
    }

    /**
     * Runs on a WebView background thread, not the main thread. For example
     * {"type":"webFormAction_error","data":{"message":"x"}} reaches onErrorListener("x"), and
     * without data or message the listener gets an empty string. Unknown types and input without a
     * type do nothing, and malformed JSON is only logged.
     */
    @JavascriptInterface
    public void webFormAction(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("type")) {
                String type = jsonObject.getString("type");
                switch (type) {
                    case "webFormAction_ready":
                        readyQuestionnaire();
                        break;
                    case "webFormAction_submit":
                        if (onLiveFormListener != null) {
                            onLiveFormListener.onSubmitListener();
                        }
                        break;
                    case "webFormAction_close":
                        if (onLiveFormListener != null) {
                            onLiveFormListener.onCloseListener();
                        }
                        break;
                    case "webFormAction_save":
                        // getJSONObject throws when data is missing or is not an object; the catch
                        // below logs it and nothing is stored.
                        RenneLixModelManager.getInstance().setAnswerData(jsonObject.getJSONObject("data"));
                        break;
                    case "webFormAction_error":
                        if (onLiveFormListener != null) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String message = "";
                            if (data != null && data.has("message")) {
                                message = data.getString("message");
                            }
                            onLiveFormListener.onErrorListener(message);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void native2WebFormAction(JSONObject jsonObject) {
        // The script runs on the main thread after 500 ms, which also lets readyQuestionnaire call
        // this from the bridge thread. The object is spliced in as a JavaScript object literal, so
        // the page must define window.nativeToWebFormAction.
        postDelayed(() -> loadUrl("javascript:window.nativeToWebFormAction(" + jsonObject.toString() + ")"), 500);
    }

    private void readyQuestionnaire() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "webFormAction_continue");
            // Saved answers are sent back only in write mode. Otherwise, or when nothing has been
            // saved, the page gets no reply to its ready message.
            if ("write".equals(mode) && RenneLixModelManager.getInstance().getAnswerData() != null) {
                jsonObject.put("data", RenneLixModelManager.getInstance().getAnswerData());
                native2WebFormAction(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void endQuestionnaire() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Tells the page to submit the form at once, with the same 500 ms delay as every
            // native message.
            jsonObject.put("type", "webFormAction_forceSubmit");
            native2WebFormAction(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These callbacks run on the bridge thread that calls webFormAction, so implementations that
     * touch views must switch to the main thread themselves.
     */
    public interface OnLiveFormListener {
        void onSubmitListener();

        void onCloseListener();

        void onErrorListener(String message);
    }
}
