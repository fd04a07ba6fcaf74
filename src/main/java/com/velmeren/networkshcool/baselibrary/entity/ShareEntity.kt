/*
 * Holds one url string, which is empty by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ShareEntity(
    var url: String = ""
)
