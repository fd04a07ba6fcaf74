/*
 * Holds currIndex, an index into imgs, plus type and color strings; all four are required.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ImageData(
    val currIndex: Int,
    val imgs: List<Img>,
    val type: String,
    val color: String
)
