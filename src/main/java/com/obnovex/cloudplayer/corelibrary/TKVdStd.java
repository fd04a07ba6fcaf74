package com.obnovex.cloudplayer.corelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.fragment.ClarityDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.SpeedDialogFragment;

/** The standard player: a VideoData with its clarities, speed and clarity choice, and the VideoListener events. */
public class TKVdStd extends TKVd {
    public FragmentActivity holder;
    public VideoInfoEntity.VideoData videoData;
    public PlayerConfigEntity.PlayerConfig playerConfig;
    public boolean prohibitSpeed;
    public boolean isDefaultLand;
    public SpeedDialogFragment speedDialog;
    public ClarityDialogFragment clarituDialog;
    protected VideoListener videoListener;
    protected TextView speedTextView;
    protected TextView clarityTextView;
    protected View topContainer;
    protected View bottomContainer;

    public TKVdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        topContainer = findViewById(R.id.layout_top);
        bottomContainer = findViewById(R.id.layout_bottom);
        speedTextView = findViewById(R.id.speed);
        clarityTextView = findViewById(R.id.clarity);
        speedTextView.setOnClickListener(this);
        clarityTextView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tk_layout_std;
    }

    public void setPlayerConfig(PlayerConfigEntity.PlayerConfig config) {
        playerConfig = config;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /** Plays the cached copy when there is one, else the clarities of videoList. */
    public void setUp(VideoInfoEntity.VideoData data, boolean normalScreen, boolean autoPlay) {
        videoData = data;
        TKDataSource source = new TKDataSource();
        source.title = data.getVideoTitle() == null ? "" : data.getVideoTitle();
        if (data.isCatch() && data.getCathchAddress() != null) {
            source.urlsMap.put("local", data.getCathchAddress());
        } else if (data.getVideoList() != null) {
            for (int i = 0; i < data.getVideoList().size(); i++) {
                source.urlsMap.put(data.getVideoList().get(i).getHeight() + "_fgf_" + i, data.getVideoList().get(i).getPlayUrl());
            }
        }
        setUp(source, normalScreen ? SCREEN_NORMAL : screen);
        ((TextView) findViewById(R.id.title)).setText(source.title);
        seekToInAdvance = data.getHistoryPosition() > 0 ? data.getHistoryPosition() : -1;
        if (autoPlay && source.getCurrentUrl() != null) {
            startVideo();
        }
    }

    /** Seeks to the given second (at once when playing, else once prepared). */
    public void setVideoProcess(long seconds) {
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            mediaInterface.seekTo(seconds * 1000);
        } else {
            seekToInAdvance = seconds;
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        speedTextView.setText(speed == 1f ? getContext().getString(R.string.video_speed) : speed + "X");
        if (mediaInterface != null) {
            mediaInterface.setSpeed(speed);
        }
    }

    public void changeClarity(int index) {
        long position = getCurrentPositionWhenPlaying();
        jzDataSource.currentUrlIndex = index;
        seekToInAdvance = position / 1000;
        startVideo();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (videoListener != null) {
            videoListener.VideoPause(videoData);
        }
    }

    public void onVideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime) {
        if (videoListener != null) {
            videoListener.VideoProcessUpload(videoBean, endTime);
        }
    }

    protected void onDragProgressPrompt() {
    }

    protected void onSpeedPrompt() {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (!isSeekable) {
            onDragProgressPrompt();
        }
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back && videoListener != null) {
            videoListener.VideoBackClick();
        } else if (id == R.id.speed) {
            if (prohibitSpeed) {
                onSpeedPrompt();
                return;
            }
            speedDialog = SpeedDialogFragment.newInstance();
            speedDialog.setSpeedChangeListener(this::setSpeed);
            speedDialog.show(holder.getSupportFragmentManager(), "speed");
        } else if (id == R.id.clarity && jzDataSource != null) {
            clarituDialog = ClarityDialogFragment.newInstance();
            clarituDialog.setClarityChangeListener(this::changeClarity);
            clarituDialog.show(holder.getSupportFragmentManager(), "clarity");
            holder.getSupportFragmentManager().executePendingTransactions();
            clarituDialog.setClarityData(jzDataSource);
        }
    }

    public void hideAllWidgetDirect() {
        topContainer.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    public void showAllWidget() {
        topContainer.setVisibility(View.VISIBLE);
        bottomContainer.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    /** This view draws no barrage, subtitle, logo, ad or marquee layer, so there is nothing to hide or show. */
    public void hideDanmmu() {
    }

    public void showDanmmu() {
    }

    public void hideSubtitle() {
    }

    public void showSubtitle() {
    }

    public void hideLogo() {
    }

    public void showLogoUi() {
    }

    public void hideAdUI() {
    }

    public void showAdUI() {
    }

    public void hideMarqee() {
    }

    public void showMarqee() {
    }

    public interface VideoListener {
        void videoListClick(boolean flag);

        void VideoPause(VideoInfoEntity.VideoData videoBean);

        void VideoReSet(VideoInfoEntity.VideoData videoBean);

        void VideoBackClick();

        void NextVideoClick();

        void VideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime);

        void VideoDanmuSwtichClick(VideoInfoEntity.VideoData videoBean);

        void VideoDanmuSettingClick(VideoInfoEntity.VideoData videoBean, boolean isSetting);

        void VideoDanmuSendClick(VideoInfoEntity.VideoData videoBean);

        void closeView();

        void saveScreenShots();

        void pipClick();

        void dlnaClick();

        void dlnaPlay(int url);

        void dlnaStop();

        void changeDlnaPaly(int positon);

        void dlnaSeekCast(SeekBar seekBar);

        default void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        }
    }
}
