/*
 * Holds an ordered map from definition name to URL for one recording and switches between the URLs
 * during playback. setDefinitionVideos takes the map's first entry as the URL to play and tells
 * the controller its name. switchDefinition saves the current position into mSeekOnPrepared, then
 * restarts with reset, so the base class's prepared callback resumes at the same point.
 */
package com.zalnotra.weplayer.weplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnotra.weplayer.listener.DefinitionMediaPlayerControl;

import java.util.LinkedHashMap;
import java.util.Map;

/** A video view with several definitions of one recording; switching keeps the position. */
public class DefinitionWeVideoView extends BaseWeVideoView implements DefinitionMediaPlayerControl {
    /**
     * Static, so a value set through the static setters applies to every instance.
     */
    private static boolean isM3u8, isM3u8Downed;
    private LinkedHashMap<String, String> mDefinitionMap = new LinkedHashMap<>();
    private String companyId, userId, recordtitle, serial;

    public DefinitionWeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setIsM3u8(boolean m3u8) {
        isM3u8 = m3u8;
    }

    public static void setIsM3u8Downed(boolean downed) {
        isM3u8Downed = downed;
    }

    public void setInitId(String companyId, String userId) {
        this.companyId = companyId;
        this.userId = userId;
    }

    public void setRecordtitleAndSerial(String recordtitle, String serial) {
        this.recordtitle = recordtitle;
        this.serial = serial;
    }

    public void setDefinitionVideos(LinkedHashMap<String, String> videos) {
        mDefinitionMap = videos;
        // The loop runs at most once and takes the first entry in insertion order, which
        // LinkedHashMap keeps. An empty map leaves mUrl and the controller unchanged.
        for (Map.Entry<String, String> first : videos.entrySet()) {
            mUrl = first.getValue();
            if (mVideoController != null) {
                mVideoController.setRate(first.getKey());
            }
            break;
        }
    }

    @Override
    public void switchDefinition(String definition) {
        String url = mDefinitionMap.get(definition);
        // Unknown names and the definition already loaded are ignored, so choosing the current one
        // does not reload.
        if (url == null || url.equals(mUrl)) {
            return;
        }
        // Read before the restart, because release inside start(true) sets the state to IDLE and
        // getCurrentPosition would then give 0. For example, switching at 42000 ms makes the new
        // player seek to 42000 once prepared; a paused video starts playing after the switch.
        mSeekOnPrepared = getCurrentPosition();
        mUrl = url;
        start(true);
    }

    @Override
    public LinkedHashMap<String, String> getDefinitionData() {
        // Returns the stored map itself, so a caller's changes affect what switchDefinition finds.
        return mDefinitionMap;
    }
}
