/*
 * Plain serializable data holder for one lesson: an id, a room name, an integer start time and
 * three independent boolean flags, read and written only through getters and setters with no
 * checks.
 */
package com.velmeren.networkshcool.baselibrary.entity;

import java.io.Serializable;

/**
 * Serializable lets a lesson be stored in a Bundle or Intent extra with putSerializable.
 */
public class LessonEntity implements Serializable {
    private int id;
    private String roomname;
    private int starttime;
    /**
     * None of the three flags has any logic here; their meaning comes only from the code calling
     * the setters.
     */
    private boolean isEnter;
    private boolean isShowInApp;
    private boolean isNowShow;

    public boolean isNowShow() {
        return isNowShow;
    }

    public void setNowShow(boolean nowShow) {
        isNowShow = nowShow;
    }

    public boolean isShowInApp() {
        return isShowInApp;
    }
    public void setShowInApp(boolean showInApp) {
        isShowInApp = showInApp;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public void setEnter(boolean enter) {
        isEnter = enter;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public int getStarttime() {
        return starttime;
    }

    public void setStarttime(int starttime) {
        this.starttime = starttime;
    }
}
