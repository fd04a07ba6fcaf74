package com.rennelix.tools;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The pull URLs (and media options) of the room's streams, by stream id, for the Tencent players. */
public class TxVideoViewCatchUtils {
    private static final TxVideoViewCatchUtils mInstance = new TxVideoViewCatchUtils();
    final Map<String, String> urls = new HashMap<>();
    final Map<String, JSONObject> options = new HashMap<>();

    public static TxVideoViewCatchUtils getmInstance() {
        return mInstance;
    }

    public void setRoomTxVideoUrl(String id, String url) {
        urls.put(id, url);
    }

    public void setMediaOptions(String id, JSONObject option) {
        options.put(id, option);
    }
}
