/*
 * Takes a student account from a booking notice on the main screen to a course package's lessons,
 * then books, refuses and cancels lessons through the booking screen and its dialogs. next,
 * coursePackage, bookFirstSlot, periodBooking and commit chain the screens. Each builds the next
 * activity from the intent its predecessor started and waits on the adapters' item counts, because
 * replies arrive asynchronously. Several tests change the backend's seeded data first, through
 * all, route or reflection, so those changes must come before coursePackage loads the package.
 * Others stop the backend or swap its host property to exercise failure paths.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointCommitDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import java.time.YearMonth;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** Course packages from a booking notice on the main screen: the package's lessons, booking one, cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class AppointTest {
    /**
     * Created in start for the student account and stopped in stop; tests also edit its records
     * and routes directly.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000002", "learn123");
        // The same identity is written to both preference helpers before any screen is built.
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        // Clearing earlier toasts makes the latest-toast checks see only what this test produced.
        ShadowToast.reset();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /**
     * Polls until from has started an activity. Once next[0] is set, the || skips
     * getNextStartedActivity, so a later poll does not consume a second intent. The intent's
     * target has to be screen, and a screen of that class is then built and set up from it.
     */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The package's lesson list, laid out. */
    private static RecyclerView lessons(Activity detail) {
        View root = detail.getWindow().getDecorView();
        // Without a measure and layout pass the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition returns null; 1080 by 1920 exactly gives it room for
        // the rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // The search goes through vpCourseBag first because the main screen's package list uses
        // the same rvAppoint id.
        return detail.findViewById(R.id.vpCourseBag).findViewById(R.id.rvAppoint);
    }

    public static View lessonButton(Activity detail, int position, int button) {
        // Each call lays the screen out again, so the holder reflects the latest adapter data; a
        // position with no holder after layout throws NullPointerException.
        return lessons(detail).findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    /** Main screen, the booking notice, the package list it switches to, the first package. */
    public static CourseBagDetailActivity coursePackage() throws InterruptedException {
        // Built without a sign-in intent, unlike the other test classes.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_notice_num).performClick();
        NoticeActivity notices = next(main, NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(list, 0);
        // Tapping the notice closes the notice screen; idling the main looper then lets the main
        // screen switch the fl_deal fragment to the package list.
        assertTrue(notices.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packages = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal).getView().findViewById(R.id.rvAppoint);
        waitFor(() -> packages.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(packages, 0);
        CourseBagDetailActivity detail = next(main, CourseBagDetailActivity.class);
        // A non-empty title and six lessons mean the package has loaded; the tests use lessons 0
        // to 3 of it.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvCourseBagTitle)).length() > 0 && lessons(detail).getAdapter().getItemCount() == 6);
        return detail;
    }

    private static AgreedCourseActivity bookFirstSlot(CourseBagDetailActivity detail, int lesson) throws InterruptedException {
        // tvLessonState1 is the row's booking button, which opens the booking screen for that
        // lesson.
        lessonButton(detail, lesson, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        RecyclerView times = booking.findViewById(R.id.rvTime);
        // Two time cells and the Book label mean the booking screen has loaded before the commit.
        waitFor(() -> times.getAdapter().getItemCount() == 2);
        assertEquals("Book", ((TextView) booking.findViewById(R.id.rtvAppointCourse)).getText().toString());
        return commit(booking);
    }

    /**
     * Taps Book, then idles so the AppointCommitDialog fragment is attached before it is looked up
     * by tag, and confirms in it. The reply is not awaited here, so callers wait on isFinishing or
     * on a toast.
     */
    private static AgreedCourseActivity commit(AgreedCourseActivity booking) {
        booking.findViewById(R.id.rtvAppointCourse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AppointCommitDialog) booking.getSupportFragmentManager().findFragmentByTag("AppointCommitDialog")).binding.tvCommit.performClick();
        return booking;
    }

    /** Package by time period: the lesson's booking screen, its two time cells shown. */
    private static AgreedCourseActivity periodBooking(CourseBagDetailActivity detail, int lesson) throws InterruptedException {
        lessonButton(detail, lesson, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rv_time_by_float)).getAdapter().getItemCount() == 2);
        return booking;
    }

    @Test
    public void bookALessonOfThePackage() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        AgreedCourseActivity booking = bookFirstSlot(detail, 2);
        // The booking screen finishes only after the server accepts the booking.
        waitFor(booking::isFinishing);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());
        // refreshList reloads the package, after which row 2 shows the booked teacher.
        detail.refreshList();
        waitFor(() -> "Ms Lin".contentEquals(((TextView) lessonButton(detail, 2, R.id.tvTeaName)).getText()));
    }

    @Test
    public void theBookingCalendarShowsSeveralDaysAndItsNextMonthArrowTurnsTheMonth() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        // a day cell as wide as the strip showed one day at a time
        assertTrue(((RecyclerView) booking.findViewById(R.id.rvCalendar)).getChildCount() > 1);
        ImageView nextMonth = booking.findViewById(R.id.ivNextMonth);
        // The arrow must have a drawable, or a user would have nothing to tap.
        assertNotNull(nextMonth.getDrawable());
        nextMonth.performClick();
        // The title is in the form YearMonth prints: the year, a dash and a two-digit month.
        assertEquals(YearMonth.now().plusMonths(1).toString(), ((TextView) booking.findViewById(R.id.tvTimeTitle)).getText().toString());
    }

    @Test
    public void theBookingCalendarsBackArrowDoesNothingInTheCurrentMonthAndGoesBackFromALaterOne() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        TextView month = booking.findViewById(R.id.tvTimeTitle);
        // in the current month the arrow is drawn off; a tap showed last month, whose past days could be booked
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivLastMonth));
        assertEquals(YearMonth.now().toString(), month.getText().toString());
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivNextMonth));
        assertEquals(YearMonth.now().plusMonths(1).toString(), month.getText().toString());
        // Back from the next month returns to the current one, and a further back tap below stays
        // there.
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivLastMonth));
        assertEquals(YearMonth.now().toString(), month.getText().toString());
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivLastMonth));
        assertEquals(YearMonth.now().toString(), month.getText().toString());
    }

    @Test
    public void theBookingScreenTurnsAsThePackageScreenBelowIt() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        // the package screen holds a phone upright; a landscape phone left the booking's time list 0 high under Book
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        // Read from the activity's declared info rather than the running activity: behind makes
        // the booking screen follow the package screen's portrait setting.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_BEHIND, booking.getPackageManager().getActivityInfo(booking.getComponentName(), 0).screenOrientation);
    }

    @Test
    public void aPhonesPackageLeavesByItsToolbarsBackArrow() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        ((Toolbar) detail.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-large-land")
    public void aTabletsPackageLeavesByItsBackButton() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        // In the tablet layout the collapsing title is gone, so ivBack is the way out.
        assertEquals(View.GONE, detail.findViewById(R.id.ctlTitle).getVisibility());
        detail.findViewById(R.id.ivBack).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aTakenTimeIsRefusedAndACancelledBookingFreesIt() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        // a screen opened before the booking still shows 09:00 free (one opened after it no longer offers it)
        lessonButton(detail, 3, R.id.tvLessonState1).performClick();
        AgreedCourseActivity before = next(detail, AgreedCourseActivity.class);
        waitFor(() -> ((RecyclerView) before.findViewById(R.id.rvTime)).getAdapter().getItemCount() == 2);
        // bookFirstSlot books lesson 2 in the first time cell, and waiting for that screen to
        // finish makes sure the server holds the booking before the stale screen tries the same
        // time.
        waitFor(bookFirstSlot(detail, 2)::isFinishing);
        detail.refreshList();
        // tvLessonState2 showing on row 2 marks that lesson as booked; it is also the cancel
        // button pressed below.
        waitFor(() -> lessonButton(detail, 2, R.id.tvLessonState2).getVisibility() == View.VISIBLE);
        commit(before);
        waitFor(() -> "This time is already booked".equals(ShadowToast.getTextOfLatestToast()));
        // A refused booking leaves the screen open so another time can be picked.
        assertTrue(!before.isFinishing());
        lessonButton(detail, 2, R.id.tvLessonState2).performClick();
        waitFor(() -> "Booking cancelled".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> lessonButton(detail, 2, R.id.tvLessonState1).getVisibility() == View.VISIBLE);
        // After cancelling, the row's teacher and time are both cleared.
        assertEquals("", ((TextView) lessonButton(detail, 2, R.id.tvTeaName)).getText().toString());
        assertEquals("", ((TextView) lessonButton(detail, 2, R.id.tvLessonTime)).getText().toString());
        // The time freed by the cancel can now be booked for lesson 3.
        waitFor(bookFirstSlot(detail, 3)::isFinishing);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelTheServerAnswersWithoutDataIsReported() throws Exception {
        // the server cancels the booking but sends no data back
        SchoolBackend.Route cancel = ReflectionHelpers.<java.util.Map<String, SchoolBackend.Route>>getField(backend, "routes").get("cancelAppoint");
        backend.route("cancelAppoint", r -> {
            cancel.serve(r);
            return null;
        });
        CourseBagDetailActivity detail = coursePackage();
        // Lesson 0 is pressed through its cancel button, so it is booked in the seeded data.
        lessonButton(detail, 0, R.id.tvLessonState2).performClick();
        waitFor(() -> "Booking cancelled".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPackageByTimePeriodOffersTheTeachersFreeTimes() throws Exception {
        // Changing consume_type to 2 on the first appoints record's package, before coursePackage
        // loads it, makes the package one booked by time period.
        backend.all("appoints").findFirst().get().getAsJsonObject("classpackage").addProperty("consume_type", 2);
        // The free times are read from the slot cells' texts in order.
        assertEquals(List.of("09:00", "10:00"), SchoolScreens.texts(periodBooking(coursePackage(), 2).findViewById(R.id.rv_time_by_float), R.id.rtv_time_slot_by_float_1));
    }

    @Test
    public void aBookingOverTwoSlotsTakesBothAndOneOverlappingItIsRefused() throws Exception {
        backend.all("appoints").findFirst().get().getAsJsonObject("classpackage").addProperty("consume_type", 2);
        CourseBagDetailActivity detail = coursePackage();
        // before is opened for lesson 3 ahead of the booking; booking is for lesson 2.
        AgreedCourseActivity before = periodBooking(detail, 3), booking = periodBooking(detail, 2);
        // Tapping cells 0 and 1 picks both slots for one booking.
        SchoolScreens.tap(booking.findViewById(R.id.rv_time_by_float), 0);
        SchoolScreens.tap(booking.findViewById(R.id.rv_time_by_float), 1);
        waitFor(commit(booking)::isFinishing);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());
        // A lesson 3 screen opened after the booking shows both cells empty, as both slots are now
        // taken.
        assertEquals(List.of("", ""), SchoolScreens.texts(periodBooking(detail, 3).findViewById(R.id.rv_time_by_float), R.id.rtv_time_slot_by_float_1));
        // a screen opened before the booking still shows 10:00 free
        SchoolScreens.tap(before.findViewById(R.id.rv_time_by_float), 1);
        commit(before);
        waitFor(() -> "This time is already booked".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aBookingScreenMadeAnewWithItsConfirmOrTeacherListOpenClosesThem() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        Intent[] open = new Intent[1];
        waitFor(() -> (open[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The controller is kept, unlike in next, so that recreate can be called on the same
        // screen.
        ActivityController<AgreedCourseActivity> screen = Robolectric.buildActivity(AgreedCourseActivity.class, open[0]).setup();
        waitFor(() -> ((RecyclerView) screen.get().findViewById(R.id.rvTime)).getAdapter().getItemCount() == 2);
        // Opens the confirm dialog; the idle attaches it before the screen is recreated.
        screen.get().findViewById(R.id.rtvAppointCourse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the system makes the screen anew (a setting changed, or the app came back from the background)
        AgreedCourseActivity booking = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated screen does not bring the confirm dialog back.
        assertNull(booking.getSupportFragmentManager().findFragmentByTag("AppointCommitDialog"));
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rvTea)).getAdapter().getItemCount() > 0);
        // Opens the teacher list dialog, which the second recreate must not bring back either.
        booking.findViewById(R.id.tvSeeMoreTea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AgreedCourseActivity again = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("AppointTeaListDialog"));
    }

    @Test
    public void aTeachersIntroductionThatFailedOnTheNetworkOpensOnTheNextTap() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = next(detail, AgreedCourseActivity.class);
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rvTea)).getAdapter().getItemCount() > 0);
        booking.findViewById(R.id.tvSeeMoreTea).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The teacher list dialog is found by its type among the fragments, not by its tag.
        AppointTeaListDialog teachers = (AppointTeaListDialog) booking.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppointTeaListDialog).findFirst().get();
        View intro = SchoolScreens.row(teachers.binding.rvTeaList, 0).findViewById(R.id.tvTeaDesc);
        // the network is down for the first ask
        String host = System.getProperty(BackendHost.KEY);
        // The property is changed for this one tap only and restored at once, so later taps reach
        // the real backend.
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:1");
        intro.performClick();
        System.setProperty(BackendHost.KEY, host);
        // back on the network, a tap opens her introduction
        waitFor(() -> {
            intro.performClick();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && "Ms Lin".contentEquals(shadowOf(shown).getTitle());
        });
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void aPullOnThePackagesLessonsWithTheServerDownStopsRefreshing() throws Exception {
        CourseBagDetailActivity detail = coursePackage();
        SmartRefreshLayout refresh = detail.findViewById(R.id.vpCourseBag).findViewById(R.id.refreshLayout);
        // Stopping the backend after the package has loaded makes the refresh request fail.
        backend.stop();
        ShadowToast.reset();
        SchoolScreens.drag(detail, detail.findViewById(R.id.vpCourseBag).findViewById(R.id.rvAppoint), true);
        // RefreshReleased right after the drag shows that the pull did start a refresh.
        assertEquals(RefreshState.RefreshReleased, refresh.getState());
        // The failure is reported by a toast, and after it the layout has to return to
        // RefreshState.None.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // the failed reply left the list refreshing, its header out, for good
        waitFor(() -> refresh.getState() == RefreshState.None);
    }
}
