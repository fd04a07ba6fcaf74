package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity

interface HomeworkPublishView : IBaseView {
    fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?)
    fun publishSuccess(isDraft: String?)
}
