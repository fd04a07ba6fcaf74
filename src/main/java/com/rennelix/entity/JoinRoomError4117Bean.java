package com.rennelix.entity;

/** The message of join error 4117 (too early): when the room opens, in epoch seconds. */
public class JoinRoomError4117Bean {
    private long can_enter_time;

    public long getCan_enter_time() {
        return can_enter_time;
    }
}
