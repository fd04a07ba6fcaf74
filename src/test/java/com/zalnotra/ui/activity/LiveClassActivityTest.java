package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.talmeno.manage.WhiteBoardManager;
import com.velmeren.networkshcool.SchoolScreens;
import com.zalnotra.R;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.LayoutPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** The large-class room, entered through the room stand-in as a lesson's join does. */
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
        controller.destroy();
        WhiteBoardManager.getInstance().resetInstance();
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    /** Joins room 404 (a large class, roomtype 4) as a lesson does, as the teacher (0) or a student (2) and opens the screen the engine starts. */
    private void enter(int role) {
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(lesson.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TKJoinRoomModel model = new TKJoinRoomModel();
        model.setSerialId("404");
        model.setRoomtype("4");
        model.setNickName(role == 0 ? "Ms Lin" : "Amy");
        model.setUserId(role == 0 ? "t1" : "s1");
        model.setUserRole(role);
        model.setPwd(role == 0 ? "1234" : null);
        TKSdkApi.joinRoom(lesson, model);
        LiveRoom.idle();
        Intent started = shadowOf(lesson).getNextStartedActivity();
        assertEquals(LiveClassActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(LiveClassActivity.class, started).setup();
        screen = controller.get();
        screen.onRoomJoin();
        LiveRoom.idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveRoom.idle();
    }

    @Test
    public void teacherBeginsAndEndsTheClass() {
        enter(0);
        assertEquals(View.GONE, screen.mRootHolder.re_loading.getVisibility());
        TextView begin = screen.findViewById(R.id.txt_class_begin);
        begin.performClick();
        LiveRoom.idle();
        assertTrue(TkLiveSession.isClassBegin);
        assertEquals(screen.getString(R.string.tk_class_end), begin.getText().toString());
        begin.performClick();
        confirm();
        assertFalse(TkLiveSession.isClassBegin);
    }

    @Test
    public void playbackListOpensTheRoomsRecordings() {
        enter(0);
        screen.findViewById(R.id.playback_list).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LivePlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("largeClassRoomActivity", next.getStringExtra("formActivity"));
    }

    @Test
    public void leavingAsksFirstThenCloses() {
        enter(2);
        screen.onBackPressed();
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toolbarTogglesOpenTheirPanels() {
        enter(0);
        ((CompoundButton) screen.findViewById(R.id.cb_layout)).setChecked(true);
        assertTrue(LayoutPopupWindow.getInstance().getLayoutPopupWindow().isShowing());
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(true);
        assertNotNull(SettingPopupWindow.getInstance().eyemode_iv);
        ((CompoundButton) screen.findViewById(R.id.cb_setting)).setChecked(false);
        assertEquals(null, SettingPopupWindow.getInstance().eyemode_iv);
    }
}
