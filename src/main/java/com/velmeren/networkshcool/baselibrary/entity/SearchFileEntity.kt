/*
 * Holds a file search result with its name, size and time, plus a selection flag.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class SearchFileEntity(
    var fileName: String? = null,
    var fileSize: String? = null,
    var time: String? = null,
    var isSelect: Boolean = false
)
