package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

/** Results of HomeworkCommentPresenter: the student's homework, remark deletion and shortcut phrases. */
interface HomeworkCommentView : IBaseView {
    fun showHomeworkInfo(homeworkStudentDetailEntity: HomeworkStudentDetailEntity?)

    fun handleDelRemark(isSuccess: Boolean, erroMsg: String?)

    fun showShortcutList(shortcutList: List<ShortcutEntity>?)
}
