/*
 * Shows a course's materials in a paged, pull-to-refresh list. Tapping an item opens its preview
 * in BrowserActivity, and the sort button reorders the loaded items by upload time or by file
 * name. onLazyLoad reads the course id from the arguments, builds the presenter and requests page
 * 1. Refresh and load-more also go through the presenter. courseMaterialByPageCallback is the one
 * place that fills the adapter, ends the refresh layout's spinners and decides when paging stops.
 * currentPage and hasMoreData are the state shared between the request methods and that callback.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseMaterialListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseLazyFragment;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourceByPageEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourceEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;
import com.velmeren.networkshcool.baselibrary.views.VODView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LessonMaterialFragment extends BaseLazyFragment implements View.OnClickListener, CourseDetailView, VODView {

    private TextView tvSort;
    private RecyclerView rvList;
    private SmartRefreshLayout refreshLayout;
    private CourseMaterialListAdapter courseMaterialListAdapter;
    private CourseDetailPresenter courseDetailPresenter;

    /**
     * The adapter gets this list as its initial backing list. The callback later points this field
     * at each page it receives.
     */
    private List<ResourceEntity> list = new ArrayList<>();
    // sort
    private int sortType = 0;
    /**
     * <p>
     * 获取当前页码
     */
    private int currentPage = 1;
    /**
     * Cleared when the last page arrives or when a later page comes back empty. While it is false,
     * a load-more gesture ends at once without a request. Only refreshData sets it back to true.
     */
    private boolean hasMoreData = true; // 标记是否还有更多数据可以加载
    private String courseId;


    /**
     * The id stored under "id" is read back in onLazyLoad as courseId. If the key is absent,
     * courseId defaults to an empty string.
     */
    public static LessonMaterialFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        LessonMaterialFragment fragment = new LessonMaterialFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lesson_material, container, false);
        initView(view);
        initListener();

        return view;
    }
    private void initView(View view) {
        tvSort = view.findViewById(R.id.tv_sort);
        tvSort.setOnClickListener(this);
        rvList = view.findViewById(R.id.rv_course_material);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        courseMaterialListAdapter = new CourseMaterialListAdapter(R.layout.item_course_material,list);
        rvList.setAdapter(courseMaterialListAdapter);


        // The adapter shows this view when its data is empty. Its text is replaced with the
        // no-material string.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_view_text);
        tvEmptyMsg.setText(getResources().getString(R.string.nomatrial));
        courseMaterialListAdapter.setEmptyView(emptyView);

        courseMaterialListAdapter.setOnItemClickListener((adapter, view1, position) -> {
            ResourceEntity resourceEntity = (ResourceEntity) adapter.getItem(position);
            String docUrl = resourceEntity.getPreview_url();
            // A preview URL that is empty after trimming shows a toast and stops. Otherwise
            // BrowserActivity gets the URL plus a FileEntity built from the item's name, download
            // path, preview URL and size.
            if(docUrl.trim().isEmpty()){
                ToastUtils.showShortToastFromText(getResources().getString(R.string.datagenerate),3);
                return;
            }

            Intent intent = new Intent(getContext(), BrowserActivity.class);
            intent.putExtra("url",docUrl);
            intent.putExtra("KEY_PARAM1",new FileEntity(resourceEntity.getFilename(),resourceEntity.getDownloadpath(),resourceEntity.getPreview_url(),resourceEntity.getSize()));
            startActivity(intent);
        });
    }

    private void initListener() {
        // 设置刷新监听器
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A load-more asks for the next page only while hasMoreData holds. Otherwise it
                // puts the layout straight into its no-more-data state.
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

    @Override
    protected void onLazyLoad() {
        // courseId stays null when there are no arguments, and the presenter is built only while
        // an activity is attached. The first request asks for page 1, which matches currentPage's
        // initial value.
        if(getArguments() != null){
            courseId = getArguments().getString("id","");
        }
        if(getActivity() != null){
            courseDetailPresenter = new CourseDetailPresenter(this,getActivity());
        }
        courseDetailPresenter.getCourseMaterialByPage(courseId,1);
    }



    private void loadMoreData() {
        // Incremented before the request because the callback reads currentPage to decide between
        // appending and replacing.
        currentPage++;
        courseDetailPresenter.getCourseMaterialByPage(courseId,currentPage);
    }

    private void refreshData() {
        // Resets all paging state before asking for page 1. currentPage goes back to 1 so the
        // callback replaces the data instead of appending, and hasMoreData and the layout's
        // no-more-data state are both cleared.
        currentPage = 1;
        hasMoreData = true;
        refreshLayout.resetNoMoreData();
        courseDetailPresenter.getCourseMaterialByPage(courseId,currentPage);
    }

    @Override
    public void courseMaterialByPageCallback(boolean success, Object response) {
        // A failed or null response steps a load-more's page back, for the next to ask it again, and ends the refresh or load-more.
        if(success && response != null){
            ResourceByPageEntity resourceByPageEntity = (ResourceByPageEntity) response;
            if(resourceByPageEntity.getData() != null && !resourceByPageEntity.getData().isEmpty()){
                List<ResourceEntity> dataList = resourceByPageEntity.getData();
                list = dataList;
                // Page 1 replaces the adapter data and ends the refresh spinner. Later pages
                // append their rows and end the load-more spinner.
                if(currentPage == 1){
                    courseMaterialListAdapter.setNewData(dataList);
                    refreshLayout.finishRefresh();
                }else{
                    courseMaterialListAdapter.addData(dataList);
                    refreshLayout.finishLoadMore();
                }
                // Paging ends when the page just loaded equals the server's last page number. For
                // example, with last_page 3, loading page 3 stops it. A no-more-data footer view
                // is then set on the adapter.
                if(currentPage == resourceByPageEntity.getLast_page()){
                    hasMoreData = false;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    // 加载更多底部显示没有更多数据
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    View footerView = inflater.inflate(R.layout.item_no_more_data,null);
                    courseMaterialListAdapter.setFooterView(footerView);
                }
                // The sort button is shown only after a non-empty page.
                tvSort.setVisibility(View.VISIBLE);
            }else{
                // An empty page 1 only ends the refresh and does not change the adapter's data. An
                // empty later page stops paging. In both cases the sort button is hidden.
                if(currentPage == 1){
                    refreshLayout.finishRefresh();
                }else{
                    hasMoreData = false;
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                tvSort.setVisibility(View.GONE);
            }
        }else{
            if (currentPage > 1) currentPage--;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog lists three options and preselects the one whose text matches the sort
        // button. Picking an option shows its label on the button, stores its position as
        // sortType, sorts the adapter's own data list in place and redraws the list.
        if(v == tvSort){
            SelectCommonDialog dialog = new SelectCommonDialog();
            dialog.showTitle2(getString(R.string.mk_sort));
            List<String> sortOptions = Arrays.asList(getString(R.string.mk_upload_time), getString(R.string.mk_name_positive), getString(R.string.mk_name_negative));
            dialog.setItemContentList(sortOptions,tvSort.getText().toString());
            dialog.setSelectItemClickListener((questionName, position) -> {
                tvSort.setText(questionName);
                sortType = position;
                sortList(courseMaterialListAdapter.getData());
                courseMaterialListAdapter.notifyDataSetChanged();

                return null;
            });
            dialog.show(getActivity());
        }
    }
    //  "sortType": "0:上传顺序,1:名字正顺序，2:名字倒顺序，默认按照上传顺序，可用于列表排序",
    private void sortList(List<ResourceEntity> list) {

        // Sorts the given list in place, so passing the adapter's data reorders what is on screen.
        // Case 0 sorts by upload time, converted to a stamp by MKDateUtils, in ascending order.
        // Cases 1 and 2 sort by file name in natural String order, ascending or reversed. Any
        // other sortType leaves the order as it is.
        switch (sortType){
            case 0:
                list.sort(Comparator.comparing(item -> MKDateUtils.INSTANCE.date2Stamp(item.getUploadtime())));
                break;
            case 1:
                list.sort(Comparator.comparing(ResourceEntity::getFilename));
                break;
            case 2:
                list.sort(Comparator.comparing(ResourceEntity::getFilename).reversed());
                break;
        }
    }


}
