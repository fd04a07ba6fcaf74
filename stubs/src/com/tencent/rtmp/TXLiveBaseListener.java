// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXLiveBaseListener.
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
