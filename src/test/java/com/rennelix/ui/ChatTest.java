/*
 * End-to-end Robolectric tests of chat in the live rooms. One test sends an emoji from the
 * vertical room's input sheet, and the other shows a teacher's message in a large-class screen. A
 * SchoolBackend is started before each test. Afterwards LiveRoom.leave runs first and then the
 * backend is stopped. Taps go through reach, which dispatches a down and an up at the view's
 * center through the root view, so normal hit-testing decides what receives them, then lets
 * LiveRoom settle.
 */
package com.rennelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.google.gson.JsonParser;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ClassroomParts;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.velmeren.room.entity.RoomUser;
import com.rennelix.ui.view.MyIm;
import com.velmeren.networkshcool.SchoolScreens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import backend.SchoolBackend;

/** Chat in the live rooms, from the app's start: Tom's lines, emoji and the teacher's lines as each side sees them. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        LiveRoom.leave();
        SchoolScreens.stop(backend);
    }

    /** A finger on the middle of view, through its window's root. */
    private static void reach(View view) {
        int[] at = new int[2];
        // Window coordinates match the frame of the root view the events are dispatched to.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Down then up with the same timestamp forms a single tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Lets dialogs and posted work triggered by the tap finish before the next step.
        LiveRoom.idle();
    }

    /** In a coming vertical lesson Tom picks a smiley in the input sheet's emoji grid and sends it: his chat line shows the picture, not its code. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anEmojiSentInTheVerticalRoomShowsAsAPicture() throws Exception {
        // The start time is one day (86400 s) after now, in seconds, so the lesson is still to
        // come.
        backend.add("lessons", JsonParser.parseString("{roomname:'Reading 4',course_id:1,roomtype:'8',roomlayout:'15',starttime:" + (System.currentTimeMillis() / 1000 + 86400) + ",user_ids:[1,2,3]}").getAsJsonObject());
        RenneLixVerticalActivity live = Robolectric.buildActivity(RenneLixVerticalActivity.class, LiveRoom.enterLesson("Reading 4")).setup().get();
        LiveRoom.idle();
        // Tapping the input field opens the dialog fragment tagged TKInputDialog.
        reach(live.findViewById(R.id.tk_live_tv_input));
        DialogFragment input = (DialogFragment) live.getSupportFragmentManager().findFragmentByTag("TKInputDialog");
        reach(input.getDialog().findViewById(R.id.tk_input_switch));
        // the grid slides in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView faces = input.getDialog().findViewById(R.id.tk_rl_emoji);
        // Picks the first emoji cell of the grid.
        reach(faces.getChildAt(0));
        reach(input.getDialog().findViewById(R.id.tk_iv_send));
        String sent = TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage();
        // The message is stored as a bracketed code, for example [em_3], which the pattern
        // matches.
        assertTrue(sent, sent.matches("\\[e*m_\\d+\\]"));
        RecyclerView chat = live.findViewById(R.id.rv_live_chat);
        TextView line = SchoolScreens.row(chat, chat.getAdapter().getItemCount() - 1).findViewById(R.id.tk_im_msg);
        // Exactly one MyIm span on the last line means the code is drawn as a picture.
        assertTrue(line.getText() instanceof Spanned && ((Spanned) line.getText()).getSpans(0, line.length(), MyIm.class).length == 1);
    }


    /** Tom in the large class Fractions, entered from the main screen: Ms Lin's line, as the room server relays it, shows in his chat beside the class. */
    @Test
    public void theTeachersLineShowsInAStudentsClassroomChat() throws Exception {
        ActivityController<LiveClassActivity> screen = ClassroomParts.enterFromLesson(backend, 2, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        try {
            RoomUser lin = new RoomUser("1", "Ms Lin", 0);
            // The sender is added to the room before its message arrives.
            TKRoomManager.getInstance().userJoined(lin, false);
            // A text message whose time is in seconds, fed in as if relayed by the room server.
            TkLiveSession.getInstance().onMessageReceived(lin, "m1", new JSONObject().put("type", 0).put("msgtype", "txt").put("msg", "Open your books at page 12").put("time", System.currentTimeMillis() / 1000), System.currentTimeMillis() / 1000);
            LiveRoom.idle();
            RecyclerView chat = screen.get().mRootHolder.tkChatView.findViewById(com.zalnotra.R.id.rv_chat);
            // The class chat shows exactly this one line.
            assertEquals(List.of("Open your books at page 12"), SchoolScreens.texts(chat, com.zalnotra.R.id.txt_ch_msg));
        } finally {
            // The screen is closed even when an assertion fails.
            ClassroomParts.close(screen);
        }
    }
}
