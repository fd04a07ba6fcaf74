package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime

/** Booking results; each screen overrides the ones it shows. */
interface AgreedCoursesView : IBaseView {
    fun onAppointTeaListSuccess(it: AppointTeaEntity) {}

    fun onAppointTeaFreetTimeSuccess(it: List<AppointTeaFreetTime>) {}

    fun onAppointSuccess(it: Boolean, msg: String) {}

    fun onAppointTeaDetailSuccess(it: AppointTeaDetail, type: Int) {}

    fun adjustTimeList(it: List<AppointTeaFreetTime>) {}
}
