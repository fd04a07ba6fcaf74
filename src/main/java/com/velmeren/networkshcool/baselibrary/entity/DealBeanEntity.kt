package com.velmeren.networkshcool.baselibrary.entity

// 待办列表及各类数量
data class DealBeanEntity(
    var data: List<DealItemInfoEntity> = listOf(),
    var num1: Int = 0,
    var num2: Int = 0,
    var num3: Int = 0,
    var num4: Int = 0,
    var num5: Int = 0
)
