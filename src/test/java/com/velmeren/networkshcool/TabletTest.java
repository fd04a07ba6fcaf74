/*
 * Runs the recorded-course player under Robolectric in a 1280 by 800 dp, landscape, xlarge, mdpi
 * configuration, where one dp is one pixel, and checks how its full-screen button behaves. A fresh
 * backend is started through SchoolScreens before each test and stopped after it. player() walks
 * from the signed-in main menu through the course list and course detail into the player.
 * Robolectric launches nothing itself, so each next screen is built from the intent the previous
 * click recorded. The tests then toggle full screen and read the requested orientation and the
 * video view's size, position and parent.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.SchoolBackend;

/** The app on a tablet (screen size xlarge, held sideways): its screens take their tablet branches (isPad). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletTest {
    /**
     * Set in start() and handed back to SchoolScreens.stop(), so each test works against its own
     * backend.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Tom's first recorded course, its Continue learning: the player screen. */
    private static VODPlayerActivity player() throws Exception {
        // setup() takes the menu through create, start and resume, so its views exist before the
        // click below.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        main.findViewById(R.id.tv_vod_course).performClick();
        // The click only records a started intent on the shadow; the course screen is built from
        // that intent here.
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Taps row 0 of the course list in the pager's first tab, so the detail screen shows the
        // first course.
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        VODCourseDetailActivity detail = Robolectric.buildActivity(VODCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        // The continue button is clicked only once it has a listener, since a click before that
        // would do nothing.
        SchoolScreens.waitFor(() -> detail.findViewById(R.id.tv_continue_learning).hasOnClickListeners());
        detail.findViewById(R.id.tv_continue_learning).performClick();
        VODPlayerActivity player = Robolectric.buildActivity(VODPlayerActivity.class, SchoolScreens.nextOrToast(detail)).setup().get();
        // Runs the tasks queued on the main looper while the player was set up, so the tests see a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    @Test
    public void leavingThePlayersFullScreenKeepsTheTabletSideways() throws Exception {
        VODPlayerActivity player = player();
        // On this configuration the player asks for sensor landscape as soon as it opens, before
        // any toggle.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // full screen and back out by the same button: the tablet's player screen stays landscape, as it opened
        player.findViewById(R.id.fullscreen).performClick();
        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void thePlayersFullScreenFillsTheTabletsWindowAndLeavingItPutsItBackInItsBox() throws Exception {
        VODPlayerActivity player = player();
        // box is the video container, video its first child (the view full screen moves), and
        // window the decor view whose size is the whole window.
        View box = player.findViewById(R.id.video), video = ((ViewGroup) box).getChildAt(0), window = player.getWindow().getDecorView();
        // Before full screen, the video exactly fills its box.
        assertEquals(List.of(box.getWidth(), box.getHeight()), List.of(video.getWidth(), video.getHeight()));
        SchoolScreens.fingerTap(player.findViewById(R.id.fullscreen));
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // the video covered only its 16:9 box beside the course column, over the tabs
        assertEquals(List.of(0, 0, 1280, 800), List.of(at[0], at[1], video.getWidth(), video.getHeight()));
        // Matching the decor view's size means the video covers the whole window, not just the
        // region it had before.
        assertEquals(List.of(window.getWidth(), window.getHeight()), List.of(video.getWidth(), video.getHeight()));
        SchoolScreens.fingerTap(player.findViewById(R.id.fullscreen));
        // Leaving full screen puts the same view object back under the box.
        assertEquals(box, video.getParent());
        assertEquals(List.of(box.getWidth(), box.getHeight()), List.of(video.getWidth(), video.getHeight()));
        // The box is shorter than the 800 dp window, so matching the box again shows the video
        // really left full screen.
        assertTrue(box.getHeight() < 800);
    }
}
