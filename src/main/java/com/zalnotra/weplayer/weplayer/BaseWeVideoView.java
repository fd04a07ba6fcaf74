/*
 * Drives one android.media.MediaPlayer at a time and keeps a single play-state code,
 * mCurrentPlayState, which decides what each control call may do. start(boolean) builds a fresh
 * player, hooks its prepared, completion and error callbacks, binds it to an optional SurfaceView
 * and prepares the URL asynchronously. The prepared callback seeks to any pending position and
 * then starts playback. Every state change goes through setPlayState, which updates the controller
 * first and then each listener. setUrl must come before start, and so must setPlayerConfig when a
 * surface is wanted.
 */
package com.zalnotra.weplayer.weplayer;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalnotra.weplayer.listener.MediaPlayerControl;
import com.zalnotra.weplayer.listener.OnVideoViewStateChangeListener;
import com.zalnotra.weplayer.videocontroller.StandardVideoController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** A video view over android.media.MediaPlayer with a controller on top. */
public class BaseWeVideoView extends FrameLayout implements MediaPlayerControl {
    /**
     * Play states set through setPlayState: IDLE after release, PREPARING while loading, PLAYING
     * once prepared or resumed, then PAUSED, COMPLETED at the end and ERROR on failure.
     */
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PLAYING = 2,
            STATE_PAUSED = 3, STATE_COMPLETED = 4;
    /**
     * Screen modes sent through setPlayerState; they are kept apart from the play states.
     */
    public static final int PLAYER_NORMAL = 10, PLAYER_FULL_SCREEN = 11;

    protected MediaPlayer mMediaPlayer;
    protected String mUrl;
    protected String mTitle;
    protected StandardVideoController mVideoController;
    /**
     * The default config has both flags false, so no SurfaceView is made unless usingSurfaceView
     * is set before start.
     */
    protected PlayerConfig mPlayerConfig = new PlayerConfig.Builder().build();
    protected int mCurrentPlayState = STATE_IDLE;
    /**
     * Milliseconds to seek to once the player is prepared. 0 means no seek, and the value is reset
     * to 0 after use.
     */
    protected int mSeekOnPrepared;
    private final List<OnVideoViewStateChangeListener> listeners = new ArrayList<>();
    private OnResetListener onResetListener;
    private SurfaceView surfaceView;

    public BaseWeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(StandardVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        // Hands the controller this view as its MediaPlayerControl, so the play button calls back
        // into start and pause here.
        controller.setMediaPlayer(this);
        // Appended after the surface, which start inserts at index 0, so the controller draws
        // above the video.
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig config) {
        mPlayerConfig = config;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void startFullScreen() {
        ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Opens mUrl and plays it when prepared; with reset the current player is released first. */
    public void start(boolean reset) {
        if (reset) {
            // With reset, release moves the state to IDLE and the reset listener runs, all before
            // the new player is built.
            release();
            if (onResetListener != null) {
                onResetListener.onReset();
            }
        }
        // Without reset, any existing player is released here with no state change, so only one
        // MediaPlayer stays open.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        // Applies the pending seek (set by DefinitionWeVideoView.switchDefinition) before
        // starting, then clears it so a later start does not jump again.
        mMediaPlayer.setOnPreparedListener(mp -> {
            if (mSeekOnPrepared > 0) {
                mp.seekTo(mSeekOnPrepared);
                mSeekOnPrepared = 0;
            }
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        mMediaPlayer.setOnCompletionListener(mp -> setPlayState(STATE_COMPLETED));
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        // The SurfaceView is created once and kept across restarts; inserting it at index 0 keeps
        // the controller on top.
        if (mPlayerConfig.usingSurfaceView && surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The surface becomes ready asynchronously, so whichever player is current at
                    // that moment is bound then; after release there is no player and the bind is
                    // skipped.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setDisplay(holder);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }
            });
        } else if (surfaceView != null && surfaceView.getHolder().getSurface().isValid()) {
            mMediaPlayer.setDisplay(surfaceView.getHolder());
        }
        try {
            mMediaPlayer.setDataSource(mUrl);
            // prepareAsync returns at once. PLAYING follows from the prepared callback, or ERROR
            // from the error listener.
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            setPlayState(STATE_ERROR);
        }
    }

    @Override
    public void start() {
        // Resumes a paused or completed player in place; after COMPLETED, MediaPlayer plays again
        // from the beginning.
        if (mMediaPlayer != null && (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_COMPLETED)) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (mCurrentPlayState != STATE_PREPARING && mCurrentPlayState != STATE_PLAYING) {
            start(false);
        }
    }

    @Override
    public void pause() {
        // isPlaying follows the tracked state, so pause is skipped while the player is still
        // preparing.
        if (isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        // Only leaves PAUSED; unlike start(), it never reopens the URL or replays a completed
        // video.
        if (mMediaPlayer != null && mCurrentPlayState == STATE_PAUSED) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The state becomes IDLE only when a player existed, so a second release notifies no
            // one.
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reflects the tracked state rather than asking MediaPlayer.
        return mMediaPlayer != null && mCurrentPlayState == STATE_PLAYING;
    }

    @Override
    public void setSpeed(float speed) {
        // Speed applies only to a prepared player that is playing or paused. Calls in other states
        // are dropped and not remembered for the next start. PlaybackParams needs API level 23 or
        // later.
        if (mMediaPlayer != null && (mCurrentPlayState == STATE_PLAYING || mCurrentPlayState == STATE_PAUSED)) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public int getCurrentPosition() {
        // Position in milliseconds while playing or paused; in every other state, including
        // COMPLETED, it is 0.
        return isPlaying() || mCurrentPlayState == STATE_PAUSED ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener l) {
        // Listeners are kept in registration order, and one added twice is called twice.
        listeners.add(l);
    }

    public void setOnResetListener(OnResetListener l) {
        onResetListener = l;
    }

    protected void setPlayState(int state) {
        // The state is stored before anyone is told, so a listener calling isPlaying or
        // getCurrentPosition already sees the new state.
        mCurrentPlayState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
        for (OnVideoViewStateChangeListener l : listeners) {
            l.onPlayStateChanged(state);
        }
    }

    protected void setPlayerState(int state) {
        if (mVideoController != null) {
            mVideoController.setPlayerState(state);
        }
        for (OnVideoViewStateChangeListener l : listeners) {
            l.onPlayerStateChanged(state);
        }
    }

    public interface OnResetListener {
        void onReset();
    }
}
