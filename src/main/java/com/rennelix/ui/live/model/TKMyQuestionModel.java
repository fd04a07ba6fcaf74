package com.rennelix.ui.live.model;

import java.util.HashMap;

/** The reply of ClientAPI/askQuestion; its data (the question as stored) is relayed to the room as it came. */
public class TKMyQuestionModel {
    private MyQuestionData data;

    public MyQuestionData getData() {
        return data;
    }

    public static class MyQuestionData extends HashMap<String, Object> {
    }
}
