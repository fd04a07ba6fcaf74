// Stand-in for Tencent LiteAV's TXLiveBaseListener (not served; native).
package com.tencent.rtmp;

public abstract class TXLiveBaseListener {
    public void onLicenceLoaded(int result, String reason) {
    }
}
