// Stand-in for the live-room SDK's user entity (com.velmeren.room.entity.RoomUser): a peer and its
// properties map (publishstate, tk_maincamera, servername, ... as the room keeps them).
package com.velmeren.room.entity;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RoomUser {
    String peerId, nickName;
    private int role;
    private boolean disableVideo, disableAudio;
    private final ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<>();

    public RoomUser(String peerId, String nickName, int role) {
        this.peerId = peerId;
        this.nickName = nickName == null ? "" : nickName;
        this.role = role;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public ConcurrentHashMap<String, Object> getProperties() {
        return properties;
    }

    private String text(String key) {
        Object v = properties.get(key);
        return v == null ? "" : v.toString();
    }

    public int getPublishState() {
        Object v = properties.get("publishstate");
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public int getPublishState(String camera) {
        return camera == null || camera.isEmpty() || camera.equals(getTkMainCamera()) ? getPublishState() : 0;
    }

    public boolean isHasAudio() {
        return !Boolean.FALSE.equals(properties.get("hasaudio"));
    }

    public boolean isHasVideo() {
        return !Boolean.FALSE.equals(properties.get("hasvideo"));
    }

    public boolean isCanDraw() {
        return Boolean.TRUE.equals(properties.get("candraw"));
    }

    public boolean isDisableVideo() {
        return disableVideo;
    }

    public void setDisableVideo(boolean disableVideo) {
        this.disableVideo = disableVideo;
    }

    public boolean isDisableAudio() {
        return disableAudio;
    }

    public String getServerName() {
        return text("servername");
    }

    public String getTkVersion() {
        String v = text("tk_version");
        return v.isEmpty() ? "0" : v;
    }

    public String getDeviceType() {
        return text("devicetype");
    }

    public String getTkMainCamera() {
        return text("tk_maincamera");
    }

    public String getTkViceCamera() {
        return text("tk_vicecamera");
    }

    public TK_VIDEO_STREAM_TYPE getStreamType() {
        return TK_VIDEO_STREAM_TYPE.TK_VIDEO_STREAM_BIG;
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject(properties);
        try {
            o.put("id", peerId).put("nickname", nickName).put("role", role);
        } catch (Exception ignored) {
        }
        return o;
    }
}
