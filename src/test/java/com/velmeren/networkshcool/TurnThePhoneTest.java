/*
 * Tests that state a user built up on a screen survives the phone turning to landscape. Each test
 * starts the backend signed in with the teacher credentials and identity "7", and some switch to
 * the student with identity "8". A test then walks from screen to screen through the SchoolScreens
 * helpers and `open`, types, ticks, picks or opens a dialog, and calls `turn`. After the turn it
 * asserts on whatever activity `turn` returns. For screens that handle the change themselves, some
 * tests assert the very same view instance is still shown, which means nothing was rebuilt or
 * reloaded.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog;
import com.velmeren.networkshcool.baselibrary.ui.activities.AIAssistantActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PaperAnswerActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TestListActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.ClassroomParts;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.LivePlayBackActivity;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** The phone turns from portrait to landscape while a user is mid-task: what was typed, picked or shown stays. */
@RunWith(RobolectricTestRunner.class)
public class TurnThePhoneTest {
    /**
     * Gives each test its own folder, removed afterwards; the picture test writes its image file
     * here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Every test begins signed in with the teacher credentials; `student()` replaces this
        // session in the tests that need the student.
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // The identity is saved in both preference stores so that screens reading either one
        // agree.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        // This call also runs after the remark-failure test has already stopped the backend
        // itself.
        SchoolScreens.stop(backend);
    }

    /**
     * Switches to the student account and identity "8". It must run before the first screen is
     * built, since screens read the identity when they are made.
     */
    private static void student() {
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
    }

    /** Turns the phone to landscape: the screen handles it itself where its manifest says so, else it is made anew. */
    private static <T extends Activity> T turn(ActivityController<T> screen) {
        // The "+" adds landscape to the current qualifiers rather than replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        // The controller either delivers the change to the existing activity or destroys and
        // rebuilds it, depending on the screen's manifest.
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Runs the work the change posted to the main looper, such as restored fragments and
        // dialogs, before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller is asked again because, after a rebuild, the activity the caller held is
        // stale.
        return screen.get();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) throws InterruptedException {
        // Takes the next activity that `from` started. The assertion fails at once if a tap led to
        // a different screen.
        Intent next = SchoolScreens.nextOrToast(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The controller is returned rather than the activity so that the test can turn that
        // screen later.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** From the main screen, the hub of the lesson of that serial. */
    private static LessonDetailActivity hub(String serial) throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        // Taps lesson rows from the top, one started intent per tap, until an intent carries the
        // requested serial extra. That intent is kept for the hub.
        for (int i = 0; hub == null; i++) {
            SchoolScreens.tap(lessons, i);
            Intent it = shadowOf(main).getNextStartedActivity();
            if (serial.equals(it.getStringExtra("serial"))) hub = it;
        }
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
        // Waiting for the lesson name means the hub's data has arrived before the caller taps
        // anything on it.
        SchoolScreens.waitFor(() -> ((TextView) lesson.findViewById(R.id.tv_lesson_name)).length() > 0);
        return lesson;
    }

    @Test
    public void aTickedAgreementStaysTickedAndSignInGoesOn() throws Exception {
        // The privacy box is ticked before the turn, and confirm is tapped on the turned screen.
        // Sign-in reaching the main screen shows the tick was kept.
        ActivityController<com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity> screen =
                Robolectric.buildActivity(com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity.class).setup();
        ((TextView) screen.get().findViewById(R.id.et_phone)).setText("13800000002");
        ((TextView) screen.get().findViewById(R.id.et_pwd)).setText("learn123");
        screen.get().findViewById(R.id.iv_user_privacy).performClick();
        Activity turned = turn(screen);
        turned.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainMenuActivity.class.getName(), SchoolScreens.nextOrToast(turned).getComponent().getClassName());
    }

    @Test
    public void theBookingListOnTheMainScreenStays() throws Exception {
        student();
        // Built as the student. The turned controller is this main screen, not the notice screen
        // opened from it.
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        main.get().findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity notices = open(main.get(), NoticeActivity.class).get();
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Taps the first notice and lets its work run. The main screen, once turned, must still
        // show the booking list with its two entries.
        SchoolScreens.tap(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        MainMenuActivity turned = turn(main);
        RecyclerView packages = turned.findViewById(R.id.rvAppoint);
        assertNotNull(packages);
        SchoolScreens.waitFor(() -> packages.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPictureAddedToNewHomeworkStays() throws Exception {
        // Mounted storage and granted media permissions let the picker start instead of asking for
        // permissions.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        LessonDetailActivity lesson = hub("102");
        lesson.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_homework).performClick();
        ActivityController<HomeworkPublishActivity> screen = open(lesson, HomeworkPublishActivity.class);
        HomeworkPublishActivity a = screen.get();
        ((EditText) a.findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        // A real file in the temporary folder gives the picked media an existing path.
        File sheet = tmp.newFile("sheet.jpg");
        Files.write(sheet.toPath(), "sums".getBytes());
        // Clears the picture library's static last-click time, so this click is not taken as a
        // repeat of an earlier one.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        a.findViewById(R.id.mJobOperateView).performClick();
        // The picker is never run. Its result is built by hand: one LocalMedia with id 1 pointing
        // at the file, packed the way the library returns results.
        ShadowActivity.IntentForResult selector = shadowOf(a).getNextStartedActivityForResult();
        LocalMedia picked = new LocalMedia();
        picked.setId(1);
        picked.setRealPath(sheet.getPath());
        shadowOf(a).receiveResult(selector.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(picked))));
        // The media list of the turned screen must still hold that one picture.
        assertEquals(1, ((TKJobCommonView) turn(screen).findViewById(R.id.mPublishCommonView)).getMediaList().size());
    }

    /** A student's homework review opened from the lesson hub, with "Well done!" typed as its remark. */
    private ActivityController<HomeworkCommentActivity> remarkTyped() throws Exception {
        LessonDetailActivity lesson = hub("101");
        lesson.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_homework).performClick();
        HomeworkDetailActivity detail = open(lesson, HomeworkDetailActivity.class).get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // The second student row is the one with a submitted homework to review.
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(students, 1);
        ActivityController<HomeworkCommentActivity> review = open(detail, HomeworkCommentActivity.class);
        TKJobEditCommentView editor = review.get().findViewById(R.id.mCommentEditView);
        // The remark is typed only after the record container has its one child, so the loaded
        // review cannot overwrite the typed text.
        SchoolScreens.waitFor(() -> ((ViewGroup) review.get().findViewById(R.id.mRecordContainerLl)).getChildCount() == 1);
        editor.mCommentEt.setText("Well done!");
        return review;
    }

    @Test
    public void aReviewsTypedRemarkStays() throws Exception {
        ActivityController<HomeworkCommentActivity> review = remarkTyped();
        HomeworkCommentActivity turned = turn(review);
        // The turned screen may reload the review, so the test waits for the record again before
        // it reads the remark.
        SchoolScreens.waitFor(() -> ((ViewGroup) turned.findViewById(R.id.mRecordContainerLl)).getChildCount() == 1);
        assertEquals("Well done!", ((TKJobEditCommentView) turned.findViewById(R.id.mCommentEditView)).mCommentEt.getText().toString());
    }

    @Test
    public void aRemarkThatFailsAsTheReviewIsMadeAnewLeavesNoLoadingOverIt() throws Exception {
        ActivityController<HomeworkCommentActivity> review = remarkTyped();
        TKJobEditCommentView editor = review.get().findViewById(R.id.mCommentEditView);
        // Stopping the backend makes the submit fail, so the loading dialog switches to its
        // failure view.
        backend.stop();
        editor.findViewById(R.id.mCommentSubmitBtn).performClick();
        // the network is gone: the loading dialog shows the failure for a moment, and meanwhile the system makes the screen anew
        // (a setting it does not handle itself changed, or the app came back from the background)
        SchoolScreens.waitHeld(() -> review.get().getSupportFragmentManager().findFragmentByTag("MKLoadingDialog") instanceof MKLoadingDialog loading
                && loading.getView() != null && loading.binding.mFailedContainerLl.getVisibility() == View.VISIBLE);
        HomeworkCommentActivity anew = review.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After the rebuild and its posted work, the fragment manager must not have brought the
        // loading dialog back.
        assertNull(anew.getSupportFragmentManager().findFragmentByTag("MKLoadingDialog"));
    }

    @Test
    public void aHomeworkDeleteAskedBeforeTheTurnIsDoneOnConfirm() throws Exception {
        LessonDetailActivity lesson = hub("101");
        lesson.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_homework).performClick();
        ActivityController<HomeworkDetailActivity> detail = open(lesson, HomeworkDetailActivity.class);
        SchoolScreens.waitFor(() -> ((TextView) detail.get().findViewById(R.id.tv_homework_title)).length() > 0);
        // The delete tap only opens the confirm dialog; idling shows it before the turn.
        detail.get().findViewById(R.id.tv_homework_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmAfterTurn(detail);
        // Homework 201 leaves the backend only if confirm still works on the dialog restored after
        // the turn.
        SchoolScreens.waitFor(() -> backend.all("homework").noneMatch(h -> h.get("id").getAsInt() == 201));
    }

    /** Turns the phone with a confirm question open and taps its confirm. */
    private static void confirmAfterTurn(ActivityController<? extends androidx.fragment.app.FragmentActivity> screen) {
        // Finds the confirm dialog among the fragments of the turned activity. `get()` throws if
        // no dialog survived the turn.
        MKCommonDialog ask = (MKCommonDialog) turn(screen).getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MKCommonDialog).findFirst().get();
        ask.requireView().findViewById(R.id.mk_tv_ensure).performClick();
    }

    @Test
    public void aDraftDeleteAskedBeforeTheTurnIsDoneOnConfirm() throws Exception {
        ActivityController<HomeworkActivity> list = Robolectric.buildActivity(HomeworkActivity.class, SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class)).setup();
        // Draft rows are in the first tab of the homework list; the second row's button opens the
        // delete confirm.
        RecyclerView rows = SchoolScreens.tab(list.get(), R.id.contact_viewPager, 0, R.id.rv_course_list);
        SchoolScreens.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        SchoolScreens.row(rows, 1).findViewById(R.id.img_top_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmAfterTurn(list);
        // One homework left in the backend shows the confirm deleted exactly one.
        SchoolScreens.waitFor(() -> backend.all("homework").count() == 1);
    }

    @Test
    public void aStudentsRemarkBeingWrittenStays() throws Exception {
        LessonDetailActivity lesson = hub("103");
        RecyclerView students = lesson.findViewById(R.id.rv_peoplelist);
        // The adapter can still be null right after the hub opens, so the test waits until it is
        // set before counting.
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(students, 0);
        // Row 0 is read right after the tap, from the list's own children.
        students.getChildAt(0).findViewById(R.id.tv_rightfunction).performClick();
        ActivityController<HomeworkRemarkActivity> screen = open(lesson, HomeworkRemarkActivity.class);
        RecyclerView rv = screen.get().findViewById(R.id.rv_remark);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(rv, 0);
        ((EditText) rv.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Reads well");
        // The list is looked up again on the turned screen. Its first row must still hold the
        // remark typed before the turn.
        RecyclerView turned = turn(screen).findViewById(R.id.rv_remark);
        assertEquals("Reads well", ((TextView) SchoolScreens.row(turned, 0).findViewById(R.id.mJobTitleEt)).getText().toString());
    }

    @Test
    public void aQuizBeingAnsweredIsNotLoadedAnew() throws Exception {
        student();
        TestListActivity tests = Robolectric.buildActivity(TestListActivity.class, SchoolScreens.fromMain(R.id.tv_my_test, TestListActivity.class)).setup().get();
        // Opens the first test in the first tab of the student's test list.
        SchoolScreens.tap(SchoolScreens.tab(tests, R.id.contact_viewPager, 0, R.id.test_list), 0);
        StudentTestDetailActivity detail = open(tests, StudentTestDetailActivity.class).get();
        TextView start = detail.findViewById(R.id.tv_start_to_answer);
        SchoolScreens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_test_name)).length() > 0);
        start.performClick();
        ActivityController<PaperAnswerActivity> paper = open(detail, PaperAnswerActivity.class);
        WebView page = paper.get().findViewById(R.id.web_view);
        // The same WebView instance means the answer screen kept its page through the turn and did
        // not load the quiz again.
        assertSame(page, turn(paper).findViewById(R.id.web_view));
    }

    @Test
    public void theAssistantsConversationIsNotLoadedAnew() throws Exception {
        // The assistant entry is switched on before the main screen it is opened from is built.
        TKExtManage.getInstance().setShowAi(true);
        ActivityController<AIAssistantActivity> ai = Robolectric.buildActivity(AIAssistantActivity.class,
                SchoolScreens.fromMain(R.id.tv_ai_assistant, AIAssistantActivity.class)).setup();
        WebView page = ai.get().findViewById(R.id.wv_ai);
        // Waits for a URL so that the page has been loaded once before the turn.
        SchoolScreens.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertSame(page, turn(ai).findViewById(R.id.wv_ai));
    }

    @Test
    public void aClassRecordingPlaysOn() throws Exception {
        // Enters a live class from a lesson with camera and audio permissions granted. The finally
        // block closes the room whatever the outcome.
        ActivityController<LiveClassActivity> room = ClassroomParts.enterFromLesson(backend, 2, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        try {
            room.get().findViewById(com.zalnotra.R.id.playback_list).performClick();
            LivePlayBackActivity list = Robolectric.buildActivity(LivePlayBackActivity.class, shadowOf(room.get()).getNextStartedActivity()).setup().get();
            ListView records = list.findViewById(com.zalnotra.R.id.lv_records);
            SchoolScreens.waitFor(() -> records.getAdapter().getCount() == 2);
            // Plays the second of the two recordings.
            records.performItemClick(records.getAdapter().getView(1, null, records), 1, 1);
            Intent play = shadowOf(list).getNextStartedActivity();
            // The shadow player has to know the recording's source before playback starts. It is
            // registered as 60,000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("mp4Url")), new ShadowMediaPlayer.MediaInfo(60000, 0));
            ActivityController<PlayBackMp4Activity> player = Robolectric.buildActivity(PlayBackMp4Activity.class, play).setup();
            // Playback must be running before the turn; the same video view after it means
            // playback was not rebuilt.
            SchoolScreens.waitFor(() -> PlayBackStateHolder.getInstance().isPlaying());
            View video = player.get().findViewById(com.zalnotra.R.id.dwv_1);
            assertSame(video, turn(player).findViewById(com.zalnotra.R.id.dwv_1));
        } finally {
            ClassroomParts.close(room);
            // and no live screen is up for the next test (a room left leaves the session started)
            TkLiveSession.getInstance().onStop();
        }
    }

    @Test
    public void aCoursesLessonEntersItsRoom() throws Exception {
        // Lesson 103's start is moved one minute into the past so that it has begun and its room
        // can be entered.
        backend.all("lessons").filter(l -> l.get("id").getAsInt() == 103).forEach(l -> l.addProperty("starttime", System.currentTimeMillis() / 1000 - 60));
        student();
        LiveCourseActivity courses = Robolectric.buildActivity(LiveCourseActivity.class, SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        // Opens the first course in the second tab of the student's live-course list.
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 1, R.id.rv_course_list), 0);
        ActivityController<CourseDetailActivity> detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup();
        // Waits for the user id to be saved before turning, so the turned screen has it when it
        // enters the room.
        SchoolScreens.waitFor(() -> !AppPrefsUtil.getUserId().isEmpty());
        CourseDetailActivity turned = turn(detail);
        RecyclerView lessons = SchoolScreens.tab(turned, R.id.vp_container, 0, R.id.rv_lessonList);
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        assertEquals(LiveClassActivity.class.getName(), SchoolScreens.nextOrToast(turned).getComponent().getClassName());
        // Leaves the room that was entered so that the next test starts without it.
        ClassroomParts.leave();
    }
}
