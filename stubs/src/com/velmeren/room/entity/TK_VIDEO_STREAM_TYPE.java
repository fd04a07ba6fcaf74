// Stand-in for the live-room SDK's video stream types (com.velmeren.room.entity.TK_VIDEO_STREAM_TYPE).
package com.velmeren.room.entity;

public enum TK_VIDEO_STREAM_TYPE {
    TK_VIDEO_STREAM_BIG
}
