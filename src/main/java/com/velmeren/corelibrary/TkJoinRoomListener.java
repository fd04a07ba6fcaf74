package com.velmeren.corelibrary;

/** What the app hears of a room it entered through TKSdkApi. */
public interface TkJoinRoomListener {
    void onClassDismiss();

    void onLeftRoomComplete();

    void joinRoomComplete();
}
