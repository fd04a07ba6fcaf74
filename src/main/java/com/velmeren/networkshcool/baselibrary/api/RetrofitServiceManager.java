/*
 * Keeps one lazily created client and caches one ApiService per rewritten base URL and version.
 * CallManager reuses the same client, so plain OkHttp calls share its timeouts, listener and auth
 * header. A service is built the first time its URL is asked for and is reused after that.
 */
package com.velmeren.networkshcool.baselibrary.api;

import android.text.TextUtils;

import com.velmeren.networkshcool.baselibrary.common.MKHttpConfigs;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the ApiService of each base URL and version on one OkHttp client, which carries the
 * signed-in user's token ("Authorization: Bearer TOKEN") and reports slow or failed calls through
 * NetEventListener.
 */
public class RetrofitServiceManager {
    private static volatile RetrofitServiceManager instance;
    /**
     * Package-private so CallManager can issue calls on it.
     */
    final OkHttpClient client;
    /**
     * Keyed by the final, rewritten URL, so each distinct endpoint gets at most one Retrofit
     * instance. computeIfAbsent builds that instance only once even under concurrent calls.
     */
    private final Map<String, ApiService> services = new ConcurrentHashMap<>();

    private RetrofitServiceManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(MKHttpConfigs.CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(MKHttpConfigs.READ_TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(MKHttpConfigs.WRITE_TIME_OUT, TimeUnit.SECONDS)
                .callTimeout(MKHttpConfigs.CALL_TIME_OUT, TimeUnit.SECONDS)
                .eventListenerFactory(call -> new NetEventListener())
                .addInterceptor(chain -> {
                    // The token is read on every request, so signing in or out takes effect
                    // without rebuilding the client.
                    String token = MySPUtilsUser.getInstance().getUserToken();
                    Request.Builder request = chain.request().newBuilder();
                    // A null or empty token sends the request without an Authorization header.
                    // header() replaces any Authorization value the request already had.
                    if (!TextUtils.isEmpty(token)) {
                        request.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }

    public static RetrofitServiceManager getInstance() {
        if (instance == null) {
            // Double-checked locking. The volatile field keeps other threads from seeing a
            // half-built instance.
            synchronized (RetrofitServiceManager.class) {
                if (instance == null) {
                    instance = new RetrofitServiceManager();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService(String baseUrl, String version) {
        String url = BackendHost.rewrite(baseUrl) + version + "/";
        return services.computeIfAbsent(url, u -> new Retrofit.Builder()
                .baseUrl(u)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class));
    }
}
