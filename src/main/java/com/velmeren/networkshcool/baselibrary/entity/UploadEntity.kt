/*
 * Describes an upload by its ids, name, path, url, size and progress. Because filetype sits
 * outside the constructor, equals and copy ignore it.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 上传结果或进度：localId 对应本地资源，progress 为百分比
data class UploadEntity(
    var id: String,
    val name: String,
    val path: String,
    val url: String,
    val size: Long,
    val localId: String?,
    val progress: Int
) {
    var filetype: String? = null
}
