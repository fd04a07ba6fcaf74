/*
 * Runs HomeworkCorrecActivity2 under Robolectric with an answer-picture path and an image id in
 * its intent, then plays the whiteboard page's JavaScript bridge calls on its WebView through
 * call. A Listener registered on the default EventBus around each test keeps the payload of the
 * completion event. The first test can then check that the id from the intent comes back with a
 * non-empty saved file. The second test checks only the scheme of the page the WebView loaded.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.call;
import static com.velmeren.networkshcool.SchoolScreens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Image correction: the whiteboard's bridge calls save the corrected picture and post it. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionJobsTest {
    /**
     * Receives every MessageEvent posted on the default bus but keeps only the completion payload,
     * overwriting it on each such event and ignoring other types.
     */
    public static class Listener {
        CorrectImgEntity corrected;

        @Subscribe
        public void on(MessageEvent e) {
            // The constant comes first, so a null message type leaves the field as it is instead
            // of throwing.
            if ("action_correct_complete".equals(e.getMessage_type())) corrected = (CorrectImgEntity) e.getMessage();
        }
    }

    /**
     * JUnit 4 builds a new test instance per test method, so this listener, and its null payload,
     * start fresh in each test.
     */
    private final Listener listener = new Listener();

    @Before
    public void register() {
        // Registration comes before the activity is built, because the asserts read the payload
        // straight after the bridge call without waiting.
        EventBus.getDefault().register(listener);
    }

    @After
    public void unregister() {
        // The default bus is a process-wide singleton, so a listener left registered would keep
        // receiving events in later tests.
        EventBus.getDefault().unregister(listener);
    }

    @Test
    public void singleImageWhiteboardSavesTheJpegAndCloses() throws Exception {
        // Mounted storage and the three storage/media permissions let the activity write the
        // corrected image to disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // KEY_PARAM2 is a long, 42, and the completion event must carry that same value back as
        // its image id.
        HomeworkCorrecActivity2 a = Robolectric.buildActivity(HomeworkCorrecActivity2.class,
                new Intent().putExtra("KEY_PARAM1", "/sdcard/answer.png").putExtra("KEY_PARAM2", 42L)).setup().get();
        WebView web = a.findViewById(R.id.webviewContainer);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("whiteboard.html"));
        // The page reports it can complete, which must enable the header's complete button before
        // any image is sent.
        call(web, "canComplete", boolean.class, true);
        assertTrue(a.findViewById(R.id.mCompleteBtn).isEnabled());
        // Sending the encoded picture makes the activity save a file, post the completion event,
        // set its result code and finish, all checked below.
        call(web, "noticeBase64Image", String.class, picture());
        assertEquals(42, listener.corrected.getImgId());
        assertTrue(new File(listener.corrected.getImgPath()).length() > 0);
        assertEquals(100, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theWhiteboardPageIsLoadedOverHttps() {
        HomeworkCorrecActivity2 a = Robolectric.buildActivity(HomeworkCorrecActivity2.class,
                new Intent().putExtra("KEY_PARAM1", "/sdcard/answer.png").putExtra("KEY_PARAM2", 42L)).setup().get();
        WebView web = a.findViewById(R.id.webviewContainer);
        // Built with the same extras as above; only the loaded URL's scheme is checked here.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://"));
    }
}
