package com.velmeren.networkshcool.baselibrary.views

/** Results of ChargePresenter: data on success, the failure message otherwise. */
interface ChargeView {
    fun moneyListCallback(success: Boolean, data: Any?)

    fun orderCallback(success: Boolean, data: Any?)
}
