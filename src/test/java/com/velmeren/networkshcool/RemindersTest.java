package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.ChooseIdentityActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.PersonalSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.SchoolBackend;

/** The in-app lesson reminder, from the app's start by finger taps: it comes for the right lesson and user, once, while the app stays open, and not for a lesson whose room he is in.
 *  The lesson times are the wall clock's (the app reads it); the reminder's timer runs on the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        LiveRoom.leave();
    }

    /** Signs in on the login screen by taps; the login screen goes, as Android ends it when it finishes. Returns the screen it opens. */
    private static Intent signIn(String phone, String pwd) throws InterruptedException {
        ShadowToast.reset();
        ActivityController<AccountLoginActivity> login = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        while (shadowOf(login.get()).getNextStartedActivity() != null) ;
        ((TextView) login.get().findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.get().findViewById(R.id.et_pwd)).setText(pwd);
        SchoolScreens.fingerTap(login.get().findViewById(R.id.iv_user_privacy));
        SchoolScreens.fingerTap(login.get().findViewById(R.id.tv_confirm));
        Intent next = SchoolScreens.nextOrToast(login.get());
        login.pause().stop().destroy();
        return next;
    }

    /** The main screen that next opens, resumed. */
    private static ActivityController<MainMenuActivity> main(Intent next) {
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainMenuActivity.class, next).setup();
    }

    private static String lessonOf(Intent reminder) {
        return ((LessonEntity) reminder.getSerializableExtra("lessonEntity")).getRoomname();
    }

    /** The reminder over main, shown; a finger on its Cancel; main comes back to the front. */
    private static void cancel(ActivityController<MainMenuActivity> main, Intent reminder) throws InterruptedException {
        main.pause();
        ActivityController<LessonNotifyDialogActivity> dialog = Robolectric.buildActivity(LessonNotifyDialogActivity.class, reminder).setup();
        SchoolScreens.touch(dialog.get(), dialog.get().findViewById(R.id.tvCancel));
        assertTrue(dialog.get().isFinishing());
        dialog.pause();
        main.resume();
        dialog.stop().destroy();
        // main's lessons asked again on its return, and the reminder's next ticks
        SchoolScreens.await(() -> false);
    }

    @Test
    public void amyIsRemindedOfALessonTomDismissedHisReminderOfBeforeSigningOutOnTheSamePhone() throws Exception {
        SchoolScreens.liveLesson(backend, "Spelling", 600, 2, 3);
        // Tom: the reminder of Spelling, which he cancels; he signs out from the settings
        ActivityController<MainMenuActivity> tom = main(signIn("13800000002", "learn123"));
        Intent[] shown = new Intent[1];
        SchoolScreens.waitFor(() -> (shown[0] = SchoolScreens.reminder(tom.get())) != null);
        assertEquals("Spelling", lessonOf(shown[0]));
        cancel(tom, shown[0]);
        assertNull(SchoolScreens.reminder(tom.get()));
        SchoolScreens.touch(tom.get(), tom.get().findViewById(R.id.tv_nickname));
        tom.pause();
        ActivityController<PersonalSettingsActivity> settings = Robolectric.buildActivity(PersonalSettingsActivity.class, shadowOf(tom.get()).getNextStartedActivity()).setup();
        tom.stop();
        SchoolScreens.fingerTap(settings.get().findViewById(R.id.tv_logout));
        assertEquals(AccountLoginActivity.class.getName(), SchoolScreens.nextOrToast(settings.get()).getComponent().getClassName());
        // the login clears the task: the settings and Tom's main screen go
        settings.pause().stop().destroy();
        tom.destroy();

        // Amy, as a student, is in Spelling too: she is reminded of it (she was not: Tom's dismissal stood for her)
        Intent next = signIn("13800000003", "learn123");
        assertEquals(ChooseIdentityActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ChooseIdentityActivity> choose = Robolectric.buildActivity(ChooseIdentityActivity.class, next).setup();
        SchoolScreens.fingerTap(choose.get().findViewById(R.id.tv_student));
        next = SchoolScreens.nextOrToast(choose.get());
        choose.pause().stop().destroy();
        ActivityController<MainMenuActivity> amy = main(next);
        SchoolScreens.waitFor(() -> (shown[0] = SchoolScreens.reminder(amy.get())) != null);
        assertEquals("Spelling", lessonOf(shown[0]));
    }

    @Test
    public void theReminderThatALessonIsStartingDoesNotComeBackOnceCancelled() throws Exception {
        JsonObject spelling = SchoolScreens.liveLesson(backend, "Spelling", 3600, 2);
        Intent next = signIn("13800000002", "learn123");
        // Spelling starts in five seconds as Tom's main screen opens: the reminder that it is starting
        spelling.addProperty("starttime", System.currentTimeMillis() / 1000 + 5);
        ActivityController<MainMenuActivity> main = main(next);
        Intent[] shown = new Intent[1];
        SchoolScreens.waitFor(() -> (shown[0] = SchoolScreens.reminder(main.get())) != null);
        assertEquals("Spelling", lessonOf(shown[0]));
        // he cancels it, and it is not there again as main comes back (it came again at once)
        cancel(main, shown[0]);
        assertNull(SchoolScreens.reminder(main.get()));
    }

    @Test
    public void noReminderThatALessonIsStartingComesOverItsRoomEnteredBefore() throws Exception {
        JsonObject spelling = SchoolScreens.liveLesson(backend, "Spelling", 3600, 2);
        Intent next = signIn("13800000002", "learn123");
        // Spelling starts in 15 seconds as Tom's main screen opens; he enters its room by the Enter of its row
        spelling.addProperty("starttime", System.currentTimeMillis() / 1000 + 15);
        ActivityController<MainMenuActivity> main = main(next);
        RecyclerView lessons = main.get().findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 1);
        // the rows go by start, latest first: Reading 3 in three days, then Spelling
        assertEquals("Spelling", ((TextView) SchoolScreens.row(lessons, 1).findViewById(R.id.class_name)).getText().toString());
        SchoolScreens.fingerTap(SchoolScreens.row(lessons, 1).findViewById(R.id.enter_room));
        Intent room = SchoolScreens.nextOrToast(main.get());
        assertEquals(RenneLixActivity.class.getName(), room.getComponent().getClassName());
        main.pause();
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, room).setup().get();
        main.stop();
        LiveRoom.idle();
        // Spelling starts: no reminder that it is starting comes over the room he is in (it came, asking him to enter)
        while (spelling.get("starttime").getAsLong() - System.currentTimeMillis() / 1000 > 4) Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(SchoolScreens.reminder(live));
    }
}
