package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Live courses from the main screen: the in-progress tab and the finished tab each list their courses from the stand-in; a course opens its detail. */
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

    private RecyclerView tab(LiveCourseActivity activity, int i) throws Exception {
        ViewPager pager = activity.findViewById(R.id.contact_viewPager);
        pager.setCurrentItem(i);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        SchoolScreens.await(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.rv_course_list)).getAdapter().getItemCount() > 0);
        return page.getView().findViewById(R.id.rv_course_list);
    }

    @Test
    public void tabsListTheirCoursesAndOneOpensItsDetail() throws Exception {
        LiveCourseActivity activity = Robolectric.buildActivity(LiveCourseActivity.class,
                SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        assertEquals("Mathematics", ((CourseListAdapter) tab(activity, 1).getAdapter()).getData().get(0).getName());
        RecyclerView running = tab(activity, 0);
        assertEquals(1, running.getAdapter().getItemCount());
        assertEquals("English Reading", ((CourseListAdapter) running.getAdapter()).getData().get(0).getName());

        SchoolScreens.tap(running, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        TextView name = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get().findViewById(R.id.tv_course_name);
        SchoolScreens.await(() -> name.getText().length() > 0);
        assertEquals("English Reading", name.getText().toString());
    }
}
