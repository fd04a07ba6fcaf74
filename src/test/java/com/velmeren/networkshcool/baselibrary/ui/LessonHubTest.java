/*
 * Tests the teacher's main screen, the lesson hub and the new-class form by building Robolectric
 * activities against a SchoolBackend that start() creates for each test and stop() tears down. A
 * test either changes the backend's tables through all() or add() before building the screen that
 * loads them, or it drives the screen and then reads the backend back. Screens are linked by
 * following the intents their clicks record: next() consumes one and builds its target. tomsMain,
 * amysMain and a SchoolScreens.login call switch the signed-in account mid-test. pick() answers
 * the SelectCommonDialog that the hub's menus and long-clicks open.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseIdentityActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.room.TKRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.SchoolBackend;

/** The main screen's lesson list, the lesson hub (info, copy, invite, students, a student removed, courseware related, edit, enter, delete), a new class from the main screen (its form, its room's settings, a second teacher's listed for its student), the lesson reminder. */
@RunWith(RobolectricTestRunner.class)
public class LessonHubTest {
    /**
     * A fresh backend for each test, handed back to SchoolScreens.stop; tests read and edit its
     * "lessons" table directly to set up or check state.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // The same identity goes to both preference stores; tomsMain later overwrites both stores
        // together, so they stay in step whichever one a screen reads.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second call for the same start
        // gets null and the component lookup below throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The target is built with the very intent that was started, so its extras reach it as the
        // real start would deliver them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Tom signed in as a student (identity 8): his main screen. */
    private static MainMenuActivity tomsMain() throws Exception {
        // The login comes before the identity and the screen build, because the main screen loads
        // its lessons when it is set up.
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private static void pick(AppCompatActivity screen, String item) {
        // The dialog is found by tag, so it must already be attached; callers idle the main looper
        // after opening it so the fragment transaction has run.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
        LinearLayout items = dialog.requireView().findViewById(R.id.mSelectContainerLl);
        for (int i = 0; i < items.getChildCount(); i++) {
            View v = items.getChildAt(i);
            // Every TextView child whose text matches exactly is clicked, non-text children are
            // skipped, and no match means no click at all.
            if (v instanceof TextView && item.contentEquals(((TextView) v).getText())) v.performClick();
        }
    }

    @Test
    public void listOpensTheHubOfALesson() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The count of 5 is four lessons plus the list's end row, as the other tests' comments
        // count it.
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        SchoolScreens.tap(lessons, 1);
        LessonDetailActivity hub = next(main, LessonDetailActivity.class);
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // The hub fills its name only after its detail load, so an empty name means the data has
        // not arrived yet.
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertEquals("Fractions", name.getText().toString());
        assertEquals("Mathematics", ((TextView) hub.findViewById(R.id.tv_belong_course)).getText().toString());

        hub.findViewById(R.id.tv_copy).performClick();
        // The copy button writes a single clip whose first item must be this lesson's seeded code.
        assertEquals("8800103", ((ClipboardManager) hub.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        // The adapter is null until the student list has loaded, so that is checked before
        // counting its items.
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(students, 0);
        // Only one student row exists, so child 0 of the RecyclerView is that row's view.
        students.getChildAt(0).findViewById(R.id.tv_rightfunction).performClick();
        Intent remark = shadowOf(hub).getNextStartedActivity();
        assertEquals(HomeworkRemarkActivity.class.getName(), remark.getComponent().getClassName());
        // The fallback 0 would mean the extra was missing; 2 is the seeded id of this student.
        assertEquals(2, remark.getIntExtra("studentid", 0));
        // Tom has no photo: the placeholder stands in its place
        assertNotNull(((ImageView) students.getChildAt(0).findViewById(R.id.iv_avator)).getDrawable());
    }

    @Test
    public void hubShowsNoEmptyRowsNorADeadLeaveButton() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = next(main, LessonDetailActivity.class);
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        // Reading 3 has no assistant, no remark and is no AI lesson; nothing of the hub answers a Leave button
        for (int id : new int[]{R.id.assitor_ll, R.id.remark_ll, R.id.iv_ai_icon, R.id.bt_leave}) {
            // The resource entry name is the failure message, so a failing run names which of the
            // four views was left visible.
            assertEquals(hub.getResources().getResourceEntryName(id), View.GONE, hub.findViewById(id).getVisibility());
        }
    }

    /** Amy signs in and chooses an identity (its button on the identity screen): her main screen. */
    private static MainMenuActivity amysMain(int identity) throws InterruptedException {
        // signIn hands back the intent that opens the identity chooser, and the button id passed
        // in picks the role.
        Intent choose = SchoolScreens.signIn("13800000003", "learn123");
        ChooseIdentityActivity identities = Robolectric.buildActivity(ChooseIdentityActivity.class, choose).setup().get();
        identities.findViewById(identity).performClick();
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity call
        // below still finds it.
        SchoolScreens.waitHeld(() -> shadowOf(identities).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainMenuActivity.class, shadowOf(identities).getNextStartedActivity()).setup().get();
    }

    @Test
    public void amyAsATeacherListsTheLessonsSheTeachesNotThoseSheAttends() throws Exception {
        // Amy teaches Fractions; she attends three of Ms Lin's lessons as a student
        backend.all("lessons").filter(l -> l.get("id").getAsInt() == 103).forEach(l -> {
            l.addProperty("teacher_id", 3);
            l.getAsJsonArray("user_ids").add(3);
        });
        MainMenuActivity main = amysMain(R.id.tv_teacher);
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // her class and the list's end
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("Fractions", ((TextView) SchoolScreens.row(lessons, 0).findViewById(R.id.class_name)).getText().toString());
    }

    @Test
    public void amyAsAStudentDoesNotListTheClassSheTeaches() throws Exception {
        // Logging in as Amy first makes newClassWithTom create the class under her account;
        // amysMain then signs in again as a student.
        SchoolScreens.login("86-13800000003", "learn123");
        newClassWithTom("Spelling club");
        MainMenuActivity main = amysMain(R.id.tv_student);
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // Ms Lin's three lessons she attends and the list's end
        assertEquals(4, lessons.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            // The label joins the name with full-width parentheses, so the comparison must use
            // those exact characters.
            assertEquals("Ms Lin（Teacher）", ((TextView) SchoolScreens.row(lessons, i).findViewById(R.id.tv_people_name)).getText().toString());
        }
    }

    @Test
    public void anAiLessonsHubShowsItsBadge() throws Exception {
        // Every lesson is flagged before Tom's screen loads, so whichever row is tapped has the
        // flag.
        backend.all("lessons").forEach(l -> l.addProperty("is_ai", 1));
        MainMenuActivity main = tomsMain();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        SchoolScreens.tap(lessons, 0);
        ImageView badge = next(main, LessonDetailActivity.class).findViewById(R.id.iv_ai_icon);
        // The badge shows only after the hub's detail load, hence the wait on its visibility.
        SchoolScreens.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertNotNull(badge.getDrawable());
    }

    @Test
    public void adminIsOfferedInviteOnlyBeforeTheLessonEnds() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // and her user info, with the admin company that Invite needs
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5 && ((TextView) main.findViewById(R.id.tv_nickname)).length() > 0);
        // row 0 is the coming Reading 3, rows 1-3 the seed's other lessons, all ended
        for (int i = 0; i < 4; i++) {
            SchoolScreens.tap(lessons, i);
            LessonDetailActivity hub = next(main, LessonDetailActivity.class);
            TextView name = hub.findViewById(R.id.tv_lesson_name);
            SchoolScreens.waitFor(() -> name.length() > 0);
            // The lesson's name is the failure message; only the coming lesson in row 0 may show
            // Invite.
            assertEquals(name.getText().toString(), i == 0 ? View.VISIBLE : View.GONE, hub.findViewById(R.id.invite_stu).getVisibility());
            if (i == 0) {
                hub.findViewById(R.id.invite_stu).performClick();
                // Idling the main looper lets the share dialog's fragment transaction commit
                // before it is looked up.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertNotNull(hub.getSupportFragmentManager().findFragmentByTag("MKShareDialog"));
            }
        }
    }

    @Test
    public void deletedStudentStaysGone() throws Exception {
        // A new lesson starting nine days from now: current epoch seconds plus 9 × 86400, with
        // users 1, 2 and 3.
        backend.add("lessons", JsonParser.parseString("{roomname:'Spelling',course_id:1,starttime:" + (System.currentTimeMillis() / 1000 + 9 * 86400) + ",user_ids:[1,2,3]}").getAsJsonObject());
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The nickname is waited for as well as the list, because user info loads separately from
        // the lessons.
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0 && ((TextView) main.findViewById(R.id.tv_nickname)).length() > 0);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = next(main, LessonDetailActivity.class);
        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        // The three user ids yield two student rows, Tom and Amy.
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        assertEquals("Spelling", ((TextView) hub.findViewById(R.id.tv_lesson_name)).getText().toString());
        assertEquals(List.of("Tom", "Amy"), SchoolScreens.texts(students, R.id.tv_students_name));
        // A long-click on the second row, Amy, asks to remove her.
        students.getChildAt(1).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog's message view, reached by its id, must name the student about to be removed.
        assertEquals("Remove the student Amy?", ((TextView) hub.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog").requireView().findViewById(R.id.tkTvRoomId)).getText().toString());
        pick(hub, "Delete");
        // The open hub's own list must shrink to one row after Delete.
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 1);

        // The hub is opened again from the list, so the removal has to have reached the backend
        // and not just the first hub's adapter.
        SchoolScreens.tap(lessons, 0);
        RecyclerView again = next(main, LessonDetailActivity.class).findViewById(R.id.rv_peoplelist);
        SchoolScreens.waitFor(() -> again.getAdapter() != null);
        assertEquals(List.of("Tom"), SchoolScreens.texts(again, R.id.tv_students_name));

        // courseware related from the company disk becomes the lesson's file
        hub.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_relatedcourse).performClick();
        // The helper does the disk-side steps of relating a file, with the backend passed in.
        SchoolScreens.relateTheDiskFile(backend);
        // The More menu is opened a second time, since the first one was used for Related
        // courseware.
        hub.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_preparation).performClick();
        // A one-element array lets the lambda store the intent it took while polling.
        Intent[] file = new Intent[1];
        SchoolScreens.waitFor(() -> (file[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals("Handbook.pdf", ((FileEntity) file[0].getParcelableExtra("KEY_PARAM1")).getFileName());
    }

    @Test
    public void studentOpensTheLessonFilesAndReport() throws Exception {
        MainMenuActivity main = tomsMain();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        // The student's main screen hides the New class button.
        assertEquals(View.GONE, main.findViewById(R.id.tv_create_class).getVisibility());
        // Row 3 is Reading 1, an ended lesson that has a file.
        SchoolScreens.tap(lessons, 3);
        LessonDetailActivity hub = next(main, LessonDetailActivity.class);
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertEquals("Reading 1", name.getText().toString());

        hub.findViewById(R.id.bt_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // the ended lesson, which has a file, offers its files
        assertEquals(View.VISIBLE, more.findViewById(R.id.cl_preparation).getVisibility());
        more.findViewById(R.id.cl_preparation).performClick();
        Intent[] file = new Intent[1];
        // The file screen starts only after its load, so this polls for the started intent instead
        // of reading it once.
        SchoolScreens.waitFor(() -> (file[0] = shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(BrowserActivity.class.getName(), file[0].getComponent().getClassName());
        assertEquals("chapter1.pdf", ((FileEntity) file[0].getParcelableExtra("KEY_PARAM1")).getFileName());
        // The browser is built from that same intent, and the WebView shadow records the URL it
        // was asked to load.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, file[0]).setup().get();
        assertEquals("https://files.school.example/chapter1.html", shadowOf((WebView) browser.findViewById(R.id.web_browser)).getLastLoadedUrl());

        // The same More dialog, still shown, also serves the Report entry.
        more.findViewById(R.id.cl_report).performClick();
        Intent report = shadowOf(hub).getNextStartedActivity();
        assertEquals(LessonReportActivity.class.getName(), report.getComponent().getClassName());
        // The lesson id travels as a String extra, not an int.
        assertEquals("101", report.getStringExtra("lessonId"));
        // the report names the lesson's teacher
        LessonReportActivity shown = Robolectric.buildActivity(LessonReportActivity.class, report).setup().get();
        TextView teacher = shown.findViewById(R.id.tv_teacher_name);
        SchoolScreens.waitFor(() -> teacher.length() > 0);
        assertEquals("Ms Lin", teacher.getText().toString());
        // each figure under its label
        int[][] labelled = {{R.id.tv_inroom_minus2, R.string.mk_report_in_room}, {R.id.tv_in_min, R.string.mk_report_in_class},
                {R.id.tv_leave_min, R.string.mk_report_left_room}, {R.id.tv_late_min, R.string.mk_report_late}, {R.id.tv_early_min, R.string.mk_report_early}};
        // Each pair holds a figure's view id and the string its label must show.
        for (int[] l : labelled) {
            View figure = shown.findViewById(l[0]);
            android.view.ViewGroup box = (android.view.ViewGroup) figure.getParent();
            // The label must be the figure's immediate previous sibling in the same parent; a
            // figure at index 0 would yield a null child and fail.
            assertEquals(shown.getString(l[1]), ((TextView) box.getChildAt(box.indexOfChild(figure) - 1)).getText().toString());
        }
    }

    @Test
    public void aStudentsLessonRowNamesTheTeacherBetweenItsStateAndItsButtons() throws Exception {
        MainMenuActivity main = tomsMain();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        // The row is fetched once and the teacher label is looked up inside that row.
        View row = SchoolScreens.row(lessons, 1), teacher = row.findViewById(R.id.tv_people_name);
        assertEquals("Ms Lin（Teacher）", ((TextView) teacher).getText().toString());
        // with no avatar the name was centred on the gone picture, over the state line and the Report button
        assertTrue(row.findViewById(R.id.class_des).getBottom() <= teacher.getTop() && teacher.getBottom() <= row.findViewById(R.id.tv_comment).getTop());
    }

    @Test
    public void newClassIsInvitedEditedAndDeleted() throws Exception {
        // fromMain yields the intent that the main screen's New class button starts, and the form
        // is built from it.
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, SchoolScreens.fromMain(R.id.tv_create_class, ClassCreateActivity.class)).setup().get();
        // Save depends on the user's company list; the test waits until the cache holds at least
        // one entry.
        SchoolScreens.waitFor(() -> !AppCacheManager.getInstance().getList(AppCacheManager.KEY_USER_COMPANY, UserCompany.class).isEmpty());
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        // A filled course name means the form has loaded its default course.
        SchoolScreens.waitFor(() -> course.length() > 0);
        ((EditText) create.findViewById(R.id.edit_txt)).setText("Extra reading");
        create.findViewById(R.id.save).performClick();
        // A successful save finishes the form, so isFinishing signals that the class was created.
        SchoolScreens.waitFor(create::isFinishing);
        // an hour long: the edit reads 1 h (its duration wheels at 1 h, 0 min)
        backend.all("lessons").filter(l -> l.get("roomname").getAsString().equals("Extra reading")).forEach(l -> l.addProperty("endtime", l.get("starttime").getAsLong() + 3600));

        // Saving started the hub from the form, and a new class's hub opens with the share dialog
        // already up.
        LessonDetailActivity hub = next(create, LessonDetailActivity.class);
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertNotNull(hub.getSupportFragmentManager().findFragmentByTag("MKShareDialog"));
        // its class type is its course's template's
        assertEquals("Live class", ((TextView) hub.findViewById(R.id.tv_class_type)).getText().toString());

        hub.findViewById(R.id.iv_more).performClick();
        // Idling lets the More menu's SelectCommonDialog attach before pick looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(hub, "Edit");
        // Edit opens the same form class, prefilled with this class.
        ClassCreateActivity edit = next(hub, ClassCreateActivity.class);
        assertEquals("1h", ((TextView) edit.findViewById(R.id.tv_class_duration)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_txt)).setText("Extra reading 2");
        edit.findViewById(R.id.save).performClick();
        // The hub that is already open refreshes after the edit, so its own name view is polled.
        SchoolScreens.waitFor(() -> "Extra reading 2".contentEquals(name.getText()));

        // the class takes its course's template, a live class (room type 8): Enter opens its room
        hub.findViewById(R.id.bt_enterroom).performClick();
        assertEquals(RenneLixVerticalActivity.class.getName(), SchoolScreens.nextOrToast(hub).getComponent().getClassName());
        // Leaving the room before Delete stops a live session from carrying over into the rest of
        // the test or the next one.
        LiveRoom.leave();

        hub.findViewById(R.id.iv_more).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        pick(hub, "Delete");
        // Deleting from the hub finishes it.
        SchoolScreens.waitFor(hub::isFinishing);
        // startsWith covers both the first name and the edited one, so neither may remain.
        assertFalse(backend.all("lessons").anyMatch(l -> l.get("roomname").getAsString().startsWith("Extra reading")));
    }

    /** Makes a class of this name with New class from the main screen, and Tom one of its students (he takes its invitation); returns the form. */
    private ClassCreateActivity newClassWithTom(String name) throws InterruptedException {
        // The form is built from the main screen's New class intent, for whichever account is
        // signed in.
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, SchoolScreens.fromMain(R.id.tv_create_class, ClassCreateActivity.class)).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        SchoolScreens.waitFor(() -> course.length() > 0);
        ((EditText) create.findViewById(R.id.edit_txt)).setText(name);
        create.findViewById(R.id.save).performClick();
        SchoolScreens.waitFor(create::isFinishing);
        // Lessons are matched by room name, so every lesson with that name gets user 2 added to
        // its user_ids.
        backend.all("lessons").filter(l -> l.get("roomname").getAsString().equals(name)).forEach(l -> l.getAsJsonArray("user_ids").add(2));
        // The form is returned so callers can follow the hub intent it started.
        return create;
    }

    @Test
    public void secondTeachersNewClassListsHerForItsStudents() throws Exception {
        // The second teacher signs in before the form is built, so she becomes the new class's
        // teacher.
        SchoolScreens.login("86-13800000003", "learn123");
        ClassCreateActivity create = newClassWithTom("Spelling club");
        // her class's students are Tom, not she
        RecyclerView students = next(create, LessonDetailActivity.class).findViewById(R.id.rv_peoplelist);
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() > 0);
        // Only Tom is listed; the class's teacher does not appear among its students.
        assertEquals(List.of("Tom"), SchoolScreens.texts(students, R.id.tv_students_name));

        // tomsMain switches the session to Tom and builds his main screen anew.
        RecyclerView lessons = tomsMain().findViewById(R.id.rv_course);
        // Six items are one more than the seed's five, because of the added class.
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 6);
        // after Reading 3, three days off, comes the new class
        View row = SchoolScreens.row(lessons, 1);
        assertEquals("Spelling club", ((TextView) row.findViewById(R.id.class_name)).getText().toString());
        // The row names the creating teacher, with the same full-width parentheses as the seeded
        // teacher label.
        assertEquals("Amy（Teacher）", ((TextView) row.findViewById(R.id.tv_people_name)).getText().toString());
    }

    @Test
    public void newClassFormOfATeacherWithTwoCoursesHasNoTypeRow() throws Exception {
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class, SchoolScreens.fromMain(R.id.tv_create_class, ClassCreateActivity.class)).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        SchoolScreens.waitFor(() -> course.length() > 0);
        // With two courses the form lets the teacher choose the course, and the type row stays
        // hidden.
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_belong_course).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.ll_class_type).getVisibility());
    }

    @Test
    public void aStudentsChatInANewClassRoomFollowsTheTeachersMute() throws Exception {
        newClassWithTom("Extra reading");

        // enterLesson gives the intent for entering the named lesson's room.
        RenneLixVerticalActivity room = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.enterLesson("Extra reading")).setup().get();
        LiveRoom.idle();
        TextView input = room.findViewById(R.id.tk_live_tv_input);
        // Chat is open before any mute.
        assertTrue(input.isEnabled());
        // the teacher mutes everyone: the room's chat switch (its template's settings) turns the input off
        TKRoomManager.getInstance().pubMsg("EveryoneBanChat", "EveryoneBanChat", "__all", "{}", true, null, null);
        // The input is disabled asynchronously once the message is handled, hence the wait.
        SchoolScreens.waitFor(() -> !input.isEnabled());
        // The hint switches to the everyone-muted text.
        assertEquals(room.getString(R.string.tklive_everyone_ban_chat), input.getHint().toString());
        LiveRoom.leave();
    }

    @Test
    public void newClassWithoutNameOrAtABusyTimeIsRefused() throws Exception {
        // This form is built with no intent at all, unlike the others started from the main
        // screen.
        ClassCreateActivity create = Robolectric.buildActivity(ClassCreateActivity.class).setup().get();
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        SchoolScreens.waitFor(() -> course.length() > 0);
        EditText name = create.findViewById(R.id.edit_txt);
        // An empty name must be refused before any request, with a toast.
        name.setText("");
        create.findViewById(R.id.save).performClick();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please enter a class name", ShadowToast.getTextOfLatestToast());

        JsonObject busy = new JsonObject();
        busy.addProperty("roomname", "Busy");
        busy.addProperty("course_id", 1);
        // The busy lesson starts at the current time in epoch seconds and belongs to user 1.
        busy.addProperty("starttime", System.currentTimeMillis() / 1000);
        JsonArray users = new JsonArray();
        users.add(1);
        busy.add("user_ids", users);
        backend.add("lessons", busy);
        // The old toast is cleared so that the wait below sees only the new one and not the "enter
        // a name" toast.
        ShadowToast.reset();
        name.setText("Extra reading");
        create.findViewById(R.id.save).performClick();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You already have a class at this time", ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open.
        assertFalse(create.isFinishing());
    }

    @Test
    public void reminderPopsUpBeforeALesson() throws Exception {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("roomname", "Spelling");
        lesson.addProperty("course_id", 1);
        // The lesson starts 600 seconds, ten minutes, from now.
        lesson.addProperty("starttime", System.currentTimeMillis() / 1000 + 600);
        JsonArray users = new JsonArray();
        users.add(1);
        lesson.add("user_ids", users);
        backend.add("lessons", lesson);

        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Intent[] popup = new Intent[1];
        // The reminder is an activity that the main screen starts by itself, so the test polls for
        // it.
        SchoolScreens.waitFor(() -> (popup[0] = shadowOf(main).getNextStartedActivity()) != null);
        LessonNotifyDialogActivity dialog = Robolectric.buildActivity(LessonNotifyDialogActivity.class, popup[0]).setup().get();
        // Only the prefix is checked, because the time left depends on when the test runs.
        assertTrue(((TextView) dialog.findViewById(R.id.tvToastMsg)).getText().toString().startsWith("Spelling starts in"));
        dialog.findViewById(R.id.tvCancel).performClick();
        // Cancel closes the reminder.
        assertTrue(dialog.isFinishing());
    }
}
