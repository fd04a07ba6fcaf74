package com.velmeren.networkshcool.baselibrary.entity

// 按课节请假的信息，时间为秒
data class VacateDetailEntity(
    var start_time: Long = 0,
    var new_starttime: Long = 0,
    var leaves_count: Int = 0,
    var roomname: String = "",
    var company_id: Int = 0
)
