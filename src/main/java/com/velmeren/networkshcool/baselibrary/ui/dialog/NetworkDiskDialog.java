package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.databinding.DailogNetworkdiskBinding;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDisk;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter;
import com.velmeren.networkshcool.baselibrary.views.CloudDistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks files of the company disk or the teacher's own disk (the tabs the lesson's disk switches
 * allow) to relate to a lesson; folders open, files toggle, OK hands the selection on.
 */
public class NetworkDiskDialog extends Dialog implements CloudDistView {
    private final DailogNetworkdiskBinding binding;
    private final CloudDiskPresenter presenter;
    private final NetworkDiskAdapter adapter;
    private final List<NetworkDiskEntity.DataBean> datas = new ArrayList<>();
    private List<NetworkDiskEntity.DataBean> selected = new ArrayList<>();
    private NetworkDiskDialogListener listener;
    private String companyId;
    private int aMapSum, manageSum, mCourseSum, mTSum;
    private boolean myDisk;
    private int dirId;

    public interface NetworkDiskDialogListener {
        void onNetworkDiskConfirmCallback(List<NetworkDiskEntity.DataBean> dataBeans, int selectedAMapSum, int selectedManageSum, int selectedMCourseSum, int selectedMTSum);
    }

    public NetworkDiskDialog(Activity activity) {
        super(activity, R.style.dialog_style);
        binding = DailogNetworkdiskBinding.inflate(activity.getLayoutInflater());
        setContentView(binding.getRoot());
        presenter = new CloudDiskPresenter(activity, this);
        adapter = new NetworkDiskAdapter(activity);
        adapter.setDatas(datas);
        binding.rvNetworkdisk.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvNetworkdisk.setAdapter(adapter);
        adapter.setNetworkDiskAdapterListener((bean, position, isSelectFiles) -> {
            if (bean.getType_id() == 1) {
                dirId = Integer.parseInt(bean.getId());
                load();
            } else {
                if (!selected.remove(bean)) selected.add(bean);
                adapter.notifyItemChanged(position);
            }
        });
        binding.tpTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                myDisk = tab.getTag() != null;
                dirId = 0;
                load();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        binding.ivClose.setOnClickListener(v -> dismiss());
        binding.tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNetworkDiskConfirmCallback(selected, aMapSum, manageSum, mCourseSum, mTSum);
            }
            dismiss();
        });
    }

    public void setTeaDiskType(boolean isTeacher, String title) {
        myDisk = isTeacher;
        binding.tvTitle.setText(title);
    }

    public void setInitDatas(String companyId, List<NetworkDiskEntity.DataBean> selected, int aMapSum, int manageSum, int mCourseSum, int mTSum, NetworkDisk networkDisk) {
        this.companyId = companyId;
        this.selected = selected;
        this.aMapSum = aMapSum;
        this.manageSum = manageSum;
        this.mCourseSum = mCourseSum;
        this.mTSum = mTSum;
        adapter.setDatas2(selected);
        binding.tpTabLayout.removeAllTabs();
        if (networkDisk.getCompany_switch() == 1) {
            binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.networkdisk_title), false);
        }
        if (myDisk && networkDisk.getTeacher_switch() == 1) {
            binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.mk_my_disk).setTag(true), false);
        }
    }

    public void setNetworkDiskDialogListener(NetworkDiskDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (binding.tpTabLayout.getTabCount() > 0) {
            binding.tpTabLayout.getTabAt(0).select();
        }
    }

    private void load() {
        Map<String, Object> map = new HashMap<>();
        map.put("company_id", Integer.parseInt(companyId));
        map.put("dir_id", dirId);
        map.put("page", 1);
        if (myDisk) {
            presenter.getMyCloudDisk(map);
        } else {
            presenter.getCompanyCloudDisk(map);
        }
    }

    @Override
    public void onSuccessCloudDiskList(NetworkDiskEntity t) {
        datas.clear();
        datas.addAll(t.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessCloudDiskListForSearch(NetworkDiskEntity t) {
    }

    @Override
    public void onErrorNoPermission(int companyId) {
    }

    @Override
    public void onRefreshList() {
    }

    @Override
    public void onIntentFiles(String maxFilesizes) {
    }

    @Override
    public void onDelSuccess() {
    }
}
