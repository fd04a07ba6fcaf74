/*
 * Holds homework settings as five plain ints and parcels them as five consecutive ints in
 * declaration order.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

// 作业配置信息
data class HomeworkConfig (
    // 布置学生作业发布是否可点评
    var remark_switch: Int,
    // 作业提交结果是否可分享
    var share_switch: Int,
    // 发布作业提醒次数
    var remind_times: Int,
    // 作业提交截止时间配置
    var end_time: Int,
    // 练习提交截止时间配置
    var exam_end_time: Int
) : Parcelable  {
    /**
     * Each readInt takes the next slot, so this order must stay identical to writeToParcel. Adding
     * a field on only one side would shift every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(remark_switch)
        parcel.writeInt(share_switch)
        parcel.writeInt(remind_times)
        parcel.writeInt(end_time)
        parcel.writeInt(exam_end_time)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<HomeworkConfig> {
        override fun createFromParcel(parcel: Parcel) = HomeworkConfig(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HomeworkConfig>(size)
    }
}
