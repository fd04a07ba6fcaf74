/*
 * Carries a user's extended profile (course, cup and flower strings, identity list, optional
 * config, optional company list and course stats) through a Parcel. The parcel constructor must
 * read values in exactly the order writeToParcel writes them. Nested Config, UserCompany and
 * CourseStat values are written inline by their own writeToParcel and read back through their
 * CREATORs.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class UserExtInfoEntity(
    val courses: String?,
    val cups: String?,
    val flowers: String?,
    var identitys: MutableList<String>,
    var config: Config?,
    var company_list: MutableList<UserCompany>?,
    var course_stat: MutableList<CourseStat>
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList()!!,
        parcel.readInt().let { if (it==0) null else Config.CREATOR.createFromParcel(parcel) },
        parcel.readInt().let { if (it==0) null else ArrayList<UserCompany>().apply {
            repeat(parcel.readInt()) {
                add(UserCompany.CREATOR.createFromParcel(parcel))
            }
        } },
        ArrayList<CourseStat>().apply {
            repeat(parcel.readInt()) {
                add(CourseStat.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(courses)
        parcel.writeString(cups)
        parcel.writeString(flowers)
        parcel.writeStringList(identitys)
        config.let {
            if (it == null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                it.writeToParcel(parcel,flags)
            }
        }
        company_list.let {
            if (it==null){
                parcel.writeInt(0)
            }else{
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach {
                    it1 -> it1.writeToParcel(parcel,flags)
                }
            }
        }
        parcel.writeInt(course_stat.size)
        course_stat.forEach {
            it.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserExtInfoEntity> {
        override fun createFromParcel(parcel: Parcel): UserExtInfoEntity {
            return UserExtInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<UserExtInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
