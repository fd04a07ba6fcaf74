package com.velmeren.networkshcool.baselibrary.ui.activities;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.databinding.ActivityCourseDetailBinding;
import com.velmeren.networkshcool.baselibrary.entity.CourseDetailInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.presenters.CourseDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseDetailFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.LessonMaterialFragment;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.CourseDetailView;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;

import java.util.List;

/**
 * One course's details (extra "courseId"): name, teacher, type, progress and introduction, then
 * tabs of its lessons (enter a room or play one back) and its materials.
 */
public class CourseDetailActivity extends BaseJoinRoomActivity<ActivityCourseDetailBinding> implements CourseDetailView<Object>, CourseDetailFragment.RoomItemCallback, LessonDetailView<Object> {

    @Override
    protected void initUiView() {
        String courseId = getIntent().getStringExtra("courseId");
        CourseDetailFragment lessons = CourseDetailFragment.newInstance(courseId, "");
        lessons.setRoomItemCallback(this);
        CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(lessons);
        adapter.addFragment(LessonMaterialFragment.newInstance(courseId));
        binding.vpContainer.setAdapter(adapter);
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.coursebag_tab1));
        binding.tpTabLayout.addTab(binding.tpTabLayout.newTab().setText(R.string.course_tab_materials));
        binding.vpContainer.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tpTabLayout));
        binding.tpTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.vpContainer));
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

    @Override
    public void onJoinRoom(String roomId, TKJoinRoomModel tkJoinRoomModel) {
        joinRoomPresenter.requestJoinRoom(roomId, tkJoinRoomModel);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        LocalNotifyUtils.isEnterClass(this, model);
        TKSdkApi.joinRoom(this, model);
    }

    @Override
    public void joinRoomFail(int retcode, String errorMsg) {
        ToastUtils.showShortTop(errorMsg);
    }

    @Override
    public void onJoinPlayBackRoom(String roomId) {
        new LessonDetailPresenter(this, this).requestJoinPlaybackRoom(roomId);
    }

    @Override
    public void joinPlaybackRoom(boolean isSure, List<TKJoinBackRoomModel> rooms) {
        if (rooms.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc));
        } else {
            TKSdkApi.joinPlaybackRoom(this, rooms.get(0));
        }
    }

    @Override
    public void onTeaMore(LessonInfoEntity lessonInfoEntity) {
    }

    @Override
    public void onShowCourse(LessonInfoEntity lessonInfoEntity) {
    }

    @Override
    public void onRelatedCourse(LessonInfoEntity lessonInfoEntity) {
    }

    @Override
    public void lessonDetailCallback(boolean isSure, Object o) {
    }

    @Override
    public void getStuList(LessonStuEntity lessonStuEntity) {
    }

    @Override
    public void deleteClassCallback(boolean isSure, Object o) {
    }

    @Override
    public void lessonFilesCallback(boolean isSure, Object o, String msg, String startTime) {
    }

    @Override
    public void deleteStuCallback(boolean isSure, int serial, String msg) {
    }
}
