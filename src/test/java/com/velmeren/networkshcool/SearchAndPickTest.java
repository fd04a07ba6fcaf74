/*
 * Robolectric tests that drive search boxes and pickers through three screens: the student picker
 * of a lesson's quiz form, the live classroom's Files panel and the teacher list of a lesson
 * booking. Each test gets a freshly started, seeded backend from start() and changes its records
 * before any screen loads them. Most tests sign in with SchoolScreens.login, build the screen from
 * an intent, open the picker and then poll with waitFor until the rows settle. stop() closes a
 * live class only if a test entered one, and then stops the backend.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import com.rennelix.ui.LiveRoom;
import com.talmeno.manage.WhiteBoardManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** Searching a list and picking from it, as a user does from the app's start: a word that matches, one that doesn't, cleared, again, picked and unpicked. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPickTest {
    /**
     * Replaced for every test by start(). Tests add records to it before the screens that read
     * them are built.
     */
    private SchoolBackend backend;
    /**
     * Set only by the classroom test. It stays null in the others, so stop() tears down a live
     * class only when one was entered.
     */
    private ActivityController<LiveClassActivity> classroom;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // The class is closed while the backend is still running, and only then is the backend
        // stopped.
        if (classroom != null) ClassroomParts.close(classroom);
        SchoolScreens.stop(backend);
    }

    /** Ms Lin's quiz form of lesson 101, from the main screen, and its student picker opened. */
    private static Dialog studentPicker(AssignTestActivity assign) throws InterruptedException {
        // the form shows the lesson's students first (all picked), as the user sees it before the tap: the picker starts from them
        waitFor(() -> ((TextView) assign.findViewById(R.id.tv_choose_student)).length() > 0);
        // The field is filled before the tap, so the picker opens on the lesson's students rather
        // than on an empty selection.
        assign.findViewById(R.id.cl_choose_student).performClick();
        // Running the main looper lets the dialog fragment's transaction commit, so the lookup
        // below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // findFirst().get() throws NoSuchElementException if no SelectStudentDialog is attached. A
        // picker that fails to open therefore fails the test at this point.
        return ((SelectStudentDialog) assign.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
    }

    @Test
    public void anEmptiedStudentSearchListsEachStudentOnce() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        // The intent for lesson 101's quiz form is built as the main screen would build it, and
        // setup() takes the activity through create, start and resume.
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        Dialog students = studentPicker(assign);
        RecyclerView list = students.findViewById(R.id.mRecyclerView);
        // Lesson 101 starts with its two seeded students, so two rows mean the first page has
        // loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        EditText search = students.findViewById(R.id.mSearchEt);
        search.setText("Tom");
        TextFieldsFromMainTest.pressAction(search);
        // Polling continues until the filtered list is exactly the one matching name.
        waitFor(() -> SchoolScreens.texts(list, R.id.mUserNameTv).equals(List.of("Tom")));
        // the word rubbed out, Search again: everyone, once
        search.setText("");
        TextFieldsFromMainTest.pressAction(search);
        // The wait stops either when the list grows past two rows or when the select-all row
        // shows. If a row is repeated, the assertion below then sees and reports the extra rows
        // instead of timing out on a count.
        SchoolScreens.await(() -> list.getAdapter().getItemCount() > 2 || students.findViewById(R.id.mAllSelectLl).isShown());
        assertEquals(List.of("Tom", "Amy"), SchoolScreens.texts(list, R.id.mUserNameTv));
        // Select all, taken off and on, picks the two of them
        students.findViewById(R.id.mAllSelectLl).performClick();
        students.findViewById(R.id.mAllSelectLl).performClick();
        // The label reads picked/total. With both students picked it is 2/2.
        assertEquals("Confirm(2/2)", ((TextView) students.findViewById(R.id.mConfirmBtn)).getText().toString());
        students.findViewById(R.id.mConfirmBtn).performClick();
        // Confirming writes the picked names back to the form, joined with the 、 separator.
        assertEquals("Tom、Amy", ((TextView) assign.findViewById(R.id.tv_choose_student)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void selectAllTickedBeforeMoreStudentsLoadPicksTheNewOnesToo() throws Exception {
        // Reading 1: Tom, Amy and 49 more, a page of 50 and one more
        com.google.gson.JsonArray ids = backend.all("lessons").filter(l -> l.get("id").getAsInt() == 101).findFirst().get().getAsJsonArray("user_ids");
        // Each added student's id is appended to lesson 101's user_ids. That gives 2 + 49 = 51
        // students, one more than the picker's first page of 50.
        for (int i = 0; i < 49; i++) {
            ids.add(backend.add("students", JsonParser.parseString("{nickname:'Pupil " + i + "',name:'Pupil " + i + "',http_avatar:''}").getAsJsonObject()).get("id"));
        }
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        Dialog students = studentPicker(assign);
        RecyclerView list = students.findViewById(R.id.mRecyclerView);
        // Only the first page of 50 is loaded at this point.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        // all are picked at first: Select all taken off and on picks the fifty shown
        students.findViewById(R.id.mAllSelectLl).performClick();
        students.findViewById(R.id.mAllSelectLl).performClick();
        // 50 picked out of 51: the total already counts the student who has not loaded yet.
        assertEquals("Confirm(50/51)", ((TextView) students.findViewById(R.id.mConfirmBtn)).getText().toString());
        // This layout's state shows when a load-more has started.
        SmartRefreshLayout more = students.findViewById(R.id.mRefreshLayout);
        // At most ten upward drags are made. The loop stops as soon as a load begins or a 51st row
        // appears, so a quick response is never dragged past.
        for (int i = 0; i < 10 && more.getState() == RefreshState.None && list.getAdapter().getItemCount() == 50; i++) {
            SchoolScreens.drag(students.getWindow().getDecorView(), list, false);
        }
        // The 51st student has now been loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 51);
        // the one more is not picked, so Select all picks everyone
        students.findViewById(R.id.mAllSelectLl).performClick();
        assertEquals("Confirm(51/51)", ((TextView) students.findViewById(R.id.mConfirmBtn)).getText().toString());
    }

    /** The names the classroom's Files list shows, top to bottom. */
    private static List<String> names(RecyclerView list) {
        // A row for every adapter position is fetched through SchoolScreens.row, and its
        // course-name text is read in list order.
        List<String> names = new ArrayList<>();
        // This reads the adapter's item count, not only the rows on screen, so the result covers
        // the whole list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(((TextView) SchoolScreens.row(list, i).findViewById(com.zalnotra.R.id.tk_tv_course_name)).getText().toString());
        return names;
    }

    @Test
    public void aRoomFileOpenedFromASearchLeavesTheSearchsHitsListed() throws Exception {
        // The returned controller is kept in the field so stop() can close the class.
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveClassActivity screen = classroom.get();
        SchoolScreens.fingerTap(screen.findViewById(com.zalnotra.R.id.cb_file_person_media_list));
        // The panel is a single instance that the tap creates. Its view appears only once the
        // dialog has been shown.
        CourseDialog dialog = CourseDialog.getInstance();
        waitFor(() -> dialog.getView() != null);
        View panel = dialog.getView();
        RecyclerView list = panel.findViewById(com.zalnotra.R.id.rv_course_list);
        // Both files must be listed before searching, so the search narrows a fully loaded list.
        // With only "Frac" typed, one of the two should remain.
        waitFor(() -> names(list).contains("Fractions.pdf") && names(list).contains("Song.mp3"));
        ((TextView) panel.findViewById(com.zalnotra.R.id.et_course)).setText("Frac");
        SchoolScreens.fingerTap(panel.findViewById(com.zalnotra.R.id.tv_course_search_commit));
        // After the search only the matching file remains.
        assertEquals(List.of("Fractions.pdf"), names(list));
        // the hit opened: it is in use, and the list still shows what the search found
        SchoolScreens.tap(list, 0);
        // Pending room work runs so that opening the file reaches the whiteboard before it is
        // checked.
        LiveRoom.idle();
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        // After the file opens, the search word, the hits and the count must all still be there,
        // not reset to the full list.
        assertEquals("Frac", ((TextView) panel.findViewById(com.zalnotra.R.id.et_course)).getText().toString());
        assertEquals(List.of("Fractions.pdf"), names(list));
        assertEquals("1 results", ((TextView) panel.findViewById(com.zalnotra.R.id.tv_search_result)).getText().toString());
    }

    @Test
    public void thePickedTeacherIsTickedAmongTheSearchsHits() throws Exception {
        // The sign-in is as a learner, and identity "8" is written to both preference stores that
        // the app reads.
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        // The lesson button is on row 2 of the course package; tapping it leads to the booking
        // screen.
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        // One teacher is shown inline and the see-more link is visible before it is tapped.
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rvTea)).getAdapter().getItemCount() == 1 && booking.findViewById(R.id.tvSeeMoreTea).getVisibility() == View.VISIBLE);
        SchoolScreens.fingerTap(booking.findViewById(R.id.tvSeeMoreTea));
        // Like the student picker, the teacher list is found among the attached fragments. get()
        // fails the test if the dialog did not open.
        AppointTeaListDialog teachers = (AppointTeaListDialog) booking.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppointTeaListDialog).findFirst().get();
        RecyclerView list = teachers.binding.rvTeaList;
        // Before any search, the first teacher is ticked as the picked one.
        assertEquals(View.VISIBLE, SchoolScreens.row(list, 0).findViewById(R.id.ivSelect).getVisibility());
        // a word no one has, then her name: she is the one picked, and ticked
        teachers.binding.etSearch.setText("Ode");
        TextFieldsFromMainTest.pressAction(teachers.binding.etSearch);
        // "Ode" matches no teacher, so the list empties, showing that the search really ran.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        teachers.binding.etSearch.setText("Lin");
        TextFieldsFromMainTest.pressAction(teachers.binding.etSearch);
        // The second search brings back a single row.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Ms Lin"), SchoolScreens.texts(list, R.id.tvTeaName));
        // The tick survives a search that first emptied the list: the picked teacher is still
        // marked among the new hits.
        assertEquals(View.VISIBLE, SchoolScreens.row(list, 0).findViewById(R.id.ivSelect).getVisibility());
    }
}
