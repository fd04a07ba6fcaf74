/*
 * Mutable holder that the caller builds and TKSdkApi.joinRoom turns into the join map;
 * LessonListAdapter fills roomId, userId, nickName, userRole and startTime.
 */
package com.velmeren.corelibrary;

/** What entering a live room needs: the room (id or serial, type, layout, password, state, start) and who enters. */
public class TKJoinRoomModel {
    /**
     * joinRoom uses serialId when it is non-empty and roomId otherwise; pwd is sent only when it
     * is non-empty.
     */
    private String roomId, roomtype, roomlayout, serialId, pwd, state, nickName, userId;
    private long startTime;
    private int userRole;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomtype() {
        return roomtype;
    }

    /**
     * roomtype and roomlayout both feed "param": roomtype "3" with layout "2" gives
     * roomtype=3&roomlayout=2, an empty layout gives roomtype=3, and an empty roomtype sends no
     * param even when a layout is set.
     */
    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public String getRoomlayout() {
        return roomlayout;
    }

    public void setRoomlayout(String roomlayout) {
        this.roomlayout = roomlayout;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Sent as "userrole"; LessonListAdapter sets 0 for identity "7" and 2 for any other identity.
     */
    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
