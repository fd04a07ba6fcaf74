/*
 * Tests the params-check screen against a local HTTP server that serves one canned reply on the
 * media-valid path. A refused check must finish with the backend's message in a toast and start
 * nothing. A valid check must open the courseware player with the asset id passed along. check()
 * makes the server for each test, so tearDown stops the one that test created.
 */
package com.obnovex.cloudplayer.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnovex.cloudplayer.corelibrary.activity.TKCheckParamsActivity;
import com.obnovex.cloudplayer.corelibrary.activity.TKPlayerCoursewareActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.rtmp.TXLiveBase;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class TKCheckParamsActivityTest {
    private HttpServer server;

    /**
     * Starts a server that answers with the given JSON, points BackendHost.KEY at it, then
     * launches the check activity with company, player, asset and user extras and waits for it.
     */
    private TKCheckParamsActivity check(String reply) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vod/clientapi/media/valid", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        Intent intent = new Intent().putExtra("companyId", "c1").putExtra("playerId", "p1").putExtra("assetId", "a1").putExtra("userId", "u1");
        TKCheckParamsActivity activity = Robolectric.buildActivity(TKCheckParamsActivity.class, intent).setup().get();
        // Polls up to 200 × 20 ms, about 4 s, draining the main looper each time, and stops early
        // once the activity is finishing. It returns either way, so a timeout shows up as failed
        // assertions.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendHost.KEY);
        server.stop(0);
    }

    @Test
    public void refusedParamsShowTheBackendMessage() throws Exception {
        TKCheckParamsActivity activity = check("{\"result\":1,\"msg\":\"invalid player\"}");
        assertTrue(activity.isFinishing());
        // The msg field of the refused reply is the toast text, unchanged.
        assertEquals("invalid player", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // TXLiveBase's licence URL and key must stay null after a refused check.
        assertNull("no licence is made up", TXLiveBase.getInstance().getLicenceUrl());
        assertNull(TXLiveBase.getInstance().getLicenceKey());
    }

    @Test
    public void validAssetOpensThePlayerWithSlides() throws Exception {
        // Result 0 with player data, for an intent carrying an asset id, must lead to
        // TKPlayerCoursewareActivity.
        TKCheckParamsActivity activity = check("{\"result\":0,\"data\":{\"player\":{\"lang\":\"en-US\"}}}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TKPlayerCoursewareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1", next.getStringExtra("assetId"));
    }
}
