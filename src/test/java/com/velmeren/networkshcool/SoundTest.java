package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.utils.OralUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.SchoolBackend;

/** Sound and voice in the classroom (lesson Fractions): a student's spoken answer to the teacher's oral question, the microphone asked for and refused, the room's song. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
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
    }

    /** Tom enters Fractions' classroom with these permissions granted; Ms Lin asks the oral question (30 s) and its card opens. */
    private View oralQuestion(String... permissions) throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 2, permissions);
        TKRoomManager.getInstance().pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":30,\"type\":0,"
                + "\"content\":\"Good morning\",\"condition\":1,\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", true, null, null);
        SchoolScreens.waitFor(() -> OralPopupWindow.getInstance().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private long answersSent() {
        return backend.all("evaluations").count();
    }

    /** Tom says his answer and taps Submit: the card stayed open with its clock running, and when time ran out his answer was sent a second time. */
    @Test
    public void tomsSubmittedAnswerIsSentOnceAndItsCardCloses() throws Exception {
        View card = oralQuestion(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        SchoolScreens.fingerTap(card.findViewById(R.id.tv_oral_submit));
        SchoolScreens.waitFor(() -> answersSent() == 1);
        assertFalse(OralPopupWindow.getInstance().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        SchoolScreens.await(() -> answersSent() > 1);
        assertEquals(1, answersSent());
    }

    /** Tom lets the 30 s run out: his answer went, but the card stayed up with Submit, which sent it again. */
    @Test
    public void whenTomsTimeRunsOutTheCardCloses() throws Exception {
        View card = oralQuestion(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        SchoolScreens.waitFor(() -> answersSent() == 1);
        assertFalse(OralPopupWindow.getInstance().isShowing());
        assertFalse(card.isShown());
    }

    /** Tom said no to the microphone, so nothing was recorded: Submit crashed the classroom; it says nothing was recorded, as the timeout does. */
    @Test
    public void tomWithoutTheMicrophoneSubmitsAndIsToldNothingWasRecorded() throws Exception {
        View card = oralQuestion(Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShadowToast.reset();
        SchoolScreens.fingerTap(card.findViewById(R.id.tv_oral_submit));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.oral_commit_per_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, answersSent());
    }

    /** With the microphone allowed, the card still asked Tom to "Allow the microphone". */
    @Test
    public void withTheMicrophoneAllowedTheCardDoesNotAskForIt() throws Exception {
        View card = oralQuestion(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        assertFalse(card.findViewById(R.id.tv_oral_permission).isShown());
        assertTrue(card.findViewById(R.id.tv_oral_submit).isShown());
    }

    /** Tom taps "Allow the microphone", confirms, and refuses for good: the next tap asked again, which the phone no longer shows (a dead button);
     *  it opens the app's settings, where he can allow it. */
    @Test
    public void afterTomRefusesTheMicrophoneForGoodItsButtonOpensTheAppSettings() throws Exception {
        View card = oralQuestion(Manifest.permission.CAMERA);
        LiveClassActivity screen = classroom.get();
        View allow = card.findViewById(R.id.tv_oral_permission);
        SchoolScreens.fingerTap(allow);
        SchoolScreens.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        int[] no = new int[asked.length];
        java.util.Arrays.fill(no, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(OralUtil.getInstance().REQUEST_CODED, asked, no);
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        SchoolScreens.fingerTap(allow);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next == null ? null : next.getAction());
    }

    /** Tom leaves the classroom with the card open: its clock ran on, and when it ran out it sent his answer from the room he had left. */
    @Test
    public void afterTomLeavesTheClassroomHisAnswerIsNotSent() throws Exception {
        oralQuestion(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
        LiveClassActivity screen = classroom.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        screen.onBackPressed();
        SchoolScreens.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(screen.isFinishing());
        ClassroomParts.close(classroom);
        classroom = null;
        assertFalse(OralPopupWindow.getInstance().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        SchoolScreens.await(() -> answersSent() > 0);
        assertEquals(0, answersSent());
    }
    /** Ms Lin plays the room's song from Files and closes Files: the song's bar (its name, pause) never showed, as the room's engine
     *  reports a song with "audio", which the stand-in left out; and its button played on when tapped, as it asked to play a playing song. */
    @Test
    public void msLinPausesAndPlaysTheSongFromItsBar() throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveClassActivity screen = classroom.get();
        View files = screen.findViewById(R.id.cb_file_person_media_list);
        SchoolScreens.fingerTap(files);
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_course_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 2);
        int song = 0;
        while (!"Song.mp3".equals(((TextView) SchoolScreens.row(list, song).findViewById(R.id.tk_tv_course_name)).getText().toString())) song++;
        SchoolScreens.tap(list, song);
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        SchoolScreens.fingerTap(files);
        assertEquals("Song.mp3", ((TextView) screen.findViewById(R.id.tv_mp3_name)).getText().toString());
        View button = screen.findViewById(R.id.iv_mp3_play);
        SchoolScreens.touch(screen, button);
        SchoolScreens.waitFor(() -> TkLiveSession.isPause);
        SchoolScreens.touch(screen, button);
        SchoolScreens.waitFor(() -> !TkLiveSession.isPause);
    }
}
