package com.velmeren.networkshcool.baselibrary.entity

// 点播课程目录（节）
data class Children(
    var id: Int = 0,
    var name: String? = null,
    var number: Int = 0,
    var cover: String? = null,
    var duration_text: String? = null,
    var status: Int = 0,
    var play_schedule: Int = 0,
    var is_lasttime: Int = 0,
    var is_lock: Int = 0
)
