/*
 * Tests the teacher's cloud disk screen through taps, long presses, searches, tab switches, the
 * sort dialog and finger drags. Some tests first add rows to the backend's folders collection so
 * the disk's first load already holds them. openDisk signs in, opens the disk from the main screen
 * and sets the disk and files fields. The helpers for row names, a named row, the title, tabs and
 * sorting read those fields, so they work only after openDisk. The checks read the title, the
 * delete bar's visibility and each row's activated state, which marks a picked row.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.fingerTap;
import static com.velmeren.networkshcool.SchoolScreens.texts;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** Ms Lin's cloud disk in depth, from the main screen: folders in and out, picks, sort, search and tabs. */
@RunWith(RobolectricTestRunner.class)
public class DiskFoldersTest {
    private SchoolBackend backend;
    /**
     * Set by openDisk; null until then.
     */
    private CloudDiskActivity disk;
    /**
     * The disk's file list, set by openDisk together with disk.
     */
    private RecyclerView files;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Signs Ms Lin in, taps the main screen's cloud disk and waits for her disk's rows. */
    private void openDisk() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View entry = main.findViewById(R.id.tv_cloud_disk);
        // The entry is tapped only once it is visible, so the tap does not land before the main
        // screen shows it.
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        fingerTap(entry);
        disk = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        files = disk.findViewById(R.id.rvCloudDiskList);
        // Returns once the first rows of the disk are in the list.
        waitFor(() -> files.getAdapter().getItemCount() > 0);
    }

    private List<String> names() {
        // The names of the list's rows in order; row() and most assertions index into this list.
        return texts(files, R.id.tv_record_name);
    }

    private View row(String name) {
        // The name must be among the rows: indexOf gives -1 for a name that is not shown.
        return SchoolScreens.row(files, names().indexOf(name));
    }

    private String title() {
        return ((TextView) disk.findViewById(R.id.tvCloudDiskTitle)).getText().toString();
    }

    private void tapTab(int i) {
        // A TabLayout's first child is the strip that holds the tab views, so child i of that
        // strip is the i-th tab.
        fingerTap(((ViewGroup) ((TabLayout) disk.findViewById(R.id.tp_tabLayout)).getChildAt(0)).getChildAt(i));
    }

    /** Sort → the choice at row (0 upload time, 1 name A-Z, 2 name Z-A). */
    private void sortBy(int choice) {
        fingerTap(disk.findViewById(R.id.tv_sort));
        // The choices sit in the container of the sort dialog fragment, found by its tag; choice 1
        // (name A-Z) is child 2 and choice 2 (name Z-A) is child 4.
        LinearLayout items = disk.getSupportFragmentManager().findFragmentByTag("SelectCommonDialog").requireView().findViewById(R.id.mSelectContainerLl);
        // the choices with a line between each two
        fingerTap(items.getChildAt(2 * choice).findViewById(R.id.mCommonItemTv));
    }

    /** A company folder Policies holding Fire drill.pdf. */
    private void aCompanyFolder() {
        // add returns the stored folder with its new id, which the next line uses as the pid of
        // the file inside it; scope company puts both on the company tab.
        int policies = backend.add("folders", JsonParser.parseString("{name:'Policies',type_id:1,status:1,company_id:1,scope:'company',pid:0,create_time:1767000500}").getAsJsonObject()).get("id").getAsInt();
        backend.add("folders", JsonParser.parseString("{name:'Fire drill.pdf',type_id:2,status:1,company_id:1,scope:'company',pid:" + policies + ",create_time:1767000600}").getAsJsonObject());
    }

    @Test
    public void aPickedRowIsUnpickedByATapOnItsSearchHit() throws Exception {
        openDisk();
        waitFor(() -> names().contains("Lesson plans"));
        // A long press picks the row and puts the title into picking mode.
        row("Lesson plans").performLongClick();
        assertEquals("1 selected", title());
        EditText search = disk.findViewById(R.id.et_search);
        search.setText("Lesson");
        // The search runs on the keyboard's search action, not on each change of text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search hit is the only row left.
        waitFor(() -> names().equals(List.of("Lesson plans")));
        // the hit is shown picked; a tap unpicks it (it was counted twice, "2 selected")
        assertTrue(row("Lesson plans").isActivated());
        fingerTap(row("Lesson plans"));
        // With its only pick undone, the delete bar is hidden.
        assertEquals(View.GONE, disk.findViewById(R.id.cvDelFile).getVisibility());
        assertFalse(row("Lesson plans").isActivated());
    }

    @Test
    public void theCompanyDiskTabLeavesDeletingAndItsFolderOpens() throws Exception {
        // The folder is added before the disk opens, so the first load of the company tab includes
        // it.
        aCompanyFolder();
        openDisk();
        waitFor(() -> names().contains("Slides"));
        row("Slides").performLongClick();
        // Tab 1 is the company disk.
        tapTab(1);
        waitFor(() -> names().equals(List.of("Policies", "Handbook.pdf")));
        // Switching tabs leaves picking mode: the delete bar is hidden.
        assertEquals(View.GONE, disk.findViewById(R.id.cvDelFile).getVisibility());
        // a tap on the folder opens it (it was picked for deleting, "2 selected")
        fingerTap(row("Policies"));
        // Inside the folder, its one file is listed and the title is the folder's name.
        waitFor(() -> names().equals(List.of("Fire drill.pdf")));
        assertEquals("Policies", title());
    }

    @Test
    public void sortingInACompanyFolderKeepsItsNameOnTop() throws Exception {
        aCompanyFolder();
        openDisk();
        tapTab(1);
        waitFor(() -> names().contains("Policies"));
        fingerTap(row("Policies"));
        waitFor(() -> names().equals(List.of("Fire drill.pdf")));
        // Choice 1 sorts by name A-Z.
        sortBy(1);
        // The instanceof check guards the cast; the wait ends when the refresh layout is idle
        // again, so the reload after sorting is done before names are read.
        waitFor(() -> disk.findViewById(R.id.mCloudPanRefreshLayout) instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout
                && ((com.scwang.smartrefresh.layout.SmartRefreshLayout) disk.findViewById(R.id.mCloudPanRefreshLayout)).getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        // The folder holds one file, so the sort leaves the list the same.
        assertEquals(List.of("Fire drill.pdf"), names());
        // the company's name was shown, as if at the top of the disk
        assertEquals("Policies", title());
    }

    @Test
    public void sortingWhilePickingDropsThePickAndAFolderOpensAgain() throws Exception {
        openDisk();
        waitFor(() -> names().contains("Slides"));
        row("Slides").performLongClick();
        // Choice 2 sorts by name Z-A, which puts Slides before Lesson plans.
        sortBy(2);
        waitFor(() -> names().equals(List.of("Slides", "Lesson plans")));
        assertEquals(View.GONE, disk.findViewById(R.id.cvDelFile).getVisibility());
        // Sorting drops the pick: the delete bar is hidden and Slides is no longer activated.
        assertFalse(row("Slides").isActivated());
        // the folder opens (it was picked beside Slides, "2 selected")
        fingerTap(row("Lesson plans"));
        // Tapping the folder opens it, and its one file is shown.
        waitFor(() -> names().equals(List.of("week1.docx")));
        assertEquals("Lesson plans", title());
    }

    @Test
    public void myDisksSecondPageComesAfterAVisitToTheCompanyDisk() throws Exception {
        for (int i = 0; i < 130; i++) {
            // 130 files at the top of the disk for user 1, each with a create_time one larger than
            // the last.
            backend.add("folders", JsonParser.parseString("{name:'Sheet " + i + ".pdf',type_id:2,status:1,company_id:1,pid:0,user_id:1,create_time:" + (1767001000 + i) + "}").getAsJsonObject());
        }
        openDisk();
        // The first page holds 100 rows.
        waitFor(() -> files.getAdapter().getItemCount() == 100);
        tapTab(1);
        waitFor(() -> names().equals(List.of("Handbook.pdf")));
        tapTab(0);
        // Back on the disk's own tab, the first page of 100 rows is loaded again.
        waitFor(() -> files.getAdapter().getItemCount() == 100);
        // Lesson plans and Slides, the oldest, are on the second page
        assertTrue(dragUpUntil(() -> names().contains("Slides")));
        // 130 added files plus the disk's own two, Lesson plans and Slides, give 132.
        assertEquals(132, files.getAdapter().getItemCount());
    }

    /** Drags a finger up the list, 20 moves 16 ms apart, until done, at most 40 times; tells whether done came. */
    private boolean dragUpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Events go to the window's decor view, so they reach the list through the view tree as a
        // real touch would.
        View window = disk.getWindow().getDecorView();
        Rect r = new Rect();
        // At most 40 drags; the loop stops as soon as done holds.
        for (int n = 0; n < 40 && !done.getAsBoolean(); n++) {
            files.getGlobalVisibleRect(r);
            // The drag runs from an eighth of the list's height above its bottom to an eighth
            // below its top: for a list 800 px high, from bottom - 100 to top + 100.
            float x = r.centerX(), fromY = r.bottom - r.height() / 8f, toY = r.top + r.height() / 8f;
            long down = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
            // Moves 1 to 20 each go a twentieth of the way, 16 ms apart; move 21 repeats the end
            // point after a 150 ms pause, so the finger is still when it lifts.
            for (int i = 1; i <= 21; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i <= 20 ? 16 : 150));
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * Math.min(i, 20) / 20, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, toY, 0));
            // A second of idle time lets the scroll settle and any page request start before the
            // wait for the refresh layout below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // a page the drag asked for has come when the list's refresh layout is back to None
            waitFor(() -> ((com.scwang.smartrefresh.layout.SmartRefreshLayout) disk.findViewById(R.id.mCloudPanRefreshLayout)).getState() == com.scwang.smart.refresh.layout.constant.RefreshState.None);
        }
        // The result is checked once more, so it is false when 40 drags did not bring done.
        return done.getAsBoolean();
    }
}
