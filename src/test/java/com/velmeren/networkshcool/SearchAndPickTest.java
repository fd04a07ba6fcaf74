package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.AssignTestActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.SchoolBackend;

/** Searching a list and picking from it, as a user does from the app's start: a word that matches, one that doesn't, cleared, again, picked and unpicked. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndPickTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Ms Lin's quiz form of lesson 101, from the main screen, and its student picker opened. */
    private static Dialog studentPicker(AssignTestActivity assign) {
        assign.findViewById(R.id.cl_choose_student).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((SelectStudentDialog) assign.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectStudentDialog).findFirst().get()).getDialog();
    }

    @Test
    public void anEmptiedStudentSearchListsEachStudentOnce() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        AssignTestActivity assign = Robolectric.buildActivity(AssignTestActivity.class, HomeworkWriteTest.fromLesson("7", "101", R.id.cl_test)).setup().get();
        Dialog students = studentPicker(assign);
        RecyclerView list = students.findViewById(R.id.mRecyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        EditText search = students.findViewById(R.id.mSearchEt);
        search.setText("Tom");
        TextFieldsFromMainTest.pressAction(search);
        waitFor(() -> SchoolScreens.texts(list, R.id.mUserNameTv).equals(List.of("Tom")));
        // the word rubbed out, Search again: everyone, once
        search.setText("");
        TextFieldsFromMainTest.pressAction(search);
        SchoolScreens.await(() -> list.getAdapter().getItemCount() > 2 || students.findViewById(R.id.mAllSelectLl).isShown());
        assertEquals(List.of("Tom", "Amy"), SchoolScreens.texts(list, R.id.mUserNameTv));
        // Select all, taken off and on, picks the two of them
        students.findViewById(R.id.mAllSelectLl).performClick();
        students.findViewById(R.id.mAllSelectLl).performClick();
        assertEquals("Confirm(2/2)", ((TextView) students.findViewById(R.id.mConfirmBtn)).getText().toString());
        students.findViewById(R.id.mConfirmBtn).performClick();
        assertEquals("Tom、Amy", ((TextView) assign.findViewById(R.id.tv_choose_student)).getText().toString());
    }
}
