/*
 * Checks the shared confirm dialog as a fragment on a plain activity. A helper attaches a listener
 * that logs "cancel" or "ensure" into a list, then shows the dialog and flushes the fragment
 * transaction. The first test builds the dialog from a title and a button string. It finds cancel
 * and title hidden and the ensure button labelled with the second string. A click on ensure logs
 * one call and removes the fragment. The second test uses TKCommonDialog's factory, a subtype of
 * the same dialog. Its content text is shown, cancel stays visible, and a click on cancel logs
 * exactly one call.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rennelix.ui.dialogFragment.TKCommonDialog;
import com.velmeren.networkshcool.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The confirm dialog: which buttons show, what each tells the listener, and that it closes. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    /**
     * Holds listener calls in the order they arrive; JUnit builds a new instance per test, so the
     * list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private void show(MKCommonDialog dialog) {
        dialog.setListener(new MKCommonDialog.OnClickListener() {
            @Override
            public void onCancle() {
                calls.add("cancel");
            }

            @Override
            public void onEnsure() {
                calls.add("ensure");
            }
        });
        // Each dialog is added under the tag "dialog", which the first test looks up to prove it
        // was removed.
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        // Runs the add transaction at once so getView() returns the inflated layout instead of
        // null.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void ensureTellsTheListenerAndCloses() {
        // Only two string ids are passed, and the asserts show that this form hides the cancel
        // button and the title.
        MKCommonDialog dialog = new MKCommonDialog(R.string.mk_my_homework, R.string.mk_share);
        show(dialog);
        View root = dialog.getView();
        assertEquals(View.GONE, root.findViewById(R.id.mk_tv_cancle).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mk_tv_title).getVisibility());
        assertEquals("Share", ((TextView) root.findViewById(R.id.mk_tv_ensure)).getText().toString());
        root.findViewById(R.id.mk_tv_ensure).performClick();
        // Dismissal is queued on the main looper, so it must be idled before the fragment lookup
        // can return null.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ensure"), calls);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void liveRoomShortFormKeepsCancel() {
        // TKCommonDialog can be passed to show(MKCommonDialog) because it is a subtype; this
        // factory takes the button string and the message.
        TKCommonDialog dialog = TKCommonDialog.newInstance(R.string.mk_share, "Leave the class?");
        show(dialog);
        View root = dialog.getView();
        assertEquals("Leave the class?", ((TextView) root.findViewById(R.id.mk_tv_content)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mk_tv_cancle).getVisibility());
        root.findViewById(R.id.mk_tv_cancle).performClick();
        // Cancel reaches the listener without idling the looper, so the callback is synchronous.
        assertEquals(List.of("cancel"), calls);
    }
}
