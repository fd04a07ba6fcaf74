package com.velmeren.networkshcool.baselibrary.entity

// 老师可预约的时间段
class AppointTeaFreetTime(
    var from_time: String = "",
    var to_time: String = "",
    var status: Int = 0,
    var isSelect: Boolean = false,
    var isEmpty: Boolean = false
)
