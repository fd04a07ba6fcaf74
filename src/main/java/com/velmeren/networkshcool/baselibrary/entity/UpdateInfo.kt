package com.velmeren.networkshcool.baselibrary.entity

data class UpdateInfo(
    var result: Int = 0
)
