/*
 * Carries a single token string as a Parcelable data object.
 */
package com.velmeren.networkshcool.baselibrary.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcel write and read code from the constructor.
 */
@Parcelize
data class InterimToken(val token:String):Parcelable
