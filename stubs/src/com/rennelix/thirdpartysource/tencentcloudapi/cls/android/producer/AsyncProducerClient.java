// Stand-in for the Tencent CLS Android producer's AsyncProducerClient (not served): sends each
// putLogs as JSON {"logs":[{"time","contents"}]} to https://endpoint/structuredlog?topic_id=...
// (through BackendHost) on its own thread; close() lets the queued sends finish.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer;

import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogItem;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.errors.ProducerException;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AsyncProducerClient {
    private final AsyncProducerConfig config;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private final OkHttpClient http = new OkHttpClient();

    public AsyncProducerClient(AsyncProducerConfig config) {
        this.config = config;
    }

    /**
     * Each call goes out at once as its own JSON request, with the secret id as a bare header. The
     * CLS producer batches logs, retries, and signs requests with the secret key.
     */
    public void putLogs(String topicId, List<LogItem> logs, Callback callback) throws InterruptedException, ProducerException {
        if (sender.isShutdown()) throw new ProducerException("the producer is closed");
        JSONArray items = new JSONArray();
        for (LogItem item : logs) items.put(item.toJson());
        String body = "{\"logs\":" + items + "}";
        sender.execute(() -> {
            Result result;
            Request request = new Request.Builder().url(BackendHost.rewrite("https://" + config.endpoint + "/structuredlog?topic_id=" + topicId))
                    .header("Authorization", config.secretId).post(RequestBody.create(body, MediaType.get("application/json"))).build();
            try (Response response = http.newCall(request).execute()) {
                result = new Result(response.isSuccessful(), response.isSuccessful() ? "" : "HTTP " + response.code());
            } catch (Exception e) {
                result = new Result(false, String.valueOf(e.getMessage()));
            }
            if (callback != null) callback.onCompletion(result);
        });
    }

    /**
     * Returns without waiting for queued sends.
     */
    public void close() throws InterruptedException, ProducerException {
        sender.shutdown();
    }
}
