/*
 * Drives the app's real screens under Robolectric against a local backend that each test starts
 * fresh, signs in as a teacher or student account, walks to a button, dialog or list row and
 * measures what it paints. readable holds a button's word to at least the contrast the configured
 * selected-text colour has on that button's fill, while onWhite holds dialog words to 4.5:1 on
 * white. The last test draws a view to a bitmap instead and compares pixels before and after a
 * tap. Every test relies on start having run first, since the screens find the backend through the
 * host property it sets.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.common.VariableConfig;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** What the main screens show: words readable on what lies under them, controls told apart. */
@RunWith(RobolectricTestRunner.class)
public class ScreensShowTest {
    /**
     * One backend per test, made in start and handed to stop, so seed changes such as the added
     * remark stay within their test.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** The button's word reads on the colour the screen paints under it as well as the app's own white words on its buttons
     *  (VariableConfig.color_text_selected; 4.3:1 on the app's blue). */
    private static void readable(TextView button) {
        // Only the default colour of the fill's colour list is read, so pressed or disabled states
        // are not measured; a background that is not a GradientDrawable fails on this cast.
        int under = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        // The word's colour is composited over the fill first, so a translucent word is judged by
        // what actually shows: at half alpha it lands halfway between its colour and the fill, and
        // its contrast drops toward 1:1.
        double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(button.getCurrentTextColor(), under), under);
        // The bar is relative, not fixed: the word passes when it contrasts at least as well as
        // the selected-text colour would on the same fill, and the message carries the text and
        // measured ratio.
        assertTrue(button.getText() + " " + contrast, contrast >= ColorUtils.calculateContrast(Color.parseColor(VariableConfig.color_text_selected), under));
    }

    /** The blue buttons the screens paint: their words were left in the theme's dark grey, about 2.8:1 on the blue. */
    @Test
    public void tomsEnterOnTheMainScreenAndOkUnderTheLessonHubsIntroReadOnTheirBlue() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The course list fills asynchronously; reading row 0 before it has items would find no
        // view holder.
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        TextView enter = SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room);
        assertEquals(View.VISIBLE, enter.getVisibility());
        readable(enter);
        SchoolScreens.tap(lessons, 0);
        // The tap only records the started intent; the detail screen is built from it here.
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // A non-empty lesson name marks the details as loaded, before the intro button is used.
        waitFor(() -> name.length() > 0);
        hub.findViewById(R.id.look_more).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        readable(intro.findViewById(R.id.tv_remark_confirm));
    }

    @Test
    public void msLinsDraftHomeworksPublishReadsOnItsBlue() throws Exception {
        // The returned intent is dropped; fromMain builds its own main screen, asserts the
        // homework entry is visible and returns the intent its tap starts.
        SchoolScreens.signIn("13800000001", "teach123");
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class)).setup().get();
        // tab waits for any rows on page 0; the next wait pins the exact count of two.
        RecyclerView rows = SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.rv_course_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        TextView publish = SchoolScreens.row(rows, 1).findViewById(R.id.tv_goto_publish);
        // Checked first so a hidden view cannot pass on colour alone.
        assertTrue(publish.isShown());
        readable(publish);
    }

    /** The words of a dialog's views on its white (body text wants 4.5:1); the dialogs' theme (BottomDialog, FullScreenDialog,
     *  MKBottomDialog on android:Theme.Dialog) gave them its light grey #BEBEBE, 1.8:1. */
    private static void onWhite(Dialog dialog, int... ids) {
        for (int id : ids) {
            TextView word = dialog.findViewById(id);
            // Composited over white: opaque black gives the maximum 21:1, pure white 1:1.
            double contrast = ColorUtils.calculateContrast(ColorUtils.compositeColors(word.getCurrentTextColor(), Color.WHITE), Color.WHITE);
            // Shown and readable are required together, so a dark word under a GONE parent still
            // fails.
            assertTrue(word.getText() + " " + contrast, word.isShown() && contrast >= 4.5);
        }
    }

    /** Ms Lin deletes a draft homework from its row's more, and adds to her disk: the question and the sheet on their white. */
    @Test
    public void msLinsDeleteQuestionAndDiskSheetShowDarkWordsOnTheirWhite() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        main.findViewById(R.id.tv_my_homework).performClick();
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.rv_course_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        SchoolScreens.row(rows, 1).findViewById(R.id.img_top_back).performClick();
        // Idling lets the fragment manager attach the dialog fragment that the click committed
        // before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Found by type among the activity's fragments; get throws if no MKCommonDialog was added.
        onWhite(((DialogFragment) list.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MKCommonDialog).findFirst().get()).getDialog(), R.id.mk_tv_title, R.id.mk_tv_content, R.id.mk_tv_cancle);
        View disk = main.findViewById(R.id.tv_cloud_disk);
        // The main screen is reused for the disk entry, which is awaited until visible.
        waitFor(() -> disk.getVisibility() == View.VISIBLE);
        disk.performClick();
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        cloud.findViewById(R.id.ivCloudDiskAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        onWhite(((DialogFragment) cloud.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UploadCloudDiskDialog).findFirst().get()).getDialog(),
                R.id.tvCloudDiskUpload, R.id.tvCloudDiskNewFiles);
    }

    /** Ms Lin's remark on Amy's answer, deleted: the question on its white, its OK on its blue. */
    @Test
    public void msLinsOkToDeleteARemarkReadsOnItsBlue() throws Exception {
        // One passing remark on record 1 with an empty teacher object, so the review screen has
        // exactly one record row to delete from.
        JsonObject remark = new JsonObject();
        remark.addProperty("record_id", "1");
        remark.addProperty("content", "Good");
        remark.addProperty("is_pass", 1);
        remark.add("teacher", new JsonObject());
        backend.add("remarks", remark);
        SchoolScreens.signIn("13800000001", "teach123");
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_homework)).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(students, 1);
        // The review screen's intent is read from the application's shadow, where this tap's start
        // is recorded, not from the detail activity's.
        HomeworkCommentActivity review = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LinearLayout records = review.findViewById(R.id.mRecordContainerLl);
        waitFor(() -> records.getChildCount() == 1);
        ((TKJobCommentView) records.getChildAt(0).findViewById(R.id.mRecordCommentView)).getMJobCommentMore().performClick();
        // The more button opens a menu dialog and its delete opens a second one; each
        // getLatestDialog call picks the newest.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        onWhite(ask, R.id.tv_choice_title, R.id.tv_choice_message, R.id.tv_choice_cancel);
        readable(ask.findViewById(R.id.tv_choice_confirm));
    }

    /** What the finger sees of a view: its pixels. */
    private static Bitmap picture(View view) {
        // The bitmap takes the view's laid-out size; a zero width or height, as before layout,
        // makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Under the NATIVE graphics mode set on the test, drawing yields real pixels, so two shots
        // can be compared.
        view.draw(new Canvas(shot));
        return shot;
    }

    /** A to-do group's arrow on the main screen: closed and open were one grey square. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void msLinsToDoGroupShowsWhetherItIsOpen() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        Fragment deals = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal);
        // The to-do list sits in the first child fragment of the fragment in fl_deal.
        RecyclerView groups = deals.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_course_list);
        waitFor(() -> groups.getAdapter().getItemCount() > 0);
        // today's group opens with the screen; a tap on it closes it
        View group = SchoolScreens.row(groups, 0);
        assertEquals(View.VISIBLE, group.findViewById(R.id.rv_deal_list).getVisibility());
        Bitmap open = picture(group.findViewById(R.id.iv_deal_expand));
        // The tap toggles the group; row lays the list out again so the closed state is what gets
        // drawn.
        SchoolScreens.tap(groups, 0);
        View closed = SchoolScreens.row(groups, 0);
        assertEquals(View.GONE, closed.findViewById(R.id.rv_deal_list).getVisibility());
        // sameAs compares size and every pixel, so the test passes on any visible change to the
        // arrow and fails only on identical images.
        assertFalse(open.sameAs(picture(closed.findViewById(R.id.iv_deal_expand))));
    }
}
