package com.velmeren.networkshcool.baselibrary.entity

// 快捷评语
data class ShortcutEntity(
    var expression: String = ""
)
