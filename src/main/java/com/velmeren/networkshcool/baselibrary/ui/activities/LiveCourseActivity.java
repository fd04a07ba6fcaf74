/*
 * Screen with two tabs kept in step with a ViewPager, each page a CourseListFragment created with
 * different argument strings. initUiView builds the tabs first, adds the fragments to
 * CommonFragmentPagerAdapter in the same order, and links pager and tabs with listeners in both
 * directions. onBeforeSetContentLayout chooses fullscreen landscape for pads, and portrait with a
 * white transparent status bar for phones.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseListFragment;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

public class LiveCourseActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LiveCourseActivity";
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void initUiView() {
        tabLayout = findViewById(R.id.tp_tabLayout);
        viewPager = findViewById(R.id.contact_viewPager);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        initTabLayout();
        // Fragment order must match the tab order from initTabLayout: the first page pairs with
        // the not-complete tab, the second with the complete tab.
        CourseListFragment courseListFragment1 = CourseListFragment.newInstance("1,2", "0,3,4");
        CourseListFragment courseListFragment2 = CourseListFragment.newInstance("3", "0,3,4");
        adapter.addFragment(courseListFragment1);
        adapter.addFragment(courseListFragment2);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The page listener moves the tab indicator on a swipe, and the tab listener switches the
        // page on a tap. Without either one, tabs and pages fall out of step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_course_file) {
        }
    }

    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
            ScreenUtils.getInstance().setPortrait(this);
        }
    }


    /**
     * Tab text gets surrounding spaces to widen the labels, and a transparent ripple color removes
     * the touch ripple.
     */
    private void initTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.course_notcomplete) + "  "));
        tabLayout.addTab(tabLayout.newTab().setText("  " + getResources().getString(R.string.course_complete) + "  "));
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent)));
    }
}
