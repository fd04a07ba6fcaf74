/*
 * Robolectric tests of PlayBackMp4Activity playing one MP4 recording named by an Intent that
 * carries its URL, title and serial. open() registers the URL's media info with ShadowMediaPlayer,
 * builds the activity through its whole start-up and blocks until PlayBackStateHolder reports
 * playback. Both tests start from that point. The first checks the title, the definition label and
 * map, then picks a speed from the popup list. The second drives the lifecycle through background
 * and return, then presses the play and back views.
 */
package com.zalnotra.weplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.velmeren.networkshcool.SchoolScreens;
import com.zalnotra.R;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;
import com.zalnotra.weplayer.weplayer.DefinitionWeVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayBackMp4ActivityTest {
    /**
     * This URL is never fetched: open() registers it with ShadowMediaPlayer, so only the shadow
     * player sees it.
     */
    private static final String URL = "https://file.school.example/record/lesson1.mp4";

    private ActivityController<PlayBackMp4Activity> open() throws Exception {
        // MediaInfo(60000, 0) gives the shadow player a 60-second clip that prepares with no
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackMp4Activity.class)
                .putExtra("mp4Url", URL).putExtra("mp4Title", "Lesson 1").putExtra("serial", "1001");
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // playback can begin before the wait below.
        ActivityController<PlayBackMp4Activity> c = Robolectric.buildActivity(PlayBackMp4Activity.class, intent).setup();
        // Returns only after PlayBackStateHolder reports playing, so each test begins with the
        // video running.
        SchoolScreens.waitFor(() -> PlayBackStateHolder.getInstance().isPlaying());
        return c;
    }

    @Test
    public void playsTheRecordingInItsDefinitionAndChangesSpeed() throws Exception {
        PlayBackMp4Activity a = open().get();
        DefinitionWeVideoView video = a.findViewById(R.id.dwv_1);
        assertEquals("Lesson 1", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The label text and the key of the definition map are the same string, and the map files
        // the single URL under it.
        assertEquals("标清", ((TextView) a.findViewById(R.id.tv_multi_rate)).getText().toString());
        assertEquals(URL, video.getDefinitionData().get("标清"));
        assertTrue(video.isPlaying());

        TextView speed = a.findViewById(R.id.tv_speed);
        assertEquals("1.0x", speed.getText().toString());
        speed.performClick();
        RecyclerView speeds = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_rate);
        // Taps row 2 of the rate list in the popup; afterwards the speed view must read 1.5x and
        // the popup must be closed.
        SchoolScreens.tap(speeds, 2);
        assertEquals("1.5x", speed.getText().toString());
        assertFalse(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void backgroundPausesAndReturnResumesThenBackLeaves() throws Exception {
        ActivityController<PlayBackMp4Activity> c = open();
        DefinitionWeVideoView video = c.get().findViewById(R.id.dwv_1);
        // pause then stop is the background lifecycle: playback must halt, and the holder must
        // record that the background caused it.
        c.pause().stop();
        assertFalse(video.isPlaying());
        assertTrue(PlayBackStateHolder.getInstance().isPausedByBackground());
        // restart, start and resume bring the activity back; playback must resume and the
        // background flag must be cleared.
        c.restart().start().resume();
        assertTrue(video.isPlaying());
        assertFalse(PlayBackStateHolder.getInstance().isPausedByBackground());

        // Clicking the play view while the video plays must pause it.
        c.get().findViewById(R.id.iv_play).performClick();
        assertFalse(video.isPlaying());
        // Back must finish the activity.
        c.get().findViewById(R.id.iv_back).performClick();
        assertTrue(c.get().isFinishing());
    }
}
