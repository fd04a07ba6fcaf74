/*
 * Shows the user's homework in two tabs, each backed by a HomeworkListFragment: one created with
 * "0" and one with "1". The view binding wraps the already inflated layout through its root view
 * instead of inflating a new one. Tabs and pages are added in the same order and linked by two
 * listeners, so swiping and tapping stay in step.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityHomeworkBinding;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.HomeworkListFragment;

/** 我的作业：进行中 / 已结束 两个列表 */
public class HomeworkActivity extends BaseActivity {
    private ActivityHomeworkBinding binding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        // bind() wraps views that already exist, so R.id.tk_rel_parent must be the root of
        // activity_homework; initListener then reaches imgBack through this same binding.
        binding = ActivityHomeworkBinding.bind(findViewById(R.id.tk_rel_parent));
        binding.tvTitle.setText(R.string.mk_my_homework);
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.mk_moving_on));
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.mk_closed));
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        // Page order matches tab order: page 0 goes with mk_moving_on and page 1 with mk_closed.
        adapter.addFragment(HomeworkListFragment.newInstance("0"));
        adapter.addFragment(HomeworkListFragment.newInstance("1"));
        binding.contactViewPager.setAdapter(adapter);
        binding.contactViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tpTabLayout));
        binding.tpTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.contactViewPager));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        binding.imgBack.setOnClickListener(v -> finish());
    }
}
