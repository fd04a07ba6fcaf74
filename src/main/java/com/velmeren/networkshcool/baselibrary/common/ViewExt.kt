package com.velmeren.networkshcool.baselibrary.common

import android.view.View

/** A time stamp or count sent as text; 0 when it is not a number. */
fun String.toNumber(): Long = trim().toLongOrNull() ?: 0L

fun <T : View> findViewOfItem(view: View, id: Int): T = view.findViewById<T>(id)!!
