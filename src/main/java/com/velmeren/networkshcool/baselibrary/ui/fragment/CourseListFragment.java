/*
 * Lists courses for the state and type in its arguments, ten per page, through
 * CourseListPresenter, which answers in courseListCallback. Lazy load starts an automatic refresh;
 * a refresh resets to page 1, and load-more advances the page before requesting. currentPage is
 * the shared state: the callback uses it to choose between replacing and appending, steps it back
 * on failure, and compares it with the last page to enable load-more.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseListAdapter;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.base.BaseLazyFragment;
import com.velmeren.networkshcool.baselibrary.databinding.CourseListFragmentBinding;
import com.velmeren.networkshcool.baselibrary.entity.CourseListEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseListPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.views.CourseListView;

import java.util.ArrayList;

/** One tab of live courses: the courses in the given states and types, paged, pull to refresh. */
public class CourseListFragment extends BaseLazyFragment implements CourseListView {
    private CourseListFragmentBinding binding;
    private CourseListAdapter adapter;
    private CourseListPresenter presenter;
    /**
     * Page last requested, or stepped back after a failed load-more.
     */
    private int currentPage = 1;

    public static CourseListFragment newInstance(String state, String type) {
        CourseListFragment fragment = new CourseListFragment();
        Bundle args = new Bundle();
        args.putString("state", state);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = CourseListFragmentBinding.inflate(inflater, container, false);
        adapter = new CourseListAdapter(R.layout.item_course_list, new ArrayList<>(), getArguments().getString("state"));
        binding.rvCourseList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvCourseList.setAdapter(adapter);
        // A row tap opens the course detail with that course's id.
        adapter.setOnItemClickListener((a, view, position) -> startActivity(new Intent(getContext(), CourseDetailActivity.class)
                .putExtra("courseId", adapter.getItem(position).getId())));
        presenter = new CourseListPresenter(this, getActivity());
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                load();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advanced before the request; courseListCallback undoes it if the request fails.
                currentPage++;
                load();
            }
        });
        return binding.getRoot();
    }

    private void load() {
        presenter.getCourseList(getArguments().getString("state"), currentPage, 10, getArguments().getString("type"));
    }

    @Override
    protected void onLazyLoad() {
        // Triggers onRefresh, so the first load starts at page 1.
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void courseListCallback(boolean isSuccess, Object response) {
        // Both are finished whichever one was running.
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        if (!isSuccess) {
            // A failed page 3 sets the page back to 2, so the next load-more asks for 3 again; a
            // failure on page 1 leaves it at 1.
            if (currentPage > 1) currentPage--;
            return;
        }
        // A success is taken to carry an ApiResponse whose data is a CourseListEntity.
        CourseListEntity page = (CourseListEntity) ((ApiResponse) response).getData();
        // Page 1 replaces the list and shows the empty view when it has no rows; later pages
        // append.
        if (currentPage == 1) {
            adapter.setNewData(page.getData());
            if (page.getData().isEmpty()) {
                adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null));
            }
        } else {
            adapter.addData(page.getData());
        }
        // With last_page 3, load-more stays on at page 2 and turns off at page 3; a last_page of 0
        // turns it off at once.
        binding.refreshLayout.setEnableLoadMore(currentPage < page.getLast_page());
    }
}
