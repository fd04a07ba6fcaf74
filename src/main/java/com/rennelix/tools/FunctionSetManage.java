package com.rennelix.tools;

/**
 * Feature switches of the live screens, set from the room's properties; also the Tencent player
 * licence (none configured: empty).
 */
public class FunctionSetManage {
    private static final FunctionSetManage instance = new FunctionSetManage();
    private String txLicenceUrl = "", txLicenceKey = "";
    private boolean hideLiveBigRoomPlayBackButton, hideViewFlipper, openUmengShare;

    public static FunctionSetManage getInstance() {
        return instance;
    }

    public String getTxLicenceUrl() {
        return txLicenceUrl;
    }

    public String getTxLicenceKey() {
        return txLicenceKey;
    }

    public void setHideLiveBigRoomPlayBackButton(boolean hide) {
        hideLiveBigRoomPlayBackButton = hide;
    }

    public void setHideViewFlipper(boolean hide) {
        hideViewFlipper = hide;
    }

    public void setOpenUmengShare(boolean open) {
        openUmengShare = open;
    }
}
