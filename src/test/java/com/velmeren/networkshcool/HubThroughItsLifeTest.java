package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.fingerTap;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.utils.CommonUtil;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** A lesson's hub through its life: opened before or while the lesson runs, and shown again once it is over. */
@RunWith(RobolectricTestRunner.class)
public class HubThroughItsLifeTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        CommonUtil.lastTime = 0;
        TkLiveSession.getInstance().onStop();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        LiveRoom.leave();
    }

    /** A lesson of Ms Lin's for Tom and Amy of this room type that starts in so many seconds (40 minutes long). */
    private JsonObject lesson(String name, String roomtype, long inSeconds) {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("roomname", name);
        lesson.addProperty("teacher_id", 1);
        lesson.addProperty("course_id", 1);
        lesson.addProperty("roomtype", roomtype);
        lesson.addProperty("starttime", System.currentTimeMillis() / 1000 + inSeconds);
        JsonArray ids = new JsonArray();
        ids.add(1);
        ids.add(2);
        ids.add(3);
        lesson.add("user_ids", ids);
        return backend.add("lessons", lesson);
    }

    /** The user signs in (teacher 7 or student 8); from her main screen's lessons, the hub of this lesson, opened over it. */
    private static ActivityController<LessonDetailActivity> hub(String phone, String pwd, String identity, JsonObject lesson) throws InterruptedException {
        SchoolScreens.login("86-" + phone, pwd);
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class).setup();
        RecyclerView lessons = main.get().findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 1);
        Intent open = null;
        for (int i = 0; open == null; i++) {
            fingerTap(SchoolScreens.row(lessons, i));
            Intent it = shadowOf(main.get()).getNextStartedActivity();
            if (it != null && lesson.get("id").getAsString().equals(it.getStringExtra("serial"))) open = it;
        }
        main.pause();
        ActivityController<LessonDetailActivity> hub = Robolectric.buildActivity(LessonDetailActivity.class, open).setup();
        main.stop();
        TextView name = hub.get().findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        return hub;
    }

    /** The lesson's time goes by: it ended ten minutes ago. */
    private static void isOver(JsonObject lesson) {
        lesson.addProperty("starttime", System.currentTimeMillis() / 1000 - 3000);
    }

    /** The entries of the hub's More sheet that show. */
    private static String more(LessonDetailActivity hub) {
        SchoolScreens.touch(hub, hub.findViewById(R.id.bt_more));
        Dialog more = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_preparation, R.id.tv_relatedcourse, R.id.tv_test, R.id.tv_homework, R.id.tv_report, R.id.tv_reply, R.id.tv_vacate}) {
            TextView item = more.findViewById(id);
            if (((View) item.getParent()).getVisibility() == View.VISIBLE) shown.append(shown.length() == 0 ? "" : ", ").append(item.getText());
        }
        more.dismiss();
        return shown.toString();
    }

    /** Tom opens the hub of a lesson three hours off, taps Enter and stays in its room until the lesson is over; back on the hub,
     *  it still offered Enter and none of an over lesson's homework, report or playback, as it never looked at the lesson again. */
    @Test
    public void backOnTheHubAfterTheLessonTomSeesItOver() throws Exception {
        JsonObject spelling = lesson("Spelling", "8", 3 * 3600);
        ActivityController<LessonDetailActivity> hub = hub("13800000002", "learn123", "8", spelling);
        View enter = hub.get().findViewById(R.id.bt_enterroom);
        assertEquals(View.VISIBLE, enter.getVisibility());
        assertEquals("Preview", more(hub.get()));
        fingerTap(enter);
        assertEquals(RenneLixActivity.class.getName(), SchoolScreens.nextOrToast(hub.get()).getComponent().getClassName());
        hub.pause().stop();
        isOver(spelling);
        LiveRoom.leave();
        hub.restart().start().resume();
        waitFor(() -> enter.getVisibility() == View.GONE);
        assertEquals("My homework, Report, Playback", more(hub.get()));
    }

    /** Tom opens the hub of a running lesson without a quiz: its More sheet would hold nothing but Cancel, so there is no More
     *  (Ms Lin's More of such a lesson stays: the next test taps its Assign homework). Ms Lin assigns a quiz meanwhile: back on
     *  the hub, More offers it (the quiz entry, once hidden, was never shown again). */
    @Test
    public void tomsHubOfARunningLessonWithoutAQuizHasNoMore() throws Exception {
        JsonObject spelling = lesson("Spelling", "8", -600);
        ActivityController<LessonDetailActivity> hub = hub("13800000002", "learn123", "8", spelling);
        View moreButton = hub.get().findViewById(R.id.bt_more);
        assertEquals(View.VISIBLE, hub.get().findViewById(R.id.bt_enterroom).getVisibility());
        assertEquals(View.GONE, moreButton.getVisibility());
        backend.add("tests", com.google.gson.JsonParser.parseString("{title: 'Spelling quiz', lesson_id: " + spelling.get("id") + ", paper_id: 401,"
                + " start_datetime: '2026-01-01 10:00:00', end_datetime: '" + java.time.LocalDate.now().plusYears(10) + " 10:00:00', user_ids: [1, 2], results: {}}").getAsJsonObject());
        hub.pause().stop().restart().start().resume();
        waitFor(() -> moreButton.getVisibility() == View.VISIBLE);
        assertEquals("Start the quiz", more(hub.get()));
    }

    /** Ms Lin has the hub of her lesson open an hour before it (a long press on a student offers to remove her); the lesson begins
     *  and Amy's review is given meanwhile: back on the hub (her row says Reviewed), a long press still offered to remove Amy, as
     *  the student list kept the removal it had allowed before the lesson. */
    @Test
    public void msLinsHubOfALessonThatBeganNoLongerRemovesStudents() throws Exception {
        JsonObject spelling = lesson("Spelling", "8", 3600);
        ActivityController<LessonDetailActivity> hub = hub("13800000001", "teach123", "7", spelling);
        RecyclerView students = hub.get().findViewById(R.id.rv_peoplelist);
        waitFor(() -> students.getAdapter() != null && SchoolScreens.texts(students, R.id.tv_students_name).equals(java.util.List.of("Tom", "Amy")));
        SchoolScreens.row(students, 1).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment remove = (androidx.fragment.app.DialogFragment) hub.get().getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
        assertEquals("Remove the student Amy?", ((TextView) remove.requireView().findViewById(R.id.tkTvRoomId)).getText().toString());
        remove.dismiss();
        spelling.addProperty("starttime", System.currentTimeMillis() / 1000 - 600);
        backend.add("lesson_remarks", com.google.gson.JsonParser.parseString("{lesson_id: " + spelling.get("id") + ", student_id: 3, remark: []}").getAsJsonObject());
        hub.pause().stop().restart().start().resume();
        waitFor(() -> SchoolScreens.texts(students, R.id.tv_rightfunction).equals(java.util.List.of("Review", "Reviewed")));
        SchoolScreens.row(students, 1).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, hub.get().getSupportFragmentManager().findFragmentByTag("SelectCommonDialog"));
    }

    /** Ms Lin has the hub of her running lesson open (Invite, as until its end) and, the lesson over, assigns its homework from it:
     *  the hub, reloaded, still offered Invite for the lesson that had ended. */
    @Test
    public void msLinsHubOfALessonThatEndedWhileOpenNoLongerInvites() throws Exception {
        JsonObject spelling = lesson("Spelling", "8", -600);
        ActivityController<LessonDetailActivity> hub = hub("13800000001", "teach123", "7", spelling);
        View invite = hub.get().findViewById(R.id.invite_stu);
        assertEquals(View.VISIBLE, invite.getVisibility());
        isOver(spelling);
        SchoolScreens.touch(hub.get(), hub.get().findViewById(R.id.bt_more));
        Dialog more = ShadowDialog.getLatestDialog();
        TextView homework = more.findViewById(R.id.tv_homework);
        assertEquals("Assign homework", homework.getText().toString());
        fingerTap(more.findViewById(R.id.cl_homework));
        Intent form = SchoolScreens.nextOrToast(hub.get());
        assertEquals(HomeworkPublishActivity.class.getName(), form.getComponent().getClassName());
        hub.pause();
        ActivityController<HomeworkPublishActivity> publish = Robolectric.buildActivity(HomeworkPublishActivity.class, form).setup();
        hub.stop();
        ((TextView) publish.get().findViewById(R.id.mJobContentEt)).setText("Spell ten words");
        SchoolScreens.endInTwoDays(publish.get());
        fingerTap(publish.get().findViewById(R.id.btn_publish));
        waitFor(publish.get()::isFinishing);
        publish.pause().stop().destroy();
        hub.restart().start().resume();
        waitFor(() -> "View homework".contentEquals(homework.getText()));
        more.dismiss();
        assertEquals(View.GONE, invite.getVisibility());
        assertEquals(View.GONE, hub.get().findViewById(R.id.bt_enterroom).getVisibility());
    }
}
