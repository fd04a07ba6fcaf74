package com.velmeren.networkshcool.baselibrary.entity

import java.io.Serializable

// 点评附件
data class RemarkFileEntity(
    var name: String? = null,
    var preview_url: String? = null
) : Serializable
