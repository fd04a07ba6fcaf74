package com.velmeren.networkshcool.baselibrary.adapter;

import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;

/** What a lesson row asks its host to do: enter the live room or its playback, and the lesson's side actions. */
public interface OnRoomItemClickListener {
    void onJoinRoom(String roomId, TKJoinRoomModel tkJoinRoomModel);

    void onJoinPlayBackRoom(String roomId);

    void onTeaMore(LessonInfoEntity lessonInfoEntity);

    void onShowCourse(LessonInfoEntity lessonInfoEntity);

    void onRelatedCourse(LessonInfoEntity lessonInfoEntity);

    default void onStuLessonPreparation(String serial) {
    }

    default void onLessonPreparation(String serial) {
    }
}
