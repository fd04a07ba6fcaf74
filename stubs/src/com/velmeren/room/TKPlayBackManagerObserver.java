// Stand-in for the live-room SDK's playback observer (com.velmeren.room.TKPlayBackManagerObserver).
package com.velmeren.room;

public interface TKPlayBackManagerObserver {
    void onPlayBackRoomJson(int code, String message);
    void onPlayBackClearAll();
    void onPlayBackUpdateTime(long timestamp);
    void onPlayBackDuration(long playbackBeginTime, long playbackDuration);
    void onPlayBackEnd();
}
