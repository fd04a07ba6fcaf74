/*
 * Checks that TkLiveSession fetches a room's stored chat from a SchoolBackend and merges it into
 * the static chatList. joinRoomGetMsgData starts the request. The loop waits up to 100 rounds of
 * 50 ms, draining the main looper each time, until chatHistoryResponse is set. Only then is
 * parseChatHistoryData called to fill the list.
 */
package com.rennelix.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** The room's chat history through HttpHelp (loopj stand-in over OkHttp) from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {
    @Test
    public void storedChatIsFetchedAndMerged() throws Exception {
        SchoolBackend backend = new SchoolBackend();
        // start(0) binds a free port and returns it, which becomes the backend host.
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        try {
            // The serial is set before the request because it names the room whose history is
            // fetched.
            TkLiveVariable.serial = "101";
            TkLiveSession session = TkLiveSession.getInstance();
            session.joinRoomGetMsgData();
            for (int i = 0; i < 100 && session.chatHistoryResponse == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            session.parseChatHistoryData();
            assertEquals("Ms Lin", TkLiveSession.chatList.get(0).getUser().getNickName());
        } finally {
            backend.stop();
            System.clearProperty(BackendHost.KEY);
        }
    }
}
