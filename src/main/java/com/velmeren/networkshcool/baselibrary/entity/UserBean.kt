/*
 * Holds three integer permission values and makes them Parcelable by writing each one as a plain
 * int.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserBean(     //用户权限
    var view: Int ,      //是否可以观看
    var times: Int,      //试题还可以操作几次
    var download_and_print: Int //助教权限 1有，0无   下载？
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(view)
        writeInt(times)
        writeInt(download_and_print)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserBean> = object : Parcelable.Creator<UserBean> {
            // Reads the ints back in the order writeToParcel wrote them, so a field that is added
            // or reordered must change in both places.
            override fun createFromParcel(source: Parcel): UserBean =
                UserBean(source.readInt(), source.readInt(), source.readInt())

            override fun newArray(size: Int): Array<UserBean?> = arrayOfNulls(size)
        }
    }
}
