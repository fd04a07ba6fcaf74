// Stand-in for the RTC SDK's audio states (com.velmeren.media.entity.TK_AUDIO_STATE).
package com.velmeren.media.entity;

public enum TK_AUDIO_STATE {
}
