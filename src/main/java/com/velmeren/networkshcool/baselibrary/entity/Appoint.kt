/*
 * Holds four integer appointment settings and makes them Parcelable by hand. The secondary
 * constructor reads the fields back in the same order that writeToParcel writes them.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class Appoint(
    var `switch`: Int,
    var cancel_time: Int,
    var end_time: Int,
    var attendance: Int,

) : Parcelable {
    /**
     * The reads are positional: switch, cancel_time, end_time, attendance. Reordering either side
     * without the other would silently swap values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(switch)
        parcel.writeInt(cancel_time)
        parcel.writeInt(end_time)
        parcel.writeInt(attendance)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR on a Parcelable. Naming the companion CREATOR
     * provides it, and CompanyConfig calls it as Appoint.createFromParcel.
     */
    companion object CREATOR : Parcelable.Creator<Appoint> {
        override fun createFromParcel(parcel: Parcel): Appoint {
            return Appoint(parcel)
        }

        /**
         * The array comes back filled with nulls for the caller to populate.
         */
        override fun newArray(size: Int): Array<Appoint?> {
            return arrayOfNulls(size)
        }
    }
}
