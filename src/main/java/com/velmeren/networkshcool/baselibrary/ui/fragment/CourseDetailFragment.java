/*
 * Shows one course's lessons as a paged list that loads lazily and pages through pull-to-refresh
 * and pull-up gestures. The courseId and state arguments are read in onLazyLoad, which starts an
 * auto refresh. Refresh resets to page 1 and pull-up moves to the next page; both ask the
 * presenter, which answers through courseDetailByPageCallback. That callback routes to the
 * success, empty or failure handler, all of which depend on the shared currentPage. Row actions
 * from the adapter are passed on to an optional RoomItemCallback set by the host.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.OnRoomItemClickListener;
import com.velmeren.networkshcool.baselibrary.base.BaseLazyFragment;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailFragment extends BaseLazyFragment implements CourseDetailView {

    private String courseId;
    private RecyclerView rvLessonList;
    private LessonListAdapter lessonListAdapter;
    private CourseDetailPresenter courseDetailPresenter;
    /**
     * The 1-based page asked for most recently. Refresh sets it to 1, pull-up raises it before the
     * request, and a failure on a later page lowers it again, so a failed page 3 returns it to 2
     * and the next pull-up asks for 3 again.
     */
    private int currentPage = 1;
    private RefreshLayout refreshLayout;

    /**
     * The arguments are read only in onLazyLoad, not when the view is created.
     */
    public static CourseDetailFragment newInstance(String courseId, String state) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        bundle.putString("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        initView(view);
        return view;
    }

    /**
     * Sent unchanged with every page request.
     */
    private String state;

    private RoomItemCallback roomItemCallback;

    /**
     * The callback is optional: every forwarding method checks it for null and drops the event
     * when it is unset.
     */
    public void setRoomItemCallback(RoomItemCallback roomItemCallback) {
        this.roomItemCallback = roomItemCallback;
    }

    private void initView(View view) {

        refreshLayout =  view.findViewById(R.id.refreshLayout);
        rvLessonList = view.findViewById(R.id.rv_lessonList);
        rvLessonList.setLayoutManager(new LinearLayoutManager(getContext()));

        initAdapter();

        initListener();

        // The listeners read courseDetailPresenter only when they fire, so creating it after they
        // are attached still works.
        courseDetailPresenter = new CourseDetailPresenter(this,getActivity());
    }

    private void initAdapter() {
        lessonListAdapter = new LessonListAdapter(R.layout.item_lesson_live_page, new ArrayList<>());
        rvLessonList.setAdapter(lessonListAdapter);
    }

    private void initListener() {

        refreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                // Turns off the adapter's own load-more on each refresh, so paging runs only
                // through refreshLayout's pull-up.
                lessonListAdapter.setEnableLoadMore(false);
                courseDetailPresenter.getCourseDetailByPage(courseId,currentPage,state);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, and handleFailure undoes this if
                // the request fails.
                currentPage++;
                courseDetailPresenter.getCourseDetailByPage(courseId,currentPage,state);
            }
        });


        lessonListAdapter.setOnRoomItemClickListener(new OnRoomItemClickListener() {
            @Override
            public void onJoinRoom(String courseId,TKJoinRoomModel tkJoinRoomModel) {
                if (roomItemCallback != null){
                    roomItemCallback.onJoinRoom(courseId,tkJoinRoomModel);
                }
            }

            @Override
            public void onJoinPlayBackRoom(String courseId) {
                if (roomItemCallback != null){
                    roomItemCallback.onJoinPlayBackRoom(courseId);
                }
            }

            @Override
            public void onTeaMore(LessonInfoEntity lessonInfoEntity) {
                if (roomItemCallback != null){
                    roomItemCallback.onTeaMore(lessonInfoEntity);
                }
            }

            @Override
            public void onShowCourse(LessonInfoEntity lessonInfoEntity) {
                if (roomItemCallback != null){
                    roomItemCallback.onShowCourse(lessonInfoEntity);
                }
            }

            @Override
            public void onRelatedCourse(LessonInfoEntity lessonInfoEntity) {
                if (roomItemCallback != null){
                    roomItemCallback.onRelatedCourse(lessonInfoEntity);
                }
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // With no arguments, nothing is requested and the list stays empty. autoRefresh needs
        // refreshLayout from initView, so the view must already exist.
        if (getArguments() != null){
            courseId = getArguments().getString("courseId");
            state = getArguments().getString("state");
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public void courseDetailByPageCallback(boolean isSuccess, Object result) {

        // Both are called whatever gesture started the request, so whichever indicator is running
        // stops.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        if (isSuccess && result != null){

            // This cast expects the presenter to pass a LessonInfoByPageEntity on success; any
            // other type throws ClassCastException.
            LessonInfoByPageEntity lessonInfoByPageEntity = (LessonInfoByPageEntity) result;
            List<LessonInfoEntity> data = lessonInfoByPageEntity.getData();
            if (data == null || data.isEmpty()){
                handleEmpty();
            } else {
                handleSuccess(data,lessonInfoByPageEntity.getLast_page());
            }

        } else {
            handleFailure();
        }
    }

    /**
     * On page 1, the list is cleared and an empty view is shown, but only when a Context exists.
     * On a later page, the rows already loaded stay and the page increment is undone.
     */
    private void handleFailure() {

        //第一页请求失败时显示EmptyView
        if (currentPage == 1 && getContext() != null){
            lessonListAdapter.setNewData(new ArrayList<>());

            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view,null);
            lessonListAdapter.setEmptyView(emptyView);
        } else if (currentPage > 1){
            currentPage--;
        }
    }

    /**
     * Only page 1 changes the screen. An empty later page leaves the rows, currentPage and
     * load-more as they are. The empty view is inflated once and then reused.
     */
    private void handleEmpty() {
        if (currentPage == 1){
            lessonListAdapter.setNewData(new ArrayList<>());

            if (lessonListAdapter.getEmptyView() == null){
                if (getContext() != null){
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view,null);
                    lessonListAdapter.setEmptyView(emptyView);
                }
            }

        }
    }

    private void handleSuccess(List<LessonInfoEntity> lessonInfoEntityList,int lastPage) {

        if (currentPage == 1){
            lessonListAdapter.setNewData(lessonInfoEntityList);
        } else {
            lessonListAdapter.addData(lessonInfoEntityList);
        }


        // The page is last when currentPage equals the server's last_page. With last_page 3,
        // loading page 3 turns off pull-up and adds the no-more-data footer, while loading page 2
        // removes any footer.
        boolean isLastPage = currentPage == lastPage;

        refreshLayout.setEnableLoadMore(!isLastPage);//是否启用上拉加载功能


        // Without a Context the footer is skipped, but pull-up has already been turned off.
        if (isLastPage && getContext() != null){
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_no_more_data,null);
            lessonListAdapter.setFooterView(view);
        } else if (!isLastPage){
            lessonListAdapter.removeAllFooterView();
        }

    }

    /**
     * Receives the row actions forwarded from the adapter. roomId gets the courseId value that the
     * adapter passes.
     */
    public interface RoomItemCallback{

        //进入直播课间
        void onJoinRoom(String roomId,TKJoinRoomModel tkJoinRoomModel);

        //进入回放课间
        void onJoinPlayBackRoom(String roomId);

        void onTeaMore(LessonInfoEntity lessonInfoEntity);

        void onShowCourse(LessonInfoEntity lessonInfoEntity);

        void onRelatedCourse(LessonInfoEntity lessonInfoEntity);

    }

}
