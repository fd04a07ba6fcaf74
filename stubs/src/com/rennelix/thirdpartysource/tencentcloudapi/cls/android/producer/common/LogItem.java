// Stand-in for the Tencent CLS Android producer's LogItem: one log line, its time (seconds) and contents.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common;

import org.json.JSONException;
import org.json.JSONObject;

public class LogItem {
    final long time;
    final JSONObject contents = new JSONObject();

    public LogItem(long time) {
        this.time = time;
    }

    public void PushBack(LogContent content) {
        try {
            contents.put(content.key, content.value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject toJson() {
        try {
            return new JSONObject().put("time", time).put("contents", contents);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
