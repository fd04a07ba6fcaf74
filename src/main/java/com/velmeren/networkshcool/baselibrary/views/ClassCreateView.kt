package com.velmeren.networkshcool.baselibrary.views

/** Results of ClassCreatePresenter: data on success, the failure message otherwise. */
interface ClassCreateView {
    fun courseListCallback(success: Boolean, data: Any?)

    fun classTemplateCallback(success: Boolean, data: Any?)

    fun commitCallback(success: Boolean, data: Any?)
}
