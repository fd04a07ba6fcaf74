package com.rennelix.room;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The class clock: class start and server time in seconds (set from ClassBegin and UpdateTime),
 * their difference to this device, and the timer that counts the class time up.
 */
public class TkLiveOperation {
    public static long classStartTime, serviceTime, timeDifference, localTime;
    public static Timer timerAddTime;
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
}
