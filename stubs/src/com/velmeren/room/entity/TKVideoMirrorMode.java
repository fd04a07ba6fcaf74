// Stand-in for the live-room SDK's local video mirror modes (com.velmeren.room.entity.TKVideoMirrorMode).
package com.velmeren.room.entity;

public enum TKVideoMirrorMode {
    TKVideoMirrorModeAuto, TKVideoMirrorModeEnable, TKVideoMirrorModeDisabled
}
