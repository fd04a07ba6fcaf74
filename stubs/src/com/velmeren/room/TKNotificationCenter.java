// Stand-in for the live-room SDK's notification centre (com.velmeren.room.TKNotificationCenter):
// id 1024 lets a join held after check-room (tkCheckroomInterrupt) go on.
package com.velmeren.room;

public class TKNotificationCenter {
    private static final TKNotificationCenter instance = new TKNotificationCenter();

    public static TKNotificationCenter getInstance() {
        return instance;
    }

    public void postNotificationName(int id) {
        if (id == 1024) TKRoomManager.getInstance().resumeJoin();
    }
}
