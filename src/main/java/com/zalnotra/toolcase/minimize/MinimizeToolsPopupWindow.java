package com.zalnotra.toolcase.minimize;

/** Tools minimised to the side bar; nothing is minimised here, so a reconnect has nothing to keep. */
public class MinimizeToolsPopupWindow {
    private static final MinimizeToolsPopupWindow instance = new MinimizeToolsPopupWindow();

    public static MinimizeToolsPopupWindow getInstance() {
        return instance;
    }

    public void saveReconnectStatus() {
    }
}
