package com.velmeren.networkshcool.baselibrary.entity

// 各类待办数量
data class DealNumEntity(
    var num1: Int = 0,
    var num2: Int = 0,
    var num3: Int = 0,
    var num4: Int = 0,
    var num5: Int = 0
)
