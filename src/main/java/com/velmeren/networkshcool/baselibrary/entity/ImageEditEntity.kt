package com.velmeren.networkshcool.baselibrary.entity

// 发给批改网页的消息
data class ImageEditEntity(
    val action: String,
    val data: Any?
)
