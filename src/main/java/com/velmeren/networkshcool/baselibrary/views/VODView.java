/*
 * Callbacks for recorded-course screens, each with an empty default body, so a view implements
 * only what it uses: the home page list, course list, course detail, lesson detail, progress
 * upload result, and failures.
 */
package com.velmeren.networkshcool.baselibrary.views;

import com.velmeren.networkshcool.baselibrary.entity.CourseInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODLessonDetailEntity;

import java.util.List;

public interface VODView extends IBaseView {

    /**
     * 录播首页列表回调
     * @param courseList
     */
    default void  homePageVODListCallback(List<CourseInfoEntity> courseList){

    }

    /**
     * 录播课程列表回调
     * @param vodCourseList
     */
    default void vodCourseListCallback(List<VODCourseListEntity> vodCourseList){}

    /**
     * 录播课程详情回调
     * @param detailEntity
     */
    default void  vodCourseDetailCallback(VODCourseDetailEntity detailEntity){

    }

    /**
     * MP4课程回调
     * @param mp4Entity
     */
    default void  vodLessonDetailCallback(VODLessonDetailEntity mp4Entity){

    }

    /**
     * 上传播放进度回调
     */
    default void  uploadPlayProgressCallback(){}

    /**
     * 录播课程详情返回错误
     * @param error_code
     */
    default void  onVodCourseDetailFail(int error_code){}

    /**
     * Generic failure hook that identifies the failed call by its API name string, separate from
     * onVodCourseDetailFail, which reports an int error code for the course detail request.
     */
    default void ApiFailureCallback(String apiName){}
}
