package com.velmeren.networkshcool.baselibrary.ui;

import android.app.Activity;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.OnRoomItemClickListener;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;
import com.velmeren.networkshcool.baselibrary.presenters.JoinRoomPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.LessonDetailPresenter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseDetailFragment;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.JoinRoomView;
import com.velmeren.networkshcool.baselibrary.views.LessonDetailView;

import java.util.List;

/** A lesson row's taps on a screen listing lessons: enter its room, or play back its first recording (a toast when it has none). */
public class LessonRoomEntry implements OnRoomItemClickListener, CourseDetailFragment.RoomItemCallback, JoinRoomView, LessonDetailView<Object> {
    private final Activity activity;
    private final JoinRoomPresenter joinRoomPresenter;

    public LessonRoomEntry(Activity activity) {
        this.activity = activity;
        joinRoomPresenter = new JoinRoomPresenter(activity, this);
    }

    @Override
    public void onJoinRoom(String roomId, TKJoinRoomModel tkJoinRoomModel) {
        joinRoomPresenter.requestJoinRoom(roomId, tkJoinRoomModel);
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        LocalNotifyUtils.isEnterClass(activity, model);
        TKSdkApi.joinRoom(activity, model);
    }

    @Override
    public void joinRoomFail(int retcode, String errorMsg) {
        ToastUtils.showShortTop(errorMsg);
    }

    @Override
    public void onJoinPlayBackRoom(String roomId) {
        new LessonDetailPresenter(activity, this).requestJoinPlaybackRoom(roomId);
    }

    @Override
    public void joinPlaybackRoom(boolean isSure, List<TKJoinBackRoomModel> rooms) {
        if (rooms.isEmpty()) {
            ToastUtils.showShortTop(activity.getString(R.string.join_playback_room_desc));
        } else {
            TKSdkApi.joinPlaybackRoom(activity, rooms.get(0));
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
