package com.velmeren.networkshcool.baselibrary.views

interface HomeworkTranslateView : IBaseView {
    fun showTranslateInfo(content: String?)
}
