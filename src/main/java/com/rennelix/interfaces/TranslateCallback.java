package com.rennelix.interfaces;

import org.json.JSONObject;

/** Results of Translate: a chat line's translation (status is its index in the chat list), a recording, an evaluation. */
public interface TranslateCallback {
    void onResult(int status, String text);

    void onRecordAudio(int status, String text);

    void onAssessment(int status, JSONObject result);
}
