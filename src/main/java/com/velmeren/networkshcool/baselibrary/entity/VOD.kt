/*
 * Wraps a single int switch so it can be passed through a Parcel.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class VOD(
    var switch: Int
): Parcelable {
    /**
     * Reads back the one int that writeToParcel writes, with no other fields or flags.
     */
    constructor(parcel: Parcel) : this(parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(switch)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VOD> {
        override fun createFromParcel(parcel: Parcel): VOD {
            return VOD(parcel)
        }

        override fun newArray(size: Int): Array<VOD?> {
            return arrayOfNulls(size)
        }
    }
}
