package com.zalnotra.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennelix.room.TkLiveOperation;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zalnotra.R;

import java.util.Locale;

/**
 * What users off stage see in a large class: the class's RTMP stream (pulled by the player; here
 * the video view with its state), the class clock, and the chat beside it.
 */
public class LargeClassLiveView extends RelativeLayout {
    public enum LiveState {pause, resume, stop, release}

    private final TXCloudVideoView videoView;
    private final TextView tvStatus, tvTime;
    private final RelativeLayout chatContainer;
    private boolean classBegin;

    public LargeClassLiveView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tk_large_class_live_view, this, true);
        videoView = findViewById(R.id.live_video);
        tvStatus = findViewById(R.id.tv_live_status);
        tvTime = findViewById(R.id.tv_live_time);
        chatContainer = findViewById(R.id.fl_live_chat);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setActivity(Activity activity, int roomLayout, int statusBarHeight, boolean haiping) {
        if (haiping) {
            setPadding(statusBarHeight, 0, 0, 0);
        }
    }

    public void onRoomJoin() {
        onStatus(classBegin);
    }

    /** The chat sits beside the stream while the user is off stage (in a RelativeLayout, as in the classroom: it keeps its layout rules for the way back). */
    public void setImView(RelativeLayout chatView) {
        if (chatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) chatView.getParent()).removeView(chatView);
        }
        chatContainer.addView(chatView);
    }

    /** On stage the chat goes back to the classroom's layout. */
    public void setUpStageChatQaView(RelativeLayout layout, RelativeLayout chatView) {
        if (chatView.getParent() instanceof ViewGroup) {
            ((ViewGroup) chatView.getParent()).removeView(chatView);
        }
        layout.addView(chatView);
    }

    public void onPlayLive(String rtmp, boolean fromClassBegin) {
        onStatus(true);
    }

    public void openMyVideo(boolean open) {
        videoView.setVisibility(open ? GONE : VISIBLE);
    }

    public void showPause(boolean pause) {
        tvStatus.setVisibility(pause ? VISIBLE : GONE);
        tvStatus.setText(R.string.tk_live_paused);
    }

    public void updateTime() {
        long s = Math.max(0, TkLiveOperation.serviceTime - TkLiveOperation.classStartTime);
        tvTime.setText(String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60));
    }

    public void onPauseLive() {
    }

    public void onResumeLive() {
    }

    public void stopPlay() {
    }

    public void onRelease() {
        stopPlay();
    }

    public void setOnClickClassBegin(boolean begin) {
        classBegin = begin;
    }

    public void onClassOver(boolean over) {
        if (over) {
            stopPlay();
            tvStatus.setVisibility(VISIBLE);
            tvStatus.setText(R.string.tk_live_class_over);
        }
    }

    public void isVideoLoading(boolean loading) {
        videoView.setVisibility(loading ? INVISIBLE : VISIBLE);
    }

    public void onLiveViewState(boolean live) {
        videoView.setVisibility(live ? VISIBLE : INVISIBLE);
    }

    /** true: the class is on; false: waiting for it. */
    public void onStatus(boolean begin) {
        tvStatus.setVisibility(begin ? GONE : VISIBLE);
        tvStatus.setText(R.string.tk_live_waiting);
    }
}
