/*
 * A hand-written Parcelable for an optional NetworkDisk, stored after an int presence flag.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class Config(
    @JvmField var network_disk: NetworkDisk? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag comes first because createFromParcel reads it before anything else; the two
        // must keep this order.
        parcel.writeInt(if (network_disk == null) 0 else 1)
        network_disk?.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Config> {
        /**
         * A 0 flag gives null without reading further; any other value lets NetworkDisk.CREATOR
         * read the following data.
         */
        override fun createFromParcel(parcel: Parcel) =
            Config(if (parcel.readInt() == 0) null else NetworkDisk.CREATOR.createFromParcel(parcel))
        override fun newArray(size: Int) = arrayOfNulls<Config>(size)
    }
}
