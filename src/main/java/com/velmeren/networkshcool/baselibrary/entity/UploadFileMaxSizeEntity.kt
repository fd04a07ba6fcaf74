/*
 * Holds the maximum file size as a nullable string.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UploadFileMaxSizeEntity(
    var max_filesize: String? = null
)
