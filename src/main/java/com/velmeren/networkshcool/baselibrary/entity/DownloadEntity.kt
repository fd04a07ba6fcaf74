/*
 * Three required strings; fileSize is stored as text, not as a number.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class DownloadEntity(
    val fileName: String,
    val downloadPath: String,
    val fileSize: String
)
