/*
 * Robolectric tests for the cloud disk screen, run against a backend seeded with folders and
 * files. Before each test the backend is started, the cos.dir property is pointed at a temporary
 * folder, media read permissions are granted, and the screen is opened with a user info object
 * parsed from JSON. The test then waits for the first folder list. Helpers read row names from the
 * RecyclerView, find shown dialog fragments by class, and drive the add menu to create a folder or
 * answer the file picker with a file URI. Each test then checks rows, titles, colours, toasts or
 * backend records, and stop clears the property again.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKUpdateCloudDiskDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.UpdateCloudDiskDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;
import kotlin.Unit;

/** The cloud disk screen against the backend stand-in: browse, tabs, sort, new folder, delete, upload. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;
    private CloudDiskActivity activity;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        // Upload storage follows this property: reportsAFailedUpload replaces it with a plain file
        // to make the upload fail.
        System.setProperty("cos.dir", tmp.newFolder("cos").getPath());
        // Grants the media read permissions up front, so the upload pick is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        // The same disk config, with both the company and teacher switches on, is spliced into
        // each company entry. It starts with a space and closes that company's object.
        String disk = " config: {network_disk: {company_switch: 1, teacher_switch: 1}, courseware: {}}}";
        // Gson parses leniently here, so the unquoted keys and single-quoted strings are accepted;
        // the list holds three companies with ids 1 to 3.
        UserExtInfoEntity info = new Gson().fromJson("{identitys: ['7'], course_stat: [], company_list: [{id: 1, companyname: 'Riverside School'," + disk
                + ", {id: 2, companyname: 'Hillside Academy'," + disk + ", {id: 3, companyname: 'Lakeside College'," + disk + "]}", UserExtInfoEntity.class);
        activity = Robolectric.buildActivity(CloudDiskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudDiskActivity.class).putExtra("KEY_PARAM1", info)).setup().get();
        // Waits for the first company's own disk to load; Lesson plans is one of its top folders.
        waitFor(() -> names().contains("Lesson plans"));
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        System.clearProperty("cos.dir");
    }

    private List<String> names() {
        // Gives the text of each row's tv_record_name in display order, as SchoolScreens.texts
        // returns it.
        return SchoolScreens.texts(activity.findViewById(R.id.rvCloudDiskList), R.id.tv_record_name);
    }

    private View row(String name) {
        RecyclerView rv = activity.findViewById(R.id.rvCloudDiskList);
        // Assumes the child order matches names(). For a name that isn't shown the index is -1,
        // and getChildAt then gives null.
        return rv.getChildAt(names().indexOf(name));
    }

    private <T extends DialogFragment> T dialog(Class<T> type) {
        // Idles first so pending fragment transactions commit, then returns the first attached
        // fragment of the type, or fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Opens the add menu, picks New folder, types the name and commits. It doesn't wait for the
     * list to change.
     */
    private void newFolder(String name) throws InterruptedException {
        activity.findViewById(R.id.ivCloudDiskAdd).performClick();
        dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog.class).requireView().findViewById(R.id.ivCloudDiskNewFiles).performClick();
        View input = dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.EditInputDialog.class).requireView();
        ((EditText) input.findViewById(R.id.etInput)).setText(name);
        input.findViewById(R.id.mCommitBtn).performClick();
    }

    private void pick(File file) throws InterruptedException {
        activity.findViewById(R.id.ivCloudDiskAdd).performClick();
        dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.UploadCloudDiskDialog.class).requireView().findViewById(R.id.ivCloudDiskUpload).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Answers the pending picker request with RESULT_OK and a file URI, as a chooser would.
        // peekNextStartedActivityForResult leaves the request in place, so it can be read twice.
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void browsesFoldersTabsAndSort() throws Exception {
        row("Lesson plans").performClick();
        waitFor(() -> names().equals(List.of("week1.docx")));
        assertEquals("Lesson plans", ((TextView) activity.findViewById(R.id.tvCloudDiskTitle)).getText().toString());
        // Back leaves the folder and returns to the top, where both folders are listed again.
        activity.onBackPressed();
        waitFor(() -> names().equals(List.of("Lesson plans", "Slides")));

        activity.findViewById(R.id.tv_sort).performClick();
        View sort = dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog.class).requireView();
        // Picks the sort option labelled with mk_name_negative; after that, names must come in
        // reverse order.
        find(sort, activity.getString(R.string.mk_name_negative)).performClick();
        waitFor(() -> names().equals(List.of("Slides", "Lesson plans")));

        ((TabLayout) activity.findViewById(R.id.tp_tabLayout)).getTabAt(1).select();
        waitFor(() -> names().equals(List.of("Handbook.pdf")));
    }

    @Test
    public void aFileOfTheCompanyDiskIsNotSelectedForDeleting() throws Exception {
        ((TabLayout) activity.findViewById(R.id.tp_tabLayout)).getTabAt(1).select();
        waitFor(() -> names().equals(List.of("Handbook.pdf")));
        row("Handbook.pdf").performClick();
        // A tap on a company-disk file must not show the delete button, and the title staying
        // Company disk shows that nothing was opened.
        assertEquals(View.GONE, activity.findViewById(R.id.cvDelFile).getVisibility());
        assertEquals("Company disk", ((TextView) activity.findViewById(R.id.tvCloudDiskTitle)).getText().toString());
    }

    @Test
    public void switchesCompanyAndDropsOneWithoutAccess() throws Exception {
        TextView title = activity.findViewById(R.id.tvCloudDiskTitle);
        title.performClick();
        find(dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog.class).requireView(), "Hillside Academy").performClick();
        waitFor(() -> names().equals(List.of("Hillside notes")));

        title.performClick();
        find(dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog.class).requireView(), "Lakeside College").performClick();
        // Choosing Lakeside College leaves Riverside's folders on screen and Riverside School in
        // the title.
        waitFor(() -> names().equals(List.of("Lesson plans", "Slides")));
        assertEquals("Riverside School", title.getText().toString());
    }

    @Test
    public void aCompanyWithOnlyItsCompanyDiskOpensAtItsTopFromAFolderOfTheOneBefore() throws Exception {
        // add returns the stored record with its new id, which becomes the pid of the file placed
        // inside Policies.
        int policies = backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Policies',type_id:1,status:1,company_id:1,scope:'company',pid:0,create_time:1767000500}").getAsJsonObject()).get("id").getAsInt();
        backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Fire drill.pdf',type_id:2,status:1,company_id:1,scope:'company',pid:" + policies + ",create_time:1767000600}").getAsJsonObject());
        // A top-level company-disk file of company 2, the only thing Hillside should show.
        backend.add("folders", com.google.gson.JsonParser.parseString("{name:'Hillside rules.pdf',type_id:2,status:1,company_id:2,scope:'company',pid:0,create_time:1767000700}").getAsJsonObject());
        // Hillside Academy shows its company disk only
        UserExtInfoEntity info = new Gson().fromJson("{identitys: ['7'], course_stat: [], company_list: [{id: 1, companyname: 'Riverside School', config: {network_disk: {company_switch: 1, teacher_switch: 1}, courseware: {}}}"
                + ", {id: 2, companyname: 'Hillside Academy', config: {network_disk: {company_switch: 1, teacher_switch: 0}, courseware: {}}}]}", UserExtInfoEntity.class);
        // Reopens the screen with two companies; Hillside has teacher_switch 0.
        activity = Robolectric.buildActivity(CloudDiskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudDiskActivity.class).putExtra("KEY_PARAM1", info)).setup().get();
        waitFor(() -> names().contains("Lesson plans"));
        ((TabLayout) activity.findViewById(R.id.tp_tabLayout)).getTabAt(1).select();
        waitFor(() -> names().contains("Policies"));
        row("Policies").performClick();
        waitFor(() -> names().equals(List.of("Fire drill.pdf")));
        activity.findViewById(R.id.tvCloudDiskTitle).performClick();
        find(dialog(com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog.class).requireView(), "Hillside Academy").performClick();
        // Switching company from inside Policies must open Hillside's company disk at its top, not
        // a folder of the company before.
        waitFor(() -> names().equals(List.of("Hillside rules.pdf")));
    }

    @Test
    public void createsFoldersButNotEmptyNamesAndDeletesSelected() throws Exception {
        newFolder("Homework");
        waitFor(() -> names().contains("Homework"));
        // An empty name must add nothing. Half a second of looper time passes, the list still has
        // three rows, and the backend holds only the Homework folder.
        newFolder("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, names().size());
        assertEquals(1, backend.all("folders").filter(o -> o.get("name").getAsString().isEmpty() || o.get("name").getAsString().equals("Homework")).count());

        // A long press selects the row and shows the delete button; the click then removes the
        // folder from the list and from the backend.
        row("Homework").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvDelFile).getVisibility());
        activity.findViewById(R.id.cvDelFile).performClick();
        waitFor(() -> !names().contains("Homework"));
        assertEquals(0, backend.all("folders").filter(o -> o.get("name").getAsString().equals("Homework")).count());
    }

    @Test
    public void aLongPressedRowIsShownPicked() throws Exception {
        row("Lesson plans").performLongClick();
        names();
        // getCurrent gives the drawable the background shows now. The long-pressed row must use
        // mk_color_primary_10 and the other row must be transparent.
        assertEquals(activity.getColor(R.color.mk_color_primary_10), ((ColorDrawable) row("Lesson plans").getBackground().getCurrent()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row("Slides").getBackground().getCurrent()).getColor());
    }

    @Test
    public void uploadsAFileAndServesItBack() throws Exception {
        File file = tmp.newFile("notes.txt");
        Files.write(file.toPath(), "my slides".getBytes());
        pick(file);
        waitFor(() -> names().contains("notes.txt"));
        JsonObject stored = backend.all("folders").filter(o -> o.get("name").getAsString().equals("notes.txt")).findFirst().get();
        // The stored url is rewritten to the local backend host, and its bytes must equal what was
        // written to the file.
        try (InputStream in = new URL(BackendHost.rewrite(stored.get("url").getAsString())).openStream()) {
            assertArrayEquals("my slides".getBytes(), in.readAllBytes());
        }
    }

    @Test
    public void refusesAFileOverTheSizeLimit() throws Exception {
        File file = tmp.newFile("big.pdf");
        // Writes a 2 MiB file of zero bytes; the expected toast is tk_course_max_size formatted
        // with 1, and no record may be stored.
        Files.write(file.toPath(), new byte[2 * 1024 * 1024]);
        pick(file);
        waitFor(() -> activity.getString(R.string.tk_course_max_size, 1).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("big.pdf")));
    }

    @Test
    public void reportsAFailedUpload() throws Exception {
        System.setProperty("cos.dir", tmp.newFile("not-a-folder").getPath());
        File file = tmp.newFile("notes.txt");
        Files.write(file.toPath(), "my slides".getBytes());
        pick(file);
        // The loading dialog must be attached and show its failed container, and no folder record
        // may be added.
        waitFor(() -> activity.mLoadingDialog.isAdded()
                && activity.mLoadingDialog.requireView().findViewById(R.id.mFailedContainerLl).getVisibility() == View.VISIBLE);
        assertFalse(backend.all("folders").anyMatch(o -> o.get("name").getAsString().equals("notes.txt")));
    }

    @Test
    public void otherUploadMenusReportTheChoice() {
        List<String> chosen = new ArrayList<>();
        UpdateCloudDiskDialog update = new UpdateCloudDiskDialog(activity);
        // The listeners are Kotlin functions that return Unit. add always returns true, so both
        // branches give Unit and only the recorded choice matters.
        update.setSelectListener(() -> chosen.add("folder") ? Unit.INSTANCE : Unit.INSTANCE, () -> chosen.add("upload") ? Unit.INSTANCE : Unit.INSTANCE);
        update.show();
        update.findViewById(R.id.ivCloudDiskNewFiles).performClick();
        TKUpdateCloudDiskDialog tkUpdate = new TKUpdateCloudDiskDialog(activity);
        tkUpdate.setSelectListener(() -> chosen.add("folder") ? Unit.INSTANCE : Unit.INSTANCE, () -> chosen.add("upload") ? Unit.INSTANCE : Unit.INSTANCE);
        tkUpdate.show();
        tkUpdate.findViewById(R.id.ivCloudDiskUpload).performClick();
        assertEquals(List.of("folder", "upload"), chosen);
        // Each menu reports its tapped choice in order and dismisses itself.
        assertFalse(update.isShowing() || tkUpdate.isShowing());
    }

    /**
     * Depth-first search from v for the first TextView whose text equals text exactly. It returns
     * null if none matches, so a caller's performClick then throws.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
