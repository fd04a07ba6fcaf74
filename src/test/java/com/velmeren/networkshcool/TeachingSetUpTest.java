/*
 * Tests a teacher's class setup: making a class from the main menu's New class, then managing it
 * from the lesson hub. Before each test a backend is started with the teacher's account, and the
 * same user identity is written to both MySPUtilsUser and AppPrefsUtil. newClassWithTom fills and
 * saves the create form, then enrolls a student by editing the stored lesson in the backend. It
 * rebuilds the main menu, taps lesson rows until the started intent carries the new lesson's id,
 * and returns the hub built from it. next() checks which class each started intent targets before
 * building that screen, and the tests use it to remove the only student and to assign and then
 * delete homework.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.fingerTap;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.ClassCreateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.SchoolBackend;

/** Ms Lin sets up a class with New class on her main screen and runs it from its hub. */
@RunWith(RobolectricTestRunner.class)
public class TeachingSetUpTest {
    /**
     * Also read and edited directly by newClassWithTom, to find the new lesson and to enroll the
     * student.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // The identity is written to both preference helpers before any screen is built.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /**
     * Reads the intent that from started, asserts it targets type, and builds that activity with
     * setup(); a wrong screen fails here with both class names instead of later on a missing view.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        Intent intent = SchoolScreens.nextOrToast(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Ms Lin makes a class named name with New class on her main screen, saved as the form has it; Tom takes its invitation. Returns its hub, opened from her lesson list. */
    private LessonDetailActivity newClassWithTom(String name) throws InterruptedException {
        // Built without an intent; waiting for the nickname to show makes sure the profile has
        // loaded before New class is tapped.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        waitFor(() -> "Ms Lin".contentEquals(((TextView) main.findViewById(R.id.tv_nickname)).getText()));
        fingerTap(main.findViewById(R.id.tv_create_class));
        ClassCreateActivity create = next(main, ClassCreateActivity.class);
        TextView course = create.findViewById(R.id.tv_belong_course_name);
        // Waits for the course field to fill in before the name is typed and the form saved.
        waitFor(() -> course.length() > 0);
        ((EditText) create.findViewById(R.id.edit_txt)).setText(name);
        fingerTap(create.findViewById(R.id.save));
        // Saving finishes the create screen, so once it is finishing the lesson is in the backend
        // to be searched.
        waitFor(create::isFinishing);
        // Adds id 2 to user_ids of every stored lesson with this room name, enrolling the student
        // without going through his own screens.
        backend.all("lessons").filter(l -> l.get("roomname").getAsString().equals(name)).forEach(l -> l.getAsJsonArray("user_ids").add(2));
        // A fresh main menu is built, so its lesson list is loaded again and includes the new
        // class.
        MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = again.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter().getItemCount() > 1);
        // The id of the first stored lesson with this name; findFirst().get() throws if saving
        // stored none.
        String serial = backend.all("lessons").filter(l -> l.get("roomname").getAsString().equals(name)).findFirst().get().get("id").getAsString();
        Intent open = null;
        // Taps rows from the top and reads each tap's started intent, stopping at the first whose
        // serial extra equals that id.
        for (int i = 0; open == null; i++) {
            fingerTap(SchoolScreens.row(lessons, i));
            Intent it = shadowOf(again).getNextStartedActivity();
            if (serial.equals(it.getStringExtra("serial"))) open = it;
        }
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, open).setup().get();
        TextView shown = hub.findViewById(R.id.tv_lesson_name);
        // Waiting for the lesson name confirms the hub loaded this class and not another.
        waitFor(() -> name.contentEquals(shown.getText()));
        return hub;
    }

    @Test
    public void whenMsLinRemovesHerOnlyStudentTheHubSaysItHasNoStudents() throws Exception {
        LessonDetailActivity hub = newClassWithTom("Poems");
        RecyclerView students = hub.findViewById(R.id.rv_peoplelist);
        // The adapter may be attached only after loading, so it is checked for null before its
        // count.
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Tom"), SchoolScreens.texts(students, R.id.tv_students_name));
        // Clears earlier toasts, so the wait below ends only on a toast raised after the delete.
        ShadowToast.reset();
        // The long press opens an option dialog, found below as the fragment tagged
        // SelectCommonDialog once the looper has run.
        SchoolScreens.row(students, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout items = hub.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog").requireView().findViewById(R.id.mSelectContainerLl);
        // Clicks each child of the option container that is a text view reading Delete; other
        // children are skipped.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && "Delete".contentEquals(((TextView) items.getChildAt(i)).getText())) items.getChildAt(i).performClick();
        }
        // The toast marks the delete having been handled before the list is read.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // as the hub of a class without students shows it, not an empty list
        assertEquals(List.of("No students yet"), SchoolScreens.texts(students, R.id.tv_des));
    }

    @Test
    public void afterMsLinDeletesTheHomeworkOfHerClassItsHubOffersToAssignOneAgain() throws Exception {
        LessonDetailActivity hub = newClassWithTom("Poems");
        // touch opens the more dialog, and ShadowDialog returns the one shown last.
        SchoolScreens.touch(hub, hub.findViewById(R.id.bt_more));
        Dialog more = ShadowDialog.getLatestDialog();
        TextView homework = more.findViewById(R.id.tv_homework);
        // With no homework yet, the entry offers to assign.
        assertEquals("Assign homework", homework.getText().toString());
        fingerTap(more.findViewById(R.id.cl_homework));
        HomeworkPublishActivity publish = next(hub, HomeworkPublishActivity.class);
        ((TextView) publish.findViewById(R.id.mJobContentEt)).setText("Read a poem aloud");
        SchoolScreens.endInTwoDays(publish);
        fingerTap(publish.findViewById(R.id.btn_publish));
        // homework still refers to the label in the dialog's view, so its change shows the hub
        // updated after publishing.
        waitFor(() -> "View homework".contentEquals(homework.getText()));

        // she takes it back: its detail, Delete, confirmed
        SchoolScreens.touch(hub, hub.findViewById(R.id.bt_more));
        // Now that homework exists, the same entry opens the detail instead of the publish form,
        // as next() checks.
        fingerTap(more.findViewById(R.id.cl_homework));
        HomeworkDetailActivity detail = next(hub, HomeworkDetailActivity.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_homework_title)).length() > 0);
        fingerTap(detail.findViewById(R.id.tv_homework_delete));
        // The confirm dialog is found among the detail's fragments by type; get() fails if none
        // was shown.
        MKCommonDialog ask = (MKCommonDialog) detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MKCommonDialog).findFirst().get();
        fingerTap(ask.requireView().findViewById(R.id.mk_tv_ensure));
        // Confirming finishes the detail screen, and the label is only read after that.
        waitFor(detail::isFinishing);
        // back on the hub, the lesson has no homework: not View homework of the one gone
        waitFor(() -> "Assign homework".contentEquals(homework.getText()));
    }
}
