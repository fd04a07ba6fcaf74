/*
 * End-to-end Robolectric tests of the player library, started the way a host app starts it.
 * TKCheckParamsActivity checks the extras against the SchoolBackend started in start(), and the
 * activity it opens is then built and driven. The helpers chain: checked runs the check and
 * returns the next intent, playlist builds TKCloudPlayerActivity from a package check and waits
 * for its video data, and play taps start and waits for PLAYING. The tests then assert on screen
 * state, on records the backend collected (play reports, play logs, barrage) and on layouts for
 * orientation and screen size.
 */
package com.obnovex.cloudplayer.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obnovex.cloudplayer.corelibrary.activity.ADWebviewActivity;
import com.obnovex.cloudplayer.corelibrary.activity.AgreementWebviewActivity;
import com.obnovex.cloudplayer.corelibrary.activity.TKCheckParamsActivity;
import com.obnovex.cloudplayer.corelibrary.activity.TKCloudPlayerActivity;
import com.obnovex.cloudplayer.corelibrary.activity.TKPlayerCoursewareActivity;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDanmuSettingDialog;
import com.velmeren.networkshcool.SchoolScreens;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** The player library's own entry, as a host app starts it with params, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TKCloudPlayerTest {
    /**
     * Made fresh for each test in start() and stopped in stop().
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Runs the params check for a package or an asset and returns the player it opens. */
    private static Intent checked(String key, String id) throws Exception {
        // Company 1, user 2 and player p1 are fixed; key chooses between a package check and an
        // asset check. The nickname given here is the name later expected in the play report.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TKCheckParamsActivity.class).putExtra("companyId", "1")
                .putExtra("playerId", "p1").putExtra(key, id).putExtra("userId", "2").putExtra("nickName", "Tom");
        TKCheckParamsActivity check = Robolectric.buildActivity(TKCheckParamsActivity.class, i).setup().get();
        SchoolScreens.waitFor(check::isFinishing);
        // The intent the check activity started, or null if it started none.
        return shadowOf(check).getNextStartedActivity();
    }

    private static ActivityController<TKCloudPlayerActivity> playlist() throws Exception {
        // Builds the playlist player from the intent a package check for k1 produces. It waits for
        // videoData, so every test starts with a title and an asset ready to play.
        ActivityController<TKCloudPlayerActivity> c = Robolectric.buildActivity(TKCloudPlayerActivity.class, checked("packageId", "k1")).setup();
        TKVdStd v = c.get().findViewById(R.id.videoPlayer);
        SchoolScreens.waitFor(() -> v.videoData != null);
        return c;
    }

    private static void play(TKVdStd v) throws Exception {
        // performClick on the start button, then wait until the state is PLAYING.
        v.startButton.performClick();
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
    }

    @Test
    public void packagePlaysItsListWithIntroAndLogsThePlay() throws Exception {
        ActivityController<TKCloudPlayerActivity> c = playlist();
        TKCloudPlayerActivity a = c.get();
        TKVdStd v = a.findViewById(R.id.videoPlayer);
        assertEquals("Letters and sounds", v.videoData.getVideoTitle());
        // videoIntroFrg is a private field of the activity, so it is read by reflection.
        Fragment intro = ReflectionHelpers.getField(a, "videoIntroFrg");
        assertEquals("Phonics videos", ((TextView) intro.getView().findViewById(R.id.tv_title)).getText().toString());
        play(v);
        // the first video's quiz (at 1 s) is set when the second starts; the second plays 2 s without it, whenever its own empty list comes
        SchoolScreens.waitHeld(() -> !((List<?>) ReflectionHelpers.getField(v, "questions")).isEmpty());
        // Row 1 of the video list is the second video, vod-a12.
        SchoolScreens.tap(a.findViewById(R.id.rv_video_list), 1);
        SchoolScreens.waitHeld(() -> "vod-a12".equals(v.videoData.getAssetId()) && v.state == TKVd.STATE_PLAYING);
        // The play of the first video, vod-a11, must be reported under the nickname passed to the
        // check.
        SchoolScreens.waitHeld(() -> backend.all("vod_play_reports").anyMatch(r -> "vod-a11".equals(r.get("assetId").getAsString()) && "Tom".equals(r.get("userName").getAsString())));
        // Advances the paused main looper by two seconds without sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(TKVd.STATE_PLAYING, v.state);
        // The play log is awaited only after the activity is paused, stopped and destroyed. Its
        // key joins userId, companyId and package id (2 1 k1), and its endTime must be at least
        // the 2 s just played.
        c.pause().stop().destroy();
        SchoolScreens.waitFor(() -> backend.all("vod_play_logs").anyMatch(l -> "2 1 k1".equals(l.get("key").getAsString()) && "vod-a12".equals(l.get("assetId").getAsString()) && l.has("endTime") && l.get("endTime").getAsLong() >= 2));
        // Reopening the same package must come back to vod-a12 at its saved position, at least 2.
        TKVdStd again = playlist().get().findViewById(R.id.videoPlayer);
        assertEquals("vod-a12", again.videoData.getAssetId());
        assertTrue(again.videoData.getHistoryPosition() >= 2);
    }

    @Test
    public void theLibrarysPlayerButtonShowsShrinkInFullScreenAndEnlargeAfter() throws Exception {
        TKVdStd v = playlist().get().findViewById(R.id.videoPlayer);
        play(v);
        SchoolScreens.fingerTap(v.fullscreenButton);
        assertEquals(TKVd.SCREEN_FULLSCREEN, v.screen);
        // The drawable's source resource tracks the mode: jz_shrink while full screen and
        // jz_enlarge after leaving it.
        assertEquals(R.drawable.jz_shrink, shadowOf(v.fullscreenButton.getDrawable()).getCreatedFromResId());
        SchoolScreens.fingerTap(v.fullscreenButton);
        assertEquals(R.drawable.jz_enlarge, shadowOf(v.fullscreenButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPhoneTurnedToLandscapeShowsThePlayerFullScreen() throws Exception {
        ActivityController<TKCloudPlayerActivity> c = playlist();
        TKVdStd v = c.get().findViewById(R.id.videoPlayer);
        // Switching the qualifiers to landscape and delivering the new configuration to the
        // activity, followed by 1 s of looper time, must leave the player in SCREEN_FULLSCREEN.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(TKVd.SCREEN_FULLSCREEN, v.screen);
    }

    @Test
    public void aPhoneShowsTheIntroOnItsTabWithNoBandAbove() throws Exception {
        TKCloudPlayerActivity a = playlist().get();
        Fragment intro = ReflectionHelpers.getField(a, "videoIntroFrg");
        // On the default screen size the intro fragment sits directly in the view pager.
        assertEquals(a.findViewById(R.id.content_viewPager), intro.getView().getParent());
        // the tablet's intro box, left empty on a phone, takes no band between the player and its tabs
        assertEquals(View.GONE, a.findViewById(R.id.introduce_container).getVisibility());
    }

    /**
     * The large qualifier selects tablet-size resources. The intro then moves into
     * introduce_container below the player, and the pager is GONE.
     */
    @Test
    @Config(qualifiers = "large")
    public void aTabletShowsTheIntroUnderThePlayer() throws Exception {
        TKCloudPlayerActivity a = playlist().get();
        Fragment intro = ReflectionHelpers.getField(a, "videoIntroFrg");
        View box = a.findViewById(R.id.introduce_container);
        assertEquals(box, intro.getView().getParent());
        assertEquals(View.VISIBLE, box.getVisibility());
        // the player leaves the intro room below it; the phone's tab row and pager, left empty here, take none
        assertTrue(box.getHeight() > 0 && box.getTop() >= a.findViewById(R.id.videoPlayer).getBottom());
        assertEquals(View.GONE, a.findViewById(R.id.content_viewPager).getVisibility());
        assertEquals("Phonics videos", ((TextView) intro.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void barrageLoadsSendsAndFollowsItsSettings() throws Exception {
        TKCloudPlayerActivity a = playlist().get();
        TKVdStd v = a.findViewById(R.id.videoPlayer);
        // Keeps the list object itself, so later size checks see items added afterwards as long as
        // the view keeps the same list.
        List<?> shown = ReflectionHelpers.getField(v.danmakuView, "items");
        // One barrage item comes from the backend first.
        SchoolScreens.waitFor(() -> shown.size() == 1);
        a.findViewById(R.id.danmu_send2).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.tk_input)).setText("Hello all");
        input.findViewById(R.id.tk_input_send).performClick();
        // The sent message shows locally at once, before its backend record is awaited.
        assertEquals(2, shown.size());
        // The backend must store the content under the first video's asset, vod-a11.
        SchoolScreens.waitFor(() -> backend.all("vod_barrage").anyMatch(b -> "Hello all".equals(b.get("content").getAsString()) && "vod-a11".equals(b.get("asset_id").getAsString())));

        v.findViewById(R.id.danmu_setting).performClick();
        SchoolScreens.waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof VideoDanmuSettingDialog));
        Fragment settings = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof VideoDanmuSettingDialog).findFirst().get();
        SeekBar opacity = settings.getView().findViewById(R.id.color_trans_seekbar);
        // setProgress alone does not call onStopTrackingTouch, so the listener is fetched by
        // reflection and called directly, as a finger release would. Progress 40 must become
        // transparency 0.4.
        opacity.setProgress(40);
        ((SeekBar.OnSeekBarChangeListener) ReflectionHelpers.getField(opacity, "mOnSeekBarChangeListener")).onStopTrackingTouch(opacity);
        assertEquals(0.4f, (float) ReflectionHelpers.getField(v.danmakuContext, "transparency"), 0.001f);
        // The player's back control must finish the activity.
        v.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void subtitlesShowAndAQuizHoldsTheVideoUntilAnswered() throws Exception {
        TKVdStd v = playlist().get().findViewById(R.id.videoPlayer);
        play(v);
        // The subtitle text shows while the video plays, and only after that does the quiz popup
        // pop1 appear.
        SchoolScreens.waitFor(() -> "A says a".equals(((TextView) v.findViewById(R.id.subtitle_down)).getText().toString()));
        SchoolScreens.waitFor(() -> v.pop1 != null && v.pop1.isShowing());
        // The open quiz must hold the video in STATE_PAUSE.
        assertEquals(TKVd.STATE_PAUSE, v.state);
        // Row 0 of the answer list is chosen and committed; a second popup, pop1.pop, must then
        // show.
        SchoolScreens.tap(v.pop1.getContentView().findViewById(R.id.anwser_list), 0);
        v.pop1.getContentView().findViewById(R.id.answer_commit).performClick();
        assertTrue(v.pop1.pop.isShowing());
        // Committing the second popup resumes the video to PLAYING.
        v.pop1.pop.getContentView().findViewById(R.id.answer_commit).performClick();
        assertEquals(TKVd.STATE_PLAYING, v.state);
    }

    @Test
    public void adOpensItsPageAndPlayGoesOnAfter() throws Exception {
        TKCloudPlayerActivity a = playlist().get();
        TKVdStd v = a.findViewById(R.id.videoPlayer);
        // Waits for the single ad view before play starts.
        SchoolScreens.waitFor(() -> v.beforeCheckContainer.getChildCount() == 1);
        play(v);
        v.beforeCheckContainer.getChildAt(0).performClick();
        // Tapping the ad pauses the video and starts ADWebviewActivity for a result.
        assertEquals(TKVd.STATE_PAUSE, v.state);
        ShadowActivity.IntentForResult ad = shadowOf(a).getNextStartedActivityForResult();
        // The ad page is built from the captured intent, because Robolectric does not launch
        // started activities by itself.
        ADWebviewActivity page = Robolectric.buildActivity(ADWebviewActivity.class, ad.intent).setup().get();
        assertEquals("https://shop.school.example/phonics", shadowOf((WebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        page.findViewById(R.id.ad_close).performClick();
        // The page's result is delivered back by hand, which must resume the video to PLAYING.
        shadowOf(a).receiveResult(ad.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(TKVd.STATE_PLAYING, v.state);
    }

    @Test
    public void assetPlaysWithSlidesThatFollowTheVideo() throws Exception {
        // An asset check must open the courseware player, not the playlist player.
        Intent next = checked("assetId", "vod-a11");
        assertEquals(TKPlayerCoursewareActivity.class.getName(), next.getComponent().getClassName());
        TKPlayerCoursewareActivity a = Robolectric.buildActivity(TKPlayerCoursewareActivity.class, next).setup().get();
        // Waits for playback and for both slides; slide 0 is selected first, then slide 1 as the
        // video moves on.
        SchoolScreens.waitFor(() -> a.tkvdStd.state == TKVd.STATE_PLAYING && a.courseListFrg.courseListAdapter.getItemCount() == 2);
        assertTrue(a.courseListFrg.courseListAdapter.getListInfo().get(0).isSelect());
        SchoolScreens.waitFor(() -> a.courseListFrg.courseListAdapter.getListInfo().get(1).isSelect());
        assertFalse(a.courseListFrg.courseListAdapter.getListInfo().get(0).isSelect());
        // Tapping slide 0 must seek back: 600 ms later the position is under 3000 ms and slide 0
        // is selected again.
        SchoolScreens.tap(a.courseListFrg.getView().findViewById(R.id.rv_course_list), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.tkvdStd.getCurrentPositionWhenPlaying() < 3000);
        assertTrue(a.courseListFrg.courseListAdapter.getListInfo().get(0).isSelect());
    }

    @Test
    public void agreementPageShowsItsTitleAndAddress() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AgreementWebviewActivity.class).putExtra("url", "school.example/terms").putExtra("title", "Terms of use");
        AgreementWebviewActivity a = Robolectric.buildActivity(AgreementWebviewActivity.class, i).setup().get();
        assertEquals("Terms of use", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("http://school.example/terms", shadowOf((WebView) a.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        a.findViewById(R.id.ad_close).performClick();
        assertTrue(a.isFinishing());
    }
}
