/*
 * Keeps introduce text beside a nested Video whose download_url may be null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointTeaDetail(
    val introduce: String = "",
    val video: Video = Video()
) {
    data class Video(val download_url: String? = null)
}
