/*
 * Checks that once a student's answer has a remark, tapping the picture in it no longer opens the
 * marking board. Each test gets a backend through SchoolScreens.start with the teacher's phone and
 * password, and stop shuts it down. review builds the homework detail screen from
 * HomeworkWriteTest.fromLesson and taps a student row. It then builds the HomeworkCommentActivity
 * that the tap asked for and waits until its records appear. The test submits a remark, waits for
 * both the backend and the screen to reflect it, taps the picture, and checks that nothing was
 * started.
 */
package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.tap;
import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;

/** Ms Lin corrects her students' homework from the lesson on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CorrectingTest {
    /**
     * Shared by start, the test and stop, so each test gets its own backend.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Ms Lin, from the lesson on the main screen: its homework, the student in row, her review. */
    private static HomeworkCommentActivity review(int row) throws Exception {
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_homework)).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        // Exactly two student rows are expected here, so row must be 0 or 1.
        waitFor(() -> students.getAdapter().getItemCount() == 2);
        tap(students, row);
        // The review screen is built from the Intent that the row tap recorded on the application,
        // not started for real.
        Intent review = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeworkCommentActivity a = Robolectric.buildActivity(HomeworkCommentActivity.class, review).setup().get();
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        waitFor(() -> records.getChildCount() > 0);
        return a;
    }

    @Test
    public void aPictureOfAnAnswerJustRemarkedNoLongerOpensTheMarkingBoard() throws Exception {
        HomeworkCommentActivity a = review(1);
        TKJobEditCommentView editor = a.findViewById(R.id.mCommentEditView);
        editor.mCommentEt.setText("Well told");
        SchoolScreens.fingerTap(editor.findViewById(R.id.mCommentSubmitBtn));
        LinearLayout records = a.findViewById(R.id.mRecordContainerLl);
        // All three conditions must hold together: exactly one remark stored, the editor hidden,
        // and the first record showing its remark. The loop below then empties the queue of
        // started Intents, so the final check sees only what the picture tap starts.
        waitFor(() -> backend.all("remarks").count() == 1 && editor.getVisibility() == View.GONE
                && records.getChildAt(0).findViewById(R.id.mRecordCommentView).getVisibility() == View.VISIBLE);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // her answer is remarked: a tap on its picture opens no board whose marks would go to the hidden editor and be lost
        TKJobRecordItemView record = (TKJobRecordItemView) records.getChildAt(0);
        SchoolScreens.fingerTap(record.getMRecordCommonView().getMJobMediaView().findViewById(R.id.mVideoRootRl));
        // Null means the tap on the picture started no Activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
