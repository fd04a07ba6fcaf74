/*
 * Drives the teacher's comment dialog against a backend started by SchoolScreens under a teacher
 * login. Each dialog opens on a bare activity for one fixed student and homework. The test waits
 * for the shortcut list to load two phrases. It then types a remark, clicks save and then submit,
 * and checks that the backend stores exactly that remark once. A second dialog then lists three
 * shortcuts, which shows the saved phrase outlived the first dialog.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;
import kotlin.Unit;

/** A teacher's comment through TKCommentDialog and CommentDialogPresenter: shortcut phrases in, remark out. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {
    private SchoolBackend backend;
    /**
     * Set only by the submit-success listener; waitFor polls it, so the test blocks until the
     * dialog reports success.
     */
    private boolean submitted;

    @Before
    public void start() throws Exception {
        // Every test gets its own backend under the teacher login, and stop tears it down again.
        backend = SchoolScreens.start("86-13800000001", "teach123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    private TKCommentDialog open() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TKCommentDialog dialog = new TKCommentDialog(activity);
        dialog.show();
        StudentAvatarEntity student = new StudentAvatarEntity();
        student.setStudentid("2");
        student.setStudentname("Tom");
        student.setHomeworkid("201");
        // The student is attached after show(), with null for the second argument; the shortcut
        // list is loaded asynchronously, which is why callers wait on its adapter.
        dialog.setHomeworkInfo(student, null);
        return dialog;
    }

    @Test
    public void commentWithAShortcutIsSavedAndBecomesAShortcut() throws Exception {
        TKCommentDialog dialog = open();
        RecyclerView shortcuts = dialog.findViewById(R.id.mCommentShortcutRv);
        // Two shortcuts exist before anything is saved, giving the baseline that the reopened
        // dialog is compared against.
        waitFor(() -> shortcuts.getAdapter().getItemCount() == 2);
        // The listener is registered before the clicks so the success callback cannot be missed;
        // it returns Unit.INSTANCE because it implements a Kotlin function type.
        dialog.setOnSubmitSuccessListener(() -> {
            submitted = true;
            return Unit.INSTANCE;
        });
        ((EditText) dialog.findViewById(R.id.mCommentEt)).setText("Good reading, keep going");
        // Save is clicked before submit, so the typed text is kept as a shortcut as well as sent
        // as the remark.
        dialog.findViewById(R.id.mCommentSaveLl).performClick();
        dialog.findViewById(R.id.mCommentSubmitBtn).performClick();
        waitFor(() -> submitted);
        assertEquals(1, backend.all("remarks").count());
        assertEquals("Good reading, keep going", backend.all("remarks").findFirst().get().get("content").getAsString());

        TKCommentDialog again = open();
        RecyclerView more = again.findViewById(R.id.mCommentShortcutRv);
        // Three is the two original shortcuts plus the one saved above.
        waitFor(() -> more.getAdapter().getItemCount() == 3);
    }
}
