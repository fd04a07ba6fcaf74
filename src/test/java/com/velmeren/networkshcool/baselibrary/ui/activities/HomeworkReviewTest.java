/*
 * Robolectric tests of a teacher's homework screens against an in-process SchoolBackend started
 * with a teacher login, whose stored collections the tests seed, change and read directly. Helpers
 * walk the same path a user would: review() goes from a lesson's homework to its detail and on to
 * one student's answer, homeworkTab takes a list page out of the pager, and deleteDialog opens a
 * row's delete confirmation. Each screen the app starts is taken with next() and then built by the
 * test itself. Uploads are written under the folder named by the cos.dir system property, so a
 * stored file can be compared byte for byte. Later tests switch the login and identity to check
 * what a student sees.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.tap;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static com.velmeren.networkshcool.SchoolScreens.call;
import static com.velmeren.networkshcool.SchoolScreens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.HomeworkListAdapter;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** A teacher reviews a student's homework from its lesson's homework detail: translate, shortcut phrase, a corrected picture uploaded, four stars, the remark saved; 1 and 3 stars read back on two students' remarks; a corrected page of several stored with the remark. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkReviewTest {
    /**
     * A fresh temporary folder per test, removed afterwards, receives the uploaded files and the
     * pictures handed to the picker.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Starts the backend and logs in; the returned handle gives direct access to its stored
        // collections.
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // Identity "7" is the value that choosing the teacher option on ChooseIdentityActivity
        // stores, as the last tests wait for.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        // Points uploads at this test's folder; stop() clears the property so no later code writes
        // into a deleted folder.
        System.setProperty("cos.dir", tmp.newFolder("cos").getPath());
        // Mounted storage and granted permissions let the correction screens save images before
        // they are uploaded.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        System.clearProperty("cos.dir");
    }

    private static Intent next() {
        // Robolectric removes the intent it returns from its queue, so each call yields the next
        // activity started and not yet read, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** From the main screen: the lesson's homework, its second student (Amy, submitted), her answer under review. */
    private static HomeworkCommentActivity review() throws Exception {
        // The intent opening the lesson's homework must name homework 201 before the detail screen
        // is built from it.
        Intent open = HomeworkWriteTest.fromLesson("7");
        assertEquals("201", open.getStringExtra("homeworkId"));
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, open).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // Students load asynchronously, so the poll waits for both rows before index 1, the second
        // student, is tapped.
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        tap(students, 1);
        Intent review = next();
        assertEquals(HomeworkCommentActivity.class.getName(), review.getComponent().getClassName());

        // The student list passed to the review screen carries status 2 for the tapped entry.
        assertEquals(2, review.<HomeworkDetailInfoEntity>getParcelableArrayListExtra("students").get(1).getStatus());
        HomeworkCommentActivity a = Robolectric.buildActivity(HomeworkCommentActivity.class, review).setup().get();
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        // One record row appears once the selected student's answer has loaded.
        waitFor(() -> records.getChildCount() == 1);
        return a;
    }

    @Test
    public void teacherCorrectsAPictureScoresFourStarsAndRemarksOnTheAnswer() throws Exception {
        HomeworkCommentActivity a = review();
        // the switch between shortcut phrases and the keyboard shows its picture before any tap
        assertNotNull(((android.widget.ImageView) a.findViewById(R.id.mCommentShortcutIv)).getDrawable());
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        TKJobEditCommentView editor = a.findViewById(R.id.mCommentEditView);
        View submit = editor.findViewById(R.id.mCommentSubmitBtn);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertFalse(submit.isEnabled());

        TKJobRecordItemView record = (TKJobRecordItemView) records.getChildAt(0);
        // nothing to share yet: no more icon
        assertEquals(View.GONE, record.findViewById(R.id.ivStudentMore).getVisibility());
        // The content view's child at index 2 is the control that fills this text view with the
        // translation; the poll waits for the translated sentence.
        TextView translated = record.getMRecordCommonView().getMJobContentView().getMTranslatedTv();
        record.getMRecordCommonView().getMJobContentView().getChildAt(2).performClick();
        waitFor(() -> "[en] A fox finds a way home.".contentEquals(translated.getText()));

        RecyclerView shortcuts = a.findViewById(R.id.mCommentShortcutRv);
        waitFor(() -> shortcuts.getAdapter().getItemCount() == 2);
        // A RecyclerView creates no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would be null.
        shortcuts.measure(0, 0);
        shortcuts.layout(0, 0, 1000, 1000);
        // Tapping the first shortcut phrase puts it in the editor, which is what enables submit.
        shortcuts.getChildAt(0).findViewById(R.id.mShortcutTv).performClick();
        assertEquals("Well done!", editor.mCommentEt.getText().toString());
        assertTrue(submit.isEnabled());

        // The answer has one picture, so tapping it starts the single-image
        // HomeworkCorrecActivity2; with two pages the test below gets HomeworkCorrectActivity
        // instead.
        record.getMRecordCommonView().getMJobMediaView().findViewById(R.id.mVideoRootRl).performClick();
        Intent correct = next();
        assertEquals(HomeworkCorrecActivity2.class.getName(), correct.getComponent().getClassName());
        HomeworkCorrecActivity2 board = Robolectric.buildActivity(HomeworkCorrecActivity2.class, correct).setup().get();
        // its header's Cancel and Save each show a label with room to tap
        for (int id : new int[]{R.id.mCancelBtn, R.id.mCompleteBtn}) assertTrue(((TextView) board.findViewById(id)).length() > 0 && board.findViewById(id).getWidth() > 0);
        WebView web = board.findViewById(R.id.webviewContainer);
        // Enabling completion, then sending the picture, saves the corrected image; the poll waits
        // until the editor holds one media item already uploaded to the storage host.
        call(web, "canComplete", boolean.class, true);
        call(web, "noticeBase64Image", String.class, picture());
        waitFor(() -> editor.mJobMediaView.getMediaList().size() == 1 && editor.mJobMediaView.getMediaList().get(0).getUrl().startsWith("https://cos."));
        File photo = tmp.newFile("fox.jpg");
        Files.write(photo.toPath(), "fox".getBytes());
        // A second picture added through the picker gives the remark two resources.
        HomeworkWriteTest.pick(a, editor.mJobMediaView.findViewById(R.id.mJobOperateView), photo);

        ((ViewGroup) editor.getChildAt(0)).getChildAt(3).performClick();
        // The star row's child at index 3 was tapped just before submitting.
        submit.performClick();
        waitFor(() -> backend.all("remarks").count() == 1);
        JsonObject remark = backend.all("remarks").findFirst().get();
        assertEquals("Well done!", remark.get("content").getAsString());
        assertEquals("1", remark.get("record_id").getAsString());
        // For the four-star tap the remark is stored with rank "3", while the record below reads
        // back a rating of 4.
        assertEquals("3", remark.get("rank").getAsString());
        // Both resources, the corrected image and the picked photo, must be JPEG URLs on the
        // storage host.
        assertEquals(2, remark.getAsJsonArray("resources").size());
        remark.getAsJsonArray("resources").forEach(r -> assertTrue(r.getAsJsonObject().get("url").getAsString().matches("https://cos\\.school\\.example/\\S+\\.jpg")));
        TextView title = a.findViewById(R.id.mCommentTitleTv);
        // The title's count ends in 1/2 once one of the two students has a remark, and the record
        // then shows a comment view whose stars read 4.
        waitFor(() -> title.getText().toString().endsWith(" 1/2") && records.getChildAt(0).findViewById(R.id.mRecordCommentView) != null
                && ((RatingBar) ((TKJobCommentView) records.getChildAt(0).findViewById(R.id.mRecordCommentView)).getMJobCommentRbLl().getChildAt(0)).getRating() == 4);
        RatingBar shown = (RatingBar) ((TKJobCommentView) records.getChildAt(0).findViewById(R.id.mRecordCommentView)).getMJobCommentRbLl().getChildAt(0);
        // The shown rating bar has as many stars as the editor's star row has controls.
        assertEquals(shown.getNumStars(), ((ViewGroup) editor.getChildAt(0)).getChildCount());
    }

    @Test
    public void theSavedRemarksShowTheOneAndThreeStarsGiven() throws Exception {
        // Adding an answer for the other student gives both students something to review, so the
        // second round has a record.
        HomeworkWriteTest.tomsAnswer(backend, "The fox sleeps.", "1767300100");
        HomeworkCommentActivity a = review();
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        TKJobEditCommentView editor = a.findViewById(R.id.mCommentEditView);
        // Ratings are floats so they compare directly with getRating; star index given[i] - 1 is
        // tapped, so 1 taps index 0 and 3 taps index 2.
        float[] given = {1, 3};
        for (int i = 0; i < 2; i++) {
            // The second round moves to the first student and waits until that record, without a
            // remark yet, has replaced the reviewed one; otherwise the old record's visible
            // comment could satisfy the poll below.
            if (i == 1) {
                tap(a.findViewById(R.id.mStudentRv), 0);
                waitFor(() -> records.getChildCount() == 1 && records.getChildAt(0).findViewById(R.id.mRecordCommentView).getVisibility() != View.VISIBLE);
            }
            editor.mCommentEt.setText("Stars");
            ((ViewGroup) editor.getChildAt(0)).getChildAt((int) given[i] - 1).performClick();
            editor.findViewById(R.id.mCommentSubmitBtn).performClick();
            // A final copy for the lambda: the stored remark count must reach 1, then 2.
            int saved = i + 1;
            waitFor(() -> backend.all("remarks").count() == saved && records.getChildCount() == 1
                    && records.getChildAt(0).findViewById(R.id.mRecordCommentView).getVisibility() == View.VISIBLE);
            RatingBar shown = (RatingBar) ((TKJobCommentView) records.getChildAt(0).findViewById(R.id.mRecordCommentView)).getMJobCommentRbLl().getChildAt(0);
            // A delta of 0 demands the exact star count given.
            assertEquals(given[i], shown.getRating(), 0f);
        }
    }

    @Test
    public void aCorrectedPageOfSeveralIsStoredWithTheRemark() throws Exception {
        // A second page is added to the stored answer before the review opens, so its record shows
        // two pictures.
        JsonObject page = new JsonObject();
        page.addProperty("id", "702");
        page.addProperty("url", "https://cos.school.example/homework/page2.png");
        page.addProperty("type", "png");
        backend.all("answers").findFirst().get().getAsJsonArray("resources").add(page);
        HomeworkCommentActivity a = review();
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        android.view.ViewGroup media = ((TKJobRecordItemView) records.getChildAt(0)).getMRecordCommonView().getMJobMediaView();
        // Tapping the second picture opens the multi-page correction screen on page 2 of 2.
        media.getChildAt(1).findViewById(R.id.mVideoRootRl).performClick();
        Intent correct = next();
        assertEquals(HomeworkCorrectActivity.class.getName(), correct.getComponent().getClassName());
        HomeworkCorrectActivity pages = Robolectric.buildActivity(HomeworkCorrectActivity.class, correct).setup().get();
        assertEquals("2/2", ((TextView) pages.findViewById(R.id.mk_tv_correct_page_num)).getText().toString());
        // Back and Save beside the page number can be seen and tapped
        assertTrue(pages.findViewById(R.id.mk_iv_correct_back).getHeight() > 0 && ((TextView) pages.findViewById(R.id.mk_tv_correct_finish)).length() > 0 && pages.findViewById(R.id.mk_tv_correct_finish).getWidth() > 0);
        String png = picture();
        // The bridge message sends the encoded picture with index 1, the second page that was
        // opened; the data URI prefix is kept in the string.
        call(pages.findViewById(R.id.webviewContainer), "androidFunc", String.class,
                "{\"action\":\"updataImg\",\"data\":{\"data\":\"" + png + "\",\"currentIndex\":1}}");
        // Saving one page leaves the multi-page screen open, unlike the single-image screen.
        assertFalse(pages.isFinishing());

        TKJobEditCommentView editor = a.findViewById(R.id.mCommentEditView);
        // The corrected page still reaches the review editor as one uploaded media item, which
        // submit then stores with the remark.
        waitFor(() -> editor.mJobMediaView.getMediaList().size() == 1 && editor.mJobMediaView.getMediaList().get(0).getUrl().startsWith("https://cos."));
        editor.findViewById(R.id.mCommentSubmitBtn).performClick();
        waitFor(() -> backend.all("remarks").count() == 1);
        String url = backend.all("remarks").findFirst().get().getAsJsonArray("resources").get(0).getAsJsonObject().get("url").getAsString();
        // A PNG page keeps its extension through the upload.
        assertTrue(url.endsWith(".png"));
        // The URL's path after the storage host, under the bucket folder inside cos.dir, locates
        // the uploaded file; for example homework/x.png maps to
        // cos.dir/school-1250000000/homework/x.png.
        File stored = new File(System.getProperty("cos.dir"), "school-1250000000/" + url.substring("https://cos.school.example/".length()));
        // Decoding the text after the data URI's first comma must give exactly the stored bytes.
        assertArrayEquals(Base64.decode(png.substring(png.indexOf(',') + 1), Base64.DEFAULT), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aRemarkIsSharedThenDeleted() throws Exception {
        // A remark on record 1, with an empty teacher object, is seeded before any review screen
        // opens.
        JsonObject remark = new JsonObject();
        remark.addProperty("record_id", "1");
        remark.addProperty("content", "Good");
        remark.add("teacher", new JsonObject());
        backend.add("remarks", remark);
        ArrayList<HomeworkDetailInfoEntity> students = new ArrayList<>();
        // The student list is passed in directly instead of walking from the lesson, and
        // homeworkposition 1 selects the second entry.
        students.add(new HomeworkDetailInfoEntity("2", "Tom", null, 1, 0));
        students.add(new HomeworkDetailInfoEntity("3", "Amy", null, 3, 1767300000));
        HomeworkCommentActivity open = null;
        // a remark not passed shows its tag, a passed one its share (more): either at the header's end, right of the student's note
        for (int pass : new int[]{0, 1}) {
            remark.addProperty("is_pass", pass);
            open = Robolectric.buildActivity(HomeworkCommentActivity.class, new Intent().putExtra("homeworkid", "201")
                    .putExtra("homeworkposition", 1).putParcelableArrayListExtra("students", students)).setup().get();
            LinearLayout shown = open.findViewById(R.id.mRecordContainerLl);
            waitFor(() -> shown.getChildCount() == 1);
            View end = shown.getChildAt(0).findViewById(pass == 0 ? R.id.mRecordPassTv : R.id.ivStudentMore);
            // The checked view must be visible and start right of the student's note.
            assertTrue(end.isShown() && end.getLeft() > shown.getChildAt(0).findViewById(R.id.mRecordTipTv).getRight());
        }
        // The screen from the last pass, with is_pass 1, is used for sharing and deleting.
        HomeworkCommentActivity a = open;
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        // The student already has a remark, so the editor is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.mCommentEditView).getVisibility());
        TKJobCommentView comment = records.getChildAt(0).findViewById(R.id.mRecordCommentView);

        // The more menu's share item opens the share dialog fragment.
        comment.getMJobCommentMore().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MKShareDialog));

        // Delete needs a second dialog's confirm; then the remark is gone and the editor returns.
        comment.getMJobCommentMore().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_choice_confirm).performClick();
        waitFor(() -> backend.all("remarks").count() == 0 && a.findViewById(R.id.mCommentEditView).getVisibility() == View.VISIBLE);
        // With no remark left the count drops to 0 of 2.
        assertEquals("Review 0/2", ((TextView) a.findViewById(R.id.mCommentTitleTv)).getText().toString());
    }

    /** The homework list's tab i, its rows. */
    static RecyclerView homeworkTab(HomeworkActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.contact_viewPager);
        // Selecting the page and idling the main looper lets the fragment create its view; without
        // the idle getView() could still be null.
        pager.setCurrentItem(i);
        // instantiateItem hands back the fragment the adapter holds for position i.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView().findViewById(R.id.rv_course_list);
    }

    @Test
    public void teacherOpensAHomeworkFromTheListOnTheMainScreen() throws Exception {
        // This stores identity "7" through AppPrefsUtil rather than the user prefs helper used in
        // start().
        AppPrefsUtil.saveUserIdentity("7");
        // fromMain taps the main screen's homework entry and returns the intent it starts.
        Intent list = SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class);
        RecyclerView rows = homeworkTab(Robolectric.buildActivity(HomeworkActivity.class, list).setup().get(), 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        tap(rows, 0);
        // The first row shows its progress label and the count 1 in the field id'd for unrated
        // answers.
        assertEquals("In progress", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_time_des)).getText().toString());
        assertEquals("1", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_norate_num)).getText().toString());
        // the file count is a student's: a teacher's row keeps no empty line for it
        assertEquals(android.view.View.GONE, rows.getChildAt(0).findViewById(R.id.tv_file_num).getVisibility());
        Intent open = next();
        assertEquals(HomeworkDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail intent carries the homework's serial, 101 for the first row.
        assertEquals("101", open.getStringExtra("serial"));
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_homework_title);
        waitFor(() -> "Read chapter 1".contentEquals(title.getText()));
    }

    private static android.app.Dialog deleteDialog(HomeworkActivity a, RecyclerView rows) {
        // The control on the second row opens the delete confirmation as an MKCommonDialog
        // fragment, which the looper idle adds to the fragment manager.
        rows.getChildAt(1).findViewById(R.id.img_top_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the dialog of the first MKCommonDialog found among the activity's fragments.
        return ((DialogFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MKCommonDialog).findFirst().get()).getDialog();
    }

    @Test
    public void aDraftIsDeletedOnlyWhenConfirmedAnEmptyTabSaysSoAFailedLoadKeepsTheRows() throws Exception {
        // Built without an intent; the list loads from the teacher session set up in start().
        HomeworkActivity a = Robolectric.buildActivity(HomeworkActivity.class).setup().get();
        RecyclerView rows = homeworkTab(a, 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Tapping the second row, a draft, opens the publish screen rather than a detail screen.
        tap(rows, 1);
        assertEquals(HomeworkPublishActivity.class.getName(), next().getComponent().getClassName());
        android.app.Dialog ask = deleteDialog(a, rows);
        assertEquals("Delete the homework Fractions practice?", ((TextView) ask.findViewById(R.id.mk_tv_content)).getText().toString());
        // Cancelling must leave both stored homework items in place.
        ask.findViewById(R.id.mk_tv_cancle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, backend.all("homework").count());
        // A new confirmation is opened and confirmed; the poll waits for one stored item and one
        // row.
        deleteDialog(a, rows).findViewById(R.id.mk_tv_ensure).performClick();
        waitFor(() -> backend.all("homework").count() == 1 && rows.getAdapter().getItemCount() == 1);

        // The second tab has no homework, so its adapter shows an empty view with no data.
        RecyclerView ended = homeworkTab(a, 1);
        waitFor(() -> ((HomeworkListAdapter) ended.getAdapter()).getEmptyView() != null);
        assertTrue(((HomeworkListAdapter) ended.getAdapter()).getData().isEmpty());

        // With an unusable token the refresh fails; the poll waits for its toast and for the
        // layout to return to its idle state.
        MySPUtilsUser.getInstance().saveUserToken("expired");
        View v = rows;
        while (!(v instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) v = (View) v.getParent();
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = (com.scwang.smartrefresh.layout.SmartRefreshLayout) v;
        refresh.autoRefresh();
        waitFor(() -> ShadowToast.getLatestToast() != null && refresh.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        // The failed load keeps the row already shown.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    private static JsonObject homework(SchoolBackend backend, int lesson) {
        // Returns the first stored homework whose lesson_id equals the lesson, or null when there
        // is none.
        return backend.all("homework").filter(h -> h.get("lesson_id").getAsInt() == lesson).findFirst().orElse(null);
    }

    @Test
    public void teacherPublishesHomeworkWithAPictureForALessonWithoutOneAnEndInThePastIsRefused() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        // Taps lesson rows in order until one starts an intent whose serial is 102.
        for (int i = 0; hub == null; i++) {
            tap(lessons, i);
            Intent it = shadowOf(main).getNextStartedActivity();
            if ("102".equals(it.getStringExtra("serial"))) hub = it;
        }
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
        TextView name = lesson.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        // The lesson's more menu shows the publish label before this lesson has homework.
        lesson.findViewById(R.id.bt_more).performClick();
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        TextView label = more.findViewById(R.id.tv_homework);
        assertEquals(lesson.getString(R.string.mk_pub_hw_tag), label.getText().toString());
        more.findViewById(R.id.cl_homework).performClick();
        Intent open = shadowOf(lesson).getNextStartedActivity();
        assertEquals(HomeworkPublishActivity.class.getName(), open.getComponent().getClassName());

        HomeworkPublishActivity a = Robolectric.buildActivity(HomeworkPublishActivity.class, open).setup().get();
        // The title is prefilled and ends with the lesson's name.
        assertTrue(((EditText) a.findViewById(R.id.et_publish_title)).getText().toString().endsWith(" Reading 2"));
        View publish = a.findViewById(R.id.btn_publish);
        // Publish stays disabled until the content field has text.
        assertFalse(publish.isEnabled());
        ((EditText) a.findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        assertTrue(publish.isEnabled());
        File sheet = tmp.newFile("sheet.jpg");
        Files.write(sheet.toPath(), "sums".getBytes());
        HomeworkWriteTest.pick(a, a.findViewById(R.id.mJobOperateView), sheet);
        // The first publish is refused with the time tip toast and nothing is stored, because no
        // end time in the future has been set.
        publish.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.mk_pub_hw_time_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(null, homework(backend, 102));

        // After the end is moved two days ahead the publish is stored, and the lesson's menu label
        // switches to the check-homework text.
        SchoolScreens.endInTwoDays(a);
        publish.performClick();
        waitFor(() -> homework(backend, 102) != null && lesson.getString(R.string.mk_check_hw).contentEquals(label.getText()));
        JsonObject w = homework(backend, 102);
        assertEquals("Read chapter 2", w.get("content").getAsString());
        assertEquals(1, w.getAsJsonArray("resources").size());
        assertFalse(w.has("is_draft"));
        // end_time is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(w.get("end_time").getAsLong() > System.currentTimeMillis() / 1000);
        assertTrue(a.isFinishing());
        String url = w.getAsJsonArray("resources").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.matches("https://cos\\.school\\.example/homework/\\w+\\.jpg"));

        // As a student, the lesson's homework intent must carry the published homework's id as
        // KEY_PARAM1.
        SchoolScreens.login("86-13800000002", "learn123");
        Intent write = HomeworkWriteTest.fromLesson("8", "102");
        assertEquals(w.get("id").getAsString(), write.getStringExtra("KEY_PARAM1"));
        HomeworkWriteActivity2 s = Robolectric.buildActivity(HomeworkWriteActivity2.class, write).setup().get();
        waitFor(() -> s.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE);
        // The URL passed through BackendHost.rewrite is opened, and its bytes must equal the
        // picked sheet's.
        try (java.io.InputStream in = new java.net.URL(BackendHost.rewrite(url)).openStream()) {
            assertArrayEquals("sums".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void aLessonsDraftIsNotItsStudentsHomework() throws Exception {
        AppPrefsUtil.saveUserIdentity("7");
        HomeworkPublishActivity a = Robolectric.buildActivity(HomeworkPublishActivity.class, HomeworkWriteTest.fromLesson("7", "102")).setup().get();
        ((EditText) a.findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        // Saving as a draft finishes the screen without publishing.
        a.findViewById(R.id.tv_publish_draft).performClick();
        waitFor(a::isFinishing);
        // Tom's Reading 2 has no homework while it is a draft
        SchoolScreens.login("86-13800000002", "learn123");
        // While the lesson's homework is only a draft, fromLesson returns null for the student.
        assertNull(HomeworkWriteTest.fromLesson("8", "102"));
    }

    @Test
    public void aSecondTeachersHomeworkIsForHerStudentsOnly() throws Exception {
        // Adds a lesson taught by user 3 with members 3 and 2, starting two days ahead, since
        // 86400 is the number of seconds in a day; the new lesson's id is kept.
        String club = backend.add("lessons", com.google.gson.JsonParser.parseString("{roomname:'Spelling club',course_id:1,teacher_id:3,starttime:"
                + (System.currentTimeMillis() / 1000 + 2 * 86400) + ",user_ids:[3,2]}").getAsJsonObject()).get("id").getAsString();
        SchoolScreens.login("86-13800000003", "learn123");
        // Logged in as user 3, choosing the teacher option stores identity "7", and the poll waits
        // for it.
        Robolectric.buildActivity(ChooseIdentityActivity.class).setup().get().findViewById(R.id.tv_teacher).performClick();
        waitFor(() -> "7".equals(MySPUtilsUser.getInstance().getUserIdentity()));
        HomeworkPublishActivity a = Robolectric.buildActivity(HomeworkPublishActivity.class, HomeworkWriteTest.fromLesson("7", club)).setup().get();
        ((EditText) a.findViewById(R.id.mJobContentEt)).setText("Spell ten words");
        a.findViewById(R.id.btn_publish).performClick();
        waitFor(a::isFinishing);
        // Amy teaches the class: its homework's students are Tom alone
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, HomeworkWriteTest.fromLesson("7", club)).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        waitFor(() -> students.getAdapter().getItemCount() > 0);
        // The teacher is a member of her own lesson, but its homework lists only the other member.
        assertEquals(java.util.List.of("Tom"), SchoolScreens.texts(students, R.id.tv_student_name));
        // her homework list: as a teacher the one she set, as a student the homework she is given
        RecyclerView set = homeworkTab(Robolectric.buildActivity(HomeworkActivity.class).setup().get(), 0);
        waitFor(() -> set.getAdapter().getItemCount() > 0);
        // As a teacher her list holds only the title of the homework she just set.
        assertEquals(java.util.List.of(homework(backend, Integer.parseInt(club)).get("title").getAsString()), SchoolScreens.texts(set, R.id.tv_homework_title));
        // Switching to the student option stores identity "8", and her list then shows the
        // homework given to her instead.
        Robolectric.buildActivity(ChooseIdentityActivity.class).setup().get().findViewById(R.id.tv_student).performClick();
        waitFor(() -> "8".equals(MySPUtilsUser.getInstance().getUserIdentity()));
        RecyclerView given = homeworkTab(Robolectric.buildActivity(HomeworkActivity.class).setup().get(), 0);
        waitFor(() -> given.getAdapter().getItemCount() > 0);
        assertEquals(java.util.List.of("Read chapter 1"), SchoolScreens.texts(given, R.id.tv_homework_title));
    }

    @Test
    public void aDraftReopensFromTheListAndIsSavedAgain() throws Exception {
        RecyclerView rows = homeworkTab(Robolectric.buildActivity(HomeworkActivity.class).setup().get(), 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Tapping the draft row opens the publish screen, which loads the draft's content and
        // title.
        tap(rows, 1);
        HomeworkPublishActivity a = Robolectric.buildActivity(HomeworkPublishActivity.class, next()).setup().get();
        EditText content = a.findViewById(R.id.mJobContentEt);
        waitFor(() -> "Five sums.".contentEquals(content.getText()));
        assertEquals("Fractions practice", ((EditText) a.findViewById(R.id.et_publish_title)).getText().toString());
        content.setText("Six sums.");
        // Saving the draft again updates the stored homework 103 in place: its content changes, it
        // stays a draft, and the count stays 2.
        a.findViewById(R.id.tv_publish_draft).performClick();
        waitFor(a::isFinishing);
        JsonObject w = homework(backend, 103);
        assertEquals("Six sums.", w.get("content").getAsString());
        assertTrue(w.has("is_draft"));
        assertEquals(2, backend.all("homework").count());
    }
}
