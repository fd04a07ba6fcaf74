package com.velmeren.networkshcool.baselibrary.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.adapter.LessonListMainAdapter;
import com.velmeren.networkshcool.baselibrary.adapter.OnRoomItemClickListener;
import com.velmeren.networkshcool.baselibrary.base.BaseVBFragment;
import com.velmeren.networkshcool.baselibrary.databinding.LessonListFragmentBinding;
import com.velmeren.networkshcool.baselibrary.entity.InviteInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.LessonListPresenter;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;
import com.velmeren.networkshcool.baselibrary.views.LessonListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The lessons on the main screen, ten a page: pull to refresh, load more, a "no more" row at the
 * end; a row opens its lesson, enters its room or its first playback.
 */
public class LessonListFragment extends BaseVBFragment<LessonListFragmentBinding> implements LessonListView, JoinRoomView, OnRoomItemClickListener {
    private static final int ROWS = 10;
    private final List<LessonInfoEntity> lessons = new ArrayList<>();
    private LessonListMainAdapter adapter;
    private LessonListPresenter presenter;
    private JoinRoomPresenter joinRoomPresenter;
    private int page = 1;

    @Override
    protected void initView() {
        adapter = new LessonListMainAdapter(mContext, lessons);
        adapter.setOnRoomItemClickListener(this);
        binding.rvCourse.setLayoutManager(new LinearLayoutManager(mContext));
        binding.rvCourse.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        presenter = new LessonListPresenter(mContext, this);
        joinRoomPresenter = new JoinRoomPresenter(mContext, this);
    }

    @Override
    protected void initListener() {
        binding.refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            presenter.getLessonList(page, ROWS);
        });
        binding.refreshLayout.setOnLoadMoreListener(layout -> presenter.getLessonList(++page, ROWS));
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        presenter.getLessonList(page, ROWS);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter.cancelAllTimers();
    }

    @Override
    public void lessonListCallback(List<LessonInfoEntity> lessonInfoList) {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        if (page == 1) lessons.clear();
        lessons.addAll(lessonInfoList);
        if (lessonInfoList.size() < ROWS) {
            binding.refreshLayout.setEnableLoadMore(false);
            if (!lessons.isEmpty()) lessons.add(new LessonInfoEntity());
        } else {
            binding.refreshLayout.setEnableLoadMore(true);
        }
        binding.tvEmpty.setVisibility(lessons.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String response) {
        binding.refreshLayout.finishRefresh();
        binding.refreshLayout.finishLoadMore();
        ToastUtils.showShortTop(response);
    }

    @Override
    public void lessonInviteCallback(boolean isSuccess, InviteInfoEntity inviteInfo) {
    }

    @Override
    public void lessonFilesCallback(boolean isSuccess, List<LessonFilesEntity> lessonFiles, String lesson_id, String lesson_title) {
    }

    @Override
    public void onJoinRoom(String roomId, TKJoinRoomModel tkJoinRoomModel) {
        joinRoomPresenter.requestJoinRoom(roomId, tkJoinRoomModel);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        LocalNotifyUtils.isEnterClass(mContext, model);
        TKSdkApi.joinRoom(requireActivity(), model);
    }

    @Override
    public void joinRoomFail(int retcode, String errorMsg) {
        ToastUtils.showShortTop(errorMsg);
    }

    @Override
    public void onJoinPlayBackRoom(String roomId) {
        new LessonDetailPresenter(requireActivity(), new LessonDetailView<Object>() {
            @Override
            public void joinPlaybackRoom(boolean isSure, List<TKJoinBackRoomModel> rooms) {
                if (rooms.isEmpty()) {
                    ToastUtils.showShortTop(getString(com.velmeren.networkshcool.baselibrary.R.string.join_playback_room_desc));
                } else {
                    TKSdkApi.joinPlaybackRoom(requireActivity(), rooms.get(0));
                }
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
        }).requestJoinPlaybackRoom(roomId);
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
}
