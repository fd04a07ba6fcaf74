/*
 * Mutable holder for one recording. TKSdkApi.joinPlaybackRoom reads roomId as the serial, userId,
 * url as path and title as recordtitle, and takes the nickname from AppPrefsUtil rather than from
 * name.
 */
package com.velmeren.corelibrary;

/** One recording of a lesson (state 0 plays) and who watches it. */
public class TKJoinBackRoomModel {
    private String roomId, name, title, url, mp4url, m4aurl, companyId, userId;
    /**
     * When never set, state reads 0, the same value the class comment calls playable.
     */
    private int state;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMp4url() {
        return mp4url;
    }

    public void setMp4url(String mp4url) {
        this.mp4url = mp4url;
    }

    public String getM4aurl() {
        return m4aurl;
    }

    public void setM4aurl(String m4aurl) {
        this.m4aurl = m4aurl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
