/*
 * Hosts a two-page ViewPager of DealListFragment pages, each built for the status code at its
 * index. It ties the tab layout to the pager so the tab titles come from the pager.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.databinding.DealFragmentBinding;

/**
 * 待办：两个状态页（0 待处理，1 已处理），每页一个 DealListFragment
 */
public class DealFragment extends Fragment {
    /**
     * STATUS and TITLES are read at the same index, so they must stay the same length; the page
     * count comes from STATUS.
     */
    private static final int[] STATUS = {0, 1};
    private static final int[] TITLES = {R.string.deal_tab_todo, R.string.deal_tab_done};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DealFragmentBinding binding = DealFragmentBinding.inflate(inflater, container, false);
        // The child fragment manager keeps the pages owned by this fragment.
        binding.contactViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only for a position it holds no fragment for.
                return DealListFragment.newInstance(STATUS[position]);
            }

            @Override
            public int getCount() {
                return STATUS.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        binding.tpTabLayout.setupWithViewPager(binding.contactViewPager);
        return binding.getRoot();
    }
}
