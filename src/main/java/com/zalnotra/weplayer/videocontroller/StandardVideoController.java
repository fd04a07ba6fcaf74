/*
 * Overlay that inflates the control bar into itself and routes taps. A tap on the overlay toggles
 * the bar, and the play button starts or pauses the attached MediaPlayerControl. Back asks the
 * VideoNextSetListener to close, and the top and lower buttons step through the episode list.
 * setMediaPlayer (BaseWeVideoView.setVideoController calls it) must come before play is tapped,
 * and setListVideoData supplies the list and the current index. The video view pushes each play
 * state back through setPlayState, which swaps the play/pause icon.
 */
package com.zalnotra.weplayer.videocontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotra.R;
import com.zalnotra.weplayer.listener.MediaPlayerControl;
import com.zalnotra.weplayer.listener.VideoNextSetListener;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;

import java.util.ArrayList;
import java.util.List;

/** The player's controls: back, title, play/pause, previous/next episode; a tap shows or hides them. */
public class StandardVideoController extends FrameLayout implements View.OnClickListener {
    protected View mControllerView;
    protected ImageView mBackButton, mTopButton, mLowerButton, mPlayButton;
    protected TextView mTitle;
    protected MediaPlayerControl mMediaPlayer;
    protected VideoNextSetListener videoNextSetListener;
    /**
     * The episode list that the previous/next buttons walk; it is never null after
     * setListVideoData.
     */
    protected List<AnthologyBean> mSpeedList = new ArrayList<>();
    /**
     * Index into mSpeedList of the current episode, not a video id; the top and lower buttons move
     * it by one.
     */
    private int mCurrentId;

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // The bar is inflated with attachToRoot false and added as a child, so show and hide can
        // toggle it while the controller itself stays visible and keeps getting taps.
        mControllerView = LayoutInflater.from(getContext()).inflate(R.layout.tk_standard_controller, this, false);
        addView(mControllerView);
        mBackButton = mControllerView.findViewById(R.id.iv_back);
        mTopButton = mControllerView.findViewById(R.id.iv_top);
        mLowerButton = mControllerView.findViewById(R.id.iv_lower);
        mPlayButton = mControllerView.findViewById(R.id.iv_play);
        mTitle = mControllerView.findViewById(R.id.tv_title);
        mBackButton.setOnClickListener(this);
        mTopButton.setOnClickListener(this);
        mLowerButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        // The controller itself is a click target, so a tap anywhere outside the buttons reaches
        // onClick with v == this.
        setOnClickListener(this);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mMediaPlayer = player;
    }

    public void setVideoNextSetListener(VideoNextSetListener listener) {
        videoNextSetListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRate(String rate) {
    }

    public void setListVideoData(ArrayList<AnthologyBean> list, int id) {
        // A null list becomes an empty one, so the bounds check in onClick needs no null test.
        mSpeedList = list == null ? new ArrayList<>() : list;
        mCurrentId = id;
    }

    public void setPlayerState(int playerState) {
    }

    public void setPlayState(int playState) {
        // Shows the pause icon only while playing; every other state, including preparing and
        // error, shows the play icon.
        mPlayButton.setImageResource(playState == BaseWeVideoView.STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == BaseWeVideoView.STATE_PLAYING) {
            setProgress();
        }
    }

    protected int setProgress() {
        // Returns 0 when no player is attached.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public void show() {
        mControllerView.setVisibility(VISIBLE);
    }

    public void hide() {
        mControllerView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            if (mControllerView.getVisibility() == VISIBLE) {
                hide();
            } else {
                show();
            }
        } else if (v == mBackButton) {
            // Back only notifies the listener; with no listener set, the tap does nothing.
            if (videoNextSetListener != null) {
                videoNextSetListener.onDissmissVideo();
            }
        } else if (v == mPlayButton) {
            // Requires an attached player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            } else {
                mMediaPlayer.start();
            }
        } else if ((v == mTopButton || v == mLowerButton) && videoNextSetListener != null) {
            // Top steps back one and lower steps forward one. For example, at index 0 with three
            // entries, top gives -1 and is ignored, while lower gives 1 and plays entry 1.
            int next = mCurrentId + (v == mTopButton ? -1 : 1);
            // An out-of-range step leaves mCurrentId and playback unchanged, so the list does not
            // wrap at either end.
            if (next >= 0 && next < mSpeedList.size()) {
                mCurrentId = next;
                videoNextSetListener.onPlayVideo(mSpeedList.get(next).getVideoId());
            }
        }
    }
}
