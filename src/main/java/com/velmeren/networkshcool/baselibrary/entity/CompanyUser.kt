/*
 * Carries a company user's avatar, nickname, sex and role id between Android components by
 * flattening the four fields into a Parcel and rebuilding them in the same order.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

// 公司用户信息
data class CompanyUser(
    val avatar: String,
    var nickname: String,
    val sex: Int,
    val userroleid: Int
) : Parcelable {
    /**
     * Reads must mirror writeToParcel's order, and a null string in the parcel throws at the !!
     * here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeInt(userroleid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CompanyUser> {
        override fun createFromParcel(parcel: Parcel) = CompanyUser(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CompanyUser>(size)
    }
}
