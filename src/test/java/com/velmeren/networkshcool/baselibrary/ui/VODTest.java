/*
 * Drives the recorded-course screens from the student's side under Robolectric, checking what they
 * show and what they write to the backend. Each test signs in against a SchoolBackend that start
 * creates and stop hands back. Robolectric only records started intents, so each screen is built
 * by hand from the intent the previous screen started. The helpers chain this flow: list turns a
 * pager page and returns its filled RecyclerView, detail and player build the detail and player
 * screens, view finds the MkVodPlayerView, and progress reads stored progress rows. Asynchronous
 * loads are bridged with SchoolScreens.waitFor before any assertion reads them.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;
import com.velmeren.networkshcool.baselibrary.views.MkVodPlayerView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;

/** Recorded courses as a student: the list from the main screen, a course's detail, and the player, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VODTest {
    /**
     * Backend handle from SchoolScreens.start; progress queries it, and stop must pass the same
     * instance back to SchoolScreens.stop.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Runs before every test and signs in with the single student account that every test here
        // uses.
        backend = SchoolScreens.start("tom@school.example", "learn123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Shows the pager's page and waits until its list holds at least count rows. */
    static RecyclerView list(ViewPager pager, int page, int id, int count) throws Exception {
        // The page is selected first; instantiateItem is then used only to get hold of that page's
        // fragment. The wait checks, in order, the fragment's view, the list's adapter and its
        // item count, so a view or adapter that is still null short-circuits the check instead of
        // throwing.
        pager.setCurrentItem(page);
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        SchoolScreens.waitFor(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(id)).getAdapter() != null
                && ((RecyclerView) f.getView().findViewById(id)).getAdapter().getItemCount() >= count);
        // By the time this returns, the adapter has at least count items, so a count of 1 lets
        // callers read or tap row 0.
        return f.getView().findViewById(id);
    }

    static Intent detail(String courseId) {
        // The course id travels as the "courseId" string extra, the same extra the course list
        // puts on the intent it starts in the first test.
        return new Intent(RuntimeEnvironment.getApplication(), VODCourseDetailActivity.class).putExtra("courseId", courseId);
    }

    static VODPlayerActivity player(String sectionId) {
        // The course id is fixed at "3", the id the first test sees for Phonics; only the section
        // varies. setup() takes the activity through create, start and resume, so the player view
        // exists when this returns.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VODPlayerActivity.class).putExtra("id", "3").putExtra("sectionId", sectionId);
        return Robolectric.buildActivity(VODPlayerActivity.class, i).setup().get();
    }

    static MkVodPlayerView view(VODPlayerActivity p) {
        // The player view must be the first child of the R.id.video container; the cast fails if
        // any other view comes before it.
        return (MkVodPlayerView) ((ViewGroup) p.findViewById(R.id.video)).getChildAt(0);
    }

    /** Main screen → recorded courses → Phonics: its detail, with Continue learning shown. */
    private static VODCourseDetailActivity phonicsFromMain() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_vod_course).performClick();
        // getNextStartedActivity returns the intent the click started without launching anything,
        // so the course screen is built from it here.
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for at least one course row on page 0 and taps the first one.
        SchoolScreens.tap(list(courses.findViewById(R.id.contact_viewPager), 0, R.id.rv_course_list, 1), 0);
        VODCourseDetailActivity detail = Robolectric.buildActivity(VODCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        // Waiting for Continue learning to get a click listener means the detail has loaded far
        // enough for callers to click it straight away.
        SchoolScreens.waitFor(() -> detail.findViewById(R.id.tv_continue_learning).hasOnClickListeners());
        return detail;
    }

    private JsonObject progress(int section) {
        // Returns the first vod_progress row for user 2 and the given section, or null while no
        // such row exists, for example before the player has uploaded anything.
        return backend.all("vod_progress").filter(o -> o.get("user_id").getAsInt() == 2 && o.get("section_id").getAsInt() == section).findFirst().orElse(null);
    }

    @Test
    public void mainScreenOpensARecordedCourseThatContinuesAtItsLastSection() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.tv_vod_course).performClick();
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Page 0 of the course pager must show at least one course before row 0 is read.
        RecyclerView rv = list(courses.findViewById(R.id.contact_viewPager), 0, R.id.rv_course_list, 1);
        assertEquals("Phonics", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        SchoolScreens.tap(rv, 0);
        Intent next = shadowOf(courses).getNextStartedActivity();
        assertEquals(VODCourseDetailActivity.class.getName(), next.getComponent().getClassName());
        // "3" is also the course id that player() sends, so both ways of reaching the player name
        // the same course.
        assertEquals("3", next.getStringExtra("courseId"));

        // on opening, the box offers the last-learned section
        VODCourseDetailActivity d = Robolectric.buildActivity(VODCourseDetailActivity.class, next).setup().get();
        TextView last = d.findViewById(R.id.tv_dialog_title);
        // The last-learned section's title is filled in asynchronously; an empty title means it
        // has not arrived yet.
        SchoolScreens.waitFor(() -> last.length() > 0);
        assertEquals("Letters and sounds", last.getText().toString());
        assertTrue(d.findViewById(R.id.tv_continue_learning).isShown());
        d.findViewById(R.id.tv_continue_learning).performClick();
        VODPlayerActivity p = Robolectric.buildActivity(VODPlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        MkVodPlayerView v = view(p);
        // Playback starts asynchronously, so the asset and the position are read only after the
        // state reaches STATE_PLAYING.
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        assertEquals("vod-a11", v.videoData.getAssetId());
        // 4000 ms is the saved 4 s position, so a player that started from 0 would fail here.
        assertTrue("resumes at the saved 4 s", v.getCurrentPositionWhenPlaying() >= 4000);
    }

    @Test
    public void aTapOnTheDetailsBackArrowLeavesIt() throws Exception {
        VODCourseDetailActivity d = phonicsFromMain();
        View root = d.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080×1920 by hand. Without this, the arrow's
        // location and size would be 0 and the synthetic touch would land at the wrong spot.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // the arrow over the cover, with the bar pinned over it while the cover shows
        View back = d.findViewById(R.id.iv_back);
        int[] at = new int[2];
        back.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and then an up event at the arrow's centre go through the activity's
        // dispatchTouchEvent. Whatever view is on top at that point gets the touch, unlike a
        // direct performClick on the arrow.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            d.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, at[0] + back.getWidth() / 2f, at[1] + back.getHeight() / 2f, 0));
        }
        // A View runs its click from a message posted on ACTION_UP, so the main looper is idled
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isFinishing());
    }

    @Test
    public void detailShowsIntroMaterialsAndCatalogueAndContinues() throws Exception {
        // Opens the detail directly from detail("3") rather than through the main screen.
        VODCourseDetailActivity d = Robolectric.buildActivity(VODCourseDetailActivity.class, detail("3")).setup().get();
        ViewPager pager = d.findViewById(R.id.contact_viewPager);
        SchoolScreens.waitFor(() -> pager.getAdapter() != null);
        assertEquals("Phonics", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Page 2 is the catalogue page, which must show at least one row before it is laid out.
        RecyclerView catalogue = list(pager, 2, R.id.recyclerView, 1);
        // Laying out the list makes it bind its rows; findViewHolderForAdapterPosition returns
        // null for rows that were never laid out.
        catalogue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        catalogue.layout(0, 0, 1080, 1920);
        SchoolScreens.waitFor(() -> catalogue.getAdapter().getItemCount() == 3);
        // Position 2 is the row whose lock is asserted visible below, yet the tap still starts the
        // player with section "12".
        SchoolScreens.tap(catalogue, 2);
        assertEquals("1、Letters and sounds", ((TextView) catalogue.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_child_title)).getText().toString());
        assertEquals(View.VISIBLE, catalogue.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_lock).getVisibility());
        Intent tapped = shadowOf(d).getNextStartedActivity();
        assertEquals(VODPlayerActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("12", tapped.getStringExtra("sectionId"));

        // Turning to page 1 and waiting for two material rows also creates page 0, whose empty
        // text is checked next.
        list(pager, 1, R.id.rv_course_material, 2);
        assertEquals(View.GONE, ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.tv_empty).getVisibility());

        // The pager goes back to the catalogue before Continue learning is clicked; the intent
        // must carry course "3" and the last-learned section "11".
        pager.setCurrentItem(2);
        d.findViewById(R.id.tv_continue_learning).performClick();
        Intent cont = shadowOf(d).getNextStartedActivity();
        assertEquals("3", cont.getStringExtra("id"));
        assertEquals("11", cont.getStringExtra("sectionId"));
    }

    @Test
    public void playerResumesUploadsProgressUnlocksAndPlaysTheNextSection() throws Exception {
        VODPlayerActivity p = player("11");
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        assertTrue("resumes at the saved 4 s", v.getCurrentPositionWhenPlaying() >= 4000);
        // Moves the looper clock 5 s past the 4 s resume point, so the uploaded play_duration
        // should be at least 8 (4 + 5 = 9).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits until the row for section 11 has a status of 2.
        SchoolScreens.waitFor(() -> progress(11).get("status").getAsInt() == 2);
        assertTrue(progress(11).get("play_duration").getAsInt() >= 8);

        // The course list fragment must be attached under the tag "vod_course_list" before the
        // next button is used.
        v.findViewById(R.id.video_list).performClick();
        SchoolScreens.waitFor(() -> p.getSupportFragmentManager().findFragmentByTag("vod_course_list") != null);
        v.findViewById(R.id.next).performClick();
        SchoolScreens.waitFor(() -> "vod-a12".equals(v.videoData.getAssetId()) && v.state == TKVd.STATE_PLAYING);
        // Integer division drops the milliseconds, so any position under 1000 ms counts as 0 s,
        // the start of the next section.
        assertEquals(0, v.getCurrentPositionWhenPlaying() / 1000);
    }

    @Test
    public void playerGoesPictureInPicture() throws Exception {
        VODPlayerActivity p = player("11");
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        // The pip button alone has to switch the activity into picture-in-picture mode.
        v.findViewById(R.id.pip).performClick();
        assertTrue(p.isInPictureInPictureMode());
    }

    @Test
    public void aPhonesPlayerFromTheMainScreenHasNoSideStrip() throws Exception {
        VODCourseDetailActivity d = phonicsFromMain();
        d.findViewById(R.id.tv_continue_learning).performClick();
        // Reaches the player through the main screen and the detail rather than through player(),
        // which is the phone path this test covers.
        VODPlayerActivity p = Robolectric.buildActivity(VODPlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // the tablet's side panel (course name over the catalogue) is no strip beside a phone's tabs
        assertEquals(View.GONE, p.findViewById(R.id.cl_right).getVisibility());
    }

    @Test
    @Config(qualifiers = "large")
    public void aTabletsPlayerShowsTheCourseBesideIt() throws Exception {
        VODPlayerActivity p = player("11");
        View side = p.findViewById(R.id.cl_right);
        TextView title = side.findViewById(R.id.tv_title);
        // The section title in the side panel loads asynchronously, so the test waits for
        // non-empty text.
        SchoolScreens.waitFor(() -> title.length() > 0);
        assertEquals("Letters and sounds", title.getText().toString());
        assertEquals(View.VISIBLE, side.getVisibility());
        // The side panel's container must hold exactly one child, the catalogue.
        assertEquals(1, ((ViewGroup) side.findViewById(R.id.fl_container)).getChildCount());
    }

    @Test
    public void fullscreenLaysOutAndTheBackArrowLeavesIt() throws Exception {
        VODPlayerActivity p = player("11");
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        v.findViewById(R.id.fullscreen).performClick();
        View root = p.getWindow().getDecorView();
        // After entering full screen, the window is laid out in landscape at 1920×1080 so the back
        // arrow sits in a real full-screen layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // In full screen the back arrow only leaves full screen: the view returns to SCREEN_NORMAL
        // with a wrap-content height, and the activity keeps running.
        v.findViewById(R.id.back).performClick();
        assertEquals(TKVd.SCREEN_NORMAL, v.screen);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, v.getLayoutParams().height);
        assertFalse(p.isFinishing());
    }

    @Test
    public void theFullScreenButtonShowsEnlargeAgainAfterFullScreen() throws Exception {
        VODCourseDetailActivity d = phonicsFromMain();
        d.findViewById(R.id.tv_continue_learning).performClick();
        VODPlayerActivity p = Robolectric.buildActivity(VODPlayerActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        ImageView button = v.findViewById(R.id.fullscreen);
        // The enlarge icon's bitmap is captured before the first tap so it can be compared with
        // the shrink icon afterwards.
        Bitmap enlarge = ((BitmapDrawable) button.getDrawable()).getBitmap();
        SchoolScreens.fingerTap(button);
        assertEquals(TKVd.SCREEN_FULLSCREEN, v.screen);
        assertEquals(R.drawable.jz_shrink, shadowOf(button.getDrawable()).getCreatedFromResId());
        // shrink is a shape of its own, not enlarge's shape in another shade
        assertFalse(enlarge.extractAlpha().sameAs(((BitmapDrawable) button.getDrawable()).getBitmap().extractAlpha()));
        SchoolScreens.fingerTap(button);
        assertEquals(TKVd.SCREEN_NORMAL, v.screen);
        assertEquals(R.drawable.jz_enlarge, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerSavesAScreenshotToTheGallery() throws Exception {
        VODPlayerActivity p = player("11");
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Robolectric's content resolver gives inserted rows ids counting up from 1, so the bytes
        // written for the first inserted image are captured in png.
        shadowOf(p.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), png);
        v.findViewById(R.id.screenshot).performClick();
        assertEquals(p.getString(R.string.tk_screenshot_saved), ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement saved = shadowOf(p.getContentResolver()).getInsertStatements().get(0);
        assertEquals("image/png", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A PNG file begins with one non-ASCII byte followed by the letters "PNG", so bytes 1 to 3
        // prove the saved bytes are a PNG.
        assertEquals("PNG", new String(png.toByteArray(), 1, 3));
    }

    @Test
    public void clarityChangeGoesOnFromTheSamePosition() throws Exception {
        VODPlayerActivity p = player("11");
        MkVodPlayerView v = view(p);
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING);
        v.findViewById(R.id.clarity).performClick();
        // The clarity picker is a fragment tagged "clarity" that holds one row per quality.
        LinearLayout rows = p.getSupportFragmentManager().findFragmentByTag("clarity").getView().findViewById(R.id.clarity_container_ll);
        assertEquals(2, rows.getChildCount());
        TextView fullHd = (TextView) rows.getChildAt(0);
        assertEquals("Full HD(1080P)", fullHd.getText().toString());
        // Rounds down to whole seconds, so 4730 ms becomes 4000 ms. A reload that resumes anywhere
        // within the same second still passes the check below.
        long at = v.getCurrentPositionWhenPlaying() / 1000 * 1000;
        fullHd.performClick();
        assertEquals("Switched to Full HD(1080P)", ShadowToast.getTextOfLatestToast());
        // The switch counts as done only once playback has restarted from a URL that ends in
        // "h=1080".
        SchoolScreens.waitFor(() -> v.state == TKVd.STATE_PLAYING && v.jzDataSource.getCurrentUrl().endsWith("h=1080"));
        assertTrue(v.getCurrentPositionWhenPlaying() >= at);
        assertEquals("Full HD", ((TextView) v.findViewById(R.id.clarity)).getText().toString());
    }
}
