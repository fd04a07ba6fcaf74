/*
 * Callback contract for an appointment detail screen; none of its five methods has a default body,
 * so every implementer must define all of them.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity

interface CourseBagDetailView : IBaseView {
    fun onAppointDetailCallBack( success: Boolean, message: String)
    fun onAppointCancelSuccess(  success: Boolean, message: String)
    fun onAppointDetailSuccess(  appoint: AppointItemEntity)
    fun onRefreshList()
    fun joinPlaybackRoom(modelList: List<TKJoinBackRoomModel>)
}
