package com.velmeren.networkshcool.baselibrary.entity

// 课程资料
data class ResourceEntity(
    var filename: String? = null,
    var filetype: String? = null,
    var size: String? = null,
    var downloadpath: String? = null,
    var preview_url: String? = null,
    var uploadtime: String = ""
)
