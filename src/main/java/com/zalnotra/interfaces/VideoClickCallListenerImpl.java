/*
 * Implements every OnVideoClickCallbackListener callback with an empty body, so a subclass can
 * override only the callbacks it needs while the rest do nothing.
 */
package com.zalnotra.interfaces;

import com.zalnotra.entity.Trophy;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

public class VideoClickCallListenerImpl implements OnVideoClickCallbackListener {
    @Override
    public void onSendGift(int num, Trophy trophyObserver, HashMap<String, RoomUser> peerMap, boolean isUndefined) {

    }

    @Override
    public void onVideoClick() {

    }

    @Override
    public void onVideoChange(String peerId) {

    }

    @Override
    public void onVideoZoomChange(String peerId) {

    }

    @Override
    public void onAllResetClick() {

    }

    @Override
    public void onSingleResetClick() {

    }

    @Override
    public void onSingleResetClick(RoomUser user) {

    }

    @Override
    public void onAudioClick() {

    }
    /**
     * Not declared by the interface; its body is empty, so calling it has no effect unless a
     * subclass overrides it.
     */
    public void setUserId(int myUserId){}
}
