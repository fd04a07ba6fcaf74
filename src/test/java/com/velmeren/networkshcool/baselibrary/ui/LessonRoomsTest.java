/*
 * Tests a student's way into lesson rooms and files from the main screen list and from the lesson
 * hub. start() signs in the student account with identity 8, clears the live-session state left by
 * any earlier room, builds the main screen and waits for its five rows, which every test then
 * uses. Each test clicks a row button or the hub's Enter button and checks the activity its intent
 * names, building that activity when it also checks the live screen's layout or playback. stop()
 * tears down the backend first and then leaves any room that was entered.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.utils.CommonUtil;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.SchoolBackend;

/** A student's lessons on the main screen: Enter (from the list or the lesson hub) opens the lesson's live room; Preview on the list opens the lesson's file; a past lesson's playback plays at once. */
@RunWith(RobolectricTestRunner.class)
public class LessonRoomsTest {
    private SchoolBackend backend;
    private MainMenuActivity main;
    /**
     * Set in start once the list shows its five rows, so tests may index rows straight away.
     */
    private RecyclerView lessons;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000002", "learn123");
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        AppPrefsUtil.saveUserIdentity("8");
        // lastTime is a static field, so it is reset to 0 here before each test; otherwise a value
        // from an earlier test would carry over.
        CommonUtil.lastTime = 0;
        // no live screen is up yet (a room left earlier leaves the session started)
        TkLiveSession.getInstance().onStop();
        // The main screen is built only after the session and the static state are reset.
        main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        // The room is left after the backend stops, so a room entered in the test does not carry
        // over to the next one.
        LiveRoom.leave();
    }

    @Test
    public void enterOnTheListOpensTheLiveRoom() throws Exception {
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        assertEquals(RenneLixActivity.class.getName(), SchoolScreens.nextOrToast(main).getComponent().getClassName());
    }

    @Test
    public void theLiveRoomsTabsStayOnScreenBelowItsEmptyVideoList() throws Exception {
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        // The live room is built from the intent that the list's Enter started.
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, SchoolScreens.nextOrToast(main)).setup().get();
        LiveRoom.idle();
        // no one publishes video: the list takes no room from the tabs (introduction, chat, Q&A) and their pages
        assertEquals(0, live.findViewById(com.TKLiveUISDK.R.id.tk_live_video_list).getHeight());
        // The tab strip and the pager below it both keep a height greater than zero.
        assertTrue(live.findViewById(com.TKLiveUISDK.R.id.tk_rv_tab).getHeight() > 0);
        assertTrue(live.findViewById(com.TKLiveUISDK.R.id.tk_cloud_vp).getHeight() > 0);
    }

    @Test
    public void previewOnTheListOpensTheLessonFile() throws Exception {
        // The first seeded file is moved to lesson 104, the lesson the test expects in row 0, so
        // its Preview has a file to open.
        backend.all("lesson_files").findFirst().get().addProperty("lesson_id", 104);
        SchoolScreens.row(lessons, 0).findViewById(R.id.tv_lesson_preview).performClick();
        Intent file = SchoolScreens.nextOrToast(main);
        assertEquals(BrowserActivity.class.getName(), file.getComponent().getClassName());
        assertEquals("chapter1.pdf", ((FileEntity) file.getParcelableExtra("KEY_PARAM1")).getFileName());
    }

    @Test
    public void enterInTheLessonHubOpensTheLiveRoom() throws Exception {
        SchoolScreens.tap(lessons, 0);
        // The hub is built directly from the intent that the row tap started.
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertEquals("Reading 3", name.getText().toString());
        hub.findViewById(R.id.bt_enterroom).performClick();
        assertEquals(RenneLixActivity.class.getName(), SchoolScreens.nextOrToast(hub).getComponent().getClassName());
    }

    @Test
    public void playbackPlaysOnceJoinedAndTheFirstTapPauses() throws Exception {
        // Row 3 is the ended lesson, and its replay button starts playback in the live room.
        SchoolScreens.row(lessons, 3).findViewById(R.id.tv_reply).performClick();
        Intent room = SchoolScreens.nextOrToast(main);
        assertEquals(RenneLixActivity.class.getName(), room.getComponent().getClassName());
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, room).setup().get();
        TextView time = live.findViewById(com.TKLiveUISDK.R.id.txt_play_back_time);
        // The pattern asks for an elapsed time of 1 to 9 seconds: "00:03/…" matches, while
        // "00:00/…" does not, so playback must have started without a tap.
        SchoolScreens.waitFor(() -> time.getText().toString().matches("00:0[1-9]/.*"));
        // the introduction names the recorded lesson
        SchoolScreens.waitFor(() -> live.findViewById(com.TKLiveUISDK.R.id.tk_live_tab_name) != null
                && "Reading 1".contentEquals(((TextView) live.findViewById(com.TKLiveUISDK.R.id.tk_live_tab_name)).getText()));
        // The first tap on the play control pauses playback.
        live.findViewById(com.TKLiveUISDK.R.id.tk_live_play2).performClick();
        String paused = time.getText().toString();
        // Three seconds of main-looper time pass; a paused clock must show the same text as
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, time.getText().toString());
    }
}
