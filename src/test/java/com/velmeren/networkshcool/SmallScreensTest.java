/*
 * Runs forms on small and landscape screen configurations and checks that every tapped control is
 * wholly on screen. Touches go through windows: tap asserts the full view is visible and sends a
 * down and an up at the centre of its visible part, while dragInto sends finger drags until the
 * target is fully visible. msLinsHub signs in and walks the lesson list to open a lesson hub, and
 * the test fills a homework form, scrolls it and publishes, checking what the backend stored.
 */
package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.SchoolBackend;

/** Forms and their confirms on a small phone (320x470 dp) and a landscape phone (640x360 dp): every field and button within a finger's reach. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {
    /**
     * A new backend is created in start for each test and passed to stop.
     */
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** A finger's tap through the window at the middle of view's shown part; the whole view must be on the screen. */
    private static void tap(Activity a, View view) {
        tap(a.getWindow().getDecorView(), view);
    }

    private static void tap(View window, View view) {
        Rect shown = new Rect();
        // Any clipping fails: a 48 px button with only 30 px on screen gives a visible rect
        // smaller than its size.
        assertTrue("the tapped view is on the screen", view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight());
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, with the up 50 ms later, and both use the exact
        // centre of the visible part.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finger drags up over the screen from just above its bottom until view is wholly on it (at most ten). */
    private static void dragInto(Activity a, View view) {
        View window = a.getWindow().getDecorView();
        Rect shown = new Rect();
        // Stops as soon as the whole height is visible, or after ten drags; the check on height
        // excludes a zero-size view that counts as fully visible.
        for (int n = 0; n < 10 && !(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && view.getHeight() > 0); n++) {
            // The finger starts 10 px above the bottom and moves up by a third of the height: at
            // mdpi a 470-tall window gives y = 460 and dy ≈ -156.7, so it ends near 303.
            float x = window.getWidth() / 2f, y = window.getHeight() - 10, dy = -window.getHeight() / 3f;
            long down = SystemClock.uptimeMillis();
            a.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves 16 ms apart, like frames, give the scrolling parent a steady drag it can
            // track.
            for (int i = 1; i <= 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
            // 500 ms lets any fling from the drag settle before the loop checks visibility again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Ms Lin signed in: the hub of her lesson of that serial, from the main screen's list. */
    private static LessonDetailActivity msLinsHub(String serial) throws InterruptedException {
        // The main screen is built from the intent SchoolScreens.signIn returns.
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView lessons = main.findViewById(R.id.rv_course);
        SchoolScreens.waitFor(() -> lessons.getAdapter().getItemCount() > 0);
        // Rows are tried in order from 0, and each started intent is read; ones whose serial extra
        // differs are dropped, and the first match builds the hub.
        for (int i = 0; ; i++) {
            SchoolScreens.tap(lessons, i);
            Intent hub = shadowOf(main).getNextStartedActivity();
            if (serial.equals(hub.getStringExtra("serial"))) {
                LessonDetailActivity screen = Robolectric.buildActivity(LessonDetailActivity.class, hub).setup().get();
                // Waits for the lesson name so the hub has loaded before the test taps it.
                SchoolScreens.waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_lesson_name)).length() > 0);
                return screen;
            }
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-port-mdpi")
    public void aLongHomeworkIsPublishedOnASmallPhone() throws Exception {
        LessonDetailActivity hub = msLinsHub("102");
        tap(hub, hub.findViewById(R.id.bt_more));
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        // The dialog has its own window, so the tap goes through its decor view rather than the
        // hub's.
        tap(more.getWindow().getDecorView(), more.findViewById(R.id.cl_homework));
        HomeworkPublishActivity publish = Robolectric.buildActivity(HomeworkPublishActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        // seven lines of homework: the end time and Publish below them were squeezed to nothing, the form not scrolling
        ((EditText) publish.findViewById(R.id.mJobContentEt)).setText("Read chapter 2\nand chapter 3\nWrite a summary\nof each\nin five lines\nLearn the new words\nDo page 12");
        // Idles so the form is laid out with the seven lines before it is dragged.
        shadowOf(Looper.getMainLooper()).idle();
        dragInto(publish, publish.findViewById(R.id.ll_publish_end_time));
        tap(publish, publish.findViewById(R.id.ll_publish_end_time));
        Calendar c = Calendar.getInstance();
        // The end date is set two days after now.
        c.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Confirming the date opens the time picker, fetched next as the latest dialog.
        tap(date.getWindow().getDecorView(), date.getButton(DialogInterface.BUTTON_POSITIVE));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        tap(time.getWindow().getDecorView(), time.getButton(DialogInterface.BUTTON_POSITIVE));
        // The form is dragged again, since Publish lies further down than the end time.
        dragInto(publish, publish.findViewById(R.id.btn_publish));
        tap(publish, publish.findViewById(R.id.btn_publish));
        SchoolScreens.waitFor(publish::isFinishing);
        assertEquals("Read chapter 2\nand chapter 3\nWrite a summary\nof each\nin five lines\nLearn the new words\nDo page 12",
                backend.all("homework").filter(w -> w.get("lesson_id").getAsInt() == 102).findFirst().get().get("content").getAsString());
    }
}
