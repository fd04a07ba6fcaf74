package com.velmeren.networkshcool.baselibrary.views

interface EditUserInfoView : IBaseView {
    fun handlerSuccess()
}
