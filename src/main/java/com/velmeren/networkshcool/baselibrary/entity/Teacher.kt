package com.velmeren.networkshcool.baselibrary.entity

// 可预约的老师
class Teacher(
    var userid: Int = -1,
    val is_intro: Int = 0,
    val is_video: Int = 0,
    val name: String = "",
    val avatar: String = "",
    var isSelect: Boolean = false
)
