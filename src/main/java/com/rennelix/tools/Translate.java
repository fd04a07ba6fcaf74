package com.rennelix.tools;

import android.content.Context;

import com.rennelix.interfaces.TranslateCallback;
import com.rennelix.ui.live.helper.TKLiveConstants;
import com.talmeno.http.HttpHelp;
import com.talmeno.thirdpartysource.http.RequestParams;

import java.util.Locale;

/**
 * Chat translation through the live room's translation service: the text goes out with the
 * device's language and the answer comes back to the callback with the chat line's index.
 */
public class Translate {
    private static final Translate instance = new Translate();
    private TranslateCallback callback;

    public static Translate getInstance() {
        return instance;
    }

    public void setCallback(Context context, TranslateCallback callback) {
        this.callback = callback;
    }

    public void translate(int index, String text) {
        RequestParams params = new RequestParams();
        params.put("q", text);
        params.put("to", Locale.getDefault().getLanguage());
        HttpHelp.getInstance().post(TKLiveConstants.url("/ClientAPI/translation"), params, (statusCode, response) -> {
            if (callback != null && response.optInt("result", -1) == 0) callback.onResult(index, response.optJSONObject("data") == null ? "" : response.optJSONObject("data").optString("dst"));
        });
    }
}
