/*
 * Shows three tabbed pages of recorded-course lists inside a ViewPager paired with a TabLayout,
 * each page a VODCourseFragment built with a different argument. On a tablet the window goes full
 * screen in landscape. Otherwise the status bar is made transparent with white and the screen is
 * locked to portrait. initUiView finds the views and creates the pager adapter, initData builds
 * the tabs and pages, and initListener makes the back image finish the activity.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.VODCourseFragment;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前最外层Activity，用于区分 录播课 即将上课 目前 以及 以往
 */
public class VODCourseActivity extends BaseActivity {

    private ImageView ivBack;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    private CommonFragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Index of the tab that is added in the selected state; initTabLayout compares it with each
     * loop index, so the default 0 selects the first tab.
     */
    private int currentTabIndex = 0;

    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            //全屏显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置横屏
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
            //设置竖屏
            ScreenUtils.getInstance().setPortrait(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vod_course;
    }

    @Override
    protected void initUiView() {
        ivBack = findViewById(R.id.img_back);
        viewPager = findViewById(R.id.contact_viewPager);
        tabLayout = findViewById(R.id.tp_tab_layout);
        fragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initData() {
        initFragment();
    }

    @Override
    protected void initListener() {
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the tabs in list order, so title i labels the i-th fragment added in initFragment;
     * returns without change when tabLayout is null.
     */
    private void initTabLayout(List<String> tabTitles) {
        if (tabLayout == null) {
            return;
        }

        // Clearing first keeps a repeated call from appending a second set of tabs.
        tabLayout.removeAllTabs();
        //Tab
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tabTitle = tabLayout
                    .newTab()
                    .setText(tabTitles.get(i));
            // Only the tab whose index equals currentTabIndex is added selected; the others are
            // added unselected.
            tabLayout.addTab(tabTitle, i == currentTabIndex);
        }
        //设置点击水波纹颜色为透明
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent)));
    }

    /**
     * Fragments are added in the same order as the titles: the first title pairs with the fragment
     * built from "2", the second with "1" and the third with "3".
     */
    private void initFragment() {
        VODCourseFragment vodCourseFragment50 = VODCourseFragment.newInstance("2");
        VODCourseFragment vodCourseFragment107 = VODCourseFragment.newInstance("1");
        VODCourseFragment vodCourseFragment200 = VODCourseFragment.newInstance("3");
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.mk_moving_on));
        tabTitles.add(String.format(getString(R.string.mk_not_begin)));
        tabTitles.add(getString(R.string.mk_closed));
        // Tabs are created before the pager listeners are attached, so selecting tab 0 here does
        // not reach the pager.
        initTabLayout(tabTitles);
        fragmentPagerAdapter.addFragment(vodCourseFragment50);
        fragmentPagerAdapter.addFragment(vodCourseFragment107);
        fragmentPagerAdapter.addFragment(vodCourseFragment200);
        // With the offscreen limit of 2 set below, both other pages stay alive beside the current
        // one once created.
        viewPager.setAdapter(fragmentPagerAdapter);
        //设置开始所出现的Fragment
        viewPager.setCurrentItem(0);
        // These two listeners keep tab and page in step both ways: a swipe moves the tab indicator
        // and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        //设置预加载
        viewPager.setOffscreenPageLimit(2);
    }
}
