/*
 * Robolectric tests open the notice centre as the first account with identity 7, check the unread
 * count on the main screen and the screen each notice row starts, then cover read-all and an
 * expired sign-in. The notices helper waits for a count of 3, follows the tap on it and builds
 * NoticeActivity from the recorded intent. It returns only once the list holds five rows, so taps
 * by position find loaded rows. For this account, row 0 is a test, row 1 a leave, row 2 a lesson
 * and row 3 homework.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TeacherTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateDetailActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** The notice centre from the main screen: the list, reading one (its target opens) and reading all. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // Saves identity 7 in both MySPUtilsUser and AppPrefsUtil; the student test later
        // overwrites only the MySPUtilsUser copy.
        MySPUtilsUser.getInstance().saveUserIdentity("7");
        AppPrefsUtil.saveUserIdentity("7");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // The lesson notice enters a live room, so the room is left after every test.
        LiveRoom.leave();
    }

    private static NoticeActivity notices() throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TextView count = main.findViewById(R.id.tv_notice_num);
        // The count loads asynchronously, so this waits for the exact text with 3 unread.
        waitFor(() -> count.getText().toString().equals("New notices: 3"));
        count.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The unread count travels as an int extra; the default 0 would show if it were missing.
        assertEquals(3, next.getIntExtra("unReadCount", 0));
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        // Five notices are listed although only three are unread.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        return screen;
    }

    private static TextView title(RecyclerView list, int position) {
        // Measures and lays out the list at a fixed 1080 by 1920 so holders are bound; without a
        // layout pass findViewHolderForAdapterPosition returns null for positions that have not
        // been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_notice_title);
    }

    @Test
    public void aLeaveNoticeIsReadAndOpensTheLeave() throws Exception {
        NoticeActivity screen = notices();
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        SchoolScreens.tap(list, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VacateDetailActivity.class.getName(), next.getComponent().getClassName());
        // The leave id travels as the string 501 under id.
        assertEquals("501", next.getStringExtra("id"));
        // The read mark comes back asynchronously; each poll lays the list out again until the
        // title turns color_black_45.
        waitFor(() -> title(list, 1).getCurrentTextColor() == screen.getColor(R.color.color_black_45));
    }

    @Test
    public void aTestAHomeworkAndALessonNoticeOpenTheirScreens() throws Exception {
        NoticeActivity screen = notices();
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        SchoolScreens.tap(list, 0);
        Intent test = shadowOf(screen).getNextStartedActivity();
        // the teacher's test notice (type 11) opens her side of the test, not a student's
        assertEquals(TeacherTestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("301", test.getStringExtra("id"));
        SchoolScreens.tap(list, 3);
        Intent homework = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeworkDetailActivity.class.getName(), homework.getComponent().getClassName());
        // Homework opens with its id under homeworkId, unlike the id key used for the test and
        // leave screens.
        assertEquals("201", homework.getStringExtra("homeworkId"));
        SchoolScreens.tap(list, 2);
        // the lesson notice enters Reading 2's room (a vertical live room)
        assertEquals(RenneLixVerticalActivity.class.getName(), SchoolScreens.nextOrToast(screen).getComponent().getClassName());
    }

    @Test
    public void aStudentsHomeworkNoticeOpensHisHomework() throws Exception {
        // Switches to the student account; identity 8 goes only into MySPUtilsUser, so
        // AppPrefsUtil still holds the 7 saved in start.
        SchoolScreens.login("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // Taps the count without waiting for it to load; the list wait below covers the loading.
        main.findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_notice);
        // The student's list holds six notices, one more than the teacher's five.
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        SchoolScreens.tap(list, 2);
        Intent write = shadowOf(screen).getNextStartedActivity();
        assertEquals("201", write.getStringExtra("KEY_PARAM1"));
        // The homework screen receives the homework id under KEY_PARAM1 and a second value, 2,
        // under KEY_PARAM2.
        assertEquals("2", write.getStringExtra("KEY_PARAM2"));
        SchoolScreens.tap(list, 1);
        assertEquals(StudentTestDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readAllThenNothingIsLeftToRead() throws Exception {
        NoticeActivity screen = notices();
        TextView readAll = screen.findViewById(R.id.tv_read);
        assertTrue(readAll.isClickable());
        readAll.performClick();
        // Once read-all succeeds the button stops being clickable; the wait covers the request.
        waitFor(() -> !readAll.isClickable());
        // A freshly built main screen fetches the count again, which must now show 0 unread.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        TextView count = main.findViewById(R.id.tv_notice_num);
        waitFor(() -> count.getText().toString().equals("New notices: 0"));
        assertFalse(readAll.isClickable());
    }

    @Test
    public void anExpiredSignInIsReportedOnTheList() throws Exception {
        // Stores a token the backend answers as expired, and clears earlier toasts so the latest
        // toast can only come from this screen.
        MySPUtilsUser.getInstance().saveUserToken("expired");
        ShadowToast.reset();
        // Built without extras and without passing through the main screen, so only the list
        // request's reply can raise the toast.
        Robolectric.buildActivity(NoticeActivity.class).setup();
        waitFor(() -> "Please sign in again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
