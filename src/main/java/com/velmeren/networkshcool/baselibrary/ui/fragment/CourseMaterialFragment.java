/*
 * Shows a list of course resources and opens a tapped item in BrowserActivity. The list can arrive
 * before the view exists, through newInstance or setVodCourseResourcesList, or later through
 * updateMaterialList. initData binds whichever list is current to a new adapter. initData uses
 * rv_courseMaterialList, which initView looks up, so initView must run first.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.CourseMaterialListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseFragment;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;
import com.velmeren.networkshcool.baselibrary.entity.ResourceEntity;
import com.velmeren.networkshcool.baselibrary.ui.activities.BrowserActivity;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseMaterialFragment extends BaseFragment {

    private RecyclerView rv_courseMaterialList;//资料列表
    private CourseMaterialListAdapter courseMaterialListAdapter;
    /**
     * Both setters replace this reference with the caller's list rather than copying it, and
     * initData hands this same reference to the adapter.
     */
    private List<ResourceEntity> list = new ArrayList<>();


    public static CourseMaterialFragment newInstance(List<ResourceEntity> list) {
        CourseMaterialFragment fragment = new CourseMaterialFragment();
        fragment.setVodCourseResourcesList(list);
        return fragment;
    }

    /**
     * Stores the list without touching any adapter, so it only has an effect before initData runs;
     * a null list is replaced with an empty one in initData.
     */
    public void setVodCourseResourcesList(List<ResourceEntity> list) {
        this.list = list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_material;
    }

    @Override
    public void initView(View Mview) {
        rv_courseMaterialList = Mview.findViewById(R.id.rv_course_material);
    }

    @Override
    public void initData() {
        if (list == null) {
            list = new ArrayList<>();
        }
        rv_courseMaterialList.setLayoutManager(new LinearLayoutManager(getContext()));
        courseMaterialListAdapter = new CourseMaterialListAdapter(R.layout.item_course_material, list);
        rv_courseMaterialList.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        rv_courseMaterialList.setAdapter(courseMaterialListAdapter);
        // Must follow adapter creation because setEmptyIfNeeded calls setEmptyView on
        // courseMaterialListAdapter.
        setEmptyIfNeeded();
        courseMaterialListAdapter.setOnItemClickListener((adapter, view, position) -> {
            ResourceEntity info = courseMaterialListAdapter.getItem(position);
            if (info == null) return;


            Intent intent = new Intent(getContext(), BrowserActivity.class);
            String downloadUrl = info.getPreview_url();
            // A preview URL that is empty or only whitespace shows a toast and opens nothing.
            if (downloadUrl.trim().isEmpty()) {
                ToastUtils.showShortToastFromText(getResources().getString(R.string.datagenerate), 3);
                return;
            }

            // The browser receives the preview URL under "url", plus a FileEntity built from the
            // filename, download path, preview URL and size under "KEY_PARAM1".
            intent.putExtra("url", downloadUrl);
            FileEntity fileEntity = new FileEntity(
                    info.getFilename(),
                    info.getDownloadpath(),
                    info.getPreview_url(),
                    info.getSize()
            );
            intent.putExtra("KEY_PARAM1", fileEntity);
            startActivity(intent);
        });
    }



    @Override
    public void initListener() {

    }

    /**
     * The list is stored even when no adapter exists yet, so a later initData still picks it up;
     * once the adapter exists it also receives the data and the empty view is re-checked.
     */
    public void updateMaterialList(List<ResourceEntity> listData) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        this.list=listData;
        if (courseMaterialListAdapter != null) {
            courseMaterialListAdapter.setNewData(listData);
            setEmptyIfNeeded();
        }
    }

    /**
     * Returns early when the fragment is not attached, because requireContext would throw. It only
     * adds an empty view when the list is null or empty and changes nothing for a non-empty list.
     */
    private void setEmptyIfNeeded() {
        if (!isAdded()) return;
        if (list == null || list.isEmpty()) {
            View emptyView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_empty_list_view, null);
            TextView textView = emptyView.findViewById(R.id.tv_empty_view_text);
            textView.setText(getResources().getString(R.string.nomatrial));
            courseMaterialListAdapter.setEmptyView(emptyView);
        }
    }
}
