package com.velmeren.corelibrary;

import android.app.Activity;
import android.text.TextUtils;

import com.rennelix.room.TkLiveEngine;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's way into the live-room SDK: registers TkJoinRoomCallBack (join messages, room events)
 * with the engine, then enters a live room or a recording. The lesson's room type (and layout) goes
 * to the room server in "param".
 */
public class TKSdkApi {
    private static TkLiveEngine engine(Activity activity) {
        TkJoinRoomCallBack callBack = TkJoinRoomCallBack.getInstance();
        callBack.setActivity(activity);
        TkLiveEngine.getInstance().regiestInterface(callBack, callBack);
        return TkLiveEngine.getInstance();
    }

    private static Map<String, Object> room(String serial, String nickname, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("host", TkLiveEngine.webServer);
        map.put("port", 443);
        map.put("serial", serial);
        map.put("nickname", nickname);
        map.put("userid", userId);
        return map;
    }

    public static void joinRoom(Activity activity, TKJoinRoomModel model) {
        Map<String, Object> map = room(TextUtils.isEmpty(model.getSerialId()) ? model.getRoomId() : model.getSerialId(),
                model.getNickName(), model.getUserId());
        map.put("userrole", model.getUserRole());
        if (!TextUtils.isEmpty(model.getPwd())) map.put("password", model.getPwd());
        if (!TextUtils.isEmpty(model.getRoomtype())) map.put("param", "roomtype=" + model.getRoomtype()
                + (TextUtils.isEmpty(model.getRoomlayout()) ? "" : "&roomlayout=" + model.getRoomlayout()));
        engine(activity).joinRoom(activity, map);
    }

    /** The recording's url goes as "path" (the engine puts https:// before it). */
    public static void joinPlaybackRoom(Activity activity, TKJoinBackRoomModel model) {
        Map<String, Object> map = room(model.getRoomId(), AppPrefsUtil.getUserName(), model.getUserId());
        map.put("path", String.valueOf(model.getUrl()).replaceFirst("^https?://", ""));
        map.put("recordtitle", model.getTitle());
        engine(activity).joinPlayBackRoom(activity, map);
    }
}
