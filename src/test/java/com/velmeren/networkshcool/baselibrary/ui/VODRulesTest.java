/*
 * Robolectric tests sign in by email and drive recorded-course screens through VODTest helpers,
 * which build a player for a section id or an intent for a course detail. Playback is awaited by
 * polling the player view's public state field. Section 12 is refused while section 11 plays, and
 * course 4 has no sections. The casting tests edit DeviceManager's shared device list, which
 * outlives a test, so they clear it before use; the TV test also clears it in a finally block.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.ClingDevice;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.DeviceManager;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDlnaDialogFragment;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;
import com.velmeren.networkshcool.baselibrary.views.MkVodPlayerView;

import java.time.Duration;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.SchoolBackend;

/** Recorded-course rules: in-order unlock, a course without sections, speed and seek limits, casting with no device and to a TV. */
@RunWith(RobolectricTestRunner.class)
public class VODRulesTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("tom@school.example", "learn123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void sectionAfterAnUnfinishedOneIsRefused() throws Exception {
        VODPlayerActivity p = VODTest.player("12");
        // Reads the player's private errorCode field by reflection and waits for 1, the same value
        // the back button must return in the result.
        SchoolScreens.waitFor(() -> (int) ReflectionHelpers.getField(p, "errorCode") == 1);
        assertNotEquals(TKVd.STATE_PLAYING, VODTest.view(p).state);
        VODTest.view(p).findViewById(R.id.back).performClick();
        // The default of -2 makes a missing extra fail differently from a wrong code.
        assertEquals(1, shadowOf(p).getResultIntent().getIntExtra("errorCode", -2));
    }

    @Test
    public void courseWithoutSectionsHasNoCatalogueAndNoContinue() throws Exception {
        VODCourseDetailActivity d = Robolectric.buildActivity(VODCourseDetailActivity.class, VODTest.detail("4")).setup().get();
        ViewPager pager = d.findViewById(R.id.contact_viewPager);
        // The pager gets its adapter only once the course details have loaded.
        SchoolScreens.waitFor(() -> pager.getAdapter() != null);
        assertEquals("Grammar basics", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // With no sections, progress reads 0 of 0 rather than hiding the line.
        assertEquals("Learned: 0/0", ((TextView) d.findViewById(R.id.tv_progress)).getText().toString());
        // Page 2 is the catalogue; its RecyclerView is never given an adapter when there are no
        // sections.
        Fragment catalogue = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        assertNull(((RecyclerView) catalogue.getView().findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, d.findViewById(R.id.cl_dialog).getVisibility());
        // isShown is false when the view or any of its ancestors is not visible, which covers a
        // hidden container.
        assertFalse(d.findViewById(R.id.tv_continue_learning).isShown());
        // Page 0 shows its empty view for a course without sections.
        assertEquals(View.VISIBLE, ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void speedAndSeekStayLockedUntilTheSectionEnds() throws Exception {
        VODPlayerActivity p = VODTest.player("11");
        MkVodPlayerView v = VODTest.view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        v.findViewById(R.id.speed).performClick();
        assertEquals(p.getString(R.string.mk_section_not_completed_no_speedup), ShadowToast.getTextOfLatestToast());
        // Calls the seek listener directly instead of dragging, which is enough to trigger the
        // lock toast.
        v.onStartTrackingTouch(v.seekbar);
        assertEquals(p.getString(R.string.mk_disable_seekbar_when_section_unfinished), ShadowToast.getTextOfLatestToast());
        // Advances the main looper by seven seconds of fake time; after that the speed button
        // opens the picker instead of refusing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        v.findViewById(R.id.speed).performClick();
        SchoolScreens.waitFor(() -> p.getSupportFragmentManager().findFragmentByTag("speed") != null);
        // Picks 1.5x; the dialog is looked up by its fragment tag, speed.
        p.getSupportFragmentManager().findFragmentByTag("speed").getView().findViewById(R.id.speed_1_5_tv).performClick();
        v.findViewById(R.id.speed).performClick();
        // Idles the looper so the reopened speed dialog has bound its views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView x15 = p.getSupportFragmentManager().findFragmentByTag("speed").getView().findViewById(R.id.speed_1_5_tv);
        // The chosen speed is marked by the colorIndicator text colour.
        assertEquals(p.getColor(R.color.colorIndicator), x15.getCurrentTextColor());
    }

    @Test
    public void castWithNoDeviceListsNone() throws Exception {
        // Empties the shared device list so the dialog has nothing to show.
        DeviceManager.getInstance().getClingDeviceList().clear();
        VODPlayerActivity p = VODTest.player("11");
        MkVodPlayerView v = VODTest.view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        v.findViewById(R.id.dlna).performClick();
        SchoolScreens.waitFor(() -> p.getSupportFragmentManager().findFragmentByTag("dlna") != null);
        Fragment dlna = p.getSupportFragmentManager().findFragmentByTag("dlna");
        // With no devices, the status line reads the nodeviceavailable string.
        assertEquals(p.getString(R.string.nodeviceavailable), ((TextView) dlna.getView().findViewById(R.id.search_status_text)).getText().toString());
    }

    @Test
    public void pickingATvWhilePlayingPausesThePlayerHere() throws Exception {
        DeviceManager.getInstance().getClingDeviceList().clear();
        // Adds a single device whose details carry the name TV; it becomes row 0 of the device
        // list.
        DeviceManager.getInstance().getClingDeviceList().add(new ClingDevice(new Device(new DeviceDetails("TV"))));
        try {
            VODPlayerActivity p = VODTest.player("11");
            MkVodPlayerView v = VODTest.view(p);
            SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
            v.findViewById(R.id.dlna).performClick();
            SchoolScreens.waitFor(() -> p.getSupportFragmentManager().findFragmentByTag("dlna") != null);
            VideoDlnaDialogFragment dlna = (VideoDlnaDialogFragment) p.getSupportFragmentManager().findFragmentByTag("dlna");
            // Tapping row 0 picks the TV, which pauses local playback and shows the casting note.
            SchoolScreens.tap(dlna.getView().findViewById(R.id.rv_device_list), 0);
            assertEquals(TKVd.STATE_PAUSE, v.state);
            assertEquals(View.VISIBLE, v.findViewById(R.id.cast_status).getVisibility());
            // a tap on the casting note ends the cast
            v.findViewById(R.id.cast_status).performClick();
        } finally {
            // Clears the list and the current device even if an assertion fails, so later tests
            // start with no devices and no active cast.
            DeviceManager.getInstance().getClingDeviceList().clear();
            DeviceManager.getInstance().setCurrClingDevice(null);
        }
    }
}
