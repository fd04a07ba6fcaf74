/*
 * Holds five integer switches and lets them cross Android Parcel boundaries. writeToParcel writes
 * the fields in declaration order, and CREATOR reads them back in that same order to rebuild the
 * object.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class NetworkDisk(
    var company_switch: Int,
    var teacher_switch: Int,
    var relate_courseware_switch: Int,
    var courseware_share: Int,
    var courseware_share_download: Int
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Parcel stores these ints without tags, so this write order must match the read order in
     * createFromParcel exactly, or values land in the wrong fields without error.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(company_switch)
        writeInt(teacher_switch)
        writeInt(relate_courseware_switch)
        writeInt(courseware_share)
        writeInt(courseware_share_download)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkDisk> =
            object : Parcelable.Creator<NetworkDisk> {
                override fun createFromParcel(parcel: Parcel): NetworkDisk {
                    val company_switch  = parcel.readInt()
                    val teacher_switch  = parcel.readInt()
                    val relate_courseware_switch  = parcel.readInt()
                    val courseware_share  = parcel.readInt()
                    val courseware_share_download  = parcel.readInt()
                    return NetworkDisk(
                        company_switch,
                        teacher_switch,
                        relate_courseware_switch,
                        courseware_share,
                        courseware_share_download
                    )
                }

                override fun newArray(size: Int): Array<NetworkDisk?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
