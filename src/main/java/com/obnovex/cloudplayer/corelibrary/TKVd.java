/*
 * Abstract player view that inflates a subclass layout, owns one TKMediaInterface at a time and
 * moves through the STATE_ constants as taps and player events come in. startVideo tears down any
 * earlier media, builds a new video view and player, and enters preparing. onPrepared applies the
 * speed and any pending seek and enters playing, which starts a progress task that posts itself
 * again every 300 ms while playing. A static field remembers the last player started, so starting
 * another player resets it, and the static back, pause and release helpers act on it.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.weiget.MySeekBar;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The player view: state, screen mode and a progress timer over a TKMediaInterface. */
public abstract class TKVd extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static final int STATE_IDLE = -1, STATE_NORMAL = 0, STATE_PREPARING = 1, STATE_PREPARED = 4,
            STATE_PLAYING = 5, STATE_PAUSE = 6, STATE_AUTO_COMPLETE = 7, STATE_ERROR = 8;
    public static final int SCREEN_NORMAL = 0, SCREEN_FULLSCREEN = 1;
    /**
     * Milliseconds between progress updates while playing.
     */
    private static final int PROGRESS_INTERVAL = 300;
    /** The player that played last. */
    private static TKVd current;

    /**
     * Stays STATE_IDLE until setUp moves the player to STATE_NORMAL.
     */
    public int state = STATE_IDLE;
    /**
     * Holds -1 until setUp; only SCREEN_FULLSCREEN is ever tested for, so -1 behaves like normal
     * screen.
     */
    public int screen = -1;
    public TKDataSource jzDataSource;
    public TKMediaInterface mediaInterface;
    public ViewGroup textureViewContainer;
    public TXCloudVideoView textureView;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public MySeekBar progressBar;
    public SeekBar seekbar;
    public TextView curTime;
    public TextView totalTimeTextView;
    public boolean isUserClick;
    public boolean mLockCurScreen;
    public boolean isSeekable = true;
    /** When both are set, the view's height follows its width at this ratio (normal screen only). */
    public int widthRatio;
    public int heightRatio;
    /** seconds; applied once the media is prepared */
    protected long seekToInAdvance = -1;
    protected float speed = 1f;

    /**
     * Posts itself again only while state is STATE_PLAYING, so any other state ends the loop at
     * its next run even without a cancel.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                // The percent is worked out in long before the cast: position 30000 of duration
                // 120000 gives 25. A zero duration, before the player knows it, gives 0 instead of
                // a division by zero.
                onProgress(duration == 0 ? 0 : (int) (position * 100 / duration), position, duration);
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public TKVd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view first so the lookups below can find its ids; an id
        // missing from the layout yields null, and the listener calls below then throw.
        View.inflate(context, getLayoutId(), this);
        textureViewContainer = findViewById(R.id.surface_container);
        startButton = findViewById(R.id.start);
        fullscreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.bottom_seek_progress);
        // seekbar and progressBar are the same widget, so the SeekBar listener and the tick calls
        // act on one view.
        seekbar = progressBar;
        curTime = findViewById(R.id.current);
        totalTimeTextView = findViewById(R.id.total);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    public abstract int getLayoutId();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With width 1080 and ratio 16:9 the height is set exactly to 607 (integer division);
        // fullscreen skips the ratio so match_parent can fill the window.
        if (screen != SCREEN_FULLSCREEN && widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * heightRatio / widthRatio, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the source and screen mode and shows the idle controls; nothing loads until
     * startVideo.
     */
    public void setUp(TKDataSource dataSource, int screen) {
        jzDataSource = dataSource;
        this.screen = screen;
        onStateNormal();
    }

    public void startVideo() {
        // A different earlier player is reset, releasing its media, so that only one plays at a
        // time.
        if (current != null && current != this) {
            current.reset();
        }
        current = this;
        // This also clears an earlier run of this same view, so replaying or changing clarity
        // never leaves two players or two video views.
        releaseMedia();
        textureView = new TXCloudVideoView(getContext());
        textureViewContainer.addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mediaInterface = new TKMediaInterface(this, textureView);
        onStatePreparing();
        // jzDataSource must already have been set through setUp, or this line throws
        // NullPointerException.
        mediaInterface.prepare(jzDataSource.getCurrentUrl());
    }

    private void releaseMedia() {
        // The timer stops first so progressTask does not query a player that is being released.
        removeCallbacks(progressTask);
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
        if (textureView != null) {
            textureViewContainer.removeView(textureView);
            textureView = null;
        }
    }

    public void onPrepared() {
        state = STATE_PREPARED;
        mediaInterface.setSpeed(speed);
        // seekToInAdvance is in seconds, hence the multiplication by 1000 for the ms call. A value
        // of 0 or below means no pending seek. It is cleared after use, so a later prepare starts
        // from the beginning.
        if (seekToInAdvance > 0) {
            mediaInterface.seekTo(seekToInAdvance * 1000);
            seekToInAdvance = -1;
        }
        totalTimeTextView.setText(TKUtils.stringForTime(getDuration()));
        onStatePlaying();
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
        controlTimer(true);
        updateStartImage();
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
        updateStartImage();
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
        // controlTimer(false) posts progressTask to run at once, and the task then keeps itself
        // going.
        controlTimer(false);
        updateStartImage();
    }

    public void onStatePause() {
        state = STATE_PAUSE;
        controlTimer(true);
        updateStartImage();
    }

    public void onError(int code) {
        state = STATE_ERROR;
        controlTimer(true);
        updateStartImage();
    }

    public void onCompletion() {
        // The bar is forced to 100% and both labels to the full duration, because the last timer
        // tick can land short of the end.
        long duration = getDuration();
        onProgress(100, duration, duration);
        state = STATE_AUTO_COMPLETE;
        controlTimer(true);
        updateStartImage();
    }

    /** cancle: stop the progress timer, else start it. */
    public void controlTimer(boolean cancle) {
        // Removing the task first means a start never leaves two copies posted, which would double
        // the update rate.
        removeCallbacks(progressTask);
        if (!cancle) {
            post(progressTask);
        }
    }

    /** progress in percent, position and duration in ms. */
    public void onProgress(int progress, long position, long duration) {
        progressBar.setProgress(progress);
        curTime.setText(TKUtils.stringForTime(position));
        totalTimeTextView.setText(TKUtils.stringForTime(duration));
    }

    protected void updateStartImage() {
        // The pause icon shows only in STATE_PLAYING; every other state, including preparing and
        // error, shows play.
        startButton.setImageResource(state == STATE_PLAYING ? R.drawable.tk_icon_pause : R.drawable.tk_icon_play);
    }

    /** ms */
    public long getDuration() {
        // Returns 0 while no player exists.
        return mediaInterface == null ? 0 : mediaInterface.getDuration();
    }

    /** ms */
    public long getCurrentPositionWhenPlaying() {
        return mediaInterface == null ? 0 : mediaInterface.getCurrentPosition();
    }

    public void clickStart() {
        // Without a playable address a tap does nothing, whatever the state.
        if (jzDataSource == null || jzDataSource.getCurrentUrl() == null) {
            return;
        }
        // These states need a fresh player and prepare again; a tap during STATE_PREPARING or
        // STATE_PREPARED is ignored.
        if (state == STATE_IDLE || state == STATE_NORMAL || state == STATE_ERROR || state == STATE_AUTO_COMPLETE) {
            startVideo();
        } else if (state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        } else if (state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        }
    }

    public void reset() {
        // Unlike onStateNormal, this leaves the state at STATE_IDLE, which clickStart still treats
        // as ready to start.
        releaseMedia();
        state = STATE_IDLE;
        updateStartImage();
    }

    /** Leaves fullscreen if the current player is in it; true when the back key was used so. */
    public static boolean backPress() {
        if (current != null && current.screen == SCREEN_FULLSCREEN) {
            current.gotoNormalScreen();
            return true;
        }
        return false;
    }

    public static void goOnPlayOnPause() {
        // The pause goes through clickStart so the state change and the subclass hooks run just as
        // they do for a tap; a player that is not playing is left alone.
        if (current != null && current.state == STATE_PLAYING) {
            current.clickStart();
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            // Clearing the field means the next startVideo has nothing to reset.
            current.reset();
            current = null;
        }
    }

    /** The player's size in its layout, put back when it leaves fullscreen. */
    private int normalWidth, normalHeight;
    /** A tablet never turns, so its player's box never becomes the window: there the player goes over the window's
     *  content in fullscreen, and back to this place in its layout after. */
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public void gotoFullscreen() {
        // The view is moved only on a tablet with an Activity context, and only when not already
        // fullscreen. The parent, index and params are saved so gotoNormalScreen can put it back
        // exactly.
        if (screen != SCREEN_FULLSCREEN && ScreenTools.getInstance().isPad(getContext()) && getContext() instanceof Activity) {
            normalParent = (ViewGroup) getParent();
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
            ((ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content)).addView(this, new FrameLayout.LayoutParams(normalParams));
            post(progressTask); // the move detached the view, which stopped the progress timer
        }
        // the parent's own kind of layout params, resized (a plain ViewGroup.LayoutParams breaks the parent's measure)
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The size is saved only on entry, so a second call while fullscreen does not overwrite
        // the normal size with MATCH_PARENT.
        if (screen != SCREEN_FULLSCREEN) {
            normalWidth = lp.width;
            normalHeight = lp.height;
        }
        screen = SCREEN_FULLSCREEN;
        fullscreenButton.setImageResource(R.drawable.jz_shrink);
        // Changing the current params keeps the parent's own LayoutParams subclass, and
        // setLayoutParams triggers the new layout.
        lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
        if (getContext() instanceof Activity) {
            TKUtils.hideStatusBar((Activity) getContext());
            // Sensor landscape lets the user turn between the two landscape sides.
            TKUtils.setRequestedOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void gotoNormalScreen() {
        // When already normal, the restore is skipped and only the icon, status bar and
        // orientation are reset.
        if (screen == SCREEN_FULLSCREEN) {
            // Set only when gotoFullscreen moved the view. It is cleared afterwards, so a later
            // exit does not move the view again.
            if (normalParent != null) {
                ((ViewGroup) getParent()).removeView(this);
                // The view returns at its saved index with its first params, so its siblings keep
                // their order.
                normalParent.addView(this, normalIndex, normalParams);
                normalParent = null;
                // onDetachedFromWindow removed the progress task during the move, so it is posted
                // again; the task stops at once unless playing.
                post(progressTask);
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Restores the width and height saved on entry, including MATCH_PARENT or WRAP_CONTENT
            // values.
            lp.width = normalWidth;
            lp.height = normalHeight;
            setLayoutParams(lp);
        }
        screen = SCREEN_NORMAL;
        fullscreenButton.setImageResource(R.drawable.jz_enlarge);
        if (getContext() instanceof Activity) {
            TKUtils.showStatusBar((Activity) getContext());
            // a tablet's player screens are held landscape (ScreenTools.setLandscape); only a phone goes back upright
            TKUtils.setRequestedOrientation((Activity) getContext(), ScreenTools.getInstance().isPad(getContext())
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            clickStart();
        } else if (v == fullscreenButton) {
            isUserClick = true;
            if (screen == SCREEN_FULLSCREEN) {
                gotoNormalScreen();
            } else {
                gotoFullscreen();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only the time label follows the drag; the player seeks when the finger lifts.
            // Progress 40 of a 200000 ms video shows 80000 ms, that is 01:20.
            curTime.setText(TKUtils.stringForTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The timer stops so its updates do not move the thumb under the finger.
        removeCallbacks(progressTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek happens only with a live player that is playing or paused; in other states the
        // drag changes just the bar.
        if (mediaInterface != null && (state == STATE_PLAYING || state == STATE_PAUSE)) {
            // Percent back to milliseconds: 25 of 120000 gives 30000.
            mediaInterface.seekTo(seekBar.getProgress() * getDuration() / 100);
        }
        // Updates resume only when playing; a paused player leaves the timer off.
        if (state == STATE_PLAYING) {
            controlTimer(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view must stop posting the task. Moving the view between parents also passes
        // through here, which is why each move posts the task again.
        removeCallbacks(progressTask);
    }
}
