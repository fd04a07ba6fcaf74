package com.zalnotra.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ClassroomParts;
import com.zalnotra.R;
import com.zalnotra.entity.Trophy;
import com.zalnotra.interfaces.OnVideoClickCallbackListener;
import com.zalnotra.ui.holder.VideoState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A teacher's popup on a student's video in a large-class room: mouse, draw, audio, video, stage, trophy, swap. */
@RunWith(RobolectricTestRunner.class)
public class TkVideoToolsDialogFragmentTest {
    private ClassroomParts.Host host;
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        ClassroomParts.leave();
    }

    private void tap(int control) {
        View button = show().getView().findViewById(control);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TkVideoToolsDialogFragment show() {
        TkVideoToolsDialogFragment tools = new TkVideoToolsDialogFragment();
        tools.setOnCallbackListener(new OnVideoClickCallbackListener() {
            public void onSendGift(int num, Trophy trophy, HashMap<String, RoomUser> peers, boolean isUndefined) {
            }

            public void onVideoClick() {
            }

            public void onVideoChange(String peerId) {
            }

            public void onVideoZoomChange(String peerId) {
            }

            public void onAllResetClick() {
            }

            public void onSingleResetClick() {
            }

            public void onSingleResetClick(RoomUser user) {
            }

            public void onAudioClick() {
                calls.add("audio");
            }
        });
        tools.showDialog(host.getSupportFragmentManager(), tools.setBundle(VideoState.defult, 2, 100, 100, 200, Gravity.TOP | Gravity.LEFT, "s2", "only"), "tools");
        shadowOf(Looper.getMainLooper()).idle();
        return tools;
    }

    @Test
    public void controlsChangeTheStudentsRights() throws Exception {
        ClassroomParts.join(0, 4);
        RoomUser student = ClassroomParts.student("s2", "Bob");
        host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();

        tap(R.id.lin_mouse);
        assertEquals(true, student.getProperties().get("useMouse"));
        tap(R.id.lin_candraw);
        assertEquals(true, student.getProperties().get("candraw"));
        tap(R.id.lin_audio);
        assertEquals(1, student.getPublishState());
        assertTrue(calls.contains("audio"));
        tap(R.id.lin_video_control);
        assertEquals(3, student.getPublishState());
        tap(R.id.lin_up_sd);
        assertEquals(0, student.getPublishState());
        assertEquals(false, student.getProperties().get("candraw"));
        tap(R.id.lin_gift);
        assertEquals(1, ((Number) student.getProperties().get("giftnumber")).intValue());
        tap(R.id.lin_change);
        assertTrue(host.pubMsgs.contains("MainPeopleExchangeVideo"));
    }

    @Test
    public void aRoomThatHidesTheMouseOffersNoMouseControl() throws Exception {
        ClassroomParts.join(0, 4);
        ClassroomParts.switches(46);
        ClassroomParts.student("s2", "Bob");
        host = Robolectric.buildActivity(ClassroomParts.Host.class).setup().get();
        View popup = show().getView();
        assertEquals(View.GONE, popup.findViewById(R.id.lin_mouse).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.lin_candraw).getVisibility());
    }
}
