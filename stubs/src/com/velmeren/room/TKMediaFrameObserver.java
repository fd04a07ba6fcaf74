// Stand-in for the live-room SDK's media-frame observer (com.velmeren.room.TKMediaFrameObserver).
package com.velmeren.room;

import com.velmeren.media.entity.TKAudioFrame;

import org.tkwebrtc.VideoFrame;

public interface TKMediaFrameObserver {
    boolean onCaptureVideoFrame(VideoFrame videoFrame, String peerId);
    boolean onCaptureAudioFrame(TKAudioFrame tkAudioFrame, String peerId, int channel);
    boolean onRenderVideoFrame(VideoFrame videoFrame, String peerId, int angle);
    boolean onRenderVideoFrame(VideoFrame videoFrame, String peerId, int angle, String mode);
    boolean onRenderAudioFrame(TKAudioFrame tkAudioFrame, String peerId, int channel);
}
