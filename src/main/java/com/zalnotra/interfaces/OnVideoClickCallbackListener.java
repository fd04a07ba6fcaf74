/*
 * Declares the callback methods an implementer must provide, each returning void;
 * onSingleResetClick is overloaded, once with no arguments and once taking a RoomUser.
 */
package com.zalnotra.interfaces;

import com.zalnotra.entity.Trophy;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

public interface OnVideoClickCallbackListener {
    void onSendGift(int num, Trophy trophyObserver, HashMap<String, RoomUser> peerMap, boolean isUndefined);

    void onVideoClick();

    void onVideoChange(String peerId);

    void onVideoZoomChange(String peerId);

    void onAllResetClick();

    void onSingleResetClick();

    void onSingleResetClick(RoomUser user);

    void onAudioClick();
}
