/*
 * Extends the TKVdStd player so a VideoListener can follow playback alongside a list of timed
 * slides. On each progress tick it works out which slide has started by the current second and
 * reports it only when that changes. It also passes seek releases, pauses, progress uploads and
 * clicks on its extra buttons to the same listener, each after the base class has run its own
 * handling. Until a listener is set, none of this reporting happens.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;

import java.util.List;

/** The player with synced slides: reports the slide of the current second and the slide-list and float buttons. */
public class TKVdStdCourseware extends TKVdStd {
    public View backButton;
    public View slideButton;
    /** The container the player is moved into for fullscreen; this player stays in its layout, so it stays null. */
    public ViewGroup vg;
    private com.obnovex.cloudplayer.corelibrary.listener.VideoListener coursewareListener;
    private List<CourseWareEntity> courseWare;
    /**
     * Index of the slide last sent to the listener, or -1 before any; onProgress compares against
     * it so one slide is not reported on every tick.
     */
    private int shownIndex = -1;

    public TKVdStdCourseware(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = findViewById(R.id.back);
        slideButton = findViewById(R.id.slide);
        // The slide and show_float buttons start visible and send clicks to this view's onClick,
        // which turns them into listener calls.
        slideButton.setVisibility(View.VISIBLE);
        findViewById(R.id.show_float).setVisibility(View.VISIBLE);
        slideButton.setOnClickListener(this);
        findViewById(R.id.show_float).setOnClickListener(this);
    }

    public void setVideoListener(com.obnovex.cloudplayer.corelibrary.listener.VideoListener listener) {
        coursewareListener = listener;
    }

    /** The slides, each with the second it starts at. */
    public void setCourseWareInfo(List<CourseWareEntity> list) {
        courseWare = list;
        // Resetting to -1 makes the first matching slide of a new list be reported even when its
        // index equals the one shown from the old list.
        shownIndex = -1;
    }

    /** Whether the video fills the player (true) or sits in the small floating window. */
    public void setIsVidoUp(boolean up) {
        // Only the start button is affected; false uses GONE, so the button also gives up its
        // space.
        startButton.setVisibility(up ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (courseWare == null || coursewareListener == null) {
            return;
        }
        // The scan keeps the last slide whose start is at or before now, so the list must be in
        // ascending start order; with starts 0, 30 and 90 and a position of 45000 ms, the slide at
        // index 1 wins.
        int index = -1;
        for (int i = 0; i < courseWare.size(); i++) {
            // Position is in milliseconds and integer division drops the remainder, so 45999 ms
            // counts as second 45.
            if (courseWare.get(i).getTimePoint() <= position / 1000) index = i;
        }
        // Before the first slide starts the index stays -1 and nothing is sent; an unchanged index
        // is not sent again.
        if (index >= 0 && index != shownIndex) {
            shownIndex = index;
            coursewareListener.ShowCourseWare(index, courseWare.get(index));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (coursewareListener != null) {
            coursewareListener.SeekbarChanged(seekBar);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (coursewareListener != null) {
            coursewareListener.VideoPause(videoData);
        }
    }

    @Override
    public void onVideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime) {
        super.onVideoProcessUpload(videoBean, endTime);
        if (coursewareListener != null) {
            coursewareListener.VideoProcessUpload(videoBean, endTime);
        }
    }

    /** Fullscreen (landscape by the sensor). */
    public void gotoFullscreenForSensor() {
        gotoFullscreen();
    }

    /** Normal screen, leaving the orientation to the sensor. */
    public void gotoNormalScreenSensor() {
        gotoNormalScreen();
        // The orientation can only be requested through an Activity; with any other context only
        // the screen mode changes.
        if (getContext() instanceof Activity) {
            TKUtils.setRequestedOrientation((Activity) getContext(), ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs for every view first; only the ids below add a listener
        // call, and other ids are left to the base class alone.
        super.onClick(v);
        if (coursewareListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.slide) {
            coursewareListener.SlideClick();
        } else if (id == R.id.show_float) {
            coursewareListener.HiddenClick();
        } else if (id == R.id.next) {
            coursewareListener.NextVideoClick();
        } else if (id == R.id.video_list) {
            coursewareListener.videoListClick(true);
        } else if (id == R.id.screenshot) {
            coursewareListener.saveScreenShots();
        }
    }
}
