package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCommentActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCorrecActivity2;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteTest;
import com.velmeren.networkshcool.baselibrary.ui.activities.PermissionsActivity;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import backend.SchoolBackend;

/** A user who says no to a permission the app asks for, or says no for good. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsRefusedTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** The system's question on this screen answered "deny" for each permission asked. */
    private static void deny(android.app.Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        int[] no = new int[asked.requestedPermissions.length];
        Arrays.fill(no, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, no);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ms Lin, who has not let the app at her photos, corrects Amy's homework picture and taps Save: the app says why it needs
     *  them and she agrees, and the app closed at once (the screen that asks for the permissions gave Android the negative
     *  request code the correction uses, which Android refuses by throwing); she is asked and says no, and is back on her
     *  unsaved correction. */
    @Test
    public void msLinWhoRefusesThePhotosForACorrectionIsBackOnIt() throws Exception {
        SchoolScreens.login("86-13800000001", "teach123");
        Intent open = HomeworkWriteTest.fromLesson("7", "101", R.id.cl_homework);
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, open).setup().get();
        RecyclerView students = detail.findViewById(R.id.rv_homework_students);
        SchoolScreens.waitFor(() -> students.getAdapter().getItemCount() == 2);
        SchoolScreens.tap(students, 1);
        HomeworkCommentActivity review = Robolectric.buildActivity(HomeworkCommentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        LinearLayout records = review.findViewById(R.id.mRecordContainerLl);
        SchoolScreens.waitFor(() -> records.getChildCount() == 1);
        ((TKJobRecordItemView) records.getChildAt(0)).getMRecordCommonView().getMJobMediaView().findViewById(R.id.mVideoRootRl).performClick();
        ActivityController<HomeworkCorrecActivity2> correcting = Robolectric.buildActivity(HomeworkCorrecActivity2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        HomeworkCorrecActivity2 board = correcting.get();
        WebView web = board.findViewById(R.id.webviewContainer);
        SchoolScreens.call(web, "canComplete", boolean.class, true);
        SchoolScreens.fingerTap(board.findViewById(R.id.mCompleteBtn));
        // the whiteboard page answers Save with the corrected picture
        SchoolScreens.call(web, "noticeBase64Image", String.class, SchoolScreens.picture());
        TextView agree = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), board.getString(R.string.picture_confirm));
        SchoolScreens.fingerTap(agree);
        Intent ask = shadowOf(board).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        correcting.pause();
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        deny(asking);
        assertTrue(asking.isFinishing());
        correcting.resume();
        assertFalse(board.isFinishing());
        assertTrue(board.findViewById(R.id.mCompleteBtn).isEnabled());
    }

    /** The text view showing this text under view. */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
