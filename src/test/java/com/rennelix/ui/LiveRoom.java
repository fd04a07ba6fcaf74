package com.rennelix.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveSession;
import com.rennelix.utils.CommonUtil;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.corelibrary.TkJoinRoomCallBack;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.room.TKRoomManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Enters the stand-in's live room 303 from a host screen, as the app's URL join does (with the app's join callback), or a lesson's room from the main screen, and leaves it. */
public final class LiveRoom {
    /** The room's switches: chat list (63), chat filter (65), introduction (66) and Q&A (69) on. */
    public static final String CHAIRMAN_CONTROL = "0".repeat(63) + "1011001";

    /** Joins room 303 (a live room, roomtype 8, of the given layout) with role 0 (teacher) or 2; returns the screen the engine starts. */
    public static Intent join(int role, int layout) {
        Map<String, Object> map = new HashMap<>(Map.of("host", "live.example", "serial", "303", "nickname", role == 0 ? "Ms Lin" : "Amy",
                "userid", role == 0 ? "t1" : "s1", "userrole", role, "password", "1234"));
        map.put("param", "roomtype=8&roomlayout=" + layout + "&roomname=Fractions live&chairmancontrol=" + CHAIRMAN_CONTROL);
        return join(map);
    }

    /** Joins the room these options name through the engine, with the app's join callback; returns the screen the engine starts. */
    public static Intent join(Map<String, Object> room) {
        return fromLesson(lesson -> {
            TkJoinRoomCallBack callBack = TkJoinRoomCallBack.getInstance();
            callBack.setActivity(lesson);
            TkLiveEngine.getInstance().regiestInterface(callBack, callBack);
            TkLiveEngine.getInstance().joinRoom(lesson, room);
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Signs the student Tom in (camera and microphone granted), goes from the main screen's live courses to the running course's lesson of
     *  this name and taps its Enter; returns the screen the engine starts. */
    public static Intent enterLesson(String name) throws InterruptedException {
        return SchoolScreens.nextOrToast(tapEnter(name));
    }

    /** As enterLesson, up to the tap on the lesson's Enter; returns the course detail it was tapped on. */
    public static CourseDetailActivity tapEnter(String name) throws InterruptedException {
        SchoolScreens.signIn("13800000002", "learn123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveCourseActivity courses = Robolectric.buildActivity(LiveCourseActivity.class, SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        SchoolScreens.tap(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        RecyclerView lessons = SchoolScreens.tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        SchoolScreens.waitFor(() -> AppPrefsUtil.getUserId().equals("2"));
        int row = 0;
        while (!name.equals(((LessonListAdapter) lessons.getAdapter()).getData().get(row).getRoomname())) row++;
        SchoolScreens.row(lessons, row).findViewById(R.id.enter_room).performClick();
        return detail;
    }

    /** Runs a join from a lesson screen with these permissions granted; returns the screen it starts (taken off both started lists). */
    public static Intent fromLesson(Consumer<Activity> join, String... permissions) {
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(lesson.getApplication()).grantPermissions(permissions);
        join.accept(lesson);
        idle();
        shadowOf(lesson).getNextStartedActivityForResult();
        return shadowOf(lesson).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves as the app does (the screen's leave tears the room down), then clears what is left (and the tap debounce). */
    public static void leave() {
        TKRoomManager.getInstance().leaveRoom();
        idle();
        TKRoomManager.getInstance().destroy();
        NotificationCenter.getInstance().removeAllObservers();
        TkLiveSession.getInstance().resetRoomSession();
        CommonUtil.lastTime = 0;
    }
}
