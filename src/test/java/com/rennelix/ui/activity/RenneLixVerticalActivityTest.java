/*
 * Runs the vertical live activity under Robolectric against a local school backend that starts
 * before each test, with two fake cameras registered so that camera switching has ids to move
 * between. Each test joins a room through LiveRoom and builds the activity. It then acts through
 * clicks, synthetic MotionEvents or full-window taps, and drains pending work with LiveRoom.idle
 * before it checks the views, TkLiveSession's static state and TKRoomManager. Teacher tests mostly
 * go through teacherLive, which leaves the class begun and returns the video view that gestures
 * target. Student tests add a lesson one day ahead to the backend and enter it by name.
 */
package com.rennelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.utils.DataUtil;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TKVideoMirrorMode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;
import com.google.gson.JsonParser;

/** The vertical live screen, entered through the room stand-in: the teacher's live, camera, likes, chat and end; a student's audience screen. */
@RunWith(RobolectricTestRunner.class)
public class RenneLixVerticalActivityTest {
    /**
     * Backend started for each test; tests add lessons to it and read stored likes from it, and
     * stop hands it back to SchoolScreens.
     */
    private SchoolBackend backend;
    /**
     * Activity under test, set by enter or directly by a test; click and the view lookups read it,
     * so it must be set before either is used.
     */
    private RenneLixVerticalActivity screen;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        CameraManager cameras = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        // Camera "0" faces back and camera "1" faces front; the flip tests expect the camera name
        // to move from "0" to "1" and back, so both ids must exist before any screen opens.
        shadowOf(cameras).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(cameras).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT));
    }

    @After
    public void stop() {
        // Leaves the room first and only then stops the backend that this test started.
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    private static CameraCharacteristics camera(int facing) {
        // Only LENS_FACING is set, the one key these tests need to tell the front camera from the
        // back one.
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, facing);
        return c;
    }

    private RenneLixVerticalActivity enter(int role) {
        // setup() runs create, start, postCreate, resume and visible; the idle that follows lets
        // the room join finish before any view is checked.
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.join(role, 15)).setup().get();
        LiveRoom.idle();
        return screen;
    }

    private void click(int id) {
        // performClick calls the listener directly, with no touch dispatch, so a covered or
        // off-screen view still gets clicked; reach is the stricter path.
        screen.findViewById(id).performClick();
        LiveRoom.idle();
    }

    /** The teacher in class (a viewer came in before), with the local camera as the main video. */
    private View teacherLive() {
        enter(0);
        // The join is idled before the Start live click, so the screen has already handled the
        // viewer when the class begins.
        TKRoomManager.getInstance().userJoined(new RoomUser("s1", "Amy", 2), false);
        LiveRoom.idle();
        click(R.id.tv_start_live);
        // The first child of tk_video_view is taken as the video surface, and the gesture tests
        // send their touches straight to it.
        return ((ViewGroup) screen.findViewById(R.id.tk_video_view)).getChildAt(0);
    }

    private static void touch(View v, long t, int action, float... xy) {
        // xy holds x,y pairs, so four floats make two pointers; the integer division drops an odd
        // trailing value.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so pointer index 1 in ACTION_POINTER_DOWN refers
            // to the second pair.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time is 0 and only eventTime changes; x and y precision are 1, and meta state,
        // buttons, device, edge flags, source and flags are all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void teacherStartsTheLive() {
        enter(0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_start_live).getVisibility());
        click(R.id.tv_start_live);
        // Start live sets the static class-begun flag and hides itself, and the live info bar
        // shows in its place.
        assertTrue(TkLiveSession.isClassBegin);
        assertEquals(3, TKRoomManager.getInstance().getMySelf().getPublishState());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_live_info).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_start_live).getVisibility());
        assertEquals("Fractions live", ((TextView) screen.findViewById(R.id.tv_live_name)).getText().toString());
    }

    @Test
    public void aStudentInAComingVerticalLessonGetsTheAudiencesScreen() throws Exception {
        // Start time in seconds, one day (86400 s) ahead, so the lesson has not begun yet.
        long start = System.currentTimeMillis() / 1000 + 86400;
        // JsonParser reads this text leniently, so the unquoted keys and single-quoted strings
        // parse.
        backend.add("lessons", JsonParser.parseString("{roomname:'Reading 4',course_id:1,roomtype:'8',roomlayout:'15',starttime:" + start + ",user_ids:[1,2,3]}").getAsJsonObject());
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.enterLesson("Reading 4")).setup().get();
        LiveRoom.idle();
        assertEquals(98, TKRoomManager.getInstance().getMySelf().getRole());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_start_live).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_live_info).getVisibility());
        assertEquals("Reading 4", ((TextView) screen.findViewById(R.id.tv_live_name)).getText().toString());
        // the lesson's time, from its start to its end (40 minutes on)
        assertEquals(DataUtil.formatTime(String.valueOf(start)) + "-" + DataUtil.formatTime(String.valueOf(start + 2400)), ((TextView) screen.findViewById(R.id.tv_live_time)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_live_chat).getVisibility());
        // The not-started view is expected because the lesson's start time lies a day in the
        // future.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tk_live_not_start).getVisibility());
    }

    /** A student's screen is up (resumed) before the room's join is through: none of the teacher's start controls, neither then nor once joined. */
    @Test
    public void aStudentWaitingForTheRoomGetsNoStartControls() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 86400;
        backend.add("lessons", JsonParser.parseString("{roomname:'Reading 4',course_id:1,roomtype:'8',roomlayout:'15',starttime:" + start + ",user_ids:[1,2,3]}").getAsJsonObject());
        // Enters through the course detail page's enter action, so the intent under test is the
        // one that page builds rather than LiveRoom.join's.
        CourseDetailActivity detail = LiveRoom.tapEnter("Reading 4");
        Intent next;
        // Polls until the detail page has started the next activity: each pass sleeps 10 ms, then
        // runs one main-looper task.
        while ((next = shadowOf(detail).getNextStartedActivity()) == null) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The lifecycle is stepped by hand, without visible() and without idling, so the screen is
        // resumed while the room join is still waiting in the queue.
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, next).create().start().postCreate(null).resume().get();
        assertFalse(TkLiveSession.isInRoom);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tk_live_loading).getVisibility());
        // the group of the start controls (back, camera flip, Start live), which sets theirs as the window shows
        assertEquals(View.GONE, screen.findViewById(R.id.group_anchor).getVisibility());
        // Draining the queue completes the join; the start button must still be gone afterwards.
        LiveRoom.idle();
        assertTrue(TkLiveSession.isInRoom);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_start_live).getVisibility());
    }

    /** The teacher comes back into her live after it began: the flip button turns her camera to the front one. */
    @Test
    public void cameraFlipsForATeacherWhoJoinsAfterTheStart() {
        Intent joined = LiveRoom.join(0, 15);
        // ClassBegin is published before the activity exists, so the screen opens in a class that
        // has already begun instead of going through Start live.
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, joined).setup().get();
        LiveRoom.idle();
        click(R.id.iv_live_flip_camera);
        // Camera "0", registered in start, faces back, so one flip lands on front camera "1".
        assertEquals("1", TKRoomManager.getInstance().getCameraName());
    }

    @Test
    public void cameraFlipsAndZooms() {
        View video = teacherLive();
        click(R.id.iv_live_flip_camera);
        assertEquals("1", TKRoomManager.getInstance().getCameraName());
        // The front camera turns local mirroring on; the second flip returns to back camera "0".
        assertEquals(TKVideoMirrorMode.TKVideoMirrorModeEnable, TKRoomManager.getInstance().getLocalVideoMirrorMode());
        click(R.id.iv_live_flip_camera);
        assertEquals("0", TKRoomManager.getInstance().getCameraName());

        long t = SystemClock.uptimeMillis();
        touch(video, t, MotionEvent.ACTION_DOWN, 400, 800);
        // The second finger goes down; its pointer index 1 is shifted into the action's
        // pointer-index bits.
        touch(video, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 400, 800, 500, 800);
        // Pinch-out: the fingers start 100 px apart (400 and 500), and each of the ten moves
        // widens both sides by 20 px, so at i = 10 they sit at 200 and 700, 500 px apart, five
        // times the starting span.
        for (int i = 1; i <= 10; i++) touch(video, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 400 - 20 * i, 800, 500 + 20 * i, 800);
        // The second finger lifts at its final spot, then the first lifts with ACTION_UP.
        touch(video, t + 300, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 800, 700, 800);
        touch(video, t + 310, MotionEvent.ACTION_UP, 200, 800);
        // The zoom must grow past 1 but stay within the camera's maximum, so a zoom clamped
        // exactly at the maximum still passes.
        assertTrue(TKRoomManager.getInstance().getCameraZoomFactor() > 1f);
        assertTrue(TKRoomManager.getInstance().getCameraZoomFactor() <= TKRoomManager.getInstance().getCameraMaxZoomFactor());
    }

    @Test
    public void doubleTapLikesAndTheBatchReachesTheServer() throws Exception {
        View video = teacherLive();
        long t = SystemClock.uptimeMillis();
        // Two taps on one spot, 150 ms from the first down to the second down, close enough in
        // time and place to count as a double tap.
        touch(video, t, MotionEvent.ACTION_DOWN, 300, 300);
        touch(video, t + 50, MotionEvent.ACTION_UP, 300, 300);
        touch(video, t + 150, MotionEvent.ACTION_DOWN, 300, 300);
        touch(video, t + 200, MotionEvent.ACTION_UP, 300, 300);
        LiveRoom.idle();
        // One double tap counts one like, shown through the tklive_like_num format with "1", and
        // the newest chat entry has the like type.
        assertEquals(screen.getString(R.string.tklive_like_num, "1"), ((TextView) screen.findViewById(R.id.tv_live_like)).getText().toString());
        assertEquals("like", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMsgtype());
        // Advances the main looper's clock by 3 seconds so that a delayed send of the like batch
        // can run; waitFor then polls the backend until the stored likeNum values add up to 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SchoolScreens.waitFor(() -> backend.all("live_likes").mapToInt(l -> l.get("likeNum").getAsInt()).sum() == 1);
    }

    @Test
    public void chatIsSentFromTheInputSheet() {
        teacherLive();
        click(R.id.tk_live_tv_input);
        // The input sheet is found by its fragment tag TKInputDialog, and the text is set straight
        // into its field.
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        ((EditText) input.getDialog().findViewById(R.id.tk_et_input)).setText("Hello class");
        input.getDialog().findViewById(R.id.tk_iv_send).performClick();
        LiveRoom.idle();
        assertEquals("Hello class", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
        RecyclerView chat = screen.findViewById(R.id.rv_live_chat);
        // The chat adapter's count must equal the shared static chatList's size, so the list shows
        // every entry.
        assertEquals(TkLiveSession.chatList.size(), chat.getAdapter().getItemCount());
        // Sending clears the page's input label.
        assertEquals("", ((TextView) screen.findViewById(R.id.tk_live_tv_input)).getText().toString());
    }

    /** A finger on the middle of view, which has a size and lies on the screen, through its window's root. */
    private static void reach(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        DisplayMetrics display = view.getResources().getDisplayMetrics();
        // Fails unless the view has a size and lies wholly inside the display, so a view with zero
        // size or laid out off screen cannot silently swallow the tap.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0 && new Rect(0, 0, display.widthPixels, display.heightPixels).contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight())));
        // The root view works in window coordinates, so the location is read again relative to the
        // window.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at the view's centre; dispatching from the root lets hit
        // testing pick the receiver, so a view lying on top would take the tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        LiveRoom.idle();
    }

    /** Tom, in a coming vertical lesson, types a line in the chat's input sheet and sends it with a finger. */
    @Test
    public void tomSaysALineThroughTheInputSheet() throws Exception {
        backend.add("lessons", JsonParser.parseString("{roomname:'Reading 4',course_id:1,roomtype:'8',roomlayout:'15',starttime:" + (System.currentTimeMillis() / 1000 + 86400) + ",user_ids:[1,2,3]}").getAsJsonObject());
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.enterLesson("Reading 4")).setup().get();
        LiveRoom.idle();
        // Taps the page's input label through the window, which is expected to open the
        // TKInputDialog sheet.
        reach(screen.findViewById(R.id.tk_live_tv_input));
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        EditText field = input.getDialog().findViewById(R.id.tk_et_input);
        // The field is tapped before typing, as a finger would focus it.
        reach(field);
        field.setText("Good morning");
        reach(input.getDialog().findViewById(R.id.tk_iv_send));
        assertEquals("Good morning", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
    }

    /** After a Send, the input sheet opened again holds what the page's field holds (nothing), and Send sends nothing new: the room carries
     *  the line once, to Tom's chat list and to everyone's in the room (Ms Lin's included; the stand-in's room has this one client). */
    @Test
    public void theSheetOpenedAgainAfterASendIsEmpty() throws Exception {
        backend.add("lessons", JsonParser.parseString("{roomname:'Reading 4',course_id:1,roomtype:'8',roomlayout:'15',starttime:" + (System.currentTimeMillis() / 1000 + 86400) + ",user_ids:[1,2,3]}").getAsJsonObject());
        screen = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.enterLesson("Reading 4")).setup().get();
        LiveRoom.idle();
        List<String> carried = new ArrayList<>();
        // Records the msg of each message the room delivers on onMessageReceived, read from the
        // JSON in the second argument; this counts what passed through the room, not just what the
        // local list holds.
        NotificationCenter.getInstance().addObserver((id, args) -> carried.add(((JSONObject) args[1]).optString("msg")), TkLiveSession.onMessageReceived);
        String line = "How thick should a coil be?";
        reach(screen.findViewById(R.id.tk_live_tv_input));
        DialogFragment input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        EditText field = input.getDialog().findViewById(R.id.tk_et_input);
        reach(field);
        field.setText(line);
        reach(input.getDialog().findViewById(R.id.tk_iv_send));
        // The send empties the page's field.
        assertEquals("", ((TextView) screen.findViewById(R.id.tk_live_tv_input)).getText().toString());

        reach(screen.findViewById(R.id.tk_live_tv_input));
        input = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        // The reopened sheet must show an empty field, so the second Send has no text to send.
        assertEquals("", ((EditText) input.getDialog().findViewById(R.id.tk_et_input)).getText().toString());
        reach(input.getDialog().findViewById(R.id.tk_iv_send));
        // Exactly one delivery: the empty second Send must not reach the room.
        assertEquals(List.of(line), carried);
        // The line also appears once in chatList, and the adapter still mirrors that list.
        assertEquals(1, TkLiveSession.chatList.stream().filter(c -> line.equals(c.getMessage())).count());
        RecyclerView chat = screen.findViewById(R.id.rv_live_chat);
        assertEquals(TkLiveSession.chatList.size(), chat.getAdapter().getItemCount());
    }

    @Test
    public void introductionOpensFromTheNotice() {
        teacherLive();
        click(R.id.tv_live_notice);
        // The notice dialog is taken to be the last fragment in the manager's list.
        DialogFragment notice = (DialogFragment) screen.getSupportFragmentManager().getFragments().get(screen.getSupportFragmentManager().getFragments().size() - 1);
        assertEquals(screen.getString(R.string.tklive_live_intro), ((TextView) notice.getDialog().findViewById(R.id.tv_title)).getText().toString());
        // With no introduction set, the content shows the tklive_no_intro text.
        assertEquals(screen.getString(R.string.tklive_no_intro), ((TextView) notice.getDialog().findViewById(R.id.tv_notice_content)).getText().toString());
    }

    @Test
    public void teacherEndsTheLive() {
        teacherLive();
        // Exit opens a confirmation titled tklive_over_live; confirming is expected to end the
        // class and finish the activity.
        click(R.id.iv_live_exit);
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("");
        assertEquals(screen.getString(R.string.tklive_over_live), ((TextView) confirm.getDialog().findViewById(R.id.mk_tv_title)).getText().toString());
        confirm.getDialog().findViewById(R.id.mk_tv_ensure).performClick();
        LiveRoom.idle();
        assertFalse(TkLiveSession.isClassBegin);
        assertTrue(screen.isFinishing());
    }
}
