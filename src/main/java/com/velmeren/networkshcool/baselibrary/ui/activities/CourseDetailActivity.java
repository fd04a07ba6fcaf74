/*
 * Shows one course, identified by the "courseId" extra. initUiView builds a ViewPager with two
 * pages: a lessons fragment whose room-item callback is LessonRoomEntry, and a materials fragment.
 * initData asks CourseDetailPresenter for the course header. courseDetailCallback fills the header
 * views from the CourseDetailInfoEntity it receives. A failed request returns early and leaves the
 * header as the layout defines it.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseVBActivity;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityCourseDetailBinding;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.ui.LessonRoomEntry;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseDetailFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.LessonMaterialFragment;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;

/**
 * One course's details (extra "courseId"): name, teacher, type, progress and introduction, then
 * tabs of its lessons (enter a room or play one back) and its materials.
 */
public class CourseDetailActivity extends BaseVBActivity<ActivityCourseDetailBinding> implements CourseDetailView<Object> {

    @Override
    protected void initUiView() {
        String courseId = getIntent().getStringExtra("courseId");
        CourseDetailFragment lessons = CourseDetailFragment.newInstance(courseId, "");
        lessons.setRoomItemCallback(new LessonRoomEntry(this));
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        // Fragments are added in the same order as the tabs below, so page 0 is the lessons tab
        // and page 1 is the materials tab.
        adapter.addFragment(lessons);
        adapter.addFragment(LessonMaterialFragment.newInstance(courseId));
        binding.vpContainer.setAdapter(adapter);
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.coursebag_tab1));
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.course_tab_materials));
        // This pair of listeners keeps the pager and the tab strip in step in both directions:
        // swiping selects the tab, and tapping a tab moves the pager.
        binding.vpContainer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tpTabLayout));
        binding.tpTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.vpContainer));
    }

    @Override
    protected void initData() {
        // The extra is read again instead of being kept in a field; if it is missing, null is
        // passed to the presenter.
        new CourseDetailPresenter(this, this).getCourseDetail(getIntent().getStringExtra("courseId"));
    }

    @Override
    protected void initListener() {
        binding.imgBack.setOnClickListener(v -> finish());
    }

    @Override
    public void courseDetailCallback(boolean isSure, Object o) {
        if (!isSure) {
            return;
        }
        // The view is typed with Object, so this cast relies on the presenter delivering a
        // CourseDetailInfoEntity; any other type throws ClassCastException.
        CourseDetailInfoEntity info = (CourseDetailInfoEntity) o;
        binding.tvCourseName.setText(info.getName());
        binding.tvCourseTeacher.setText(info.getTeacher());
        binding.tvCourseType.setText(info.getType());
        binding.tvCourseProcess.setText(info.getSchedule());
        binding.tvIntro.setText(info.getIntro());
    }
}
