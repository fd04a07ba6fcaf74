/*
 * Tests text fields on screens reached from the main menu: text is typed in, the keyboard's action
 * key is pressed, and the result is checked on screen or in the backend. type() sends key events
 * made from the virtual keyboard's character map. pressAction() reads the field's own input
 * options to choose between an Enter key press and an editor action. Both idle the main looper
 * afterwards, so work posted by the field runs before the test goes on. review() opens a homework
 * answer for the teacher to comment on, and a temporary folder holds the files one test needs.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.SchoolBackend;

/** Text fields from the main screen: typed into, and the keyboard's action key pressed as the field declares it. */
@RunWith(RobolectricTestRunner.class)
public class TextFieldsFromMainTest {
    /**
     * Holds the folder that cos.dir points to and the picture file; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // The property is set by only one test, so it is cleared here to keep it from reaching
        // later tests.
        System.clearProperty("cos.dir");
    }

    /** The keyboard's action key: the action the field declares, or Enter where the field takes new lines. */
    static void pressAction(EditText field) {
        EditorInfo info = new EditorInfo();
        // Fills info with the field's imeOptions, the same flags a real soft keyboard would read.
        field.onCreateInputConnection(info);
        // With IME_FLAG_NO_ENTER_ACTION the keyboard shows Enter instead of an action, so a down
        // and up Enter pair is sent; in a multi-line field this can type a newline into the text.
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            // The mask keeps only the action bits, for example IME_ACTION_SEARCH, and drops the
            // flag bits before the action is sent.
            field.onEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the field key by key, as a hardware keyboard would. */
    static void type(EditText field, String text) {
        field.requestFocus();
        // The character map turns each character into the key events that produce it, so text
        // arrives as key input rather than through setText.
        for (KeyEvent e : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ms Lin, from the main screen: lesson 101's homework, its second student's (Amy's) answer under review. */
    private static ActivityController<HomeworkCommentActivity> review() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        // Opens the homework detail straight from an intent built by HomeworkWriteTest.fromLesson,
        // without going through the main menu.
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_homework)).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // Waits for both students' rows; index 1 is the second.
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(students, 1);
        // The tap started its screen from the application context, so the intent is taken from the
        // application's shadow and not the detail's.
        ActivityController<HomeworkCommentActivity> review = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // One child in the record container means the answer under review has loaded.
        waitFor(() -> ((ViewGroup) review.get().findViewById(R.id.mRecordContainerLl)).getChildCount() == 1);
        return review;
    }

    @Test
    public void anEmailAccountIsTypedIntoTheSignIn() throws Exception {
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // An email address, not a phone number, is typed into the phone field.
        type(screen.findViewById(R.id.et_phone), "tom@school.example");
        type(screen.findViewById(R.id.et_pwd), "learn123");
        // Ticks the privacy toggle before confirming the sign-in.
        screen.findViewById(R.id.iv_user_privacy).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();
        assertEquals(MainMenuActivity.class.getName(), SchoolScreens.nextOrToast(screen).getComponent().getClassName());
    }

    @Test
    public void theStudentSearchRunsOnTheKeyboardsSearchKey() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        a.findViewById(R.id.cl_choose_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The student picker is a dialog fragment; its dialog holds the list and the search field.
        android.app.Dialog students = ((SelectStudentDialog) a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
        RecyclerView list = students.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        EditText search = students.findViewById(R.id.mSearchEt);
        // The text is set directly; the wait below expects the list to filter to one name only
        // after pressAction sends the field's action.
        search.setText("Tom");
        pressAction(search);
        waitFor(() -> SchoolScreens.texts(list, R.id.mUserNameTv).equals(java.util.List.of("Tom")));
    }

    @Test
    public void aRemarkOfOnlyAPictureIsSubmitted() throws Exception {
        // Points the cos.dir system property at a temporary folder; stop() clears it again.
        System.setProperty("cos.dir", tmp.newFolder("cos").getPath());
        // Mounted storage and granted storage and image permissions, so the picker's checks pass
        // when it reads the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        HomeworkCommentActivity review = review().get();
        TKJobEditCommentView editor = review.findViewById(R.id.mCommentEditView);
        File photo = tmp.newFile("fox.jpg");
        // The file holds three bytes of text, not real image data; the test only needs a file the
        // picker can return.
        Files.write(photo.toPath(), "fox".getBytes());
        HomeworkWriteTest.pick(review, editor.mJobMediaView.findViewById(R.id.mJobOperateView), photo);
        // With a picture and no text, submit must already be enabled.
        assertTrue(editor.findViewById(R.id.mCommentSubmitBtn).isEnabled());
        editor.findViewById(R.id.mCommentSubmitBtn).performClick();
        waitFor(() -> backend.all("remarks").count() == 1);
        // Exactly one remark is stored, and it carries one resource, the picture.
        assertEquals(1, backend.all("remarks").findFirst().get().getAsJsonArray("resources").size());
    }

    @Test
    public void aChatDraftInTheLiveRoomStaysWhenThePhoneTurns() throws Exception {
        ActivityController<RenneLixActivity> screen = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup();
        RenneLixActivity live = screen.get();
        LiveRoom.idle();
        ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(RenneLixModelManager.getInstance().getImTab());
        LiveRoom.idle();
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>, so
        // the chat fragment is found by that tag.
        EditText chat = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":" + RenneLixModelManager.getInstance().getImTab())
                .getView().findViewById(R.id.tk_im_input_edit);
        type(chat, "Hello");
        // Adds landscape to the qualifiers, and configurationChange hands the new configuration to
        // the activity through its controller.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        LiveRoom.idle();
        // In landscape the chat input is the one inside cLMainView; it must be visible and hold
        // the draft typed in portrait.
        View input = live.cLMainView.findViewById(R.id.tkLiveImInput);
        EditText landChat = input.findViewById(R.id.tk_im_input_edit);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("Hello", landChat.getText().toString());
        // sent from there, it is no longer a draft back in portrait
        input.findViewById(R.id.tk_im_input_send).performClick();
        RuntimeEnvironment.setQualifiers("+port");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        LiveRoom.idle();
        // The portrait field is read again after the turn back: the message was sent, so it must
        // be empty.
        assertEquals("", chat.getText().toString());
        LiveRoom.leave();
    }

    @Test
    public void thePaperSearchKeepsItsListOnTheKeyboardsKey() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        android.app.Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView list = papers.findViewById(R.id.rw_paper_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        EditText search = papers.findViewById(R.id.et_search_paper);
        type(search, "grammar");
        pressAction(search);
        // Moves the looper clock on by a second, so a search posted with a delay runs before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Of the two papers listed at first, only the one matching the typed text stays.
        assertEquals(java.util.List.of("Chapter 2 grammar"), SchoolScreens.texts(list, R.id.tv_title));
    }

    @Test
    public void aNewFolderNamedOnTheKeyboardIsOneLine() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        // The cloud disk entry is clicked only once it is visible.
        waitFor(() -> main.findViewById(R.id.tv_cloud_disk).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tv_cloud_disk).performClick();
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        cloud.findViewById(R.id.ivCloudDiskAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((UploadCloudDiskDialog) cloud.getSupportFragmentManager().findFragmentByTag("UploadCloudDiskDialog")).requireView().findViewById(R.id.ivCloudDiskNewFiles).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = cloud.getSupportFragmentManager().findFragmentByTag("EditInputDialog").requireView().findViewById(R.id.etInput);
        type(name, "Week 3");
        pressAction(name);
        ((View) name.getParent()).findViewById(R.id.mCommitBtn).performClick();
        // startsWith ends the wait even if the stored name carries a trailing newline from the
        // Enter key; the next line then requires the name to be exactly Week 3.
        waitFor(() -> backend.all("folders").anyMatch(f -> f.get("name").getAsString().startsWith("Week 3")));
        assertTrue(backend.all("folders").anyMatch(f -> f.get("name").getAsString().equals("Week 3")));
    }

    @Test
    public void aQuizNamedOnTheKeyboardIsOneLine() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        EditText name = a.findViewById(R.id.et_name_of_test);
        type(name, "Quiz 3");
        pressAction(name);
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        RecyclerView papers = ShadowDialog.getLatestDialog().findViewById(R.id.rw_paper_list);
        waitFor(() -> papers.getAdapter().getItemCount() == 2);
        SchoolScreens.row(papers, 0).findViewById(R.id.cb_select_paper).performClick();
        // Saving needs the button enabled and the student field filled in, which happens once a
        // paper is picked.
        waitFor(() -> a.findViewById(R.id.tv_save).isEnabled() && ((TextView) a.findViewById(R.id.tv_choose_student)).length() > 0);
        a.findViewById(R.id.tv_save).performClick();
        // As with the folder name, the wait accepts a trailing newline and the check after it does
        // not.
        waitFor(() -> backend.all("tests").anyMatch(t -> t.get("title").getAsString().startsWith("Quiz 3")));
        assertTrue(backend.all("tests").anyMatch(t -> t.get("title").getAsString().equals("Quiz 3")));
    }

    @Test
    public void theTeacherSearchKeepsItsNameWhenTheListIsPulledToRefresh() throws Exception {
        // Signs in as the student and stores that identity in both preference helpers before the
        // course package opens.
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        // The booking screen shows one teacher and a see more link, which opens the full teacher
        // list.
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rvTea)).getAdapter().getItemCount() == 1 && booking.findViewById(R.id.tvSeeMoreTea).getVisibility() == View.VISIBLE);
        booking.findViewById(R.id.tvSeeMoreTea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AppointTeaListDialog teachers = (AppointTeaListDialog) booking.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppointTeaListDialog).findFirst().get();
        RecyclerView list = teachers.binding.rvTeaList;
        // Before the search, the dialog lists one teacher.
        assertEquals(java.util.List.of("Ms Lin"), SchoolScreens.texts(list, R.id.tvTeaName));
        type(teachers.binding.etSearch, "Ode");
        pressAction(teachers.binding.etSearch);
        // A search that matches nobody empties the list.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // pulled to refresh, the list is the search's again
        teachers.onRefresh(teachers.binding.refreshLayout);
        // await's result is ignored and only gives the refresh time to load; the assertion then
        // needs the list to stay empty, that is, the search still filtering it.
        SchoolScreens.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
