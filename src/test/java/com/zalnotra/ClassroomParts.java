package com.zalnotra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.LiveRoom;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.ui.activity.LiveClassActivity;
import com.zalnotra.ui.activity.TKBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.SchoolBackend;

/** The classroom's parts under test: a room joined through the room stand-in, and a screen to host them. */
public final class ClassroomParts {
    /** Joins room 8801 (type 0) as t1 with the given role; class has begun. */
    public static void join(int role) throws InterruptedException {
        join(role, 0);
    }

    /** Joins room 8801 of the given type (4: large class) as t1 with the given role; class has begun. */
    public static void join(int role, int roomType) throws InterruptedException {
        TKRoomManager.getInstance().init(RuntimeEnvironment.getApplication(), "", Map.of(TKRoomManager.tkCheckroomInterrupt, false));
        TKRoomManager.getInstance().registerRoomObserver(TkLiveSession.getInstance());
        Map<String, Object> options = new HashMap<>();
        options.put("serial", "8801");
        options.put("userid", "t1");
        options.put("userrole", role);
        options.put("roomtype", roomType);
        TKRoomManager.getInstance().joinRoom("room.school.example", 443, "Ann", options, new HashMap<>());
        SchoolScreens.waitFor(() -> TkLiveSession.isInRoom);
        TkLiveSession.isClassBegin = true;
    }

    /** Joins large-class room 404 as a lesson's join does, as teacher t1 (role 0) or student s1 (2), with these room settings (k=v&...), and opens the screen the engine starts. */
    public static ActivityController<LiveClassActivity> enterLargeClass(int role, String settings) {
        return open(LiveRoom.join(new HashMap<>(Map.of("host", TkLiveEngine.webServer, "port", 443, "serial", "404", "nickname", role == 0 ? "Ms Lin" : "Amy",
                "userid", role == 0 ? "t1" : "s1", "userrole", role, "password", "1234", "param", "roomtype=4&" + settings))));
    }

    /** Signs in as the teacher Ms Lin (role 0) or the student Tom (2) with these permissions granted, goes from the main screen's live courses to
     *  the finished course's lesson "Fractions" (lesson 103, a large classroom), held now, taps its Enter and opens the screen the engine starts. */
    public static ActivityController<LiveClassActivity> enterFromLesson(SchoolBackend backend, int role, String... permissions) throws InterruptedException {
        // Fractions began a minute ago: a lesson being held offers Enter (an ended one does not)
        backend.all("lessons").filter(l -> l.get("id").getAsInt() == 103).forEach(l -> l.addProperty("starttime", System.currentTimeMillis() / 1000 - 60));
        Intent main = role == 0 ? SchoolScreens.signIn("13800000001", "teach123") : SchoolScreens.signIn("13800000002", "learn123");
        assertEquals(MainMenuActivity.class.getName(), main.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        LiveCourseActivity courses = Robolectric.buildActivity(LiveCourseActivity.class, SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 1, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        RecyclerView lessons = SchoolScreens.tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        assertEquals("Fractions", ((LessonListAdapter) lessons.getAdapter()).getData().get(0).getRoomname());
        // the main screen keeps the signed-in user, whom Enter names
        SchoolScreens.waitFor(() -> !AppPrefsUtil.getUserId().isEmpty());
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        return open(SchoolScreens.nextOrToast(detail));
    }

    private static ActivityController<LiveClassActivity> open(Intent started) {
        assertEquals(LiveClassActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<LiveClassActivity> screen = Robolectric.buildActivity(LiveClassActivity.class, started).setup();
        LiveRoom.idle();
        return screen;
    }

    /** Closes a classroom screen opened by enterLargeClass/enterFromLesson and leaves the room as the app does, then clears what is left. */
    public static void close(ActivityController<LiveClassActivity> screen) {
        screen.destroy();
        WhiteBoardManager.getInstance().resetInstance();
        LiveRoom.leave();
        leave();
    }

    public static void leave() {
        TKRoomManager.getInstance().destroy();
        NotificationCenter.getInstance().removeAllObservers();
        TkLiveSession.getInstance().resetRoomSession();
        // a screen destroyed without its stop: the next room's events wait for their screen again
        TkLiveSession.getInstance().onStop();
        TkLiveSession.isClassBegin = false;
        TkLiveControler.chairmanControl = "";
        WhiteBoardManager.getInstance().resetInstance();
    }

    /** The room's switches (chairmancontrol) with these turned on. */
    public static void switches(int... on) {
        char[] c = "0".repeat(128).toCharArray();
        for (int i : on) c[i] = '1';
        TkLiveControler.chairmanControl = new String(c);
    }

    /** A finger down and up on the middle of icon, as the touch-handling view (a tool bar) receives it. */
    public static void touch(View view, View icon) {
        int[] at = new int[2];
        icon.getLocationOnScreen(at);
        float x = at[0] + icon.getWidth() / 2f, y = at[1] + icon.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Another user in the room (a student unless told), as the room server reports one. */
    public static RoomUser student(String peerId, String nick) {
        RoomUser user = new RoomUser(peerId, nick, 2);
        user.getProperties().put("publishstate", 0);
        user.getProperties().put("tk_version", "20");
        TKRoomManager.getInstance().userJoined(user, false);
        return user;
    }

    /** A classroom screen with no room UI of its own; it hears the room as the classroom screen does and keeps the names of the messages published. */
    public static class Host extends TKBaseActivity {
        public final List<String> pubMsgs = new ArrayList<>();

        @Override
        protected void onStart() {
            super.onStart();
            TkLiveSession.getInstance().onStart();
        }

        @Override
        public void onRemotePubMsg(String msgId, String msgName, long ts, Object data, boolean inList, String fromId) {
            pubMsgs.add(msgName);
        }

        public void onClickNotice() {}
        public void onClickFileList() {}
        public void onClickMemberList(boolean isChecked) {}
        public void onClickToolCase(boolean isChecked) {}
        public void onClickSetting(CompoundButton button, boolean isChecked) {}
        public void onClickUploadFile(boolean isChecked) {}
        public void onClickSpeedMode(boolean isChecked) {}
        public void onClickStartClass() {}
        public void onClickExitActivity() {}
        public void showRefreshRoomLoading() {}
        public void showRemindClassEndDialog() {}
        public void showClassDissMissDialog() {}
        public void checkCamera() {}
        public void checkMicrophone() {}
        public void setChangeUerPropertyAudio(String state) {}
        public void setChangeUerPropertyVideo(String state) {}
        public void setSettingBtnUi(CompoundButton button) {}
        public void hidePopupWindow(boolean hideTools, boolean hideAll) {}
        public void setPopupWindowVisibilityWithShareScreen(int visibility) {}
        public void sendDismissPopRemoteMsgWithShareScreen() {}
    }
}
