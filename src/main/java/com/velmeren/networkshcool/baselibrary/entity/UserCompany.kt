/*
 * Holds a company with its config and an optional user list, and flattens it into a Parcel as the
 * id, the name, then the config's and each user's own parcel data. The CREATOR rebuilds it by
 * reading the same fields in the same order.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserCompany(
    val id: Int,
    val companyname: String,
    val config: CompanyConfig,
    val user_list: List<CompanyUser>?,
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(id)
        writeString(companyname)
        config.writeToParcel(this, flags)
        // A flag written before the size keeps a null list apart from an empty one: null writes
        // only 0, while an empty list writes 1 and then 0.
        if (user_list == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(user_list.size)
            user_list.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserCompany> = object : Parcelable.Creator<UserCompany> {
            override fun createFromParcel(source: Parcel): UserCompany {
                val id = source.readInt()
                // The non-null assertion throws if a null string is read here, which writeToParcel
                // never writes because companyname is non-null.
                val companyname = source.readString()!!
                val config = CompanyConfig.CREATOR.createFromParcel(source)
                // A leading 0 marks a null list; otherwise the size follows, then each user
                val userList = if (source.readInt() == 0) {
                    null
                } else {
                    val size = source.readInt()
                    ArrayList<CompanyUser>(size).apply {
                        repeat(size) {
                            add(CompanyUser.CREATOR.createFromParcel(source))
                        }
                    }
                }
                return UserCompany(id, companyname, config, userList)
            }

            override fun newArray(size: Int): Array<UserCompany?> = arrayOfNulls(size)
        }
    }
}
