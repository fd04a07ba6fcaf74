/*
 * Wraps one UserLeave so course configuration can travel as a Parcelable, handing the whole parcel
 * format to that nested object.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

// 课堂配置信息
data class CourseConfig(
    val user_leave: UserLeave
) : Parcelable {
    /**
     * No marker or length comes before the nested fields, so this read only lines up while
     * UserLeave's writer and creator stay in step.
     */
    constructor(parcel: Parcel) : this(
        UserLeave.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        user_leave.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CourseConfig> {
        override fun createFromParcel(parcel: Parcel) = CourseConfig(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CourseConfig>(size)
    }
}
