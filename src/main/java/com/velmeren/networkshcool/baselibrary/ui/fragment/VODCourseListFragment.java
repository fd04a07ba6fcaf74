/*
 * Shows a course's lesson catalogue in an expandable list that works in one of two modes chosen by
 * isSection. Lists come either from the host through the updateCourseList overloads or from
 * VODPresenter through vodCourseListCallback; a list that arrives before the RecyclerView exists
 * is kept in pendingEntities and applied in initView. Item clicks arrive as EventBus events of the
 * adapter's nested event types. In non-section mode they open VODPlayerActivity with request code
 * 1001, and a RESULT_OK return is passed to OnVODPlayerBackListener. The host can also push the
 * current section, unlock state and fids into the adapter.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.VODExpandableAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseFragment;
import com.velmeren.networkshcool.baselibrary.entity.CatalogueSet;
import com.velmeren.networkshcool.baselibrary.entity.Children;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.presenters.VODPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.VODPlayerActivity;
import com.velmeren.networkshcool.baselibrary.utils.ActivityUtils;
import com.velmeren.networkshcool.baselibrary.views.VODView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VODCourseListFragment extends BaseFragment implements VODView {
    private RecyclerView recyclerView;
    private VODExpandableAdapter adapter;
    private String courseId = "";
    private VODPresenter presenter;
    /**
     * Defaults to section mode until initData or an event says otherwise.
     */
    private boolean isSection = true;
    private int state;
    private String fid = "";
    private CatalogueSet catalogueSet;
    private boolean switchIsExpandFirst;
    private OnLessonCallbackListener lessonCallbackListener;
    private OnVODPlayerBackListener vodPlayerBackListener;
    private String sectionId = "";
    /**
     * Holds a list that arrived before initView. It is cleared once applied.
     */
    private List<VODCourseListEntity> pendingEntities;


    /**
     * None of these factories store a "sectionId" argument, so initData reads it as an empty
     * string.
     */
    public static VODCourseListFragment newInstance(String courseId, boolean isSection, int state, String fid) {
        Bundle bundle = new Bundle();
        bundle.putString("id", courseId);
        bundle.putBoolean("isSection", isSection);
        bundle.putInt("state", state);
        bundle.putString("fid", fid);
        VODCourseListFragment fragment = new VODCourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the mode is set, so courseId stays "" and state falls back to 2 in initData.
     */
    public static VODCourseListFragment newInstance(boolean isSection) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSection", isSection);
        VODCourseListFragment fragment = new VODCourseListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VODCourseListFragment newInstance(String courseId, boolean isSection, int state) {
        return newInstance(courseId, isSection, state, "");
    }

    public void setOnLessonCallbackListener(OnLessonCallbackListener lessonCallbackListener) {
        this.lessonCallbackListener = lessonCallbackListener;
    }

    public void setOnVODPlayerBackListener(OnVODPlayerBackListener vodPlayerBackListener) {
        this.vodPlayerBackListener = vodPlayerBackListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vodcourse_list;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        if (pendingEntities != null) {
            setupAdapter(pendingEntities);
            pendingEntities = null;
        }

        // Guarded because initView can run again when the view is recreated. The matching
        // unregister in onDestroyView stops events from reaching a torn-down view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void initData() {
        if(getArguments() != null) {
            courseId = getArguments().getString("id", "");
            isSection = getArguments().getBoolean("isSection", true);
            state = getArguments().getInt("state", 2);
            fid = getArguments().getString("fid", "");
            sectionId = getArguments().getString("sectionId", "");
        }
        // Without an activity the presenter stays null, and updateCourseList(CatalogueSet,
        // boolean) then cannot be used.
        if (getActivity() != null) {
            presenter = new VODPresenter(getActivity(), this);
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void vodCourseListCallback(List<VODCourseListEntity> courseListEntityList) {
        // In section mode an existing adapter takes the new list. Otherwise the adapter is rebuilt
        // through setupAdapter.
        if (isSection && adapter != null) {
            adapter.updateCourseList(courseListEntityList);
        } else {
            // This goes through the one-argument overload, which also expands the first lesson if
            // switchIsExpandFirst was set.
            updateCourseList(courseListEntityList);
        }
    }

    /**
     * The ids and catalogueSet are stored before the adapter is built so that the new adapter
     * receives them.
     */
    public void updateCourseList(List<VODCourseListEntity> courseInfo, String courseId, String sectionId, String fid, CatalogueSet catalogueSet) {
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.catalogueSet = catalogueSet;
        this.fid = fid;

        if (recyclerView == null) {
            pendingEntities = courseInfo;
        } else {
            setupAdapter(courseInfo);
        }
    }

    /**
     * Leaves courseId and sectionId unchanged.
     */
    public void updateCourseList(List<VODCourseListEntity> courseInfo, CatalogueSet catalogueSet, String fid) {
        this.fid = fid;
        this.catalogueSet = catalogueSet;

        if (recyclerView == null) {
            pendingEntities = courseInfo;
        } else {
            setupAdapter(courseInfo);
        }
    }

    public void updateCourseList(List<VODCourseListEntity> courseInfo) {
        if (recyclerView == null) {
            pendingEntities = courseInfo;
        } else {
            setupAdapter(courseInfo);
            // The first lesson is expanded only on this immediate path; a list kept in
            // pendingEntities is applied in initView without expanding.
            if (switchIsExpandFirst) {
                adapter.isExpandFirstLesson(true);
            }
        }
    }

    public void expandFirstLesson() {
        if(adapter != null) {
            adapter.isExpandFirstLesson(true);
        }
    }

    public void updateCourseList(CatalogueSet catalogueSet, boolean switchIsExpandFirst) {
        this.catalogueSet = catalogueSet;
        this.switchIsExpandFirst = switchIsExpandFirst;
        // The result comes back through vodCourseListCallback, where switchIsExpandFirst is
        // applied.
        presenter.getVODCourseList(courseId);
    }

    /**
     * 设置适配器
     *
     * @Param courseListEntities
     */
    private void setupAdapter(List<VODCourseListEntity> courseListEntities) {
        // An empty or null list only notifies onEmpty and keeps whatever adapter is already shown.
        if (courseListEntities == null || courseListEntities.isEmpty()) {
            if (lessonCallbackListener != null) {
                lessonCallbackListener.onEmpty();
            }
            return;
        }
        // Section mode passes sectionId with false; the other mode passes state instead.
        if (isSection) {
            adapter = new VODExpandableAdapter(courseListEntities, sectionId, false, fid, catalogueSet, isSection);
        } else {
            adapter = new VODExpandableAdapter(courseListEntities, fid, state, catalogueSet, isSection);
        }
        recyclerView.setAdapter(adapter);
    }

    // 父项点击事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentItemClick(VODExpandableAdapter.ParentItemClickEvent event) {
        VODCourseListEntity parentItem = event.parentItem;
        // Each event carries the mode of the adapter that raised it, and events from the other
        // mode are ignored. In section mode nothing more happens.
        if (event.isSection != isSection) return;
        isSection = event.isSection;
        if (!isSection) {
            // If the activity held by ActivityUtils is in picture-in-picture, it is finished and
            // cleared before a new player starts.
            if(!Objects.isNull(ActivityUtils.getInstance().getActivity()) && ActivityUtils.getInstance().getActivity().isInPictureInPictureMode()) {
                ActivityUtils.getInstance().getActivity().finish();
                ActivityUtils.getInstance().setActivity(null);
            }

            // The clicked parent's id becomes the section sent to the player.
            sectionId = String.valueOf(parentItem.getId());
            Intent intent = new Intent(getActivity(), VODPlayerActivity.class);
            intent.putExtra("id", courseId);
            intent.putExtra("sectionId", sectionId);
            // If a VODPlayerActivity is already in the task, the activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 1001 must match the check in onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }

    //  recycleView的子项目的点击事件处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildItemClick(VODExpandableAdapter.ChildItemClickEvent event) {
        Children childItem = event.childItem;
        if (event.isSection != isSection) return;
        isSection = event.isSection;
        if (!isSection) {
            if(!Objects.isNull(ActivityUtils.getInstance().getActivity()) && ActivityUtils.getInstance().getActivity().isInPictureInPictureMode()) {
                ActivityUtils.getInstance().getActivity().finish();
                ActivityUtils.getInstance().setActivity(null);
            }

            // Same flow as a parent click, but it uses the child's id.
            sectionId = String.valueOf(childItem.getId());
            Intent intent = new Intent(getActivity(), VODPlayerActivity.class);
            intent.putExtra("id", courseId);
            intent.putExtra("sectionId", sectionId);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * 处理播放页返回结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 检查请求码是否与启动播放页时设置的请求码匹配
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The back listener must be set before the player returns OK, because it is called
                // without a null check.
                vodPlayerBackListener.onVODPlayerBack();
            }
        }
    }

    /**
     * Does nothing until an adapter has been built.
     */
    public void setAdapterCurrentPlay(String sectionId, String fid) {
        if (adapter != null) {
            adapter.markCurrentSection(sectionId, fid);
        }
    }

    public void setAdapterNextSectionUnlockUI(String sectionId, Boolean isUnlock, long duration, String fid) {
        if (adapter != null) {
            adapter.refreshNextSectionUnlockUI(sectionId, isUnlock, duration, fid);
        }
    }

    /**
     * onEmpty is called by setupAdapter when a list has no entries.
     */
    public interface OnLessonCallbackListener {
        void onEmpty();
        void onLockClick();
    }

    public interface OnVODPlayerBackListener {
        void onVODPlayerBack();
    }

    /**
     * Does nothing until an adapter exists.
     */
    public void addAdapterFid(String fid) {
        if (adapter != null) {
            adapter.addFid(fid);
        }
    }
}
