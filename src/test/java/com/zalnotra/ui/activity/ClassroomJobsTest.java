/*
 * Drives the large-class screen's title bar after ClassroomParts.enterLargeClass, with a settings
 * string chosen per test. Each test enters as the teacher (role 0) or a student (role 2) and taps
 * controls through click. Room changes are simulated through TKRoomManager. LiveRoom.idle lets the
 * screen apply what it posted before the test asserts. Outcomes are read from the backend store,
 * TKRoomManager, toasts, dialogs and popup windows. The backend is started before each test and
 * stopped after the screen is closed, so no room state carries over.
 */
package com.zalnotra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.course.CourseThumbnailDialog;
import com.zalnotra.ui.view.changenetline.OptimalNetworkDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Set;
import java.util.stream.Collectors;

import backend.SchoolBackend;

/** The large class's title-bar jobs, from a lesson's join: assemble/dismiss, camera flip, screen share, line switch, timer, toggles, member list; the board tools. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomJobsTest {
    private SchoolBackend backend;
    /**
     * Set by enter; stop closes it through ClassroomParts.
     */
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

    /**
     * The role and settings go to enterLargeClass. The assertion on re_loading makes every test
     * start on a screen whose loading overlay is already gone, instead of tapping through it.
     */
    private void enter(int role, String settings) {
        controller = ClassroomParts.enterLargeClass(role, settings);
        screen = controller.get();
        assertEquals(View.GONE, screen.mRootHolder.re_loading.getVisibility());
    }

    /**
     * Asserting VISIBLE first makes a hidden control fail the test, rather than performClick
     * firing on a view a user could not reach. The idle afterwards lets the screen's reaction land
     * before the next assertion.
     */
    private void click(int id) {
        View view = screen.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        LiveRoom.idle();
    }

    /**
     * Presses the positive button of the most recent dialog. It is used after title-bar actions
     * that ask for confirmation, and then idles so the confirmed action runs.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveRoom.idle();
    }

    /** The teacher puts this student (s1) on stage. */
    private void onStage() {
        // publishstate 3 is the value these tests use to put a user on stage; "s1" is the peer
        // this test's student enters as.
        TKRoomManager.getInstance().changeUserProperty("s1", "__all", "publishstate", 3);
        LiveRoom.idle();
    }

    @Test
    public void teacherAssemblesAndDismissesTheBigClass() throws Exception {
        // The settings make this room part of a big class whose parent serial is 400.
        enter(0, "bigClassRoom={\"parentSerial\":\"400\"}");
        click(R.id.txt_list);
        confirm();
        click(R.id.txt_disband);
        confirm();
        click(R.id.txt_go_big_class);
        confirm();
        // The three confirmed actions should store three records in big_class_msgs. waitFor polls
        // until they are there before they are read.
        SchoolScreens.waitFor(() -> backend.all("big_class_msgs").count() == 3);
        // Each record is reduced to "msgType serial", or to "msgType appoint isAppoint" when it
        // has no serial. Comparing sets checks all three messages without depending on the order
        // they arrived in.
        Set<String> sent = backend.all("big_class_msgs").map(m -> m.get("msgType").getAsString() + " "
                + (m.has("serial") ? m.get("serial").getAsString() : "appoint " + m.get("isAppoint").getAsString())).collect(Collectors.toSet());
        assertEquals(Set.of("1 400", "0 400", "1 appoint 1"), sent);
    }

    /** A tap within 0.5 s (wall clock) of the last tap on the same button is ignored. */
    @Test
    public void onlyAStudentOnStageFlipsTheCamera() throws Exception {
        // The student is off stage at first, so the first flip only shows the tips_camera toast.
        enter(2, "");
        click(R.id.flip_camera);
        assertEquals(screen.getString(R.string.tips_camera), ShadowToast.getTextOfLatestToast());
        onStage();
        // The repeat guard runs on the wall clock, not the looper, so a real 600 ms sleep is
        // needed to get past its 0.5 s window.
        Thread.sleep(600);
        click(R.id.flip_camera);
        // Each accepted flip toggles the camera name, first to "1", then back to "0".
        assertEquals("1", TKRoomManager.getInstance().getCameraName());
        Thread.sleep(600);
        click(R.id.flip_camera);
        assertEquals("0", TKRoomManager.getInstance().getCameraName());
    }

    @Test
    public void studentSharesTheScreenAndStops() {
        // maxvideo=7 leaves room on stage for the share. The chairmancontrol value is 62
        // characters, 61 zeros followed by a single 1.
        enter(2, "maxvideo=7&chairmancontrol=" + "0".repeat(61) + "1");
        onStage();
        // canshare is granted after the student is on stage; click then requires the share button
        // to be visible.
        TKRoomManager.getInstance().changeUserProperty("s1", "__all", "canshare", true);
        LiveRoom.idle();
        click(R.id.tk_iv_share_screen);
        // The screen asks for capture consent through startActivityForResult with request code
        // 1002. The test answers RESULT_OK with an empty intent.
        ShadowActivity.IntentForResult consent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1002, consent.requestCode);
        shadowOf(screen).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        LiveRoom.idle();
        assertTrue(TkLiveSession.isShareScreen);
        assertEquals(View.VISIBLE, screen.mRootHolder.fl_share_screen.getVisibility());
        // Advancing the looper one second lets the share popup show. Clicking its content should
        // then stop the share, hide fl_share_screen and clear isShareScreen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        LiveRoom.idle();
        assertEquals(View.GONE, screen.mRootHolder.fl_share_screen.getVisibility());
        assertFalse(TkLiveSession.isShareScreen);
    }

    @Test
    public void aFullStageRefusesTheScreenShare() {
        // With maxvideo=1 and this student already on stage, the stage is full. The tap only shows
        // tk_share_screen_maximum_number, and no consent activity is started.
        enter(2, "maxvideo=1&chairmancontrol=" + "0".repeat(61) + "1");
        onStage();
        TKRoomManager.getInstance().changeUserProperty("s1", "__all", "canshare", true);
        LiveRoom.idle();
        click(R.id.tk_iv_share_screen);
        assertEquals(screen.getString(R.string.tk_share_screen_maximum_number), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void teacherSwitchesTheLineAndRefreshesTheRoom() {
        // The two servers become the two radio buttons of rg_lines.
        enter(0, "servers=line-a,line-b");
        click(R.id.llyt_net_line);
        // The line dialog is found under the tag the screen adds it with, and its view holds the
        // radio group.
        RadioGroup lines = ((OptimalNetworkDialog) screen.getSupportFragmentManager().findFragmentByTag(CourseThumbnailDialog.class.getName()))
                .getView().findViewById(R.id.rg_lines);
        assertEquals(2, lines.getChildCount());
        ((RadioButton) lines.getChildAt(1)).setChecked(true);
        LiveRoom.idle();
        assertEquals("line-b", TKRoomManager.getInstance().getMySelf().getServerName());
        assertEquals(screen.getString(R.string.tk_line, 2), ((TextView) screen.findViewById(R.id.tk_line_name)).getText().toString());
        assertEquals(View.GONE, screen.mRootHolder.re_loading.getVisibility());
        // After the refresh the user's server name is line-a again.
        click(R.id.tk_img_refresh_room);
        assertEquals("line-a", TKRoomManager.getInstance().getMySelf().getServerName());
    }

    @Test
    public void teacherBackInABegunClassSeesThePaidOnlineTime() throws Exception {
        // Stores a paid time of 3600 seconds for user t1 in room 404 before entering, so the
        // screen can load it.
        JsonObject paid = SchoolBackend.obj("serial", "404");
        paid.addProperty("userid", "t1");
        paid.addProperty("paytime", 3600);
        backend.add("live_paytimes", paid);
        enter(0, "servers=line-a");
        click(R.id.txt_class_begin);
        // Refreshing after class has begun re-enters a class that is already running, which is the
        // case where paid time is shown.
        click(R.id.tk_img_refresh_room);
        click(R.id.ll_time_text);
        ((RadioButton) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_online_time)).setChecked(true);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_online_time).getVisibility());
        // 3600 seconds displays as 01:00:0x. The prefix allows a few seconds to tick by while
        // waitFor polls.
        SchoolScreens.waitFor(() -> ((TextView) screen.findViewById(R.id.txt_online_time)).getText().toString().startsWith("01:00:0"));
    }

    @Test
    public void toolbarTogglesOpenTheirPanels() {
        enter(0, "");
        CompoundButton control = screen.findViewById(R.id.cb_control);
        // Before class begins, checking the control toggle is undone at once. After
        // txt_class_begin, the same check opens allActionPopupView.
        control.setChecked(true);
        assertFalse(control.isChecked());
        click(R.id.txt_class_begin);
        control.setChecked(true);
        assertTrue(screen.allActionPopupView.isShowing());
        CompoundButton tools = screen.findViewById(R.id.cb_tool_case);
        tools.setChecked(true);
        // The tool-case toggle stays disabled while its popup shows, so a second tap cannot open
        // another one.
        assertFalse(tools.isEnabled());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((CompoundButton) screen.findViewById(R.id.cb_speed_mode)).setChecked(true);
        assertEquals(View.GONE, screen.mRootHolder.tkChatView.getVisibility());
    }

    @Test
    public void theMemberListShowsWhoIsOnStageOrHasTheHandUp() {
        enter(0, "");
        // Two students join. Next, s2 goes on stage and s3 raises a hand, giving one row of each
        // kind.
        ClassroomParts.student("s2", "Bob");
        ClassroomParts.student("s3", "Cy");
        TKRoomManager.getInstance().changeUserProperty("s2", "__all", "publishstate", 3);
        TKRoomManager.getInstance().changeUserProperty("s3", "__all", "raisehand", true);
        LiveRoom.idle();
        CompoundButton members = screen.findViewById(R.id.cb_member_list);
        members.setChecked(true);
        assertFalse(members.isEnabled());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListAdapter rows = ((ListView) popup.getContentView()).getAdapter();
        // Only the two students are listed. Each label is the name, " · ", then the state; a set
        // is used so row order does not matter.
        assertEquals(2, rows.getCount());
        assertEquals(Set.of("Bob · On stage", "Cy · Hand raised"), Set.of(rows.getItem(0), rows.getItem(1)));
        popup.dismiss();
        // After the popup is dismissed, 100 ms of looper time lets the toggle reset to unchecked
        // and enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(members.isChecked());
        assertTrue(members.isEnabled());
    }

    @Test
    public void aStudentHasTheBoardToolsInClassWithCandraw() {
        enter(2, "");
        View tools = screen.mRootHolder.tools_include;
        TKRoomManager.getInstance().changeUserProperty("s1", "__all", "candraw", true);
        LiveRoom.idle();
        // candraw alone does not show the board tools before class. assertNotEquals accepts either
        // GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, tools.getVisibility());
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        LiveRoom.idle();
        // Once class has begun, the candraw already granted shows the tools without a new property
        // change.
        assertEquals(View.VISIBLE, tools.getVisibility());
        TKRoomManager.getInstance().changeUserProperty("s1", "__all", "candraw", false);
        LiveRoom.idle();
        // Withdrawing candraw hides them as GONE.
        assertEquals(View.GONE, tools.getVisibility());
    }
}
