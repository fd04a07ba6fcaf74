package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.AppointTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.AgreedCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointCommitDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SchoolBackend;

import static org.robolectric.Shadows.shadowOf;

/** Leave requests and bookings in depth, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAndBookingTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        ShadowToast.reset();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** The lesson's booking screen of a package by time period, its time cells shown. */
    private static AgreedCourseActivity booking(CourseBagDetailActivity detail, int lesson) throws InterruptedException {
        AppointTest.lessonButton(detail, lesson, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        waitFor(() -> ((RecyclerView) booking.findViewById(R.id.rv_time_by_float)).getAdapter().getItemCount() == 2);
        return booking;
    }

    /** Picks the first time cell, turns to the next month and waits for the times of the day it selects. */
    private static RecyclerView nextMonthsTimes(AgreedCourseActivity booking) throws InterruptedException {
        RecyclerView times = booking.findViewById(R.id.rv_time_by_float);
        TextView picked = booking.findViewById(R.id.tv_select_time);
        SchoolScreens.tap(times, 0);
        assertEquals("09:00-09:45", picked.getText().toString());
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivNextMonth));
        // the times come again, with no cell picked
        waitFor(() -> picked.length() == 0);
        return times;
    }

    @Test
    public void onTheTeacherFirstTabANewMonthShowsTheFreeTimesOfItsDay() throws Exception {
        backend.all("appoints").findFirst().get().getAsJsonObject("classpackage").addProperty("consume_type", 2);
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        // Ms Lin's two times on the 1st of next month are booked
        AgreedCourseActivity first = booking(detail, 2);
        RecyclerView times = nextMonthsTimes(first);
        SchoolScreens.tap(times, 0);
        SchoolScreens.tap(times, 1);
        first.findViewById(R.id.rtvAppointCourse).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AppointCommitDialog) first.getSupportFragmentManager().findFragmentByTag("AppointCommitDialog")).binding.tvCommit.performClick();
        waitFor(first::isFinishing);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());

        // teacher first: today's times are free; on the 1st of next month they are taken
        AgreedCourseActivity again = booking(detail, 3);
        TabLayout tabs = again.findViewById(R.id.tlAppoint);
        TextView picked = again.findViewById(R.id.tv_select_time);
        SchoolScreens.tap(again.findViewById(R.id.rv_time_by_float), 0);
        SchoolScreens.fingerTap(tabs.getTabAt(1).view);
        waitFor(() -> picked.length() == 0);
        assertEquals(List.of("09:00", "10:00"), SchoolScreens.texts(again.findViewById(R.id.rv_time_by_float), R.id.rtv_time_slot_by_float_1));
        assertEquals(List.of("", ""), SchoolScreens.texts(nextMonthsTimes(again), R.id.rtv_time_slot_by_float_1));
    }

    /** A package of one time slot a lesson: once Tom has booked Ms Lin's 13:00 of a day, her times of that day no longer offer it. */
    @Test
    public void aBookedTimeOfAOneSlotPackageIsNoLongerOfferedForItsTeacherAndDay() throws Exception {
        backend.all("appoint_teachers").findFirst().get().getAsJsonArray("free").add(JsonParser.parseString("[\"13:00\", \"13:45\"]"));
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        RecyclerView times = booking.findViewById(R.id.rvTime);
        waitFor(() -> times.getAdapter().getItemCount() == 3);
        SchoolScreens.tap(times, 2);
        SchoolScreens.fingerTap(booking.findViewById(R.id.rtvAppointCourse));
        SchoolScreens.fingerTap(((AppointCommitDialog) booking.getSupportFragmentManager().findFragmentByTag("AppointCommitDialog")).binding.tvCommit);
        waitFor(booking::isFinishing);
        assertEquals("Booked", ShadowToast.getTextOfLatestToast());

        AppointTest.lessonButton(detail, 3, R.id.tvLessonState1).performClick();
        RecyclerView again = AppointTest.next(detail, AgreedCourseActivity.class).findViewById(R.id.rvTime);
        waitFor(() -> again.getAdapter().getItemCount() > 0);
        assertEquals(List.of("09:00~09:45", "10:00~10:45"), SchoolScreens.texts(again, R.id.rtvTimeSlot));
    }

    /** The seed's booked Speaking 1 (Ms Lin, 10:00-10:45 on the day SchoolScreens gives it) takes her 10:00 of that day: Tom's booking of another lesson is offered her 09:00 only. */
    @Test
    public void theSeedsBookedLessonTakesItsTeachersTimeOfThatDay() throws Exception {
        CourseBagDetailActivity detail = AppointTest.coursePackage();
        AppointTest.lessonButton(detail, 2, R.id.tvLessonState1).performClick();
        AgreedCourseActivity booking = AppointTest.next(detail, AgreedCourseActivity.class);
        RecyclerView times = booking.findViewById(R.id.rvTime);
        waitFor(() -> times.getAdapter().getItemCount() == 2);
        // with 10:00 picked, a day's times are known come by their first picked
        BooleanSupplier firstPicked = () -> ((TextView) SchoolScreens.row(times, 0).findViewById(R.id.rtvTimeSlot)).getCurrentTextColor() == booking.getColor(R.color.mk_color_primary);
        SchoolScreens.tap(times, 1);
        SchoolScreens.fingerTap(booking.findViewById(R.id.ivNextMonth));
        waitFor(firstPicked);
        SchoolScreens.tap(times, 1);
        SchoolScreens.tap(booking.findViewById(R.id.rvCalendar), 19);
        waitFor(firstPicked);
        assertEquals(List.of("09:00~09:45"), SchoolScreens.texts(times, R.id.rtvTimeSlot));
    }
}
