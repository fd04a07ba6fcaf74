package com.velmeren.networkshcool.baselibrary.entity

// 批改后的图片
data class CorrectImgEntity(
    val imgId: Long,
    val imgPath: String
)
