/*
 * Checks screens for brand-new accounts with nothing of a kind, or exactly one, from sign-in
 * onward under Robolectric. start builds a fresh backend, clears the saved user token and adds two
 * accounts, one with identity 8 and one with identity 7, which the tests sign in by phone. main
 * signs in and builds the main menu from the intent that sign-in returns, and quizzes follows the
 * menu's quiz entry from there. Tests add any other records they need before signing in.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TeacherTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TestListActivity;
import com.velmeren.networkshcool.baselibrary.utils.FastDoubleClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** A first-time user, from the app's start: a student (Nina) and a teacher (Mr Ode) with nothing yet, or with exactly one of a thing. */
@RunWith(RobolectricTestRunner.class)
public class FirstTimeUserTest {
    /**
     * Backend of the current test, rebuilt in start and released in stop.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // An empty token, so no session saved earlier carries into this test's sign-in.
        MySPUtilsUser.getInstance().saveUserToken("");
        FastDoubleClickUtils.isFastDoubleClick(0);
        // new to the school: no lessons, courses, homework, quizzes, leave, notices, packages, orders or files
        backend.add("users", json("{mobile:'86-13800000011',email:'nina@school.example',password:'new123',nickname:'Nina',avatar:'',company_id:1,identitys:[8],current_identity:'8'}"));
        // Both accounts have the same password, which main passes, so tests tell them apart only
        // by phone number.
        backend.add("users", json("{mobile:'86-13800000012',email:'ode@school.example',password:'new123',nickname:'Mr Ode',avatar:'',company_id:1,identitys:[7],current_identity:'7'}"));
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private static JsonObject json(String s) {
        // Gson's parseString reads leniently, so records here can use unquoted keys and
        // single-quoted strings.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Signs in on the launcher screen and opens the main screen it leads to. */
    private static MainMenuActivity main(String phone) throws InterruptedException {
        // The main menu is built from the intent that SchoolScreens.signIn returns for that phone.
        return Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn(phone, "new123")).setup().get();
    }

    /** Taps the main screen's quiz entry and returns the quiz list it opens. */
    private static TestListActivity quizzes(MainMenuActivity main) {
        main.findViewById(R.id.tv_my_test).performClick();
        // The quiz list is built from the intent the main menu started on the tap.
        return Robolectric.buildActivity(TestListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aNewStudentsQuizListSaysItHasNone() throws Exception {
        TestListActivity list = quizzes(main("13800000011"));
        ViewGroup page = (ViewGroup) ((ViewPager) list.findViewById(R.id.contact_viewPager)).getChildAt(0);
        // The empty layout may be added after the page is built, so both its presence and its
        // visibility are waited for.
        waitFor(() -> page.findViewById(R.id.rootEmptyLy) != null && page.findViewById(R.id.rootEmptyLy).isShown());
        assertEquals("No data", ((TextView) page.findViewById(R.id.tv_empty_view_text)).getText().toString());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.test_list)).getAdapter().getItemCount());
    }

    @Test
    public void aDiskOfExactlyOnePageKeepsItsFilesWhenThereIsNoMore() throws Exception {
        // one page of the disk's hundred, no more
        for (int i = 0; i < 100; i++) {
            // Each file gets its own create_time, counting up by one from 1767000000.
            backend.add("folders", json("{name:'plan" + i + ".docx',type_id:2,status:1,company_id:1,pid:0,user_id:5,create_time:" + (1767000000 + i) + "}"));
        }
        MainMenuActivity main = main("13800000012");
        View entry = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CloudDiskActivity disk = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView files = disk.findViewById(R.id.rvCloudDiskList);
        SmartRefreshLayout refresh = disk.findViewById(R.id.mCloudPanRefreshLayout);
        // The first page must be shown and the refresh idle before load-more starts.
        waitFor(() -> files.getAdapter().getItemCount() == 100 && refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // Waiting for Loading first means the next wait for None sees the end of this load, not
        // the idle state before it started.
        SchoolScreens.await(() -> refresh.getState() == RefreshState.Loading);
        waitFor(() -> refresh.getState() == RefreshState.None);
        assertEquals(100, files.getAdapter().getItemCount());
        assertEquals(View.GONE, disk.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void theOnlyStudentLeavesTheNotSubmittedTabOnceShesSubmitted() throws Exception {
        // Mr Ode's one lesson with Nina, and its one quiz
        backend.add("students", json("{nickname:'Nina',name:'Nina',http_avatar:''}"));
        // starttime is in Unix seconds, three days (3 * 86400) from now.
        backend.add("lessons", json("{teacher_id:5,roomname:'Art 1',course_id:1,roomtype:'8',starttime:" + (System.currentTimeMillis() / 1000 + 3 * 86400) + ",user_ids:[4,5]}"));
        // An end date ten years ahead keeps the quiz open whenever the test runs.
        backend.add("tests", json("{title:'Art quiz',intro:'Colours',lesson_id:105,paper_id:401,start_datetime:'2026-01-01 10:00:00',end_datetime:'" + java.time.LocalDate.now().plusYears(10) + " 10:00:00',user_ids:[4,5],results:{}}"));
        TestListActivity list = quizzes(main("13800000012"));
        SchoolScreens.tap(SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.test_list), 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        TeacherTestDetailActivity detail = Robolectric.buildActivity(TeacherTestDetailActivity.class, open).setup().get();
        TabLayout tabs = detail.findViewById(R.id.tp_tab_layout);
        // Tab 1's title carries the count, so reading 1 there means the quiz detail has loaded.
        waitFor(() -> "Not submitted (1)".contentEquals(tabs.getTabAt(1).getText()));
        tabs.getTabAt(1).select();
        RecyclerView notSubmitted = SchoolScreens.tab(detail, R.id.contact_viewPager, 1, R.id.test_list);
        assertEquals(1, notSubmitted.getAdapter().getItemCount());

        // Nina hands her quiz in; Mr Ode pulls the tab down
        backend.all("tests").filter(t -> t.get("title").getAsString().equals("Art quiz")).findFirst().get().getAsJsonObject("results").add("4", json("{student_status:2,score:'90',res:1,accuracy:'90%',submit_time:1767960000}"));
        // The list's parent is the tab's refresh layout, which the pull-down below drives.
        SmartRefreshLayout refresh = (SmartRefreshLayout) notSubmitted.getParent();
        refresh.autoRefresh();
        waitFor(() -> "Not submitted (0)".contentEquals(tabs.getTabAt(1).getText()));
        assertEquals(0, notSubmitted.getAdapter().getItemCount());
    }
}
