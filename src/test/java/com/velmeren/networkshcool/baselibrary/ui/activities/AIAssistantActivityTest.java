package com.velmeren.networkshcool.baselibrary.ui.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** The AI assistant page: the interim token from the backend stand-in opens the web page; the page's "exit" closes it. */
@RunWith(RobolectricTestRunner.class)
public class AIAssistantActivityTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = new SchoolBackend();
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        Map<String, Object> login = new HashMap<>();
        login.put("account", "86-13800000001");
        login.put("mode", 2);
        login.put("type", 1);
        login.put("pwd_or_code", "teach123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v2").login(login).blockingFirst().body().getData().getToken());
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(BackendHost.KEY);
    }

    @Test
    public void loadsThePageWithAnInterimTokenAndExitsOnRequest() throws Exception {
        AIAssistantActivity activity = Robolectric.buildActivity(AIAssistantActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.wv_ai);
        for (int i = 0; i < 300 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches(BackendHost.rewrite("https://res.school.example/ai/") + "\\?token=[\\w-]{36}&baseurl=.*&devicetype=android"));

        activity.new JsInterface().androidFunc("{\"action\":\"exit\"}");
        assertTrue(activity.isFinishing());
    }
}
