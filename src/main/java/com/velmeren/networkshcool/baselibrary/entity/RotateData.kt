/*
 * Pairs an index with a rotation value; both must be given.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class RotateData(
    val currIndex: Int,
    val rotate: Int
)
