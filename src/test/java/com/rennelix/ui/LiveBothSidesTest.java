package com.rennelix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.room.TKRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import backend.SchoolBackend;

/** The live room's controls seen from both sides: Ms Lin's actions come as the room server relays them, Tom taps his screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveBothSidesTest {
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

    /** Ms Lin's message to the room, as the room server relays it (kept: a late comer hears it too). */
    private static void teacherSends(String name, String data) {
        TKRoomManager.getInstance().pubMsg(name, name, "__all", data, true, null, null);
        LiveRoom.idle();
    }

    private static void teacherWithdraws(String name) {
        TKRoomManager.getInstance().delMsg(name, name, "__all", "{}");
        LiveRoom.idle();
    }

    /** Ms Lin changes a property of Tom's, as the room server relays it. */
    private static void teacherSetsTom(String key, Object value) {
        TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), "__all", key, value);
        LiveRoom.idle();
    }

    /** Tom enters the running course's Reading 3 from the app's start; the screen laid out at width x height. */
    private static RenneLixActivity enterReading3(int width, int height) throws Exception {
        RenneLixActivity live = Robolectric.buildActivity(RenneLixActivity.class, LiveRoom.enterLesson("Reading 3")).setup().get();
        LiveRoom.idle();
        layOut(live, width, height);
        return live;
    }

    private static void layOut(RenneLixActivity live, int width, int height) {
        View root = live.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        LiveRoom.idle();
    }

    private static String picture(View image) {
        return image.getResources().getResourceEntryName(shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** On a landscape phone the hand sits in the right panel: Tom's tap raises it and its picture shows it raised; Ms Lin's
     *  "all hands down" lowers it again. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void theHandTomRaisesInTheRightPanelShowsRaisedUntilTheTeacherPutsItDown() throws Exception {
        RenneLixActivity live = enterReading3(1920, 1080);
        teacherSends("ClassBegin", "{}");
        View hand = live.findViewById(R.id.tk_right_panel_hand);
        assertEquals("tklive_raisehand", picture(hand));
        SchoolScreens.touch(live, hand);
        assertEquals(true, TKRoomManager.getInstance().getMySelf().getProperties().get("raisehand"));
        assertEquals("tklive_raisehand_select", picture(hand));
        TKRoomManager.getInstance().pubMsg("AllStudentHandsDown", "AllStudentHandsDown", "__all", "{}", false, null, null);
        LiveRoom.idle();
        assertEquals(false, TKRoomManager.getInstance().getMySelf().getProperties().get("raisehand"));
        assertEquals("tklive_raisehand", picture(hand));
    }

    /** Tom on the chat tab: Ms Lin turns chat off for all, the box says so; she mutes Tom alone and turns chat on for the others,
     *  the box says he can't chat; she unmutes him, the box is back and his line goes out. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theChatBoxSaysWhyItIsOffAndComesBack() throws Exception {
        RenneLixActivity live = enterReading3(1080, 1920);
        int im = RenneLixModelManager.getInstance().getImTab();
        SchoolScreens.touch(live, SchoolScreens.row(live.findViewById(R.id.tk_rv_tab), im));
        // the pager slides to the chat page, frame by frame
        Canvas frame = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            live.getWindow().getDecorView().draw(frame);
        }
        Fragment chat = live.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tk_cloud_vp + ":" + im);
        EditText box = chat.getView().findViewById(R.id.tk_im_input_edit);
        assertTrue(box.isEnabled());
        assertEquals(live.getString(R.string.tklive_hint_inputpop), box.getHint().toString());

        teacherSends("EveryoneBanChat", "{}");
        assertFalse(box.isEnabled());
        assertEquals(live.getString(R.string.tklive_everyone_ban_chat), box.getHint().toString());

        teacherSetsTom("inblacklist", true);
        teacherWithdraws("EveryoneBanChat");
        assertFalse(box.isEnabled());
        assertEquals(live.getString(R.string.tklive_black_list), box.getHint().toString());

        teacherSetsTom("inblacklist", false);
        assertTrue(box.isEnabled());
        assertEquals(live.getString(R.string.tklive_hint_inputpop), box.getHint().toString());
        box.setText("Thank you");
        SchoolScreens.touch(live, chat.getView().findViewById(R.id.tk_im_input_send));
        assertEquals("Thank you", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMessage());
    }
}
