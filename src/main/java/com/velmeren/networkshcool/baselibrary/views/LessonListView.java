package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.InviteInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonFilesEntity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;

import java.util.List;

/**
 * Only the invite and file callbacks carry a success flag; the list callback does not.
 */
public interface LessonListView extends IBaseView {

    /**
     * 课程列表回调
     * @param lessonInfoList
     */
    void lessonListCallback(List<LessonInfoEntity> lessonInfoList);

    /**
     * 邀请链接回调
     * @param isSuccess 请求是否成功
     * @param inviteInfo
     */
    void lessonInviteCallback(boolean isSuccess,InviteInfoEntity inviteInfo);

    /**
     * 课程文件回调
     * @param isSuccess 请求是否成功
     * @param lessonFiles
     * @param lesson_id
     * @param lesson_title
     */
    void lessonFilesCallback(boolean isSuccess,List<LessonFilesEntity> lessonFiles, String lesson_id, String lesson_title);

    /**
     * Empty default, so implementers override it only when they handle the raw failure response.
     */
    default void  onFailed(String response){}
}
