// Stand-in for the RTC SDK's TKAudioFrame (com.velmeren.media.entity.TKAudioFrame); opaque here.
package com.velmeren.media.entity;

public class TKAudioFrame {
}
