// Stand-in for the live-room SDK's app scenes (com.velmeren.room.entity.TKAppScene).
package com.velmeren.room.entity;

public enum TKAppScene {
    TK_APP_SCENE_LIVE
}
