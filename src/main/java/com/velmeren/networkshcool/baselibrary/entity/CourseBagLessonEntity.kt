package com.velmeren.networkshcool.baselibrary.entity

// 课包内的课节
data class CourseBagLessonEntity(
    val id: Int,
    val is_cancel: Int,
    val room_id: Int,
    val status: Int?,
    val roomname: String,
    val starttime: String,
    val endtime: String,
    val teacher_name: String,
    val avatar: String?
)
