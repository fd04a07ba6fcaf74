package com.talmeno.interfaces;

import com.talmeno.bean.ShareDoc;

/** What the whiteboard tells its screen: page actions (JSON) and document changes. */
public interface IWBStateCallBack {
    void onWhiteBoardAction(String action, boolean isLoadSuccess);

    void onRoomDocChange(boolean isCurrentDocInvalid, boolean clear, ShareDoc shareDoc);

    default void onWhiteBoardZoom(boolean zoom, boolean fullScreen) {
    }
}
