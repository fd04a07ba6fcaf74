package com.velmeren.networkshcool.baselibrary.views

/** Results of DealPresenter: data on success, the failure code otherwise. */
interface DealView {
    fun dealListCallback(success: Boolean, obj: Any?)

    fun dealCallback(success: Boolean, obj: Any?)

    fun courseListCallback(success: Boolean, obj: Any?)
}
