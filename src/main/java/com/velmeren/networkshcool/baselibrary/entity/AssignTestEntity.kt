package com.velmeren.networkshcool.baselibrary.entity

// 布置考试的参数
data class AssignTestEntity(
    val title: String,
    val paper_id: Int,
    val start_datetime: String,
    val end_datetime: String,
    val intro: String,
    val lesson_id: Int,
    val student_ids: List<Int>
)
