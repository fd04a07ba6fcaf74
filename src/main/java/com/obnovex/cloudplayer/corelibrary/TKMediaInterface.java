/*
 * Wraps a Tencent VOD player for one TKVd and renders into the view it is given. Callers work in
 * milliseconds, while the player's seek, position and duration work in seconds, so each call
 * converts between the two. The player's prepared, end and error events are passed on to the
 * TKVd's onPrepared, onCompletion and onError.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.os.Bundle;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The Tencent VOD player behind a TKVd, in milliseconds. */
public class TKMediaInterface implements ITXVodPlayListener {
    private final TKVd tkVd;
    private final TXVodPlayer player;

    public TKMediaInterface(TKVd tkVd, TXCloudVideoView view) {
        this.tkVd = tkVd;
        player = new TXVodPlayer(tkVd.getContext());
        player.setPlayerView(view);
        player.setVodListener(this);
    }

    public void prepare(String url) {
        player.startVodPlay(url);
    }

    public void start() {
        player.resume();
    }

    public void pause() {
        player.pause();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void seekTo(long ms) {
        // The division is done in float, so 1500 ms seeks to 1.5 s instead of being cut to 1 s.
        player.seek(ms / 1000f);
    }

    public long getCurrentPosition() {
        // Float seconds times 1000, then truncated: 12.3456 s gives 12345 ms.
        return (long) (player.getCurrentPlaybackTime() * 1000);
    }

    public long getDuration() {
        return (long) (player.getDuration() * 1000);
    }

    public void setSpeed(float speed) {
        player.setRate(speed);
    }

    public void release() {
        player.stopPlay(true);
    }

    @Override
    public void onPlayEvent(TXVodPlayer p, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            tkVd.onPrepared();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            tkVd.onCompletion();
        } else if (event < 0) {
            tkVd.onError(event);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer p, Bundle status) {
    }
}
