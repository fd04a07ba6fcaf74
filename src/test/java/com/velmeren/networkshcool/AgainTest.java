package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.zalnotra.ClassroomParts;
import com.zalnotra.ui.activity.LiveClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import backend.SchoolBackend;

/** A job done again in the same run, from the app's start by finger taps: the second time starts as it should, not from what the first left. */
@RunWith(RobolectricTestRunner.class)
public class AgainTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Signs in on the login screen and returns the main screen once it shows the user. */
    private static MainMenuActivity main(String phone, String pwd) throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn(phone, pwd)).setup().get();
        TextView name = main.findViewById(R.id.tv_nickname);
        SchoolScreens.waitFor(() -> name.length() > 0);
        return main;
    }

    /** From the main screen's lessons, a finger on the row of the lesson serial: its hub. */
    private static LessonDetailActivity hub(MainMenuActivity main, String serial) throws InterruptedException {
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        for (int i = 0; ; i++) {
            SchoolScreens.fingerTap(SchoolScreens.row(lessons, i));
            Intent it = shadowOf(main).getNextStartedActivity();
            if (serial.equals(it.getStringExtra("serial"))) {
                LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, it).setup().get();
                TextView name = hub.findViewById(R.id.tv_lesson_name);
                SchoolScreens.waitFor(() -> name.length() > 0);
                return hub;
            }
        }
    }

    @Test
    public void msLinsPaperListIsBackWhenSheChoosesAgainAfterUsingAPreviewedPaper() throws Exception {
        // Reading 1's hub, More, the quiz entry: the new quiz's form
        LessonDetailActivity hub = hub(main("13800000001", "teach123"), "101");
        SchoolScreens.touch(hub, hub.findViewById(R.id.bt_more));
        SchoolScreens.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_test));
        Intent next = SchoolScreens.nextOrToast(hub);
        assertEquals(AssignTestActivity.class.getName(), next.getComponent().getClassName());
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, next).setup().get();
        TextView paper = assign.findViewById(R.id.tv_paper_name);

        // she previews the second paper and takes it with Use this paper
        SchoolScreens.touch(assign, assign.findViewById(R.id.cl_choose_test_paper));
        Dialog papers = ShadowDialog.getLatestDialog();
        RecyclerView list = papers.findViewById(R.id.rw_paper_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() == 2);
        SchoolScreens.fingerTap(SchoolScreens.row(list, 1).findViewById(R.id.tv_preview));
        SchoolScreens.fingerTap(papers.findViewById(R.id.tv_use_paper));
        assertFalse(papers.isShowing());
        assertEquals("Chapter 2 grammar", paper.getText().toString());

        // choosing again opens on the list of papers with its title, not on the preview she left
        SchoolScreens.touch(assign, assign.findViewById(R.id.cl_choose_test_paper));
        assertTrue(papers.isShowing());
        assertFalse(papers.findViewById(R.id.cl_web_view).isShown());
        assertTrue(papers.findViewById(R.id.tv_title).isShown());
        assertTrue(list.isShown());
        SchoolScreens.fingerTap(SchoolScreens.row(list, 0).findViewById(R.id.cb_select_paper));
        assertEquals("Chapter 1 words", paper.getText().toString());
    }

    @Test
    public void tomsClassroomSettingsShowHideMyVideoAndEyeProtectionAsTheyAreWhenOpenedAgain() throws Exception {
        // Tom, from the main screen's live courses, enters the large classroom of the lesson Fractions; the app may draw over others
        ActivityController<LiveClassActivity> classroom = ClassroomParts.enterFromLesson(backend, 2, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Activity screen = classroom.get();
        CompoundButton eye = screen.findViewById(R.id.eye_protection);
        try {
            CompoundButton settings = screen.findViewById(R.id.cb_setting);
            SchoolScreens.touch(screen, settings);
            PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            CompoundButton hide = panel.getContentView().findViewById(R.id.cb_my_video);
            assertFalse(hide.isChecked());
            SchoolScreens.fingerTap(hide);
            assertTrue(hide.isChecked());
            // Settings again closes the panel; he turns eye protection on by the title bar's switch, then opens Settings again
            SchoolScreens.touch(screen, settings);
            assertFalse(panel.isShowing());
            SchoolScreens.touch(screen, eye);
            assertTrue(eye.isChecked());
            SchoolScreens.touch(screen, settings);
            PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(again.isShowing());
            // his video is still hidden and his eyes protected: the panel says so (it said neither, and a tap on Hide my video hid it again)
            assertTrue(((CompoundButton) again.getContentView().findViewById(R.id.cb_my_video)).isChecked());
            assertTrue(((CompoundButton) again.getContentView().findViewById(R.id.eyemode_iv)).isChecked());
        } finally {
            // eye protection off: its layer over the screen goes
            if (eye.isChecked()) eye.setChecked(false);
            ClassroomParts.close(classroom);
        }
    }
}
