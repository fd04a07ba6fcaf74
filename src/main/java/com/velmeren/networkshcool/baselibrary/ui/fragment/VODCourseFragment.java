/*
 * Shows a paged list of courses for one state value, loaded lazily the first time the fragment is
 * shown. onLazyLoad reads the state argument and calls autoRefresh, which reaches refresh()
 * through the refresh listener; a pull-up reaches loadMore(). Both ask CourseListPresenter for a
 * page, and the answer comes back in courseListCallback, which routes it by currentPage.
 * currentPage is the shared state: refresh sets it to 1, loadMore raises it before the request,
 * and a failed later page lowers it again.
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
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.ApiResponse;
import com.velmeren.networkshcool.baselibrary.base.BaseLazyFragment;
import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.CourseListEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseListPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODCourseDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.VODHorizontalAdapter;
import com.velmeren.networkshcool.baselibrary.views.CourseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表Fragment
 */
public class VODCourseFragment extends BaseLazyFragment implements CourseListView {

    private String state;
    /**
     * Sent as the page size with every request.
     */
    private int pageSize = 10;
    /**
     * 1-based page index of the most recent request.
     */
    private int currentPage = 1;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VODHorizontalAdapter adapter;
    private CourseListPresenter presenter;


    /**
     * The state is kept in the arguments under "state" and read back in onLazyLoad.
     */
    public static VODCourseFragment newInstance(String state) {
        VODCourseFragment fragment = new VODCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vodcourse, container, false);
        initView(view);
        return view;
    }

    /**
     * 初始化相关控件 presenter对象 RecycleView
     * @param view
     */
    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.rv_course_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        initListener();
        // The presenter must exist before the refresh listener runs, which first happens through
        // autoRefresh in onLazyLoad.
        presenter = new CourseListPresenter(this, getActivity());
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new VODHorizontalAdapter(R.layout.item_vod_lesson, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), VODCourseDetailActivity.class);
            // this.adapter is needed because the lambda parameter named adapter hides the field.
            intent.putExtra("courseId", this.adapter.getItem(position).getId());
            startActivity(intent);
        });
    }

    /**
     * 初始化RefreshLayout 的 监听事件等
     */
    private void initListener() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMore();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // 读取参数并开始加载
        if(getArguments() != null) {
            state = getArguments().getString("state");
            // Without arguments, state stays null and nothing is requested.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 刷新
     */
    private void refresh() {
        currentPage = 1;
        // Drops the "no more data" footer left by the last page of the previous load.
        adapter.removeAllFooterView();
        // Load-more stays off until handleSuccess turns it back on, so it also stays off after an
        // empty or failed first page.
        refreshLayout.setEnableLoadMore(false);
        presenter.getCourseList(state, currentPage, pageSize, "1");
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Example: currentPage 2 becomes 3 before the request; if page 3 fails, handleFailure
        // returns it to 2 so the next pull asks for page 3 again.
        currentPage++;
        presenter.getCourseList(state, currentPage, pageSize, "1");
    }

    @Override
    public void courseListCallback(boolean isSuccess, @Nullable Object response) {
        // Both indicators are stopped on every answer, whichever one started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (isSuccess && response != null) {
            ApiResponse CourseListResponse = (ApiResponse) response;
            // The casts expect an ApiResponse whose data is a CourseListEntity; any other type
            // throws ClassCastException.
            List<CourseInfoEntity> data = ((CourseListEntity) CourseListResponse.getData()).getData();
            if (data != null && !data.isEmpty()) {
                handleSuccess(data, ((CourseListEntity) CourseListResponse.getData()).getLast_page());
            } else {
                handleEmpty();
            }
        } else {
            handleFailure();
        }
    }

    private void handleSuccess(List<CourseInfoEntity> data,int lastPage) {
        // Page 1 replaces the list and later pages append to it.
        if (currentPage == 1) {
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
        }
        // Example: with last_page 3, loading page 3 gives 3 == 3, so load-more is turned off and
        // the footer is shown. The test is equality, so a page number past lastPage does not count
        // as the end.
        final boolean noMoreData = currentPage == lastPage;
        refreshLayout.setEnableLoadMore(!noMoreData);
        if (noMoreData) {
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data, null);
            adapter.setFooterView(inflate);
        }
    }

    /**
     * An empty later page changes nothing, and currentPage keeps its raised value.
     */
    private void handleEmpty() {
        if (currentPage == 1) {
            adapter.setNewData(new ArrayList<>());
            // The empty view is inflated only once and then reused.
            if (adapter.getEmptyView() == null && getContext() != null) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null);
                adapter.setEmptyView(inflate);
            }
        }
    }

    private void handleFailure() {
        if (currentPage == 1) {
            adapter.setNewData(new ArrayList<>());
            if (getContext() != null) {
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null);
                adapter.setEmptyView(inflate);
            }
        } else {
            // Undoes the increment from loadMore.
            currentPage--;
        }
    }

}
