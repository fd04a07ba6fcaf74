/*
 * Tests a teacher's remark screen, the student's lesson report that shows remarks, and the dialog
 * that activates a recording. start() signs in the teacher account on a fresh backend, and a test
 * switches to the student with SchoolScreens.login before it opens the report. Some tests add
 * remarks straight to the backend or hand the remark screen its items through intent extras, in
 * one case sent through a Parcel first. The last test checks its result in the backend's
 * "recordings" table.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.RemarkFileEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkRemarkActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonReportActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.SchoolBackend;

/** A teacher's remark on a student, the student's lesson report with it (translated), activating a recording. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * Fresh for each test; tests add lesson_remarks and read recordings through it.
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

    @Test
    public void remarkReachesTheStudentsReport() throws Exception {
        HomeworkRemarkActivity remark = Robolectric.buildActivity(HomeworkRemarkActivity.class,
                new Intent().putExtra("lessonId", "101").putExtra("studentid", 2)).setup().get();
        TextView students = remark.findViewById(R.id.tv_students);
        RecyclerView rv = remark.findViewById(R.id.rv_remark);
        // The student's name and the remark item load separately, so the test waits for both.
        SchoolScreens.waitFor(() -> students.length() > 0 && rv.getAdapter().getItemCount() == 1);
        assertEquals("Tom", students.getText().toString());

        remark.findViewById(R.id.tv_commit).performClick();
        SchoolScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Committing with the required item left empty gives a toast and leaves the screen open.
        assertEquals("Please fill in Participation", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());

        // The row is tapped before its text field and star bar are filled in.
        SchoolScreens.tap(rv, 0);
        ((EditText) rv.getChildAt(0).findViewById(R.id.mJobTitleEt)).setText("Reads well");
        ((ViewGroup) rv.getChildAt(0).findViewById(R.id.remark_star)).getChildAt(3).performClick();
        remark.findViewById(R.id.tv_commit).performClick();
        // A valid commit finishes the screen.
        SchoolScreens.waitFor(remark::isFinishing);

        // The report is opened as the student, reading the remark that the teacher just saved.
        SchoolScreens.login("86-13800000002", "learn123");
        LessonReportActivity report = Robolectric.buildActivity(LessonReportActivity.class, new Intent().putExtra("lessonId", "101")).setup().get();
        TextView title = report.findViewById(R.id.tv_lesson_title);
        SchoolScreens.waitFor(() -> title.length() > 0);
        assertEquals("Reading 1", title.getText().toString());
        // The minutes come from the seeded attendance of lesson 101.
        assertEquals("38", ((TextView) report.findViewById(R.id.tv_in_min)).getText().toString());
        assertEquals("3 trophies", ((TextView) report.findViewById(R.id.tv_total_cups)).getText().toString());
        RecyclerView remarks = report.findViewById(R.id.remarkRv);
        SchoolScreens.tap(remarks, 0);
        TextView content = remarks.getChildAt(0).findViewById(R.id.remark_content);
        assertEquals("Reads well", content.getText().toString());
        remarks.getChildAt(0).findViewById(R.id.tv_translate).performClick();
        // The translation arrives asynchronously and is polled until it is not empty.
        SchoolScreens.waitFor(() -> ((TextView) remarks.getChildAt(0).findViewById(R.id.translation_content)).length() > 0);
        assertEquals("[en] Reads well", ((TextView) remarks.getChildAt(0).findViewById(R.id.translation_content)).getText().toString());
    }

    @Test
    public void aRemarkWithoutStarsOrWithoutTextShowsInTheReport() throws Exception {
        // remarks made elsewhere: one with text only, one with stars only
        backend.add("lesson_remarks", com.google.gson.JsonParser.parseString("{lesson_id:101,student_id:2,remark:["
                + "{name:'Reading',text:{switch:1,require:0,value:'Reads well'}},{name:'Effort',star:{switch:1,require:0,value:4}}]}").getAsJsonObject());
        SchoolScreens.login("86-13800000002", "learn123");
        LessonReportActivity report = Robolectric.buildActivity(LessonReportActivity.class, new Intent().putExtra("lessonId", "101")).setup().get();
        RecyclerView remarks = report.findViewById(R.id.remarkRv);
        // Each remark item becomes its own row, so two items give two rows.
        SchoolScreens.waitFor(() -> remarks.getAdapter() != null && remarks.getAdapter().getItemCount() == 2);
        assertEquals("Reads well", ((TextView) SchoolScreens.row(remarks, 0).findViewById(R.id.remark_content)).getText().toString());
        // A row with no star value hides its stars.
        assertEquals(View.GONE, SchoolScreens.row(remarks, 0).findViewById(R.id.remark_star).getVisibility());
        assertEquals(View.VISIBLE, SchoolScreens.row(remarks, 1).findViewById(R.id.remark_star).getVisibility());
        // A row with no text hides its text.
        assertEquals(View.GONE, SchoolScreens.row(remarks, 1).findViewById(R.id.remark_content).getVisibility());
    }

    /** Lesson 101's remark item with a file attached, as the lesson hub hands its items to the remark screen. */
    private static Intent remarkItemWithAFile() {
        LessonInfoEntity.RemarkConfig2 item = new LessonInfoEntity.RemarkConfig2();
        item.setName("Participation");
        // Switching on the item's file flag is what lets its file list show.
        item.getIs_file().setSwitchX(1);
        item.getFile().add(new RemarkFileEntity("plan.pdf", "https://cos.school.example/other/plan.pdf"));
        ArrayList<LessonInfoEntity.RemarkConfig2> items = new ArrayList<>();
        items.add(item);
        // The item list rides in the remarkConfig extra, next to the same lesson and student ids
        // as the report test.
        return new Intent().putExtra("lessonId", "101").putExtra("studentid", 2).putExtra("remarkConfig", items);
    }

    @Test
    public void aRemarkItemWithAFileReachesTheRemarkScreen() throws Exception {
        // the system carries the intent to the new screen as a parcel
        Parcel parcel = Parcel.obtain();
        // The intent is written to a parcel and read back as a new Intent, so the items must
        // survive a real round trip.
        remarkItemWithAFile().writeToParcel(parcel, 0);
        // The read position is rewound to 0 before reading, or createFromParcel would start at the
        // end of the data.
        parcel.setDataPosition(0);
        Intent carried = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled once the new intent has been read from it.
        parcel.recycle();
        HomeworkRemarkActivity remark = Robolectric.buildActivity(HomeworkRemarkActivity.class, carried).setup().get();
        RecyclerView rv = remark.findViewById(R.id.rv_remark);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Participation", ((TextView) SchoolScreens.row(rv, 0).findViewById(R.id.remark_name)).getText().toString());
    }

    @Test
    public void aRemarkItemShowsItsOwnFiles() throws Exception {
        // Without the parcel round trip, this checks the item's own file list is shown in its row.
        HomeworkRemarkActivity remark = Robolectric.buildActivity(HomeworkRemarkActivity.class, remarkItemWithAFile()).setup().get();
        RecyclerView rv = remark.findViewById(R.id.rv_remark);
        SchoolScreens.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        RecyclerView files = SchoolScreens.row(rv, 0).findViewById(R.id.remark_file_rv);
        // The row's own file list holds only the item's one attached file.
        assertEquals(1, files.getAdapter().getItemCount());
        assertEquals("plan.pdf", ((TextView) SchoolScreens.row(files, 0).findViewById(R.id.file_name)).getText().toString());
    }

    @Test
    public void recordingIsActivated() throws Exception {
        // A plain activity hosts the dialog.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The dialog gets the lesson id and the recording name, which the assertion below looks
        // for.
        ActiveRecordDialog dialog = new ActiveRecordDialog(host, "102", "rec-102");
        dialog.show();
        dialog.findViewById(R.id.tvOk).performClick();
        // OK closes the dialog.
        assertFalse(dialog.isShowing());
        // The recording must reach state 10 in the backend, matched by name, and await polls until
        // it does.
        assertTrue(SchoolScreens.await(() -> backend.all("recordings").anyMatch(r -> r.get("name").getAsString().equals("rec-102") && r.get("state").getAsInt() == 10)));
    }
}
