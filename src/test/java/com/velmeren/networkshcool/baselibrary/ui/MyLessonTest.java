/*
 * Robolectric tests sign in as the second account and open the lesson-package and order screens,
 * either as the main screen would through SchoolScreens.fromMain or straight from a hand-built
 * intent. Each waits for its list to load asynchronously before asserting on rows. The package
 * test follows a tap on a package to the recorded start intent and builds the consumption screen
 * from it by hand.
 */
package com.velmeren.networkshcool.baselibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyLessonDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MyOrderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** From the main screen: my lesson packages → their consumption detail, and my orders, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyLessonTest {
    private SchoolBackend backend;

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start("86-13800000002", "learn123");
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    @Test
    public void packageListOpensItsConsumption() throws Exception {
        MyLessonActivity lessons = Robolectric.buildActivity(MyLessonActivity.class, SchoolScreens.fromMain(R.id.tv_my_lesson, MyLessonActivity.class)).setup().get();
        RecyclerView rv = lessons.findViewById(R.id.mk_rv_lesson);
        // Waits for the package list to load; the account then has exactly one package.
        SchoolScreens.await(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        SchoolScreens.tap(rv, 0);
        // getChildAt counts attached row views, not adapter positions; child 0 is position 0 only
        // while the list is unscrolled, which holds with a single package.
        assertEquals("Used 2 of 20 lessons", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_lesson_consume)).getText().toString());

        Intent next = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MyLessonDetailActivity.class.getName(), next.getComponent().getClassName());
        // The package id travels as the string 11 under KEY_PARAM1, and the detail screen loads
        // its consumption by it.
        assertEquals("11", next.getStringExtra("KEY_PARAM1"));
        MyLessonDetailActivity detail = Robolectric.buildActivity(MyLessonDetailActivity.class, next).setup().get();
        RecyclerView used = detail.findViewById(R.id.mk_rv_lesson_detail);
        SchoolScreens.await(() -> used.getAdapter().getItemCount() > 0);
        // Two used lessons, matching the "Used 2 of 20" text on the package row.
        assertEquals(2, used.getAdapter().getItemCount());
    }

    @Test
    public void unknownPackageShowsEmpty() throws Exception {
        // Builds the detail screen straight from an intent with package id 99, for which the
        // backend holds no package, so no list is involved.
        MyLessonDetailActivity detail = Robolectric.buildActivity(MyLessonDetailActivity.class,
                new Intent().putExtra("KEY_PARAM1", "99")).setup().get();
        View empty = detail.findViewById(R.id.mk_tv_empty);
        SchoolScreens.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void ordersAreListed() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, SchoolScreens.fromMain(R.id.tv_my_order, MyOrderActivity.class)).setup().get();
        RecyclerView rv = orders.findViewById(R.id.mk_rv_order);
        SchoolScreens.await(() -> rv.getAdapter().getItemCount() > 0);
        SchoolScreens.tap(rv, 0);
        // Same getChildAt caveat as above: child 0 stands for the first order only while the list
        // is unscrolled.
        assertEquals("NO20260101001", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_order_id_value)).getText().toString());
        assertEquals("2 lessons", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_order_give_lesson_value)).getText().toString());
    }
}
