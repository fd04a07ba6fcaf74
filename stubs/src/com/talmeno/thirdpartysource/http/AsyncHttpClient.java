// Stand-in for the repackaged loopj android-async-http AsyncHttpClient (under
// com.talmeno.thirdpartysource), handing each request to OkHttp; every URL goes through
// BackendHost.rewrite, and the handler hears back on the main thread.
package com.talmeno.thirdpartysource.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talmeno.thirdpartysource.httpclient.Header;
import com.talmeno.thirdpartysource.httpclient.entity.StringEntity;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncHttpClient {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private OkHttpClient http = new OkHttpClient();
    private final Map<String, String> headers = new HashMap<>();

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    public void setThreadPool(ExecutorService pool) {
        http = http.newBuilder().dispatcher(new Dispatcher(pool)).build();
    }

    /** The HttpClient and its parameters are this client here: getHttpClient().getParams().setParameter(..). */
    public AsyncHttpClient getHttpClient() {
        return this;
    }

    public AsyncHttpClient getParams() {
        return this;
    }

    /**
     * Empty body: the value is dropped, while the library stores it in the parameters of its
     * Apache HttpClient.
     */
    public void setParameter(String name, Object value) {

    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        get(url, null, handler);
    }

    public void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        String q = params == null ? "" : params.toString();
        send(url + (q.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + q), null, handler);
    }

    public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        RequestParams p = params == null ? new RequestParams() : params;
        if (p.useJsonStreamer) {
            send(url, RequestBody.create(new org.json.JSONObject(p.fields).toString(), MediaType.get("application/json")), handler);
            return;
        }
        boolean files = false;
        for (Object v : p.fields.values()) files |= v instanceof File;
        if (!files) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : p.fields.entrySet()) form.add(e.getKey(), String.valueOf(e.getValue()));
            send(url, form.build(), handler);
            return;
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : p.fields.entrySet()) {
            if (e.getValue() instanceof File) {
                File f = (File) e.getValue();
                multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, MediaType.get("application/octet-stream")));
            } else multi.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        send(url, multi.build(), handler);
    }

    public void post(Context context, String url, StringEntity entity, String contentType, AsyncHttpResponseHandler handler) {
        send(url, RequestBody.create(entity.content, MediaType.get(contentType)), handler);
    }

    /**
     * mayInterrupt is ignored, and cancelled calls come back through OkHttp's onFailure, so
     * handlers see onFailure with status 0 rather than the library's onCancel.
     */
    public void cancelAllRequests(boolean mayInterrupt) {
        http.dispatcher().cancelAll();
    }

    private void send(String url, RequestBody body, AsyncHttpResponseHandler handler) {
        Request.Builder b = new Request.Builder().url(BackendHost.rewrite(url));
        for (Map.Entry<String, String> h : headers.entrySet()) b.header(h.getKey(), h.getValue());
        if (body != null) b.post(body);
        http.newCall(b.build()).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                main.post(() -> handler.onFailure(0, null, null, e));
            }

            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                byte[] bytes = response.body().bytes();
                Header[] hs = new Header[response.headers().size()];
                for (int i = 0; i < hs.length; i++) {
                    String n = response.headers().name(i), v = response.headers().value(i);
                    hs[i] = new Header() {
                        public String getName() {
                            return n;
                        }

                        public String getValue() {
                            return v;
                        }
                    };
                }
                String type = String.valueOf(response.header("Content-Type")).split(";")[0].trim();
                // Exact match on the type before any ';', while the library matches each allowed
                // entry as a regular expression against the whole header value.
                boolean refused = handler instanceof BinaryHttpResponseHandler
                        && !Arrays.asList(((BinaryHttpResponseHandler) handler).allowedContentTypes).contains(type);
                main.post(() -> {
                    // Progress is reported once, after the whole body is read, while the library
                    // reports it as chunks arrive.
                    handler.onProgress(bytes.length, bytes.length);
                    if (code < 300 && !refused) handler.onSuccess(code, hs, bytes);
                    else handler.onFailure(code, hs, bytes, new IOException("HTTP " + code + (refused ? " " + type : "")));
                });
            }
        });
    }
}
