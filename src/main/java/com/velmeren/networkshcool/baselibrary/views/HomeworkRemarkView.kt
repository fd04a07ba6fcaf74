package com.velmeren.networkshcool.baselibrary.views

/** Results of RemarkPresenter: data on success, the failure message otherwise. */
interface HomeworkRemarkView : IBaseView {
    fun StudentInfoCallback(success: Boolean, data: Any?)

    fun RemarkConfigCallback(success: Boolean, data: Any?)

    fun RemarkDetailCallback(success: Boolean, data: Any?)

    fun RemarkCommitCallback(success: Boolean, data: Any?)

    fun RemarkUploadCallback(success: Boolean, data: Any?)

    fun RemarkDeleteCallback(success: Boolean, data: Any?)
}
