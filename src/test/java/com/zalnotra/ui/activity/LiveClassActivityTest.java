package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.oralEvaluation.OralPopupWindow;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.LayoutPopupWindow;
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

/** The large-class room, entered from the main screen's lesson "Fractions". */
@RunWith(RobolectricTestRunner.class)
public class LiveClassActivityTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> controller;
    private LiveClassActivity screen;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        ClassroomParts.close(controller);
        SchoolScreens.stop(backend);
    }

    /** Enters lesson 103 (a large class) from the main screen as the teacher (0) or a student (2) and opens the screen the engine starts. */
    private void enter(int role) throws Exception {
        controller = ClassroomParts.enterFromLesson(backend, role, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = controller.get();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveRoom.idle();
    }

    @Test
    public void everyToggleOfTheTitleBarIsLabelled() throws Exception {
        enter(0);
        LinearLayout toggles = screen.findViewById(R.id.re_top_right);
        for (int i = 0; i < toggles.getChildCount(); i++) {
            View v = toggles.getChildAt(i);
            if (v instanceof CompoundButton && v.getVisibility() == View.VISIBLE) assertTrue(screen.getResources().getResourceEntryName(v.getId()), ((CompoundButton) v).length() > 0);
        }
    }

    @Test
    public void teacherBeginsAndEndsTheClass() throws Exception {
        enter(0);
        assertEquals(View.GONE, screen.mRootHolder.re_loading.getVisibility());
        TextView begin = screen.findViewById(R.id.txt_class_begin);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        LiveRoom.idle();
        assertTrue(TkLiveSession.isClassBegin);
        assertEquals(screen.getString(R.string.tk_class_end), begin.getText().toString());
        // the title bar's class clock counts from the class's beginning
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((TextView) screen.findViewById(R.id.txt_class_time)).getText().toString().matches("00:00:0[34]"));
        Thread.sleep(600);
        begin.performClick();
        confirm();
        assertFalse(TkLiveSession.isClassBegin);
        assertEquals(screen.getString(R.string.tk_class_begin), begin.getText().toString());
    }

    @Test
    public void playbackListOpensTheRoomsRecordings() throws Exception {
        enter(0);
        screen.findViewById(R.id.playback_list).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivePlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("largeClassRoomActivity", next.getStringExtra("formActivity"));
    }

    @Test
    public void studentHasNoBeginAndLeavingAsksFirst() throws Exception {
        enter(2);
        assertEquals(View.GONE, screen.findViewById(R.id.txt_class_begin).getVisibility());
        screen.findViewById(R.id.iv_report_problem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Report submitted.", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toolbarTogglesOpenTheirPanels() throws Exception {
        enter(0);
        ((CompoundButton) screen.findViewById(R.id.cb_layout)).setChecked(true);
        assertTrue(LayoutPopupWindow.getInstance().getLayoutPopupWindow().isShowing());
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(true);
        assertNotNull(SettingPopupWindow.getInstance().eyemode_iv);
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(false);
        assertEquals(null, SettingPopupWindow.getInstance().eyemode_iv);
    }

    private CourseDialog openCourseware() throws Exception {
        ((CompoundButton) screen.findViewById(R.id.cb_file_person_media_list)).setChecked(true);
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null && dialog.getView().<RecyclerView>findViewById(R.id.rv_course_list).getAdapter().getItemCount() > 2);
        return dialog;
    }

    @Test
    public void tappingThePlayingAudioInTheCoursewarePausesIt() throws Exception {
        enter(0);
        RecyclerView list = openCourseware().getView().findViewById(R.id.rv_course_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int song = 0;
        while (!"Song.mp3".equals(((TextView) list.findViewHolderForAdapterPosition(song).itemView.findViewById(R.id.tk_tv_course_name)).getText().toString())) song++;
        SchoolScreens.tap(list, song);
        SchoolScreens.waitFor(() -> TkLiveSession.isPublishMp3);
        SchoolScreens.tap(list, song);
        SchoolScreens.waitFor(() -> TkLiveSession.isPause);
        CourseDialog.getInstance().dismiss();
    }

    @Test
    public void coursewareUploadMenuPicksAFile() throws Exception {
        enter(0);
        ComponentName picker = new ComponentName("com.files", "Picker");
        IntentFilter chooser = new IntentFilter(Intent.ACTION_CHOOSER);
        chooser.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(picker, chooser);
        openCourseware().getView().findViewById(R.id.tk_iv_course_add).performClick();
        ((LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(2).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
        CourseDialog.getInstance().dismiss();
    }

    @Test
    public void aSpeechAssessmentOpensTheOralCard() throws Exception {
        enter(2);
        TKRoomManager.getInstance().pubMsg("SpeechAssessment", "SpeechAssessment", "__all", "{\"status\":\"start\",\"time\":30,\"type\":0,"
                + "\"content\":\"Good morning\",\"condition\":1,\"fraction\":[20,40,60,80],\"evaluationid\":7,\"evalMode\":1}", true, null, null);
        SchoolScreens.waitFor(() -> OralPopupWindow.getInstance().isShowing());
        OralUtil.getInstance().reset();
    }
}
