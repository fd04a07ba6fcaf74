package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** Lists reached from the main screen: a tap on a row other than the first acts on that row. */
@RunWith(RobolectricTestRunner.class)
public class ListRowsTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Opens the paper picker of the new test, ticks the paper at position and returns the paper name shown. */
    private static String pickPaper(AssignTestActivity a, int position) throws InterruptedException {
        a.findViewById(R.id.cl_choose_test_paper).performClick();
        RecyclerView papers = ShadowDialog.getLatestDialog().findViewById(R.id.rw_paper_list);
        waitFor(() -> papers.getAdapter().getItemCount() == 2);
        SchoolScreens.row(papers, position).findViewById(R.id.cb_select_paper).performClick();
        return ((TextView) a.findViewById(R.id.tv_paper_name)).getText().toString();
    }

    @Test
    public void aPaperPickedAgainAfterAnotherIsTheOneTaken() throws Exception {
        AssignTestActivity a = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "104", R.id.cl_test)).setup().get();
        assertEquals("Chapter 2 grammar", pickPaper(a, 1));
        assertEquals("Chapter 1 words", pickPaper(a, 0));
        assertEquals("Chapter 2 grammar", pickPaper(a, 1));
    }

    @Test
    public void aDiskFileTickedStaysTickedWhenTheListIsSearched() throws Exception {
        HomeworkWriteTest.fromLesson("7", "104", R.id.cl_relatedcourse);
        Dialog disk = ShadowDialog.getLatestDialog();
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(files, 0);
        Object ticked = ((NetworkDiskAdapter) files.getAdapter()).getDatas().get(0);
        ((EditText) disk.findViewById(R.id.et_search)).setText("Handbook");
        disk.findViewById(R.id.iv_search).performClick();
        waitFor(() -> ((NetworkDiskAdapter) files.getAdapter()).getDatas().get(0) != ticked);
        assertTrue(SchoolScreens.row(files, 0).isActivated());
    }
}
