package com.velmeren.networkshcool.baselibrary.entity

// 待办分组
data class DealInfoEntity(
    var type: Int = 0,
    var isExpand: Boolean = false,
    var toDealNum: Int = 0,
    var itemInfolist: List<DealItemInfoEntity> = arrayListOf()
)
