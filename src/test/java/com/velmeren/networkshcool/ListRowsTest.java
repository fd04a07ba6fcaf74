/*
 * Robolectric tests that drive the app's lists and pickers by taps, clicks and simulated finger
 * drags, checking that each row or picker shows and keeps what was last tapped on it. Each test
 * starts on the teacher account's phone and password and may edit the shared backend's collections
 * before it opens a screen; the backend is stopped after every test. pickPaper and typeFilter open
 * a picker and wait until its rows exist. drag, dragUpOn and shown together scroll the main screen
 * as a finger would and check whether a given row is wholly on screen.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.entity.Teacher;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.SchoolBackend;

/** Lists and pickers reached from the main screen: a row shows and takes what was last tapped on it. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // The returned backend is kept in the field so tests can add or change records (appoints,
        // appoint_teachers) before the screens load them.
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        // Runs after each test, failed ones included, so one test's backend does not carry into
        // the next.
        SchoolScreens.stop(backend);
    }

    /** Opens the paper picker of the new test, ticks the paper at position and returns the paper name shown. */
    private static String pickPaper(AssignTestActivity a, int position) throws InterruptedException {
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        // The picker is the latest dialog shown, so this must run right after the click that opens
        // it.
        RecyclerView papers = ShadowDialog.getLatestDialog().findViewById(R.id.rw_paper_list);
        // Rows load asynchronously; ticking before both papers are listed would hit a missing row.
        waitFor(() -> papers.getAdapter().getItemCount() == 2);
        SchoolScreens.row(papers, position).findViewById(R.id.cb_select_paper).performClick();
        // Reads the name from the activity, not the dialog, so the result is what the test form
        // took from the tick.
        return ((TextView) a.findViewById(R.id.tv_paper_name)).getText().toString();
    }

    @Test
    public void aPaperPickedAgainAfterAnotherIsTheOneTaken() throws Exception {
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        assertEquals("Chapter 2 grammar", pickPaper(a, 1));
        // The order 1, 0, 1 checks that going back to an earlier pick replaces the later one,
        // rather than only the first pick being taken.
        assertEquals("Chapter 1 words", pickPaper(a, 0));
        assertEquals("Chapter 2 grammar", pickPaper(a, 1));
    }

    @Test
    public void aDiskFileTickedStaysTickedWhenTheListIsSearched() throws Exception {
        // With this button id the helper opens the network disk dialog, which is then fetched as
        // the latest dialog; the return value is not needed.
        HomeworkWriteTest.fromLesson("7", "104", R.id.cl_relatedcourse);
        Dialog disk = ShadowDialog.getLatestDialog();
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(files, 0);
        // Keeps the ticked data object so the wait below can tell when the search has replaced the
        // list with new objects.
        Object ticked = ((NetworkDiskAdapter) files.getAdapter()).getDatas().get(0);
        ((EditText) disk.findViewById(R.id.et_search)).setText("Handbook");
        disk.findViewById(R.id.iv_search).performClick();
        // Waiting on a changed first item, not on the count, avoids checking the old list, which
        // already has one row.
        waitFor(() -> ((NetworkDiskAdapter) files.getAdapter()).getDatas().get(0) != ticked);
        // Activated is how a row shows its tick.
        assertTrue(SchoolScreens.row(files, 0).isActivated());
    }

    /** Opens the to-do type filter of the main screen and returns its dialog once its types show. */
    private static DialogFragment typeFilter(MainMenuActivity main) throws InterruptedException {
        // A one-element array lets the lambda store the fragment it finds, since a lambda cannot
        // assign a local variable.
        Fragment[] dialog = new Fragment[1];
        main.findViewById(R.id.tv_all_type).performClick();
        // The fragment can be found before its view exists, so the wait also requires the view and
        // its review-homework entry.
        waitFor(() -> (dialog[0] = main.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog")) != null
                && dialog[0].getView() != null && dialog[0].getView().findViewById(R.id.tv_zydp) != null);
        return (DialogFragment) dialog[0];
    }

    @Test
    public void aToDoTypeTappedAfterAFilterLeftUnappliedIsTaken() throws Exception {
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        DialogFragment left = typeFilter(main);
        left.getView().findViewById(R.id.tv_zydp).performClick();
        // The first filter is closed without tapping goto_result, leaving its pick unapplied.
        left.dismiss();
        // Lets the dismissal finish before the filter is opened again; otherwise the same tag
        // could still find the old dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View types = typeFilter(main).getView();
        types.findViewById(R.id.tv_zydp).performClick();
        types.findViewById(R.id.goto_result).performClick();
        // The label changes only after goto_result on the reopened dialog.
        assertEquals("Review homework", ((TextView) main.findViewById(R.id.tv_all_type)).getText().toString());
    }

    @Test
    public void aTeacherTappedInTheTeacherListLeftWithoutOkIsNotMarkedOnTheBooking() throws Exception {
        // Giving the seed teacher id 1 and adding a second teacher makes the strip hold two
        // teachers and shows the see-more link.
        backend.all("appoint_teachers").findFirst().get().addProperty("id", 1);
        backend.add("appoint_teachers", JsonParser.parseString("{userid:3,name:'Amy',avatar:'',free:[['11:00','11:45']]}").getAsJsonObject());
        // Switches to the student account; the identity is saved to both stores, as the other
        // tests do.
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        RecyclerView strip = booking.findViewById(R.id.rvTea);
        waitFor(() -> strip.getAdapter().getItemCount() == 2 && booking.findViewById(R.id.tvSeeMoreTea).getVisibility() == View.VISIBLE);
        booking.findViewById(R.id.tvSeeMoreTea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by type among the fragments, as no tag is read here.
        AppointTeaListDialog teachers = (AppointTeaListDialog) booking.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppointTeaListDialog).findFirst().get();
        SchoolScreens.tap(teachers.binding.rvTeaList, 1);
        teachers.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Checks the strip's own data item, so only a tap confirmed in the dialog may mark it.
        assertFalse(((Teacher) ((BaseRecyclerViewAdapter<?>) strip.getAdapter()).mData.get(1)).isSelect());
    }

    @Test
    public void aStudentSearchThatFindsNoOneListsNoOne() throws Exception {
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        a.findViewById(R.id.cl_choose_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog students = ((SelectStudentDialog) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
        RecyclerView list = students.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        EditText search = students.findViewById(R.id.mSearchEt);
        search.setText("Zed");
        // Setting text alone does not search; the keyboard's search action starts it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the empty view first, so the zero count is read after the search result has
        // arrived.
        waitFor(() -> students.findViewById(R.id.mEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** A finger drag on the main screen from (x, fromY) up or down to toY, 20 moves 16 ms apart, held still before it lifts. */
    private static void drag(MainMenuActivity main, float x, float fromY, float toY) {
        View window = main.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // All events share the down time, so they form one gesture.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 21; i++) {
            // Twenty moves 16 ms apart, then a 150 ms pause at the end point, so the finger lifts
            // while still, which should leave no fling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i <= 20 ? 16 : 150));
            // Each move covers a twentieth of the distance; from 1000 to 200, move 5 is at 1000 +
            // (-800) * 5 / 20 = 800, and move 21 stays at 200.
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * Math.min(i, 20) / 20, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
        // Gives scrolling and any load the drag started a second of clock time before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Drags up on the shown part of view (the screen's column when null) until done, at most 60 times; tells whether done came. */
    private static boolean dragUpOn(MainMenuActivity main, View view, java.util.function.BooleanSupplier done) throws InterruptedException {
        Rect r = new Rect();
        // With no view given, the grandparent of the nickname text is dragged on.
        View on = view == null ? (View) main.findViewById(R.id.tv_nickname).getParent().getParent() : view;
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            // A view wholly off screen has no visible rect, and the method gives up.
            if (!on.getGlobalVisibleRect(r)) return false;
            // Drags from seven eighths to one eighth of the visible height; a rect from 100 to 900
            // gives 800 to 200.
            drag(main, r.centerX(), r.bottom - r.height() / 8f, r.top + r.height() / 8f);
            // a page that the drag asked for comes in before the next drag
            SchoolScreens.await(() -> !(on.getParent() instanceof SmartRefreshLayout) || ((SmartRefreshLayout) on.getParent()).getState() == RefreshState.None);
        }
        // Checked again after the loop so a condition met by the sixtieth drag still counts.
        return done.getAsBoolean();
    }

    /** Whether a row of the list whose view id says text is wholly on the screen. */
    private static boolean shown(RecyclerView list, int id, String text) {
        Rect r = new Rect();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // A row counts only when its visible height equals its full height, so a half-clipped
            // row does not pass; only rows laid out as children are checked.
            if (t != null && text.equals(t.getText().toString()) && t.getGlobalVisibleRect(r) && r.height() == t.getHeight()) return true;
        }
        return false;
    }

    /** Tom, with 55 packages to book, opens the booking notice from the main screen and drags up on its package list. */
    private void packagesDraggedToTheLastThenTheLatestLessons() throws Exception {
        JsonObject seed = backend.all("appoints").findFirst().get();
        for (int i = 1; i <= 54; i++) {
            // Copies the seed so each added package is a separate object with its own name; with
            // the seed this makes 55.
            JsonObject a = seed.deepCopy();
            a.addProperty("name", "Package " + i);
            backend.add("appoints", a);
        }
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        main.findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity notices = AppointTest.next(main, NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packages = main.findViewById(R.id.rvAppoint);
        // The first page holds 50 of the 55; the rest can only come through paging brought on by
        // the drags.
        waitFor(() -> packages.getAdapter().getItemCount() == 50);
        // the 55th package (Package 54, after the seed's), then the latest lessons at the column's end
        assertTrue(dragUpOn(main, packages, () -> shown(packages, R.id.tvCourseBagName, "Package 54")));
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // Then drags the main column until the first lesson row is at least partly visible.
        assertTrue(dragUpOn(main, null, () -> lessons.getChildCount() > 0 && lessons.getChildAt(0).getGlobalVisibleRect(new Rect())));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void fingerDragsOnTheMainScreensPackagesBringTheNextPageThenTheLatestLessons() throws Exception {
        packagesDraggedToTheLastThenTheLatestLessons();
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void fingerDragsOnALandscapePhonesPackagesBringTheNextPageThenTheLatestLessons() throws Exception {
        packagesDraggedToTheLastThenTheLatestLessons();
    }
}
