// Stand-in for the live-room SDK's room entity (com.velmeren.room.entity.RoomEntity), read from the
// room properties.
package com.velmeren.room.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RoomEntity {
    private final JSONObject room;

    public RoomEntity(JSONObject room) {
        this.room = room;
    }

    public int getUliveType() {
        return room.optInt("ulivetype");
    }

    public String getRoomName() {
        return room.optString("roomname");
    }

    public String getStartTime() {
        return room.optString("starttime");
    }

    public String getEndTime() {
        return room.optString("endtime");
    }

    public String getLiveIntroduction() {
        return room.optString("live_introduction");
    }

    public List<CustomTabBean> getCustomTabList() {
        List<CustomTabBean> list = new ArrayList<>();
        JSONArray tabs = room.optJSONArray("customTab");
        for (int i = 0; tabs != null && i < tabs.length(); i++) list.add(new CustomTabBean(tabs.optJSONObject(i)));
        return list;
    }
}
