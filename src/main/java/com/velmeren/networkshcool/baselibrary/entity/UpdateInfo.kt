/*
 * Holds a result code and optional data with a version and a url.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UpdateInfo(
    var result: Int = 0,
    var data: Data? = null
) {
    data class Data(var version: String? = null, var url: String? = null)
}
