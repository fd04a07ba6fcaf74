package com.velmeren.networkshcool.baselibrary.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** StudentListDialog lists a lesson's students under a counted title and closes. */
@RunWith(RobolectricTestRunner.class)
public class StudentListDialogTest {
    @Test
    public void listsTheStudentsAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudentListDialog dialog = new StudentListDialog();
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.setDatas(Arrays.asList(new LessonInfoEntity.StudentsBean("Tom", null), new LessonInfoEntity.StudentsBean("Amy", null)));
        assertEquals("Students（2）", ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_student_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals("Amy", ((TextView) list.getChildAt(1).findViewById(R.id.tv_student_name)).getText().toString());
        dialog.getDialog().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
