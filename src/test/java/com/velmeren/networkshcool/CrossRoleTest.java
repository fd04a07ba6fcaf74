/*
 * Checks that what one user does through the app's screens is what the next user sees after a
 * sign-out and sign-in. A new SchoolBackend is started before each test and stopped after it.
 * Static helpers chain the screens: signIn returns a loaded main screen, hub and diskOf go from it
 * to a lesson hub and its disk dialog, and signOut must get the main screen signIn returned. Since
 * Robolectric does not launch started activities, each helper builds the next activity from the
 * intent the previous one recorded. One account has two identities and picks one on a
 * choose-identity screen; the accounts with one identity pass 0 for it.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static com.velmeren.networkshcool.SchoolScreens.waitHeld;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseIdentityActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.SchoolBackend;

/** What one user does, the other sees: each job done as one user, then signed out and in as the other through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class CrossRoleTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Each test gets a backend of its own, so data written by one test is not seen by the
        // next.
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Signs in on the login screen with taps (Amy taps her identity) and returns the main screen once it shows its user. */
    static MainMenuActivity signIn(String phone, String pwd, int identity) throws InterruptedException {
        // A one-element array lets the lambda below store the intent it finds, since a lambda may
        // only capture effectively final locals.
        Intent[] answer = {SchoolScreens.signIn(phone, pwd)};
        // a call of the last user's screens answered after the sign-out says "Please sign in again": the sign-in goes on
        while (answer[0] == null && "Please sign in again".equals(ShadowToast.getTextOfLatestToast())) {
            // Toasts are cleared first, so the next toast the wait sees is a new one and not the
            // message just handled.
            ShadowToast.reset();
            // The wait ends as soon as either a screen start is recorded or a new toast appears.
            SchoolScreens.await(() -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null || ShadowToast.getTextOfLatestToast() != null);
        }
        Intent next = answer[0];
        // An account with two identities is sent to the choose-identity screen first; the identity
        // view id passed in decides which identity is tapped.
        if (next.getComponent().getClassName().equals(ChooseIdentityActivity.class.getName())) {
            ChooseIdentityActivity choose = Robolectric.buildActivity(ChooseIdentityActivity.class, next).setup().get();
            choose.findViewById(identity).performClick();
            // peek leaves the intent in place, so the next line can take it.
            waitHeld(() -> shadowOf(choose).peekNextStartedActivity() != null);
            next = shadowOf(choose).getNextStartedActivity();
        }
        // Whichever path was taken, the last screen started must be the main screen.
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
        TextView name = main.findViewById(R.id.tv_nickname);
        // A non-empty nickname marks that the main screen has loaded its user; signOut taps that
        // nickname, so it must be there.
        waitFor(() -> name.length() > 0);
        return main;
    }

    /** Signs out from the main screen through the settings' Log out. */
    static void signOut(MainMenuActivity main) throws InterruptedException {
        // Tapping the nickname opens the personal settings screen.
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        Intent[] next = new Intent[1];
        // The check of next[0] comes first so that, once an intent has been taken, a later poll
        // does not call getNextStartedActivity again and overwrite it with null.
        waitHeld(() -> next[0] != null || (next[0] = shadowOf(settings).getNextStartedActivity()) != null);
        // Logging out must end on the login screen.
        assertEquals(AccountLoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void amyAsATeacherGetsNoneOfTheNoticesSheGetsAsAStudent() throws Exception {
        MainMenuActivity student = signIn("13800000003", "learn123", R.id.tv_student);
        TextView count = student.findViewById(R.id.tv_notice_num);
        // As a student the account has two new notices.
        waitFor(() -> count.getText().toString().equals("New notices: 2"));
        signOut(student);
        // as a teacher, her lessons are none of Ms Lin's: a homework notice of hers would open Ms Lin's homework as its teacher, with Delete
        MainMenuActivity teacher = signIn("13800000003", "learn123", R.id.tv_teacher);
        // The same phone and password, with the teacher identity picked this time.
        TextView none = teacher.findViewById(R.id.tv_notice_num);
        // The wait only needs some count to show; the exact value is then asserted, so a wrong
        // count fails the assertion instead of timing out the wait.
        waitFor(() -> none.getText().toString().startsWith("New notices"));
        assertEquals("New notices: 0", none.getText().toString());
        none.performClick();
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(teacher).getNextStartedActivity()).setup().get();
        // The empty view shows and the list has no rows at all.
        waitFor(() -> notices.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) notices.findViewById(R.id.rv_notice)).getAdapter().getItemCount());
    }

    /** From the main screen, the hub of the lesson serial. */
    static LessonDetailActivity hub(MainMenuActivity main, String serial) throws InterruptedException {
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // At least one lesson row must be loaded before tapping starts.
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        // Rows are tapped from 0 upward and each started intent is taken; intents whose serial
        // does not match are dropped. The loop only ends on a match, so the serial must be one of
        // the lessons on the list.
        for (int i = 0; hub == null; i++) {
            SchoolScreens.tap(lessons, i);
            Intent it = shadowOf(main).getNextStartedActivity();
            if (serial.equals(it.getStringExtra("serial"))) hub = it;
        }
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
        TextView name = lesson.findViewById(R.id.tv_lesson_name);
        // A non-empty lesson name marks that the hub has loaded.
        waitFor(() -> name.length() > 0);
        return lesson;
    }

    /** In the hub, opens the more sheet's relate-courseware entry: the disk dialog. */
    static Dialog diskOf(LessonDetailActivity hub) {
        hub.findViewById(R.id.bt_more).performClick();
        // The first getLatestDialog is the More sheet; the entry tapped on it opens the disk
        // dialog, which the second call returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_relatedcourse).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void amyRelatingFilesSeesNoneOfMsLinsDiskSearches() throws Exception {
        // This account has one identity, so 0 is passed and never used.
        MainMenuActivity lin = signIn("13800000001", "teach123", 0);
        Dialog disk = diskOf(hub(lin, "104"));
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk), recent = disk.findViewById(R.id.rv_historyrecord);
        // Lesson 104's disk dialog shows one file row once loaded.
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        ((TextView) disk.findViewById(R.id.et_search)).setText("Hand");
        // Searching records the term in the dialog's recent-search list.
        disk.findViewById(R.id.iv_search).performClick();
        waitFor(() -> SchoolScreens.texts(recent, R.id.tv_record_name).equals(List.of("Hand")));
        // The dialog is closed before signing out.
        disk.dismiss();
        signOut(lin);

        // Amy, a teacher too, makes a class with New class and relates files to it from its hub
        MainMenuActivity amy = signIn("13800000003", "learn123", R.id.tv_teacher);
        amy.findViewById(R.id.tv_create_class).performClick();
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, shadowOf(amy).getNextStartedActivity()).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        // A course name shown means the create screen has loaded its default course; it is saved
        // with no other input.
        waitFor(() -> course.length() > 0);
        create.findViewById(R.id.save).performClick();
        Intent[] next = new Intent[1];
        // Same pattern as signOut: once an intent is taken, it is not fetched again.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(create).getNextStartedActivity()) != null);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, next[0]).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        Dialog amys = diskOf(hub);
        RecyclerView amysFiles = amys.findViewById(R.id.rv_networkdisk);
        // The disk list is waited on first so the recent-search list is checked only after the
        // dialog has loaded.
        waitFor(() -> amysFiles.getAdapter().getItemCount() > 0);
        // The other teacher's "Hand" search must not be among this teacher's recent searches.
        assertEquals(List.of(), SchoolScreens.texts(amys.findViewById(R.id.rv_historyrecord), R.id.tv_record_name));
    }

    /** In the hub of Reading 1, remarks Tom (his row's remark button) with this text and three stars. */
    private static void remarkTom(MainMenuActivity main, String text) throws InterruptedException {
        LessonDetailActivity hub = hub(main, "101");
        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        // Lesson 101 has two students, and the first row must be the one remarked.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        assertEquals("Tom", ((TextView) SchoolScreens.row(students, 0).findViewById(R.id.tv_students_name)).getText().toString());
        // The row is tapped before its remark button is clicked; the button is then found on the
        // list's first child view, which is position 0 only while the list is not scrolled.
        SchoolScreens.tap(students, 0);
        students.getChildAt(0).findViewById(R.id.tv_rightfunction).performClick();
        HomeworkRemarkActivity remark = Robolectric.buildActivity(HomeworkRemarkActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView items = remark.findViewById(R.id.rv_remark);
        // Both the student label and the single remark item must be loaded before the text and
        // stars are set.
        waitFor(() -> ((TextView) remark.findViewById(R.id.tv_students)).length() > 0 && items.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(items, 0);
        ((EditText) items.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText(text);
        ((ViewGroup) items.getChildAt(0).findViewById(R.id.remark_star)).getChildAt(2).performClick();
        // The stars row's third child (index 2) was clicked above for three stars; commit sends
        // text and stars, and the screen finishing is taken as the save being done.
        remark.findViewById(R.id.tv_commit).performClick();
        waitFor(remark::isFinishing);
    }

    @Test
    public void tomsReportShowsMsLinsLastRemarkOnTheLesson() throws Exception {
        MainMenuActivity lin = signIn("13800000001", "teach123", 0);
        remarkTom(lin, "Reads well");
        // she remarks him again, her remark put right
        remarkTom(lin, "Reads well, but too fast");
        // Both remarks are saved before the teacher signs out.
        signOut(lin);

        // The student account has one identity, so 0 is passed.
        MainMenuActivity tom = signIn("13800000002", "learn123", 0);
        LessonDetailActivity hub = hub(tom, "101");
        hub.findViewById(R.id.bt_more).performClick();
        // The report entry on the More sheet starts the lesson report screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_report).performClick();
        LessonReportActivity report = Robolectric.buildActivity(LessonReportActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView remarks = report.findViewById(R.id.remarkRv);
        waitFor(() -> remarks.getAdapter() != null && remarks.getAdapter().getItemCount() > 0);
        // Only the later of the two remarks is listed, as the one entry.
        assertEquals(List.of("Reads well, but too fast"), SchoolScreens.texts(remarks, R.id.remark_content));
    }
}
