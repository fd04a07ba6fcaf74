package com.velmeren.networkshcool.baselibrary.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import kotlin.Unit;

/** A teacher's comment through TKCommentDialog and CommentDialogPresenter: shortcut phrases in, remark out. */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogTest {
    private SchoolBackend backend;
    private boolean submitted;

    @Before
    public void start() throws Exception {
        backend = new SchoolBackend();
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        Map<String, Object> login = new HashMap<>();
        login.put("account", "86-13800000001");
        login.put("mode", 2);
        login.put("type", 1);
        login.put("pwd_or_code", "teach123");
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v2").login(login).blockingFirst().body().getData().getToken());
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(BackendHost.KEY);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 200 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(ok);
    }

    private TKCommentDialog open() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TKCommentDialog dialog = new TKCommentDialog(activity);
        dialog.show();
        StudentAvatarEntity student = new StudentAvatarEntity();
        student.setStudentid("2");
        student.setStudentname("Tom");
        student.setHomeworkid("201");
        dialog.setHomeworkInfo(student, null);
        return dialog;
    }

    @Test
    public void commentWithAShortcutIsSavedAndBecomesAShortcut() throws Exception {
        TKCommentDialog dialog = open();
        RecyclerView shortcuts = dialog.findViewById(R.id.mCommentShortcutRv);
        await(() -> shortcuts.getAdapter().getItemCount() == 2);
        dialog.setOnSubmitSuccessListener(() -> {
            submitted = true;
            return Unit.INSTANCE;
        });
        ((EditText) dialog.findViewById(R.id.mCommentEt)).setText("Good reading, keep going");
        dialog.findViewById(R.id.mCommentSaveLl).performClick();
        dialog.findViewById(R.id.mCommentSubmitBtn).performClick();
        await(() -> submitted);
        assertEquals(1, backend.all("remarks").count());
        assertEquals("Good reading, keep going", backend.all("remarks").findFirst().get().get("content").getAsString());

        TKCommentDialog again = open();
        RecyclerView more = again.findViewById(R.id.mCommentShortcutRv);
        await(() -> more.getAdapter().getItemCount() == 3);
    }
}
