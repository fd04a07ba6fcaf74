/*
 * Lists homework for the state in its arguments through HomeworkListPresenter; results land in
 * showHomeworkList and failures in showFailed, both of which end the refresh. A load runs on
 * pull-to-refresh, through an automatic refresh on lazy load, and whenever an
 * event_hw_state_change or event_hw_pub message arrives on EventBus. HomeworkDetailPresenter
 * serves only deletion: its confirmation opens from a row's more icon, and deleteHomeworkSuccess
 * posts event_hw_state_change, which reloads every registered list, this one included.
 * Registration on EventBus lasts from view creation to view destruction.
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

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.HomeworkListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseLazyFragment;
import com.velmeren.networkshcool.baselibrary.databinding.HomewrokListFragmentBinding;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkListPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkDetailActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkPublishActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkWriteActivity2;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.views.HomeworkDetailView;
import com.velmeren.networkshcool.baselibrary.views.HomeworkListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** One tab of homework (state "0" in progress, "1" ended): a row opens its homework, a teacher's draft can be deleted from its more icon. */
public class HomeworkListFragment extends BaseLazyFragment implements HomeworkListView, HomeworkDetailView {
    private HomewrokListFragmentBinding binding;
    private HomeworkListAdapter adapter;
    private HomeworkListPresenter presenter;

    public static HomeworkListFragment newInstance(String state) {
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle args = new Bundle();
        args.putString("state", state);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = HomewrokListFragmentBinding.inflate(inflater, container, false);
        adapter = new HomeworkListAdapter(R.layout.item_homework, new ArrayList<>(), getArguments().getString("state"));
        binding.rvCourseList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvCourseList.setAdapter(adapter);
        presenter = new HomeworkListPresenter(requireActivity(), this);
        // Kept only as a local: the more-icon callback below is its sole use.
        HomeworkDetailPresenter detailPresenter = new HomeworkDetailPresenter(requireActivity(), this);
        adapter.setOnMoreClickListener((bean, position) -> detailPresenter.showDeleteDialog(bean.getId(), bean.getTitle()));
        adapter.setOnItemClickListener((a, view, position) -> open(adapter.getItem(position)));
        // Every refresh reloads the full list for this tab's state; there is no paging.
        binding.refreshLayout.setOnRefreshListener(refreshLayout -> presenter.getHomeworkList(getArguments().getString("state")));
        // Registered with each new view and unregistered in onDestroyView, so registrations pair
        // up across view re-creation.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    private void open(HomeworkInfoEntity bean) {
        Intent intent;
        // Identity "8" opens the write screen with the homework id and the current user's id,
        // whatever the homework's status.
        if ("8".equals(MySPUtilsUser.getInstance().getUserIdentity())) {
            intent = new Intent(getContext(), HomeworkWriteActivity2.class).putExtra("KEY_PARAM1", bean.getId()).putExtra("KEY_PARAM2", AppPrefsUtil.getUserId());
        } else if ("0".equals(bean.getStatus())) {
            intent = new Intent(getContext(), HomeworkPublishActivity.class).putExtra("KEY_PARAM1", bean.getId()).putExtra("KEY_PARAM2", bean.getSerial());
        } else {
            intent = new Intent(getContext(), HomeworkDetailActivity.class).putExtra("homeworkId", bean.getId()).putExtra("serial", bean.getSerial());
        }
        startActivity(intent);
    }

    @Override
    protected void onLazyLoad() {
        // Fires the refresh listener, so the first load goes through the same path as a pull.
        binding.refreshLayout.autoRefresh();
    }

    @Override
    public void showHomeworkList(List<HomeworkInfoEntity> list) {
        binding.refreshLayout.finishRefresh();
        // A null list is shown as empty, and an empty result gets the empty-list view.
        adapter.setNewData(list == null ? new ArrayList<>() : list);
        if (adapter.getData().isEmpty()) {
            adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty_list_view, null));
        }
    }

    @Override
    public void showFailed() {
        binding.refreshLayout.finishRefresh();
    }

    @Override
    public void showHomeworkInfo(HomeworkTeacherDetailEntity entity) {
    }

    @Override
    public void deleteHomeworkSuccess() {
        // Posts an event instead of reloading directly, so every registered list, this one
        // included, reloads through handleEvent.
        EventBus.getDefault().post(new MessageEvent("event_hw_state_change"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        if ("event_hw_state_change".equals(event.getMessage_type()) || "event_hw_pub".equals(event.getMessage_type())) {
            // Both event types reload the same way, with this tab's state.
            presenter.getHomeworkList(getArguments().getString("state"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
