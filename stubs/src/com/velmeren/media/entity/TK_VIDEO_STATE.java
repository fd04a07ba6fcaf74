// Stand-in for the RTC SDK's video states (com.velmeren.media.entity.TK_VIDEO_STATE).
package com.velmeren.media.entity;

public enum TK_VIDEO_STATE {
}
