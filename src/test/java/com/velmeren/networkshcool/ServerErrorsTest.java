/*
 * Robolectric tests of what the screens do when the backend refuses a call or cannot be reached.
 * start() runs the backend signed in as a teacher with identity "7", and tests that need a learner
 * sign in again. Shared helpers do the repeated steps. loadMoreRefusedThenAgain swaps in a stale
 * token for one load-more and then restores it. refreshWithTheServerDown, pullWithTheServerDown,
 * moreWithTheServerDown and moreWithTheServerDownThenBack stop the backend before refreshing or
 * loading more. The tests then check a toast's text, that the list kept its rows, that the next
 * page arrives with the right count, or that the refresh layout returns to RefreshState.None.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChangeOrBindActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyOrderActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TeacherTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TestListActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateSendActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VerifyActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;
import com.velmeren.networkshcool.baselibrary.ui.fragment.AppointFragment;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.SchoolBackend;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

/** The app's jobs when the backend refuses a call (a token it no longer takes, a leave it won't grant) or can't be reached (the stand-in stopped). */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorsTest {
    /**
     * Several helpers stop this backend partway through a test, and moreWithTheServerDownThenBack
     * and one test start it again on the same port.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // The same identity is written to both preference stores that screens read from.
        backend = SchoolScreens.start("86-13800000001", "teach123");
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Adds Spelling, a lesson of room type 0 in nine days for Ms Lin and her students; returns its start. */
    private long spelling() {
        // The time is in epoch seconds: now plus nine days of 86400 seconds. For example, a now of
        // 1,000,000 gives 1,777,600.
        long start = System.currentTimeMillis() / 1000 + 9 * 86400;
        // Gson's parser accepts the single quotes and unquoted keys. Three user ids are placed on
        // the lesson and course 1 is set as its course.
        backend.add("lessons", JsonParser.parseString("{roomname:'Spelling',course_id:1,roomtype:'0',starttime:" + start + ",user_ids:[1,2,3]}").getAsJsonObject());
        return start;
    }

    /** Taps the main screen's row of the lesson and returns its hub once it shows the lesson. */
    private static LessonDetailActivity hub(MainMenuActivity main, String lesson) throws InterruptedException {
        // The lesson rows must have loaded before they are scanned.
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // The index moves forward until a row's class_name is a TextView showing the lesson. The
        // pattern-match binds row only when the cast holds, and the scan has no upper bound, so
        // the lesson must be in the list.
        int at = 0;
        while (!(SchoolScreens.row(lessons, at).findViewById(R.id.class_name) instanceof TextView row && row.getText().toString().equals(lesson))) at++;
        SchoolScreens.tap(lessons, at);
        // The hub is built from the intent that the row tap started.
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // The name field is empty until the hub's data has arrived.
        SchoolScreens.waitFor(() -> name.length() > 0);
        return hub;
    }

    /** Loads more of the list, first refused (a token the server no longer takes), then again with the token back. */
    private static void loadMoreRefusedThenAgain(SmartRefreshLayout refresh) throws InterruptedException {
        // The real token is kept so it can be put back after the refused call.
        String token = MySPUtilsUser.getInstance().getUserToken();
        MySPUtilsUser.getInstance().saveUserToken("stale");
        refresh.autoLoadMore();
        // The layout is already in None before the load starts. Awaiting Loading first stops the
        // next wait from passing at once.
        SchoolScreens.await(() -> refresh.getState() == RefreshState.Loading);
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        // With the token back, the repeated load-more must return the page after the first. The
        // tests check this through the row count.
        MySPUtilsUser.getInstance().saveUserToken(token);
        refresh.autoLoadMore();
    }

    /** Once the list has settled, stops the stand-in and refreshes the list: the refresh ends. */
    private void refreshWithTheServerDown(SmartRefreshLayout refresh) throws InterruptedException {
        // A refresh asked for while the earlier one is still closing is dropped, so the layout has
        // to be idle first.
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        backend.stop();
        refresh.autoRefresh();
        // This follows the same Loading-then-None order as the load-more helper, so the wait for
        // None sees the end of this refresh.
        SchoolScreens.await(() -> refresh.getState() == RefreshState.Refreshing);
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void aClassWhoseDeletionIsRefusedStaysOpen() throws Exception {
        spelling();
        LessonDetailActivity hub = hub(Robolectric.buildActivity(MainMenuActivity.class).setup().get(), "Spelling");
        // signed out elsewhere meanwhile: the server no longer takes the token
        MySPUtilsUser.getInstance().saveUserToken("stale");
        // Clearing toasts ensures the assertion below reads the toast raised by the delete.
        ShadowToast.reset();
        hub.findViewById(R.id.iv_more).performClick();
        // The looper runs so the options dialog's fragment is attached before findFragmentByTag.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout items = hub.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog").requireView().findViewById(R.id.mSelectContainerLl);
        // The options are plain TextViews. Only the one reading "Delete" is clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            if (v instanceof TextView && "Delete".contentEquals(((TextView) v).getText())) v.performClick();
        }
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        // After the refusal the hub stays open instead of closing as it would after a deletion.
        assertFalse(hub.isFinishing());
    }

    @Test
    public void theLeaveListStopsRefreshingWhenTheServerIsDown() throws Exception {
        // SchoolScreens.fromMain supplies the intent that the main screen's entry would start.
        VacateActivity list = Robolectric.buildActivity(VacateActivity.class, SchoolScreens.fromMain(R.id.tv_my_vacate, VacateActivity.class)).setup().get();
        RecyclerView leaves = list.findViewById(R.id.rv_vacate);
        // One seeded leave is listed.
        SchoolScreens.waitFor(() -> leaves.getAdapter().getItemCount() == 1);
        refreshWithTheServerDown(list.findViewById(R.id.srl_vacate));
    }

    @Test
    public void aLeaveForALessonThatIsRefusedSaysWhy() throws Exception {
        long start = spelling();
        // The leave uses the same course and start time as the new lesson and lasts one hour
        // (start + 3600), so a second request for that lesson is refused.
        backend.add("leaves", JsonParser.parseString("{course_id:1,start_time:" + start + ",end_time:" + (start + 3600) + ",create_time:'2026-01-02 08:00',user_id:2,user_ids:[2]}").getAsJsonObject());
        // The cached company info is removed so the fresh sign-in has to fetch it again.
        AppCacheManager.getInstance().remove("key_user_company_info");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        // Waiting for the cache to refill means the sign-in's loading has finished before the hub
        // is opened.
        SchoolScreens.waitFor(() -> !AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class).isEmpty());
        LessonDetailActivity hub = hub(main, "Spelling");
        hub.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_vacate).performClick();
        // The intent comes from nextOrToast on the hub.
        VacateSendActivity send = Robolectric.buildActivity(VacateSendActivity.class, SchoolScreens.nextOrToast(hub)).setup().get();
        ShadowToast.reset();
        send.findViewById(R.id.rtv_vacate_by_lesson_commit).performClick();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Leave was already asked for this time", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Eight lessons are added, one a day ahead. With the seeded ones that makes twelve, and a
     * first page of ten.
     */
    @Test
    public void lessonsLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        for (int i = 1; i <= 8; i++) {
            backend.add("lessons", JsonParser.parseString("{roomname:'Extra " + i + "',course_id:1,starttime:" + (System.currentTimeMillis() / 1000 + i * 86400) + ",user_ids:[1,2]}").getAsJsonObject());
        }
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 10);
        // The lesson list's parent is its refresh layout.
        loadMoreRefusedThenAgain((SmartRefreshLayout) lessons.getParent());
        // the twelve lessons and the closing row
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 13);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        // A one-slot array lets the lambda store the intent.
        Intent[] next = new Intent[1];
        // The || stops getNextStartedActivity from being called again once an intent is held,
        // because each call takes the next intent from the queue.
        SchoolScreens.waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // A tap that opened a different screen fails here, naming both classes.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    @Test
    public void unbindingTheEmailWithAWrongPasswordSaysWhy() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = next(main, PersonalSettingsActivity.class);
        TextView email = settings.findViewById(R.id.tv_email);
        // The email row is filled only after settings has loaded the profile.
        SchoolScreens.waitFor(() -> email.length() > 0);
        email.performClick();
        ChangeOrBindActivity change = next(settings, ChangeOrBindActivity.class);
        change.findViewById(R.id.unbind).performClick();
        VerifyActivity verify = next(change, VerifyActivity.class);
        ((TextView) verify.findViewById(R.id.et_pwd)).setText("nope");
        // Main-looper tasks due within one second run before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowToast.reset();
        verify.findViewById(R.id.tv_confirm).performClick();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
    }

    /** Ms Lin's notices from the main screen, once their rows show. */
    private static NoticeActivity notices(int rows) throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity screen = next(main, NoticeActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        // The count passed in is the number of rows the first load should show.
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    @Test
    public void aFailedRefreshKeepsTheNoticesWithoutSayingThereAreNone() throws Exception {
        NoticeActivity screen = notices(5);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_notice);
        // a refresh asked while the first one is still closing is dropped
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        // The backend stops only once the first load has finished.
        backend.stop();
        ShadowToast.reset();
        refresh.autoRefresh();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The rows loaded before the failure stay, and the empty view stays hidden.
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.rv_notice)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void noticesLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        // Seven notices are added with create_time values one apart, so their order is fixed.
        for (int i = 1; i <= 7; i++) {
            backend.add("notices", JsonParser.parseString("{type:3,title:'Lesson moved " + i + "',content:'',create_time:" + (1767000000 + i) + ",read_by:[],user_ids:[1]}").getAsJsonObject());
        }
        // A first page of ten. After the refused load and the repeated one, eleven notices and the
        // closing row make twelve.
        NoticeActivity screen = notices(10);
        loadMoreRefusedThenAgain(screen.findViewById(R.id.srl_notice));
        // the eleven notices and the closing row
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theBookingsStopRefreshingWhenTheServerIsDown() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        main.findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity notices = next(main, NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The scan runs until it finds the notice with this title. Tapping it switches the main
        // screen's fl_deal area to the bookings fragment.
        int at = 0;
        while (!(SchoolScreens.row(list, at).findViewById(R.id.tv_notice_title) instanceof TextView title && title.getText().toString().equals("Book your lessons"))) at++;
        SchoolScreens.tap(list, at);
        // The pattern binds bookings only when the fragment is an AppointFragment. Its view must
        // exist before the refresh layout is looked up.
        SchoolScreens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_deal) instanceof AppointFragment bookings && bookings.getView() != null);
        refreshWithTheServerDown(main.getSupportFragmentManager().findFragmentById(R.id.fl_deal).requireView().findViewById(R.id.refreshLayout));
    }

    @Test
    public void leavesLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        // Ten leaves are added a day apart. The first page holds ten, and the next load brings the
        // eleventh.
        for (int i = 1; i <= 10; i++) {
            backend.add("leaves", JsonParser.parseString("{course_id:1,start_time:" + (1767866400 + i * 86400) + ",end_time:" + (1767870000 + i * 86400) + ",remark:'',status:0,create_time:'2026-01-02 08:00',user_id:2,user_ids:[1,2]}").getAsJsonObject());
        }
        VacateActivity leaves = Robolectric.buildActivity(VacateActivity.class, SchoolScreens.fromMain(R.id.tv_my_vacate, VacateActivity.class)).setup().get();
        RecyclerView list = leaves.findViewById(R.id.rv_vacate);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        SmartRefreshLayout refresh = leaves.findViewById(R.id.srl_vacate);
        // The layout must be idle before the stale-token load-more, or the request may be dropped.
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        loadMoreRefusedThenAgain(refresh);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void quizzesLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        for (int i = 0; i < 20; i++) {
            // The first test is copied with its id removed, so add gives each copy its own id. The
            // first page is 20, and the next load adds one more.
            com.google.gson.JsonObject test = backend.all("tests").findFirst().get().deepCopy();
            test.remove("id");
            backend.add("tests", test);
        }
        TestListActivity quizzes = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        RecyclerView list = SchoolScreens.tab(quizzes, R.id.contact_viewPager, 0, R.id.test_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 20);
        loadMoreRefusedThenAgain((SmartRefreshLayout) list.getParent());
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 21);
    }

    /** Ten more courses like course id, whose list is opened by the main screen's entry (a pager of lists); returns that list once it shows a page of ten. */
    private RecyclerView tenMoreCoursesLike(int id, int entry, Class<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 10; i++) {
            // Each copy of course id drops its id so that add numbers it as a new course.
            com.google.gson.JsonObject course = backend.all("courses").filter(c -> c.get("id").getAsInt() == id).findFirst().get().deepCopy();
            course.remove("id");
            backend.add("courses", course);
        }
        Activity courses = Robolectric.buildActivity(screen, SchoolScreens.fromMain(entry, screen)).setup().get();
        // The list is on page 0 of the screen's pager.
        RecyclerView list = SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 10);
        return list;
    }

    @Test
    public void liveCoursesLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        // Ten copies of course 1 fill the first page. The next load adds the eleventh.
        RecyclerView list = tenMoreCoursesLike(1, R.id.tv_live_course, LiveCourseActivity.class);
        loadMoreRefusedThenAgain((SmartRefreshLayout) list.getParent());
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void recordedCoursesLoadedAfterARefusedLoadMoreAreTheNextPage() throws Exception {
        // Course 3 is copied under a learner sign-in. After the load, eleven courses and the
        // closing row make twelve.
        SchoolScreens.login("86-13800000002", "learn123");
        RecyclerView list = tenMoreCoursesLike(3, R.id.tv_vod_course, VODCourseActivity.class);
        loadMoreRefusedThenAgain((SmartRefreshLayout) list.getParent());
        // the eleven courses and the closing row
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void theCloudDiskStopsRefreshingWhenTheServerIsDown() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View entry = main.findViewById(R.id.tv_cloud_disk);
        // The cloud disk entry becomes visible only after the main screen has loaded it, so
        // clicking earlier would reach a hidden view.
        SchoolScreens.waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CloudDiskActivity disk = next(main, CloudDiskActivity.class);
        RecyclerView files = disk.findViewById(R.id.rvCloudDiskList);
        SchoolScreens.waitFor(() -> files.getAdapter().getItemCount() > 0);
        refreshWithTheServerDown(disk.findViewById(R.id.mCloudPanRefreshLayout));
    }

    @Test
    public void lessonPackagesAndTheirLessonsStopRefreshingWhenTheServerIsDown() throws Exception {
        SchoolScreens.login("86-13800000002", "learn123");
        MyLessonActivity packages = Robolectric.buildActivity(MyLessonActivity.class, SchoolScreens.fromMain(R.id.tv_my_lesson, MyLessonActivity.class)).setup().get();
        RecyclerView rows = packages.findViewById(R.id.mk_rv_lesson);
        SchoolScreens.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(rows, 0);
        MyLessonDetailActivity used = next(packages, MyLessonDetailActivity.class);
        RecyclerView lessons = used.findViewById(R.id.mk_rv_lesson_detail);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // The backend is still stopped when the packages screen below refreshes, so its refresh
        // also has to fail and end.
        refreshWithTheServerDown(used.findViewById(R.id.srl_my_lesson_detail));
        SmartRefreshLayout refresh = packages.findViewById(R.id.srl_my_lesson);
        refresh.autoRefresh();
        // This is the same Refreshing-then-None wait that refreshWithTheServerDown uses.
        SchoolScreens.await(() -> refresh.getState() == RefreshState.Refreshing);
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void ordersStopRefreshingWhenTheServerIsDown() throws Exception {
        SchoolScreens.login("86-13800000002", "learn123");
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, SchoolScreens.fromMain(R.id.tv_my_order, MyOrderActivity.class)).setup().get();
        RecyclerView rows = orders.findViewById(R.id.mk_rv_order);
        SchoolScreens.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        refreshWithTheServerDown(orders.findViewById(R.id.srl_my_order));
    }

    /** With the stand-in stopped, a finger's pull down the list: it lets go to refresh, and the failed reply ends the refresh. */
    private void pullWithTheServerDown(View window, View list, SmartRefreshLayout refresh) throws InterruptedException {
        backend.stop();
        // The final true makes the drag pull the list down, toward a refresh.
        drag(window, list, true);
        // Straight after the drag the layout has been let go and is waiting to refresh. The failed
        // reply then has to bring it back to None.
        assertEquals(RefreshState.RefreshReleased, refresh.getState());
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
    }

    /** With the stand-in stopped, pushes up the list, down to its foot and on (so many times at most), till it asks for more: the
     *  failed reply says so and ends the load-more. */
    private void moreWithTheServerDown(View window, View list, SmartRefreshLayout refresh, int tries) throws InterruptedException {
        backend.stop();
        ShadowToast.reset();
        // The loop makes at most tries upward drags. It stops once a toast appears or the layout
        // leaves None.
        for (int i = 0; i < tries && ShadowToast.getLatestToast() == null && refresh.getState() == RefreshState.None; i++) drag(window, list, false);
        // The failed load-more shows a toast, and the layout must still return to None afterwards.
        SchoolScreens.waitFor(() -> ShadowToast.getLatestToast() != null);
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
    }

    /** The list on this page of the screen's pager, its tab tapped and the pager's move carried to its end (as drawing the screen would). */
    /** English Reading's detail, opened from the first course of the live courses' running tab. */
    private static CourseDetailActivity englishReading() throws InterruptedException {
        // Page 0 of the live courses holds the course whose detail is opened.
        LiveCourseActivity courses = Robolectric.buildActivity(LiveCourseActivity.class, SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        return next(courses, CourseDetailActivity.class);
    }

    private static RecyclerView tabShown(Activity screen, int tabsId, int pagerId, int page, int listId) throws InterruptedException {
        ((TabLayout) screen.findViewById(tabsId)).getTabAt(page).view.performClick();
        ViewPager pager = screen.findViewById(pagerId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        return SchoolScreens.tab(screen, pagerId, page, listId);
    }

    /** So many more students (Pupil 0, Pupil 1...) among these ids. */
    private void pupils(com.google.gson.JsonArray ids, int count) {
        // count students named Pupil 0 onward are added, and each new id is appended to the given
        // array.
        for (int i = 0; i < count; i++) {
            ids.add(backend.add("students", JsonParser.parseString("{nickname:'Pupil " + i + "',name:'Pupil " + i + "',http_avatar:''}").getAsJsonObject()).get("id"));
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPullOnACoursesMaterialsWithTheServerDownStopsRefreshing() throws Exception {
        // the Phonics alphabet chart, handed out in English Reading
        backend.all("materials").findFirst().get().addProperty("course_id", 1);
        CourseDetailActivity detail = englishReading();
        RecyclerView materials = tabShown(detail, R.id.tp_tabLayout, R.id.vp_container, 1, R.id.rv_course_material);
        SmartRefreshLayout refresh = (SmartRefreshLayout) materials.getParent();
        // the chart is listed, with its sort order above
        SchoolScreens.waitFor(() -> ((View) refresh.getParent()).findViewById(R.id.tv_sort).getVisibility() == View.VISIBLE);
        pullWithTheServerDown(detail.getWindow().getDecorView(), materials, refresh);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPullOnAQuizsStudentsWithTheServerDownStopsRefreshing() throws Exception {
        // Tom has handed Unit test 1 in
        backend.all("tests").findFirst().get().getAsJsonObject("results").add("2", JsonParser.parseString("{student_status:2,score:'85',res:1,accuracy:'80%',submit_time:1767960000}"));
        TestListActivity quizzes = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(quizzes, R.id.contact_viewPager, 0, R.id.test_list), 0);
        TeacherTestDetailActivity detail = next(quizzes, TeacherTestDetailActivity.class);
        RecyclerView submitted = SchoolScreens.tab(detail, R.id.contact_viewPager, 0, R.id.test_list);
        SchoolScreens.waitFor(() -> submitted.getAdapter().getItemCount() == 1);
        pullWithTheServerDown(detail.getWindow().getDecorView(), submitted, (SmartRefreshLayout) submitted.getParent());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void moreOfALessonsStudentsWithTheServerDownStopsLoading() throws Exception {
        // Reading 2: Tom, Amy and 14 more, a page of 15 and one more
        pupils(backend.all("lessons").filter(l -> l.get("id").getAsInt() == 102).findFirst().get().getAsJsonArray("user_ids"), 14);
        LessonDetailActivity hub = hub(Robolectric.buildActivity(MainMenuActivity.class).setup().get(), "Reading 2");
        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 15);
        // At most five drags are made to reach the end of the list.
        moreWithTheServerDown(hub.getWindow().getDecorView(), students, hub.findViewById(R.id.srl_stu), 5);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void moreOfAPickersStudentsWithTheServerDownStopsLoading() throws Exception {
        // Reading 1: Tom, Amy and 49 more, a page of 50 and one more
        pupils(backend.all("lessons").filter(l -> l.get("id").getAsInt() == 101).findFirst().get().getAsJsonArray("user_ids"), 49);
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        assign.findViewById(R.id.cl_choose_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ((SelectStudentDialog) assign.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
        RecyclerView students = picker.findViewById(R.id.mRecyclerView);
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 50);
        // Reaching the end of this list needs up to ten drags.
        moreWithTheServerDown(picker.getWindow().getDecorView(), students, picker.findViewById(R.id.mRefreshLayout), 10);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPullOnAQuizFormsPapersWithTheServerDownStopsRefreshing() throws Exception {
        // Lesson 104's form is opened, and its paper picker has two seeded papers.
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        assign.findViewById(R.id.cl_choose_test_paper).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView papers = picker.findViewById(R.id.rw_paper_list);
        SchoolScreens.waitFor(() -> papers.getAdapter().getItemCount() == 2);
        pullWithTheServerDown(picker.getWindow().getDecorView(), papers, picker.findViewById(R.id.refreshLayout));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aQuizFormsPapersLoadedAfterALoadMoreWithTheServerDownAreTheNextPage() throws Exception {
        // 21 papers, a page of 20 and one more
        for (int i = 0; i < 19; i++) backend.add("papers", backend.all("papers").findFirst().get().deepCopy());
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        assign.findViewById(R.id.cl_choose_test_paper).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView papers = picker.findViewById(R.id.rw_paper_list);
        SmartRefreshLayout refresh = picker.findViewById(R.id.refreshLayout);
        SchoolScreens.waitFor(() -> papers.getAdapter().getItemCount() == 20 && refresh.getState() == RefreshState.None);
        // Everything up to the last colon is stripped from the host property. For example,
        // "host:8123" gives 8123.
        int port = Integer.parseInt(System.getProperty(BackendHost.KEY).replaceAll(".*:", ""));
        backend.stop();
        refresh.autoLoadMore();
        SchoolScreens.await(() -> refresh.getState() == RefreshState.Loading);
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        // The backend restarts on the same port, so the host the app already uses reaches it
        // again.
        backend.start(port);
        refresh.autoLoadMore();
        // The 21st paper arrives, so the failed load-more did not skip its page.
        SchoolScreens.waitFor(() -> papers.getAdapter().getItemCount() == 21);
    }

    /** Asks for more of the list with the stand-in stopped: the load-more fails; then starts the stand-in again on its port and pushes up once more, till the list has the rows given. */
    private void moreWithTheServerDownThenBack(Activity screen, RecyclerView list, SmartRefreshLayout refresh, int rows) throws Exception {
        // The port is kept so the backend can restart where the app expects it.
        int port = Integer.parseInt(System.getProperty(BackendHost.KEY).replaceAll(".*:", ""));
        SchoolScreens.waitFor(() -> refresh.getState() == RefreshState.None);
        // The row count before the failure must be unchanged after it.
        int before = list.getAdapter().getItemCount();
        moreWithTheServerDown(screen.getWindow().getDecorView(), list, refresh, 5);
        assertEquals(before, list.getAdapter().getItemCount());
        backend.start(port);
        // At most five upward drags are made. They stop once a load starts or new rows arrive.
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() == before && refresh.getState() == RefreshState.None; i++) drag(screen, list, false);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aCoursesMaterialsLoadedAfterALoadMoreWithTheServerDownAreTheNextPage() throws Exception {
        // English Reading: the Phonics alphabet chart and 20 more, a page of 20 and one more
        com.google.gson.JsonObject chart = backend.all("materials").findFirst().get();
        // The chart is given course 1 so every copy belongs to the same course.
        chart.addProperty("course_id", 1);
        // the stand-in's add numbers a new item after the others' ids, which the seed's materials lack
        int[] id = {0};
        // Materials are renumbered 1, 2, 3 and so on in their current order.
        backend.all("materials").forEach(m -> m.addProperty("id", ++id[0]));
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject more = chart.deepCopy();
            // Each copy gets its own file name so the rows can be told apart.
            more.addProperty("filename", "Worksheet " + i + ".pdf");
            backend.add("materials", more);
        }
        CourseDetailActivity detail = englishReading();
        RecyclerView materials = tabShown(detail, R.id.tp_tabLayout, R.id.vp_container, 1, R.id.rv_course_material);
        // The first page holds 20 of the 21 materials. The next page should add the 21st and the
        // closing row, 22 in all.
        SchoolScreens.waitFor(() -> materials.getAdapter().getItemCount() == 20);
        // the 21st material and the closing row
        moreWithTheServerDownThenBack(detail, materials, (SmartRefreshLayout) materials.getParent(), 22);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aCoursesLessonsLoadedAfterALoadMoreWithTheServerDownAreTheNextPage() throws Exception {
        // English Reading: its three lessons and 18 more, a page of 20 and one more
        for (int i = 1; i <= 18; i++) {
            // Eighteen lessons are added to course 1, a day apart, giving 21 with its three seeded
            // ones.
            backend.add("lessons", JsonParser.parseString("{roomname:'Extra " + i + "',course_id:1,starttime:" + (1767866400 + i * 86400) + ",user_ids:[1,2]}").getAsJsonObject());
        }
        CourseDetailActivity detail = englishReading();
        RecyclerView lessons = tabShown(detail, R.id.tp_tabLayout, R.id.vp_container, 0, R.id.rv_lessonList);
        // The lessons are on tab 0 and start with a page of 20.
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 20);
        // the 21st lesson and the closing row
        moreWithTheServerDownThenBack(detail, lessons, (SmartRefreshLayout) lessons.getParent(), 22);
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aQuizsStudentsLoadedAfterALoadMoreWithTheServerDownAreTheNextPage() throws Exception {
        // Unit test 1: Tom and 20 more yet to hand it in, a page of 20 and one more
        pupils(backend.all("tests").findFirst().get().getAsJsonArray("user_ids"), 20);
        TestListActivity quizzes = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(quizzes, R.id.contact_viewPager, 0, R.id.test_list), 0);
        TeacherTestDetailActivity detail = next(quizzes, TeacherTestDetailActivity.class);
        // The students yet to hand in are on tab 1. A page of 20 is shown first, and the 21st
        // comes after the backend is back.
        RecyclerView waiting = tabShown(detail, R.id.tp_tab_layout, R.id.contact_viewPager, 1, R.id.test_list);
        SchoolScreens.waitFor(() -> waiting.getAdapter().getItemCount() == 20);
        moreWithTheServerDownThenBack(detail, waiting, (SmartRefreshLayout) waiting.getParent(), 21);
    }
}
