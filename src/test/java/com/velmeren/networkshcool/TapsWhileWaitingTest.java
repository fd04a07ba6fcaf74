/*
 * Checks that two clicks in a row on a lesson's playback button start the live room activity only
 * once. Before each test a fresh backend is started, CommonUtil.lastTime is reset to 0 and the
 * live session is stopped. After each test the backend is stopped and the live room left. The test
 * clicks twice without idling the looper, expects the first started intent to be the live room,
 * then polls for a second one.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.utils.CommonUtil;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** Taps twice on a screen's action, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TapsWhileWaitingTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // Static, so it is reset here to keep a value left by an earlier test from carrying over.
        CommonUtil.lastTime = 0;
        // no live screen is up yet (a room left earlier leaves the session started)
        TkLiveSession.getInstance().onStop();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        LiveRoom.leave();
    }

    @Test
    public void tomsPlaybackTappedTwiceQuicklyOpensTheRecordingOnce() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // Waits until all five lesson rows are bound, so that row 3 exists.
        waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        android.view.View playback = SchoolScreens.row(lessons, 3).findViewById(R.id.tv_reply);
        playback.performClick();
        // Sent straight after the first click with no looper idle in between, so it arrives while
        // the first is still being handled.
        playback.performClick();
        assertEquals(RenneLixActivity.class.getName(), SchoolScreens.nextOrToast(main).getComponent().getClassName());
        // the replies of every call sent have come: no second room
        assertFalse(SchoolScreens.await(() -> {
            // Matches only a further intent for the live room activity; any other started screen
            // does not count.
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && RenneLixActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
