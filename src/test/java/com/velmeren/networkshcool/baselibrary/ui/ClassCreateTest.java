package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.velmeren.networkshcool.baselibrary.entity.ClassInfo;
import com.velmeren.networkshcool.baselibrary.presenters.ClassCreatePresenter;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Creating a class through the new-class presenter: created, a clash with another class and an empty name refused. */
@RunWith(RobolectricTestRunner.class)
public class ClassCreateTest {
    private SchoolBackend backend;
    private Object result;
    private Boolean ok;
    private ClassCreatePresenter presenter;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        presenter = new ClassCreatePresenter(new ClassCreateView() {
            public void courseListCallback(boolean success, Object data) {
            }

            public void classTemplateCallback(boolean success, Object data) {
            }

            public void commitCallback(boolean success, Object data) {
                ok = success;
                result = data;
            }
        }, host);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private void create(long start, String name) throws InterruptedException {
        ok = null;
        presenter.createClass(start, start + 2400, 1, -1, name);
        SchoolScreens.await(() -> ok != null);
    }

    @Test
    public void createdThenClashAndEmptyNameRefused() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 86400;
        create(start, "Extra reading");
        assertTrue(ok);
        assertEquals("105", ((ClassInfo) result).getId());

        create(start + 600, "Overlapping");
        assertEquals(false, ok);
        assertEquals("You already have a class at this time", result);

        create(start + 7200, "");
        assertEquals(false, ok);
        assertEquals("Please enter a class name", result);
    }
}
