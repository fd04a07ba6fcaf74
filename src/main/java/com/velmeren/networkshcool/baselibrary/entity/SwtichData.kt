/*
 * Holds a checked index, which defaults to null when not given.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class SwtichData(
    val checkIndex: Int? = null
)
