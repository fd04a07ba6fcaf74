/*
 * Callback contract for leave request screens, delivering requests, courses, lessons and details
 * plus success and failure signals, all with empty default bodies.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo

interface VacateView : IBaseView {
    fun onGetVacate(  entity: VacateEntity){}
    /**
     * Carries no argument, so no failure reason reaches the view, unlike onLeaveLessonFailed.
     */
    fun onResultFailed(){}
    fun onGetCourseList(  list: List<VacateCourseEntity>){}
    fun onGetLessonList(  list: List<VacateLessonInfo>){}
    fun onGetVacateDetail(  entity: VacateInfoEntity){}
    fun onGetVacateLesson(  entity: VacateDetailEntity){}
    fun vacateSuccess(){}
    fun vacatFailed(){}

    /*请假课程详情*/
    fun onGetLeaveLessonDetail(errorMessage: String){}
    /**
     * Pairs with onLeaveLessonFailed, which carries an error message.
     */
    fun onLeaveLessonSuccess(){}
    fun onLeaveLessonFailed(errorMessage: String){}
}
