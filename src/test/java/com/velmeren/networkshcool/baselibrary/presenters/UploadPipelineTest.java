package com.velmeren.networkshcool.baselibrary.presenters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.views.IBaseView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.SchoolBackend;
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
    private final BasePresenter<IBaseView> presenter = new BasePresenter<>(RuntimeEnvironment.getApplication(), new IBaseView() {
        @Override
        public void showFailed() {
            failed = true;
        }
    });

    @Before
    public void start() throws Exception {
        backend = new SchoolBackend();
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        cos = tmp.newFolder("cos");
        System.setProperty("cos.dir", cos.getPath());
        Map<String, Object> login = new HashMap<>();
        login.put("account", "86-13800000001");
        login.put("mode", 2);
        login.put("type", 1);
        login.put("pwd_or_code", "teach123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v2").login(login).blockingFirst().body().getData().getToken());
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(BackendHost.KEY);
        System.clearProperty("cos.dir");
    }

    private void upload(String path) throws InterruptedException {
        List<String> files = new ArrayList<>();
        files.add(path);
        presenter.uploadFile("homework", files, list -> {
            uploaded = list;
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 500 && uploaded == null && !failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
        assertTrue(entity.getPath().matches("homework/\\w+\\.txt"));
        assertEquals("https://cos.school.example/" + entity.getPath(), entity.getUrl());
        assertArrayEquals("my homework".getBytes(), Files.readAllBytes(new File(cos, "school-1250000000/" + entity.getPath()).toPath()));
    }

    @Test
    public void missingFileReportsUploadFailure() throws Exception {
        upload(new File(tmp.getRoot(), "gone.txt").getPath());

        assertTrue(failed);
        assertNull(uploaded);
    }
}
