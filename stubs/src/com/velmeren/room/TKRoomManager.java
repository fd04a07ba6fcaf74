// Stand-in for the live-room SDK's room engine (com.velmeren.room.TKRoomManager): no media.
// Check-room takes the room's stored settings from the room server (host and port of the join,
// through BackendHost) and the join data; messages, properties and publish states come back to the
// observer as the room server would send them.
package com.velmeren.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.room.entity.CheckRoomEntity;
import com.velmeren.room.entity.RoomConfig;
import com.velmeren.room.entity.RoomEntity;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TKAppScene;
import com.velmeren.room.entity.TKVideoMirrorMode;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TKRoomManager {
    public static final String max_reconnect_count = "max_reconnect_count", tkUiVersion = "tkUiVersion",
            tkCheckroomInterrupt = "tkCheckroomInterrupt", tkAutoCloseCamera = "tkAutoCloseCamera",
            useSecureSocket = "useSecureSocket", tkGetRoomFile = "tkGetRoomFile";
    private static final TKRoomManager instance = new TKRoomManager();
    static final Handler main = new Handler(Looper.getMainLooper());
    TKRoomManagerObserver observer;
    private final Map<String, Object> settings = new HashMap<>();
    private final Map<String, RoomUser> users = new LinkedHashMap<>();
    private RoomUser mySelf;
    private JSONObject properties;
    private boolean held, inRoom;
    private String cameraName;
    private TKVideoMirrorMode mirrorMode;
    private float zoom = 1f;
    /** Kept messages (sent with save): id, name, ts, data, from, assocMsgId, assocUserId; a (re)join hears them in the list. */
    private final List<Object[]> kept = new ArrayList<>();

    public static TKRoomManager getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, Map<String, Object> setting) {
        settings.putAll(setting);
    }

    public void registerRoomObserver(TKRoomManagerObserver observer) {
        this.observer = observer;
    }

    /** No frames are made here. */
    public void registerMediaFrameObserver(TKMediaFrameObserver observer) {
    }

    /** The room's properties: its stored settings, over them the join data plus the key=value pairs of its "param"; a room of no type is a live room (8); courseware up to 100 MB. */
    static JSONObject roomOf(JSONObject stored, Map<String, Object> options) {
        JSONObject room = stored;
        try {
            for (Map.Entry<String, Object> e : options.entrySet()) room.put(e.getKey(), e.getValue());
            for (String kv : String.valueOf(options.get("param")).split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) room.put(p[0], p[1].startsWith("{") ? new JSONObject(p[1]) : p[1]);
            }
            if (!room.has("roomtype")) room.put("roomtype", 8);
            if (!room.has("coursemaxsize")) room.put("coursemaxsize", 100);
        } catch (Exception ignored) {
        }
        return room;
    }

    static void post(Runnable r) {
        main.post(r);
    }

    /** The room's settings as the room server at host:port stores them (its check-room, awaited on a worker thread); none when it has none or can't be reached. */
    static JSONObject stored(String host, int port, Object serial) {
        JSONObject[] room = {new JSONObject()};
        Thread fetch = new Thread(() -> {
            try {
                URLConnection c = new URL(BackendHost.rewrite("https://" + host + ":" + port + "/ClientAPI/checkroom?serial="
                        + URLEncoder.encode(String.valueOf(serial), "UTF-8"))).openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try (InputStream in = c.getInputStream()) {
                    JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject("data");
                    if (data != null) room[0] = data;
                }
            } catch (Exception ignored) {
            }
        });
        fetch.start();
        try {
            fetch.join();
        } catch (InterruptedException ignored) {
        }
        return room[0];
    }

    /** Check-room refuses a serial that names no room (4007); else onError(0, "checkroom"), then the join. */
    public int joinRoom(String host, int port, String nick, Map<String, Object> options, Map<String, Object> extra) {
        if (!enter(nick, options, extra, stored(host, port, options.get("serial")))) {
            post(() -> observer.onError(4007, "checkroom"));
            return 0;
        }
        held = Boolean.TRUE.equals(settings.get(tkCheckroomInterrupt));
        post(() -> {
            observer.onError(0, "checkroom");
            if (!held) resumeJoin();
        });
        return 0;
    }

    /** A vertical live room (type 8, layout 15) seats its audience (role 2) as spectators (98); one who publishes is a student again (TkLiveSession). The teacher (role 0) enters with candraw; others get it when she grants it. */
    boolean enter(String nick, Map<String, Object> options, Map<String, Object> extra, JSONObject stored) {
        if (properties == null || !properties.optString("serial").equals(String.valueOf(options.get("serial")))) kept.clear();
        properties = roomOf(stored, options);
        users.clear();
        inRoom = false;
        if (!String.valueOf(options.get("serial")).matches("[0-9]+")) {
            properties = null;
            mySelf = null;
            return false;
        }
        String id = String.valueOf(options.get("userid")), role = String.valueOf(options.get("userrole"));
        int seat = role.matches("-?[0-9]+") ? Integer.parseInt(role) : 2;
        mySelf = new RoomUser(id.isEmpty() || id.equals("null") ? "peer-" + System.nanoTime() : id, nick,
                seat == 2 && properties.optInt("roomtype") == 8 && properties.optInt("roomlayout") == 15 ? 98 : seat);
        mySelf.getProperties().putAll(extra);
        if (mySelf.getRole() == 0) mySelf.getProperties().put("candraw", true);
        users.put(mySelf.getPeerId(), mySelf);
        return true;
    }

    void resumeJoin() {
        if (inRoom || mySelf == null) return;
        inRoom = true;
        held = false;
        post(() -> {
            observer.onRoomJoined();
            for (Object[] m : new ArrayList<>(kept)) {
                observer.onRemotePubMsg((String) m[0], (String) m[1], (long) m[2], m[3], true, (String) m[4], (String) m[5], (String) m[6], new JSONObject());
            }
        });
    }

    public void setRoomScene(TKAppScene scene) {
    }

    public int leaveRoom() {
        if (inRoom || mySelf != null) {
            inRoom = false;
            post(() -> { if (observer != null) observer.onRoomLeaved(); });
        }
        return 0;
    }

    public void destroy() {
        settings.clear();
        users.clear();
        mySelf = null;
        properties = null;
        inRoom = false;
        sharingScreen = false;
        kept.clear();
    }

    /** The engine reconnects through the named line: the connection drops and the room is joined again. */
    public void switchService(String name) {
        if (mySelf != null) {
            changeUserProperty(mySelf.getPeerId(), "__all", "servername", name);
            inRoom = false;
            post(() -> observer.onConnectionLost());
            resumeJoin();
        }
    }

    public RoomUser getMySelf() {
        return mySelf;
    }

    public RoomUser getUser(String peerId) {
        return users.get(peerId);
    }

    public Map<String, RoomUser> getUsers() {
        return users;
    }

    public JSONObject getRoomProperties() {
        return properties;
    }

    public CheckRoomEntity getCheckRoomEntity() {
        return properties == null ? null : new CheckRoomEntity(properties);
    }

    public RoomEntity getRoomEntity() {
        return properties == null ? null : new RoomEntity(properties);
    }

    /** The room's lines: the names in its "servers" (comma-separated). */
    public List<RoomConfig.CourseAddress> getCourserList() {
        List<RoomConfig.CourseAddress> lines = new ArrayList<>();
        for (String name : properties == null ? new String[0] : properties.optString("servers").split(",")) {
            if (!name.isEmpty()) lines.add(new RoomConfig.CourseAddress(name));
        }
        return lines;
    }

    /** A remote user comes in (inList: already there at join) or goes; the observer hears of it. */
    public void userJoined(RoomUser user, boolean inList) {
        users.put(user.getPeerId(), user);
        post(() -> observer.onUserJoined(user, inList));
    }

    public void userLeft(String peerId) {
        RoomUser user = users.remove(peerId);
        if (user != null) post(() -> observer.onUserLeft(user, 0));
    }

    public int changeUserProperty(String peerId, String toId, String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return changeUserProperty(peerId, toId, map);
    }

    public int changeUserProperty(String peerId, String toId, Map<String, Object> change) {
        RoomUser user = users.get(peerId);
        if (user == null) return -1;
        user.getProperties().putAll(change);
        String from = mySelf.getPeerId();
        post(() -> observer.onUserPropertyChanged(user, change, from));
        return 0;
    }

    public int pubMsg(String name, String id, String toId, Object data, boolean save, String assocMsgId, String assocUserId) {
        return pubMsg(name, id, toId, data, save, assocMsgId, assocUserId, null);
    }

    public int pubMsg(String name, String id, String toId, Object data, boolean save, String assocMsgId, String assocUserId, HashMap<String, Object> extra) {
        if (mySelf == null) return -1;
        long ts = System.currentTimeMillis() / 1000;
        String from = mySelf.getPeerId();
        JSONObject ext = extra == null ? new JSONObject() : new JSONObject(extra);
        String msgId = assocMsgId == null ? "" : assocMsgId, userId = assocUserId == null ? "" : assocUserId;
        // Sent data comes back as the server relays it: a JSON object as its text.
        Object relayed = data instanceof JSONObject ? data.toString() : data;
        if (save) {
            kept.removeIf(m -> m[0].equals(id));
            kept.add(new Object[]{id, name, ts, relayed, from, msgId, userId});
        }
        post(() -> observer.onRemotePubMsg(id, name, ts, relayed, false, from, msgId, userId, ext));
        return 0;
    }

    public int delMsg(String name, String id, String toId, Object data) {
        if (mySelf == null) return -1;
        long ts = System.currentTimeMillis() / 1000;
        String from = mySelf.getPeerId();
        kept.removeIf(m -> m[0].equals(id));
        post(() -> observer.onRemoteDelMsg(id, name, ts, data, false, from, "", "", new JSONObject()));
        return 0;
    }

    /** Chat: comes back as a message from myself, {"msg", "type": 0, "time", ...data}. */
    public int sendMessage(String msg, String toId, Map<String, Object> data) {
        if (mySelf == null) return -1;
        JSONObject message = data == null ? new JSONObject() : new JSONObject(data);
        long ts = System.currentTimeMillis() / 1000;
        try {
            message.put("msg", msg).put("time", ts);
            if (!message.has("type")) message.put("type", 0);
        } catch (Exception ignored) {
        }
        RoomUser me = mySelf;
        post(() -> observer.onMessageReceived(me, "msg-" + System.nanoTime(), message, ts));
        return 0;
    }

    private int publish(int bit, boolean on) {
        if (mySelf == null) return -1;
        int state = mySelf.getPublishState();
        state = on ? state | bit : state & ~bit;
        return changeUserProperty(mySelf.getPeerId(), "__all", "publishstate", state);
    }

    public int publishAudio() {
        return publish(1, true);
    }

    public int unPublishAudio() {
        return publish(1, false);
    }

    public int publishVideo() {
        return publish(2, true);
    }

    public int unPublishVideo() {
        return publish(2, false);
    }

    public void getRoomUserNum(int[] roles, String search) {
        int n = 0;
        for (RoomUser u : users.values()) for (int r : roles) if (u.getRole() == r) n++;
        int count = n;
        post(() -> observer.onGetRoomUserNumBack(0, count));
    }

    /** The shared media's attributes, with "video" and "audio" (a song) as the engine adds them; reported again when it stops. */
    private Map<String, Object> media = new HashMap<>();

    public int startShareMedia(String url, boolean isVideo, String toId, Map<String, Object> attrs) {
        if (mySelf == null) return -1;
        String peer = mySelf.getPeerId();
        Map<String, Object> shared = media = new HashMap<>(attrs);
        shared.put("video", isVideo);
        shared.put("audio", !isVideo);
        post(() -> observer.onShareMediaState(peer, 1, shared));
        return 0;
    }

    public int stopShareMedia() {
        if (mySelf == null) return -1;
        String peer = mySelf.getPeerId();
        Map<String, Object> stopped = media;
        media = new HashMap<>();
        post(() -> observer.onShareMediaState(peer, 0, stopped));
        return 0;
    }

    private boolean sharingScreen;

    /** The capture is not made here; the share state is reported as the room server would. */
    public int startShareScreen(android.content.Intent data) {
        if (mySelf == null) return -1;
        String peer = mySelf.getPeerId();
        sharingScreen = true;
        post(() -> observer.onShareScreenState(peer, 1, new HashMap<>()));
        return 0;
    }

    public int stopShareScreen() {
        if (mySelf == null || !sharingScreen) return -1;
        sharingScreen = false;
        String peer = mySelf.getPeerId();
        post(() -> observer.onShareScreenState(peer, 0, new HashMap<>()));
        return 0;
    }

    public int playVideo(String peerId, View renderer, RendererCommon.ScalingType type) {
        return 0;
    }

    public int playVideo(String peerId, View renderer, RendererCommon.ScalingType type, String mediaId) {
        return 0;
    }

    public int rePlayVideo(String peerId, View renderer, RendererCommon.ScalingType type) {
        return 0;
    }

    public int unPlayVideo(String peerId) {
        return 0;
    }

    public int unPlayVideo(String peerId, String mediaId) {
        return 0;
    }

    public int playAudio(String peerId) {
        return 0;
    }

    public int unPlayAudio(String peerId) {
        return 0;
    }

    public int playFile(String peerId, View renderer) {
        return 0;
    }

    public int unPlayFile(String peerId) {
        return 0;
    }

    /** Plays (true) or pauses the shared media; the room hears the new pause state. */
    public int playMedia(boolean play) {
        if (mySelf == null) return -1;
        String peer = mySelf.getPeerId();
        HashMap<String, Object> attrs = new HashMap<>(media);
        attrs.put("pause", !play);
        post(() -> observer.onUpdateAttributeStream(peer, System.currentTimeMillis(), !play, attrs));
        return 0;
    }

    public int playMedia(String peerId, View renderer) {
        return 0;
    }

    public int unPlayMedia(String peerId) {
        return 0;
    }

    public int playScreen(String peerId, View renderer) {
        return 0;
    }

    public int unPlayScreen(String peerId) {
        return 0;
    }

    public void selectCameraPosition(boolean front) {
        cameraName = front ? "0" : "1";
    }

    public void switchCameraByName(String name) {
        cameraName = name;
    }

    public void setLocalVideoMirrorMode(TKVideoMirrorMode mode) {
        mirrorMode = mode;
    }

    public void pauseLocalCamera() {
    }

    public void resumeLocalCamera() {
    }

    /** The camera is in use while this user publishes video (2, 3). */
    public boolean isUsedCamera() {
        return mySelf != null && mySelf.getPublishState() >= 2 && mySelf.getPublishState() <= 3;
    }

    public void disableVideoDevice(boolean disable) {
    }

    /** The local camera zooms from 1 to 4. */
    public boolean isCameraZoomSupported() {
        return true;
    }

    public float getCameraMaxZoomFactor() {
        return 4f;
    }

    public void setCameraZoomFactor(float factor) {
        zoom = factor;
    }

    /** The local camera as the app set it (name, mirroring, zoom). */
    public String getCameraName() {
        return cameraName;
    }

    public TKVideoMirrorMode getLocalVideoMirrorMode() {
        return mirrorMode;
    }

    public float getCameraZoomFactor() {
        return zoom;
    }

    public void setInBackGround(boolean background) {
    }

    /** Records the microphone into path (here an empty recording). */
    public void startAudioRecording(String path, boolean a, boolean b) {
        try {
            new java.io.File(path).getParentFile().mkdirs();
            new java.io.File(path).createNewFile();
        } catch (java.io.IOException ignored) {
        }
    }

    public void stopAudioRecording() {
    }

    public void onRecordSignInfo() {
    }
}
