/*
 * Walks Tom, a student, through his homework and quiz screens under Robolectric. Each next screen
 * is built from the intent the previous one started, and the test waits for text from the server
 * to appear before it taps. Helpers return the main screen once it shows his name, the rows of the
 * homework list's first tab, and the quiz detail reached from the quiz list. The tests check what
 * rows and buttons say after he saves a draft, submits and takes it back, or leaves a quiz paper
 * through the page's exit message. One test checks that tapping Start before the quiz details
 * arrive opens nothing.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.back;
import static com.velmeren.networkshcool.SchoolScreens.fingerTap;
import static com.velmeren.networkshcool.SchoolScreens.open;
import static com.velmeren.networkshcool.SchoolScreens.pressBack;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity2;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PaperAnswerActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TestListActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import backend.SchoolBackend;

/** Tom answers his quiz and his homework from the main screen, leaves them and comes back. */
@RunWith(RobolectricTestRunner.class)
public class AnsweringTest {
    /**
     * A fresh backend is started for each test and stopped after it, so no state from one test
     * carries into the next.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // main() builds the main screen without a sign-in intent and expects it to show Tom, so
        // this account is the one that screen must load.
        backend = SchoolScreens.start("86-13800000002", "learn123");
        // The same identity value goes into both MySPUtilsUser and AppPrefsUtil before any screen
        // is built, so neither store holds a different one.
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Tom's main screen, once it has loaded him (the screens it opens are his). */
    private static MainMenuActivity main() throws InterruptedException {
        // Built with no intent, so the screen depends entirely on the account set up in start().
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The nickname is a marker that the user has loaded. Screens opened before it appears
        // could belong to no user.
        waitFor(() -> "Tom".contentEquals(((TextView) main.findViewById(R.id.tv_nickname)).getText()));
        return main;
    }

    /** The homework list's In progress tab, once it shows its one row. */
    private static RecyclerView homeworkRows(HomeworkActivity list) throws InterruptedException {
        ViewPager pager = list.findViewById(R.id.contact_viewPager);
        // instantiateItem makes the adapter create the page-0 fragment directly. Idling the looper
        // then lets the fragment build its view and start its load, so getView() has a view to
        // search.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.getView().findViewById(R.id.rv_course_list);
        // The test data gives Tom exactly one homework, so a count of one means the load has
        // finished.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        return rows;
    }

    /** What the homework row says of his answer. */
    private static String answerState(RecyclerView rows) {
        // Row 0's draft label. These tests see "Not submitted", then "Draft".
        return ((TextView) SchoolScreens.row(rows, 0).findViewById(R.id.tv_students_draft)).getText().toString();
    }

    @Test
    public void tomsHomeworkRowShowsADraftHeSavedOrTookBackWhenHeComesBackToTheList() throws Exception {
        MainMenuActivity main = main();
        // performClick runs the click listener directly. The main screen's next started intent is
        // then the homework list.
        main.findViewById(R.id.tv_my_homework).performClick();
        ActivityController<HomeworkActivity> list = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rows = homeworkRows(list.get());
        assertEquals("Not submitted", answerState(rows));

        // half way through he keeps a draft: the screen closes on the saved draft
        fingerTap(SchoolScreens.row(rows, 0));
        ActivityController<HomeworkWriteActivity2> writing = open(list, HomeworkWriteActivity2.class);
        HomeworkWriteActivity2 a = writing.get();
        EditText box = a.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt);
        // The writing area appears only after the homework has loaded; typing into it earlier
        // could be overwritten by the loaded content.
        waitFor(() -> a.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        box.setText("A boat");
        fingerTap(a.findViewById(R.id.mWriteDraftTv));
        // Saving a draft closes the writing screen. back() can run only after it is finishing.
        waitFor(a::isFinishing);
        back(list, writing);
        // The row is refreshed on return, so the label changes only once the list has reloaded.
        waitFor(() -> "Draft".equals(answerState(rows)));

        // he submits it, then takes it back to edit and leaves: it is a draft again
        fingerTap(SchoolScreens.row(rows, 0));
        writing = open(list, HomeworkWriteActivity2.class);
        HomeworkWriteActivity2 b = writing.get();
        EditText box2 = b.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt);
        // The reopened screen must show the saved draft text before he edits it. This shows the
        // draft was stored, not only labelled.
        waitFor(() -> "A boat".contentEquals(box2.getText()));
        box2.setText("A boat in a storm");
        fingerTap(b.findViewById(R.id.mWriteSubmitBtn));
        // After a submit the edit option replaces the writing area. Tapping it takes the answer
        // back, and the test expects the writing area again.
        waitFor(() -> b.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        fingerTap(b.findViewById(R.id.mWriteEditLl));
        waitFor(() -> b.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        // Leaving with Back after taking the answer back must leave it a draft, not submitted.
        pressBack(b);
        back(list, writing);
        waitFor(() -> "Draft".equals(answerState(rows)));
    }

    /** From the main screen, his quiz list, a tap on his quiz: its detail screen. */
    private static ActivityController<StudentTestDetailActivity> tomsQuiz() throws InterruptedException {
        MainMenuActivity main = main();
        main.findViewById(R.id.tv_my_test).performClick();
        TestListActivity tests = Robolectric.buildActivity(TestListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Page 0's list of the quiz screen. Row 0 is his only quiz.
        RecyclerView rows = SchoolScreens.tab(tests, R.id.contact_viewPager, 0, R.id.test_list);
        fingerTap(SchoolScreens.row(rows, 0));
        return Robolectric.buildActivity(StudentTestDetailActivity.class, shadowOf(tests).getNextStartedActivity()).setup();
    }

    private static boolean loaded(StudentTestDetailActivity detail) {
        // The quiz name appears only once the details have come, so it serves as the loaded
        // signal.
        return "Unit test 1".contentEquals(((TextView) detail.findViewById(R.id.tv_test_name)).getText());
    }

    @Test
    public void tomsTapOnStartWhileHisQuizIsStillLoadingDoesNothing() throws Exception {
        // a slow network: the quiz's details come only when let through
        CountDownLatch slow = SchoolScreens.slowRoute(backend, "getTestDetails");
        try {
            ActivityController<StudentTestDetailActivity> detail = tomsQuiz();
            TextView start = detail.get().findViewById(R.id.tv_start_to_answer);
            // he taps the button before his quiz is in: the app stays, nothing opens
            fingerTap(start);
            // A null next intent means the early tap started nothing.
            assertNull(shadowOf(detail.get()).getNextStartedActivity());
            slow.countDown();
            waitFor(() -> loaded(detail.get()));
            fingerTap(start);
            open(detail, PaperAnswerActivity.class);
        } finally {
            // Releases the held reply even if an assertion failed first. Counting down a latch
            // that is already at zero has no effect.
            slow.countDown();
        }
    }

    @Test
    public void tomLeavesHisQuizHalfWayAndComesBackToContinueIt() throws Exception {
        ActivityController<StudentTestDetailActivity> detail = tomsQuiz();
        TextView start = detail.get().findViewById(R.id.tv_start_to_answer);
        waitFor(() -> loaded(detail.get()));
        // Before any answering the button reads "Start answering". After he leaves half way it
        // must read "Continue the quiz".
        assertEquals("Start answering", start.getText().toString());
        fingerTap(start);
        ActivityController<PaperAnswerActivity> paper = open(detail, PaperAnswerActivity.class);

        // half way through the paper he leaves it (the page's exit)
        pageSays(paper.get(), "{\"action\":\"exit\"}");
        back(detail, paper);
        // his quiz is under way: he is offered to continue it, not to start it again
        assertEquals("Continue the quiz", start.getText().toString());
    }

    /** The page's word to the app (the quiz paper is a web page that says exit or its result through JsInterface). */
    private static void pageSays(PaperAnswerActivity paper, String json) throws Exception {
        // ShadowWebView returns the object the activity registered under "JsInterface".
        Object page = shadowOf((WebView) paper.findViewById(R.id.web_view)).getJavascriptInterface("JsInterface");
        // getDeclaredMethod finds only methods declared on that exact class, not inherited ones.
        // setAccessible allows the call even when the method or its class is not public.
        Method say = page.getClass().getDeclaredMethod("androidFunc", String.class);
        say.setAccessible(true);
        say.invoke(page, json);
    }

    @Test
    public void theLessonHubOffersToContinueAQuizTomLeftHalfWay() throws Exception {
        MainMenuActivity main = main();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        // Each tap starts that row's hub. Rows are tried in order until one's intent carries
        // serial 103.
        for (int i = 0; hub == null; i++) {
            fingerTap(SchoolScreens.row(lessons, i));
            Intent it = shadowOf(main).getNextStartedActivity();
            if ("103".equals(it.getStringExtra("serial"))) hub = it;
        }
        ActivityController<LessonDetailActivity> lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup();
        TextView name = lesson.get().findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        fingerTap(lesson.get().findViewById(R.id.bt_more));
        Dialog more = ShadowDialog.getLatestDialog();
        TextView quiz = more.findViewById(R.id.tv_test);
        // The test keeps the quiz TextView from this dialog. It later expects the same view to
        // show "Continue the quiz", so the shown dialog must be refreshed rather than replaced.
        assertEquals("Start the quiz", quiz.getText().toString());
        fingerTap(more.findViewById(R.id.cl_test));
        ActivityController<StudentTestDetailActivity> detail = open(lesson, StudentTestDetailActivity.class);
        waitFor(() -> loaded(detail.get()));
        fingerTap(detail.get().findViewById(R.id.tv_start_to_answer));
        ActivityController<PaperAnswerActivity> paper = open(detail, PaperAnswerActivity.class);
        // half way through he leaves the paper and the quiz's detail
        pageSays(paper.get(), "{\"action\":\"exit\"}");
        back(detail, paper);
        // The detail's own back arrow, then back() returns to the hub, whose label must update
        // once it resumes.
        fingerTap(detail.get().findViewById(R.id.iv_back));
        back(lesson, detail);
        waitFor(() -> "Continue the quiz".contentEquals(quiz.getText()));
    }
}
