package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** The cloud disk opened from the main screen after signing in, with the user's companies and their disk switches; its search and Select all. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFromMainTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void theMainScreenOpensTheCloudDiskOfTheSchoolsAndSearchesIt() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View disk = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> disk.getVisibility() == View.VISIBLE);
        disk.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudDiskActivity.class.getName(), next.getComponent().getClassName());
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, next).setup().get();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> files.getAdapter().getItemCount() > 0);
        EditText search = cloud.findViewById(R.id.et_search);
        // each search shows its own hits only; an empty one lists every entry once
        for (String[] hits : new String[][]{{"Lesson", "Lesson plans"}, {"Slides", "Slides"}, {"", "Lesson plans", "Slides"}}) {
            search.setText(hits[0]);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of(hits).subList(1, hits.length)));
        }
    }

    @Test
    public void selectAllTitlesTheNumberPicked() throws Exception {
        backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Notes.pdf',type_id:2,status:1,company_id:1,pid:0,user_id:1,create_time:1767000250}").getAsJsonObject());
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View entry = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).contains("Notes.pdf"));
        SchoolScreens.row(files, SchoolScreens.texts(files, R.id.tv_record_name).indexOf("Notes.pdf")).performLongClick();
        cloud.findViewById(R.id.tvDelAll).performClick();
        // Lesson plans and Notes.pdf; Select all leaves out Slides (type 0)
        assertEquals("2 selected", ((TextView) cloud.findViewById(R.id.tvCloudDiskTitle)).getText().toString());
    }

    @Test
    public void withThePersonalDiskOffTheMainScreenOpensTheCompanyDiskOnly() throws Exception {
        com.google.gson.JsonObject store = org.robolectric.util.ReflectionHelpers.getField(backend, "store");
        store.getAsJsonObject("config").getAsJsonObject("company_config").getAsJsonObject("network_disk").addProperty("teacher_switch", 0);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View entry = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Handbook.pdf")));
        assertEquals(View.GONE, cloud.findViewById(R.id.tp_tabLayout).getVisibility());
    }

    @Test
    public void theLessonsDiskDialogShowsItsFiles() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        hub.findViewById(R.id.bt_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_relatedcourse).performClick();
        Dialog disk = ShadowDialog.getLatestDialog();
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        assertTrue(files.getHeight() > 0);
    }
}
