// Stand-in for Tencent LiteAV's com.tencent.rtmp.TXVodPlayer: no decoding; it reads the clip length from the
// media's MP4 header (mvhd), reports prepared, then progress every 500 ms on the main looper as time passes
// (times the rate), and the end; seek, pause/resume and rate act on that clock. Unreadable media: PLAY_ERR_NET_DISCONNECT.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

public class TXVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private long durationMs;
    private long baseMs;
    private long since;
    private float rate = 1f;
    private boolean playing;
    private int session;

    public TXVodPlayer(Context context) {
    }

    /**
     * Empty body: the view is neither kept nor drawn into. Tencent's player renders the decoded
     * video into this view, but nothing is ever drawn in this stub.
     */
    public void setPlayerView(TXCloudVideoView view) {
    }

    /**
     * Only onPlayEvent is ever called here. Tencent's player also sends network statistics through
     * onNetStatus, which this stub never calls.
     */
    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public int startVodPlay(String url) {
        stopPlay(true);
        final int s = ++session;
        new Thread(() -> {
            long d = readDurationMs(url);
            main.post(() -> {
                if (s != session) return;
                if (d <= 0) {
                    event(TXLiveConstants.PLAY_ERR_NET_DISCONNECT);
                    return;
                }
                durationMs = d;
                event(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED);
                resume();
                event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN);
            });
        }).start();
        return 0;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (position() >= durationMs) {
                baseMs = durationMs;
                playing = false;
                event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
                event(TXLiveConstants.PLAY_EVT_PLAY_END);
                return;
            }
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS);
            main.postDelayed(this, 500);
        }
    };

    private long position() {
        return Math.min(durationMs, playing ? baseMs + (long) ((SystemClock.uptimeMillis() - since) * rate) : baseMs);
    }

    private void event(int code) {
        Bundle b = new Bundle();
        b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) position());
        b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) durationMs);
        if (listener != null) listener.onPlayEvent(this, code, b);
    }

    public void pause() {
        baseMs = position();
        playing = false;
        main.removeCallbacks(tick);
    }

    public void resume() {
        if (playing || durationMs <= 0) return;
        since = SystemClock.uptimeMillis();
        playing = true;
        main.post(tick);
    }

    public void seek(float seconds) {
        baseMs = Math.max(0, Math.min(durationMs, (long) (seconds * 1000)));
        since = SystemClock.uptimeMillis();
    }

    public void setRate(float rate) {
        baseMs = position();
        since = SystemClock.uptimeMillis();
        this.rate = rate;
    }

    public float getCurrentPlaybackTime() {
        return position() / 1000f;
    }

    public float getDuration() {
        return durationMs / 1000f;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * clearLastFrame is ignored because nothing is drawn. In Tencent's player it decides whether
     * the last frame stays on screen.
     */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        pause();
        baseMs = 0;
        durationMs = 0;
        return 0;
    }

    /** Finds the "mvhd" box (version 0 or 1) and returns duration / timescale in ms, or -1. */
    static long readDurationMs(String url) {
        try (InputStream in = url.contains("://") && !url.startsWith("file:") ? new URL(com.velmeren.networkshcool.baselibrary.api.BackendHost.rewrite(url)).openStream()
                : new FileInputStream(url.replaceFirst("^file://", ""))) {
            DataInputStream d = new DataInputStream(in);
            int w = 0;
            for (long n = 0; n < (64L << 20); n++) {
                w = (w << 8) | d.readUnsignedByte();
                if (w == 0x6d766864) {
                    int version = d.readUnsignedByte();
                    d.skipBytes(3 + (version == 1 ? 16 : 8));
                    long scale = d.readInt() & 0xffffffffL;
                    long dur = version == 1 ? d.readLong() : d.readInt() & 0xffffffffL;
                    return scale > 0 ? dur * 1000 / scale : -1;
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }
}
