/*
 * Drives BasePresenter.uploadFile with a single path and waits until either its callback has
 * stored the resulting list or the view's showFailed has set failed. start signs a teacher account
 * in and points the cos.dir system property at a temporary folder, and stop clears it again. The
 * success test finds the uploaded bytes in that folder, under a bucket directory joined with the
 * returned path. It also checks the id, name, path and URL. A file without an extension, or one
 * that does not exist, has to end in showFailed with no list.
 */
package com.velmeren.networkshcool.baselibrary.presenters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.velmeren.networkshcool.baselibrary.entity.UploadEntity;
import com.velmeren.networkshcool.baselibrary.views.IBaseView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;
import kotlin.Unit;

/** BasePresenter.uploadFile: upload token from the backend stand-in, bytes to the COS stand-in, file id from getFileInfo. */
@RunWith(RobolectricTestRunner.class)
public class UploadPipelineTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;
    private File cos;
    private boolean failed;
    private List<UploadEntity> uploaded;
    /**
     * The view overrides showFailed and nothing else, so failed is the only sign of failure the
     * tests can observe; like uploaded, it starts fresh for each test method.
     */
    private final BasePresenter<IBaseView> presenter = new BasePresenter<>(RuntimeEnvironment.getApplication(), new IBaseView() {
        @Override
        public void showFailed() {
            failed = true;
        }
    });

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        cos = tmp.newFolder("cos");
        // Set before any upload, so the stored bytes land in this test's temporary folder;
        // clearing the property in stop keeps it from leaking into other test classes.
        System.setProperty("cos.dir", cos.getPath());
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        System.clearProperty("cos.dir");
    }

    private void upload(String path) throws InterruptedException {
        List<String> files = new ArrayList<>();
        files.add(path);
        // The callback has a Kotlin function type, hence the Unit.INSTANCE return; it receives one
        // UploadEntity per path given.
        presenter.uploadFile("homework", files, list -> {
            uploaded = list;
            return Unit.INSTANCE;
        });
        // Either outcome ends the wait, so the assertions that follow decide which outcome was
        // expected.
        SchoolScreens.await(() -> uploaded != null || failed);
    }

    @Test
    public void fileIsStoredAndGetsItsId() throws Exception {
        File file = tmp.newFile("notes.txt");
        Files.write(file.toPath(), "my homework".getBytes());
        upload(file.getPath());

        assertEquals(1, uploaded.size());
        UploadEntity entity = uploaded.get(0);
        assertEquals("1", entity.getId());
        assertEquals("notes.txt", entity.getName());
        // The stored name is generated from word characters, keeps the original extension and sits
        // under the homework folder passed to uploadFile, for example homework/ab12.txt.
        assertTrue(entity.getPath().matches("homework/\\w+\\.txt"));
        assertEquals("https://cos.school.example/" + entity.getPath(), entity.getUrl());
        // Comparing the stored bytes proves the file's content reached storage unchanged, not just
        // that a record was made.
        assertArrayEquals("my homework".getBytes(), Files.readAllBytes(new File(cos, "school-1250000000/" + entity.getPath()).toPath()));
    }

    @Test
    public void fileWithoutAnExtensionReportsUploadFailure() throws Exception {
        File file = tmp.newFile("notes");
        Files.write(file.toPath(), "my homework".getBytes());
        // "notes" has no extension to keep, and that case has to end in showFailed rather than a
        // list.
        upload(file.getPath());

        assertTrue(failed);
        assertNull(uploaded);
    }

    @Test
    public void missingFileReportsUploadFailure() throws Exception {
        // The path is under the temporary root, but nothing was ever written there.
        upload(new File(tmp.getRoot(), "gone.txt").getPath());

        assertTrue(failed);
        assertNull(uploaded);
    }
}
