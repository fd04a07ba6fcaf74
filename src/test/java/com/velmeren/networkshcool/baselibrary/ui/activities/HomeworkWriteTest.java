/*
 * Runs the homework-writing screen under Robolectric against a SchoolBackend started for each
 * test, then checks both the screen and the backend's "answers", "remarks" and "files"
 * collections. The fromLesson helpers walk from the main screen through a lesson's hub and its
 * "more" sheet and return the Intent for the writing screen. pick answers the picture selector
 * with temporary files, and tomsAnswer seeds an already submitted answer. The backend field and a
 * temporary "cos" folder, named in the JVM-wide property "cos.dir", are made fresh in start and
 * released in stop. Tests that switch to the teacher account must log back in as the student
 * before acting as the student again.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.touch;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** A student writes homework in HomeworkWriteActivity2: nothing written cannot be sent, a draft with two pictures is kept, the answer is submitted (the teacher sees its pictures) and taken back to edit; a refused submit shows why. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkWriteTest {
    /**
     * A new folder for each test, deleted after it; it holds the picked picture files and the
     * folder named by "cos.dir".
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Assigned in start and passed to SchoolScreens.stop in stop; answers(), tomsAnswer and the
     * seeding steps all read or write its collections.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Starts the backend and signs in with this account. The student's answers are then the
        // ones answers() picks out by student_id "2".
        backend = SchoolScreens.start("86-13800000002", "learn123");
        // System properties are shared by the whole JVM, so the folder is set for each test here
        // and cleared in stop; a later test never sees a folder that TemporaryFolder has already
        // deleted.
        System.setProperty("cos.dir", tmp.newFolder("cos").getPath());
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // Cleared after the backend stops, matching the order in start, where it is set after the
        // backend starts.
        System.clearProperty("cos.dir");
    }

    /** Taps the add bar and answers the picture selector it opens with the files. */
    public static void pick(Activity screen, View add, File... files) {
        // The selector library's last-click time is static and outlives each call and each test.
        // Zeroing it keeps the tap below from being taken for a quick second tap and dropped.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Fails here when the add bar is hidden, instead of later with no started activity to
        // read.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // Removes the next recorded start-for-result from the shadow's queue. When the tap started
        // nothing, this is null and the next line throws.
        ShadowActivity.IntentForResult selector = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia m = new LocalMedia();
            // Ids run 1, 2, … in the order the files are passed; two files get ids 1 and 2.
            m.setId(picked.size() + 1);
            m.setRealPath(f.getPath());
            picked.add(m);
        }
        // The shadow matches this intent to the request code it was started with and delivers
        // RESULT_OK with the selected media to the screen's onActivityResult.
        shadowOf(screen).receiveResult(selector.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
    }

    /**
     * Writes the file's own name as its bytes, so each picture is non-empty and differs from the
     * others.
     */
    private File picture(String name) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }

    /**
     * Assumes the answer carries a "resources" array; the count is the number of pictures stored
     * with it.
     */
    private static int pictures(JsonObject answer) {
        return answer.getAsJsonArray("resources").size();
    }

    private java.util.stream.Stream<com.google.gson.JsonObject> answers() {
        // Builds a new stream on every call, so a condition polled by waitFor sees the store as it
        // is at that moment. student_id is compared as a string.
        return backend.all("answers").filter(a -> a.get("student_id").getAsString().equals("2"));
    }

    /**
     * Opens the writing screen directly with these extras instead of through the lesson. The list
     * test below shows KEY_PARAM1 carrying the homework id "201".
     */
    private HomeworkWriteActivity2 open() {
        return Robolectric.buildActivity(HomeworkWriteActivity2.class,
                new Intent().putExtra("KEY_PARAM1", "201").putExtra("KEY_PARAM2", "2")).setup().get();
    }

    /** Ms Lin signed in: her review of Tom's answers to homework 201. */
    private static HomeworkCommentActivity msLinsReviewOfTom() {
        // Switches the session to the teacher account and saves identity "7", the identity the
        // teacher reaches in the login test; callers log back in before acting as the student.
        SchoolScreens.login("86-13800000001", "teach123");
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        // One student row is passed in the "students" extra, so the review screen lists that
        // student's answers to homework 201.
        ArrayList<HomeworkDetailInfoEntity> students = new ArrayList<>();
        students.add(new HomeworkDetailInfoEntity("2", "Tom", null, 2, 0));
        return Robolectric.buildActivity(HomeworkCommentActivity.class, new Intent().putExtra("homeworkid", "201")
                .putParcelableArrayListExtra("students", students)).setup().get();
    }

    /** Tom's submitted answer to homework 201, put in the stand-in's store; returns it with its id. */
    static JsonObject tomsAnswer(SchoolBackend backend, String content, String submitTime) {
        // Built as the backend stores answers: "is_draft" "0" marks it submitted, and the tests
        // compare that field as a string.
        JsonObject answer = new JsonObject();
        answer.addProperty("homework_id", 201);
        answer.addProperty("student_id", "2");
        answer.addProperty("user_id", 2);
        answer.addProperty("submit_content", content);
        answer.addProperty("is_draft", "0");
        answer.addProperty("submit_time", submitTime);
        // Returns what backend.add returns; callers read its "id" from it, for example to attach a
        // remark to this answer.
        return backend.add("answers", answer);
    }

    /**
     * Types into the answer box inside the writing view. setText runs the box's text watchers at
     * once, and the enabled-state checks after each write depend on that.
     */
    private static void write(HomeworkWriteActivity2 a, String text) {
        ((EditText) a.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt)).setText(text);
    }

    static Intent fromLesson(String identity) throws Exception {
        // Defaults the lesson serial to "101".
        return fromLesson(identity, "101");
    }

    static Intent fromLesson(String identity, String serial) throws Exception {
        // Defaults the entry to the homework button of the "more" sheet.
        return fromLesson(identity, serial, R.id.cl_homework);
    }

    /** From the main screen: the lesson's hub, its "more" sheet, the entry (the homework button unless told). */
    public static Intent fromLesson(String identity, String serial, int entry) throws Exception {
        // The identity is saved in both preference stores before the main screen is built, so the
        // screen loads that user's lessons.
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The list fills after a backend load; tapping before rows exist would find nothing.
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        // Taps rows 0, 1, 2, … and reads the Intent each tap started. getNextStartedActivity
        // removes it from the queue, so each check sees only the latest tap; the first Intent
        // whose "serial" extra equals the one asked for is kept.
        for (int i = 0; hub == null; i++) {
            SchoolScreens.tap(lessons, i);
            Intent it = shadowOf(main).getNextStartedActivity();
            if (serial.equals(it.getStringExtra("serial"))) hub = it;
        }
        // The hub is built from the matched Intent, so it shows the chosen lesson.
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
        android.widget.TextView name = lesson.findViewById(R.id.tv_lesson_name);
        // Waits for the lesson's name, the sign that its details are loaded, before opening the
        // "more" sheet.
        waitFor(() -> name.length() > 0);
        lesson.findViewById(R.id.bt_more).performClick();
        // The "more" sheet is the latest dialog shown, and the entry view is looked up inside it.
        View homework = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(entry);
        assertEquals(View.VISIBLE, homework.getVisibility());
        homework.performClick();
        // Returns the Intent the entry started without building it; each caller builds the screen
        // it needs from it.
        return shadowOf(lesson).getNextStartedActivity();
    }

    @Test
    public void studentSavesADraftThenSubmits() throws Exception {
        // Reaches the screen the way a user would; identity "8" is saved before the main screen is
        // built.
        Intent write = fromLesson("8");
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, write).setup().get();
        View submit = a.findViewById(R.id.mWriteSubmitBtn), draft = a.findViewById(R.id.mWriteDraftTv);
        // Typing and then clearing checks that both buttons turn off again when the text is
        // emptied, not only that they start off.
        write(a, "My first try");
        write(a, "");
        assertFalse(submit.isEnabled());
        assertFalse(draft.isEnabled());

        // Any text turns the draft button on; no pictures are needed for that.
        write(a, "Chapter 1 is about a boat");
        assertTrue(draft.isEnabled());
        // Two pictures go into the answer's media list before the draft is saved.
        pick(a, a.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobOperateView), picture("boat.jpg"), picture("storm.jpg"));
        assertEquals(2, ((TKJobCommonView) a.findViewById(R.id.mWriteCommonView)).getMediaList().size());
        draft.performClick();
        // Saving the draft turns submit off while the request runs. The wait ends when the backend
        // holds exactly one answer for the student.
        waitFor(() -> !submit.isEnabled() && answers().count() == 1);
        // The saved answer is a draft, "is_draft" "1", and both pictures were stored with it.
        assertEquals("1", answers().findFirst().get().get("is_draft").getAsString());
        assertEquals(2, pictures(answers().findFirst().get()));

        // A new screen for the same homework fills the box from the saved draft, text and both
        // pictures.
        HomeworkWriteActivity2 b = open();
        EditText box = b.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt);
        waitFor(() -> "Chapter 1 is about a boat".contentEquals(box.getText()));
        assertEquals(2, ((TKJobCommonView) b.findViewById(R.id.mWriteCommonView)).getMediaList().size());
        write(b, "Chapter 1 is about a boat and a storm");
        b.findViewById(R.id.mWriteSubmitBtn).performClick();
        // Submitting turns the existing draft into a submitted answer and hides the writing view.
        waitFor(() -> answers().anyMatch(x -> x.get("is_draft").getAsString().equals("0")) && b.findViewById(R.id.mWriteCommonView).getVisibility() == View.GONE);
        // Still a single answer: the submit updated the draft instead of adding a second record.
        assertEquals(1, answers().count());
        assertEquals("Chapter 1 is about a boat and a storm", answers().findFirst().get().get("submit_content").getAsString());
        assertEquals(2, pictures(answers().findFirst().get()));

        // The teacher's review screen shows the one submitted answer.
        HomeworkCommentActivity review = msLinsReviewOfTom();
        LinearLayout records = review.findViewById(R.id.mRecordContainerLl);
        waitFor(() -> records.getChildCount() == 1);
        List<TKHomeworkResourceEntity> shown = ((TKJobRecordItemView) records.getChildAt(0)).getMRecordCommonView().getMediaList();
        assertEquals(2, shown.size());
        // Each picture shown to the teacher has an uploaded https URL on the homework path ending
        // in .jpg, not the student's local file path.
        assertTrue(shown.stream().allMatch(r -> r.getUrl().matches("https://cos\\.school\\.example/homework/\\w+\\.jpg")));

        // Back to the student's session before tapping edit on the screen that is still open.
        SchoolScreens.login("86-13800000002", "learn123");
        b.findViewById(R.id.mWriteEditLl).performClick();
        // Edit shows the writing view again and turns the stored answer back into a draft.
        waitFor(() -> b.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE && answers().allMatch(x -> x.get("is_draft").getAsString().equals("1")));
    }

    @Test
    public void studentSeesTheHomeworkThenHisAnswerWithItsRemark() throws Exception {
        // Adds a png resource to the first homework in the store, so the screen has an attachment
        // to show with the homework text.
        JsonObject file = new JsonObject();
        file.addProperty("id", "703");
        file.addProperty("url", "https://cos.school.example/homework/map.png");
        file.addProperty("type", "png");
        backend.all("homework").findFirst().get().getAsJsonArray("resources").add(file);
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        TKJobCommonView homework = a.findViewById(R.id.mJobCommonView);
        // The homework's own text shows in its read-only view, separate from the student's answer
        // box.
        waitFor(() -> "Read chapter 1 and tell what it is about.".contentEquals(homework.getMJobContentView().getMJobContentEt().getText()));
        assertEquals("Read chapter 1", ((TextView) a.findViewById(R.id.tv_homework_title)).getText().toString());
        assertEquals("https://cos.school.example/homework/map.png", homework.getMediaList().get(0).getUrl());
        write(a, "A boat in a storm");
        // Submitting with text only, and no pictures, stores one answer.
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> answers().count() == 1);

        HomeworkCommentActivity review = msLinsReviewOfTom();
        waitFor(() -> ((LinearLayout) review.findViewById(R.id.mRecordContainerLl)).getChildCount() == 1);
        TKJobEditCommentView editor = review.findViewById(R.id.mCommentEditView);
        // The remark's text is typed, and the third child of the editor's first row is tapped; the
        // record read back later shows a rating of 3.
        editor.mCommentEt.setText("Good, but say more about the storm");
        ((android.view.ViewGroup) editor.getChildAt(0)).getChildAt(2).performClick();
        editor.findViewById(R.id.mCommentSubmitBtn).performClick();
        // Waits until the backend stores the remark.
        waitFor(() -> backend.all("remarks").count() == 1);

        // Back as the student, the lesson's writing screen is opened anew and shows the submitted
        // answer as a record.
        SchoolScreens.login("86-13800000002", "learn123");
        HomeworkWriteActivity2 b = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        LinearLayout records = b.findViewById(R.id.mRecordContainerLl);
        waitFor(() -> records.getChildCount() == 1);
        TKJobRecordItemView record = (TKJobRecordItemView) records.getChildAt(0);
        assertEquals("A boat in a storm", record.getMRecordCommonView().getMJobContentView().getMJobContentEt().getText().toString());
        TKJobCommentView remark = record.findViewById(R.id.mRecordCommentView);
        // isShown requires the remark view and all its parents to be visible.
        assertTrue(remark.isShown());
        assertEquals("Good, but say more about the storm", remark.getMJobCommentCommonView().getMJobContentView().getMJobContentEt().getText().toString());
        // Exact match: delta 0.
        assertEquals(3, ((RatingBar) remark.getMJobCommentRbLl().getChildAt(0)).getRating(), 0f);
        // The remark's "more" control stays hidden.
        assertEquals(View.GONE, remark.getMJobCommentMore().getVisibility());
    }

    @Test
    public void theAddBarIsATileToTapUnderItsCount() throws Exception {
        // No pictures are picked, so the add bar is shown with no tiles before it.
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        View common = a.findViewById(R.id.mWriteCommonView), add = common.findViewById(R.id.mJobOperateView);
        // Waits until layout has given the bar a width; before that its size is 0 and the size
        // checks below would fail.
        waitFor(() -> common.getVisibility() == View.VISIBLE && add.getWidth() > 0);
        float dp = a.getResources().getDisplayMetrics().density;
        // The bar needs a background and at least 48dp on each side, converted to pixels with the
        // screen's density.
        assertTrue(add.getBackground() != null && add.getWidth() >= 48 * dp && add.getHeight() >= 48 * dp);
        // Compares the bar's label with "9" while no pictures are picked.
        assertEquals("9", ((android.widget.TextView) add).getText().toString());
    }

    @Test
    public void aPickedPicturesDeleteMarkShowsAndTakesItOut() throws Exception {
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        TKJobCommonView common = a.findViewById(R.id.mWriteCommonView);
        waitFor(() -> common.getVisibility() == View.VISIBLE);
        // One picture gives one tile, which carries the delete mark.
        pick(a, common.findViewById(R.id.mJobOperateView), picture("boat.jpg"));
        android.widget.ImageView del = common.findViewById(R.id.mk_iv_image_del);
        // the mark on the tile's corner has a picture to see, not a blank 20dp square
        assertEquals(View.VISIBLE, del.getVisibility());
        assertTrue(del.getDrawable() != null);
        // Tapping the mark removes the only picture, which leaves the media list empty.
        del.performClick();
        assertEquals(0, common.getMediaList().size());
    }

    @Test
    public void aRefusedSubmitShowsTheServersMessage() throws Exception {
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        // Clears earlier toasts, so the wait below can only match one raised by this submit.
        ShadowToast.reset();
        // Spaces only: the submit goes to the server, its refusal message shows as a toast, and
        // nothing is stored.
        write(a, "   ");
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> "Nothing to submit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, answers().count());
    }

    @Test
    public void studentOpensHisHomeworkFromTheListOnTheMainScreen() throws Exception {
        // The student's identity is saved before the list screen is opened from the main screen's
        // "my homework" entry.
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class)).setup().get();
        // Tab 0 of the list screen, read through the helper in HomeworkReviewTest.
        RecyclerView rows = HomeworkReviewTest.homeworkTab(list, 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(rows, 0);
        // The row's draft label shows the app's "not submitted" string.
        assertEquals(list.getString(R.string.mk_no_commit), ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_students_draft)).getText().toString());
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        // The row opens the writing screen for homework "201".
        assertEquals("201", write.getStringExtra("KEY_PARAM1"));
    }

    /** Finger drags up the middle of the screen until view lies whole in its window (at most five). */
    private static void dragUpTo(Activity screen, View view) {
        // Positions are taken on the screen, so the view's top minus the window's top is its
        // offset within the window.
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2], w = new int[2];
        // At most five drags; if the view is still not whole after them, the method returns
        // without failing.
        for (int n = 0; n < 5; n++) {
            // Runs the layout and scrolling left over from the previous drag before measuring
            // again.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            view.getLocationOnScreen(at);
            window.getLocationOnScreen(w);
            // Whole when its offset plus its height fits in the window. Example: in a 2000 px
            // window, a view at offset 1900 that is 150 px high ends at 2050, so another drag
            // follows.
            if (at[1] - w[1] + view.getHeight() <= window.getHeight()) return;
            // Each drag starts at the horizontal middle and 80% down the window; for 2000 px that
            // is y = 1600.
            float x = window.getWidth() / 2f, y = window.getHeight() * 0.8f;
            // Each gesture starts 1000 ms after the previous one, so its event times never overlap
            // an earlier drag.
            long t = 1000L * n;
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves 50 ms apart, each 6% of the window height further up; for 2000 px that is
            // 1480, 1360, … down to 400.
            for (int i = 1; i <= 10; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - window.getHeight() * 0.06f * i, 0));
            // Lifts 600 ms after the down event at the same point as the last move, 60% of the
            // window height above where it started.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - window.getHeight() * 0.6f, 0));
        }
    }

    @Test
    public void backFromASubmitTheListShowsTheHomeworkSubmitted() throws Exception {
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // the main screen has loaded him (his name shows): the homework he opens from it is his
        waitFor(() -> "Tom".contentEquals(((TextView) main.findViewById(R.id.tv_nickname)).getText()));
        // The "my homework" entry may sit below the fold, so the screen is dragged until it is
        // whole before it is touched.
        dragUpTo(main, main.findViewById(R.id.tv_my_homework));
        // Uses touch events, as a finger would, instead of performClick.
        touch(main, main.findViewById(R.id.tv_my_homework));
        // The controller is kept so the list can be paused, stopped and restarted as it would be
        // behind the writing screen.
        ActivityController<HomeworkActivity> list = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rows = HomeworkReviewTest.homeworkTab(list.get(), 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        // Before submitting, the row reads "Not submitted" and offers "Start".
        assertEquals("Not submitted", ((TextView) row.findViewById(R.id.tv_students_draft)).getText().toString());
        assertEquals("Start", ((TextView) row.findViewById(R.id.tv_goto_complete)).getText().toString());
        touch(list.get(), row);
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity2.class.getName(), open.getComponent().getClassName());
        // The list goes to the background while the writing screen is on top.
        list.pause().stop();
        ActivityController<HomeworkWriteActivity2> writing = Robolectric.buildActivity(HomeworkWriteActivity2.class, open).setup();
        HomeworkWriteActivity2 a = writing.get();
        waitFor(() -> a.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        write(a, "A boat in a storm");
        // The edit bar appears once the submit has gone through.
        touch(a, a.findViewById(R.id.mWriteSubmitBtn));
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        // Sends a key down and then a key up for Back through the window, as a hardware key press
        // would arrive.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // Back after a submit closes the writing screen.
        assertTrue(a.isFinishing());
        writing.pause().stop().destroy();
        // Bringing the list back to the front reloads it, and the wait below shows the homework as
        // submitted.
        list.restart().start().resume();
        waitFor(() -> rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.complete_ll).isShown());
        assertEquals("Submitted", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_student_complete_staus)).getText().toString());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.goto_complete_ll).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void onAPortraitPhoneFivePicturesAndTheAddBarAreShownWhole() throws Exception {
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        TKJobCommonView common = a.findViewById(R.id.mWriteCommonView);
        waitFor(() -> common.getVisibility() == View.VISIBLE);
        // Five pictures are picked in one selector result.
        pick(a, common.findViewById(R.id.mJobOperateView), picture("1.jpg"), picture("2.jpg"), picture("3.jpg"), picture("4.jpg"), picture("5.jpg"));
        // Runs the pending layout so the tiles have sizes before they are measured.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.ViewGroup media = common.findViewById(R.id.mJobMediaView);
        View add = common.findViewById(R.id.mJobOperateView);
        for (int i = 0; i < media.getChildCount(); i++) {
            View tile = media.getChildAt(i);
            // Each tile has the add bar's width and ends within the media row's width, so no tile
            // is cut off at the right.
            assertTrue(tile.getWidth() == add.getWidth() && tile.getRight() <= media.getWidth());
        }
        // The tiles, sized like the add bar, keep the 48dp minimum even with five pictures on a
        // narrow phone.
        assertTrue(add.getWidth() >= 48 * a.getResources().getDisplayMetrics().density);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void turningThePhoneKeepsTheAnswerAndItsPicture() throws Exception {
        ActivityController<HomeworkWriteActivity2> screen = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup();
        TKJobCommonView common = screen.get().findViewById(R.id.mWriteCommonView);
        waitFor(() -> common.getVisibility() == View.VISIBLE);
        write(screen.get(), "A boat");
        pick(screen.get(), common.findViewById(R.id.mJobOperateView), picture("boat.jpg"));
        // "+land" switches the current qualifiers to landscape and leaves the others as they were.
        RuntimeEnvironment.setQualifiers("+land");
        // The controller applies the new configuration; when the activity does not handle the
        // change itself, it is recreated, so views are looked up again on screen.get().
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        TKJobCommonView turned = screen.get().findViewById(R.id.mWriteCommonView);
        // Both the typed text and the one picked picture survive the turn.
        assertEquals("A boat", turned.getMJobContentView().getMJobContentEt().getText().toString());
        assertEquals(1, turned.getMediaList().size());
    }

    @Test
    public void aSubmittedAnswerHasNoDraftOrSubmitLeftToSendItAgain() throws Exception {
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        waitFor(() -> a.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        write(a, "A boat in a storm");
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        // After a submit, neither the draft button nor the submit button is left visible; only the
        // edit bar can reopen the answer.
        assertEquals(View.GONE, a.findViewById(R.id.mWriteDraftTv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mWriteSubmitBtn).getVisibility());
    }

    @Test
    public void editOnAReopenedAnswerPutsItsTextAndPicturesInTheBoxAndTheNextSubmitKeepsThem() throws Exception {
        com.google.gson.JsonArray resources = new com.google.gson.JsonArray();
        List<String> urls = new ArrayList<>();
        // Stores five file records, then points each picture at the id the store gave its file and
        // at a URL of the same number. The URLs are kept in order for the final comparison.
        for (int i = 1; i <= 5; i++) {
            JsonObject file = new JsonObject();
            file.addProperty("file_path", "homework/" + i + ".jpg");
            JsonObject picture = new JsonObject();
            picture.add("id", backend.add("files", file).get("id"));
            picture.addProperty("url", "https://cos.school.example/homework/" + i + ".jpg");
            picture.addProperty("type", "jpg");
            resources.add(picture);
            urls.add(picture.get("url").getAsString());
        }
        // The pictures are attached to the stored answer returned by tomsAnswer.
        tomsAnswer(backend, "Chapter 1 is about a boat", "1767300000").add("resources", resources);
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        // The screen opens on the submitted answer, so the edit bar shows.
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.mWriteEditLl).performClick();
        TKJobCommonView box = a.findViewById(R.id.mWriteCommonView);
        // Edit shows the writing view and turns the answer back into a draft in the store.
        waitFor(() -> box.getVisibility() == View.VISIBLE && answers().allMatch(x -> x.get("is_draft").getAsString().equals("1")));
        assertEquals("Chapter 1 is about a boat", box.getMJobContentView().getMJobContentEt().getText().toString());
        assertEquals(5, box.getMediaList().size());
        // While the answer is being edited, no record of it is listed.
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.mRecordContainerLl)).getChildCount());
        write(a, "Chapter 1 is about a boat and a storm");
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        // The next submit still leaves a single answer, with the new text.
        assertEquals(1, answers().count());
        assertEquals("Chapter 1 is about a boat and a storm", answers().findFirst().get().get("submit_content").getAsString());
        List<String> kept = new ArrayList<>();
        answers().findFirst().get().getAsJsonArray("resources").forEach(r -> kept.add(r.getAsJsonObject().get("url").getAsString()));
        // All five picture URLs are kept, in their original order.
        assertEquals(urls, kept);
    }

    @Test
    public void takingBackAResubmittedAnswerKeepsTheRemarkedOne() throws Exception {
        // The first answer has a remark with is_pass 0 and some text.
        JsonObject remark = new JsonObject();
        remark.addProperty("record_id", tomsAnswer(backend, "A boat", "1767300000").get("id").getAsString());
        remark.addProperty("is_pass", 0);
        remark.addProperty("content", "Say more");
        backend.add("remarks", remark);
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, fromLesson("8")).setup().get();
        // With only a remarked answer, the screen opens with the writing view ready for a new one.
        waitFor(() -> a.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        write(a, "A boat in a storm");
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        // The new answer is taken back with edit and submitted again.
        a.findViewById(R.id.mWriteEditLl).performClick();
        waitFor(() -> a.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        write(a, "A boat in a big storm");
        a.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> a.findViewById(R.id.mWriteEditLl).getVisibility() == View.VISIBLE);
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        // Two records remain: the remarked first answer and the resubmitted one. Taking the second
        // one back did not replace the first.
        assertEquals(2, records.getChildCount());
        TKJobRecordItemView remarked = (TKJobRecordItemView) records.getChildAt(0);
        assertEquals("A boat", remarked.getMRecordCommonView().getMJobContentView().getMJobContentEt().getText().toString());
        // The first record is the remarked answer, with its pass label shown.
        assertEquals(View.VISIBLE, remarked.findViewById(R.id.mRecordPassTv).getVisibility());
    }
}
