package com.talmeno.http;

import org.json.JSONObject;

/** The answer of an HttpHelp call. */
public interface ResponseCallBack {
    void success(int statusCode, JSONObject response);

    default void failure(int statusCode, Throwable error, JSONObject response) {
    }
}
