/*
 * Plays one recorded video full screen, with its URL, titles, serial and ids read from the
 * launching intent, and pauses it while the screen is stopped unless replay background play is
 * enabled. PlayBackStateHolder is a shared singleton that tracks whether playback is running or
 * was paused by going to the background. The state listener marks it playing or paused, onStop
 * pauses a playing video and sets the background flag, and onResume resumes only when that flag is
 * set. The controller calls back through VideoNextSetListener, and onDissmissVideo releases the
 * view and closes the screen.
 */
package com.zalnotra.weplayer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.zalnotra.R;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.weplayer.listener.OnVideoViewStateChangeListener;
import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.util.UtilBase;
import com.zalnotra.weplayer.videocontroller.DefinitionController;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;
import com.zalnotra.weplayer.weplayer.PlayerConfig;

import java.util.LinkedHashMap;

public class PlayBackMp4Activity extends AppCompatActivity implements VideoNextSetListener {

    private DefinitionWeVideoView weVideoView;
    private DefinitionController controller;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        UtilBase.init(this);
        setContentView(R.layout.tk_play_back_activity);
        // getStringExtra returns null for any missing extra, and these values are passed on as
        // they are.
        String extras = getIntent().getStringExtra("mp4Url");
        String title = getIntent().getStringExtra("mp4Title");
        String recordtitle = getIntent().getStringExtra("recordtitle");
        String serial = getIntent().getStringExtra("serial");
        String company_id = getIntent().getStringExtra("company_id");
        String user_id = getIntent().getStringExtra("user_id");

        weVideoView = findViewById(R.id.dwv_1);
        controller = new DefinitionController(PlayBackMp4Activity.this);
        weVideoView.setInitId(company_id, user_id);
        weVideoView.setVideoController(controller);
        DefinitionWeVideoView.setIsM3u8(true);
        DefinitionWeVideoView.setIsM3u8Downed(false);
        weVideoView.setPlayerConfig(new PlayerConfig.Builder()
                .enableCache()
                .usingSurfaceView()
                .build());
        controller.setVideoNextSetListener(PlayBackMp4Activity.this);
        controller.setSpeed();
        controller.setTitle(title);
        // LinkedHashMap keeps insertion order, which the controller relies on for its rate labels;
        // with one entry the rate menu shows a single row.
        LinkedHashMap<String, String> videos = new LinkedHashMap<>();
        videos.put("标清", extras);
        weVideoView.setTitle(title);
        weVideoView.startFullScreen();
        weVideoView.setDefinitionVideos(videos);
        weVideoView.setRecordtitleAndSerial(recordtitle, serial);
        weVideoView.setVideoController(controller);
        weVideoView.start(false);
        // 重置后台暂停标志
        PlayBackStateHolder.getInstance().clearBackgroundPauseFlag();

        // 添加状态监听，进入播放态时标记为播放中
        weVideoView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Only state 2 marks playing; every other value, whatever it is, marks paused, so
                // onStop will not pause or flag it.
                if (playState == 2) {
                    PlayBackStateHolder.getInstance().markPlaying();
                    // Started on prepared while the screen is stopped: paused as onStop pauses a playing one.
                    if (!FunctionSetManage.getInstance().isReplayBackgroundPlay() &&
                            !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        weVideoView.pause();
                        PlayBackStateHolder.getInstance().markPausedByBackground();
                    }
                } else {
                    PlayBackStateHolder.getInstance().markPaused();
                }
            }
        });
        findViewById(com.zalnotra.R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        weVideoView.setOnResetListener(new BaseWeVideoView.OnResetListener() {
            @Override
            public void onReset() {
                controller.resetSpeed();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requiring isPlaying means a video the user paused is not flagged, so onResume leaves it
        // paused.
        if (!FunctionSetManage.getInstance().isReplayBackgroundPlay() && weVideoView != null &&
                PlayBackStateHolder.getInstance().isPlaying()) {
            weVideoView.pause();
            PlayBackStateHolder.getInstance().markPausedByBackground();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers onDissmissVideo having already released and cleared the view.
        if (PlayBackStateHolder.getInstance().isPausedByBackground() && weVideoView != null) {
            weVideoView.resume();
            PlayBackStateHolder.getInstance().markPlaying();
            PlayBackStateHolder.getInstance().clearBackgroundPauseFlag();
        }
    }

    @Override
    public void onPlayVideo(String Id) {

    }

    @Override
    public void onDissmissVideo() {
        if (weVideoView != null) {
            // Nulling the field after release keeps onDestroy from releasing the same view a
            // second time.
            weVideoView.release();
            weVideoView = null;
        }
        finish();
    }
    @Override
    public void onReportVideo(long playCount, long beginTime, String duration) {
    }

    @Override
    public void onIntentClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weVideoView != null) {
            weVideoView.release();
            weVideoView = null;
        }
        // Cleared here so a later playback screen does not see a stale background pause and
        // resume.
        PlayBackStateHolder.getInstance().clearBackgroundPauseFlag();
    }
}
