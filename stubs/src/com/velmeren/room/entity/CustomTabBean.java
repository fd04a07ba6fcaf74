// Stand-in for the live-room SDK's custom tab entity (com.velmeren.room.entity.CustomTabBean).
package com.velmeren.room.entity;

import org.json.JSONObject;

public class CustomTabBean {
    private final String title, link;

    public CustomTabBean(JSONObject tab) {
        title = tab.optString("title");
        link = tab.optString("link");
    }

    public String getTabTitle() {
        return title;
    }

    public String getTabLink() {
        return link;
    }
}
