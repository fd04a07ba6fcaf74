/*
 * Checks helper rules used by the live and classroom screens, against a room joined before each
 * test as user stu1 with userrole "2". The join registers a dynamic-proxy observer whose every
 * callback returns null, then idles the main looper so the join completes. After each test, the
 * static chairmanControl string and the whiteboard manager are reset and the room is left, because
 * both are shared across tests. The tests cover role checks and gift counts on the joined user,
 * the switch string, the whiteboard's callbacks and document state, and chat equality.
 */
package com.talmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennelix.entity.ChatData;
import com.rennelix.entity.ChatUserBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.utils.TKUserUtil;
import com.talmeno.bean.ShareDoc;
import com.talmeno.common.JSWhitePadInterface;
import com.talmeno.common.RoomControler;
import com.talmeno.interfaces.IWBStateCallBack;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.velmeren.room.entity.RoomUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/** Rules the live and classroom screens rest on: roles, room switches, trophies, the whiteboard's callbacks, chat de-duplication. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpersRulesTest {

    @Before
    public void joinAsStudent() {
        // Every observer method answers null through the proxy, so joinRoom has an observer to
        // call and the test handles no events.
        TKRoomManager.getInstance().registerRoomObserver((TKRoomManagerObserver) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TKRoomManagerObserver.class}, (p, m, a) -> null));
        Map<String, Object> options = new HashMap<>();
        options.put("serial", "123");
        options.put("userid", "stu1");
        // userrole "2" is read back below as a student by every student check.
        options.put("userrole", "2");
        TKRoomManager.getInstance().joinRoom("room.example", 443, "Ann", options, new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void leave() {
        // chairmanControl is static; clearing it keeps one test's switch string out of the next.
        TkLiveControler.chairmanControl = "";
        WhiteBoardManager.getInstance().resetInstance();
        TKRoomManager.getInstance().leaveRoom();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rolesAndTrophies() {
        RoomUser me = TKUserUtil.mySelf();
        assertTrue(TKUserUtil.mySelf_isStudent() && TKUserUtil.isStudent(me) && TKUserUtil.isTeacher(0));
        assertFalse(TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isPatrolAndParent() || TKUserUtil.mySelf_isTotalAuthority());
        // Setting totalauthority to true in the user's properties is enough to turn
        // mySelf_isTotalAuthority on.
        me.getProperties().put("totalauthority", true);
        assertTrue(TKUserUtil.mySelf_isTotalAuthority());

        Map<String, RoomUser> users = Collections.singletonMap("stu1", me);
        // Two sends and one delete on the same user leave giftnumber at 1, stored as a Long.
        TkLiveOperation.getInstance().sendGift(users, null, null);
        TkLiveOperation.getInstance().sendGift(users, null, null);
        TkLiveOperation.getInstance().delGift(users, null, null);
        assertEquals(1L, me.getProperties().get("giftnumber"));
        // A count of 99 must still pass checkUsersBeforeSend.
        me.getProperties().put("giftnumber", 99L);
        assertTrue(TkLiveOperation.getInstance().checkUsersBeforeSend(me));
    }

    @Test
    public void aSwitchIsOnOnlyAtItsOwnIndex() {
        // A 130-character string of '0' with '1' only at indexes 40 and 120; the two getters
        // expected true must read set positions, and the two expected false must read positions
        // that are still '0'.
        char[] control = new char[130];
        Arrays.fill(control, '0');
        control[40] = '1';
        control[120] = '1';
        TkLiveControler.chairmanControl = new String(control);
        assertTrue(TkLiveControler.isAllowedSendChatUrl() && RoomControler.isHasCoursewareNotes());
        assertFalse(TkLiveControler.isAlowdCloseAudio() || RoomControler.isCustomizeWhiteboard());
        // Even the one-character string "1" must leave isShowChatList false.
        TkLiveControler.chairmanControl = "1";
        assertFalse(TkLiveControler.isShowChatList());
    }

    @Test
    public void theWhiteboardTellsTheScreenThatCreatedIt() {
        List<String> heard = new ArrayList<>();
        // The callback records actions as they are given and doc changes as "doc" plus the file
        // id.
        WhiteBoardConfig.getsInstance().createWhiteBoard(new IWBStateCallBack() {
            public void onWhiteBoardAction(String action, boolean isLoadSuccess) {
                heard.add(action);
            }

            public void onRoomDocChange(boolean isCurrentDocInvalid, boolean clear, ShareDoc shareDoc) {
                heard.add("doc " + shareDoc.getFileid());
            }
        });
        // The action reaches the callback only once the main looper runs, hence the idle.
        JSWhitePadInterface.getInstance().sendAction("{\"scale\":1}");
        shadowOf(Looper.getMainLooper()).idle();

        ShareDoc doc = new Gson().fromJson("{\"fileid\":\"7\",\"filename\":\"a.pdf\",\"swfpath\":\"/docs/a.pdf\",\"pagenum\":3}", ShareDoc.class);
        WhiteBoardManager.getInstance().addDocList(doc);
        // No idle follows localChangeDoc, so the doc change must reach the callback at once, after
        // the earlier action: heard is the action, then "doc 7".
        WhiteBoardConfig.getsInstance().localChangeDoc(doc);
        assertEquals(Arrays.asList("{\"scale\":1}", "doc 7"), heard);
        assertSame(doc, WhiteBoardManager.getInstance().getCurrentFileDoc());
        assertSame(doc, WhiteBoardManager.getInstance().getDefaultFileDoc());
        // The share pad's current doc carries the page count of 3 from the JSON.
        assertEquals(3, SharePadMgr.getInstance().mCurrentShareDoc.getFileData().getPagenum());
    }

    @Test
    public void chatLinesWithTheSameSenderTimeAndTextAreOne() {
        List<ChatData> lines = new ArrayList<>();
        for (String text : new String[]{"hi", "hi", "bye"}) {
            ChatData line = new ChatData();
            line.setUser(new ChatUserBean("Ann", "stu1", 2));
            line.setMsgTime(1000);
            line.setMessage(text);
            lines.add(line);
        }
        // Three lines with the same sender and time but the texts hi, hi, bye give two distinct
        // items, so ChatData's equality has to take the text into account and treat the two hi
        // lines as equal.
        assertEquals(2, lines.stream().distinct().count());
    }
}
