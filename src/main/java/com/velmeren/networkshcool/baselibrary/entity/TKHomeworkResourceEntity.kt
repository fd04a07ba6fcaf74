package com.velmeren.networkshcool.baselibrary.entity

// 作业资源：url 为远程地址、本地路径或 base64，type 为扩展名或 "base64"
data class TKHomeworkResourceEntity(
    var id: String? = null,
    var url: String = "",
    var type: String = "",
    var duration: Long = 0,
    var source: String? = null
)
