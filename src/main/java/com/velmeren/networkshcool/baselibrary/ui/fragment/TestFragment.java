/*
 * Shows the current user's tests in a paged, pull-to-refresh list, with isCompleted choosing
 * between two status filters. The stored user identity decides the route. "8" requests student
 * lists and opens StudentTestDetailActivity; "7" requests teacher lists and opens
 * TeacherTestDetailActivity. Any other identity sends no request. Both list callbacks pass their
 * result to loadRefreshLayout, which replaces or appends adapter data according to currentPage and
 * stops paging on a short or empty page. initData, loadMoreData and refreshData each repeat the
 * same choice of status filter, so a filter change has to be made in all three.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.TestAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseFragment;
import com.velmeren.networkshcool.baselibrary.entity.TestEntity;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.TestPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.StudentTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.TeacherTestDetailActivity;
import com.velmeren.networkshcool.baselibrary.views.TestView;

import java.util.ArrayList;
import java.util.List;

public class TestFragment extends BaseFragment implements TestView {

    private boolean isCompleted;
    private TestPresenter testPresenter;
    private RecyclerView recyclerView;
    private TestAdapter adapter;

    private List<TestItemEntity> itemList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Read once in initData and then reused by paging and item clicks. Paging and clicks depend on
     * initData having set it.
     */
    private String userIdentity;
    /**
     * <p>
     * 获取当前页码
     */
    private int currentPage = 1;
    /**
     * Cleared by a short or empty later page. While it is false, load-more skips the request. Only
     * refreshData sets it back to true.
     */
    private boolean hasMoreData = true; // 标记是否还有更多数据可以加载

    public static TestFragment newInstance(boolean isCompleted) {
        Bundle args = new Bundle();
        args.putBoolean("isCompleted", isCompleted);
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isCompleted = getArguments().getBoolean("isCompleted", false);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.test_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new TestAdapter(itemList);
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
    }

    @Override
    public void onGetTeacherTestList(TestEntity testEntity) {
        loadRefreshLayout(testEntity);

    }


    @Override
    public void onGetStudentTestList(TestEntity testEntity) {

        loadRefreshLayout(testEntity);
    }

    @Override
    public void onTestListFailure(int code, String msg) {
        // Steps a load-more's page back so the next attempt retries it, ends both spinners, then
        // calls showFailed.
        if (currentPage > 1) currentPage--;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        showFailed();
    }

    /**
     * Shared by the teacher and student callbacks, since both deliver a TestEntity.
     */
    private void loadRefreshLayout(TestEntity testEntity) {

        if (!testEntity.getData().isEmpty()) {
            itemList = testEntity.getData();
            // Page 1 replaces the adapter data and ends the refresh spinner. Later pages append
            // their rows and end the load-more spinner.
            if (currentPage == 1) {
                adapter.setNewData(itemList);
                refreshLayout.finishRefresh();
            } else {
                adapter.addMoreData(itemList);
                refreshLayout.finishLoadMore();
            }
            // A page with fewer than 20 rows counts as the last one. A full page of 20 keeps
            // paging open until a later page comes back empty.
            if (itemList.size() < 20) {
                hasMoreData = false;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {

            if (currentPage == 1) {
                // The empty view is set only when the first page is empty. An empty later page
                // just ends paging. It lies over the list, beside the refresh layout, added once.
                ViewGroup root = (ViewGroup) refreshLayout.getParent();
                View emptyView = root.findViewById(R.id.rootEmptyLy);
                // First looks for an existing view with id rootEmptyLy in the parent. Only when
                // there is none does it inflate view_empty_list_view into the parent. Inflating
                // with a root attaches the layout and returns the root, which is why findViewById
                // is called again to reach the empty view itself.
                if (emptyView == null) emptyView = LayoutInflater.from(mActivity).inflate(R.layout.view_empty_list_view, root).findViewById(R.id.rootEmptyLy);
                adapter.setEmptyView(emptyView);
                adapter.setNewData(testEntity.getData());
                refreshLayout.finishRefresh();
            } else {
                hasMoreData = false;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        }
    }

    @Override
    public void initData() {

        // Status filters by route: student "2" when completed, otherwise "0,1,3"; teacher "1" when
        // completed, otherwise "0". The first load always asks for page 1.
        userIdentity = MySPUtilsUser.getInstance().getUserIdentity();
        testPresenter = new TestPresenter(this, requireContext());
        if (userIdentity.equals("8")) {

            if (isCompleted) {
                testPresenter.getStudentTestList(1, "2");

            } else {
                testPresenter.getStudentTestList(1, "0,1,3");

            }
        } else if (userIdentity.equals("7")) {

            if (isCompleted) {
                testPresenter.getTeacherTestList(1, "1");

            } else {
                testPresenter.getTeacherTestList(1, "0");
            }
        }
    }

    private void loadMoreData() {
        // Incremented even when the identity matches neither branch, in which case no request is
        // sent.
        currentPage++;
        if (userIdentity.equals("7")) {
            if (isCompleted) {
                testPresenter.getTeacherTestList(currentPage, "1");
            } else {
                testPresenter.getTeacherTestList(currentPage, "0");
            }
        } else if (userIdentity.equals("8")) {
            if (isCompleted) {
                testPresenter.getStudentTestList(currentPage, "2");
            } else {
                testPresenter.getStudentTestList(currentPage, "0,1,3");
            }
        }

    }

    private void refreshData() {
        // Restarts from page 1 and clears the no-more-data state. The student branch passes a
        // literal 1, which equals the currentPage just reset.
        currentPage = 1;
        hasMoreData = true;
        refreshLayout.resetNoMoreData();
        if (userIdentity.equals("7")) {
            if (isCompleted) {
                testPresenter.getTeacherTestList(currentPage, "1");
            } else {
                testPresenter.getTeacherTestList(currentPage, "0");
            }
        } else if (userIdentity.equals("8")) {
            if (isCompleted) {
                testPresenter.getStudentTestList(1, "2");
            } else {
                testPresenter.getStudentTestList(1, "0,1,3");
            }
        }
    }


    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new TestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TestItemEntity item, int position) {

                // Student rows pass only the test id. Teacher rows also pass the lesson id and
                // isFromList set to true.
                if (userIdentity.equals("8")) {
                    Intent intent = new Intent(getContext(), StudentTestDetailActivity.class);
                    intent.putExtra("id", String.valueOf(item.getId()));
                    startActivity(intent);
                } else if (userIdentity.equals("7")) {
                    Intent intent = new Intent(getContext(), TeacherTestDetailActivity.class);
                    intent.putExtra("lessonId", String.valueOf(item.getLesson().getId()));
                    intent.putExtra("id",String.valueOf(item.getId()));
                    intent.putExtra("isFromList",true);
                    startActivity(intent);
                }


            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // While hasMoreData holds, load-more fetches the next page. Otherwise it puts the
                // layout straight into its no-more-data state.
                if (hasMoreData) {
                    loadMoreData();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }
}
