/*
 * Robolectric tests of TkVDPlayerView covering five cases: playing a section fetched through a
 * local HTTP server, passing a failed media request to the listener, downloading an asset and
 * playing the cached copy either from its params or from its asset id alone, and casting to a
 * chosen DLNA device. Each network test starts a JDK HttpServer on a loopback port and puts its
 * address in the BackendHost.KEY system property. In finally it stops the server and clears the
 * property, so a later test never reaches a dead address. Waits on background work go through
 * idleUntil, which alternates short sleeps with draining the main looper. The download tests share
 * XtCloudDownloadManager's singleton map of cached videos, keyed by asset id.
 */
package com.obnovex.cloudplayer.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RemoteItem;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ClingManager;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ControlManager;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.DeviceManager;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoParams;
import com.obnovex.cloudplayer.corelibrary.listener.TKVideoPlayerListener;
import com.sun.net.httpserver.HttpServer;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TkVDPlayerViewTest {

    /** A 3 s clip as far as the stand-in player reads it: an MP4 "mvhd" box. */
    private static File clip() throws Exception {
        File f = File.createTempFile("clip", ".mp4");
        // The buffer is exactly the outer box size, so array() writes no trailing zero bytes.
        ByteBuffer b = ByteBuffer.allocate(36);
        // A 36-byte moov box: an 8-byte header plus a 28-byte mvhd, which is an 8-byte header and
        // five ints (version/flags, creation time, modification time, timescale 1000, duration
        // 3000). 3000 / 1000 gives the 3 s that the progress assertions below expect.
        b.putInt(36).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(3000);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        // Each call writes a new temp file with the same 36 bytes, so later clip().length() checks
        // equal the served size.
        return f;
    }

    /**
     * A started media server on this machine, set as the backend host: the test clip for any
     * path ending in clip.mp4, else the media info of the asset, whose play URL is base + clip.mp4.
     */
    private static HttpServer clipServer(String base, String assetId, String title) throws Exception {
        // The bytes are read once, and every clip request gets the same array.
        byte[] clip = java.nio.file.Files.readAllBytes(clip().toPath());
        // Port 0 lets the OS choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
        server.createContext("/", ex -> {
            // Dispatch is by path alone: any path ending in /clip.mp4 gets the raw clip, and every
            // other request gets the media-info JSON with result 0.
            byte[] body = ex.getRequestURI().getPath().endsWith("/clip.mp4") ? clip
                    : ("{\"result\":0,\"data\":{\"assetId\":\"" + assetId + "\",\"videoTitle\":\"" + title + "\",\"videoList\":[{\"playUrl\":\"" + base + "clip.mp4\"}]}}").getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, so close() finishes a complete response.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        // With no executor set, requests are handled on the server's own thread, off the
        // Robolectric main looper.
        server.start();
        return server;
    }

    /** The player downloads the asset from the clip server at base, until its copy is cached. */
    private static VideoParams cache(TkVDPlayerView player, String base, String assetId) throws InterruptedException {
        VideoParams params = new VideoParams("c1", assetId, "u1", "Ann", "0", "zh-CN");
        params.setHost(base);
        player.startVideoDownload(params);
        // Presence of the asset id in the download manager's map is the signal that the copy is
        // cached. If it never appears, idleUntil gives up after about 4 s and the caller's
        // assertions fail instead.
        idleUntil(() -> XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().containsKey(assetId));
        return params;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 20 ms. Each round sleeps so server and download threads can run,
        // then executes all due main-looper tasks so callbacks they posted reach the listener. A
        // timeout returns quietly rather than throwing.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsASectionReportingProgressInPercentAndCompletion() throws Exception {
        // The play URL is the local path of a fresh clip file, so playback reads a file rather
        // than the server.
        String media = "{\"result\":0,\"data\":{\"assetId\":\"a1\",\"videoTitle\":\"Lesson 1\",\"videoList\":[{\"playUrl\":\"" + clip().getPath() + "\",\"height\":\"720\"}]}}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Only the media request for asset a1 gets the media info, and any other request gets
            // a bare result 0.
            byte[] body = (ex.getRequestURI().getPath().endsWith("/media/a1") ? media : "{\"result\":0}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TkVDPlayerView view = new TkVDPlayerView(activity);
            activity.setContentView(view);
            List<long[]> progress = new ArrayList<>();
            List<String> done = new ArrayList<>();
            VideoParams params = new VideoParams("c1", "a1", "u1", "Ann", "0", "zh-CN");
            params.setPlayerConfig(new PlayerConfigEntity.PlayerConfig());
            System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
            params.setHost("https://api.video.example/");
            // The end time of 1 is the saved second. The assertion below expects the position to
            // be at least 1000 ms once playing.
            params.setEndTime(1);
            view.onPlayVideo(params, new TKVideoPlayerListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFaile(int errorCode, String s) {
                    // Failures share the list with completions, so the first equality check would
                    // print any failure message.
                    done.add("fail " + s);
                }

                @Override
                public void onRealtimeProgress(String assetId, long percent, long position, long duration) {
                    progress.add(new long[]{percent, position, duration});
                }

                @Override
                public void onCompletion(String assetId) {
                    done.add(assetId);
                }
            });
            idleUntil(() -> view.state == TKVd.STATE_PLAYING);
            assertEquals(List.of(), done);
            assertEquals(TKVd.STATE_PLAYING, view.state);
            assertTrue("resumes at the saved second", view.getCurrentPositionWhenPlaying() >= 1000);

            // Advancing the looper clock 3 s is enough to play from second 1 past the end of the 3
            // s clip.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(List.of("a1"), done);
            long[] last = progress.get(progress.size() - 1);
            // The last report is percent 100 with position 3 and duration 3, in seconds: 3 / 3
            // gives 100.
            assertEquals(100, last[0]);
            assertEquals(3, last[1]);
            assertEquals(3, last[2]);
            // The first report comes after the resume at second 1, so it is at least 1/3 of the
            // clip (33) but not yet 100.
            assertTrue(progress.get(0)[0] >= 33 && progress.get(0)[0] < 100);
        } finally {
            server.stop(0);
            System.clearProperty(BackendHost.KEY);
        }
    }

    @Test
    public void aFailedMediaRequestReachesTheListener() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Status 500 with length -1 sends no body, whatever the path.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.start();
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TkVDPlayerView view = new TkVDPlayerView(activity);
            activity.setContentView(view);
            List<Integer> failed = new ArrayList<>();
            VideoParams params = new VideoParams("c1", "a1", "u1", "Ann", "0", "zh-CN");
            params.setPlayerConfig(new PlayerConfigEntity.PlayerConfig());
            System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + server.getAddress().getPort());
            params.setHost("https://api.video.example/");
            view.onPlayVideo(params, new TKVideoPlayerListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFaile(int errorCode, String s) {
                    failed.add(errorCode);
                }
            });
            idleUntil(() -> !failed.isEmpty());
            // Exactly one failure reaches the listener, with code -3.
            assertEquals(List.of(-3), failed);
        } finally {
            server.stop(0);
            System.clearProperty(BackendHost.KEY);
        }
    }

    @Test
    public void downloadsAVideoAndPlaysTheCachedCopy() throws Exception {
        String base = "https://media.school.example/";
        // The clip server serves the clip at base + clip.mp4, the URL named in its media info for
        // a2.
        HttpServer server = clipServer(base, "a2", "Lesson 2");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            TkVDPlayerView view = new TkVDPlayerView(activity);
            activity.setContentView(view);
            VideoParams params = cache(view, base, "a2");
            String path = XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().get("a2").getTXVodDownloadMediaInfo().getPlayPath();
            // Equal sizes show the whole 36-byte clip was written to the cached file.
            assertEquals(clip().length(), new File(path).length());
            // The download is also recorded in the database, not only in the in-memory map.
            assertTrue(new VideoCatchDBDao(activity).isFileIdExist("a2"));

            // The server is stopped before local play, so playback can only come from the cached
            // file.
            server.stop(0);
            List<String> ok = new ArrayList<>();
            view.startLocaVideo(params, new TKVideoPlayerListener() {
                @Override
                public void onSuccess() {
                    ok.add("ok");
                }

                @Override
                public void onFaile(int errorCode, String s) {
                }
            });
            idleUntil(() -> view.state == TKVd.STATE_PLAYING);
            assertEquals(List.of("ok"), ok);
            // The data source points at the cached file path, not at a URL.
            assertEquals(path, view.jzDataSource.getCurrentUrl());
        } finally {
            server.stop(0);
            System.clearProperty(BackendHost.KEY);
        }
    }

    @Test
    public void aFreshPlayerPlaysACachedVideoByItsAssetId() throws Exception {
        String base = "https://media.school.example/";
        HttpServer server = clipServer(base, "a3", "Lesson 3");
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // This first player is used only to fill the cache. The singleton map and the database
            // carry the record over to the second player.
            cache(new TkVDPlayerView(activity), base, "a3");

            // a new player, with no params ever given, plays the cached copy by its id
            TkVDPlayerView view = new TkVDPlayerView(activity);
            activity.setContentView(view);
            view.startLocaVideo("a3", new TKVideoPlayerListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFaile(int errorCode, String s) {
                }
            });
            idleUntil(() -> view.state == TKVd.STATE_PLAYING);
            assertEquals(TKVd.STATE_PLAYING, view.state);
        } finally {
            server.stop(0);
            System.clearProperty(BackendHost.KEY);
        }
    }

    @Test
    public void castReportsAMissingDeviceAndFollowsAChosenOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TkVDPlayerView view = new TkVDPlayerView(activity);
        activity.setContentView(view);
        // The item to cast: a URL, a title and a duration string.
        ClingManager.getInstance().setRemoteItem(new RemoteItem("http://x/v.mp4", "v", "00:00:30"));
        DeviceManager.getInstance().setCurrClingDevice(null);
        // With no current device, dlnaPlay shows a toast and the cast state remains STOPED.
        view.dlnaPlay(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no device selected", ShadowToast.getTextOfLatestToast());
        assertEquals(ControlManager.CastState.STOPED, ControlManager.getInstance().getState());

        DeviceManager.getInstance().setCurrClingDevice(new ClingDevice(new Device(new DeviceDetails("TV"))));
        view.dlnaPlay(2000);
        // 1.5 s of looper time lets the cast reach PLAYING and update the time label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ControlManager.CastState.PLAYING, ControlManager.getInstance().getState());
        // Any time under ten seconds shows as 00:0..., and the label text is printed if the check
        // fails.
        assertTrue(view.curTime.getText().toString(), view.curTime.getText().toString().startsWith("00:0"));
        view.dlnaStop();
        assertEquals(ControlManager.CastState.STOPED, ControlManager.getInstance().getState());
        // The singleton device is reset so later tests start with none selected.
        DeviceManager.getInstance().setCurrClingDevice(null);
    }
}
