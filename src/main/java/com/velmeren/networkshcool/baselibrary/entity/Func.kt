/*
 * Parcels one integer order value, so the whole payload is a single int written and read at the
 * same slot.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

// 配置内容
data class Func(
    var order: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(order)
    }

    override fun describeContents(): Int = 0

    /**
     * Android uses this creator to unparcel. newArray returns an array of nulls for the framework
     * to fill.
     */
    companion object CREATOR : Parcelable.Creator<Func> {
        override fun createFromParcel(parcel: Parcel) = Func(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Func>(size)
    }
}
