package com.velmeren.networkshcool.baselibrary.entity

// 待办类型筛选项
data class DealTypeEntity(
    var id: Int = 0,
    var name: String? = null,
    var isSeleted: Boolean = false,
    var isNewSelected: Boolean = false
)
