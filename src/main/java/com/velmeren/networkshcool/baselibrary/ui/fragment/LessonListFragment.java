/*
 * Shows the lessons in a recycler list that a LessonListPresenter fills page by page. The
 * presenter answers through the LessonListView callbacks, either lessonListCallback or onFailed.
 * The page field is shared by the refresh, load-more and resume paths and by those callbacks: page
 * 1 replaces the list and any higher page appends to it. A short page turns load-more off and,
 * when the list already has rows, adds a blank LessonInfoEntity as the closing row. The adapter's
 * timers are cancelled when the view is destroyed.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velmeren.networkshcool.baselibrary.adapter.LessonListMainAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseVBFragment;
import com.velmeren.networkshcool.baselibrary.databinding.LessonListFragmentBinding;
import com.velmeren.networkshcool.baselibrary.entity.InviteInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.LessonListPresenter;
import com.velmeren.networkshcool.baselibrary.ui.LessonRoomEntry;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons on the main screen, ten a page: pull to refresh, load more, a "no more" row at the
 * end; a row opens its lesson, enters its room or its first playback.
 */
public class LessonListFragment extends BaseVBFragment<LessonListFragmentBinding> implements LessonListView {
    /**
     * Page size sent with each request; a reply with fewer rows than this is taken as the last
     * page.
     */
    private static final int ROWS = 10;
    /**
     * Final, and only ever cleared or appended to in place; the adapter is given this list when it
     * is created.
     */
    private final List<LessonInfoEntity> lessons = new ArrayList<>();
    private LessonListMainAdapter adapter;
    private LessonListPresenter presenter;
    private int page = 1;

    @Override
    protected void initView() {
        adapter = new LessonListMainAdapter(mContext, lessons);
        adapter.setOnRoomItemClickListener(new LessonRoomEntry(requireActivity()));
        binding.rvCourse.setLayoutManager(new LinearLayoutManager(mContext));
        binding.rvCourse.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new LessonListPresenter(mContext, this);
    }

    @Override
    protected void initListener() {
        binding.refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            presenter.getLessonList(page, ROWS);
        });
        // Increments page before the request, so onFailed must step it back if the load fails. For
        // example, with page 2 loaded, load-more asks for page 3, and a failure returns page to 2.
        binding.refreshLayout.setOnLoadMoreListener(layout -> presenter.getLessonList(++page, ROWS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, so coming back to the screen replaces the list
        // instead of appending to it.
        page = 1;
        presenter.getLessonList(page, ROWS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.cancelAllTimers();
    }

    @Override
    public void lessonListCallback(List<LessonInfoEntity> lessonInfoList) {
        // Both indicators are finished whichever kind of request this reply answers.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        if (page == 1) lessons.clear();
        lessons.addAll(lessonInfoList);
        // Fewer than ten rows means there is no further page. For example, 4 rows on page 2 turn
        // load-more off and add the blank end row. Exactly 10 rows keep load-more on, and the next
        // reply decides.
        if (lessonInfoList.size() < ROWS) {
            binding.refreshLayout.setEnableLoadMore(false);
            // The blank entity is added only when there are real rows, so an empty first page
            // still shows the empty text below.
            if (!lessons.isEmpty()) lessons.add(new LessonInfoEntity());
        } else {
            binding.refreshLayout.setEnableLoadMore(true);
        }
        binding.tvEmpty.setVisibility(lessons.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String response) {
        // Undoes the load-more increment; a failed refresh leaves page at 1.
        if (page > 1) page--;
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        ToastUtils.showShortTop(response);
    }

    @Override
    public void lessonInviteCallback(boolean isSuccess, InviteInfoEntity inviteInfo) {
    }

    @Override
    public void lessonFilesCallback(boolean isSuccess, List<LessonFilesEntity> lessonFiles, String lesson_id, String lesson_title) {
    }
}
