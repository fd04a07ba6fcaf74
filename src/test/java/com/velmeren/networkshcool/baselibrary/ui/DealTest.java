/*
 * Drives the to-do panel of MainMenuActivity under Robolectric, signed in as a teacher or, in two
 * tests, with the intent SchoolScreens.signIn returns for a student. The helpers find the panel
 * fragment in fl_deal, pick a tab's child fragment by its "status" argument and reach into
 * DealGroupAdapter's per-group nested lists. Loads arrive asynchronously, so tests poll with
 * waitFor and then click rows and read the intent the activity started from its Robolectric
 * shadow. One test also reads stored homework from the backend to match a saved draft.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.DealGroupAdapter;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity2;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.SchoolBackend;

/** The to-do list on the main screen: groups by day, a to-do's homework titled by its lesson, marking one done, the done tab; a student's to-dos. */
@RunWith(RobolectricTestRunner.class)
public class DealTest {
    /**
     * Kept for stop and for reading stored homework rows through all("homework").
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // The same identity string is written to both preference helpers, so either store holds
        // it.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** The list of the to-do tab with this status. */
    private static RecyclerView tab(MainMenuActivity main, int status) {
        // The panel's tabs are child fragments of the fragment hosted in fl_deal, not of the
        // activity itself.
        Fragment deals = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal);
        for (Fragment f : deals.getChildFragmentManager().getFragments()) {
            // Returns the tab's outer list of day groups, or null when no child fragment carries
            // this status.
            if (f.getArguments().getInt("status") == status) return f.getView().findViewById(R.id.rv_course_list);
        }
        return null;
    }

    /** The to-dos listed in a group of a tab. */
    private static RecyclerView.Adapter<?> items(RecyclerView groups, int group) {
        // Every call taps the last group row before reading, so a waitFor that calls items repeats
        // this tap on each check.
        SchoolScreens.tap(groups, groups.getAdapter().getItemCount() - 1);
        // findViewHolderForAdapterPosition returns null for a group that is not laid out, which
        // makes this line throw rather than return.
        return ((DealGroupAdapter.ItemViewHolder) groups.findViewHolderForAdapterPosition(group)).rv_deal_list.getAdapter();
    }

    /** The count on a group's header. */
    private static CharSequence header(RecyclerView groups, int group) {
        return ((TextView) SchoolScreens.row(groups, group).findViewById(R.id.tv_deal_num)).getText();
    }

    /**
     * Shorthand for group 0, the first group of the tab.
     */
    private static RecyclerView.Adapter<?> items(RecyclerView groups) {
        return items(groups, 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onAPortraitPhoneAToDosCourseNameTakesOneLine() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 1);
        View root = main.getWindow().getDecorView();
        // 1080 by 1920 pixels is the configured 360dp by 640dp at xxhdpi's factor of three, and
        // laying out at that size lets the text view compute real lines under native graphics.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // beside its tag and the row's button it had a few letters a line
        TextView name = ((DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list.getChildAt(0).findViewById(R.id.class_name);
        // Text and line count are joined, so "English Reading 1" means the name "English Reading"
        // on 1 line.
        assertEquals("English Reading 1", name.getText() + " " + name.getLineCount());
    }

    @Test
    public void todaysToDoMarkedDoneLeavesTheListAndTheCount() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 1);
        TextView count = main.findViewById(R.id.tv_deal_num);
        // The panel count is checked before the change so that the later drop from 2 to 1 is known
        // to come from marking this to-do done.
        waitFor(() -> count.getText().toString().equals("To-dos: 2"));
        RecyclerView list = ((DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list;
        assertEquals("Reading 2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.class_des)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llItemContent).performClick();
        // the to-do's lesson takes the homework: it saves as a draft
        HomeworkPublishActivity draft = Robolectric.buildActivity(HomeworkPublishActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(java.time.LocalDate.now() + " Reading 2", ((TextView) draft.findViewById(R.id.et_publish_title)).getText().toString());
        // its end starts at the lesson's end, as from the lesson hub
        assertEquals(MKDateUtils.INSTANCE.stampToDate(1767866400L + 2400, 0), ((TextView) draft.findViewById(R.id.tv_publish_end_time)).getText().toString());
        ((TextView) draft.findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        draft.findViewById(R.id.tv_publish_draft).performClick();
        waitFor(draft::isFinishing);
        // the reloaded to-do reopens the draft
        String saved = backend.all("homework").filter(w -> w.get("lesson_id").getAsInt() == 102).findFirst().get().get("id").getAsString();
        // Each poll clicks the first row and compares the latest started intent's KEY_PARAM1 with
        // the draft's id, retrying until the reloaded list reopens that draft.
        waitFor(() -> {
            RecyclerView.Adapter<?> rows = items(today);
            View row = ((DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list.getLayoutManager().findViewByPosition(0);
            // Before the reload lays out, the row can be null or the list empty, so the poll
            // simply fails and retries.
            if (rows.getItemCount() == 0 || row == null) return false;
            row.findViewById(R.id.llItemContent).performClick();
            return saved.equals(shadowOf(main).getNextStartedActivity().getStringExtra("KEY_PARAM1"));
        });
        ((DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_selected).performClick();
        waitFor(() -> items(today).getItemCount() == 0 && count.getText().toString().equals("To-dos: 1"));
    }

    @Test
    public void aCourseChosenCountsItsOwnToDos() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 1);
        ((View) today.getParent().getParent()).findViewById(R.id.tv_all_course).performClick();
        // A one-element array lets the lambda hand the container out, as lambdas may only capture
        // effectively final locals.
        android.widget.LinearLayout[] rows = new android.widget.LinearLayout[1];
        waitFor(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
            return dialog != null && dialog.getView() != null && (rows[0] = dialog.getView().findViewById(R.id.mSelectContainerLl)).getChildCount() > 0;
        });
        // Dialog rows are scanned by text, so the click does not depend on where Mathematics sits
        // among the options.
        for (int i = 0; i < rows[0].getChildCount(); i++) {
            TextView name = rows[0].getChildAt(i).findViewById(R.id.mCommonItemTv);
            if (name != null && name.getText().toString().equals("Mathematics")) name.performClick();
        }
        // Mathematics has no to-do today: the list is empty and the group counts none
        waitFor(() -> items(today).getItemCount() == 0 && today.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_deal_num).getVisibility() == View.GONE);
    }

    @Test
    public void theTypeFilterNamesItsTypesAndFiltersByOne() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 1);
        TextView allTypes = ((View) today.getParent().getParent()).findViewById(R.id.tv_all_type);
        allTypes.performClick();
        // Same one-element array trick as in the course test, holding a view found inside the
        // dialog.
        View[] panel = new View[1];
        waitFor(() -> {
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
            return dialog != null && dialog.getView() != null && (panel[0] = dialog.getView().findViewById(R.id.tv_bzzy)) != null;
        });
        // The three type options share a parent, so the other two are looked up from tv_bzzy's
        // parent.
        View types = (View) panel[0].getParent();
        assertEquals("Lesson review, Review homework, Publish homework", ((TextView) types.findViewById(R.id.tv_ktdp)).getText() + ", "
                + ((TextView) types.findViewById(R.id.tv_zydp)).getText() + ", " + ((TextView) types.findViewById(R.id.tv_bzzy)).getText());
        // today's one to-do is to publish homework: reviews only leave the group empty
        types.findViewById(R.id.tv_zydp).performClick();
        // Choosing tv_zydp only marks it; goto_result applies the filter and closes the choice.
        types.findViewById(R.id.goto_result).performClick();
        assertEquals("Review homework", allTypes.getText().toString());
        waitFor(() -> items(today).getItemCount() == 0);
    }

    @Test
    public void aStudentsToDosOpenHisQuizAndHomeworkAndGoToDone() throws Exception {
        // The student signs in through the intent passed to the activity instead of the teacher
        // from start.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView today = tab(main, 0);
        // today and later: his homework, his lesson's quiz and tomorrow's lesson review; before today: a lesson review
        TextView count = main.findViewById(R.id.tv_deal_num);
        // the count comes with its own reply
        waitFor(() -> items(today).getItemCount() == 3 && count.length() > 0);
        assertEquals("To-dos: 3", count.getText().toString());
        // each group's header counts the rows it lists
        assertEquals("3 1", header(today, 0) + " " + header(today, 1));
        // The holder is taken from the row view, which SchoolScreens.row has already found, rather
        // than by adapter position.
        RecyclerView list = ((DealGroupAdapter.ItemViewHolder) today.getChildViewHolder(SchoolScreens.row(today, 0))).rv_deal_list;
        View quiz = SchoolScreens.row(list, 1);
        assertEquals(main.getString(R.string.mk_post_class_quiz), ((TextView) quiz.findViewById(R.id.class_des_type)).getText().toString());
        quiz.findViewById(R.id.llItemContent).performClick();
        StudentTestDetailActivity detail = Robolectric.buildActivity(StudentTestDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "Unit test 1".contentEquals(((TextView) detail.findViewById(R.id.tv_test_name)).getText()));
        SchoolScreens.row(list, 0).findViewById(R.id.llItemContent).performClick();
        android.content.Intent write = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        // The homework row starts HomeworkWriteActivity2 with "201" in KEY_PARAM1 and "2" in
        // KEY_PARAM2.
        assertEquals("201 2", write.getStringExtra("KEY_PARAM1") + " " + write.getStringExtra("KEY_PARAM2"));
        // marked done, the quiz leaves the list for the Done tab
        quiz.findViewById(R.id.ll_selected).performClick();
        // Marking the quiz done takes group 0 from 3 rows to 2.
        waitFor(() -> items(today).getItemCount() == 2);
        SchoolScreens.row(today, 1).performClick();
        waitFor(() -> items(today, 1).getItemCount() == 1);
        ((ViewPager) main.findViewById(R.id.contact_viewPager)).setCurrentItem(1);
        RecyclerView done = tab(main, 1);
        waitFor(() -> items(done).getItemCount() == 1);
    }

    @Test
    public void aDragOnAStudentsRowsBringsHisLastToDoIntoTheBox() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 3);
        // Layout is requested and the main looper drained so that window positions read below are
        // final.
        today.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // the box shows two of them: a finger on the first row drags up
        View window = main.getWindow().getDecorView();
        RecyclerView list = ((DealGroupAdapter.ItemViewHolder) today.findViewHolderForAdapterPosition(0)).rv_deal_list;
        int[] at = new int[2], box = new int[2];
        list.getLocationInWindow(at);
        // x is the list's horizontal middle and y the middle of its first row, in window
        // coordinates.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getChildAt(0).getHeight() / 2f;
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 30 px, 20 ms apart, drag the finger 300 px up; the up event ends at that
        // point at 220 ms.
        for (int i = 1; i <= 10; i++) window.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y - 300, 0));
        // Two seconds of looper time let any scroll or fling the drag started settle before
        // positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // his last to-do, tomorrow's lesson review, is in the box, and a tap there opens its lesson
        View last = list.getChildAt(2);
        last.getLocationInWindow(at);
        today.getLocationInWindow(box);
        y = at[1] + last.getHeight() / 2f;
        // The row's centre must lie inside the vertical bounds of the today list on screen.
        assertTrue(box[1] < y && y < box[1] + today.getHeight());
        // A down and an up at the same point and time make a tap on that row.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) window.dispatchTouchEvent(MotionEvent.obtain(0, 300, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent hub = shadowOf(main).getNextStartedActivity();
        // Class name and "serial" extra are joined, so one assertion checks both the lesson screen
        // and lesson 101.
        assertEquals(LessonDetailActivity.class.getName() + " 101", hub.getComponent().getClassName() + " " + hub.getStringExtra("serial"));
    }

    @Test
    public void theNextDaysGroupAndTheDoneTab() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView today = tab(main, 0);
        waitFor(() -> items(today).getItemCount() == 1);
        // Tapping group 1's row opens that group, after which it lists one to-do.
        today.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> items(today, 1).getItemCount() == 1);
        SchoolScreens.row(((DealGroupAdapter.ItemViewHolder) today.getChildViewHolder(SchoolScreens.row(today, 1))).rv_deal_list, 0).findViewById(R.id.llItemContent).performClick();
        // Its to-do opens the homework with id "201" through the "homeworkId" extra.
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("homeworkId"));
        // the expired assign-homework to-do of Reading 1, whose homework is published, is completed and opens it
        SchoolScreens.row(today, 3).performClick();
        // Group 3 holds the expired to-do and must be opened before its rows can be read.
        waitFor(() -> items(today, 3).getItemCount() == 1);
        View expired = SchoolScreens.row(((DealGroupAdapter.ItemViewHolder) today.getChildViewHolder(SchoolScreens.row(today, 3))).rv_deal_list, 0);
        // The row's action label shows the completed string instead of an action.
        assertEquals(main.getString(R.string.mk_completed), ((TextView) expired.findViewById(R.id.tv_to_deal)).getText().toString());
        expired.findViewById(R.id.llItemContent).performClick();
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("homeworkId"));
        ((ViewPager) main.findViewById(R.id.contact_viewPager)).setCurrentItem(1);
        // The done tab of this teacher lists a single to-do.
        RecyclerView done = tab(main, 1);
        waitFor(() -> items(done).getItemCount() == 1);
    }
}
