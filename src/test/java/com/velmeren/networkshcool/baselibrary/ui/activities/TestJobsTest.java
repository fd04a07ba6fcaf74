/*
 * Drives the quiz screens end to end under Robolectric, from the main menu, list and detail pages
 * through the answer page and result page to the assign form. Each test gets a backend from
 * SchoolScreens.start before it runs and hands it to SchoolScreens.stop afterwards. In between it
 * signs a user in, builds each activity from the intent the previous screen started, and checks
 * the views shown and the JSON records the backend holds. Tests seed cases by editing those
 * records directly before the screens read them. Navigation is followed through a queue of started
 * intents on the application's shadow, and asynchronous replies are awaited with
 * SchoolScreens.waitFor conditions.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** The test jobs through the real screens and TestPresenter against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TestJobsTest {
    /**
     * Backend returned by start for the current test; tests read and edit its collections
     * ("tests", "lessons", "users", "students") to seed cases and to check what the screens saved.
     */
    private SchoolBackend backend;

    /**
     * Runs before every test, so each test has a backend before it signs in or builds any screen.
     */
    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // Gives back the same instance start returned, whether the test passed or failed.
        SchoolScreens.stop(backend);
    }

    /**
     * Signs in, then stores the given identity code. Because the save comes after the sign-in,
     * this code is the last one written when later screens are built; the tests pass "7" for
     * teacher accounts and "8" for the student account.
     */
    private void login(String account, String pwd, String identity) {
        SchoolScreens.login(account, pwd);
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
    }

    /**
     * Reads the detail screen's private testItem field by reflection; a non-null value means the
     * quiz detail reply has been applied. If the field is missing or unreadable, the reflective
     * error becomes an AssertionError, so the test fails instead of waiting forever.
     */
    private static boolean loaded(StudentTestDetailActivity a) {
        try {
            java.lang.reflect.Field f = StudentTestDetailActivity.class.getDeclaredField("testItem");
            f.setAccessible(true);
            return f.get(a) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Takes the next started intent from the application's shadow, not from the activity passed
     * in. Each call removes one intent from the queue and returns null when the queue is empty,
     * which lets the waitFor loops poll until a screen has started something.
     */
    private static Intent next(Activity a) {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void teacherSeesHisTestsInTheListTabs() throws Exception {
        // Teacher account with identity "7".
        login("86-13800000001", "teach123", "7");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_my_test).performClick();
        // The click on the "my test" entry must have queued an intent for the list screen.
        Intent open = next(main);
        assertEquals(TestListActivity.class.getName(), open.getComponent().getClassName());
        TestListActivity a = Robolectric.buildActivity(TestListActivity.class, open).setup().get();
        RecyclerView list = a.findViewById(R.id.test_list);
        // Waits for exactly one row, the seeded quiz, before touching the list's children.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // RecyclerView creates its child views only during a layout pass, so the list is measured
        // and laid out by hand; without this getChildAt(0) would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Unit test 1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        // Rewrites the seeded quiz's end_datetime, then refreshes; the test expects the list tab
        // to drop that quiz after the reload.
        backend.all("tests").findFirst().get().addProperty("end_datetime", "2026-01-02 10:00:00");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void studentSeesHisQuizzesInTheList() throws Exception {
        // Student account with identity "8".
        login("86-13800000002", "learn123", "8");
        TestListActivity a = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        // The same screen is titled for a student, unlike the teacher's view.
        assertEquals("My quizzes", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // SchoolScreens.tab returns the test_list inside page 0 of the view pager.
        RecyclerView list = SchoolScreens.tab(a, R.id.contact_viewPager, 0, R.id.test_list);
        assertEquals("Unit test 1", ((TextView) SchoolScreens.row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        // the submitted count is the teacher's: a student's row shows no empty line for it
        assertEquals(android.view.View.GONE, SchoolScreens.row(list, 0).findViewById(R.id.tv_submit_count).getVisibility());
    }

    @Test
    public void studentStartsTheTestAndGetsTheResult() throws Exception {
        login("86-13800000002", "learn123", "8");
        // fromLesson builds the intent that tapping cl_test on lesson "103" starts for identity
        // "8"; here that intent leads to the student detail.
        StudentTestDetailActivity a = Robolectric.buildActivity(StudentTestDetailActivity.class,
                HomeworkWriteTest.fromLesson("8", "103", R.id.cl_test)).setup().get();
        TextView start = a.findViewById(R.id.tv_start_to_answer);
        // Clicking is only useful once the label reads "Start answering" and the quiz item is
        // loaded; both must hold.
        waitFor(() -> "Start answering".contentEquals(start.getText()) && loaded(a));
        // The seeded paper is expected to show the true/false type marker and hide the
        // single-choice marker.
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.tv_judgment).getVisibility());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.tv_single_choice).getVisibility());
        start.performClick();
        // Lambdas can capture only effectively final locals, so a one-slot array carries the
        // intent out of the waitFor condition.
        Intent[] paper = new Intent[1];
        waitFor(() -> (paper[0] = next(a)) != null);
        assertEquals(PaperAnswerActivity.class.getName(), paper[0].getComponent().getClassName());
        // Starting a fresh quiz gives the answer page a URL with exam 301 and status=1.
        assertTrue(paper[0].getStringExtra("url").contains("examId=301&status=1"));

        PaperAnswerActivity answer = Robolectric.buildActivity(PaperAnswerActivity.class, paper[0]).setup().get();
        // The page talks to the app through the object registered on the WebView under
        // "JsInterface". Its class is not visible to the test, so androidFunc is found and called
        // by reflection with the JSON the page would post. In this message 10 questions split into
        // 8 correct, 1 incorrect and 1 unanswered, giving a correct_percentage of 0.8.
        Object bridge = shadowOf((WebView) answer.findViewById(R.id.web_view)).getJavascriptInterface("JsInterface");
        Method func = bridge.getClass().getDeclaredMethod("androidFunc", String.class);
        func.setAccessible(true);
        func.invoke(bridge, "{\"action\":\"getResult\",\"data\":{\"questions_number_all\":10,\"correct_number\":8,"
                + "\"incorrect_number\":1,\"unanswered_number\":1,\"correct_percentage\":0.8}}");
        // Read without waiting, so the getResult message must queue the result screen within the
        // same call.
        Intent result = next(answer);
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());

        TestResultActivity r = Robolectric.buildActivity(TestResultActivity.class, result).setup().get();
        // The correct_number of 8 from the message is what the screen shows.
        assertEquals("8", ((TextView) r.findViewById(R.id.tv_correct_number)).getText().toString());
        // Both button labels are checked in one string joined by a space.
        assertEquals("Leave View answers", ((TextView) r.findViewById(R.id.tv_leave)).getText() + " " + ((TextView) r.findViewById(R.id.tv_check_answer)).getText());
        // below the ring, both buttons are on the screen
        assertTrue(r.findViewById(R.id.tv_leave).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(r.findViewById(R.id.tv_check_answer).getGlobalVisibleRect(new android.graphics.Rect()));
        // "View answers" reopens the answer page for exam 301.
        r.findViewById(R.id.tv_check_answer).performClick();
        Intent answers = next(r);
        assertEquals(PaperAnswerActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals("301", answers.getStringExtra("examId"));
        // "Leave" goes back to the main menu.
        r.findViewById(R.id.tv_leave).performClick();
        assertEquals(MainMenuActivity.class.getName(), next(r).getComponent().getClassName());

        // Opening the detail directly by exam id 301 after the result: the button must now offer
        // to continue.
        StudentTestDetailActivity again = Robolectric.buildActivity(StudentTestDetailActivity.class,
                new Intent().putExtra("id", "301")).setup().get();
        TextView cont = again.findViewById(R.id.tv_start_to_answer);
        waitFor(() -> "Continue the quiz".contentEquals(cont.getText()));
    }

    @Test
    public void tomBackOnHisQuizAfterSubmittingItIsOfferedItsAnswersNotToContinue() throws Exception {
        // Same student account as the tests above.
        login("86-13800000002", "learn123", "8");
        TestListActivity tests = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        // fingerTap sends a real touch to the first row of page 0 instead of calling performClick.
        SchoolScreens.fingerTap(SchoolScreens.row(SchoolScreens.tab(tests, R.id.contact_viewPager, 0, R.id.test_list), 0));
        ActivityController<StudentTestDetailActivity> detail = Robolectric.buildActivity(StudentTestDetailActivity.class, next(tests)).setup();
        TextView start = detail.get().findViewById(R.id.tv_start_to_answer);
        waitFor(() -> "Start answering".contentEquals(start.getText()) && loaded(detail.get()));
        SchoolScreens.fingerTap(start);
        // SchoolScreens.open builds the next screen from the detail's started intent and keeps its
        // controller, so it can be unwound later.
        ActivityController<PaperAnswerActivity> paper = SchoolScreens.open(detail, PaperAnswerActivity.class);

        // he answers and submits on the page, which tells the server and the app his result
        backend.all("tests").findFirst().get().getAsJsonObject("results").getAsJsonObject("2").addProperty("student_status", 2);
        // The page's getResult message is sent through the bridge by reflection, the same way as
        // in the first student test.
        Object page = shadowOf((WebView) paper.get().findViewById(R.id.web_view)).getJavascriptInterface("JsInterface");
        Method say = page.getClass().getDeclaredMethod("androidFunc", String.class);
        say.setAccessible(true);
        say.invoke(page, "{\"action\":\"getResult\",\"data\":{\"questions_number_all\":10,\"correct_number\":8,"
                + "\"incorrect_number\":1,\"unanswered_number\":1,\"correct_percentage\":0.8}}");
        ActivityController<TestResultActivity> result = SchoolScreens.open(paper, TestResultActivity.class);

        // Back from his result, then from the paper: his quiz's detail, still open under them
        SchoolScreens.pressBack(result.get());
        SchoolScreens.back(paper, result);
        SchoolScreens.pressBack(paper.get());
        SchoolScreens.back(detail, paper);
        // With student_status 2 on the record, the detail's button must change to "View answers"
        // once it is shown again.
        waitFor(() -> "View answers".contentEquals(start.getText()));
        SchoolScreens.fingerTap(start);
        // The answer URL now carries status=2, so the page opens in review mode and not as a new
        // attempt.
        assertTrue(next(detail.get()).getStringExtra("url").contains("examId=301&status=2"));
    }

    @Test
    public void amyAsATeacherManagesHerQuizNotTheOneSheTakes() throws Exception {
        // The first lesson's teacher becomes user 3, the account that signs in below.
        backend.all("lessons").findFirst().get().addProperty("teacher_id", 3);
        // Quiz on lesson 101, the lesson user 3 teaches. Its end is set ten years after today, so
        // it stays open whatever day the test runs.
        backend.add("tests", com.google.gson.JsonParser.parseString("{title: 'Amy quiz', lesson_id: 101, paper_id: 401, start_datetime: '2026-01-01 10:00:00',"
                + " end_datetime: '" + java.time.LocalDate.now().plusYears(10) + " 10:00:00', user_ids: [3, 2], results: {}}").getAsJsonObject());
        // Quiz on lesson 102, where user 3 is only among the takers; the teacher view must leave
        // it out.
        backend.add("tests", com.google.gson.JsonParser.parseString("{title: 'Lin quiz', lesson_id: 102, paper_id: 401, start_datetime: '2026-01-01 10:00:00',"
                + " end_datetime: '" + java.time.LocalDate.now().plusYears(10) + " 10:00:00', user_ids: [1, 2, 3], results: {}}").getAsJsonObject());
        // Signing in with this account leads to the identity chooser, where the teacher identity
        // is picked.
        ChooseIdentityActivity identities = Robolectric.buildActivity(ChooseIdentityActivity.class, SchoolScreens.signIn("13800000003", "learn123")).setup().get();
        identities.findViewById(R.id.tv_teacher).performClick();
        // Waits until the chooser has moved on, so the chosen identity is in place before the list
        // is opened.
        SchoolScreens.waitHeld(() -> shadowOf(identities).peekNextStartedActivity() != null);
        TestListActivity a = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        RecyclerView list = SchoolScreens.tab(a, R.id.contact_viewPager, 0, R.id.test_list);
        // Exactly one title: the quiz of the lesson this user teaches.
        assertEquals(java.util.List.of("Amy quiz"), SchoolScreens.texts(list, R.id.tv_title));
    }

    @Test
    public void amysQuizOfHerLessonCountsTomNotHer() throws Exception {
        // as assigning it makes it: Tom, the lesson's student, and Amy, who set it
        backend.all("lessons").findFirst().get().addProperty("teacher_id", 3);
        // Quiz assigned to users 2 and 3 on the lesson that user 3 teaches.
        backend.add("tests", com.google.gson.JsonParser.parseString("{title: 'Amy quiz', lesson_id: 101, paper_id: 401, start_datetime: '2026-01-01 10:00:00',"
                + " end_datetime: '" + java.time.LocalDate.now().plusYears(10) + " 10:00:00', user_ids: [2, 3], results: {}}").getAsJsonObject());
        // The stored user record also carries the teacher identity, matching the code passed to
        // login.
        backend.all("users").filter(u -> u.get("id").getAsInt() == 3).findFirst().get().addProperty("current_identity", "7");
        login("86-13800000003", "learn123", "7");
        TestListActivity a = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        RecyclerView list = SchoolScreens.tab(a, R.id.contact_viewPager, 0, R.id.test_list);
        // The submitted count is 0 out of 1: user 2 is counted and the teaching user 3 is not. The
        // separator is a full-width colon.
        assertEquals("Submitted：0/1", ((TextView) SchoolScreens.row(list, 0).findViewById(R.id.tv_submit_count)).getText().toString());
    }

    @Test
    public void teacherSeesTestDetailWithStudentTabs() throws Exception {
        login("86-13800000001", "teach123", "7");
        // Seeds a submitted result for user 2 with score 85 and res 1, which the detail screen
        // shows as a pass.
        backend.all("tests").findFirst().get().getAsJsonObject("results").add("2",
                com.google.gson.JsonParser.parseString("{student_status: 2, score: '85', res: 1, accuracy: '80%', submit_time: 1767960000}"));
        // For identity "7", the lesson's quiz entry opens the teacher's detail screen.
        Intent open = HomeworkWriteTest.fromLesson("7", "103", R.id.cl_test);
        assertEquals(TeacherTestDetailActivity.class.getName(), open.getComponent().getClassName());
        TeacherTestDetailActivity a = Robolectric.buildActivity(TeacherTestDetailActivity.class, open).setup().get();
        TextView name = a.findViewById(R.id.tv_test_name);
        waitFor(() -> "Unit test 1".contentEquals(name.getText()));
        // The seeded quiz is shown with the state "In progress".
        assertEquals("In progress", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());
        // Page 0 of the pager holds the submitted students.
        RecyclerView submitted = SchoolScreens.tab(a, R.id.contact_viewPager, 0, R.id.test_list);
        TextView score = SchoolScreens.row(submitted, 0).findViewById(R.id.tv_score);
        assertEquals("Score: 85 (passed)", score.getText().toString());
        // the score has room beside its accuracy, and the scores line lies below the quiz's time
        assertTrue(score.getWidth() > 0);
        assertTrue(a.findViewById(R.id.tv_total_pints).getTop() >= a.findViewById(R.id.tv_time).getBottom());
    }

    @Test
    public void aQuizMsLinDeletesLeavesTomsToDos() throws Exception {
        login("86-13800000001", "teach123", "7");
        TestListActivity list = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        // Opens the first quiz of the teacher's list.
        SchoolScreens.tap(SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.test_list), 0);
        TeacherTestDetailActivity a = Robolectric.buildActivity(TeacherTestDetailActivity.class, next(list)).setup().get();
        // A non-empty name means the detail reply has been applied, so the menu actions work on a
        // loaded quiz.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_test_name)).length() > 0);
        // Menu item 1 is delete, which asks for confirmation; item 0 is edit, as the slow-network
        // test shows.
        a.findViewById(R.id.iv_more).performClick();
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // Runs pending main-thread work so the confirm dialog fragment is committed and can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MKCommonDialog")).getDialog().findViewById(R.id.mk_tv_ensure).performClick();
        // deleted, the detail goes back to the list; only then does Ms Lin leave the phone to Tom
        waitFor(() -> { Intent back = next(a); return back != null && TestListActivity.class.getName().equals(back.getComponent().getClassName()); });
        // The only quiz is gone from the backend.
        assertEquals(0, backend.all("tests").count());

        // Tom's to-dos from today on: his homework and his lesson's review, no quiz left to open
        // a late word of Ms Lin's screens (a toast) is no answer to his sign-in: Tom waits for his main screen
        Intent[] his = {SchoolScreens.signIn("13800000002", "learn123")};
        waitFor(() -> his[0] != null && MainMenuActivity.class.getName().equals(his[0].getComponent().getClassName()) || (his[0] = next(a)) != null && MainMenuActivity.class.getName().equals(his[0].getComponent().getClassName()));
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, his[0]).setup().get();
        // Within the to-do fragment in fl_deal, picks the child page whose "status" argument is 0
        // and takes its course list.
        RecyclerView today = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getInt("status") == 0).findFirst().get().getView().findViewById(R.id.rv_course_list);
        // Needs more than one group before tapping the last one.
        waitFor(() -> today.getAdapter().getItemCount() > 1);
        RecyclerView[] deals = new RecyclerView[1];
        // Tapping the last group can happen before its data arrives, so the tap is repeated until
        // the first group's inner list holds more than one entry.
        waitFor(() -> {
            SchoolScreens.tap(today, today.getAdapter().getItemCount() - 1);
            deals[0] = ((com.velmeren.networkshcool.baselibrary.adapter.DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list;
            return deals[0].getAdapter().getItemCount() > 1;
        });
        // Only homework and review remain; the deleted quiz leaves no entry.
        assertEquals(java.util.List.of("Lesson homework", "Lesson review"), SchoolScreens.texts(deals[0], R.id.class_des_type));
    }

    @Test
    public void msLinsEditAndDeleteWhileHerQuizIsStillLoadingDoNothing() throws Exception {
        // a slow network: the quiz's details come only when let through
        java.util.concurrent.CountDownLatch slow = SchoolScreens.slowRoute(backend, "getTestDetails");
        // The finally block releases the latch even when an assertion fails, so a held reply does
        // not outlive the test.
        try {
            login("86-13800000001", "teach123", "7");
            TestListActivity list = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
            SchoolScreens.tap(SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.test_list), 0);
            TeacherTestDetailActivity a = Robolectric.buildActivity(TeacherTestDetailActivity.class, next(list)).setup().get();
            // edit, then delete and its confirm, before the quiz is in: the app stays, nothing opens or goes
            a.findViewById(R.id.iv_more).performClick();
            android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            // Edit with no quiz loaded must start nothing.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
            assertEquals(null, next(a));
            // Delete and its confirmation are also tried before the details arrive.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
            shadowOf(Looper.getMainLooper()).idle();
            ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("MKCommonDialog")).getDialog().findViewById(R.id.mk_tv_ensure).performClick();
            // Lets the held details reply through.
            slow.countDown();
            waitFor(() -> ((TextView) a.findViewById(R.id.tv_test_name)).length() > 0);
            // The quiz is still in the backend, so the early delete had no effect.
            assertEquals(1, backend.all("tests").count());
            // once it is in, edit opens the quiz's form
            a.findViewById(R.id.iv_more).performClick();
            menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
            // Once loaded, edit opens the assign form.
            assertEquals(AssignTestActivity.class.getName(), next(a).getComponent().getClassName());
        } finally {
            // Calling countDown on a latch already at zero leaves it at zero, so a second release
            // is harmless.
            slow.countDown();
        }
    }

    @Test
    public void theIntroductionOpensOverTheDetailAndCloses() throws Exception {
        login("86-13800000001", "teach123", "7");
        // Teacher detail opened from lesson "103".
        TeacherTestDetailActivity a = Robolectric.buildActivity(TeacherTestDetailActivity.class, HomeworkWriteTest.fromLesson("7", "103", R.id.cl_test)).setup().get();
        TextView intro = a.findViewById(R.id.tv_intro);
        waitFor(() -> "Chapter 1 words".contentEquals(intro.getText()));
        android.view.View panel = a.findViewById(R.id.scrollableContainer);
        // The intro panel starts hidden.
        assertFalse(panel.isShown());
        intro.performClick();
        // Tapping the intro shows the full text in the panel.
        assertTrue(a.findViewById(R.id.tv_intro_detail).isShown());
        assertEquals("Chapter 1 words", ((TextView) a.findViewById(R.id.tv_intro_detail)).getText().toString());
        // Closing the panel hides it and leaves the quiz name in view.
        a.findViewById(R.id.iv_intro_close).performClick();
        assertFalse(panel.isShown());
        assertTrue(a.findViewById(R.id.tv_test_name).isShown());
    }

    @Test
    public void theStudentTabCountsEveryPage() throws Exception {
        // Adds 21 new students to the seeded quiz. Together with the one student already
        // unsubmitted this makes 22, while the first page loads only 20.
        com.google.gson.JsonArray users = backend.all("tests").findFirst().get().getAsJsonArray("user_ids");
        for (int i = 0; i < 21; i++) {
            com.google.gson.JsonObject st = new com.google.gson.JsonObject();
            st.addProperty("nickname", "Pupil " + i);
            users.add(backend.add("students", st).get("id"));
        }
        login("86-13800000001", "teach123", "7");
        TeacherTestDetailActivity a = Robolectric.buildActivity(TeacherTestDetailActivity.class,
                new Intent().putExtra("id", "301")).setup().get();
        com.google.android.material.tabs.TabLayout tabs = a.findViewById(R.id.tp_tab_layout);
        // After the first page the tab reads 20.
        waitFor(() -> "Not submitted (20)".contentEquals(tabs.getTabAt(1).getText()));
        // Finds the page whose list shows those 20 rows, so the load-more below runs on the right
        // list.
        android.view.View page = a.getSupportFragmentManager().getFragments().stream().filter(f -> f.getView() != null
                && ((RecyclerView) f.getView().findViewById(R.id.test_list)).getAdapter().getItemCount() == 20).findFirst().get().getView();
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        // After the second page the tab reads the full 22 (20 + 2).
        waitFor(() -> "Not submitted (22)".contentEquals(tabs.getTabAt(1).getText()));
    }

    @Test
    public void aQuizForALessonNamesTwoOfItsStudentsAndCountsThemButItsTeacher() throws Exception {
        // Adds two students to the first lesson, after its seeded student.
        for (String name : new String[]{"Ben", "Cai"}) {
            com.google.gson.JsonObject st = new com.google.gson.JsonObject();
            st.addProperty("nickname", name);
            backend.all("lessons").findFirst().get().getAsJsonArray("user_ids").add(backend.add("students", st).get("id"));
        }
        // its teacher Amy, who is also a student of the school, is none of its students
        backend.all("lessons").findFirst().get().addProperty("teacher_id", 3);
        login("86-13800000001", "teach123", "7");
        // Opening the quiz entry of lesson 101 as a teacher leads to the assign form.
        Intent open = HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test);
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, open).setup().get();
        TextView students = a.findViewById(R.id.tv_choose_student);
        // The label names the first two students and counts three: the seeded one and the two
        // added, without the lesson's teacher.
        waitFor(() -> "Tom、Ben (3 students)".contentEquals(students.getText()));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theAssignScreensCloseAndAPapersPreviewShowAndWork() throws Exception {
        login("86-13800000001", "teach123", "7");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        // no paper chosen yet: its row says what it is for
        assertEquals("Choose a paper", ((TextView) a.findViewById(R.id.tv_paper_name)).getHint().toString());
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        android.app.Dialog papers = ShadowDialog.getLatestDialog();
        // The cancel icon must have an image, or the dialog could not be closed visibly.
        assertNotNull(((android.widget.ImageView) papers.findViewById(R.id.iv_cancel)).getDrawable());
        assertEquals("Choose a paper", ((TextView) papers.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView paperList = papers.findViewById(R.id.rw_paper_list);
        // The backend offers two papers.
        waitFor(() -> paperList.getAdapter().getItemCount() == 2);
        TextView preview = SchoolScreens.row(paperList, 0).findViewById(R.id.tv_preview);
        assertEquals("Preview", preview.getText().toString());
        // Preview loads paper 401 into the dialog's web view.
        preview.performClick();
        assertTrue(papers.findViewById(R.id.cl_web_view).isShown());
        assertTrue(shadowOf((WebView) papers.findViewById(R.id.web_view)).getLastLoadedUrl().contains("paperId=401"));
        // on a landscape phone the preview's two buttons are inside the dialog
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(papers.findViewById(R.id.tv_use_paper).getGlobalVisibleRect(new android.graphics.Rect()));
        assertTrue(papers.findViewById(R.id.tv_return).getGlobalVisibleRect(new android.graphics.Rect()));
        // Return leaves the preview and cancel closes the dialog.
        papers.findViewById(R.id.tv_return).performClick();
        papers.findViewById(R.id.iv_cancel).performClick();
        assertFalse(papers.isShowing());

        android.widget.ImageView close = a.findViewById(R.id.iv_close);
        assertNotNull(close.getDrawable());
        assertTrue(close.getGlobalVisibleRect(new android.graphics.Rect()));
        // The form's close icon finishes the screen.
        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theStudentSearchsClearMarkShowsAndClearsIt() throws Exception {
        login("86-13800000001", "teach123", "7");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        a.findViewById(R.id.cl_choose_student).performClick();
        // Lets the student dialog fragment be committed before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog students = ((SelectStudentDialog) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
        EditText search = students.findViewById(R.id.mSearchEt);
        // Typing makes the clear mark appear once the main looper has run.
        search.setText("Tom");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View clear = students.findViewById(R.id.mSearchClearIv);
        assertTrue(clear.getGlobalVisibleRect(new android.graphics.Rect()));
        // The clear mark empties the search field.
        clear.performClick();
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aPaperTickedAfterAPreviewIsTheOneAssigned() throws Exception {
        login("86-13800000001", "teach123", "7");
        // Assign form for lesson "104".
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        ((EditText) a.findViewById(R.id.et_name_of_test)).setText("Quiz 3");
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        android.app.Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView paperList = papers.findViewById(R.id.rw_paper_list);
        waitFor(() -> paperList.getAdapter().getItemCount() == 2);
        // Previews paper 0 and goes back, then ticks paper 1; the tick must win over the preview.
        SchoolScreens.row(paperList, 0).findViewById(R.id.tv_preview).performClick();
        papers.findViewById(R.id.tv_return).performClick();
        SchoolScreens.row(paperList, 1).findViewById(R.id.cb_select_paper).performClick();
        assertEquals("Chapter 2 grammar", ((TextView) a.findViewById(R.id.tv_paper_name)).getText().toString());
        // Saving needs the button enabled and the student label filled in by the lesson's reply.
        waitFor(() -> a.findViewById(R.id.tv_save).isEnabled() && ((TextView) a.findViewById(R.id.tv_choose_student)).length() > 0);
        a.findViewById(R.id.tv_save).performClick();
        waitFor(() -> backend.all("tests").anyMatch(t -> t.get("title").getAsString().equals("Quiz 3")));
        // The new quiz holds paper 402, the ticked paper, not 401 from the preview.
        assertEquals(402, backend.all("tests").filter(t -> t.get("title").getAsString().equals("Quiz 3")).findFirst().get().get("paper_id").getAsInt());
    }

    @Test
    public void thePaperSearchFollowsTheLastLetterTyped() throws Exception {
        login("86-13800000001", "teach123", "7");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        android.app.Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView paperList = papers.findViewById(R.id.rw_paper_list);
        waitFor(() -> paperList.getAdapter().getItemCount() == 2);
        // typed a letter at a time, a tenth of a second apart
        EditText search = papers.findViewById(R.id.et_search_paper);
        // Types nine characters 100 ms apart, then lets a full second pass; only the last text
        // typed should filter the list.
        for (char c : "Chapter 2".toCharArray()) {
            search.append(String.valueOf(c));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only the matching paper is left in the list.
        assertEquals(java.util.List.of("Chapter 2 grammar"), SchoolScreens.texts(paperList, R.id.tv_title));
    }

    /**
     * Sets the latest date dialog and confirms it, runs the looper so the time dialog that follows
     * appears, then sets the hour with minute 0 and confirms. The month is zero-based as
     * DatePickerDialog expects, so 0 means January.
     */
    private static void pick(int year, int month, int day, int hour) {
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void assigningATestNeedsStudentsAndAnEndAfterTheStart() throws Exception {
        login("86-13800000001", "teach123", "7");
        // Assign form opened directly with lesson "103".
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class,
                new Intent().putExtra("lessonId", "103")).setup().get();
        // the lesson's students, the screen's first reply, which the student chooser starts from
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_choose_student)).length() > 0);
        TextView save = a.findViewById(R.id.tv_save);
        ((EditText) a.findViewById(R.id.et_name_of_test)).setText("Quiz 2");
        // Next year, so both chosen times lie in the future.
        int year = java.time.Year.now().getValue() + 1;
        a.findViewById(R.id.cl_start_time).performClick();
        // Start on day 10 of January at 10:00.
        pick(year, 0, 10, 10);
        a.findViewById(R.id.cl_end_time).performClick();
        // End on day 9 comes before the start, so saving stays off.
        pick(year, 0, 9, 10);
        assertFalse(save.isEnabled());
        a.findViewById(R.id.cl_end_time).performClick();
        // A valid end on day 12 still leaves saving off, since no paper or student has been chosen
        // yet.
        pick(year, 0, 12, 10);
        assertFalse(save.isEnabled());

        a.findViewById(R.id.cl_choose_test_paper).performClick();
        android.app.Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView paperList = papers.findViewById(R.id.rw_paper_list);
        waitFor(() -> paperList.getAdapter().getItemCount() == 2);
        // Lays out the paper list by hand so its rows exist before the checkbox is reached.
        paperList.measure(0, 0);
        paperList.layout(0, 0, 1000, 2000);
        ((android.widget.CheckBox) paperList.getChildAt(0).findViewById(R.id.cb_select_paper)).setChecked(true);
        assertEquals("Chapter 1 words", ((TextView) a.findViewById(R.id.tv_paper_name)).getText().toString());
        assertEquals("Use this paper Back", ((TextView) papers.findViewById(R.id.tv_use_paper)).getText() + " " + ((TextView) papers.findViewById(R.id.tv_return)).getText());
        // Reopens the chooser, filters by "grammar", and lays the list out again; row 0 is now the
        // second paper.
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        ((EditText) papers.findViewById(R.id.et_search_paper)).setText("grammar");
        paperList.measure(0, 0);
        paperList.layout(0, 0, 1000, 2000);
        paperList.getChildAt(0).findViewById(R.id.cb_select_paper).performClick();
        assertEquals("Chapter 2 grammar", ((TextView) a.findViewById(R.id.tv_paper_name)).getText().toString());

        a.findViewById(R.id.cl_choose_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SelectStudentDialog students = (SelectStudentDialog) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectStudentDialog).findFirst().get();
        RecyclerView studentList = students.getDialog().findViewById(R.id.mRecyclerView);
        // Lesson 103 has one student, preselected as "Confirm(1/1)", and the empty view stays
        // hidden.
        waitFor(() -> studentList.getAdapter().getItemCount() == 1);
        waitFor(() -> "Confirm(1/1)".contentEquals(((TextView) students.getDialog().findViewById(R.id.mConfirmBtn)).getText()));
        assertEquals(android.view.View.GONE, students.getDialog().findViewById(R.id.mEmptyView).getVisibility());
        students.getDialog().findViewById(R.id.mConfirmBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a paper, a student and a valid time range, saving is enabled.
        assertTrue(save.isEnabled());
        assertEquals("Save", save.getText().toString());
        save.performClick();
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = next(a)) != null);
        assertEquals(MainMenuActivity.class.getName(), main[0].getComponent().getClassName());
        // The seeded quiz plus the new "Quiz 2" make two.
        assertEquals(2, backend.all("tests").count());
        assertNotNull(backend.all("tests").filter(t -> t.get("title").getAsString().equals("Quiz 2")).findFirst().orElse(null));
    }
}
