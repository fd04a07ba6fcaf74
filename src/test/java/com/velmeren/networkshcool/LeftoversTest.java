package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.OralUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.SchoolBackend;

/** Faults earlier sessions saw and left, each from the app's start by finger taps. */
@RunWith(RobolectricTestRunner.class)
public class LeftoversTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> classroom;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        // as in a new process: no shared media left paused by an earlier test's room
        TkLiveSession.isPause = false;
    }

    @After
    public void stop() {
        if (CourseDialog.getInstance().isAdded()) CourseDialog.getInstance().dismiss();
        OralUtil.getInstance().closeAllORalPop();
        OralUtil.getInstance().reset();
        if (classroom != null) ClassroomParts.close(classroom);
        SchoolScreens.stop(backend);
        LiveRoom.leave();
    }

    /** Tom is in Spelling's live room when Maths comes within a quarter of an hour: its reminder ("Maths starts in … Enter the classroom?")
     *  came over the room he is in, as nothing told the reminders he was in class. */
    @Test
    public void noReminderOfAnotherLessonComesOverTheRoomTomIsIn() throws Exception {
        JsonObject spelling = SchoolScreens.liveLesson(backend, "Spelling", 3600, 2);
        // Maths starts just outside the quarter hour as his main screen opens, so its reminder is due once he is in the room
        SchoolScreens.liveLesson(backend, "Maths", 15 * 60 + 18, 2);
        Intent next = SchoolScreens.signIn("13800000002", "learn123");
        spelling.addProperty("starttime", System.currentTimeMillis() / 1000 + 60);
        long mathsDue = System.currentTimeMillis() / 1000 + 8;
        ActivityController<MainMenuActivity> main = Robolectric.buildActivity(MainMenuActivity.class, next).setup();
        RecyclerView lessons = main.get().findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 2);
        int row = 0;
        while (!"Spelling".equals(((TextView) SchoolScreens.row(lessons, row).findViewById(R.id.class_name)).getText().toString())) row++;
        SchoolScreens.fingerTap(SchoolScreens.row(lessons, row).findViewById(R.id.enter_room));
        Intent room = SchoolScreens.nextOrToast(main.get());
        assertEquals(RenneLixActivity.class.getName(), room.getComponent().getClassName());
        assertNull(SchoolScreens.reminder(main.get()));
        main.pause();
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, room).setup().get();
        main.stop();
        LiveRoom.idle();
        while (System.currentTimeMillis() / 1000 <= mathsDue + 1) Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent shown = SchoolScreens.reminder(live);
        assertNull(shown == null ? null : ((LessonEntity) shown.getSerializableExtra("lessonEntity")).getRoomname(), shown);
    }

    /** Ms Lin in class opens Files, her own files, and a file's ⋯ Rename, then thinks better of it and taps outside:
     *  the rename went, but so did the file list, until she closed Files and opened it again. */
    @Test
    public void aRenameLeftByATapOutsideGivesMsLinHerFileListBack() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        SchoolScreens.fingerTap(classroom.get().findViewById(com.zalnotra.R.id.cb_file_person_media_list));
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        View panel = dialog.getView();
        RecyclerView list = panel.findViewById(com.zalnotra.R.id.rv_course_list);
        SchoolScreens.fingerTap(panel.findViewById(com.zalnotra.R.id.tv_title_personal));
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 1
                && "My notes.pdf".equals(((TextView) SchoolScreens.row(list, 0).findViewById(com.zalnotra.R.id.tk_tv_course_name)).getText().toString()));
        SchoolScreens.fingerTap(SchoolScreens.row(list, 0).findViewById(com.zalnotra.R.id.tk_iv_course_more));
        View decor = dialog.getDialog().getWindow().getDecorView();
        View name = decor.findViewById(com.zalnotra.R.id.tk_et_course_rename);
        View menu = (View) name.getParent().getParent();
        TextView rename = null;
        for (View v : decor.getTouchables()) {
            if (v instanceof TextView && RuntimeEnvironment.getApplication().getString(com.zalnotra.R.string.tk_course_rename).equals(((TextView) v).getText().toString())) rename = (TextView) v;
        }
        SchoolScreens.fingerTap(rename);
        assertTrue(name.isShown());
        assertFalse(list.isShown());
        // a tap at the window's top corner, away from the rename bar
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 8, 8, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 8, 8, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShown());
        assertTrue(list.isShown());
        assertEquals("My notes.pdf", backend.all("course_files").filter(f -> f.get("fileid").getAsString().equals("3001")).findFirst().get().get("filename").getAsString());
    }

    /** Tom answers Ms Lin's oral question and taps Submit; the room's clock message for the question comes to him again while its time runs:
     *  the card he had submitted opened again, asking for the answer once more. */
    @Test
    public void tomsSubmittedOralAnswerDoesNotOpenAgainWhenItsClockMessageComesAgain() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 2, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        TKRoomManager.getInstance().pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":30,\"type\":0,"
                + "\"content\":\"Good morning\",\"condition\":1,\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", true, null, null);
        SchoolScreens.waitFor(() -> OralPopupWindow.getInstance().isShowing());
        View card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        SchoolScreens.fingerTap(card.findViewById(com.zalnotra.R.id.tv_oral_submit));
        SchoolScreens.waitFor(() -> backend.all("evaluations").count() == 1);
        assertFalse(OralPopupWindow.getInstance().isShowing());
        // the question's clock message, as the room sends it to him at the start
        TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", TKRoomManager.getInstance().getMySelf().getPeerId(), new JSONObject(), false, null, null);
        LiveRoom.idle();
        assertFalse(OralPopupWindow.getInstance().isShowing());
    }
}
