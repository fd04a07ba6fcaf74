package com.rennelix.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennelix.ui.holder.VideoItemToMany;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The Tencent pull players of the room's streams, by stream id: the pull URLs (and media
 * options) the room gives, and one player per stream playing its URL into a TXCloudVideoView,
 * with its audio, video and pause state and a one-time snapshot listener.
 */
public class TxVideoViewCatchUtils {
    private static final TxVideoViewCatchUtils mInstance = new TxVideoViewCatchUtils();
    final Map<String, String> urls = new HashMap<>();
    final Map<String, JSONObject> options = new HashMap<>();
    final Map<String, TxPlayer> players = new HashMap<>();
    final Map<String, OnSnapshotListener> snapshots = new HashMap<>();

    public interface OnSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    /** One stream's player. */
    public class TxPlayer {
        final String id;
        TXCloudVideoView view;
        boolean video, audio, paused;

        TxPlayer(String id) {
            this.id = id;
        }

        /** The frame on screen goes to the stream's snapshot listener, once. */
        public void snapshot() {
            OnSnapshotListener listener = snapshots.remove(id);
            if (listener != null && view != null) listener.onSnapshot(view.getVideoView().getBitmap());
        }
    }

    public static TxVideoViewCatchUtils getmInstance() {
        return mInstance;
    }

    public void setRoomTxVideoUrl(String id, String url) {
        urls.put(id, url);
    }

    public void setMediaOptions(String id, JSONObject option) {
        options.put(id, option);
    }

    public Map<String, String> getUrlArrayList() {
        return urls;
    }

    public Map<String, JSONObject> getMediaOptions() {
        return options;
    }

    public Map<String, TxPlayer> getRendererArrayList() {
        return players;
    }

    public TxPlayer getRenderer(Context context, String id) {
        TxPlayer player = players.get(id);
        if (player == null) players.put(id, player = new TxPlayer(id));
        return player;
    }

    public void setSnapshotComplete(String id, OnSnapshotListener listener) {
        snapshots.put(id, listener);
    }

    private void play(Context context, TXCloudVideoView view, String id) {
        TxPlayer player = getRenderer(context, id);
        player.view = view;
        player.video = player.audio = true;
        player.paused = false;
    }

    /** Plays the stream into the tile's Tencent view, made (behind the tile's other views) when it has none. */
    public void onPlayVideo(Context context, VideoItemToMany item, String id) {
        if (item.txsf_video == null) {
            item.txsf_video = new TXCloudVideoView(context);
            item.rel_group.addView(item.txsf_video, 0);
        }
        play(context, item.txsf_video, id);
    }

    public void playMedia(Context context, TXCloudVideoView view, String id) {
        play(context, view, id);
    }

    public void playScreen(Context context, TXCloudVideoView view, String id) {
        play(context, view, id);
    }

    public void onCloseVideo(String id) {
        TxPlayer player = players.remove(id);
        if (player != null) player.video = player.audio = false;
    }

    private void state(String id, Boolean video, Boolean audio, boolean paused) {
        TxPlayer player = players.get(id);
        if (player == null) return;
        if (video != null) player.video = video;
        if (audio != null) player.audio = audio;
        player.paused = paused;
    }

    public void onPlayAudio(String id) {
        state(id, null, true, false);
    }

    public void onCloseAudio(String id) {
        state(id, null, false, false);
    }

    public void onPause(String id) {
        state(id, null, null, true);
    }

    public void onResumeLive(String id) {
        state(id, null, null, false);
    }

    public void onPauseVideo(String id) {
        state(id, false, null, false);
    }

    public void onResumeLiveVideo(String id) {
        state(id, true, null, false);
    }

    public void onCloseAllVideo() {
        players.clear();
    }

    /** Leaving the room: no players, no URLs. */
    public void onRelease() {
        players.clear();
        urls.clear();
        options.clear();
        snapshots.clear();
    }
}
