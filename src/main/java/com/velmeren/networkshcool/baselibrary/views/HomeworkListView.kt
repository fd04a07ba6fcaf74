package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkInfoEntity

interface HomeworkListView : IBaseView {
    fun showHomeworkList(list: List<HomeworkInfoEntity>?)
}
