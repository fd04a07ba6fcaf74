/*
 * Robolectric tests drive the live-course screens against a SchoolBackend that each test starts by
 * signing in and stops afterwards. Each test opens LiveCourseActivity as the main screen would,
 * picks a tab of its view pager and reads rows of that tab's course list. Some tests then tap a
 * course, build CourseDetailActivity from the recorded start intent and inspect its lessons tab.
 * Expected texts come partly from literals and partly from the backend's own lesson records, so a
 * changed start time in the seeded lessons moves the expected dates with it. Edits made through
 * backend.all and backend.add show on screen here only after the list is refreshed.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog;
import com.velmeren.room.TKRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;

/** Live courses from the main screen: the in-progress tab and the finished tab each list their courses from the stand-in, a card with its lessons' dates, teachers, progress and next lesson; a course opens its detail, whose lessons tab relates disk courseware to a lesson and opens it, plays a past lesson's recording, offers no Enter for a past lesson without one, or enters a lesson's room (the finished course's large classroom while held: ClassroomParts.enterFromLesson). */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    /**
     * Created anew in start before every test and passed back to SchoolScreens.stop after it;
     * tests read and edit its collections by name, such as lessons and courses.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Signs in as the first account; tests that need the second account call
        // SchoolScreens.login again before opening any screen.
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // Runs after every test, so a room entered by one test, as in the playback test, does not
        // remain open for the next.
        LiveRoom.leave();
    }

    /** The live courses screen, opened from the main screen. */
    private static LiveCourseActivity liveCourses() {
        // SchoolScreens.fromMain supplies the intent the main screen starts when tv_live_course is
        // tapped, so the screen gets the same extras; setup drives the activity through create,
        // start and resume.
        return Robolectric.buildActivity(LiveCourseActivity.class, SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
    }

    @Test
    public void aStudentsCourseCardReadsItsDatesTeachersProgressAndNextLesson() throws Exception {
        // Switches to the second account and saves identity 8 before the screen opens, so the card
        // is built for that identity rather than the 7 the other tests save.
        SchoolScreens.login("86-13800000002", "learn123");
        AppPrefsUtil.saveUserIdentity("8");
        LiveCourseActivity activity = liveCourses();
        // Tab 0 of contact_viewPager is the in-progress list, and its row 0 is the English Reading
        // card.
        View card = SchoolScreens.row(SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        // English Reading: Reading 1 and 2 are over, Reading 3 (lesson 104) is to come
        long next = backend.all("lessons").filter(l -> l.get("id").getAsInt() == 104).findFirst().get().get("starttime").getAsLong();
        // Expected texts in the same order as ids: the span from the fixed first timestamp to
        // lesson 104's start (both through formatDataYMD, joined by ~), the teacher's name with a
        // (Teacher) suffix, two of three lessons done, and lesson 104's start through stampToDate
        // with mode 0.
        String[] facts = {MKDateUtils.INSTANCE.formatDataYMD(1767261600L) + "~" + MKDateUtils.INSTANCE.formatDataYMD(next), "Ms Lin(Teacher)", "2/3", MKDateUtils.INSTANCE.stampToDate(next, 0)};
        int[] ids = {R.id.course_time, R.id.course_teacher, R.id.course_process, R.id.course_next_class};
        // Pairs facts[i] with ids[i], so the two arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) assertEquals(facts[i], ((TextView) card.findViewById(ids[i])).getText().toString());
        // The next-class block is shown because Reading 3 is still to come.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_next_class).getVisibility());
    }

    @Test
    public void theTeachersCourseCardCountsHerComingLessonAsNext() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        LiveCourseActivity activity = liveCourses();
        RecyclerView running = SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list);
        long next = backend.all("lessons").filter(l -> l.get("id").getAsInt() == 104).findFirst().get().get("starttime").getAsLong();
        assertEquals("2/3", ((TextView) SchoolScreens.row(running, 0).findViewById(R.id.course_process)).getText().toString());
        assertEquals(MKDateUtils.INSTANCE.stampToDate(next, 0), ((TextView) SchoolScreens.row(running, 0).findViewById(R.id.course_next_class)).getText().toString());
        // Checks the adapter's data as well as the rendered text, so the next lesson is Reading 3
        // by name and not only by time.
        assertEquals("Reading 3", ((CourseListAdapter) running.getAdapter()).getData().get(0).getNext_lesson().getRoomname());
    }

    @Test
    public void aCardRefreshedToACourseWithoutTeachersNamesNone() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        LiveCourseActivity activity = liveCourses();
        RecyclerView running = SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list);
        assertEquals("Ms Lin(Teacher)", ((TextView) SchoolScreens.row(running, 0).findViewById(R.id.course_teacher)).getText().toString());
        // English Reading ends and Drama, with no lessons yet, starts: the refreshed card is Drama's
        backend.all("courses").filter(c -> c.get("id").getAsInt() == 1).findFirst().get().addProperty("state", "3");
        // Gson's parseString reads this leniently, allowing unquoted keys and single quotes; the
        // object carries user_ids but no teacher field, and no lessons are added for it.
        backend.add("courses", JsonParser.parseString("{name:'Drama',state:'2',type:'0',user_ids:[1]}").getAsJsonObject());
        // the first load's refresh closes on timers (a wall-clock delay, then the header's finish and its close animation);
        // until it has, the layout refuses a new pull
        SmartRefreshLayout refresh = (SmartRefreshLayout) running.getParent();
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        // autoRefresh starts the pull from code; the next wait covers the reload's asynchronous
        // answer.
        refresh.autoRefresh();
        SchoolScreens.waitFor(() -> "Drama".equals(((CourseListAdapter) running.getAdapter()).getData().get(0).getName()));
        // With no teachers, the teacher line is an empty string and not a placeholder.
        assertEquals("", ((TextView) SchoolScreens.row(running, 0).findViewById(R.id.course_teacher)).getText().toString());
    }

    @Test
    public void theCourseDetailShowsNoEmptyRowsNorADeadMore() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        LiveCourseActivity activity = liveCourses();
        SchoolScreens.tap(SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        // The tap only records a start intent; Robolectric does not launch the activity, so the
        // detail screen is built from that intent here.
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tv_course_name);
        // The filled course name shows that the detail request has answered, so the visibility
        // checks below see the loaded screen.
        SchoolScreens.waitFor(() -> name.length() > 0);
        // the screen fills neither the Course row nor the price, and its introduction's More does nothing
        for (int id : new int[]{R.id.tv_coursell, R.id.tv_course_money, R.id.tv_intro_right}) {
            // The view's resource entry name is the assertion message, so a failure names the view
            // that is still shown.
            assertEquals(detail.getResources().getResourceEntryName(id), View.GONE, detail.findViewById(id).getVisibility());
        }
    }

    @Test
    public void theCourseDetailsLessonRowsHaveNoEmptyLines() throws Exception {
        LiveCourseActivity activity = liveCourses();
        SchoolScreens.tap(SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // Tab 0 of vp_container is the lessons tab; row 0 is its first lesson.
        View row = SchoolScreens.row(SchoolScreens.tab(detail, R.id.vp_container, 0, R.id.rv_lessonList), 0);
        // the row's countdown, description and remark, which nothing fills
        for (int id : new int[]{R.id.time_countdown, R.id.class_des, R.id.class_remark}) {
            assertEquals(detail.getResources().getResourceEntryName(id), View.GONE, row.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tabsListTheirCoursesAndOneOpensItsDetailWhosePastLessonPlaysBack() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        LiveCourseActivity activity = liveCourses();
        // Tab 1 is the finished list, headed by Mathematics.
        assertEquals("Mathematics", ((CourseListAdapter) SchoolScreens.tab(activity, R.id.contact_viewPager, 1, R.id.rv_course_list).getAdapter()).getData().get(0).getName());
        RecyclerView running = SchoolScreens.tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list);
        // Exactly one course is running, so the tap on row 0 below opens English Reading.
        assertEquals(1, running.getAdapter().getItemCount());
        assertEquals("English Reading", ((CourseListAdapter) running.getAdapter()).getData().get(0).getName());

        SchoolScreens.tap(running, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_course_name);
        // Waits for the detail request to fill the course name before the detail fields are read.
        SchoolScreens.await(() -> name.getText().length() > 0);
        assertEquals("English Reading", name.getText().toString());
        String[] facts = {"Ms Lin", "Live course", "2/3", "Short stories read aloud."};
        int[] ids = {R.id.tv_course_teacher, R.id.tv_course_type, R.id.tv_course_process, R.id.tv_intro};
        for (int i = 0; i < ids.length; i++) assertEquals(facts[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        // The detail holds two tabs; the lessons tab is the first.
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tp_tabLayout)).getTabCount());

        RecyclerView lessons = SchoolScreens.tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        LessonListAdapter adapter = (LessonListAdapter) lessons.getAdapter();
        // Three lessons are listed: row 1 is Reading 2 and row 2 is Reading 1.
        assertEquals(3, adapter.getData().size());
        assertEquals("Reading 2", adapter.getData().get(1).getRoomname());
        TextView playback = SchoolScreens.row(lessons, 1).findViewById(R.id.enter_room);
        assertEquals("Playback", playback.getText().toString());
        // The tv_reply line stays hidden on a past lesson's row.
        assertEquals(View.GONE, SchoolScreens.row(lessons, 1).findViewById(R.id.tv_reply).getVisibility());
        TextView relate = SchoolScreens.row(lessons, 1).findViewById(R.id.tv_course_relate);
        assertEquals("Related courseware", relate.getText().toString());
        // Starts relating courseware to Reading 2; relateTheDiskFile completes that step against
        // the backend, after which the row's tv_course entry opens the related file.
        relate.performClick();
        SchoolScreens.relateTheDiskFile(backend);
        SchoolScreens.row(lessons, 1).findViewById(R.id.tv_course).performClick();
        // The file to open travels as a FileEntity parcel under KEY_PARAM1.
        assertEquals("Handbook.pdf", ((FileEntity) SchoolScreens.nextOrToast(detail).getParcelableExtra("KEY_PARAM1")).getFileName());
        // Reading 2's recording waits to be activated (state 12), as the hub offers it; Reading 1's plays
        playback.performClick();
        // Playing Reading 2 shows an ActiveRecordDialog instead of starting an activity, which the
        // next line confirms.
        SchoolScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ActiveRecordDialog);
        assertNull(shadowOf(detail).getNextStartedActivity());
        SchoolScreens.row(lessons, 2).findViewById(R.id.enter_room).performClick();
        Intent room = SchoolScreens.nextOrToast(detail);
        assertEquals(RenneLixActivity.class.getName(), room.getComponent().getClassName());
        // The room properties carry the recording's title, which shows that row 2's playback
        // opened Reading 1 and not Reading 2.
        assertEquals("Reading 1", TKRoomManager.getInstance().getRoomProperties().optString("recordtitle"));
        TextView time = Robolectric.buildActivity(RenneLixActivity.class, room).setup().get().findViewById(com.TKLiveUISDK.R.id.txt_play_back_time);
        // Waits until the play-back clock shows between one and nine elapsed seconds before the
        // slash, which shows the recording is playing and not only that the room opened.
        SchoolScreens.waitFor(() -> time.getText().toString().matches("00:0[1-9]/.*"));
    }

    @Test
    public void theFinishedCoursesPastLessonWithoutARecordingHasNoEnter() throws Exception {
        // Saves no identity, unlike most tests here, and opens the first finished course.
        LiveCourseActivity activity = liveCourses();
        SchoolScreens.tap(SchoolScreens.tab(activity, R.id.contact_viewPager, 1, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView lessons = SchoolScreens.tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        assertEquals("Fractions", ((LessonListAdapter) lessons.getAdapter()).getData().get(0).getRoomname());
        // A past lesson with no recording hides its enter button entirely rather than showing a
        // disabled one.
        assertEquals(View.GONE, SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).getVisibility());
    }
}
