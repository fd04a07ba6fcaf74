/*
 * Checks the new-notice count on the main screen and how it changes, by driving the app's screens
 * under Robolectric against a SchoolBackend that SchoolScreens.start sets up for each test and the
 * @After method stops. The first test marks one notice read in the backend data before any screen
 * loads, then taps the unread rows in the notice list until the read-all control is disabled and
 * grey. The second publishes homework as a teacher through a lesson hub, then signs in as a
 * student and finds it as the top new notice. Tapping that notice starts the homework screen with
 * the backend's homework id. Robolectric does not launch started activities itself, so each next
 * screen is built by hand from the intent the previous screen recorded.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity2;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import backend.SchoolBackend;

/** Counts a user sees, from the app's start: the new notices and what reading them or a new homework does to them. */
@RunWith(RobolectricTestRunner.class)
public class CountsTest {
    /**
     * JUnit makes a new instance for every test, so this is null until the test's first line
     * assigns it.
     */
    private SchoolBackend backend;

    /**
     * Runs after every test, passed or failed, so the backend a test started is stopped even when
     * a wait or assertion throws.
     */
    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void readingEachNewNoticeLeavesReadAllWithNothingToRead() throws Exception {
        backend = SchoolScreens.start();
        // Ms Lin has read the notice of a lesson moved (it opens the room): two are new
        backend.all("notices").filter(n -> n.get("id").getAsInt() == 2).forEach(n -> n.getAsJsonArray("read_by").add(1));
        // The read mark above is written before this main screen is built, so the count it fetches
        // first already leaves that notice out.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        TextView count = main.findViewById(R.id.tv_notice_num);
        // waitFor polls until the condition holds; contentEquals is used because getText returns a
        // CharSequence, not a String.
        SchoolScreens.waitFor(() -> "New notices: 2".contentEquals(count.getText()));
        SchoolScreens.touch(main, count);
        // The notice list is built from the intent the tap recorded on the main activity's shadow.
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        // The list holds all five notices, read and unread, while the count shows only the two new
        // ones.
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 5);
        TextView readAll = notices.findViewById(R.id.tv_read);
        // While any notice is unread, read-all can be tapped.
        assertTrue(readAll.isClickable());
        // the leave and the homework notice, each read by a tap
        for (int row : new int[]{1, 3}) {
            SchoolScreens.fingerTap(SchoolScreens.row(list, row));
            // The row view is looked up again on every poll instead of being held, so the check
            // reads whatever view shows that position after the list updates.
            SchoolScreens.waitFor(() -> ((TextView) SchoolScreens.row(list, row).findViewById(R.id.tv_notice_title)).getCurrentTextColor() == notices.getColor(R.color.color_black_45));
        }
        // With no unread notice left, read-all is not clickable and is drawn in the same grey as a
        // read title.
        assertFalse(readAll.isClickable());
        assertEquals(notices.getColor(R.color.color_black_45), readAll.getCurrentTextColor());
    }

    @Test
    public void homeworkMsLinPublishesIsANewNoticeForTom() throws Exception {
        backend = SchoolScreens.start();
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // More than two rows are needed so that row 2 exists before it is tapped.
        SchoolScreens.waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 2);
        // Reading 2's hub, its More, then Assign homework
        SchoolScreens.fingerTap(SchoolScreens.row(lessons, 2));
        // The intent is checked for lesson serial 102 before the hub is built from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("102", open.getStringExtra("serial"));
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, open).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> "Reading 2".contentEquals(name.getText()));
        SchoolScreens.touch(hub, hub.findViewById(R.id.bt_more));
        // The More button shows a sheet as a dialog; getLatestDialog returns that sheet, and its
        // homework entry starts the publish screen.
        SchoolScreens.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_homework));
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        ((TextView) publish.findViewById(R.id.mJobContentEt)).setText("Read chapter 2");
        SchoolScreens.endInTwoDays(publish);
        SchoolScreens.fingerTap(publish.findViewById(R.id.btn_publish));
        // The publish screen finishing is taken as the sign that the homework was posted.
        SchoolScreens.waitFor(publish::isFinishing);
        // The test types only the content, so this title is whatever the publish screen filled in
        // itself; the notice text is checked against it below.
        String title = ((TextView) publish.findViewById(R.id.et_publish_title)).getText().toString();

        // Tom had four new notices; the homework is the fifth, on top, and opens his homework
        MainMenuActivity his = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        // No sign-out comes between the two users: the student's sign-in intent builds a second,
        // separate main screen.
        TextView count = his.findViewById(R.id.tv_notice_num);
        SchoolScreens.waitFor(() -> "New notices: 5".contentEquals(count.getText()));
        SchoolScreens.touch(his, count);
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(his).getNextStartedActivity()).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        // Seven rows in all, of which the count above said five are new.
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Row 0 is the newest notice, the homework just published.
        View top = SchoolScreens.row(list, 0);
        assertEquals("New homework", ((TextView) top.findViewById(R.id.tv_notice_title)).getText().toString());
        // The notice body is the published title followed by " was assigned.".
        assertEquals(title + " was assigned.", ((TextView) top.findViewById(R.id.tv_notice_content)).getText().toString());
        SchoolScreens.fingerTap(top);
        Intent write = shadowOf(notices).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        // The expected id is that of the first homework of lesson 102 in the backend, so it
        // matches the new homework only while that lesson has no other homework there.
        assertEquals(backend.all("homework").filter(w -> w.get("lesson_id").getAsInt() == 102).findFirst().get().get("id").getAsString(), write.getStringExtra("KEY_PARAM1"));
    }
}
