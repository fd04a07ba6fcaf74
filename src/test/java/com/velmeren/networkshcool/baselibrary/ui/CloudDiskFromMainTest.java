package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** The cloud disk opened from the main screen with the user's companies and their disk switches. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFromMainTest {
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
    public void theMainScreenOpensTheCloudDiskOfTheSchools() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        View disk = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> disk.getVisibility() == View.VISIBLE);
        disk.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CloudDiskActivity.class.getName(), next.getComponent().getClassName());
        CloudDiskActivity cloud = Robolectric.buildActivity(CloudDiskActivity.class, next).setup().get();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> files.getAdapter().getItemCount() > 0);
    }
}
