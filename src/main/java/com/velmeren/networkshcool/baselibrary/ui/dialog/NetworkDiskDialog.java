/*
 * Callers set the disk type, then the initial data and the listener, then show. setTeaDiskType
 * comes first because setInitDatas reads its flag to decide on the My disk tab, and setInitDatas
 * supplies the company id that every request parses. show selects the first tab, whose selection
 * resets folder and search and calls load; load asks CloudDiskPresenter for the company or teacher
 * disk, and results come back through onSuccessCloudDiskList into the list the adapter shares.
 * File taps toggle entries in the very list the caller passed to setInitDatas, and OK hands that
 * list back with the four counts as given.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.databinding.DailogNetworkdiskBinding;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDisk;
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CloudDiskPresenter;
import com.velmeren.networkshcool.baselibrary.ui.activities.CloudDiskActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskAdapter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskHistoryRecordAdapter;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.views.CloudDistView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Picks files of the company disk or the teacher's own disk (the tabs the lesson's disk switches
 * allow) to relate to a lesson; folders open, files toggle, OK hands the selection on. Search and
 * Sort ask the open tab as the disk screen does; the Recent rows are this dialog's earlier searches.
 */
public class NetworkDiskDialog extends Dialog implements CloudDistView {
    /** Where the dialog's searches are kept (the select-student dialog keeps its own). */
    private static final String SEARCHES = "disk_search_names";
    private final DailogNetworkdiskBinding binding;
    private final CloudDiskPresenter presenter;
    private final NetworkDiskAdapter adapter;
    /**
     * The adapter's data: refilled in place on every result and never replaced, so the adapter
     * keeps reading this same list.
     */
    private final List<NetworkDiskEntity.DataBean> datas = new ArrayList<>();
    /**
     * Replaced by the caller's list in setInitDatas; taps then add to and remove from that list
     * directly.
     */
    private List<NetworkDiskEntity.DataBean> selected = new ArrayList<>();
    private NetworkDiskDialogListener listener;
    private String companyId;
    /**
     * Only stored in setInitDatas and returned in the confirm callback; nothing here changes them.
     */
    private int aMapSum, manageSum, mCourseSum, mTSum;
    /**
     * Holds the teacher flag from setTeaDiskType until a tab is selected, then is true only while
     * the tagged My disk tab is open.
     */
    private boolean myDisk;
    private int dirId;
    /**
     * Empty until a sort is picked; sent with every request and kept across tab switches.
     */
    private String sortType = "";
    private final NetworkDiskHistoryRecordAdapter historyAdapter;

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
            // Type 1 rows are folders: the folder's id becomes dirId and its content is listed,
            // with no keywords.
            if (bean.getType_id() == 1) {
                dirId = Integer.parseInt(bean.getId());
                load();
            } else {
                // Toggles by id string: removeIf reports whether anything matched, so a matching
                // entry is removed and an unknown id is added. With selected holding id "5",
                // tapping that file removes it, and tapping it again adds it back.
                if (!selected.removeIf(b -> b.getId().equals(bean.getId()))) selected.add(bean);
                adapter.notifyItemChanged(position);
            }
        });
        binding.tpTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs drops the search word, resets to folder 0 and lists the new tab
                // unfiltered.
                binding.etSearch.setText("");
                // Only the My disk tab carries a tag, so a non-null tag means the teacher's disk.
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
        // A tap on a Recent row runs that word as a new search, which also saves it again.
        historyAdapter = new NetworkDiskHistoryRecordAdapter(activity, this::search);
        binding.rvHistoryrecord.setLayoutManager(new LinearLayoutManager(activity));
        binding.rvHistoryrecord.setAdapter(historyAdapter);
        showSearches();
        binding.ivHistoryrecordClose.setOnClickListener(v -> {
            AppPrefsUtil.clearSearchNames(SEARCHES);
            showSearches();
        });
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v.getText().toString().trim());
            return false;
        });
        binding.ivSearch.setOnClickListener(v -> search(binding.etSearch.getText().toString().trim()));
        // the disk screen's sort; the open folder is listed again
        binding.tvSort.setOnClickListener(v -> CloudDiskActivity.showSortDialog(activity, binding.tvSort, sort -> {
            sortType = sort;
            load();
            return Unit.INSTANCE;
        }));
        binding.tvConfirm.setOnClickListener(v -> {
            if (listener != null) {
                // Hands over the selection list itself and the four counts exactly as received.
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
        // Tabs are rebuilt on each call and added unselected, so nothing loads until show selects
        // the first one. With neither switch at 1 there are no tabs and nothing loads.
        binding.tpTabLayout.removeAllTabs();
        if (networkDisk.getCompany_switch() == 1) {
            binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.networkdisk_title), false);
        }
        // The My disk tab needs both the teacher flag and the lesson's teacher switch; its tag is
        // what onTabSelected checks.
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
        // Set after super.show so the window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Selecting tab 0 fires onTabSelected and so the first load. If tab 0 is already selected,
        // TabLayout reports a reselect, which does nothing here.
        if (binding.tpTabLayout.getTabCount() > 0) {
            binding.tpTabLayout.getTabAt(0).select();
        }
    }

    /**
     * Searches the open folder of the open tab for keywords (an empty one lists it all) and keeps
     * the word among the dialog's searches.
     */
    private void search(String keywords) {
        binding.etSearch.setText(keywords);
        if (!keywords.isEmpty()) {
            AppPrefsUtil.saveSearchName(SEARCHES, keywords);
            showSearches();
        }
        // An empty word still goes out as an empty keywords value, while load() with no argument
        // leaves the key out.
        load(keywords);
    }

    private void showSearches() {
        historyAdapter.setDatas(AppPrefsUtil.getSearchNameList(SEARCHES));
        historyAdapter.notifyDataSetChanged();
    }

    private void load() {
        load(null);
    }

    private void load(String keywords) {
        Map<String, Object> map = new HashMap<>();
        // companyId is parsed on each request, so setInitDatas must have set it to a numeric
        // string first.
        map.put("company_id", Integer.parseInt(companyId));
        map.put("dir_id", dirId);
        // Each request asks for page 1 only.
        map.put("page", 1);
        map.put("sort", sortType);
        if (keywords != null) map.put("keywords", keywords);
        if (myDisk) {
            presenter.getMyCloudDisk(map);
        } else {
            presenter.getCompanyCloudDisk(map);
        }
    }

    @Override
    public void onSuccessCloudDiskList(NetworkDiskEntity t) {
        // Plain listings and search results both replace the whole list here.
        datas.clear();
        datas.addAll(t.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessCloudDiskListForSearch(NetworkDiskEntity t) {
        onSuccessCloudDiskList(t);
    }

    /**
     * The remaining view callbacks do nothing in this dialog.
     */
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
