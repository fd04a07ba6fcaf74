/*
 * Exercises the popup a teacher gets by tapping a student's tile in the large class, checking what
 * each of its controls changes on that student. bobOnStage enters the class as the teacher with
 * the given room settings, begins class and puts student s2 on stage. popup() taps that tile and
 * returns the popup fragment's view. tap() requires a control to be visible before clicking it and
 * idles LiveRoom so the change lands before the assertions. stop closes the controller opened by
 * bobOnStage and stops the backend.
 */
package com.zalnotra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.rennelix.ui.LiveRoom;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.toolcase.LayoutPopupWindow;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.holder.VideoItemToMany;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.SchoolBackend;

/** The teacher taps a student's tile in the large class's stage strip: its popup's mouse, draw, audio, video, trophy, swap and stage. */
@RunWith(RobolectricTestRunner.class)
public class TkVideoToolsDialogFragmentTest {
    private SchoolBackend backend;
    /**
     * Set by bobOnStage and closed in stop; screen is its activity.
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

    /** The teacher in class; student Bob (s2) comes on stage. */
    private RoomUser bobOnStage(String settings) {
        // settings goes to the room on entry; the empty string is passed where no setting matters.
        controller = ClassroomParts.enterLargeClass(0, settings);
        screen = controller.get();
        screen.findViewById(R.id.txt_class_begin).performClick();
        RoomUser bob = ClassroomParts.student("s2", "Bob");
        // Publish state 3 is set before idling so that the tile popup() looks for exists.
        TKRoomManager.getInstance().changeUserProperty("s2", "__all", "publishstate", 3);
        LiveRoom.idle();
        return bob;
    }

    private View popup() {
        VideoItemToMany tile = null;
        // Takes the last tile whose peerid is s2; if there is none, tile stays null and the click
        // below throws.
        for (VideoItemToMany item : screen.videoItems) if (item.peerid.equals("s2")) tile = item;
        tile.parent.performClick();
        LiveRoom.idle();
        // The popup fragment is looked up with its class name as the tag.
        return ((TkVideoToolsDialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TkVideoToolsDialogFragment.class.getName())).getView();
    }

    private void tap(int control) {
        View button = popup().findViewById(control);
        // A hidden control fails the test here instead of being clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        LiveRoom.idle();
    }

    @Test
    public void theTilesPopupChangesTheStudentsRights() {
        RoomUser bob = bobOnStage("");
        List<String> heard = new ArrayList<>();
        // Observer 11 records arguments 1 and 3 of each notification joined by a space, so the
        // swap's message and its payload can be checked together.
        NotificationCenter.getInstance().addObserver((id, args) -> heard.add(args[1] + " " + args[3]), 11);

        tap(R.id.lin_mouse);
        assertEquals(true, bob.getProperties().get("useMouse"));
        tap(R.id.lin_candraw);
        assertEquals(true, bob.getProperties().get("candraw"));
        // Publish state traced: 3 on stage, the audio tap gives 2, then the video tap gives 4.
        tap(R.id.lin_audio);
        assertEquals(2, bob.getPublishState());
        tap(R.id.lin_video_control);
        assertEquals(4, bob.getPublishState());
        tap(R.id.lin_gift);
        assertEquals(1, ((Number) bob.getProperties().get("giftnumber")).intValue());

        ((CompoundButton) screen.findViewById(R.id.cb_layout)).setChecked(true);
        ((LinearLayout) LayoutPopupWindow.getInstance().getLayoutPopupWindow().getContentView()).getChildAt(2).performClick();
        LiveRoom.idle();
        // After the third layout is picked from the layout popup opened by cb_layout, the swap
        // control must post MainPeopleExchangeVideo with s2 as doubleId.
        tap(R.id.lin_change);
        assertTrue(heard.contains("MainPeopleExchangeVideo {\"doubleId\":\"s2\"}"));

        // Taking Bob off stage sets publish state 0, clears candraw and removes his tile.
        tap(R.id.lin_up_sd);
        assertEquals(0, bob.getPublishState());
        assertEquals(false, bob.getProperties().get("candraw"));
        assertTrue(screen.videoItems.stream().noneMatch(item -> item.peerid.equals("s2")));
    }

    @Test
    public void theAudioOfAStudentWithoutAMicrophoneIsNotToggled() {
        RoomUser bob = bobOnStage("");
        // With hasaudio false the audio control leaves publish state at 3 and shows the
        // no-permissions toast.
        TKRoomManager.getInstance().changeUserProperty("s2", "__all", "hasaudio", false);
        LiveRoom.idle();
        tap(R.id.lin_audio);
        assertEquals(3, bob.getPublishState());
        assertEquals(screen.getString(R.string.tk_device_have_no_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRoomThatHidesTheMouseOffersNoMouseControl() {
        // A chairmancontrol of 46 zeros followed by a 1 is expected to hide the mouse control
        // while draw stays visible.
        bobOnStage("chairmancontrol=" + "0".repeat(46) + "1");
        View popup = popup();
        assertEquals(View.GONE, popup.findViewById(R.id.lin_mouse).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lin_candraw).getVisibility());
    }
}
