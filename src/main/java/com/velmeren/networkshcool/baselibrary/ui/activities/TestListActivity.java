/*
 * Shows the test list as two swipeable pages, not completed first and completed second, each a
 * TestFragment told by a boolean which set to list. Tabs and pages are linked both ways, the title
 * changes for one user identity, and the back arrow finishes the screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.TestFragment;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

/**
 * 测验项列表
 */
public class TestListActivity extends BaseActivity  {

    private TextView    tv_title;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets run full screen in landscape; other devices are locked to portrait.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_test;
    }

    @Override
    protected void initUiView() {
        tv_title = findViewById(R.id.tv_title);

        tabLayout = findViewById(R.id.tp_tab_layout);
        viewPager = findViewById(R.id.contact_viewPager);

        final CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());

        // Tabs are created in the same order as the fragments below, so tab 0 is not completed and
        // tab 1 completed; the two orders must match.
        initTabLayout();

        TestFragment notCompletedFragment = TestFragment.newInstance(false);
        TestFragment completedFragment = TestFragment.newInstance(true);

        // The order of adding sets the page index: not completed is page 0 and completed is page
        // 1.
        adapter.addFragment(notCompletedFragment);
        adapter.addFragment(completedFragment);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // A swipe selects the matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }

    @Override
    protected void initData() {

        // The title is only replaced for identity "7"; every other identity keeps the layout's
        // title.
        if (MySPUtilsUser.getInstance().getUserIdentity().equals("7")) {
            tv_title.setText(getResources().getString(R.string.mk_test_management));
        }

    }

    @Override
    protected void initListener() {

        //返回建
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });



    }



    private void initTabLayout() {
        // The spaces padded around the labels only widen the tab text.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.mk_not_complete)+"  "));
        tabLayout.addTab(tabLayout.newTab().setText("  "+getResources().getString(R.string.mk_completed)+"  "));

        // 设置水波纹颜色为透明色
        this.tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this,R.color.color_transparent)));

    }
}
