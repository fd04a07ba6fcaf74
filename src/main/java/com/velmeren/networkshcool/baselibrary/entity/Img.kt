/*
 * Pairs two required strings, type and data, with no defaults.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Img(
    val type: String,
    val data: String
)
