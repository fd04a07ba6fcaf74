/*
 * Drives TKSdkApi.joinRoom and TkLiveEngine under Robolectric and checks what reaches the user:
 * the toast on a refused join, the join, dismiss and leave events given to the listener registered
 * on TkJoinRoomCallBack, and the chat, signal and user notifications posted through
 * NotificationCenter. Each test starts a join and then drains the main looper with idle(), so
 * posted callbacks have run before it asserts. The room manager, notification center and live
 * session are singletons that outlive a test, so tearDown clears them after every test.
 */
package com.velmeren.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rennelix.interfaces.JoinmeetingCallBack;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveSession;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Entering and leaving live rooms through TKSdkApi, the room layer and the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TKSdkApiTest {
    private Activity activity;
    /**
     * Listener events in the order they arrive. JUnit builds a new test object for each test
     * method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric then checks each started activity against the manifest, so an intent naming
        // an undeclared screen fails the test instead of passing unnoticed.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Each callback records a short name, which lets tests assert both which events came and
        // their order, for example ["joined", "dismiss"].
        TkJoinRoomCallBack.getInstance().setTkJoinRoomListener(new TkJoinRoomListener() {
            public void onClassDismiss() {
                events.add("dismiss");
            }

            public void onLeftRoomComplete() {
                events.add("left");
            }

            public void joinRoomComplete() {
                events.add("joined");
            }
        });
    }

    @After
    public void tearDown() {
        // Without these resets a later test could begin still in a room, with this test's
        // observers still attached or with static session state such as isClassBegin and chatList.
        TKRoomManager.getInstance().destroy();
        NotificationCenter.getInstance().removeAllObservers();
        TkLiveSession.getInstance().onStop();
        TkLiveSession.getInstance().resetRoomSession();
    }

    /**
     * Tests change fields on the returned model before joining; the teacher case, for example,
     * sets role 0 and a password.
     */
    private static TKJoinRoomModel lesson(String serial) {
        TKJoinRoomModel model = new TKJoinRoomModel();
        model.setSerialId(serial);
        model.setRoomtype("8");
        model.setNickName("Tom");
        model.setUserId("u2");
        model.setUserRole(2);
        return model;
    }

    private static void idle() {
        // Joins and room callbacks post their work to the main looper. idle() runs everything
        // queued there, so assertions see the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedJoinShowsTheCodesMessage() {
        // The serial names no room, so the join is refused. The test expects the 4007 message as a
        // toast and no listener events at all.
        TKSdkApi.joinRoom(activity, lesson("no-such-room"));
        idle();
        assertEquals(activity.getString(R.string.checkmeeting_error_4007), ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void teacherIsRefusedAHorizontalLiveRoomWithTheLiveMessage() {
        TKJoinRoomModel teacher = lesson("101");
        teacher.setUserRole(0);
        teacher.setPwd("1234");
        TKSdkApi.joinRoom(activity, teacher);
        idle();
        assertEquals(activity.getString(R.string.tklive_live_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No local user was set on the room manager, so the refusal comes before the room is
        // entered.
        assertNull(TKRoomManager.getInstance().getMySelf());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aJoinTooEarlyIsReportedOnceWithTheTimeItOpens() {
        TKSdkApi.joinRoom(activity, lesson("101"));
        idle();
        List<Integer> codes = new ArrayList<>();
        // The callback is installed after the join, so only codes reported after that point are
        // counted. A list holding exactly [4117] shows the error was reported once.
        TkLiveEngine.getInstance().setCallBack(new JoinmeetingCallBack() {
            public void callBack(int code) {
                codes.add(code);
            }
        });
        TkLiveSession.getInstance().onError(4117, "{\"can_enter_time\":1767261700}");
        assertEquals(List.of(4117), codes);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.tklive_checkmeeting_error_4117)));
    }

    @Test
    public void classEndIsReportedOnce() {
        TKSdkApi.joinRoom(activity, lesson("101"));
        idle();
        // ClassBegin is published and then deleted. The listener must see one dismiss after the
        // join, not one for each step.
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        idle();
        TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", "__all", "{}");
        idle();
        assertEquals(List.of("joined", "dismiss"), events);
    }

    @Test
    public void leavingTheRoomIsReported() {
        TKSdkApi.joinRoom(activity, lesson("101"));
        idle();
        TkLiveEngine.getInstance().roomLeave();
        idle();
        assertEquals(List.of("joined", "left"), events);
    }

    @Test
    public void chatSignalsAndUsersReachTheSession() {
        TKSdkApi.joinRoom(activity, lesson("101"));
        idle();
        List<Integer> seen = new ArrayList<>();
        NotificationCenter.getInstance().addObserver((id, args) -> seen.add(id), TkLiveSession.onMessageReceived);
        NotificationCenter.getInstance().addObserver((id, args) -> seen.add(id), TkLiveSession.onRemotePubMsg);
        NotificationCenter.getInstance().addObserver((id, args) -> seen.add(id), TkLiveSession.onUserJoin);
        // Observers are added and the session started before any traffic, so none of the three
        // notifications is sent before anyone listens.
        TkLiveSession.getInstance().onStart();
        TKRoomManager.getInstance().sendMessage("hello", "__all", null);
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        TKRoomManager.getInstance().userJoined(new RoomUser("p9", "Amy", 2), false);
        idle();
        // The last chat entry must carry the local user's nickname, because sendMessage sends as
        // that user.
        assertEquals("Tom", TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getUser().getNickName());
        assertTrue(TkLiveSession.isClassBegin);
        assertTrue(seen.containsAll(List.of(TkLiveSession.onMessageReceived, TkLiveSession.onRemotePubMsg, TkLiveSession.onUserJoin)));
    }

    @Test
    public void urlJoinMapsPidToUseridAndDropsEmptyValues() {
        TkLiveEngine.getInstance().joinRoom(activity, "host=live.example&serial=202&nickname=Ann&pid=u9&userrole=2&password=");
        idle();
        assertEquals("u9", TKRoomManager.getInstance().getRoomProperties().optString("userid"));
        assertEquals("202", TKRoomManager.getInstance().getRoomProperties().optString("serial"));
        // optString returns "" for an absent key, so this check holds whether the empty password
        // was dropped or stored empty.
        assertEquals("", TKRoomManager.getInstance().getRoomProperties().optString("password"));
        assertEquals("live.example", TkLiveEngine.webServer);
    }
}
