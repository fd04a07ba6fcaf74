package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.view.View;

import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityCourseDetailBinding;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;

/** One course's details (extra "courseId"): name, teacher, type, progress and introduction. */
public class CourseDetailActivity extends BaseActivity implements CourseDetailView<Object> {
    private ActivityCourseDetailBinding binding;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        binding = ActivityCourseDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.llTabLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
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
        CourseDetailInfoEntity info = (CourseDetailInfoEntity) o;
        binding.tvCourseName.setText(info.getName());
        binding.tvCourseTeacher.setText(info.getTeacher());
        binding.tvCourseType.setText(info.getType());
        binding.tvCourseProcess.setText(info.getSchedule());
        binding.tvIntro.setText(info.getIntro());
    }
}
