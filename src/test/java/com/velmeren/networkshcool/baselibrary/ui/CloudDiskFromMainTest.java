/*
 * Opens the cloud disk from a teacher's main screen and covers its search, Select all, delete, new
 * folders, uploads through the system picker and the layouts of its add panel and delete bar. A
 * second path opens the lesson's disk dialog from the lesson hub. Touches in that dialog are
 * routed through its window by touch, so whatever view lies on top receives them. Tests add or
 * change backend records before the disk loads and check results in the backend's store, such as
 * the folders collection. diskFromMain, diskControllerFromMain and pickAFile chain the screens,
 * and each waits on visibility or on an adapter, because data arrives asynchronously.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.SchoolScreens;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** The cloud disk opened from the main screen after signing in, with the user's companies and their disk switches; its search and Select all. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskFromMainTest {
    /**
     * Created before and stopped after each test; the tests add records to it and read its folders
     * collection.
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

    @Test
    public void theMainScreenOpensTheCloudDiskOfTheSchoolsAndSearchesIt() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View disk = main.findViewById(R.id.tv_cloud_disk);
        // The disk entry stays hidden until the account's disk settings have arrived, and a click
        // before that would start nothing.
        waitFor(() -> disk.getVisibility() == View.VISIBLE);
        disk.performClick();
        // Read once rather than polled: the click starts the activity at once.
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
            // subList(1, hits.length) drops the query and leaves only the expected names.
            waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of(hits).subList(1, hits.length)));
        }
    }

    @Test
    public void selectAllTitlesTheNumberPicked() throws Exception {
        // Gson's parseString is lenient, so unquoted keys and single quotes parse. The record is a
        // file of type 2 at the root, pid 0, of company 1, and it is added before the disk loads.
        backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Notes.pdf',type_id:2,status:1,company_id:1,pid:0,user_id:1,create_time:1767000250}").getAsJsonObject());
        CloudDiskActivity cloud = diskFromMain();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).contains("Notes.pdf"));
        // A long press on Notes.pdf enters selection mode, where tvDelAll acts as Select all.
        SchoolScreens.row(files, SchoolScreens.texts(files, R.id.tv_record_name).indexOf("Notes.pdf")).performLongClick();
        cloud.findViewById(R.id.tvDelAll).performClick();
        // Lesson plans and Notes.pdf; Select all leaves out Slides (type 0)
        assertEquals("2 selected", ((TextView) cloud.findViewById(R.id.tvCloudDiskTitle)).getText().toString());
    }

    @Test
    public void selectAllDuringASearchDeletesItsHitsOnly() throws Exception {
        backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Notes.pdf',type_id:2,status:1,company_id:1,pid:0,user_id:1,create_time:1767000250}").getAsJsonObject());
        CloudDiskActivity cloud = diskFromMain();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).contains("Notes.pdf"));
        EditText search = cloud.findViewById(R.id.et_search);
        search.setText("Lesson");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search has to narrow the list before selection starts, so that Select all works on
        // the hits.
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Lesson plans")));
        SchoolScreens.row(files, 0).performLongClick();
        cloud.findViewById(R.id.tvDelAll).performClick();
        // cvDelFile is the delete bar; the wait below checks the backend's store rather than the
        // screen.
        cloud.findViewById(R.id.cvDelFile).performClick();
        waitFor(() -> backend.all("folders").noneMatch(o -> o.get("name").getAsString().equals("Lesson plans")));
        // Notes.pdf, not among the hits, is kept
        assertTrue(backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("Notes.pdf")));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
    public void aFilePickedWhileThePhoneTurnsIsUploadedIntoTheOpenFolder() throws Exception {
        // The controller is kept because configurationChange is called on it below.
        ActivityController<CloudDiskActivity> disk = diskControllerFromMain();
        RecyclerView files = disk.get().findViewById(R.id.rvCloudDiskList);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).contains("Lesson plans"));
        SchoolScreens.tap(files, SchoolScreens.texts(files, R.id.tv_record_name).indexOf("Lesson plans"));
        // Opening Lesson plans leaves week1.docx as its only entry, which confirms the folder is
        // open.
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("week1.docx")));
        ShadowActivity.IntentForResult pick = pickAFile(disk.get());
        // the phone turns while the picker is open
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xxhdpi");
        // setQualifiers changes the environment, and configurationChange delivers that change to
        // the running disk screen.
        disk.configurationChange();
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.pdf");
        Files.write(picked.toPath(), "notes".getBytes());
        // The result goes to the screen as it stands after the turn, using the request code the
        // pick was started with.
        shadowOf(disk.get()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The new record's name and its parent id are both checked.
        waitFor(() -> backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("notes.pdf") && o.get("pid").getAsInt() == 602));
    }

    @Test
    public void aSecondNewFolderStartsWithAnEmptyName() throws Exception {
        CloudDiskActivity cloud = diskFromMain();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        // the disk's first page is in before the folder is made (a refresh still running takes no second one)
        waitFor(() -> files.getAdapter() != null && files.getAdapter().getItemCount() > 0);
        // Two passes: the first makes Week 2 and the second commits an empty name. The input must
        // start empty each time, and the second pass's wait holds because of the first folder.
        for (String name : new String[]{"Week 2", ""}) {
            cloud.findViewById(R.id.ivCloudDiskAdd).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((UploadCloudDiskDialog) cloud.getSupportFragmentManager().findFragmentByTag("UploadCloudDiskDialog")).requireView().findViewById(R.id.ivCloudDiskNewFiles).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            EditText input = cloud.getSupportFragmentManager().findFragmentByTag("EditInputDialog").requireView().findViewById(R.id.etInput);
            assertEquals("", input.getText().toString());
            input.setText(name);
            ((View) input.getParent()).findViewById(R.id.mCommitBtn).performClick();
            waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).contains("Week 2"));
        }
    }

    @Test
    public void aFileFromThePickersDownloadsIsUploadedUnderItsName() throws Exception {
        CloudDiskActivity cloud = diskFromMain();
        ShadowActivity.IntentForResult pick = pickAFile(cloud);
        // a document of the Downloads provider: its address holds no file name, the provider tells it
        Uri notes = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A34");
        // The stream supplies the file's bytes, and the cursor answers "Notes.pdf" for any column,
        // so it serves as the name the provider reports.
        shadowOf(cloud.getContentResolver()).registerInputStream(notes, new java.io.ByteArrayInputStream("notes".getBytes()));
        shadowOf(cloud.getContentResolver()).setCursor(notes, new org.robolectric.fakes.BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return "Notes.pdf"; }
            @Override public void close() { }
        });
        // receiveResult pairs the result with the pick's intent, so it reaches the request that
        // started the picker.
        shadowOf(cloud).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(notes));
        waitFor(() -> backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("Notes.pdf")));
    }

    @Test
    public void aFileWithItsTypeInCapitalsIsUploaded() throws Exception {
        CloudDiskActivity cloud = diskFromMain();
        ShadowActivity.IntentForResult pick = pickAFile(cloud);
        // The file's extension is in capitals.
        File scan = new File(cloud.getFilesDir(), "Scan.PDF");
        Files.write(scan.toPath(), "scan".getBytes());
        shadowOf(cloud).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        waitFor(() -> backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("Scan.PDF")));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void onALandscapePhoneTheDeleteBarLeavesTheListsLastRowFree() throws Exception {
        CloudDiskActivity cloud = diskFromMain();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        waitFor(() -> files.getChildCount() > 0);
        // A long press enters selection mode, which shows the delete bar.
        files.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a long list scrolls its last row to the list's foot, which is to lie above the Delete bar
        int[] list = new int[2], bar = new int[2];
        files.getLocationInWindow(list);
        cloud.findViewById(R.id.cvDelFile).getLocationInWindow(bar);
        // The list's bottom edge in window coordinates must not go below the bar's top edge.
        assertTrue(list[1] + files.getHeight() <= bar[1]);
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheAddPanelsCloseLiesClearOfUploadAndItsPicturesHaveWords() throws Exception {
        CloudDiskActivity cloud = diskFromMain();
        cloud.findViewById(R.id.ivCloudDiskAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = ((UploadCloudDiskDialog) cloud.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UploadCloudDiskDialog).findFirst().get()).requireView();
        android.graphics.Rect upload = new android.graphics.Rect(), close = new android.graphics.Rect();
        panel.findViewById(R.id.ivCloudDiskUpload).getGlobalVisibleRect(upload);
        panel.findViewById(R.id.ivCloudDiskDismiss).getGlobalVisibleRect(close);
        // The upload button must be visible at all, and its rectangle must not overlap the close
        // button's.
        assertFalse(upload.isEmpty() || android.graphics.Rect.intersects(upload, close));
        assertEquals("Upload file", ((TextView) panel.findViewById(R.id.tvCloudDiskUpload)).getText().toString());
        assertEquals("New folder", ((TextView) panel.findViewById(R.id.tvCloudDiskNewFiles)).getText().toString());
    }

    @Test
    public void withThePersonalDiskOffTheMainScreenOpensTheCompanyDiskOnly() throws Exception {
        // The private store is taken by reflection, and the teacher's disk switch is turned off
        // before the disk screen loads its settings.
        com.google.gson.JsonObject store = org.robolectric.util.ReflectionHelpers.getField(backend, "store");
        store.getAsJsonObject("config").getAsJsonObject("company_config").getAsJsonObject("network_disk").addProperty("teacher_switch", 0);
        CloudDiskActivity cloud = diskFromMain();
        RecyclerView files = cloud.findViewById(R.id.rvCloudDiskList);
        // With the switch off, only the company disk's Handbook.pdf is listed, and the tab row
        // between disks is gone.
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Handbook.pdf")));
        assertEquals(View.GONE, cloud.findViewById(R.id.tp_tabLayout).getVisibility());
    }

    /** Ms Lin's main screen → cloud disk. */
    private static CloudDiskActivity diskFromMain() throws Exception {
        return diskControllerFromMain().get();
    }

    private static ActivityController<CloudDiskActivity> diskControllerFromMain() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        View entry = main.findViewById(R.id.tv_cloud_disk);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        // Returns the controller, not the activity, so callers can still change its configuration.
        return Robolectric.buildActivity(CloudDiskActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The disk's add panel → Upload file: the picker it opens (the main screen's start of the disk is no pick). */
    private static ShadowActivity.IntentForResult pickAFile(CloudDiskActivity cloud) throws Exception {
        // The media read permissions are granted before the tap, so a permission check on the
        // upload path finds them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_IMAGES");
        cloud.findViewById(R.id.ivCloudDiskAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((UploadCloudDiskDialog) cloud.getSupportFragmentManager().findFragmentByTag("UploadCloudDiskDialog")).requireView().findViewById(R.id.ivCloudDiskUpload).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // Each poll consumes one started-for-result intent and keeps it only if its action is
        // ACTION_GET_CONTENT, so any other started intents are skipped.
        waitFor(() -> (pick[0] = shadowOf(cloud).getNextStartedActivityForResult()) != null && Intent.ACTION_GET_CONTENT.equals(pick[0].intent.getAction()));
        return pick[0];
    }

    /** Ms Lin's hub → more → Related courseware: the lesson's disk dialog. */
    private static Dialog diskDialog() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        // The first lesson is opened once the course list has any rows.
        waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(lessons, 0);
        LessonDetailActivity hub = Robolectric.buildActivity(LessonDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = hub.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        hub.findViewById(R.id.bt_more).performClick();
        // The more dialog opens first, and its Related courseware entry replaces it as the latest
        // dialog, which is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.cl_relatedcourse).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** A finger on the middle of view in dialog's window: whatever lies on top there takes it. */
    private static void touch(Dialog dialog, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = dialog.getWindow().getDecorView();
        // The centre of view, in the window's coordinates, taken from its location and half its
        // size.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // The view must be shown, and its centre must lie within the window's height, or the touch
        // would land outside the dialog.
        assertTrue(view.isShown() && y < window.getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and then UP at the same point make a tap; the click it triggers is posted, so
            // the idle below runs it.
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLessonsDiskDialogShowsItsFiles() throws Exception {
        Dialog disk = diskDialog();
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        // A positive height shows that the list is laid out with room for the file, not just
        // filled.
        assertTrue(files.getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void onASmallWindowTheLessonsDiskDialogSwitchesTabsSearchesSortsAndKeepsItsSearches() throws Exception {
        Dialog disk = diskDialog();
        assertNotNull("the dialog's window is see-through", disk.findViewById(R.id.cl_dialog).getBackground());
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk), recent = disk.findViewById(R.id.rv_historyrecord);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Handbook.pdf")));
        // The tab strip's first child holds the tab views, and its child 1 is the second tab.
        touch(disk, ((ViewGroup) ((TabLayout) disk.findViewById(R.id.tp_tabLayout)).getChildAt(0)).getChildAt(1));
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Lesson plans", "Slides")));
        EditText search = disk.findViewById(R.id.et_search);
        search.setText("Sli");
        touch(disk, disk.findViewById(R.id.iv_search));
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Slides")));
        touch(disk, disk.findViewById(R.id.tv_sort));
        // The dialog's context wraps the activity, and the sort dialog is a fragment on that
        // activity's manager.
        Fragment sort = ((AppCompatActivity) ((ContextWrapper) disk.getContext()).getBaseContext()).getSupportFragmentManager().findFragmentByTag("SelectCommonDialog");
        LinearLayout items = sort.requireView().findViewById(R.id.mSelectContainerLl);
        // The fifth sort option reverses the order of the search's two results.
        items.getChildAt(4).findViewById(R.id.mCommonItemTv).performClick();
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Slides", "Lesson plans")));
        // the earlier search is kept: a tap runs it again, the close clears the list
        assertEquals(List.of("Sli"), SchoolScreens.texts(recent, R.id.tv_record_name));
        SchoolScreens.tap(recent, 0);
        waitFor(() -> SchoolScreens.texts(files, R.id.tv_record_name).equals(List.of("Slides")));
        touch(disk, disk.findViewById(R.id.iv_historyrecord_close));
        // The close button empties the history list.
        assertEquals(0, recent.getAdapter().getItemCount());
        touch(disk, disk.findViewById(R.id.tv_confirm));
        // Confirm closes the dialog.
        assertFalse(disk.isShowing());
    }
}
