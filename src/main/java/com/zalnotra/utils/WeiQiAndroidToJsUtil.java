package com.zalnotra.utils;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Bridge of the go-board page: the page publishes its moves to the room; room messages go to the page. */
public class WeiQiAndroidToJsUtil {
    private static WebView webView;
    private final Activity activity;

    public WeiQiAndroidToJsUtil(Activity activity, WebView wb) {
        this.activity = activity;
        webView = wb;
        wb.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                webView = wb;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (webView == wb) {
                    webView = null;
                }
            }
        });
    }

    /** {"name","id","data","save"} from the page, published to everyone in the room. */
    @JavascriptInterface
    public void pubMsg(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        TKRoomManager.getInstance().pubMsg(o.getString("name"), o.optString("id", o.getString("name")),
                RoomPubMsgToIdUtil.getInstance().getToAll(), o.opt("data"), o.optBoolean("save", true), "WeiQi", "");
    }

    /** Hands a room message (key, data) to the page; add is false when it was deleted. */
    public static void remoteMsg(String msg, String key, boolean add) {
        WebView wv = webView;
        if (wv != null) {
            wv.post(() -> wv.evaluateJavascript("javascript:remoteMsg(" + JSONObject.quote(key) + ","
                    + JSONObject.quote(msg) + "," + add + ")", null));
        }
    }
}
