package com.velmeren.networkshcool.baselibrary.views

/** Result of activating a lesson recording: data on success, the failure message otherwise. */
fun interface RecordActiveView : IBaseView {
    fun activeCallback(success: Boolean, data: Any?)
}
