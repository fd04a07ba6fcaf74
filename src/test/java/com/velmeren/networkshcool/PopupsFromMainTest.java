/*
 * Opens two dialogs from the main screen against a SchoolBackend started before each test and
 * stopped after it, and closes each with a real touch instead of performClick, so a control that
 * is off the window or has zero size fails the test. One test gives every lesson a 30-line intro
 * so the lesson hub offers its remark dialog. The other runs in a landscape phone configuration
 * and opens the cast list from the recorded-lesson player. Both rely on touch, which idles the
 * main looper, turns the view's screen position into window coordinates and sends a down and an up
 * to the window's decor view.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** Popups and dialogs opened from the main screen, sized to show their controls, which a finger on them works. */
@RunWith(RobolectricTestRunner.class)
public class PopupsFromMainTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** A finger down and up on the middle of view, given to the window (decor) it lies in. */
    private static void touch(View window, View view) {
        // Idle first so pending layout has run and getLocationOnScreen and getWidth report
        // laid-out values for a dialog that was just shown.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2], w = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(w);
        // Gives the view's centre relative to the window. For a view at screen x 300, in a window
        // at screen x 100, with a width of 80: x = 300 - 100 + 40 = 240.
        float x = at[0] - w[0] + view.getWidth() / 2f, y = at[1] - w[1] + view.getHeight() / 2f;
        // Fails instead of touching when the centre lies past the window's right or bottom edge,
        // which catches a dialog too small for its controls; negative coordinates are not checked.
        assertTrue("a finger can reach it", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && x < window.getWidth() && y < window.getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The events go through the window's normal hit-testing, so a view lying over the
            // target would get them instead.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Idle again so work posted by the up event, such as a dismiss, runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aLongLessonIntroClosesByTheRemarkDialogsOk() throws Exception {
        // an intro of 10 lines or more is shown in full in the remark dialog (look_more)
        backend.all("lessons").forEach(l -> l.addProperty("intro", String.join("\n", Collections.nCopies(30, "Bring the reader."))));
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // waitFor polls until the backend's lessons have reached the adapter, since row 0 must
        // exist before it is tapped.
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(lessons, 0);
        // Robolectric only records the intent the tap started, so the test builds the next
        // activity from it.
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // A filled lesson name shows the detail has loaded, so look_more has something to act on.
        waitFor(() -> name.length() > 0);
        hub.findViewById(R.id.look_more).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        touch(remark.getWindow().getDecorView(), remark.findViewById(R.id.tv_remark_confirm));
        assertFalse(remark.isShowing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onAPhoneHeldSidewaysTheRecordedLessonsCastListShowsAndCloses() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        main.findViewById(R.id.tv_vod_course).performClick();
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        VODCourseDetailActivity detail = Robolectric.buildActivity(VODCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_continue_learning).hasOnClickListeners());
        detail.findViewById(R.id.tv_continue_learning).performClick();
        VODPlayerActivity player = Robolectric.buildActivity(VODPlayerActivity.class, SchoolScreens.nextOrToast(detail)).setup().get();
        touch(player.getWindow().getDecorView(), player.findViewById(R.id.dlna));
        // The cast list is a DialogFragment under the tag "dlna"; the close control is searched
        // for in its dialog, not in the player.
        DialogFragment cast = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("dlna");
        touch(cast.getDialog().getWindow().getDecorView(), cast.getDialog().findViewById(R.id.img_closed));
        // isAdded being false shows the fragment was removed, not just hidden.
        assertFalse(cast.isAdded());
    }
}
