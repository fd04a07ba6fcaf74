package com.zalnotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.dialog.CourseDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.SchoolBackend;

/** Tom's classroom follows the file and page Ms Lin shows in lesson 103 (Fractions.pdf, a room file of 3 pages); both enter from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FollowTheTeacherTest {
    private SchoolBackend backend;
    private ActivityController<LiveClassActivity> classroom;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        if (classroom != null) ClassroomParts.close(classroom);
        SchoolScreens.stop(backend);
    }

    private LiveClassActivity enter(int role) throws Exception {
        classroom = ClassroomParts.enterFromLesson(backend, role, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return classroom.get();
    }

    /** Ms Lin opens Files and taps the room file Fractions.pdf. */
    private static void msLinOpensFractions(LiveClassActivity screen) throws InterruptedException {
        SchoolScreens.fingerTap(screen.findViewById(R.id.cb_file_person_media_list));
        CourseDialog dialog = CourseDialog.getInstance();
        SchoolScreens.waitFor(() -> dialog.getView() != null);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_course_list);
        SchoolScreens.waitFor(() -> list.getAdapter().getItemCount() > 2);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if ("Fractions.pdf".equals(((TextView) SchoolScreens.row(list, i).findViewById(R.id.tk_tv_course_name)).getText().toString())) SchoolScreens.tap(list, i);
        }
        LiveRoom.idle();
    }

    /** The page counter under the board, opened first when it is folded away (as a student's starts). */
    private static String counter(LiveClassActivity screen) {
        if (!screen.findViewById(R.id.tv_page_num).isShown()) SchoolScreens.fingerTap(screen.findViewById(R.id.iv_page_collapse));
        assertTrue(screen.findViewById(R.id.tv_page_num).isShown());
        return ((TextView) screen.findViewById(R.id.tv_page_num)).getText().toString();
    }

    /** Tom is in class with Ms Lin (peer 1), his Files open; she shows page 2 of Fractions.pdf, her ShowPage relayed by the room
     *  server: his board stayed on "whiteboard", his counter "1/1" and his Files used list [whiteboard]. */
    @Test
    public void tomsBoardFollowsTheFileAndPageMsLinShows() throws Exception {
        LiveClassActivity screen = enter(2);
        RoomUser lin = new RoomUser("1", "Ms Lin", 0);
        lin.getProperties().put("publishstate", 0);
        TKRoomManager.getInstance().userJoined(lin, false);
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", "__all", "{}", true, null, null);
        SchoolScreens.fingerTap(screen.findViewById(R.id.cb_file_person_media_list));
        SchoolScreens.waitFor(() -> CourseDialog.getInstance().getView() != null);
        TextView used = CourseDialog.getInstance().getView().findViewById(R.id.tk_tv_use1);
        SchoolScreens.waitFor(() -> used.isShown());
        assertEquals("whiteboard", used.getText().toString());
        TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", "__all", "{\"sourceInstanceId\":\"default\",\"isMedia\":false,\"filedata\":"
                + "{\"fileid\":\"2001\",\"filename\":\"Fractions.pdf\",\"filetype\":\"pdf\",\"swfpath\":\"/room/fractions.pdf\",\"currpage\":2,\"pagenum\":3}}", true, null, null);
        LiveRoom.idle();
        assertEquals("Fractions.pdf", used.getText().toString());
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("2/3", counter(screen));
    }

    /** Ms Lin begins class, opens Fractions.pdf and turns to its page 2 on the page bar, then leaves; Tom comes in later and the room
     *  replays what she showed: her page turn had sent nothing, so he got page 1. */
    @Test
    public void msLinsPageTurnInClassReachesTomComingInLater() throws Exception {
        LiveClassActivity lin = enter(0);
        SchoolScreens.fingerTap(lin.findViewById(R.id.txt_class_begin));
        assertTrue(TkLiveSession.isClassBegin);
        msLinOpensFractions(lin);
        SchoolScreens.fingerTap(lin.findViewById(R.id.tv_page_next));
        assertEquals("2/3", counter(lin));
        LiveClassActivity tom = msLinLeavesAndTomComesIn();
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("2/3", counter(tom));
    }

    /** Ms Lin closes the classroom and leaves; the room server keeps what she showed. Tom, on a phone that has had no one
     *  signed in, comes in, and the room replays it. */
    private LiveClassActivity msLinLeavesAndTomComesIn() throws Exception {
        classroom.destroy();
        TKRoomManager.getInstance().leaveRoom();
        LiveRoom.idle();
        NotificationCenter.getInstance().removeAllObservers();
        TkLiveSession.getInstance().resetRoomSession();
        TkLiveSession.isClassBegin = false;
        WhiteBoardManager.getInstance().resetInstance();
        AppPrefsUtil.saveUser("", "");
        LiveClassActivity tom = enter(2);
        SchoolScreens.waitFor(() -> TkLiveSession.isClassBegin);
        return tom;
    }

    /** Ms Lin, before class, opens Fractions.pdf and turns to its page 2, then begins class and leaves; Tom comes in later: her
     *  file had gone to herself only and Begin class sent only ClassBegin, so he got the blank board "1/1", Files using "whiteboard". */
    @Test
    public void theFileMsLinOpenedBeforeClassReachesTomComingInLater() throws Exception {
        LiveClassActivity lin = enter(0);
        msLinOpensFractions(lin);
        SchoolScreens.fingerTap(lin.findViewById(R.id.tv_page_next));
        SchoolScreens.fingerTap(lin.findViewById(R.id.txt_class_begin));
        assertTrue(TkLiveSession.isClassBegin);
        LiveClassActivity tom = msLinLeavesAndTomComesIn();
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("2/3", counter(tom));
        SchoolScreens.fingerTap(tom.findViewById(R.id.cb_file_person_media_list));
        SchoolScreens.waitFor(() -> CourseDialog.getInstance().getView() != null);
        TextView used = CourseDialog.getInstance().getView().findViewById(R.id.tk_tv_use1);
        SchoolScreens.waitFor(() -> used.isShown());
        assertEquals("Fractions.pdf", used.getText().toString());
    }

    /** Ms Lin, before class, opens Fractions.pdf: the counter under the board read "1/1" until she turned a page. */
    @Test
    public void thePageCounterShowsTheFileOpened() throws Exception {
        LiveClassActivity lin = enter(0);
        msLinOpensFractions(lin);
        assertEquals("Fractions.pdf", WhiteBoardManager.getInstance().getCurrentFileDoc().getFilename());
        assertEquals("1/3", counter(lin));
    }
}
