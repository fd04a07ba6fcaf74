package com.velmeren.networkshcool.baselibrary.entity

// 请假记录
data class VacateInfoEntity(
    var id: Int = 0,
    var course_id: Int = 0,
    var stuName: String? = null,
    var courseInfo: CourseEntity = CourseEntity(),
    var create_time: String? = null,
    var start_time: String = "0",
    var end_time: String = "0",
    var remark: String? = null,
    var room_count: Int = 0,
    var rooms: List<VacateLessonInfo> = listOf()
)
