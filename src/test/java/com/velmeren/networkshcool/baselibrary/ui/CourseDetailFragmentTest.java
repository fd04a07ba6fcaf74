package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** A course's lessons from the stand-in, and entering one hands its room to the host. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailFragmentTest {
    private SchoolBackend backend;
    private String joined;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void lessonsListedAndEnterHandsOverTheRoom() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CourseDetailFragment lessons = CourseDetailFragment.newInstance("1", "");
        lessons.setRoomItemCallback(new CourseDetailFragment.RoomItemCallback() {
            public void onJoinRoom(String roomId, TKJoinRoomModel model) {
                joined = roomId + "/" + model.getRoomId();
            }

            public void onJoinPlayBackRoom(String roomId) {
            }

            public void onTeaMore(LessonInfoEntity lesson) {
            }

            public void onShowCourse(LessonInfoEntity lesson) {
            }

            public void onRelatedCourse(LessonInfoEntity lesson) {
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lessons).commitNow();
        RecyclerView rv = lessons.getView().findViewById(R.id.rv_lessonList);
        SchoolScreens.await(() -> rv.getAdapter() != null && ((LessonListAdapter) rv.getAdapter()).getData().size() > 0);
        assertEquals(2, ((LessonListAdapter) rv.getAdapter()).getData().size());
        assertEquals("Reading 2", ((LessonListAdapter) rv.getAdapter()).getData().get(0).getRoomname());

        SchoolScreens.tap(rv, 0);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.enter_room).performClick();
        assertEquals("102/102", joined);
    }
}
