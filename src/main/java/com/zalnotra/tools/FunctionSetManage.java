package com.zalnotra.tools;

import com.zalnotra.R;

/**
 * Switches of the classroom and live-room features that the app or the room's settings turn on
 * and off, kept for the whole process.
 */
public class FunctionSetManage {
    private static final FunctionSetManage instance = new FunctionSetManage();

    private String carshEnterprise;
    private String txLicenceUrl;
    private String txLicenceKey;
    private float maxVolume;
    private boolean hideLiveBigRoomPlayBackButton;
    private boolean hideViewFlipper;
    private boolean openUmengShare;
    private boolean hidePermissionDialog;
    private boolean replayBackgroundPlay;
    private boolean showChatReport;

    public static FunctionSetManage getInstance() {
        return instance;
    }

    /** Tag under which crash reports of this build are filed. */
    public void setCarshEnterprise(String carshEnterprise) {
        this.carshEnterprise = carshEnterprise;
    }

    public String getCarshEnterprise() {
        return carshEnterprise;
    }

    public String getTxLicenceUrl() {
        return txLicenceUrl;
    }

    public String getTxLicenceKey() {
        return txLicenceKey;
    }

    /** Share of the stream's maximum volume to start a room with; 0 leaves the volume alone. */
    public float getMaxVolume() {
        return maxVolume;
    }

    public boolean isHideLiveBigRoomPlayBackButton() {
        return hideLiveBigRoomPlayBackButton;
    }

    public void setHideLiveBigRoomPlayBackButton(boolean hideLiveBigRoomPlayBackButton) {
        this.hideLiveBigRoomPlayBackButton = hideLiveBigRoomPlayBackButton;
    }

    public void setHideViewFlipper(boolean hideViewFlipper) {
        this.hideViewFlipper = hideViewFlipper;
    }

    public boolean isOpenUmengShare() {
        return openUmengShare;
    }

    public void setOpenUmengShare(boolean openUmengShare) {
        this.openUmengShare = openUmengShare;
    }

    public boolean isHidePermissionDialog() {
        return hidePermissionDialog;
    }

    public boolean isReplayBackgroundPlay() {
        return replayBackgroundPlay;
    }

    public boolean isShowChatReport() {
        return showChatReport;
    }

    /** Picture shown in the teacher's video tile while no video plays. */
    public int getTeadefultIcon() {
        return R.drawable.tk_icon_teacher_default;
    }
}
