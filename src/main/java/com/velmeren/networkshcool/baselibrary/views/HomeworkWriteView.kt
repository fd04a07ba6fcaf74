/*
 * Callbacks for a homework-writing screen: the homework's detail as a student or teacher entity,
 * either nullable, then success of a rollback or of a submit with its draft flag.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity

interface HomeworkWriteView : IBaseView {
    fun showHomeworkInfo(entity: HomeworkStudentDetailEntity?)
    fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?)
    fun rollbackHomeworkSuccess()
    fun submitHomeworkSuccess(isDraft: String?)
}
