/*
 * Callbacks a host implements for the slide player: taps on the slide, hide and next-video
 * controls, seek bar changes, slide switches, progress and pause reports, and saving screenshots.
 */
package com.obnovex.cloudplayer.corelibrary.listener;

import android.widget.SeekBar;

import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;

/** Events of the player with synced slides. */
public interface VideoListener {
    void SlideClick();

    void HiddenClick();

    /**
     * Passes the SeekBar itself, so the listener reads the progress from it.
     */
    void SeekbarChanged(SeekBar seekBar);

    void ShowCourseWare(int index, CourseWareEntity currentBean);

    void NextVideoClick();

    void videoListClick(boolean isShow);

    void VideoProcessUpload(VideoInfoEntity.VideoData videoBean, long endTime);

    void VideoPause(VideoInfoEntity.VideoData videoBean);

    void VideoReSet(VideoInfoEntity.VideoData videoBean);

    void saveScreenShots();
}
