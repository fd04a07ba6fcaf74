package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennelix.ui.LiveRoom;
import com.rennelix.ui.activity.RenneLixVerticalActivity;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LiveCourseActivity;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.ui.activity.LiveClassActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Live courses from the main screen: the in-progress tab and the finished tab each list their courses from the stand-in; a course opens its detail, whose lessons tab enters a lesson's room: a vertical live room, or the large classroom. */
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
        LiveRoom.leave();
    }

    private RecyclerView tab(Activity activity, int pagerId, int i, int listId) throws Exception {
        ViewPager pager = activity.findViewById(pagerId);
        pager.setCurrentItem(i);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        SchoolScreens.await(() -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(listId)).getAdapter().getItemCount() > 0);
        return page.getView().findViewById(listId);
    }

    @Test
    public void tabsListTheirCoursesAndOneOpensItsDetailWhoseLessonEntersItsRoom() throws Exception {
        LiveCourseActivity activity = Robolectric.buildActivity(LiveCourseActivity.class,
                SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        assertEquals("Mathematics", ((CourseListAdapter) tab(activity, R.id.contact_viewPager, 1, R.id.rv_course_list).getAdapter()).getData().get(0).getName());
        RecyclerView running = tab(activity, R.id.contact_viewPager, 0, R.id.rv_course_list);
        assertEquals(1, running.getAdapter().getItemCount());
        assertEquals("English Reading", ((CourseListAdapter) running.getAdapter()).getData().get(0).getName());

        SchoolScreens.tap(running, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), next.getComponent().getClassName());
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.tv_course_name);
        SchoolScreens.await(() -> name.getText().length() > 0);
        assertEquals("English Reading", name.getText().toString());
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tp_tabLayout)).getTabCount());

        RecyclerView lessons = tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        LessonListAdapter adapter = (LessonListAdapter) lessons.getAdapter();
        assertEquals(2, adapter.getData().size());
        assertEquals("Reading 2", adapter.getData().get(0).getRoomname());
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        assertEquals(RenneLixVerticalActivity.class.getName(), SchoolScreens.nextOrToast(detail).getComponent().getClassName());
        assertEquals("102", TKRoomManager.getInstance().getRoomProperties().optString("serial"));
    }

    @Test
    public void finishedCoursesLessonEntersTheLargeClassroom() throws Exception {
        LiveCourseActivity activity = Robolectric.buildActivity(LiveCourseActivity.class,
                SchoolScreens.fromMain(R.id.tv_live_course, LiveCourseActivity.class)).setup().get();
        SchoolScreens.tap(tab(activity, R.id.contact_viewPager, 1, R.id.rv_course_list), 0);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView lessons = tab(detail, R.id.vp_container, 0, R.id.rv_lessonList);
        assertEquals("Fractions", ((LessonListAdapter) lessons.getAdapter()).getData().get(0).getRoomname());
        SchoolScreens.row(lessons, 0).findViewById(R.id.enter_room).performClick();
        assertEquals(LiveClassActivity.class.getName(), SchoolScreens.nextOrToast(detail).getComponent().getClassName());
    }
}
