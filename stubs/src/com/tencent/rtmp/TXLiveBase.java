// Stand-in for Tencent LiteAV's TXLiveBase (not served; native): the licence is taken and reported loaded.
package com.tencent.rtmp;

import android.content.Context;

public class TXLiveBase {
    private static final TXLiveBase instance = new TXLiveBase();
    private static TXLiveBaseListener listener;

    public static TXLiveBase getInstance() {
        return instance;
    }

    public static void setListener(TXLiveBaseListener l) {
        listener = l;
    }

    public void setLicence(Context context, String url, String key) {
        if (listener != null) listener.onLicenceLoaded(0, "");
    }
}
