/*
 * Robolectric tests that open the student's live screen and drive it through room messages, taps
 * and a backend, checking tabs, video tiles, chat, dialogs, playback and touch handling. Most
 * tests call enter, which joins room 101 through the engine and lets a publishing teacher join so
 * that the engine starts the screen; the screen is then built from the captured intent. Other
 * tests enter a lesson through LiveRoom from the main screen or open a playback recording. The
 * controller is kept in screen so tearDown can leave a screen that is still running, clear the
 * everyone-ban flag and leave the room. Touches are sent through the activity's window at the
 * centre of a view, so the window must be laid out before them.
 */
package com.rennelix.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.utils.BlackListUtil;
import com.zalnotra.utils.SharePreferenceUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import backend.SchoolBackend;
import com.google.gson.JsonObject;
import java.util.Map;

/** The live screen's jobs, entered through the room layer and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /** Room switches on: chat list (63), watermark (64), chat filter (65), introduction (66), Q&A (69). */
    private static final String SWITCHES = "0".repeat(63) + "1111001";
    /**
     * Set by enter and by each test that builds its own screen, so tearDown leaves whichever
     * screen the test opened last; stays null in tests that never set it.
     */
    private ActivityController<RenneLixActivity> screen;

    @After
    public void tearDown() {
        // A screen already finishing has left on its own, and the others are made to leave. The
        // everyone-ban flag lives on a shared instance, so it is cleared for the next test.
        if (screen != null && !screen.get().isFinishing()) screen.get().onRoomLeave();
        BlackListUtil.getInstance().setEveryoneBan(false);
        LiveRoom.leave();
    }

    private static void idle() {
        // Runs every task already due on the main looper; delayed tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A student enters room 101 where the teacher already publishes; the engine opens the live screen. */
    private RenneLixActivity enter() {
        return enter(null, false);
    }

    /** As enter(), in a room with the given custom tabs, or whose class has begun before the screen opens. */
    private RenneLixActivity enter(JSONArray customTabs, boolean inClass) {
        // A plain activity serves as the caller, so the intent the engine starts can be taken from
        // it.
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // The map is copied into a HashMap because Map.of is immutable and param is added on the
        // next line.
        Map<String, Object> map = new HashMap<>(Map.of("host", "live.example", "serial", "101", "nickname", "Tom", "userid", "u2", "userrole", 2));
        // param carries roomtype 8 and the switches; SWITCHES is 70 characters long, with
        // positions 63 to 66 and 69 set to 1 and positions 67 and 68 set to 0.
        map.put("param", "roomtype=8&chairmancontrol=" + SWITCHES);
        TkLiveEngine.getInstance().joinRoom(app, map);
        idle();
        try {
            // Custom tabs are put into the room properties after the join but before the screen is
            // built, so they are already there when the screen reads them.
            if (customTabs != null) TKRoomManager.getInstance().getRoomProperties().put("customTab", customTabs);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        // Publishing ClassBegin here puts the class in progress before the screen exists.
        if (inClass) TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        RoomUser teacher = new RoomUser("t1", "Ms Lin", 0);
        teacher.getProperties().put("publishstate", 3);
        TKRoomManager.getInstance().userJoined(teacher, true);
        // The teacher's join is the step that starts the screen, so the intent can be taken only
        // after it.
        Intent started = shadowOf(app).getNextStartedActivity();
        // Kept in screen so that tearDown can leave this room.
        screen = Robolectric.buildActivity(RenneLixActivity.class, started).setup();
        idle();
        return screen.get();
    }

    @Test
    public void watchLiveShowsTabsAndTheTeachersTile() {
        RenneLixActivity live = enter();
        // With these switches, three tabs are built and the first one is selected, with isSelect
        // 1.
        assertEquals(3, live.clTabBeans.size());
        assertEquals(1, live.clTabBeans.get(0).isSelect());
        assertTrue(RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey("t1"));
        String[] drawn = new String[1];
        // The canvas keeps the last text drawn, which is the watermark over the board.
        live.findViewById(R.id.fb_view).draw(new android.graphics.Canvas() {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn[0] = text;
            }
        });
        // The watermark puts the nickname and serial 101 together with no space, followed by the
        // notice.
        assertEquals("Tom101 Recording this class is not allowed", drawn[0]);
    }

    @Test
    public void sharedMediaAndScreenShowTheirTilesUntilTheyStop() {
        RenneLixActivity live = enter();
        Map<String, VideoItemToMany> tiles = RenneLixModelManager.getInstance().getVideoItemToManyHashMap();
        // Shared media gets a tile keyed by the sharer's id plus :media, which is u2:media here.
        TKRoomManager.getInstance().startShareMedia("https://files.example/clip.mp4", true, "__all", new HashMap<>(Map.of("filename", "clip.mp4")));
        idle();
        View media = tiles.get("u2:media").parent;
        // Its view sits in the main video frame while the media plays and is detached once the
        // media stops.
        assertEquals(live.cLMainView.flLiveVideo, media.getParent());
        TKRoomManager.getInstance().stopShareMedia();
        idle();
        assertNull(media.getParent());
        // A screen stream pushed by t1 under the extension id t1:screen; the same data is passed
        // to delMsg to remove it.
        String stream = "{\"streamlist\":[{\"userid\":\"t1\",\"extensionid\":\"t1:screen\",\"pullurl\":{\"rtmp\":\"rtmp://live.example/t1\"},\"options\":{}}]}";
        TKRoomManager.getInstance().pubMsg("OnPushStream", "OnPushStream", "__all", stream, true, null, null);
        idle();
        View screenTile = tiles.get("t1:screen").parent;
        assertEquals(live.cLMainView.flLiveVideo, screenTile.getParent());
        TKRoomManager.getInstance().delMsg("OnPushStream", "OnPushStream", "__all", stream);
        idle();
        assertNull(screenTile.getParent());
    }

    @Test
    public void customTabOfTheRoomShowsItsPage() throws Exception {
        // One custom tab; it comes after the three built-in tabs, so it is tab 3.
        RenneLixActivity live = enter(new JSONArray("[{\"title\":\"Homework\",\"link\":\"https://school.example/hw\"}]"), false);
        assertEquals("Homework", live.clTabBeans.get(3).getTabName());
        ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(3);
        View root = live.getWindow().getDecorView();
        // Measuring and laying out the window lets the pager create the page fragments that the
        // lookup below needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so the
        // fragment for tab 3 is found by that tag.
        WebView page = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":3").getView().findViewById(R.id.tk_live_tab_web);
        assertEquals("https://school.example/hw", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aClassInProgressOpensOnTheChat() {
        RenneLixActivity live = enter(null, true);
        // With ClassBegin published before the screen opens, the chat tab is both the selected tab
        // and the pager's current page.
        assertEquals(1, live.clTabBeans.get(RenneLixModelManager.getInstance().getImTab()).isSelect());
        assertEquals(RenneLixModelManager.getInstance().getImTab(), ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).getCurrentItem());
    }

    @Test
    public void sentChatComesBackIntoTheChatList() {
        say(enter(), "hello");
    }

    /** Sends text from the chat tab; it comes back into the chat list. */
    private static void say(RenneLixActivity live, String text) {
        ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(RenneLixModelManager.getInstance().getImTab());
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
        View input = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":" + RenneLixModelManager.getInstance().getImTab()).getView();
        ((EditText) input.findViewById(R.id.tk_im_input_edit)).setText(text);
        TextView send = input.findViewById(R.id.tk_im_input_send);
        // The labels of the send button and the back-to-bottom view are checked before the send.
        assertEquals(live.getString(R.string.tklive_send), send.getText().toString());
        assertEquals(live.getString(R.string.tklive_scrol_bottom), ((TextView) live.cLMainView.findViewById(R.id.backtobottom)).getText().toString());
        send.performClick();
        idle();
        // The sent text must come back as the newest entry in the session's chat list.
        assertEquals(text, TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
    }

    /** Lesson 104's room (101 is over and plays back), entered from the main screen, has the room server's switches: introduction, chat and Q&A tabs, and raise hand once class begins. */
    @Test
    public void aStudentInLesson104ChatsAndRaisesTheHand() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            // Enters Reading 3 from the main screen through LiveRoom; here the switches come from
            // the room server, not from SWITCHES.
            screen = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup();
            RenneLixActivity live = screen.get();
            idle();
            assertEquals(3, live.clTabBeans.size());
            say(live, "Good morning");
            // Raise hand shows only once class has begun, so ClassBegin is published first.
            TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
            idle();
            assertEquals(View.VISIBLE, live.ivRaisehand.getVisibility());
            live.ivRaisehand.performClick();
            idle();
            // The tap sets raisehand on the student's own properties and shows the text to the
            // right of the button.
            assertEquals(true, TKRoomManager.getInstance().getMySelf().getProperties().get("raisehand"));
            assertEquals(View.VISIBLE, live.ivRaisehandTxtRight.getVisibility());
        } finally {
            // Stopped in finally, so a failed assert still releases the backend.
            SchoolScreens.stop(backend);
        }
    }

    @Test
    public void signInSignalOpensTheSignInDialog() throws Exception {
        RenneLixActivity live = enter();
        TKRoomManager.getInstance().pubMsg("InitSignIn", "InitSignIn", "__all",
                "{\"action\":\"start\",\"timer\":60,\"signinid\":\"s1\",\"prompt\":\"Sign in\"}", true, null, null);
        idle();
        // After the InitSignIn start message, the dialog is found by its class name tag.
        assertTrue(live.getSupportFragmentManager().findFragmentByTag(com.rennelix.ui.vlive.TKLiveSignDialog.class.getName()) != null);
    }

    @Test
    public void everyoneBanChatTurnsChatOff() {
        enter();
        // An EveryoneBanChat message sets the ban string to the everyone-ban text; tearDown clears
        // the flag afterwards.
        TKRoomManager.getInstance().pubMsg("EveryoneBanChat", "EveryoneBanChat", "__all", "{}", true, null, null);
        idle();
        assertEquals(R.string.tklive_everyone_ban_chat, BlackListUtil.getInstance().getBanString());
    }

    @Test
    public void rotateTurnsTheScreenToLandscape() {
        RenneLixActivity live = enter();
        live.setLiveRotate();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, live.getRequestedOrientation());
    }

    @Test
    public void leavingAsksThenLeavesTheRoom() {
        RenneLixActivity live = enter();
        // Back only asks first; the room is left and the screen finishes only when the positive
        // button is pressed.
        live.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(TkLiveSession.isInRoom);
        assertTrue(live.isFinishing());
    }

    @Test
    public void noticeSignalOpensTheNoticeDialog() {
        RenneLixActivity live = enter();
        TKRoomManager.getInstance().pubMsg("LiveRoomNoticeInform", "LiveRoomNoticeInform", "__all", "{\"text\":\"Test on Friday\",\"status\":\"pub\"}", true, null, null);
        idle();
        // The notice text is kept in the model manager; the dialog has no tag to find it by, so it
        // is picked out by type among the fragments.
        assertEquals("Test on Friday", RenneLixModelManager.getInstance().getNoticeContent());
        androidx.fragment.app.DialogFragment notice = (androidx.fragment.app.DialogFragment) live.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof com.rennelix.ui.vlive.TKVLiveNoticeDialog).findFirst().get();
        assertEquals("Notice", ((TextView) notice.getDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void timerSignalShowsTheTimer() {
        RenneLixActivity live = enter();
        // A timer message with isStatus true opens the timer dialog, which is found by its class
        // name tag.
        TKRoomManager.getInstance().pubMsg("timer", "timer", "__all", "{\"isStatus\":true,\"sutdentTimerArry\":[0,1,0,0]}", true, null, null);
        idle();
        assertTrue(live.getSupportFragmentManager().findFragmentByTag(com.rennelix.ui.dialogFragment.TkLIveTimerDialog.class.getName()) != null);
    }

    /** A student opens recording 1 of room 101 from the lesson list's playback. */
    private static RenneLixActivity playback() throws Exception {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        // A recording of room 101 for user u2, with the base URL of its files and the title that
        // the lesson list shows.
        TKJoinBackRoomModel record = new TKJoinBackRoomModel();
        record.setRoomId("101");
        record.setUrl("https://records.example/101/1/");
        record.setUserId("u2");
        record.setTitle("Reading 1");
        TKSdkApi.joinPlaybackRoom(app, record);
        idle();
        // The playback screen starts asynchronously, so the test waits for its intent.
        SchoolScreens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // clTabBeans is read here only once it is no longer null, so the test waits for the
        // playback's tabs before returning.
        SchoolScreens.waitFor(() -> live.clTabBeans != null);
        return live;
    }

    private static JsonObject chat(long ts, String msg) {
        // A stored chat line of room 101 from the teacher (t1, role 0) at time ts, in the form the
        // backend serves it.
        JsonObject chat = SchoolBackend.obj("serial", "101");
        chat.addProperty("nickname", "Ms Lin");
        chat.addProperty("fromID", "t1");
        chat.addProperty("role", 0);
        chat.addProperty("msgtype", "");
        chat.addProperty("ts", ts);
        chat.addProperty("type", 0);
        chat.addProperty("msg", msg);
        return chat;
    }

    @Test
    public void playbackSeeksWhereTheBarIsDroppedAndReplaysTheChatSaidBefore() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = playback();
            // Two lines are placed 600,000 ms (10 min) and 3,000,000 ms (50 min) after the start
            // of the recording; the asserts below need the bar's midpoint to fall between them.
            backend.add("chats", chat(live.startPlayBackTime + 600_000, "Open page 4"));
            backend.add("chats", chat(live.startPlayBackTime + 3_000_000, "Well done"));
            SeekBar bar = live.cLMainView.seekBar;
            SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
            // Drives the listener as a drag would: start tracking, move to progress 50 from the
            // user, then stop.
            drag.onStartTrackingTouch(bar);
            drag.onProgressChanged(bar, 50, true);
            drag.onStopTrackingTouch(bar);
            idle();
            // Progress 50 lands halfway, so pos is the start plus half the duration, within 1000
            // ms; for a recording of 60 minutes, that would be 30 minutes in.
            assertEquals(live.startPlayBackTime + (live.endPlayBackTime - live.startPlayBackTime) / 2, live.pos, 1000);
            assertEquals(2, live.clTabBeans.size());
            // The chat line said before the seek point is replayed, and the later line is not.
            SchoolScreens.waitFor(() -> TkLiveSession.chatList.stream().anyMatch(c -> "Open page 4".equals(c.getMessage())));
            assertTrue(TkLiveSession.chatList.stream().noneMatch(c -> "Well done".equals(c.getMessage())));
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    @Test
    public void screenShareInPlaybackShowsItsTileUntilItStops() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = playback();
            // Sharing the screen during playback gets a tile keyed by the student's own peer id
            // plus :screen.
            TKRoomManager.getInstance().startShareScreen(null);
            idle();
            View tile = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(TKRoomManager.getInstance().getMySelf().getPeerId() + ":screen").parent;
            assertEquals(live.cLMainView.flLiveVideo, tile.getParent());
            TKRoomManager.getInstance().stopShareScreen();
            idle();
            assertNull(tile.getParent());
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    @Test
    public void blacklistedStudentCannotChat() {
        enter();
        // Setting inblacklist on the student sets the blacklist ban string; the flag is reset
        // below because it outlives the test.
        TKRoomManager.getInstance().changeUserProperty("u2", "__all", "inblacklist", true);
        idle();
        assertEquals(R.string.tklive_black_list, BlackListUtil.getInstance().getBanString());
        BlackListUtil.getInstance().setBlackList(screen.get(), false);
    }

    @Test
    public void coHostBarTurnsVideoOffAndHangsUp() {
        RenneLixActivity live = enter();
        // publishstate 3 on the student shows the co-host bar.
        TKRoomManager.getInstance().changeUserProperty("u2", "__all", "publishstate", 3);
        idle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.tk_live_lianmai_layout).getVisibility());
        live.findViewById(R.id.tk_live_lianmai).performClick();
        // The co-host button and then the video button turn the student's video off, which leaves
        // publishstate at 1.
        live.findViewById(R.id.tk_live_lianmai_video).performClick();
        idle();
        assertEquals(1, TKRoomManager.getInstance().getMySelf().getProperties().get("publishstate"));
        // Pressing the co-host button again hangs up: publishstate goes to 0 and the bar hides.
        live.findViewById(R.id.tk_live_lianmai).performClick();
        idle();
        assertEquals(0, TKRoomManager.getInstance().getMySelf().getProperties().get("publishstate"));
        assertEquals(View.GONE, live.findViewById(R.id.tk_live_lianmai_layout).getVisibility());
    }

    @Test
    public void teachersVideoFloatsAndTheWindowCloses() {
        RenneLixActivity live = enter();
        assertEquals("t1", live.floatVideoItem.peerid);
        // The teacher's video is the floating one, and its view sits in the floating container.
        assertEquals(live.floatVideoItem.parent.getParent(), live.findViewById(R.id.tk_live_floating_view));
        live.findViewById(R.id.tk_live_floating_close).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.tk_live_floating_view).getVisibility());
        // Closing hides the window and stores the guide flag in shared preferences.
        assertTrue(SharePreferenceUtil.getBoolean(live, RenneLixActivity.FLOATINGTVIEW_GUIDE, false));
    }

    /** From the main screen, the teacher's video floats clear of the back arrow: a finger on its close closes it, and no leave is asked. */
    @Test
    public void aTapOnTheFloatingVideosCloseClosesIt() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            screen = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup();
            RenneLixActivity live = screen.get();
            RoomUser teacher = new RoomUser("t1", "Ms Lin", 0);
            teacher.getProperties().put("publishstate", 3);
            TKRoomManager.getInstance().userJoined(teacher, true);
            idle();
            android.util.DisplayMetrics dm = live.getResources().getDisplayMetrics();
            View root = live.getWindow().getDecorView();
            // The window is laid out at the device's own size, so the touch below lands where it
            // would on the device.
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, dm.widthPixels, dm.heightPixels);
            View close = live.findViewById(R.id.tk_live_floating_close);
            assertTrue(close.isShown());
            // A touch sent through the window, unlike performClick, reaches whatever view lies on
            // top at that point.
            tap(live, close);
            idle();
            assertEquals(View.GONE, live.findViewById(R.id.tk_live_floating_view).getVisibility());
            // No alert appeared, so the tap did not reach the back arrow.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    /** On a landscape phone, from the main screen: with the room's chat scrolled up, a tap on Newest messages brings the list down and leaves the chat on. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newestMessagesTakesATapOnALandscapePhone() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = landscapeChat();
            RecyclerView chat = live.cLMainView.findViewById(R.id.tk_live_im_list);
            View newest = dragBack(live, chat);
            tap(live, newest);
            // One second lets the scroll to the end finish.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(View.VISIBLE, chat.getVisibility());
            // canScrollVertically(1) returning false means the list is at its bottom, on the
            // newest line.
            assertFalse(chat.canScrollVertically(1));
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    /** As above, with the chat's input bar opened by Say something and left at the foot after Send: Newest messages sits clear of it and takes the tap, not the text field. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void newestMessagesTakesATapWithTheInputBarOpen() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = landscapeChat();
            View say = live.cLMainView.findViewById(R.id.tk_live_im_input);
            // Tapping Say something opens the input bar.
            tap(live, say);
            View bar = live.cLMainView.findViewById(R.id.tkLiveImInput);
            ((EditText) bar.findViewById(R.id.tk_im_input_edit)).setText("Done");
            bar.findViewById(R.id.tk_im_input_send).performClick();
            // Laid out again after the send, so positions match the screen as it now stands.
            layOut(live);
            RecyclerView chat = live.cLMainView.findViewById(R.id.tk_live_im_list);
            View newest = dragBack(live, chat);
            assertEquals(View.VISIBLE, bar.getVisibility());
            tap(live, newest);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(chat.canScrollVertically(1));
            // After the tap the list is at its bottom and Newest messages hides.
            assertEquals(View.INVISIBLE, newest.getVisibility());
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    /** On a landscape phone, from the main screen: back from Reading 3's live room (its Q&A on), Tom opens Reading 1's playback; its controls
     *  show the seek bar and a running clock, and a finger on pause stops the recording (the stand-in reports no more time). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void playbackShowsTheSeekBarAndClockAndATapOnPauseStopsIt() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = readingOnesPlaybackAfterReading3sLiveRoom();
            TextView clock = live.findViewById(R.id.txt_play_back_time);
            // Waits until the clock shows between 1 and 9 seconds played: "00:03/..." matches, and
            // "00:00/..." does not.
            SchoolScreens.waitFor(() -> clock.getText().toString().matches("00:0[1-9]/.*"));
            layOut(live);
            assertTrue(live.findViewById(R.id.rl_main_controll).isShown());
            assertTrue(live.findViewById(R.id.sek_play_back).isShown());
            assertTrue(clock.isShown());
            View pause = live.findViewById(R.id.tk_live_play);
            assertTrue(pause.isShown());
            // The picture on the play button before the tap, kept to compare with the one after
            // it.
            android.graphics.Bitmap playing = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pause).getDrawable()).getBitmap();
            tap(live, pause);
            idle();
            // pause turns into play, a picture of its own (both were one grey square)
            assertFalse(playing.sameAs(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) pause).getDrawable()).getBitmap()));
            String paused = clock.getText().toString();
            // Three more seconds pass; a paused recording leaves the clock as it was.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(paused, clock.getText().toString());
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    /** On a landscape phone, from the main screen: back from Reading 3's live room (its chat list on), Tom opens Reading 1's playback while
     *  its playback settings (getRecordConfig) are slow to come; the recording already runs, and his finger on pause stops it (the screen
     *  stays); once the settings are in, the playback's tabs show. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aTapOnPauseBeforeThePlaybackSettingsAreInStopsIt() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        // a slow network: the playback settings come only when let through (the route stays open, as the room server's)
        java.util.concurrent.CountDownLatch slow = SchoolScreens.slowRoute(backend, "getRecordConfig");
        try {
            RenneLixActivity live = readingOnesPlaybackAfterReading3sLiveRoom();
            TextView clock = live.findViewById(R.id.txt_play_back_time);
            SchoolScreens.waitFor(() -> clock.getText().toString().matches("00:0[1-9]/.*"));
            layOut(live);
            // Pause is tapped while getRecordConfig is still held back.
            tap(live, live.findViewById(R.id.tk_live_play));
            idle();
            String paused = clock.getText().toString();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            assertEquals(paused, clock.getText().toString());
            // Lets the settings through, after which the tabs arrive.
            slow.countDown();
            ViewPager tabs = live.findViewById(R.id.tk_cloud_vp);
            SchoolScreens.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 0);
        } finally {
            // A second countDown does no harm, because a latch already at zero ignores it; if the
            // test failed before the release above, this one lets the route go.
            slow.countDown();
            SchoolScreens.stop(backend);
        }
    }

    /** On a landscape phone, from the main screen: back from Reading 3's live room (its chat list on), Tom opens Reading 1's playback whose
     *  settings (getRecordConfig) have the introduction off, then (again) the chat off: one tab; once the settings are in, his fingers on
     *  pause and on the picture are taken (the screen stays). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void aPlaybackWithOneTabAfterALiveRoomTakesTaps() throws Exception {
        // Runs twice, each time with a fresh backend whose settings turn one key off.
        for (String off : new String[]{"CAR0", "CAR1"}) {
            SchoolBackend backend = SchoolScreens.start();
            try {
                // The original route is read by reflection so the wrapper can call it and change
                // only its answer.
                Map<String, SchoolBackend.Route> routes = org.robolectric.util.ReflectionHelpers.getField(backend, "routes");
                SchoolBackend.Route settings = routes.get("getRecordConfig");
                backend.route("getRecordConfig", r -> {
                    JsonObject answer = (JsonObject) settings.serve(r);
                    // The key is set to 0 inside recordplay_config.
                    answer.getAsJsonObject("recordplay_config").addProperty(off, 0);
                    return answer;
                });
                RenneLixActivity live = readingOnesPlaybackAfterReading3sLiveRoom();
                ViewPager tabs = live.findViewById(R.id.tk_cloud_vp);
                SchoolScreens.waitFor(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() > 0);
                // The key is the assert message, so a failure names the run it came from.
                assertEquals(off, 1, tabs.getAdapter().getCount());
                layOut(live);
                tap(live, live.findViewById(R.id.tk_live_play));
                // Pause and then the picture are tapped; the screen must not finish.
                tap(live, live.cLMainView);
                idle();
                assertFalse(off, live.isFinishing());
            } finally {
                // he leaves the playback, as at a test's end
                tearDown();
                SchoolScreens.stop(backend);
            }
        }
    }

    /** On a landscape phone, from the main screen: in Reading 1's playback the clock reads against what lies under it, the white board
     *  (4.5:1 at least, from its text colour and the colour drawn under its top corner, where no figure reaches). */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePlaybackClockReadsOverTheBoard() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            CourseDetailActivity detail = LiveRoom.tapEnter("Reading 1");
            // nextOrToast gives the intent that the course screen started.
            screen = Robolectric.buildActivity(RenneLixActivity.class, SchoolScreens.nextOrToast(detail)).setup();
            RenneLixActivity live = screen.get();
            TextView clock = live.findViewById(R.id.txt_play_back_time);
            SchoolScreens.waitFor(() -> clock.getText().toString().matches("00:0[1-9]/.*"));
            layOut(live);
            assertTrue(clock.isShown());
            // Drawn at 1920 by 1080, the size that layOut gives the window.
            android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1920, 1080, android.graphics.Bitmap.Config.ARGB_8888);
            live.getWindow().getDecorView().draw(new android.graphics.Canvas(shot));
            int[] at = new int[2];
            clock.getLocationInWindow(at);
            // The pixel one step inside the clock's top-left corner, which is the colour under its
            // text.
            int under = shot.getPixel(at[0] + 1, at[1] + 1);
            double contrast = androidx.core.graphics.ColorUtils.calculateContrast(clock.getCurrentTextColor(), under);
            // On failure, the message shows the pixel colour in hex and the ratio.
            assertTrue(Integer.toHexString(under) + " " + contrast, contrast >= 4.5);
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    /** Tom's live room from the main screen, 20 lines in its chat, laid out on the (landscape) screen. */
    private RenneLixActivity landscapeChat() throws Exception {
        screen = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup();
        RenneLixActivity live = screen.get();
        // Twenty lines make the list longer than the screen, so it can scroll.
        for (int i = 0; i < 20; i++) TKRoomManager.getInstance().sendMessage("line " + i, "__all", null);
        idle();
        layOut(live);
        return live;
    }

    /** From the main screen, Tom enters Reading 3's live room and leaves it, then opens Reading 1's playback from the course's lessons. */
    private RenneLixActivity readingOnesPlaybackAfterReading3sLiveRoom() throws Exception {
        CourseDetailActivity detail = LiveRoom.tapEnter("Reading 3");
        RenneLixActivity room = Robolectric.buildActivity(RenneLixActivity.class, SchoolScreens.nextOrToast(detail)).setup().get();
        idle();
        // back turns the landscape room upright, then asks before leaving
        room.onBackPressed();
        room.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The lesson list on the course screen's first tab.
        RecyclerView lessons = SchoolScreens.tab(detail, com.velmeren.networkshcool.baselibrary.R.id.vp_container, 0, com.velmeren.networkshcool.baselibrary.R.id.rv_lessonList);
        int row = 0;
        while (!"Reading 1".equals(((LessonListAdapter) lessons.getAdapter()).getData().get(row).getRoomname())) row++;
        SchoolScreens.row(lessons, row).findViewById(com.velmeren.networkshcool.baselibrary.R.id.enter_room).performClick();
        // screen now holds the playback, so tearDown leaves it.
        screen = Robolectric.buildActivity(RenneLixActivity.class, SchoolScreens.nextOrToast(detail)).setup();
        return screen.get();
    }

    private static void layOut(RenneLixActivity live) {
        View root = live.getWindow().getDecorView();
        // 1920 by 1080 is the landscape phone of the Config: 640 dp and 360 dp at xxhdpi's 3
        // pixels per dp.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // Two seconds let delayed layout and animation tasks run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** A finger drags the chat down, back to the earlier lines; Newest messages shows. */
    private static View dragBack(RenneLixActivity live, RecyclerView chat) {
        View newest = live.cLMainView.findViewById(R.id.backtobottom);
        touch(live, chat, android.view.MotionEvent.ACTION_DOWN, 0);
        // Ten moves of 30 px take the finger 300 px below where it went down; dragging down
        // scrolls the list back to earlier lines.
        for (int i = 1; i <= 10; i++) touch(live, chat, android.view.MotionEvent.ACTION_MOVE, 30 * i);
        touch(live, chat, android.view.MotionEvent.ACTION_UP, 300);
        idle();
        assertEquals(View.VISIBLE, newest.getVisibility());
        return newest;
    }

    /** A finger taps the middle of the view. */
    private static void tap(Activity screen, View v) {
        touch(screen, v, android.view.MotionEvent.ACTION_DOWN, 0);
        touch(screen, v, android.view.MotionEvent.ACTION_UP, 0);
    }

    /** A finger at the middle of the view, dy lower. */
    private static void touch(Activity screen, View v, int action, int dy) {
        int[] at = new int[2];
        // Window coordinates, which are what the activity's touch dispatch works in.
        v.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        // The down time and event time are the same, and metaState is 0.
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f + dy, 0));
    }

    @Test
    public void questionIsAskedFromTheQaTab() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = enter();
            // The index of the Q&A tab, taken from the model manager.
            int qa = RenneLixModelManager.getInstance().getQaTab();
            ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(qa);
            View root = live.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            idle();
            View page = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":" + qa).getView();
            ((EditText) page.findViewById(R.id.tk_im_input_edit)).setText("What is a half?");
            page.findViewById(R.id.tk_im_input_send).performClick();
            // The question reaches the list only after the backend answers, so the test waits for
            // it.
            SchoolScreens.waitFor(() -> !RenneLixModelManager.getInstance().getMyQaDataList().isEmpty());
            assertEquals("What is a half?", RenneLixModelManager.getInstance().getMyQaDataList().get(0).getContent());
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    @Test
    public void answerSheetOpensAsksForAChoiceAndIsPutAway() {
        RenneLixActivity live = enter();
        TKRoomManager.getInstance().pubMsg("Question", "Question", "__all", "{\"action\":\"start\",\"quesID\":\"q1\",\"options\":[\"A\",\"B\"],\"rightOptions\":[0]}", true, null, null);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Committing with no choice gives the choose toast; put away then hides the sheet and
        // shows the put-away view on the screen.
        sheet.findViewById(R.id.tk_answer_commit).performClick();
        assertEquals(live.getString(R.string.tklive_answer_choose), ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.tk_answer_put_away).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, live.tkLivePutAwayDialog.getVisibility());
    }

    @Test
    public void screenshotOfTheWhiteboardIsSaved() {
        RenneLixActivity live = enter();
        // The image permission is granted before saving, so the save goes through at once.
        shadowOf(live.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        live.saveScreenShot();
        idle();
        assertEquals(live.getString(R.string.tklive_save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotAskedBeforeTheGrantTakesTheSharedMediaAfterIt() {
        RenneLixActivity live = enter();
        TKRoomManager.getInstance().startShareMedia("https://files.example/clip.mp4", true, "__all", new HashMap<>(Map.of("filename", "clip.mp4")));
        idle();
        // The save is asked for before the permission is granted; the grant is then delivered as
        // the result of request 102.
        live.saveScreenShot();
        shadowOf(live.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        live.onRequestPermissionsResult(102, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // With shared media playing, no save-success toast is shown.
        assertFalse(ShadowToast.showedToast(live.getString(R.string.tklive_save_success)));
    }

    @Test
    public void pickedImageIsUploadedAndSentToTheChat() throws Exception {
        SchoolBackend backend = SchoolScreens.start();
        try {
            RenneLixActivity live = enter();
            shadowOf(live.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
            ((ViewPager) live.findViewById(R.id.tk_cloud_vp)).setCurrentItem(RenneLixModelManager.getInstance().getImTab());
            View root = live.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            idle();
            // The photo button on the chat tab's page starts the picker for a result.
            live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":" + RenneLixModelManager.getInstance().getImTab())
                    .getView().findViewById(R.id.tk_im_input_photo).performClick();
            Intent pick = shadowOf(live).getNextStartedActivityForResult().intent;
            java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
            // A file of three bytes is enough to stand as the picked image.
            java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
            // Returns the file's uri as the picker's result.
            shadowOf(live).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
            // Waits until the newest chat entry carries an image.
            SchoolScreens.waitFor(() -> !TkLiveSession.chatList.isEmpty() && TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getImage() != null);
        } finally {
            SchoolScreens.stop(backend);
        }
    }

    @Test
    public void chatSubTabShowsTeachersOnly() {
        RenneLixActivity live = enter();
        TKRoomManager.getInstance().sendMessage("hi", "__all", null);
        idle();
        // sendMessage puts the student's own line into the chat list under the student's nickname.
        assertEquals("Tom", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getUser().getNickName());
        RecyclerView tabs = live.findViewById(R.id.tk_rv_tab);
        int im = RenneLixModelManager.getInstance().getImTab();
        // The first tap selects the chat tab; a second tap on the selected tab opens the sub-tab
        // menu, and the tab's selection state becomes 2.
        SchoolScreens.tap(tabs, im);
        idle();
        SchoolScreens.tap(tabs, im);
        assertEquals(View.VISIBLE, live.findViewById(R.id.tk_live_tab_item_layout).getVisibility());
        assertEquals(2, live.clTabBeans.get(im).isSelect());
        // Sub-tab 2 keeps only the lines from roles 0 and 1.
        live.findViewById(R.id.tk_live_tab_item_2).performClick();
        idle();
        assertTrue(TkLiveSession.chatList.stream().allMatch(c -> c.getUser().getRole() == 0 || c.getUser().getRole() == 1));
    }
}
