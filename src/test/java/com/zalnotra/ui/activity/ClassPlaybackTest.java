package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.rennelix.room.TkLiveSession;
import com.velmeren.networkshcool.SchoolScreens;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;
import com.zalnotra.weplayer.weplayer.BaseWeVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.SchoolBackend;

/** Watching a class's recording again from the large classroom's Playback. */
@RunWith(RobolectricTestRunner.class)
public class ClassPlaybackTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> room;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        ClassroomParts.close(room);
        TkLiveSession.getInstance().onStop();
        SchoolScreens.stop(backend);
    }

    /** Tom in the Fractions classroom taps Playback, then the given recording; its player, playing. */
    private ActivityController<PlayBackMp4Activity> play(int row) throws Exception {
        ActivityController<PlayBackMp4Activity> player = open(row, 0);
        SchoolScreens.waitFor(() -> PlayBackStateHolder.getInstance().isPlaying());
        return player;
    }

    /** As play, the recording taking the given milliseconds to load; its player, maybe still loading. */
    private ActivityController<PlayBackMp4Activity> open(int row, int loading) throws Exception {
        room = ClassroomParts.enterFromLesson(backend, 2, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        room.get().findViewById(R.id.playback_list).performClick();
        LivePlayBackActivity list = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(room.get()).getNextStartedActivity()).setup().get();
        ListView records = list.findViewById(R.id.lv_records);
        SchoolScreens.waitFor(() -> records.getAdapter().getCount() == 2);
        records.performItemClick(records.getAdapter().getView(row, null, records), row, row);
        Intent play = shadowOf(list).getNextStartedActivity();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("mp4Url")), new ShadowMediaPlayer.MediaInfo(60000, loading));
        return Robolectric.buildActivity(PlayBackMp4Activity.class, play).setup();
    }

    /** Tom leaves the recording's player and comes back: one that played plays on; one he paused with its pause stays paused. */
    @Test
    public void aRecordingPausedByTomStaysPausedWhenHeComesBack() throws Exception {
        ActivityController<PlayBackMp4Activity> player = play(1);
        BaseWeVideoView video = player.get().findViewById(R.id.dwv_1);
        // away and back while it plays: it plays on
        player.pause().stop();
        player.restart().start().resume();
        assertTrue(video.isPlaying());
        player.get().findViewById(R.id.iv_play).performClick();
        assertFalse(video.isPlaying());
        player.pause().stop();
        player.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(video.isPlaying());
    }

    /** Tom opens a recording and goes Home before it has loaded: it has not played while he was away, and plays when he is back. */
    @Test
    public void aRecordingLeftWhileLoadingWaitsUntilTomIsBack() throws Exception {
        ActivityController<PlayBackMp4Activity> player = open(1, 2000);
        BaseWeVideoView video = player.get().findViewById(R.id.dwv_1);
        assertFalse(video.isPlaying());
        player.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(video.isPlaying());
        assertEquals(0, video.getCurrentPosition());
        player.restart().start().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(video.isPlaying());
    }
}
