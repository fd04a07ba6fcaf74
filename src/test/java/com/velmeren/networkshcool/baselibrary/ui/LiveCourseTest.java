package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Live courses: the in-progress tab and the finished tab each list their courses from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private CourseListAdapter tab(LiveCourseActivity activity, int i) throws Exception {
        ViewPager pager = activity.findViewById(R.id.contact_viewPager);
        pager.setCurrentItem(i);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        SchoolScreens.await(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rv_course_list)).getAdapter().getItemCount() > 0);
        return (CourseListAdapter) ((RecyclerView) page.getView().findViewById(R.id.rv_course_list)).getAdapter();
    }

    @Test
    public void tabsListTheirCourses() throws Exception {
        LiveCourseActivity activity = Robolectric.buildActivity(LiveCourseActivity.class).setup().get();
        CourseListAdapter running = tab(activity, 0);
        assertEquals(1, running.getData().size());
        assertEquals("English Reading", running.getData().get(0).getName());
        CourseListAdapter done = tab(activity, 1);
        assertEquals("Mathematics", done.getData().get(0).getName());
    }
}
