/*
 * Wraps one shared asynchronous HTTP client for JSON posts and gets, JSON-body posts, binary
 * downloads and downloads to a file, turning the library's handler events into the app's own
 * callbacks. Every call runs on the single instance from getInstance, so headers added by the
 * signing methods and the circular-redirect setting stay on that client and apply to later
 * requests. The JSON request paths share one failure rule: a URL naming the primary lesson-hub
 * host that fails is sent again with its host swapped to the backup line. Only a failure there, or
 * on any other host, reaches the caller's failure callback, except that sendPost hands failed
 * requests carrying "filedata" straight to the callback. The download methods have no such retry.
 */
package com.talmeno.http;

import android.content.Context;

import com.talmeno.thirdpartysource.http.AsyncHttpClient;
import com.talmeno.thirdpartysource.http.BinaryHttpResponseHandler;
import com.talmeno.thirdpartysource.http.FileAsyncHttpResponseHandler;
import com.talmeno.thirdpartysource.http.JsonHttpResponseHandler;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.thirdpartysource.httpclient.Header;
import com.talmeno.thirdpartysource.httpclient.entity.StringEntity;
import com.velmeren.utils.UserSig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelp {
    // Fallback host; failed requests to the primary line are retried against it
    private final static String BACKUP_LINE = "global.lesson-hub-com.example";
    /**
     * Held volatile so the double-checked locking in getInstance never lets another thread see the
     * reference before the client inside it is fully built.
     */
    private volatile static HttpHelp instance;
    private final AsyncHttpClient client;

    private HttpHelp() {
        client = new AsyncHttpClient();
        // Runs 7 core threads and adds threads, up to 30, only once 64 tasks are waiting in the
        // queue; threads above 7 end after 60 idle seconds. With 30 running and 64 queued, a new
        // request makes the oldest queued one be dropped, so that request is never sent and its
        // callback never hears back.
        client.setThreadPool(new ThreadPoolExecutor(7, 30, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(64), new ThreadPoolExecutor.DiscardOldestPolicy()));
        // The field is set only after this constructor returns, so it is non-null here only when a
        // second instance is being built while one already exists; that case is refused.
        if (null != instance) {
            throw new RuntimeException("instance is exist!");
        }
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * class lock stops two threads that both saw null from each building a client.
     */
    public static HttpHelp getInstance() {
        if (instance == null) {
            synchronized (HttpHelp.class) {
                if (instance == null) {
                    instance = new HttpHelp();
                }
            }
        }
        return instance;
    }

    public void post(final String url, final ResponseCallBack callBack) {
        // Passes an empty RequestParams rather than null, so the request and any retry of it carry
        // a params object.
        post(url, new RequestParams(), callBack);
    }

    public void post(final String url, final RequestParams params, final ResponseCallBack callBack) {
        // The redirect flag is client-wide, so it also applies to requests already in flight.
        // Retries of a failed post go through sendPost and leave the flag as it is.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", false);
        sendPost(url, params, callBack);
    }

    public void postSign(String url, String skey, String classid, long sn_time, RequestParams params, final ResponseCallBack callBack) {
        // The signature comes from the fixed id "tk-ui", the secret key, the class id and the
        // timestamp as decimal text, e.g. sn_time 42 becomes "42".
        String sign = UserSig.GenerateUserSig("tk-ui", skey, classid, String.valueOf(sn_time));
        // Goes on the shared client rather than this request alone, so the Tk-Sign header is also
        // sent on a backup-line retry and on later requests.
        client.addHeader("Tk-Sign", sign);
        sendPost(url, params, callBack);
    }

    public void postRedirects(final String url, final RequestParams params, final ResponseCallBack callBack) {
        // Turns circular redirects on for the whole client; post turns them back off, so the
        // setting in force is whichever of the two ran last.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        sendPost(url, params, callBack);
    }

    /** Posts the params as one JSON object (loopj's JSON streamer), with sendPost's backup-host retry. */
    public void sendPostWithJson(String url, RequestParams params, ResponseCallBack callBack) {
        // Changes the caller's params object, so reusing it for another request still sends JSON.
        params.setUseJsonStreamer(true);
        sendPost(url, params, callBack);
    }

    /** A form POST with these headers; as with postSign, they stay on the shared client. */
    public void postWithHeader(String url, Map<String, String> headers, RequestParams params, ResponseCallBack callBack) {
        for (Map.Entry<String, String> header : headers.entrySet()) client.addHeader(header.getKey(), header.getValue());
        sendPost(url, params, callBack);
    }

    /**
     * Posts params with a JSON response handler; success passes the parsed object straight to the
     * callback, and both failure overloads, one getting the body as raw text and one as a JSON
     * object, apply the same backup-host rule. The retry calls sendPost itself, so the resent
     * request gets the same handling.
     */
    private void sendPost(final String url, final RequestParams params, final ResponseCallBack callBack) {
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (callBack != null)
                    callBack.success(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Example: a URL on global.lesson-hub-net.example is resent with that host changed
                // to global.lesson-hub-com.example; the new URL contains BACKUP_LINE, so if it
                // fails too the else branch reports to the callback.
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    // File uploads are not retried on the backup line
                    if (params == null || !params.has("filedata")) {
                        // Requests carrying "filedata" skip this retry, and their callback
                        // receives the failure instead.
                        HttpHelp.this.sendPost(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), params, callBack);
                    } else if (callBack != null) {
                        // A body that is not valid JSON makes the constructor throw, and the
                        // caller then gets an empty object, e.g. an HTML error page arrives as {}.
                        try {
                            callBack.failure(statusCode, throwable, new JSONObject(responseString));
                        } catch (JSONException e) {
                            callBack.failure(statusCode, throwable, new JSONObject());
                        }
                    }
                } else {
                    if (callBack != null) {
                        try {
                            callBack.failure(statusCode, throwable, new JSONObject(responseString));
                        } catch (JSONException e) {
                            callBack.failure(statusCode, throwable, new JSONObject());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Same rule as the text-body overload, but the body is already a JSON object and
                // is passed to the callback unchanged.
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    // File uploads are not retried on the backup line
                    if (params == null || !params.has("filedata")) {
                        HttpHelp.this.sendPost(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), params, callBack);
                    } else if (callBack != null) {
                        callBack.failure(statusCode, throwable, errorResponse);
                    }
                } else {
                    if (callBack != null)
                        callBack.failure(statusCode, throwable, errorResponse);
                }
            }
        });
    }

    /**
     * GET counterpart of sendPost with the same success path and backup-host retry, but with no
     * "filedata" exception: any failed primary-host request is resent with the same params.
     */
    public void onGet(final String url, final RequestParams params, final ResponseCallBack callBack) {
        client.get(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (callBack != null)
                    callBack.success(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    // Retries through this same overload, so the resent GET keeps its params and
                    // this handler's rules.
                    HttpHelp.this.onGet(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), params, callBack);
                } else {
                    if (callBack != null) {
                        try {
                            callBack.failure(statusCode, throwable, new JSONObject(responseString));
                        } catch (JSONException e) {
                            callBack.failure(statusCode, throwable, new JSONObject());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    HttpHelp.this.onGet(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), params, callBack);
                } else {
                    if (callBack != null)
                        callBack.failure(statusCode, throwable, errorResponse);
                }
            }
        });
    }

    /**
     * Parameterless GET; its retry calls this overload again, so no params are added on the second
     * attempt.
     */
    public void onGet(final String url, final ResponseCallBack callBack) {
        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (callBack != null)
                    callBack.success(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    HttpHelp.this.onGet(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), callBack);
                } else {
                    if (callBack != null) {
                        try {
                            callBack.failure(statusCode, throwable, new JSONObject(responseString));
                        } catch (JSONException e) {
                            callBack.failure(statusCode, throwable, new JSONObject());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    HttpHelp.this.onGet(url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), callBack);
                } else {
                    if (callBack != null)
                        callBack.failure(statusCode, throwable, errorResponse);
                }
            }
        });
    }


    /**
     * Serializes the JSON object to a UTF-8 string body and signs exactly as the form postSign
     * does, then sends through the entity post as application/json.
     */
    public void postSign(final Context context, final String url, String skey, String classid, long sn_time, JSONObject jsonObject, final ResponseCallBack callBack) {
        StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
        String sign = UserSig.GenerateUserSig("tk-ui", skey, classid, String.valueOf(sn_time));
        client.addHeader("Tk-Sign", sign);
        post(context, url, entity, callBack);
    }

    /**
     * Posts a prepared body instead of form params; the retry resends the same entity object to
     * the backup host, and unlike the params post this method leaves the redirect flag as it is.
     */
    public void post(final Context context, final String url, final StringEntity entity, final ResponseCallBack callBack) {
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (callBack != null)
                    callBack.success(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Same host swap as sendPost, with no "filedata" exception since the body here is
                // a single entity.
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    HttpHelp.this.post(context, url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), entity, callBack);
                } else {
                    if (callBack != null) {
                        try {
                            callBack.failure(statusCode, throwable, new JSONObject(responseString));
                        } catch (JSONException e) {
                            callBack.failure(statusCode, throwable, new JSONObject());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (!url.contains(BACKUP_LINE) && url.contains("global.lesson-hub")) {
                    HttpHelp.this.post(context, url.replace("global.lesson-hub-net.example", "global.lesson-hub-com.example"), entity, callBack);
                } else {
                    if (callBack != null)
                        callBack.failure(statusCode, throwable, errorResponse);
                }
            }
        });
    }

    /**
     * Delivers the whole response as a byte array; handlerTypes goes to the binary handler as the
     * content types it will accept. Failures go straight to the callback with no backup-host
     * retry.
     */
    public void downLoad(final String url, final String[] handlerTypes, final DownLoadCallBack downLoadCallBack) {
        // Left on after the download, so later requests inherit circular redirects until post
        // turns them off.
        client.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
        client.get(url, new BinaryHttpResponseHandler(handlerTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                if (downLoadCallBack != null)
                    downLoadCallBack.onSuccess(statusCode, binaryData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                if (downLoadCallBack != null)
                    downLoadCallBack.onFailure(statusCode, binaryData, error);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The base handler's progress handling runs first, then the same byte counts go to
                // the caller.
                super.onProgress(bytesWritten, totalSize);
                if (downLoadCallBack != null)
                    downLoadCallBack.onProgress(bytesWritten, totalSize);
            }
        });
    }

    /**
     * Writes the response body into the given file instead of memory, and both outcomes hand back
     * that File; this path changes no redirect setting and has no retry.
     */
    public void downLoadFile(final String url, File file, final DownLoadFileCallBack downLoadFileCallBack) {
        client.get(url, new FileAsyncHttpResponseHandler(file) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                if (downLoadFileCallBack != null)
                    downLoadFileCallBack.onFailure(statusCode, file, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (downLoadFileCallBack != null)
                    downLoadFileCallBack.onSuccess(statusCode, file);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (downLoadFileCallBack != null)
                    downLoadFileCallBack.onProgress(bytesWritten, totalSize);
            }
        });
    }

    public void cancel() {
        // Cancels every pending and running request on the shared client, interrupting running
        // ones, including retries already resent to the backup line, not just one caller's
        // requests.
        client.cancelAllRequests(true);
    }
}
