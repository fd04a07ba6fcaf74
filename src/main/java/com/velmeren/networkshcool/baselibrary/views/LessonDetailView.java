/*
 * Lesson detail callbacks. Only onErrorMsg has an empty default, so every implementer must supply
 * the playback-room, lesson, student-list, delete and file results itself.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.corelibrary.TKJoinBackRoomModel;
import com.velmeren.networkshcool.baselibrary.entity.LessonStuEntity;

import java.util.List;

public interface LessonDetailView<T> extends IBaseView {
    default void onErrorMsg(String msg) {

    }
    void joinPlaybackRoom(boolean isSure, List<TKJoinBackRoomModel> joinRoomEntity);

    void lessonDetailCallback(boolean isSure, T t);

    void getStuList(LessonStuEntity lessonStuEntity);

    void deleteClassCallback(boolean isSure, T t);

    void lessonFilesCallback(boolean isSure, T t, String msg, String startTime);

    /**
     * Identifies the removed student by an int serial rather than by a payload of type T.
     */
    void deleteStuCallback(boolean isSure, int serial, String msg);
}
