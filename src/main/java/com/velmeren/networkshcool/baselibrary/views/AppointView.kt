package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.AppointEntity

/** The appointment list, or a failure with its reason. */
interface AppointView : IBaseView {
    fun onAppointSuccess(it: AppointEntity)

    fun onAppointSuccess(it: Boolean, msg: String)
}
