package com.rennelix.room;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import org.json.JSONObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The class clock: class start and server time in seconds (set from ClassBegin and UpdateTime),
 * their difference to this device, and the timer that counts the class time up; the class-begin
 * and trophy messages (a user's trophies are the user property "giftnumber", at most MAX_GIFTS).
 */
public class TkLiveOperation {
    public static long classStartTime, serviceTime, timeDifference, localTime;
    public static Timer timerAddTime, timerOnlineTime;
    static final long MAX_GIFTS = 99;
    public boolean isAlreadyBegin;
    private static final TkLiveOperation instance = new TkLiveOperation();

    public static TkLiveOperation getInstance() {
        return instance;
    }

    /** Once class has begun, counts localTime up each second. */
    public void isAutoClassBegin() {
        if (timerAddTime != null || classStartTime <= 0) return;
        timerAddTime = new Timer();
        timerAddTime.schedule(new TimerTask() {
            public void run() {
                localTime++;
            }
        }, 1000, 1000);
    }

    public void releaseTimer() {
        if (timerAddTime != null) {
            timerAddTime.cancel();
            timerAddTime = null;
        }
    }

    /** Begins the class for the whole room: a kept "ClassBegin" message. */
    public void startClass() {
        TKRoomManager.getInstance().pubMsg("ClassBegin", "ClassBegin", RoomPubMsgToIdUtil.getInstance().getToAll(), new JSONObject(), true, null, null);
    }

    /** Asks the room server for its time (its "UpdateTime" answer sets serviceTime), then begins the class. */
    public void getSystemTime(Activity activity) {
        RoomUser me = TKRoomManager.getInstance().getMySelf();
        if (me != null) TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", me.getPeerId(), new JSONObject(), false, null, null);
        startClass();
    }

    static long gifts(RoomUser user) {
        Object n = user.getProperties().get("giftnumber");
        return n instanceof Number ? ((Number) n).longValue() : 0;
    }

    /** true: the user has the most trophies there can be. */
    public boolean checkUsersBeforeSend(RoomUser user) {
        return gifts(user) >= MAX_GIFTS;
    }

    /** One trophy more for each user (trophy: the kind given, null for the default). */
    public void sendGift(Map<String, RoomUser> users, Object trophy, FragmentActivity activity) {
        for (RoomUser user : users.values()) {
            TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "giftnumber", gifts(user) + 1);
        }
    }

    /** One trophy less for each user that has one. */
    public void delGift(Map<String, RoomUser> users, Object trophy, FragmentActivity activity) {
        for (RoomUser user : users.values()) {
            if (gifts(user) > 0) TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "giftnumber", gifts(user) - 1);
        }
    }
}
