package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity

interface HomeworkWriteView : IBaseView {
    fun showHomeworkInfo(entity: HomeworkStudentDetailEntity?)
    fun rollbackHomeworkSuccess()
    fun submitHomeworkSuccess(isDraft: String?)
}
