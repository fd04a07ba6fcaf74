package com.velmeren.networkshcool.baselibrary.entity

// 点评附件
data class RemarkFileEntity(
    var name: String? = null,
    var preview_url: String? = null
)
