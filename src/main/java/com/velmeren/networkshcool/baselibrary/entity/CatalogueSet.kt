package com.velmeren.networkshcool.baselibrary.entity

// 目录显示设置
data class CatalogueSet(
    var show_cover: Int = 0,
    var show_number: Int = 0
)
