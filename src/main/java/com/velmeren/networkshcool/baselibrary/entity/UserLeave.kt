/*
 * Holds four int leave settings and parcels them as four consecutive ints.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserLeave(
    val switch: Int,
    val number: Int,
    val before_duration: Int,
    val method: Int
): Parcelable {
    /**
     * Reads switch, number, before_duration and method in the order writeToParcel writes them.
     * Reordering either side would put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(switch)
        parcel.writeInt(number)
        parcel.writeInt(before_duration)
        parcel.writeInt(method)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserLeave> {
        override fun createFromParcel(parcel: Parcel): UserLeave {
            return UserLeave(parcel)
        }

        override fun newArray(size: Int): Array<UserLeave?> {
            return arrayOfNulls(size)
        }
    }
}
