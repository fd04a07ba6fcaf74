package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity

interface HomeworkDetailView : IBaseView {
    fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?)

    fun deleteHomeworkSuccess()
}
