/*
 * Holds upload details; fileType and localId sit in the body, so data-class equals and copy ignore
 * them.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UploadEntityV2(
    val data: Data,
    val fileName: String,
    val host: String,
    val type: String,
    val directory: String,
    var filePath: String
) {
    var fileType: String = ""
    var localId: String? = null
}
