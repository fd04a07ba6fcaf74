package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity

interface CommentDialogView : IBaseView {
    fun showShortcutList(list: List<ShortcutEntity>)
}
