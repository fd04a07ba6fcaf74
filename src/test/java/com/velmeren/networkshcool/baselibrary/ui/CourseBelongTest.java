/*
 * Loads courses through ClassCreatePresenter, hands them to CourseBelongActivity in a Bundle,
 * filters them by a search term, and checks that tapping the one remaining row posts a
 * MessageEvent on the default EventBus and finishes the picker. The test subscribes itself to
 * catch that event in picked, while courses is filled by the presenter's courseListCallback.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.ClassCreatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBelongActivity;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.List;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** The course picker of a new class (courses from the stand-in, search, pick). */
@RunWith(RobolectricTestRunner.class)
public class CourseBelongTest {
    /**
     * Returned by SchoolScreens.start after the sign-in and handed back to SchoolScreens.stop
     * after each test.
     */
    private SchoolBackend backend;
    private List<CourseBelongInfoEntity> courses;
    /**
     * Set by onEvent; it stays null unless an event is posted while this test is registered on the
     * bus.
     */
    private MessageEvent picked;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        picked = event;
    }

    @Test
    public void searchAndPickPostsTheCourse() throws Exception {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Only courseListCallback matters here: it ignores success and casts data unchecked to the
        // course list the test reads.
        new ClassCreatePresenter(new ClassCreateView() {
            public void courseListCallback(boolean success, Object data) {
                courses = (List<CourseBelongInfoEntity>) data;
            }

            public void classTemplateCallback(boolean success, Object data) {
            }

            public void commitCallback(boolean success, Object data) {
            }
        }, host).getCourseList();
        // The callback can arrive after getCourseList returns, so the size check waits until
        // courses is set.
        SchoolScreens.await(() -> courses != null);
        assertEquals(3, courses.size());

        Bundle bundle = new Bundle();
        bundle.putString("selectCoursename", courses.get(0).getName());
        // putSerializable takes a Serializable, which List does not declare, so the cast relies on
        // the runtime list implementing it.
        bundle.putSerializable("courselist", (Serializable) courses);
        CourseBelongActivity picker = Robolectric.buildActivity(CourseBelongActivity.class, new Intent().putExtras(bundle)).setup().get();
        EditText search = picker.findViewById(R.id.et_search);
        search.setText("Math");
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key, and "Math" leaves one of
        // the three courses in the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = picker.findViewById(R.id.rv_course);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Registering only around the tap, with unregister in finally, keeps this object off the
        // process-wide default bus even when the tap throws.
        EventBus.getDefault().register(this);
        try {
            SchoolScreens.tap(rv, 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("event_course_belong", picked.getMessage_type());
        // The event's payload is a Bundle holding the chosen course under "selectcourse", here the
        // one "Math" matched.
        assertEquals("Mathematics", ((CourseBelongInfoEntity) ((Bundle) picked.getMessage()).getSerializable("selectcourse")).getName());
        assertTrue(picker.isFinishing());
    }
}
