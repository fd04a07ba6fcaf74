/*
 * Callbacks through which results reach the comment screen: whether deleting a remark worked, the
 * shortcut list, and a student's homework details.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

interface HomeworkCommentView2 : IBaseView {

    fun handleDelRemark(success : Boolean , msg : String?)

    fun showShortcutList(shortcutList : MutableList<ShortcutEntity?>?)

    fun showHomeworkInfo(entity : HomeworkStudentDetailEntity?)

}
