package com.rennelix.utils;

import com.google.gson.Gson;

/** JSON to and from the live room's beans. */
public class TKJsonUtil {
    private static final Gson gson = new Gson();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToBean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
