/*
 * Builds form-encoded POST calls to a URL that is rewritten once, when getInstance makes the
 * instance. The calls run on RetrofitServiceManager's shared client, so they get its token header,
 * timeouts and event listener.
 */
package com.velmeren.networkshcool.baselibrary.api;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Plain OkHttp calls to one URL (outside ApiService), on RetrofitServiceManager's client.
 */
public class CallManager {
    private final String url;

    private CallManager(String url) {
        this.url = BackendHost.rewrite(url);
    }

    public static CallManager getInstance(String url) {
        return new CallManager(url);
    }

    /**
     * Each map entry becomes one form field. The Call is returned unexecuted, for the caller to
     * execute or enqueue.
     */
    public Call getPostRequest(Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        return RetrofitServiceManager.getInstance().client.newCall(new Request.Builder().url(url).post(body.build()).build());
    }
}
