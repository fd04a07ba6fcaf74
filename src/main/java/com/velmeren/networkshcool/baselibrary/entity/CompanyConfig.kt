/*
 * Bundles a company's configuration objects and writes them into one parcel as a single sequence.
 * network_disk and courseware are always written. Each nullable part is preceded by an int flag, 0
 * for null and 1 for present. CREATOR.createFromParcel reads the same sequence back in the same
 * order.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcel
import android.os.Parcelable

data class CompanyConfig(
    var network_disk: NetworkDisk,
    var homework_config: HomeworkConfig? = null,
    val appoint: Appoint? = null,
    val course: CourseConfig? = null,
    val func: Func?,
    var courseware: Courseware,
    var vod:VOD?=null
) : Parcelable {

    /**
     * Write order: network_disk, then flag and homework_config, appoint, course and func, then
     * courseware, then flag and vod. For example, with only appoint null, the stream holds the
     * disk fields, 1, the homework fields, 0, then 1 and the course fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        network_disk.writeToParcel(parcel, flags)
        if (homework_config==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // homework_config is a var, so Kotlin cannot smart-cast it after the null check, and
            // the safe call is needed.
            homework_config?.writeToParcel(parcel, flags)
        }
        if (appoint==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            appoint?.writeToParcel(parcel, flags)
        }

        if (course==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            course?.writeToParcel(parcel, flags)
        }
        if (func==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            func.writeToParcel(parcel, flags)
        }

        // courseware gets no flag, so the reader always calls Courseware.createFromParcel at this
        // position.
        courseware.writeToParcel(parcel, flags)
        if (vod==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            vod?.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompanyConfig> {
        override fun createFromParcel(parcel: Parcel): CompanyConfig {
            // The arguments are evaluated left to right, so each readInt consumes a flag just
            // before its object. A flag of 0 skips reading that object and leaves null in its
            // place.
            return CompanyConfig(
                NetworkDisk.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else HomeworkConfig.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Appoint.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else CourseConfig.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Func.createFromParcel(parcel),
                Courseware.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else VOD.createFromParcel(parcel)

            )
        }

        /**
         * The array comes back filled with nulls for the caller to populate.
         */
        override fun newArray(size: Int): Array<CompanyConfig?> {
            return arrayOfNulls(size)
        }
    }
}
