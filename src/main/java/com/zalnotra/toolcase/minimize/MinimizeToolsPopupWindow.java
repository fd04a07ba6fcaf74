package com.zalnotra.toolcase.minimize;

/** Tools minimised to the side bar; their state is kept across a reconnect. */
public class MinimizeToolsPopupWindow {
    private static final MinimizeToolsPopupWindow instance = new MinimizeToolsPopupWindow();
    private boolean reconnecting;

    public static MinimizeToolsPopupWindow getInstance() {
        return instance;
    }

    public void saveReconnectStatus() {
        reconnecting = true;
    }
}
