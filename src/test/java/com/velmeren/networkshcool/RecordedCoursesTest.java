/*
 * Drives Tom, a student, through recorded courses against a SchoolBackend, checking the VOD
 * player's full screen, back key, the end of a section, and a speed control that these tests find
 * locked until a section is finished. phonics reaches the course detail from the main screen.
 * continueLearning taps its continue box, stores the started intent in opened, builds the player
 * and waits for it to play. view pulls the MkVodPlayerView out of the video container. Playback
 * time moves only as the test advances the main looper, so position and completion follow idleFor,
 * not the wall clock.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;
import com.velmeren.networkshcool.baselibrary.views.MkVodPlayerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** Recorded courses in depth, as Tom (student) from the main screen: Phonics, its sections in the player, speed, full screen, back. */
@RunWith(RobolectricTestRunner.class)
public class RecordedCoursesTest {
    private SchoolBackend backend;
    /** The intent with which the course's detail opened the player last. */
    private Intent opened;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("tom@school.example", "learn123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Main screen → recorded courses → Phonics, once its continue box is ready. */
    private VODCourseDetailActivity phonics() throws Exception {
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, SchoolScreens.fromMain(R.id.tv_vod_course, VODCourseActivity.class)).setup().get();
        // The course rows are in the first tab of contact_viewPager, and row 0 is the course these
        // tests open.
        RecyclerView rv = SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list);
        SchoolScreens.tap(rv, 0);
        VODCourseDetailActivity d = Robolectric.buildActivity(VODCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        // The continue box only gets a click listener once the detail is bound, so waiting for it
        // avoids tapping a dead view.
        SchoolScreens.waitFor(() -> d.findViewById(R.id.tv_continue_learning).hasOnClickListeners());
        return d;
    }

    /** Continue learning on the detail: the player, once its section plays. */
    private VODPlayerActivity continueLearning(VODCourseDetailActivity d) throws Exception {
        SchoolScreens.fingerTap(d.findViewById(R.id.tv_continue_learning));
        // Each call overwrites opened with the latest intent the detail started.
        opened = shadowOf(d).getNextStartedActivity();
        VODPlayerActivity p = Robolectric.buildActivity(VODPlayerActivity.class, opened).setup().get();
        SchoolScreens.waitFor(() -> view(p).state == TKVd.STATE_PLAYING);
        return p;
    }

    private static MkVodPlayerView view(VODPlayerActivity p) {
        // The player view is taken as the container's first child, so the cast fails if something
        // else comes first.
        return (MkVodPlayerView) ((ViewGroup) p.findViewById(R.id.video)).getChildAt(0);
    }

    /** Plays Letters and sounds (from its saved 4 s of 10) to its end. */
    private static void playToTheEnd(MkVodPlayerView v) throws Exception {
        // From the 4 s saved of the 10 s section, 6 s remain, so idling 7 s leaves one second of
        // slack before waitFor looks for STATE_AUTO_COMPLETE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_AUTO_COMPLETE);
    }

    private static String speed(MkVodPlayerView v) {
        return ((TextView) v.findViewById(R.id.speed)).getText().toString();
    }

    @Test
    public void theBackKeyInFullScreenLeavesFullScreenNotTheLesson() throws Exception {
        VODPlayerActivity p = continueLearning(phonics());
        MkVodPlayerView v = view(p);
        SchoolScreens.fingerTap(v.findViewById(R.id.fullscreen));
        assertEquals(TKVd.SCREEN_FULLSCREEN, v.screen);
        // The back key is sent as a full press, down then up, and the looper is then idled so any
        // posted handling runs before the checks.
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(p.isFinishing());
        assertEquals(TKVd.SCREEN_NORMAL, v.screen);
        // Still PLAYING shows that leaving full screen did not pause the section.
        assertEquals(TKVd.STATE_PLAYING, v.state);
    }

    @Test
    public void aFinishedSectionOpenedAgainLetsItsSpeedBeChanged() throws Exception {
        VODCourseDetailActivity d = phonics();
        VODPlayerActivity p = continueLearning(d);
        playToTheEnd(view(p));
        SchoolScreens.fingerTap(view(p).findViewById(R.id.back));
        assertTrue(p.isFinishing());
        // Letters and sounds is finished; opened again it is free to seek and to speed up
        MkVodPlayerView v = view(continueLearning(d));
        assertEquals("vod-a11", v.videoData.getAssetId());
        // Resetting the toasts means that a null afterwards, with the "speed" fragment present,
        // shows the tap opened the picker without raising a toast.
        ShadowToast.reset();
        SchoolScreens.fingerTap(v.findViewById(R.id.speed));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(((VODPlayerActivity) v.getContext()).getSupportFragmentManager().findFragmentByTag("speed"));
    }

    @Test
    public void theNextSectionNotYetFinishedPlaysAtNormalSpeed() throws Exception {
        VODPlayerActivity p = continueLearning(phonics());
        MkVodPlayerView v = view(p);
        playToTheEnd(v);
        // the end lifts the speed lock: 1.5X for the rest of this section
        SchoolScreens.fingerTap(v.findViewById(R.id.speed));
        SchoolScreens.fingerTap(p.getSupportFragmentManager().findFragmentByTag("speed").getView().findViewById(R.id.speed_1_5_tv));
        assertEquals("1.5X", speed(v));
        SchoolScreens.fingerTap(v.findViewById(R.id.next));
        // Both conditions are needed: the asset id changes before the new section reaches PLAYING.
        SchoolScreens.waitFor(() -> "vod-a12".equals(v.videoData.getAssetId()) && v.state == TKVd.STATE_PLAYING);
        // Short vowels is not finished: its speed is locked, and so at 1X
        assertEquals(p.getString(R.string.video_speed), speed(v));
        long at = v.getCurrentPositionWhenPlaying();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Position follows looper time: 2 s idled should give 2000 ms ± 100, while a section still
        // at 1.5X would have moved about 3000.
        assertEquals(2000, v.getCurrentPositionWhenPlaying() - at, 100);
    }
}
