package com.velmeren.networkshcool.baselibrary.entity

// 课节文件
data class LessonFilesEntity(
    var fileid: Long = 0,
    var filename: String? = null,
    var download_url: String? = null,
    var preview_url: String? = null
)
