package com.velmeren.networkshcool;

import static com.velmeren.networkshcool.SchoolScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.DealGroupAdapter;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.NoticeActivity;

import androidx.fragment.app.Fragment;

import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.SchoolBackend;

/** To-dos and notices in depth, from the app's start: the notice list's pages, each notice's target, the to-dos' targets and what is left once an item is done. */
@RunWith(RobolectricTestRunner.class)
public class ToDoAndNoticesTest {
    private SchoolBackend backend;

    @After
    public void stop() {
        SchoolScreens.stop(backend);
    }

    /** Ms Lin's notice screen, opened from her main screen by a tap on New notices. */
    private NoticeActivity msLinsNotices() throws InterruptedException {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        TextView count = main.findViewById(R.id.tv_notice_num);
        waitFor(() -> count.length() > 0);
        SchoolScreens.fingerTap(count);
        return Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Asks the list's next page once its refresh or load has closed (one asked while it closes is dropped). */
    private static void loadMore(SmartRefreshLayout srl) throws InterruptedException {
        waitFor(() -> srl.getState() == RefreshState.None);
        srl.autoLoadMore();
    }

    @Test
    public void afterReadAllMsLinsOlderNoticesStillComeOnTheNextPage() throws Exception {
        backend = SchoolScreens.start();
        // nine more test notices: thirteen, ten a page
        JsonObject seed = backend.all("notices").filter(n -> n.get("id").getAsInt() == 7).findFirst().get();
        for (int i = 1; i <= 9; i++) {
            JsonObject n = seed.deepCopy();
            n.addProperty("create_time", seed.get("create_time").getAsLong() - i);
            n.add("read_by", new JsonArray());
            backend.add("notices", n);
        }
        NoticeActivity notices = msLinsNotices();
        RecyclerView list = notices.findViewById(R.id.rv_notice);
        SmartRefreshLayout srl = notices.findViewById(R.id.srl_notice);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        loadMore(srl);
        // the last page: the three older notices and the footer
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        SchoolScreens.fingerTap(notices.findViewById(R.id.tv_read));
        waitFor(() -> list.getAdapter().getItemCount() == 10 && !notices.findViewById(R.id.tv_read).isClickable());
        // the list is back at its first page; its next one comes again (it said no more data)
        loadMore(srl);
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals("Leave request", ((TextView) SchoolScreens.row(list, 10).findViewById(R.id.tv_notice_title)).getText().toString());
    }

    /** The group list of the main screen's to-do tab with this status (0 open, 1 done). */
    private static RecyclerView toDos(MainMenuActivity main, int status) {
        Fragment deals = main.getSupportFragmentManager().findFragmentById(R.id.fl_deal);
        for (Fragment f : deals.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("status") == status) return f.getView().findViewById(R.id.rv_course_list);
        }
        return null;
    }

    /** The to-do rows of a group. */
    private static RecyclerView rows(RecyclerView groups, int group) {
        return ((DealGroupAdapter.ItemViewHolder) groups.getChildViewHolder(SchoolScreens.row(groups, group))).rv_deal_list;
    }

    /** On the homework detail a to-do opened, Delete and its confirm, by finger taps; waits for the detail to close. */
    private static void deleteTheHomeworkOpened(MainMenuActivity main) throws InterruptedException {
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_homework_title)).length() > 0);
        SchoolScreens.fingerTap(detail.findViewById(R.id.tv_homework_delete));
        shadowOf(Looper.getMainLooper()).idle();
        MKCommonDialog ask = (MKCommonDialog) detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MKCommonDialog).findFirst().get();
        SchoolScreens.fingerTap(ask.requireView().findViewById(R.id.mk_tv_ensure));
        waitFor(detail::isFinishing);
    }

    @Test
    public void aHomeworkMsLinDeletesFromItsToDoIsToAssignAgain() throws Exception {
        backend = SchoolScreens.start();
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView groups = toDos(main, 0);
        waitFor(() -> rows(groups, 0).getAdapter().getItemCount() == 1);
        // the earlier group: Reading 1's homework, assigned (Read chapter 1)
        SchoolScreens.fingerTap(SchoolScreens.row(groups, 3));
        waitFor(() -> rows(groups, 3).getAdapter().getItemCount() == 1);
        SchoolScreens.fingerTap(SchoolScreens.row(rows(groups, 3), 0).findViewById(R.id.llItemContent));
        deleteTheHomeworkOpened(main);
        // back on the main screen the to-do is to assign homework again, and opens the form (it said Completed and opened the deleted homework)
        waitFor(() -> main.getString(R.string.mk_pub_hw_tag).contentEquals(((TextView) SchoolScreens.row(rows(groups, 3), 0).findViewById(R.id.tv_to_deal)).getText()));
        SchoolScreens.fingerTap(SchoolScreens.row(rows(groups, 3), 0).findViewById(R.id.llItemContent));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeworkPublishActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHomeworkMsLinDeletesFromItsReviewToDoTakesTheToDoWithIt() throws Exception {
        backend = SchoolScreens.start();
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class, SchoolScreens.signIn("13800000001", "teach123")).setup().get();
        RecyclerView groups = toDos(main, 0);
        waitFor(() -> rows(groups, 0).getAdapter().getItemCount() == 1);
        // the next days: review Reading 1's homework (Read chapter 1)
        SchoolScreens.fingerTap(SchoolScreens.row(groups, 1));
        waitFor(() -> rows(groups, 1).getAdapter().getItemCount() == 1);
        SchoolScreens.fingerTap(SchoolScreens.row(rows(groups, 1), 0).findViewById(R.id.llItemContent));
        deleteTheHomeworkOpened(main);
        // nothing is left to review (the to-do stayed and opened the deleted homework, empty)
        waitFor(() -> rows(groups, 1).getAdapter().getItemCount() == 0 && SchoolScreens.row(groups, 1).findViewById(R.id.tv_deal_num).getVisibility() == View.GONE);
    }
}
