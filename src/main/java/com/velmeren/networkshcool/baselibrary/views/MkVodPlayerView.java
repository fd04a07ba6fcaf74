/*
 * Player view that restores the last watched position from the passed VideoParams, and does
 * nothing when playback progress is reported for upload.
 */
package com.velmeren.networkshcool.baselibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obnovex.cloudplayer.corelibrary.TkVDPlayerView;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoParams;

public class MkVodPlayerView extends TkVDPlayerView {

    public MkVodPlayerView(Context context){
        super(context);
    }

    public MkVodPlayerView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * 获取上次观看时长
     */
    @Override
    public void getVideoProcess(String li_tid, VideoParams v){
        // A null params object, or an end time of zero or less, skips setVideoProcess, so no saved
        // position is applied.
        if(null != v){
            if(v.getEndTime() > 0){
                super.setVideoProcess(v.getEndTime());
            }

        }
    }

    @Override
    public void onVideoProcessUpload(VideoInfoEntity.VideoData data, long video_time){

    }
}
