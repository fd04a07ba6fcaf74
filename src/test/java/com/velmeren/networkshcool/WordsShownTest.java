/*
 * Robolectric tests that sign in, walk from the main menu to a later screen and check the header
 * or footnote text shown there. Robolectric does not start activities on its own, so each step
 * takes the intent the previous screen started from its shadow and builds the next activity from
 * it. start gives each test a fresh backend from SchoolScreens.start, and stop passes it back to
 * SchoolScreens.stop, so no test sees another's bookings or data.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NotificationSettingActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** Words and numbers the screens show, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WordsShownTest {
    /**
     * Reassigned before every test and only used to be stopped afterwards; the screens reach it
     * through SchoolScreens.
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

    /** The main screen after signing in, its lesson at position opened: the lesson hub once it shows the lesson. */
    private static LessonDetailActivity hub(String phone, String pwd, int position) throws InterruptedException {
        // The intent from SchoolScreens.signIn carries the signed-in account into the main menu;
        // setup runs create, start and resume, so the lesson list starts loading here.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn(phone, pwd)).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The list fills asynchronously, so tapping before the adapter holds more than position
        // rows would target a row that does not exist; position 0 needs at least one row.
        SchoolScreens.waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > position);
        SchoolScreens.tap(lessons, position);
        // The tapped row's intent carries the chosen lesson, so the hub has to be built from it
        // rather than from a blank intent.
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // An empty lesson name means the hub's lesson data has not arrived yet; waiting here keeps
        // callers from reading views that are still empty.
        SchoolScreens.waitFor(() -> name.length() > 0);
        return hub;
    }

    @Test
    public void theLessonHubsPeopleListIsHeadedStudentsForTheTeacherAndTeacherForAStudent() throws Exception {
        // Ms Lin's hub of Reading 3 lists its students under a header
        LessonDetailActivity lin = hub("13800000001", "teach123", 0);
        RecyclerView students = lin.findViewById(R.id.rv_peoplelist);
        // Waiting for exactly two rows makes sure the people list has loaded before its header is
        // read.
        SchoolScreens.waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        assertEquals("Students", ((TextView) lin.findViewById(R.id.list_name)).getText().toString());
        // Tom's lists its teacher
        LessonDetailActivity tom = hub("13800000002", "learn123", 0);
        assertEquals("Teacher", ((TextView) tom.findViewById(R.id.list_name)).getText().toString());
    }

    @Test
    public void theNotificationSettingsFootnoteKeepsASpaceBeforeItsLink() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        // Each tap starts the next screen: main menu, then personal settings, then notification
        // settings, each built from its predecessor's started intent.
        main.findViewById(R.id.tv_nickname).performClick();
        PersonalSettingsActivity settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.tv_notification).performClick();
        NotificationSettingActivity notifications = Robolectric.buildActivity(NotificationSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView rows = notifications.findViewById(R.id.rv_setting_list);
        // More than one row means the settings rows and the footnote row are both present.
        SchoolScreens.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        // the last row: the footnote, its link "Open the settings" after the sentence that ends it
        String footnote = SchoolScreens.texts(rows, R.id.tv_title).get(rows.getChildCount() - 1);
        assertEquals("If Network School notifications are off in the system, no notice arrives. Open the settings of Network School. Open the settings", footnote);
    }
}
