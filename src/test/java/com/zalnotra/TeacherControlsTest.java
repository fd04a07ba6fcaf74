package com.zalnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennelix.ui.LiveRoom;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.TkVideoToolsDialogFragment;
import com.zalnotra.ui.holder.VideoItemToMany;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.SchoolBackend;

/** The teacher's controls in class, seen by Ms Lin, who uses them, and by Tom (peer 2), whom they reach; both enter lesson 103 from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TeacherControlsTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> classroom;
    private LiveClassActivity screen;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        if (classroom != null) ClassroomParts.close(classroom);
        SchoolScreens.stop(backend);
    }

    /** Ms Lin (role 0) or Tom (2) enters the lesson's classroom from the main screen. */
    private void enter(int role) throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, role, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = classroom.get();
    }

    /** Ms Lin begins class and Tom, in the room, comes on stage with microphone and camera (3), as the room server reports it. */
    private RoomUser msLinInClassWithTomOnStage() throws Exception {
        enter(0);
        tap(screen.findViewById(R.id.txt_class_begin));
        RoomUser tom = ClassroomParts.student("2", "Tom");
        TKRoomManager.getInstance().changeUserProperty("2", "__all", "publishstate", 3);
        LiveRoom.idle();
        return tom;
    }

    /** Tom is in class; Ms Lin (peer 1) and Amy (peer 3) are on stage, as the room server reports them. */
    private void tomInClassWithMsLinAndAmyOnStage() throws Exception {
        enter(2);
        RoomUser lin = new RoomUser("1", "Ms Lin", 0);
        lin.getProperties().put("publishstate", 0);
        TKRoomManager.getInstance().userJoined(lin, false);
        ClassroomParts.student("3", "Amy");
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        TKRoomManager.getInstance().changeUserProperty("1", "__all", "publishstate", 3);
        TKRoomManager.getInstance().changeUserProperty("3", "__all", "publishstate", 3);
        LiveRoom.idle();
    }

    private VideoItemToMany tile(String peer) {
        for (VideoItemToMany item : screen.videoItems) if (item.peerid.equals(peer)) return item;
        throw new AssertionError("no tile of " + peer);
    }

    /** A finger on the user's tile; the tools popup it opens, or null. */
    private View tools(String peer) {
        tap(tile(peer).parent);
        TkVideoToolsDialogFragment tools = (TkVideoToolsDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TkVideoToolsDialogFragment.class.getName());
        return tools == null || !tools.isAdded() ? null : tools.getView();
    }

    /** The label of a control in the user's tools popup. */
    private String label(String peer, int control) {
        return ((TextView) ((LinearLayout) tools(peer).findViewById(control)).getChildAt(1)).getText().toString();
    }

    /** A finger on the control in the user's tools popup. */
    private void use(String peer, int control) {
        View button = tools(peer).findViewById(control);
        assertEquals(View.VISIBLE, button.getVisibility());
        tap(button);
    }

    /** A finger on an entry of Ms Lin's Control menu (all students). */
    private void control(int entry) {
        tap(screen.findViewById(R.id.cb_control));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    /** Ms Lin turns Tom's camera off, then mutes and unmutes all: Mute all set him to video only (2), turning his camera back on,
     *  and Unmute all to both (3); his camera stays off, as his tools popup says. */
    @Test
    public void muteAllKeepsAStudentsCameraOff() throws Exception {
        RoomUser tom = msLinInClassWithTomOnStage();
        use("2", R.id.lin_video_control);
        assertEquals(1, tom.getPublishState());
        assertEquals(screen.getString(R.string.video_on), label("2", R.id.lin_video_control));
        control(R.id.tv_all_mute);
        assertEquals(4, tom.getPublishState());
        assertEquals(screen.getString(R.string.video_on), label("2", R.id.lin_video_control));
        assertEquals(screen.getString(R.string.open_audio), label("2", R.id.lin_audio));
        control(R.id.tv_all_unmute);
        assertEquals(1, tom.getPublishState());
        assertEquals(screen.getString(R.string.close_audio), label("2", R.id.lin_audio));
    }

    /** Ms Lin mutes Tom and unmutes him: his tile's microphone kept the open picture it had when he came on stage. */
    @Test
    public void aStudentsTileShowsHisMicrophoneMutedAndBack() throws Exception {
        msLinInClassWithTomOnStage();
        VideoItemToMany tom = tile("2");
        assertEquals(R.drawable.tk_volume_open, shadowOf(tom.img_volume.getDrawable()).getCreatedFromResId());
        use("2", R.id.lin_audio);
        assertEquals(screen.getString(R.string.open_audio), label("2", R.id.lin_audio));
        assertEquals(R.drawable.tk_volume_off, shadowOf(tom.img_volume.getDrawable()).getCreatedFromResId());
        use("2", R.id.lin_audio);
        assertEquals(R.drawable.tk_volume_open, shadowOf(tom.img_volume.getDrawable()).getCreatedFromResId());
    }

    /** Tom's title bar offered Control, the teacher's menu for all students (Mute all, Unmute all, Reset all, page turning): his Mute all muted Amy.
     *  (Ms Lin's is used in muteAllKeepsAStudentsCameraOff.) */
    @Test
    public void onlyTheTeacherHasTheControlMenuForAllStudents() throws Exception {
        tomInClassWithMsLinAndAmyOnStage();
        assertFalse(screen.findViewById(R.id.cb_control).isShown());
        assertTrue(screen.findViewById(R.id.cb_file_person_media_list).isShown());
    }

    /** Tom taps Ms Lin's and Amy's tiles: he got Turn off audio and video for his teacher (muting her) and Give trophy for Amy. */
    @Test
    public void aStudentGetsNoTeachersToolsOnOthersTiles() throws Exception {
        tomInClassWithMsLinAndAmyOnStage();
        assertNull(tools("1"));
        assertNull(tools("3"));
        assertEquals(3, TKRoomManager.getInstance().getUser("1").getPublishState());
    }

    /** Ms Lin grants Tom drawing (his board tools appear), then ends class: his tools stayed, as if he could still draw after class. */
    @Test
    public void endingClassTakesTheDrawingToolsFromAStudent() throws Exception {
        tomInClassWithMsLinAndAmyOnStage();
        View toolsOnBoard = screen.findViewById(R.id.ll_tools_all);
        assertFalse(toolsOnBoard.isShown());
        TKRoomManager.getInstance().changeUserProperty("2", "__all", "candraw", true);
        LiveRoom.idle();
        assertTrue(toolsOnBoard.isShown());
        TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", null);
        LiveRoom.idle();
        assertFalse(toolsOnBoard.isShown());
    }

    /** A finger down and up on the middle of the view. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        LiveRoom.idle();
    }
}
