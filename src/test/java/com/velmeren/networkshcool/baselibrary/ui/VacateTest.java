/*
 * Exercises the leave screens under Robolectric: the list and detail, the range form, and the
 * one-lesson form opened from a lesson's hub. Each test signs in against a SchoolBackend and seeds
 * a cached company config whose monthly number of 3 is the count the lesson form shows. Helpers
 * open the list from the main screen, confirm the date and time pickers, open the form with its
 * first course chosen, and open a lesson's hub with its More sheet. Several tests switch accounts
 * partway through with SchoolScreens.login and then open a fresh list to see the leave from that
 * account. Every openForm call reassigns the static form controller, and the rotation test uses it
 * to apply a configuration change.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VacateSendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Leave from the main screen: the list opens a request's detail and its course; asking for leave over a range and for one lesson from its hub, and what the screen and the stand-in refuse. */
@RunWith(RobolectricTestRunner.class)
public class VacateTest {
    /**
     * Backend handle from SchoolScreens.start; tests add lessons and leaves to it directly and
     * count its leaves.
     */
    private SchoolBackend backend;
    /** The leave form that openForm opened last. */
    private static ActivityController<VacateSendActivity> form;

    @Before
    public void start() throws Exception {
        // The student account signs in by phone number; other tests switch to the 01 and 03
        // numbers partway through.
        backend = SchoolScreens.start("86-13800000002", "learn123");
        // Gson parses in lenient mode here, so the unquoted names and single-quoted values are
        // accepted. The cache holds a list with exactly one company.
        AppCacheManager.getInstance().putList("key_user_company_info", Collections.singletonList(new Gson().fromJson(
                "{id:1,companyname:'Riverside School',config:{course:{user_leave:{switch:1,number:3,before_duration:0,method:0}},courseware:{student:{view:1},teacher:{view:1}}}}", UserCompany.class)));
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // Removes the cached company so the next test starts from its own seed.
        AppCacheManager.getInstance().remove("key_user_company_info");
    }

    @Test
    public void listOpensDetailAndCourse() throws Exception {
        VacateActivity list = list();
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        // Waits for at least one leave row before tapping row 0.
        SchoolScreens.await(() -> rv.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(rv, 0);
        assertEquals("English Reading", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_vacate_course_name)).getText().toString());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VacateDetailActivity.class.getName(), next.getComponent().getClassName());

        VacateDetailActivity detail = Robolectric.buildActivity(VacateDetailActivity.class, next).setup().get();
        TextView course = detail.findViewById(R.id.tv_vacate_course);
        SchoolScreens.await(() -> course.getText().length() > 0);
        assertEquals("English Reading", course.getText().toString());
        assertEquals("Doctor visit", ((TextView) detail.findViewById(R.id.tv_vacate_reason_content)).getText().toString());
        detail.findViewById(R.id.tv_schedule_info).performClick();
        Intent courseIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), courseIntent.getComponent().getClassName());
        // The schedule link opens the course the leave belongs to, course "1".
        assertEquals("1", courseIntent.getStringExtra("courseId"));
    }

    @Test
    public void theTeacherSeesWhoAskedForLeave() throws Exception {
        // The teacher signs in before the list is built, so the list loads the teacher's view of
        // the leaves.
        SchoolScreens.login("86-13800000001", "teach123");
        VacateActivity list = list();
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        SchoolScreens.await(() -> rv.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(rv, 0);
        VacateDetailActivity detail = Robolectric.buildActivity(VacateDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.tv_vacate_stu_name);
        // Waits for the course text to fill in, which shows the detail has loaded, before checking
        // the asker's name row.
        SchoolScreens.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_vacate_course)).length() > 0);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Tom", name.getText().toString());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aLandscapePhoneScrollsToTheReasonOfALeaveOverThreeLessons() throws Exception {
        // Adds a second leave for the student that runs from 0 to 30 days (30 × 86400 s) from now.
        // The list must then show two rows.
        backend.add("leaves", JsonParser.parseString("{course_id:1,start_time:0,end_time:" + (System.currentTimeMillis() / 1000 + 30 * 86400) + ",remark:'Family trip',create_time:'2026-12-01 08:00',user_id:2,user_ids:[1,2]}").getAsJsonObject());
        VacateActivity list = list();
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        SchoolScreens.await(() -> rv.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(rv, 0);
        VacateDetailActivity detail = Robolectric.buildActivity(VacateDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        TextView reason = detail.findViewById(R.id.tv_vacate_reason_content);
        SchoolScreens.await(() -> reason.length() > 0);
        assertEquals("Covers 3 lessons", ((TextView) detail.findViewById(R.id.tv_vacate_course_lesson)).getText().toString());
        // Asks for the reason's full rectangle to be scrolled into view at once. A visible rect of
        // the same height means the text is not cut off on the 360dp-high landscape screen.
        reason.requestRectangleOnScreen(new Rect(0, 0, reason.getWidth(), reason.getHeight()), true);
        Rect shown = new Rect();
        assertTrue(reason.getGlobalVisibleRect(shown));
        assertEquals(reason.getHeight(), shown.height());
    }

    private static VacateActivity list() {
        // The list is built from the intent that SchoolScreens.fromMain gives for the main
        // screen's tv_my_vacate entry.
        return Robolectric.buildActivity(VacateActivity.class, SchoolScreens.fromMain(R.id.tv_my_vacate, VacateActivity.class)).setup().get();
    }

    /** Picks a date (days from today) and a time through the screen's two pickers. */
    private static void pick(View field, int days, int hour) {
        // Clicking the field must open a DatePickerDialog; the time dialog is expected only after
        // the date is confirmed, which the second cast relies on.
        field.performClick();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over months and years, so 3 days after January 30 gives February 2.
        c.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH counts from 0, the same base that DatePickerDialog.updateDate expects, so
        // the month passes through unchanged.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 0, so each picked time falls on the whole hour.
        time.updateTime(hour, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    /** Opens the leave form (from the list when asked) and picks its first course in the course dialog, once the courses have come. */
    private static VacateSendActivity openForm(boolean fromList) throws Exception {
        // Without the list, the form is started from an empty intent, the way the rotation and
        // refusal tests open it.
        Intent intent = new Intent();
        if (fromList) {
            VacateActivity list = list();
            list.findViewById(R.id.rtv_send_vacate).performClick();
            intent = shadowOf(list).getNextStartedActivity();
            assertEquals(VacateSendActivity.class.getName(), intent.getComponent().getClassName());
        }
        // The controller is kept in form so that a later test can apply a configuration change to
        // this same activity.
        form = Robolectric.buildActivity(VacateSendActivity.class, intent).setup();
        VacateSendActivity send = form.get();
        // A one-element array lets the lambda below keep the found rows across calls.
        LinearLayout[] rows = new LinearLayout[1];
        // On each check: if no course dialog is showing, clicks the course field to open one; if
        // one is showing, takes its row container. A container with no rows means the courses have
        // not arrived yet, so the dialog is dismissed and the next check opens it again. The wait
        // ends only when a dialog with at least one row is showing.
        SchoolScreens.await(() -> {
            Fragment dialog = send.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
            if (dialog == null) send.findViewById(R.id.tv_vacate_course_select).performClick();
            else if (dialog.getView() != null) rows[0] = dialog.getView().findViewById(R.id.mSelectContainerLl);
            if (rows[0] != null && rows[0].getChildCount() == 0) {
                ((DialogFragment) dialog).dismiss();
                rows[0] = null;
            }
            return rows[0] != null;
        });
        // Clicking the first row chooses that course, which is English Reading for the seeded
        // student.
        rows[0].getChildAt(0).findViewById(R.id.mCommonItemTv).performClick();
        return send;
    }

    @Test
    public void askForLeaveOverARange() throws Exception {
        VacateSendActivity send = openForm(true);
        assertEquals("English Reading", ((TextView) send.findViewById(R.id.tv_vacate_course_select)).getText().toString());
        // From 09:00 to 11:00 three days from now, a range that covers one seeded lesson.
        pick(send.findViewById(R.id.tv_vacate_start_time_select), 3, 9);
        pick(send.findViewById(R.id.tv_vacate_end_time_select), 3, 11);
        SchoolScreens.await(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        assertEquals("Lessons affected: 1", ((TextView) send.findViewById(R.id.tv_vacate_course_lesson)).getText().toString());
        View commit = send.findViewById(R.id.rtv_vacate_commit);
        assertTrue(commit.isEnabled());
        commit.performClick();
        // A successful request closes the form.
        SchoolScreens.await(send::isFinishing);
        assertTrue(send.isFinishing());

        // An identical second request, made from a fresh form.
        VacateSendActivity again = openForm(false);
        pick(again.findViewById(R.id.tv_vacate_start_time_select), 3, 9);
        pick(again.findViewById(R.id.tv_vacate_end_time_select), 3, 11);
        SchoolScreens.await(() -> again.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        View commitAgain = again.findViewById(R.id.rtv_vacate_commit);
        commitAgain.performClick();
        // A re-enabled commit button means the second request has come back; the form stays open,
        // so the backend turned it down.
        SchoolScreens.await(commitAgain::isEnabled);
        assertTrue(commitAgain.isEnabled());
        assertFalse(again.isFinishing());
        // the course's teacher lists Tom's new leave beside the seed's
        SchoolScreens.login("86-13800000001", "teach123");
        RecyclerView rv = list().findViewById(R.id.rv_vacate);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theTeacherSeesTheAskersLessonsOnlyInHisLeave() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 5);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        // Calendar gives milliseconds and the lessons' starttime is in seconds, hence the division
        // by 1000.
        long t = at.getTimeInMillis() / 1000;
        // in English Reading, 5 days on between 9 and 12: two lessons of Tom's and, at the same time, one of Amy's
        for (String lesson : new String[]{"Rope bridge',starttime:" + t + ",user_ids:[1,2]", "Star chart',starttime:" + (t + 1800) + ",user_ids:[1,3]", "Tide pools',starttime:" + (t + 3600) + ",user_ids:[1,2]"}) {
            // Each string supplies the rest of the object after the roomname's opening quote.
            // Starts fall at T, T + 1800 and T + 3600, which is 09:30, 10:00 and 10:30.
            backend.add("lessons", JsonParser.parseString("{course_id:1,roomtype:'0',teacher_id:1,roomname:'" + lesson + "}").getAsJsonObject());
        }
        VacateSendActivity send = openForm(true);
        pick(send.findViewById(R.id.tv_vacate_start_time_select), 5, 9);
        pick(send.findViewById(R.id.tv_vacate_end_time_select), 5, 12);
        SchoolScreens.waitFor(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        // The lesson with user_ids [1,3] falls in the range but is not counted for the asker,
        // leaving 2.
        assertEquals("Lessons affected: 2", ((TextView) send.findViewById(R.id.tv_vacate_course_lesson)).getText().toString());
        send.findViewById(R.id.rtv_vacate_commit).performClick();
        SchoolScreens.waitFor(send::isFinishing);

        SchoolScreens.login("86-13800000001", "teach123");
        VacateActivity list = list();
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // The first row of the teacher's list counts only the asker's two lessons.
        assertEquals("2 lessons", SchoolScreens.texts(rv, R.id.tv_vacate_lesson).get(0));
        SchoolScreens.tap(rv, 0);
        VacateDetailActivity detail = Robolectric.buildActivity(VacateDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView lessons = detail.findViewById(R.id.rv_vacate_lesson);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Rope bridge", "Tide pools"), SchoolScreens.texts(lessons, R.id.tv_vacate_lesson_name));
    }

    @Test
    public void leaveFromTheFormOverALessonWithinTheSchoolsHoursBeforeItIsRefused() throws Exception {
        // The lesson starts 90 minutes from now, in seconds.
        long starts = System.currentTimeMillis() / 1000 + 90 * 60;
        backend.add("lessons", JsonParser.parseString("{roomname:'Spelling',course_id:1,roomtype:'0',starttime:" + starts + ",user_ids:[1,2,3]}").getAsJsonObject());
        VacateSendActivity send = openForm(true);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(starts * 1000);
        // from the lesson's hour to the same hour a day later
        int days = at.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR) ? 0 : 1;
        pick(send.findViewById(R.id.tv_vacate_start_time_select), days, at.get(Calendar.HOUR_OF_DAY));
        pick(send.findViewById(R.id.tv_vacate_end_time_select), days + 1, at.get(Calendar.HOUR_OF_DAY));
        SchoolScreens.await(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        View commit = send.findViewById(R.id.rtv_vacate_commit);
        commit.performClick();
        // Waits for either outcome; the request must be turned down, leaving only the seeded leave
        // in the backend.
        SchoolScreens.waitFor(() -> commit.isEnabled() || send.isFinishing());
        assertFalse(send.isFinishing());
        assertEquals(1, backend.all("leaves").count());
    }

    @Test
    public void aFirstLeaveShowsInTheListThatWasEmpty() throws Exception {
        // The 03 account has no leaves, so its list first shows the empty view.
        SchoolScreens.login("86-13800000003", "learn123");
        VacateActivity list = list();
        SchoolScreens.await(() -> list.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        // The form opens without going through the list, which stays alive so the test can see it
        // update after the commit.
        VacateSendActivity send = openForm(false);
        pick(send.findViewById(R.id.tv_vacate_start_time_select), 3, 9);
        pick(send.findViewById(R.id.tv_vacate_end_time_select), 3, 11);
        SchoolScreens.waitFor(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        // the list has settled (a refresh asked while one is under way is dropped)
        SchoolScreens.await(() -> ((SmartRefreshLayout) list.findViewById(R.id.srl_vacate)).getState() == RefreshState.None);
        send.findViewById(R.id.rtv_vacate_commit).performClick();
        SchoolScreens.waitFor(send::isFinishing);
        RecyclerView rv = list.findViewById(R.id.rv_vacate);
        // The list that was empty must refresh on its own to show the new leave.
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.srl_vacate).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void turningThePhoneKeepsTheFormsCourseAndTimes() throws Exception {
        VacateSendActivity send = openForm(true);
        TextView start = send.findViewById(R.id.tv_vacate_start_time_select);
        pick(start, 3, 9);
        pick(send.findViewById(R.id.tv_vacate_end_time_select), 3, 11);
        SchoolScreens.await(() -> send.findViewById(R.id.cl_vacate_course_lesson).getVisibility() == View.VISIBLE);
        String picked = start.getText().toString();
        // "+land" adds the landscape qualifier to the current ones; configurationChange then
        // applies the new configuration to the saved controller.
        RuntimeEnvironment.setQualifiers("+land");
        form.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // form.get() is read again because the activity may have been recreated by the
        // configuration change.
        VacateSendActivity turned = form.get();
        assertEquals("English Reading", ((TextView) turned.findViewById(R.id.tv_vacate_course_select)).getText().toString());
        assertEquals(picked, ((TextView) turned.findViewById(R.id.tv_vacate_start_time_select)).getText().toString());
        assertTrue(turned.findViewById(R.id.rtv_vacate_commit).isEnabled());
    }

    /** From the main screen, signed in afresh: the hub of Spelling, a lesson of room type 0 that begins in startsIn seconds (the hub offers leave for it), its More sheet open. */
    private LessonDetailActivity spellingsHub(long startsIn) throws Exception {
        // Spelling has user_ids [1,2,3] and starts startsIn seconds from now.
        backend.add("lessons", JsonParser.parseString("{roomname:'Spelling',course_id:1,roomtype:'0',starttime:" + (System.currentTimeMillis() / 1000 + startsIn) + ",user_ids:[1,2,3]}").getAsJsonObject());
        // Removes the seeded config so that the cache only fills again once sign-in has stored the
        // school's own config, which the wait below requires.
        AppCacheManager.getInstance().remove("key_user_company_info");
        // Signs in through SchoolScreens.signIn with the student's number written without the
        // "86-" prefix.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0 && !AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class).isEmpty());
        int at = 0;
        while (!(SchoolScreens.row(lessons, at).findViewById(R.id.class_name) instanceof TextView row && row.getText().toString().equals("Spelling"))) at++;
        SchoolScreens.tap(lessons, at);
        Intent next = shadowOf(main).getNextStartedActivity();
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, next).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertEquals("Spelling", name.getText().toString());
        // Opens the More sheet; callers then fetch it as the latest dialog.
        hub.findViewById(R.id.bt_more).performClick();
        return hub;
    }

    @Test
    public void askForLeaveForOneLessonFromItsHub() throws Exception {
        // A start nine days away is far enough ahead for leave to be asked.
        LessonDetailActivity hub = spellingsHub(9 * 86400);
        Dialog more = ShadowDialog.getLatestDialog();
        // of 3 a month: the seed's leave in the course, asked in January, counts no more; then the one asked here
        for (String left : new String[]{"3", "2"}) {
            // Toasts are reset so that a toast from the previous round cannot be read as this
            // round's result.
            ShadowToast.reset();
            more.findViewById(R.id.cl_vacate).performClick();
            VacateSendActivity send = Robolectric.buildActivity(VacateSendActivity.class, SchoolScreens.nextOrToast(hub)).setup().get();
            assertEquals("Spelling", ((TextView) send.findViewById(R.id.tv_vacate_course_select)).getText().toString());
            assertEquals("Leaves left this month: " + left, ((TextView) send.findViewById(R.id.tv_vacate_times)).getText().toString());
            View commit = send.findViewById(R.id.rtv_vacate_by_lesson_commit);
            commit.performClick();
            SchoolScreens.waitFor(() -> send.isFinishing() || commit.isEnabled());
            // asked once: the form closes; the second time the stand-in refuses and the form stays
            assertEquals(left.equals("3"), send.isFinishing());
        }
        RecyclerView rv = list().findViewById(R.id.rv_vacate);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Both the seeded leave and the new one cover one lesson each.
        assertEquals(List.of("1 lessons", "1 lessons"), SchoolScreens.texts(rv, R.id.tv_vacate_lesson));
    }

    @Test
    public void leaveForALessonWithinTheSchoolsHoursBeforeItIsRefused() throws Exception {
        // A start one hour away falls inside the two hours that the toast below requires.
        LessonDetailActivity hub = spellingsHub(3600);
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_vacate).performClick();
        // No form is started, so nextOrToast returns null and the refusal shows as a toast.
        assertNull(SchoolScreens.nextOrToast(hub));
        assertEquals("Leave must be asked at least 2 hours before the lesson", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLessonsFormShowsItsNameWholeAndNoPickerForTheNewStart() throws Exception {
        LessonDetailActivity hub = spellingsHub(9 * 86400);
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_vacate).performClick();
        VacateSendActivity send = Robolectric.buildActivity(VacateSendActivity.class, SchoolScreens.nextOrToast(hub)).setup().get();
        TextView name = send.findViewById(R.id.tv_vacate_course_select);
        Rect shown = new Rect();
        // The course name must be fully visible, not clipped to fewer lines than it needs.
        assertTrue(name.getGlobalVisibleRect(shown));
        assertEquals(name.getHeight(), shown.height());
        // the new start is the one the school gives (method 1 shows it): it has no picker
        assertEquals(View.VISIBLE, send.findViewById(R.id.tv_vacate_end_time_select).getVisibility());
        assertEquals(View.GONE, send.findViewById(R.id.iv_vacate_end_time_select).getVisibility());
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        VacateSendActivity send = openForm(false);
        // On the same day the end is at 09:00 and the start at 11:00, which should be refused.
        pick(send.findViewById(R.id.tv_vacate_start_time_select), 3, 11);
        pick(send.findViewById(R.id.tv_vacate_end_time_select), 3, 9);
        SchoolScreens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The end must be later than the start", ShadowToast.getTextOfLatestToast());
        // The refused end time is cleared and commit stays disabled, so the form cannot be sent.
        assertEquals("", ((TextView) send.findViewById(R.id.tv_vacate_end_time_select)).getText().toString());
        assertFalse(send.findViewById(R.id.rtv_vacate_commit).isEnabled());
    }
}
