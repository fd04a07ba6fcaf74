/*
 * Tests that the list screens reach all their rows through finger drags on a landscape phone, each
 * test run with a 640 by 360 dp landscape configuration. Tests first add rows to the backend so a
 * list needs more than one page, then open the screen from the main screen or a helper. drag sends
 * one whole gesture of MotionEvents with frames of idle time between them. dragToTheEnd drags a
 * header up once, then keeps dragging the list up, waiting after each drag for the list's layout
 * and its enclosing refresh layout to be idle. It stops once the expected number of rows is loaded
 * and the last one is on screen.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TeacherTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TestListActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.SchoolBackend;

/** Finger drags on the list screens: a list and its next pages are reached by dragging, the phone held either way. */
@RunWith(RobolectricTestRunner.class)
public class DragsTest {
    /**
     * Set before each test and stopped after it.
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

    /** A finger's drag through the activity's window over the shown part of view, by dy pixels (negative: up), over time. */
    private static void drag(Activity a, View on, float dy) {
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the view is shown; the assertion
        // gives a clear failure instead of a drag that touches nothing.
        assertTrue("the dragged view is on the screen", on.getGlobalVisibleRect(shown));
        // The drag starts 5 px inside the edge it moves away from: with dy -300 and a bottom at
        // 700, it runs from 695 up to 395.
        float x = shown.centerX(), y = dy < 0 ? shown.bottom - 5 : shown.top + 5;
        long down = SystemClock.uptimeMillis();
        // Sent through the activity, so the event passes through the window to whatever view lies
        // under it.
        a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 16 ms apart, each a tenth of dy further along.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        // The lift is at the end point, one more frame after the last move.
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        // Half a second of idle time lets scrolling finish and any page request start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Drags the screen's header up, then its list up until it holds rows rows; its last row is then on the screen. */
    private static void dragToTheEnd(Activity a, View header, RecyclerView list, int rows) throws InterruptedException {
        View holder = list; // the refresh layout around the list: each drag waits out the page it asks for
        while (!(holder instanceof com.scwang.smart.refresh.layout.api.RefreshLayout)) holder = (View) holder.getParent();
        // The list must sit inside a RefreshLayout; the loop above walks up its parents to the
        // nearest one.
        com.scwang.smart.refresh.layout.api.RefreshLayout refresh = (com.scwang.smart.refresh.layout.api.RefreshLayout) holder;
        // The header is dragged once before the list, and drag asserts it is on the screen.
        drag(a, header, -300);
        // At most 30 list drags; they go on while fewer than rows rows are loaded, the last row
        // has no view holder yet, or its view is not on the screen.
        for (int i = 0; i < 30 && (list.getAdapter().getItemCount() < rows || list.findViewHolderForAdapterPosition(rows - 1) == null
                || !list.findViewHolderForAdapterPosition(rows - 1).itemView.getGlobalVisibleRect(new Rect())); i++) {
            drag(a, list, -150);
            // The next check waits until layout is done and the refresh layout is idle, so a page
            // still loading is not missed.
            SchoolScreens.waitFor(() -> !list.isComputingLayout() && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        }
        // The count must be exactly rows, so a row loaded beyond it fails the test.
        assertEquals(rows, list.getAdapter().getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(rows - 1).itemView.getGlobalVisibleRect(new Rect()));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theLessonHubsStudentsAndTheirNextPagesAreReachedOnALandscapePhone() throws Exception {
        // 30 more students in each lesson: 32, in three pages of 15
        for (int i = 0; i < 30; i++) {
            // Each new student is added to every lesson's user_ids below.
            JsonObject student = backend.add("students", JsonParser.parseString("{nickname:'S" + i + "',name:'S" + i + "',http_avatar:''}").getAsJsonObject());
            backend.all("lessons").forEach(l -> l.getAsJsonArray("user_ids").add(student.get("id")));
        }
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The teacher has five lessons on the main screen.
        waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        // The first page holds 15 students.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 15);
        // The two existing students plus the 30 added make 32, loaded in pages of 15, 15 and 2.
        dragToTheEnd(hub, hub.findViewById(R.id.ll_lesson_detail), students, 32);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theCourseDetailsLessonsAndTheirNextPageAreReachedOnALandscapePhone() throws Exception {
        // 25 more lessons in English Reading: 28, in two pages of 20, then the no-more footer
        for (int i = 0; i < 25; i++) {
            // Each added lesson starts one day (86400 seconds) earlier than the one before, all
            // before the fixed start value.
            backend.add("lessons", JsonParser.parseString("{teacher_id:1,roomname:'L" + i + "',course_id:1,roomtype:'8',starttime:" + (1767261600L - 86400L * (i + 1)) + ",user_ids:[1,2,3]}").getAsJsonObject());
        }
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        main.findViewById(R.id.tv_live_course).performClick();
        LiveCourseActivity courses = Robolectric.buildActivity(LiveCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // tab returns the list in page 0 of the view pager; its row 0 is the course tapped.
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_lessonList);
        // The first page holds 20 lessons.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // 29 adapter items: the 28 lessons plus the no-more footer.
        dragToTheEnd(detail, detail.findViewById(R.id.scrollableContainer), list, 29);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theCoursePackagesLessonsAreReachedOnALandscapePhone() throws Exception {
        SchoolScreens.login("86-13800000002", "learn123");
        // The identity is written to both preference stores before the course package screen is
        // built.
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        // the helper laid the screen out at 1080x1920; it lays itself out at the phone's size again
        detail.getWindow().getDecorView().requestLayout();
        // Idling the main looper runs the layout pass that requestLayout asked for.
        shadowOf(Looper.getMainLooper()).idle();
        // The lessons list sits inside the course package's view pager.
        RecyclerView lessons = detail.findViewById(R.id.vpCourseBag).findViewById(R.id.rvAppoint);
        dragToTheEnd(detail, detail.findViewById(R.id.ctlTitle), lessons, 6);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void theTestsSubmittedPapersAndTheirNextPageAreReachedOnALandscapePhone() throws Exception {
        // 25 more students in the unit test, each with a submitted paper
        JsonObject test = backend.all("tests").findFirst().get();
        for (int i = 0; i < 25; i++) {
            JsonObject student = backend.add("students", JsonParser.parseString("{nickname:'S" + i + "',name:'S" + i + "',http_avatar:''}").getAsJsonObject());
            // Each new student joins the test, and gets a submitted result stored under the string
            // form of the student's id.
            test.getAsJsonArray("user_ids").add(student.get("id"));
            test.getAsJsonObject("results").add(student.get("id").getAsString(), JsonParser.parseString("{student_status:2,score:'90',res:1,accuracy:'90%',submit_time:1767960000}"));
        }
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        main.findViewById(R.id.tv_my_test).performClick();
        TestListActivity tests = Robolectric.buildActivity(TestListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The first course test on page 0 of the list is opened.
        SchoolScreens.tap(SchoolScreens.tab(tests, R.id.contact_viewPager, 0, R.id.test_list), 0);
        TeacherTestDetailActivity detail = Robolectric.buildActivity(TeacherTestDetailActivity.class, shadowOf(tests).getNextStartedActivity()).setup().get();
        // The submitted papers are in the list on page 0 of the detail screen's view pager.
        RecyclerView papers = SchoolScreens.tab(detail, R.id.contact_viewPager, 0, R.id.test_list);
        // The list must reach 25 rows, the number of papers added above.
        dragToTheEnd(detail, detail.findViewById(R.id.cl_test), papers, 25);
    }
}
