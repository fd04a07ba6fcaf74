/*
 * Builds an OkHttp request from a method name, URL and params, sends it on the shared client, and
 * routes the reply through enqueue. enqueue turns the body into an object with a parser and posts
 * the outcome to the main looper. The shorter doHttpReqeust overloads pass null for the headers
 * they lack; DownLoadFile2String takes the same enqueue path but uses the SRT parser instead of
 * Gson.
 */
package com.obnovex.cloudplayer.corelibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obnovex.cloudplayer.corelibrary.srt.SubtitleInfo;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player library's HTTP calls: GET params go in the query, POST params as a form; version,
 * companyId and language go as headers. The reply is parsed by Gson into the given class and
 * handed over on the main thread.
 */
public class HttpUtils {
    /**
     * One client serves every call, so its connection pool and threads are shared.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Both methods run on the main thread, whatever thread started the request.
     */
    public interface ObjectCallback<T> {
        void onSuccess(T retObj);

        void onFaileure(int code, Exception e);
    }

    public static <T> void doHttpReqeust(String method, String url, Map<String, String> params, Class<T> clazz, ObjectCallback<T> callback) {
        doHttpReqeust(method, url, params, null, null, null, clazz, callback);
    }

    public static <T> void doHttpReqeust(String method, String url, Map<String, String> params, String version, Class<T> clazz, ObjectCallback<T> callback) {
        doHttpReqeust(method, url, params, version, null, null, clazz, callback);
    }

    public static <T> void doHttpReqeust(String method, String url, Map<String, String> params, String version, String companyId, Class<T> clazz, ObjectCallback<T> callback) {
        doHttpReqeust(method, url, params, version, companyId, null, clazz, callback);
    }

    public static <T> void doHttpReqeust(String method, String url, Map<String, String> params, String version, String companyId, String language, Class<T> clazz, ObjectCallback<T> callback) {
        Request.Builder builder = new Request.Builder();
        // The URL passes through BackendHost.rewrite before parsing; a null result means it could
        // not be parsed.
        HttpUrl httpUrl = HttpUrl.parse(BackendHost.rewrite(url));
        if (httpUrl == null) {
            // Reported through MAIN with code -1 like every other outcome, so the callback always
            // comes later and never inside this call.
            MAIN.post(() -> callback.onFaileure(-1, new IOException("bad url " + url)));
            return;
        }
        // Only POST gets a body. Any other method string, such as "PUT", sends a GET, which is the
        // builder's default.
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // A null value is sent as an empty field.
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            builder.post(form.build());
        } else if (params != null) {
            HttpUrl.Builder ub = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value adds only the name, with no value, as in ?key.
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = ub.build();
        }
        builder.url(httpUrl);
        // Each header is added only when given, so the shorter overloads send none of the ones
        // they pass as null.
        if (version != null) builder.header("version", version);
        if (companyId != null) builder.header("companyId", companyId);
        if (language != null) builder.header("language", language);
        // Gson parses the body into clazz. An empty body gives null, which is still handed to
        // onSuccess.
        enqueue(builder.build(), body -> new Gson().fromJson(body, clazz), callback);
    }

    /** Fetches an SRT file and hands it over parsed. */
    public static void DownLoadFile2String(String url, ObjectCallback<SubtitleInfo> callback) {
        enqueue(new Request.Builder().url(BackendHost.rewrite(url)).build(), SubtitleInfo::parse, callback);
    }

    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /** Runs the request; a failed call, a non-2xx reply or a parse error goes to onFaileure. */
    private static <T> void enqueue(Request request, Parser<T> parser, ObjectCallback<T> callback) {
        // OkHttp runs these callbacks on its own threads, so each result is posted to MAIN.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures carry code -1.
                MAIN.post(() -> callback.onFaileure(-1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, parse errors included.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status goes to the catch, where the code becomes the HTTP
                        // status, such as 404. A parse error on a 200 reply reports 200.
                        throw new IOException("HTTP " + r.code());
                    }
                    T obj = parser.parse(r.body().string());
                    MAIN.post(() -> callback.onSuccess(obj));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onFaileure(response.code(), e));
                }
            }
        });
    }
}
