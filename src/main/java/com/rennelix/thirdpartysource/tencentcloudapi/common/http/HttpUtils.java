/*
 * Holds a connectivity check and an asynchronous log search that POSTs a SearchLogRequest as JSON
 * with caller-supplied signature headers. The OkHttp call runs off the main thread, and both
 * outcomes come back on the main thread through StringCallback.
 */
package com.rennelix.thirdpartysource.tencentcloudapi.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.SearchLogRequest;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The live screens' calls to the CLS log service: whether the device is online, and the SearchLog
 * for the last playback position, signed by the room server (getLogToken) over the very request
 * body built here, so its query must stay as the screen builds it.
 */
public class HttpUtils {
    static final String HOST = "cls.tencentcloudapi.com";
    /**
     * One client reused by every search, so calls share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface StringCallback {
        void onSuccess(String body);

        void onFaileure(int code, Exception e);
    }

    /**
     * False when the service is missing or no active network is connected.
     */
    public static boolean isNetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void searchLogReqeust(String authorization, String timestamp, String assestId, String userId, String packageId, long endTime, StringCallback callback) {
        SearchLogRequest searchReq = new SearchLogRequest();
        searchReq.setTopicId("YOUR_CLS_TOPIC_ID");
        // The search range runs from 0 to endTime, so records after endTime are not found.
        searchReq.setFrom(0L);
        searchReq.setTo(endTime);
        // Picks the newest type-3 row for this asset, user and package. packageId goes in
        // unquoted, so assestId "a1", userId "u9" and packageId "7" give "assestId = 'a1' and
        // userId = 'u9' and packageId = 7".
        searchReq.setQuery("* | SELECT " +
                "assestId," +
                "packageId," +
                "userId," +
                "endTime," +
                "createTime " +
                " where   type = 3 and assestId =  '" + assestId + "' and userId = '" + userId + "' and packageId = " + packageId + " order by createTime desc offset  0 limit 1");
        Request request = new Request.Builder().url(BackendHost.rewrite("https://" + HOST + "/"))
                .header("Authorization", authorization).header("X-TC-Action", "SearchLog").header("X-TC-Timestamp", timestamp)
                .header("X-TC-Version", "2020-10-16").header("X-TC-Region", "ap-guangzhou")
                .post(RequestBody.create(AbstractModel.toJsonString(searchReq), MediaType.get("application/json; charset=utf-8"))).build();
        // Callbacks are posted to the main looper so the screen can update its views from them.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // Code -1 marks a call that got no HTTP answer, unlike the status codes passed
                // below.
                main.post(() -> callback.onFaileure(-1, e));
            }

            public void onResponse(Call call, Response response) throws IOException {
                // Status and body are read here on OkHttp's thread, since reading the body is
                // network I/O and it can be read only once.
                int code = response.code();
                String body = response.body().string();
                main.post(() -> {
                    // Non-2xx answers drop the body and report the status code instead.
                    if (response.isSuccessful()) callback.onSuccess(body);
                    else callback.onFaileure(code, new IOException("HTTP " + code));
                });
            }
        });
    }
}
