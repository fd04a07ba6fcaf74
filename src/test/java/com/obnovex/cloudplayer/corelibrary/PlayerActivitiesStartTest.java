/*
 * Robolectric smoke tests that each player activity can be built and set up with a full set of
 * start extras. They run against a local HTTP server that answers every request with a JSON body
 * whose result is 0. setUp starts the server on a free port and points BackendHost.KEY at it
 * through a system property; tearDown clears the property and stops the server, so tests do not
 * share a backend.
 */
package com.obnovex.cloudplayer.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnovex.cloudplayer.corelibrary.activity.TKCloudPlayerActivity;
import com.obnovex.cloudplayer.corelibrary.activity.TKPlayerCoursewareActivity;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivitiesStartTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the chosen port is read back when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "{\"result\":0}".getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 body, so the header matches what is
            // written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        // Must be set before any activity is built in a test.
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty(BackendHost.KEY);
        server.stop(0);
    }

    /**
     * Supplies company, player, package, asset and user ids, a nickname and a default
     * PlayerConfigEntity.PlayerConfig.
     */
    private static Intent intent() {
        return new Intent().putExtra("companyId", "c1").putExtra("playerId", "p1").putExtra("packageId", "k1")
                .putExtra("assetId", "a1").putExtra("userId", "u1").putExtra("nickName", "Ann")
                .putExtra("playerConfig", new PlayerConfigEntity.PlayerConfig());
    }

    private static void settle() throws InterruptedException {
        // Alternates real sleeps, which let the server thread answer, with draining the paused
        // main looper, for about 25 × 20 ms = 500 ms. Work posted after the network replies has
        // then run before the assertions.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playlistPlayerStarts() throws Exception {
        TKCloudPlayerActivity activity = Robolectric.buildActivity(TKCloudPlayerActivity.class, intent()).setup().get();
        settle();
        TKVdStd player = activity.findViewById(R.id.videoPlayer);
        assertNotNull(player);
        // The player must exist and still be IDLE after settling, so nothing started playing on
        // its own.
        assertEquals(TKVd.STATE_IDLE, player.state);
    }

    @Test
    public void slidePlayerStarts() throws Exception {
        TKPlayerCoursewareActivity activity = Robolectric.buildActivity(TKPlayerCoursewareActivity.class, intent()).setup().get();
        settle();
        // Only checks that the courseware activity builds its player view.
        assertNotNull(activity.findViewById(R.id.videoPlayer));
    }
}
