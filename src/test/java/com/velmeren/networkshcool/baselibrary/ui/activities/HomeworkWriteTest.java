package com.velmeren.networkshcool.baselibrary.ui.activities;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** A student writes homework in HomeworkWriteActivity2: nothing written cannot be sent, a draft is kept, the answer is submitted and taken back to edit. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkWriteTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000002", "learn123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private java.util.stream.Stream<com.google.gson.JsonObject> answers() {
        return backend.all("answers").filter(a -> a.get("student_id").getAsString().equals("2"));
    }

    private HomeworkWriteActivity2 open() {
        return Robolectric.buildActivity(HomeworkWriteActivity2.class,
                new Intent().putExtra("KEY_PARAM1", "201").putExtra("KEY_PARAM2", "2")).setup().get();
    }

    private static void write(HomeworkWriteActivity2 a, String text) {
        ((EditText) a.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt)).setText(text);
    }

    /** From the main screen: the lesson's hub, its "more" sheet, the homework button. */
    static Intent fromLesson(String identity) throws Exception {
        MySPUtilsUser.getInstance().saveUserIdentity(identity);
        AppPrefsUtil.saveUserIdentity(identity);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        waitFor(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0);
        Intent hub = null;
        for (int i = 0; hub == null; i++) {
            SchoolScreens.tap(lessons, i);
            Intent it = shadowOf(main).getNextStartedActivity();
            if ("101".equals(it.getStringExtra("serial"))) hub = it;
        }
        LessonDetailActivity lesson = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
        android.widget.TextView name = lesson.findViewById(R.id.tv_lesson_name);
        waitFor(() -> name.length() > 0);
        lesson.findViewById(R.id.bt_more).performClick();
        View homework = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cl_homework);
        assertEquals(View.VISIBLE, homework.getVisibility());
        homework.performClick();
        return shadowOf(lesson).getNextStartedActivity();
    }

    @Test
    public void studentSavesADraftThenSubmits() throws Exception {
        Intent write = fromLesson("8");
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        HomeworkWriteActivity2 a = Robolectric.buildActivity(HomeworkWriteActivity2.class, write).setup().get();
        View submit = a.findViewById(R.id.mWriteSubmitBtn), draft = a.findViewById(R.id.mWriteDraftTv);
        write(a, "My first try");
        write(a, "");
        assertFalse(submit.isEnabled());
        assertFalse(draft.isEnabled());

        write(a, "Chapter 1 is about a boat");
        assertTrue(draft.isEnabled());
        draft.performClick();
        waitFor(() -> !submit.isEnabled() && answers().count() == 1);
        assertEquals("1", answers().findFirst().get().get("is_draft").getAsString());

        HomeworkWriteActivity2 b = open();
        EditText box = b.findViewById(R.id.mWriteCommonView).findViewById(R.id.mJobContentEt);
        waitFor(() -> "Chapter 1 is about a boat".contentEquals(box.getText()));
        write(b, "Chapter 1 is about a boat and a storm");
        b.findViewById(R.id.mWriteSubmitBtn).performClick();
        waitFor(() -> answers().anyMatch(x -> x.get("is_draft").getAsString().equals("0")) && b.findViewById(R.id.mWriteCommonView).getVisibility() == View.GONE);
        assertEquals(1, answers().count());
        assertEquals("Chapter 1 is about a boat and a storm", answers().findFirst().get().get("submit_content").getAsString());

        b.findViewById(R.id.mWriteEditLl).performClick();
        waitFor(() -> b.findViewById(R.id.mWriteCommonView).getVisibility() == View.VISIBLE && answers().allMatch(x -> x.get("is_draft").getAsString().equals("1")));
    }

    @Test
    public void studentOpensHisHomeworkFromTheListOnTheMainScreen() throws Exception {
        MySPUtilsUser.getInstance().saveUserIdentity("8");
        HomeworkActivity list = Robolectric.buildActivity(HomeworkActivity.class, SchoolScreens.fromMain(R.id.tv_my_homework, HomeworkActivity.class)).setup().get();
        RecyclerView rows = HomeworkReviewTest.homeworkTab(list, 0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        SchoolScreens.tap(rows, 0);
        assertEquals(list.getString(R.string.mk_no_commit), ((android.widget.TextView) rows.getChildAt(0).findViewById(R.id.tv_students_draft)).getText().toString());
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(HomeworkWriteActivity2.class.getName(), write.getComponent().getClassName());
        assertEquals("201", write.getStringExtra("KEY_PARAM1"));
    }
}
