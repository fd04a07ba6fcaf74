/*
 * Pairs a student and a teacher UserBean and parcels them back to back by calling each bean's own
 * writer and creator.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

// 课件
data class Courseware(
    var student: UserBean,
    var teacher: UserBean
) : Parcelable {
    /**
     * Reading order must match writeToParcel, student first and then teacher, or the two roles
     * come back swapped.
     */
    constructor(parcel: Parcel) : this(
        UserBean.CREATOR.createFromParcel(parcel),
        UserBean.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        student.writeToParcel(parcel, flags)
        teacher.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Courseware> {
        override fun createFromParcel(parcel: Parcel) = Courseware(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Courseware>(size)
    }
}
