/*
 * Drives the app's screens in Robolectric, from sign-in onward, to check sharing a remark as a
 * file, the file-type icons of course materials, and links opened inside the in-app browser. Each
 * test gets a fresh SchoolBackend from SchoolScreens.start and hands it to SchoolScreens.stop
 * afterwards. It edits backend records before the first screen is built, then moves from screen to
 * screen by building each next activity from the intent the previous one started. The two private
 * helpers find a choice option in a view tree by its text and read the drawable resource behind a
 * material row's file-type icon.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseMaterialListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.SchoolBackend;

/** Files, downloads and links, from the app's start: what a user opens, sends or saves is the file he chose. */
@RunWith(RobolectricTestRunner.class)
public class FilesAndLinksTest {
    /**
     * Backend of the current test, set in start before each test and passed to stop after it, so
     * no test sees records another one added.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        // Must run before any test body, since every test adds or edits records through this
        // backend before it signs in.
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        // Pairs with start, so the backend built for one test is released before the next one
        // builds its own.
        SchoolScreens.stop(backend);
    }

    /**
     * A teacher goes from the main menu to one student's homework remark and taps the file-send
     * option of the share dialog. The remark added below has no file behind its share, so the
     * expected outcome is the share_fail toast and no started activity.
     */
    @Test
    public void sendingASharedRemarkAsAFileSendsNoEmptyFolder() throws Exception {
        // Ms Lin's passed remark on Amy's answer, whose share is a link with no file name
        backend.add("remarks", JsonParser.parseString("{record_id:'1',content:'Good',teacher:{},is_pass:1}").getAsJsonObject());
        // Media read permissions are granted before any screen is built, so the file-send tap is
        // judged with these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        SchoolScreens.fingerTap(main.findViewById(R.id.tv_my_homework));
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Tab 0 of the homework pager holds the list, and its first row opens the homework detail.
        RecyclerView homework = SchoolScreens.tab(list, R.id.contact_viewPager, 0, R.id.rv_course_list);
        SchoolScreens.fingerTap(SchoolScreens.row(homework, 0));
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // The student list fills after the screen is built, so the test waits for both rows before
        // it taps row 1.
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 2);
        SchoolScreens.fingerTap(SchoolScreens.row(students, 1));
        HomeworkCommentActivity review = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        LinearLayout records = review.findViewById(R.id.mRecordContainerLl);
        // Waits until the single remark added above is drawn as a record, before its more button
        // is reached.
        SchoolScreens.waitFor(() -> records.getChildCount() == 1);
        // The more button opens a dialog, and that dialog's share entry then attaches the
        // MKShareDialog fragment.
        SchoolScreens.fingerTap(((TKJobCommentView) records.getChildAt(0).findViewById(R.id.mRecordCommentView)).getMJobCommentMore());
        SchoolScreens.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share));
        // A one-element array lets the lambda below store the fragment it finds, since a lambda
        // can only capture effectively final locals.
        MKShareDialog[] share = new MKShareDialog[1];
        SchoolScreens.waitFor(() -> (share[0] = (MKShareDialog) review.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MKShareDialog).findFirst().orElse(null)) != null);

        // Earlier toasts are cleared so that the toast read below can only come from the file-send
        // tap.
        ShadowToast.reset();
        SchoolScreens.fingerTap(share[0].getBinding().clFileSend);
        // Ends as soon as either outcome appears, a toast or a started activity, and the
        // assertions below then decide which one happened.
        SchoolScreens.await(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(review).peekNextStartedActivity() != null);
        // the link has no file to send: the app's own "sources" folder went to the system share as if it were one
        assertNull(shadowOf(review).getNextStartedActivity());
        // The toast text is compared with the app's own share_fail string, so the check holds
        // whatever text that resource has.
        assertEquals(review.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The course's second material becomes a wav file, and its row must show the unknown-file icon
     * both before and after a Z-to-A name sort. After the sort that file moves into row 0, which
     * showed the PDF icon before.
     */
    @Test
    public void aCourseMaterialOfAnotherKindShowsTheUnknownFilePictureAlsoAfterASort() throws Exception {
        // the course's second material is a sound file, a kind the list has no picture of its own for
        backend.all("materials").filter(m -> m.get("filename").getAsString().equals("Letter sounds.pdf")).forEach(m -> {
            // Only the material named Letter sounds.pdf changes, and both its name and its
            // filetype field are set to describe a wav file.
            m.addProperty("filename", "Letters song.wav");
            m.addProperty("filetype", "wav");
        });
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        SchoolScreens.fingerTap(main.findViewById(R.id.tv_vod_course));
        VODCourseActivity courses = Robolectric.buildActivity(VODCourseActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        SchoolScreens.fingerTap(SchoolScreens.row(SchoolScreens.tab(courses, R.id.contact_viewPager, 0, R.id.rv_course_list), 0));
        VODCourseDetailActivity detail = Robolectric.buildActivity(VODCourseDetailActivity.class, shadowOf(courses).getNextStartedActivity()).setup().get();
        // The pager's adapter is set only after the detail loads, and tab 1 cannot be reached
        // until it exists.
        SchoolScreens.waitFor(() -> ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.contact_viewPager)).getAdapter() != null);
        RecyclerView materials = SchoolScreens.tab(detail, R.id.contact_viewPager, 1, R.id.rv_course_material);
        // Two materials before any sort: the PDF in row 0 and the wav in row 1.
        SchoolScreens.waitFor(() -> ((CourseMaterialListAdapter) materials.getAdapter()).getData().size() == 2);
        assertEquals("Alphabet chart.pdf", ((TextView) SchoolScreens.row(materials, 0).findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(R.drawable.ic_pdf, picture(SchoolScreens.row(materials, 0)));
        // picture returns the drawable's resource id, so rows are compared with R.drawable ids,
        // and 0 would mean no icon at all.
        assertEquals(R.drawable.ic_unknown, picture(SchoolScreens.row(materials, 1)));

        // by name, Z to A: the sound file comes first, in the row that showed a PDF
        Fragment page = (Fragment) ((androidx.viewpager.widget.ViewPager) detail.findViewById(R.id.contact_viewPager)).getAdapter()
                .instantiateItem(detail.findViewById(R.id.contact_viewPager), 1);
        // The fragment for page 1 is fetched through the pager adapter so that its sort control
        // can be tapped.
        SchoolScreens.fingerTap(page.requireView().findViewById(R.id.tv_sort));
        // The sort control opens a dialog tagged SelectCommonDialog, and option finds the entry
        // whose text equals the mk_name_negative string.
        SchoolScreens.fingerTap(option(detail.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog").requireView()
                .findViewById(R.id.mSelectContainerLl), detail.getString(R.string.mk_name_negative)));
        // Sorted Z to A, Letters song.wav ('L') comes before Alphabet chart.pdf ('A'), so the wav
        // file takes row 0.
        assertEquals("Letters song.wav", ((TextView) SchoolScreens.row(materials, 0).findViewById(R.id.tv_file_name)).getText().toString());
        assertEquals(R.drawable.ic_unknown, picture(SchoolScreens.row(materials, 0)));
    }

    /**
     * Opens the fourth lesson's preparation file in BrowserActivity. A main-frame link must be
     * loaded inside the WebView, and a Back press must step back in the page history instead of
     * closing the activity.
     */
    @Test
    public void aLinkInALessonFileOpensInThePreviewAndBackStepsBackToTheFile() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000002", "learn123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // Five lessons are expected, and row 3 is the one whose name is checked below as Reading
        // 1.
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() == 5);
        SchoolScreens.fingerTap(SchoolScreens.row(lessons, 3));
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        // The lesson name is filled in after the screen is built, so non-empty text means the
        // detail has loaded.
        SchoolScreens.waitFor(() -> name.length() > 0);
        assertEquals("Reading 1", name.getText().toString());
        SchoolScreens.fingerTap(hub.findViewById(R.id.bt_more));
        SchoolScreens.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_preparation));
        // Holds the intent caught inside the wait lambda, because the preparation entry starts the
        // browser only after a delay.
        Intent[] file = new Intent[1];
        SchoolScreens.waitFor(() -> (file[0] = shadowOf(hub).getNextStartedActivity()) != null);
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, file[0]).setup().get();
        WebView page = browser.findViewById(R.id.web_browser);
        // chapter is the page the browser must load first, and next is the link target used below.
        String chapter = "https://files.school.example/chapter1.html", next = "https://files.school.example/chapter2.html";
        assertEquals(chapter, shadowOf(page).getLastLoadedUrl());

        // a link in the chapter: the preview follows it itself (no other app is asked to open it)
        WebResourceRequest link = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(next); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        assertNotNull("without a client of its own the WebView hands every link to another app", client);
        // false from shouldOverrideUrlLoading lets the WebView load the URL itself instead of the
        // app routing it elsewhere.
        assertFalse(client.shouldOverrideUrlLoading(page, link));
        // History entries are pushed by hand around loadUrl, so the shadow WebView holds two
        // entries and a step back is possible.
        shadowOf(page).pushEntryToHistory(chapter);
        page.loadUrl(next);
        shadowOf(page).pushEntryToHistory(next);

        // the phone's Back steps back to the chapter, and only then leaves
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            browser.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        // The activity must stay open, and exactly one goBack call must have reached the WebView.
        assertFalse(browser.isFinishing());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    /** The option of the choice list with that text. */
    private static android.view.View option(android.view.View v, String text) {
        // Depth-first: returns the view itself when it is a TextView with exactly that text,
        // otherwise searches each child in order and returns the first match, or null when nothing
        // in the tree matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = option(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The resource of the file-type picture of a material row, or 0 when it shows none. */
    private static int picture(android.view.View row) {
        ImageView icon = row.findViewById(R.id.img_file_type);
        // Returns 0 when the ImageView holds no drawable, otherwise the resource id that
        // Robolectric's drawable shadow records the drawable was created from.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
