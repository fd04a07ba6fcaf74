/*
 * Lists the students of one test for the teacher in a paged, pull-to-refresh list, and opens a
 * student's paper in PaperAnswerActivity. onCreate reads the test id and the isSubmitted flag from
 * the arguments. isSubmitted chooses the status filter "2" or "0,1", which is sent with every page
 * request. Results arrive in onGetTestDetailStudentList, which fills the adapter, ends the
 * spinners, decides whether paging continues and reports a row count to an optional listener.
 * Opening a paper takes two calls: the click stores the student and asks the presenter for an
 * interim token, and interimToken then builds the URL from that stored student.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseFragment;
import com.velmeren.networkshcool.baselibrary.entity.InterimToken;
import com.velmeren.networkshcool.baselibrary.entity.TestEntity;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.presenters.TestPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.PaperAnswerActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.TeacherTestAdapter;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.velmeren.networkshcool.baselibrary.views.TestView;

import java.util.ArrayList;
import java.util.List;

public class TeacherTestDetailFragment extends BaseFragment implements TestView {

    private boolean isSubmitted;
    private TestPresenter presenter;
    private RecyclerView recyclerView;
    private TeacherTestAdapter adapter;

    private List<TestItemEntity> itemList = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    /**
     * <p>
     * 获取当前页码
     */
    private int currentPage = 1;
    /**
     * Cleared by a short or empty later page. While it is false, load-more skips the request.
     * refreshData sets it back to true.
     */
    private boolean hasMoreData = true; // 标记是否还有更多数据可以加载

    /**
     * Set on a click just before the token request. interimToken reads it, so it must be set
     * before the token comes back.
     */
    private TestItemEntity studentItem;
    private String id;
    /**
     * Optional. When set, it receives the total row count after each successful page.
     */
    private OnDataCountChangeListener dataCountChangeListener;

    public void setDataCountChangeListener(OnDataCountChangeListener listener) {
        this.dataCountChangeListener = listener;
    }
    
    public interface OnDataCountChangeListener {
        void onDataCountChanged(int count);
    }

    public static TeacherTestDetailFragment newInstance(boolean isSubmitted, String id) {
        Bundle args = new Bundle();
        args.putBoolean("isSubmitted", isSubmitted);
        args.putString("id", id);
        TeacherTestDetailFragment fragment = new TeacherTestDetailFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isSubmitted = getArguments().getBoolean("isSubmitted", false);
            id = getArguments().getString("id", "");
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_teacher_test_detail;
    }

    @Override
    public void initView(View view) {

        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.test_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new TeacherTestAdapter(itemList);

        recyclerView.setAdapter(adapter);

        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null);
        adapter.setEmptyView(emptyView);

    }

    @Override
    public void initData() {
        presenter = new TestPresenter(this, getContext());
        presenter.getTestDetailStudentList(id, currentPage, isSubmitted ? "2" : "0,1");
    }

    @Override
    public void onGetTestDetailStudentList(TestEntity testEntity) {
        // The count starts at zero for page 1 and at the adapter's current item count for later
        // pages, read before the new rows are appended. The new page's size is then added. For
        // example, 20 rows shown plus a page of 5 gives 25.
        int dataCount = currentPage == 1 ? 0 : adapter.getItemCount(); // 默认0条数据

        if (testEntity.getData().isEmpty()) {

            if (currentPage == 1) {
                // an empty first page empties the list, so no student stays listed from before
                adapter.setNewData(testEntity.getData());
                refreshLayout.finishRefresh();
            } else {
                hasMoreData = false;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }

        } else {
            itemList = testEntity.getData();
            dataCount += itemList.size(); // 有数据时计算条数
            if (currentPage == 1) {
                adapter.setNewData(itemList);
                refreshLayout.finishRefresh();
            } else {
                adapter.addMoreData(itemList);
                refreshLayout.finishLoadMore();
            }
            // A page with fewer than 20 rows counts as the last one. A full page of 20 keeps
            // paging open, so the next load-more may come back empty, and that empty page then
            // stops paging.
            if (itemList.size() < 20) {
                hasMoreData = false;
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
         // 数据加载成功后通知监听器
        if (dataCountChangeListener != null) {
            dataCountChangeListener.onDataCountChanged(dataCount);
        }

    }

    @Override
    public void onTestListFailure(int code, String msg) {
        // Steps a load-more's page back so the next attempt asks for the same page, then ends
        // whichever spinner is running.
        if (currentPage > 1) currentPage--;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void loadMoreData() {
        // Pre-increments so that both the request and the later callback see the new page number.
        presenter.getTestDetailStudentList(id, ++currentPage, isSubmitted ? "2" : "0,1");
    }

    private void refreshData() {
        // Restarts from page 1 with the same status filter as initData. It also clears the
        // no-more-data state so load-more works again.
        currentPage = 1;
        hasMoreData = true;
        refreshLayout.resetNoMoreData();
        presenter.getTestDetailStudentList(id, currentPage, isSubmitted ? "2" : "0,1");

    }

    @Override
    public void interimToken(InterimToken token) {
        Intent intent = new Intent(getContext(), PaperAnswerActivity.class);
        // The student's id comes from the item stored by the click, and the test id from the
        // arguments.
        String url = buildPreviewPaperUrl(id, String.valueOf(studentItem.getStudent().getId()), token.getToken());
        intent.putExtra("examId", id);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new TeacherTestAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TestItemEntity item, int position) {


                // Only items with status 2 start the token request. Taps on any other item do
                // nothing.
                if (item.getStatus() == 2) {
                    studentItem = item;
                    presenter.getInterimToken();
                }

            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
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

    /**
     * Joins the resource host for type 2 with a query string built from the student id, the exam
     * id (the test id passed in as lessonId), a language value from resources and the token.
     */
    private String buildPreviewPaperUrl(String lessonId, String userId, String token) {

        String url =
                String.format("%s?status=2&identity=7&studentId=%s&examId=%s&from=class&lang=%s&token=%s&client=android",
                        MKResHostWrap.getResHostByType(2), userId, lessonId, getContext().getResources().getString(R.string.mk_test_lang) ,token);
        return url;
    }
}
