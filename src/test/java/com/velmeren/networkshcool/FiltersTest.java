/*
 * Drives screens reached from the main menu in Robolectric and checks searches, paging, calendar
 * month steps and a duration picker. Each test checks both what the screens show and the
 * parameters of the requests the backend receives. heard wraps a backend route so that each
 * request's parameters are copied into a list before the original handler answers; a test calls it
 * just before the action whose requests it checks, so earlier loads stay out of the list. Records
 * are seeded through backend.add or the backend's store before sign-in, and each test gets a fresh
 * backend from start and releases it in stop.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** Searches, filters, sorting and pickers reached from the main screen, checked against what the stand-in holds and hears. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Backend of the current test, rebuilt in start and released in stop.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Runs before each test, so seeding and heard always act on this test's own backend.
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // Releases the backend, so routes that heard wrapped do not carry over into the next test.
        SchoolScreens.stop(backend);
    }

    /** The parameters of each call the stand-in gets of the route from now on. */
    private List<JsonObject> heard(String route) {
        // The routes map is private in SchoolBackend, so it is read by reflection to keep the
        // handler already registered for this route.
        Map<String, SchoolBackend.Route> routes = ReflectionHelpers.getField(backend, "routes");
        SchoolBackend.Route served = routes.get(route);
        // A copy-on-write list, because requests can be recorded on another thread while the test
        // reads the list in its waits.
        List<JsonObject> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
        backend.route(route, r -> {
            // Parameters are deep-copied when a request arrives, so later changes to the request
            // object do not alter what was recorded.
            calls.add(r.params.deepCopy());
            // The wrapped handler still answers, so the screens get the same data as before the
            // route was wrapped.
            return served.serve(r);
        });
        return calls;
    }

    /**
     * Steps the booking calendar forward one month at a time, checking the title and the day count
     * each step. It stops at the first month whose length differs from the current one, picks that
     * month's last day and waits for a teacher request for that date.
     */
    @Test
    public void theBookingCalendarShowsTheDaysOfTheMonthShownAndSendsTheDayPicked() throws Exception {
        SchoolScreens.login("86-13800000002", "learn123");
        com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser.getInstance().saveUserIdentity("8");
        // Identity 8 is saved in both preference stores before the course package screen is
        // opened.
        com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        RecyclerView days = booking.findViewById(R.id.rvCalendar);
        // The calendar must have its days before the first month step.
        waitFor(() -> days.getAdapter().getItemCount() > 0);
        // Recording starts after the first load, so only requests from the month steps and the day
        // tap are captured.
        List<JsonObject> teachers = heard("appointTeacher");
        // the next months, up to one of another length than this one (February or a 30-day month comes within a few)
        YearMonth shown = YearMonth.now();
        // Stopping at the first month of another length gives the day-count check a case the
        // current month can't: starting in a 31-day month, for example, the loop runs until it
        // reaches a month of 30, 28 or 29 days.
        do {
            booking.findViewById(R.id.ivNextMonth).performClick();
            shown = shown.plusMonths(1);
            // The title is compared with YearMonth.toString, which is in yyyy-MM form.
            assertEquals(shown.toString(), ((TextView) booking.findViewById(R.id.tvTimeTitle)).getText().toString());
            assertEquals(shown.lengthOfMonth(), days.getAdapter().getItemCount());
        } while (shown.lengthOfMonth() == YearMonth.now().lengthOfMonth());
        // its last day, picked, is the day the teachers are asked for
        int last = shown.lengthOfMonth();
        // Rows are zero-based and the step before checked one row per day, so last - 1 is the
        // month's final day.
        SchoolScreens.tap(days, last - 1);
        // (each month step asks too, on its own thread, so the asks may come in any order)
        String picked = shown.getYear() + "-" + shown.getMonthValue() + "-" + last;
        // anyMatch over every recorded request, since the month-step requests may arrive before or
        // after the one from the day tap.
        waitFor(() -> teachers.stream().anyMatch(t -> picked.equals(t.get("date").getAsString())));
    }

    /**
     * Adds 21 papers to the 2 already there, so the search's third hit falls on page 2. Load-more
     * under an active search must ask for page 2 and append only that page's matching paper.
     */
    @Test
    public void thePapersOfTheNextPageStayUnderThePaperSearch() throws Exception {
        // 23 papers, 20 a page: the search's third hit comes on page 2
        for (int i = 1; i <= 20; i++) backend.add("papers", JsonParser.parseString("{title:'Extra paper " + i + "',questions_type_number:1,questions_number:1,total_score:'10',passing_line:'6'}").getAsJsonObject());
        // Added after the 20 extras, so of 23 papers at 20 a page, this one lands on page 2.
        backend.add("papers", JsonParser.parseString("{title:'Chapter 3 reading',questions_type_number:1,questions_number:1,total_score:'10',passing_line:'6'}").getAsJsonObject());
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        assign.findViewById(R.id.cl_choose_test_paper).performClick();
        Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView list = papers.findViewById(R.id.rw_paper_list);
        // The first page is full at 20 rows before any search text is set.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        ((EditText) papers.findViewById(R.id.et_search_paper)).setText("Chapter");
        // Moves the main looper one second ahead, so work posted with a delay of up to a second
        // after the text change gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(List.of("Chapter 1 words", "Chapter 2 grammar"), SchoolScreens.texts(list, R.id.tv_title));
        // Recording starts after the search, so only the load-more request is captured.
        List<JsonObject> asked = heard("getTestPagerList");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) papers.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitFor(() -> !asked.isEmpty());
        assertEquals("2", asked.get(0).get("page").getAsString());
        // Page 2 also holds papers whose titles don't match, and none of them may appear under the
        // search.
        waitFor(() -> SchoolScreens.texts(list, R.id.tv_title).equals(List.of("Chapter 1 words", "Chapter 2 grammar", "Chapter 3 reading")));
    }

    /**
     * Searches the cloud disk for a name with no hits, expecting an empty list and a visible empty
     * view. Then it searches a matching name and expects only the Slides row, with the empty view
     * hidden again.
     */
    @Test
    public void aDiskSearchWithNoHitsSaysNoFilesAndTheNextOneShowsItsHits() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View disk = main.findViewById(R.id.tv_cloud_disk);
        // The disk entry is hidden at first, so the test waits for it to become visible before
        // clicking it.
        waitFor(() -> disk.getVisibility() == View.VISIBLE);
        disk.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, next).setup().get();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        View empty = cloud.findViewById(R.id.tvEmpty);
        // Two files are listed before any search.
        waitFor(() -> files.getAdapter().getItemCount() == 2);
        EditText search = cloud.findViewById(R.id.et_search);
        search.setText("Holiday");
        // The search runs on the keyboard's search action, not on the text change, so the action
        // is sent after each setText.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> files.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        search.setText("Slides");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(new ArrayList<>(List.of("Slides"))));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /**
     * Fills the booking package list to exactly one page of 50, then loads more. The empty second
     * page must leave the 50 rows in place and the no-data view hidden.
     */
    @Test
    public void aLoadMoreAfterTheLastPackagesKeepsThemAndSaysNoNoData() throws Exception {
        // 50 packages to book, 50 a page: the next page is empty
        JsonObject seed = backend.all("appoints").findFirst().get();
        for (int i = 1; i <= 49; i++) {
            JsonObject a = seed.deepCopy();
            a.addProperty("name", "Package " + i);
            backend.add("appoints", a);
        }
        SchoolScreens.login("86-13800000002", "learn123");
        com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser.getInstance().saveUserIdentity("8");
        com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil.saveUserIdentity("8");
        // Built without an intent, after login and the saved identity above.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_notice_num).performClick();
        com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity notices = AppointTest.next(main, com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Tapping the first notice makes the main screen's fl_deal container show the page with
        // the package list.
        SchoolScreens.tap(list, 0);
        // Idling the main looper lets the fragment change from the tap finish before the
        // container's fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal).getView();
        RecyclerView packages = page.findViewById(R.id.rvAppoint);
        waitFor(() -> packages.getAdapter().getItemCount() == 50);
        // Recording starts once the first 50 are shown, so only the load-more request is captured.
        List<JsonObject> asked = heard("getAppoint");
        com.scwang.smartrefresh.layout.SmartRefreshLayout more = page.findViewById(R.id.refreshLayout);
        more.autoLoadMore();
        // Waits for the request and for the layout's return to RefreshState.None, so the checks
        // below run after the load has finished.
        waitFor(() -> !asked.isEmpty() && more.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        assertEquals("2", asked.get(0).get("page").getAsString());
        assertEquals(50, packages.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoData).getVisibility());
    }

    /**
     * Seeds 51 booking teachers at 50 a page. Load-more brings in the 51st, and a month step must
     * start again from page 1, showing 50.
     */
    @Test
    public void theBookingTeachersComeAPageAtATimeAndANewMonthStartsThemAgain() throws Exception {
        // 51 teachers to book with, 50 a page
        JsonObject store = ReflectionHelpers.getField(backend, "store");
        for (int i = 1; i <= 50; i++) store.getAsJsonArray("appoint_teachers").add(JsonParser.parseString("{userid:" + (100 + i) + ",is_intro:0,is_video:0,name:'Teacher " + i + "',free:[]}").getAsJsonObject());
        SchoolScreens.login("86-13800000002", "learn123");
        com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser.getInstance().saveUserIdentity("8");
        com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        RecyclerView teachers = booking.findViewById(R.id.rvTea);
        waitFor(() -> teachers.getAdapter().getItemCount() == 50);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) booking.findViewById(R.id.refreshLayout)).autoLoadMore();
        // The second page brings the one remaining teacher, for 51 rows.
        waitFor(() -> teachers.getAdapter().getItemCount() == 51);
        // the next month's teachers, from their first page
        List<JsonObject> asked = heard("appointTeacher");
        booking.findViewById(R.id.ivNextMonth).performClick();
        waitFor(() -> !asked.isEmpty());
        // A new month resets paging, so its first request asks for page 1.
        assertEquals("1", asked.get(0).get("page").getAsString());
        // Back to one page of 50, so the row added by the earlier load-more is dropped.
        waitFor(() -> teachers.getAdapter().getItemCount() == 50);
    }

    /**
     * Sets a class length with the wheel picker, then opens the picker again and confirms it
     * unchanged. The shown text must stay the same, and the created class must span 100 minutes.
     */
    @Test
    public void theClassLengthPickerOpensAgainAtTheLengthPicked() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser.getInstance().saveUserIdentity("7");
        com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil.saveUserIdentity("7");
        com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity create = Robolectric.buildActivity(com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity.class,
                SchoolScreens.fromMain(R.id.tv_create_class, com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity.class)).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        // The course name fills in after loading, and it must be there before the form is used.
        waitFor(() -> course.length() > 0);
        ((EditText) create.findViewById(R.id.edit_txt)).setText("Long reading");
        // 40 minutes; the hour wheel one row on: 1 h 40 min
        create.findViewById(R.id.ll_class_duration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wheels = ShadowDialog.getLatestDialog();
        // The NumberPicker is the first child of the wheelHour container.
        android.widget.NumberPicker hours = (android.widget.NumberPicker) ((android.view.ViewGroup) wheels.findViewById(R.id.wheelHour)).getChildAt(0);
        // the wheel's arrow to the next row, tapped
        ((View) ReflectionHelpers.getField(hours, "mIncrementButton")).performClick();
        // One step moves the hour wheel from 0 to 1.
        assertEquals(1, hours.getValue());
        wheels.findViewById(R.id.mCompleteBtn).performClick();
        String picked = ((TextView) create.findViewById(R.id.tv_class_duration)).getText().toString();
        // looked at again and left as it shows
        create.findViewById(R.id.ll_class_duration).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.mCompleteBtn).performClick();
        // Confirming the picker without moving a wheel must keep the text that was picked before.
        assertEquals(picked, ((TextView) create.findViewById(R.id.tv_class_duration)).getText().toString());
        // Recording starts just before save, so only the class creation request is captured.
        List<JsonObject> made = heard("createClass");
        create.findViewById(R.id.save).performClick();
        waitFor(() -> !made.isEmpty());
        // 1 h 40 min is 100 minutes, so endtime minus starttime must be 6000, both values being
        // taken as seconds.
        assertEquals(100 * 60, Long.parseLong(made.get(0).get("endtime").getAsString()) - Long.parseLong(made.get(0).get("starttime").getAsString()));
    }
}
