/*
 * A Parcelable with no state; reading gives a new empty CourseStat whatever was written.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

class CourseStat : Parcelable {
    /**
     * Writes nothing, which matches createFromParcel reading nothing.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CourseStat> {
        override fun createFromParcel(parcel: Parcel) = CourseStat()
        override fun newArray(size: Int) = arrayOfNulls<CourseStat>(size)
    }
}
