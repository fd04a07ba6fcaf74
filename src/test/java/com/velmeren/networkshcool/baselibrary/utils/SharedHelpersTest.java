/*
 * Pins down small shared helpers under controlled conditions. The default time zone is forced to
 * UTC, the core application field is set, and both are undone in teardown, together with the
 * observers on the singleton event center. The tests check date strings, month lengths and clock
 * text, and the rule that room flags read true. They cover the three ways a permission request
 * ends: rejected without an activity, granted already, or answered through the system dialog by
 * the helper's fragment. They also cover event delivery per observer, coloured spans, double-click
 * detection and language codes. Each permission answer is logged to one list through a shared
 * callback.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.FragmentActivity;

import com.obnovex.cloudplayer.corelibrary.TKBaseApplication;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.talmeno.utils.NotificationCenter;
import com.velmeren.utils.permission.PermissionCallback;
import com.velmeren.utils.permission.RequestBean;
import com.velmeren.utils.permission.TKPermissionsUtils;
import com.zalnotra.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared helpers screens rest on: shown dates and times, permission answers, room events, styled text, language. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<String> calls = new ArrayList<>();
    /**
     * Every callback appends one string, so a test can assert the whole sequence; a rejection
     * lists the refused permissions joined by commas.
     */
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionGranted() {
            calls.add("granted");
        }

        @Override
        public void shouldShowRational(RequestBean requestBean, String[] rationalPermissons, boolean before) {
            calls.add("rational");
        }

        @Override
        public void onPermissonReject(String[] rejectPermissons) {
            calls.add("reject " + String.join(",", rejectPermissons));
        }
    };
    /**
     * Holds the JVM default time zone so tearDown can restore it after setUp forces UTC.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The helpers read the application through this static field, so it must be set before any
        // of them runs.
        TKBaseApplication.myApplication = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // NotificationCenter is a singleton, so observers left over would receive events in later
        // tests.
        NotificationCenter.getInstance().removeAllObservers();
    }

    @Test
    public void datesAndTimesAsScreensShowThem() {
        // 1700000000 seconds and 1700000000000 milliseconds are the same instant, 2023-11-14
        // 22:13:20 UTC, and both are formatted from it, so the date helper accepts either unit.
        assertEquals("2023-11", DateUtil.getDateToString(1700000000L, 3));
        assertEquals("2023-11-14 22:13", DateUtil.getDateToString(1700000000000L, MKDateUtils.YMD_HM));
        // February gives 29 in the leap year 2024 and 28 in 2023.
        assertEquals(29, MKDateUtils.INSTANCE.getDays(2024, 2));
        assertEquals(28, MKDateUtils.INSTANCE.getDays(2023, 2));
        assertEquals(31, MKDateUtils.INSTANCE.getDays(2023, 12));
        // Input is in milliseconds: 65000 is 65 s, shown as 01:05; 3725000 is 3725 s = 1 h 2 min 5
        // s, so the hours field appears; a negative value clamps to 00:00.
        assertEquals("01:05", Tools.secToTime(65_000));
        assertEquals("01:02:05", Tools.secToTime(3_725_000));
        assertEquals("00:00", Tools.secToTime(-5));
    }

    @Test
    public void roomFlagsReadTrueOnlyForTrueOrOne() {
        assertTrue(Tools.isTure(true));
        assertTrue(Tools.isTure("true"));
        assertTrue(Tools.isTure(1));
        // The string "0" and null both read false, next to the true, "true" and 1 accepted above.
        assertFalse(Tools.isTure("0"));
        assertFalse(Tools.isTure(null));
    }

    @Test
    public void permissionRefusedWithoutAScreenToAskFrom() {
        // A plain application context has no screen to show a request from, so the helper rejects
        // at once without asking.
        TKPermissionsUtils.request(RuntimeEnvironment.getApplication(), new String[]{CAMERA}, callback);
        assertEquals(List.of("reject " + CAMERA), calls);
    }

    @Test
    public void permissionAlreadyGrantedAsksNothing() {
        // With the permission already granted, the callback reports success synchronously and no
        // request is made.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        TKPermissionsUtils.request(RuntimeEnvironment.getApplication(), new String[]{CAMERA}, callback);
        assertEquals(List.of("granted"), calls);
    }

    @Test
    public void permissionDeniedInTheSystemDialogIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TKPermissionsUtils.request(activity, new String[]{CAMERA}, callback);
        // Nothing is reported until the system dialog answers.
        assertTrue(calls.isEmpty());
        // The helper hosts the request in a fragment added under its own class name as tag.
        TKPermissionsUtils.PermissionFragment fragment = (TKPermissionsUtils.PermissionFragment)
                activity.getSupportFragmentManager().findFragmentByTag("TKPermissionsUtils");
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Request code 1 with a denial triggers the reject callback for that permission.
        fragment.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("reject " + CAMERA), calls);
        fragment.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The first answer cleared the pending request, so this later grant adds no call.
        assertEquals("an answer without a pending request is dropped", 1, calls.size());
    }

    @Test
    public void roomEventsReachEachObserverOnce() {
        List<String> got = new ArrayList<>();
        // Logs each event as "id:first argument".
        NotificationCenter.NotificationCenterDelegate observer = (id, args) -> got.add(id + ":" + args[0]);
        NotificationCenter.getInstance().addObserver(observer, 7);
        // Adding the same observer twice still delivers each event once.
        NotificationCenter.getInstance().addObserver(observer, 7);
        NotificationCenter.getInstance().postNotificationName(7, "a");
        // Id 8 has no observer, so nothing is logged for it.
        NotificationCenter.getInstance().postNotificationName(8, "b");
        assertEquals(List.of("7:a"), got);
        NotificationCenter.getInstance().removeAllObservers();
        // After removeAllObservers, posts reach no one, so the size stays 1.
        NotificationCenter.getInstance().postNotificationName(7, "c");
        assertEquals(1, got.size());
    }

    @Test
    public void styledTextColoursOnlyThePieceBeforeTheSetter() {
        // setForegroundColor colours only the piece appended just before it: "Read " is 5
        // characters, so "terms" spans 5 to 10 and " now" stays plain.
        SpannableStringBuilder text = SpannableStringUtils.getBuilder("Read ").append("terms")
                .setForegroundColor(Color.RED).append(" now").create();
        assertEquals("Read terms now", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(5, text.getSpanStart(spans[0]));
        assertEquals(10, text.getSpanEnd(spans[0]));
    }

    @Test
    public void secondClickOnTheSameViewSoonAfterIsADoubleClick() {
        // Advances the clock first so clicks from earlier in the run cannot fall inside the
        // double-click window.
        SystemClock.sleep(1000);
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(1));
        assertTrue(FastDoubleClickUtils.isFastDoubleClick(1));
        // The window is tracked per view id, so a first click on id 2 right after id 1 is not a
        // double click.
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(2));
        SystemClock.sleep(600);
        // 600 ms after the last click on id 2, a click no longer counts as a double click.
        assertFalse(FastDoubleClickUtils.isFastDoubleClick(2));
    }

    @Test
    public void languageForScreensAndBackend() {
        MultiLanguageUtil.setConfiguration(RuntimeEnvironment.getApplication(), "zh", "CN");
        MultiLanguageUtil util = MultiLanguageUtil.getInstance();
        // The same zh/CN setting yields "zh_cn" for the app and "zh-CN" for the backend's language
        // header.
        assertEquals("zh_cn", util.getAppLanguage(RuntimeEnvironment.getApplication()));
        assertEquals("zh-CN", util.getHttpLanguage(RuntimeEnvironment.getApplication()));
        assertTrue(util.isLanguageChinese(RuntimeEnvironment.getApplication()));
        // The translation language is stored on its own and read back unchanged, independent of
        // the locale set above.
        util.saveTransLanguage("zh-tw");
        assertEquals("zh-tw", util.getTransLanguage());
    }
}
