package com.velmeren.networkshcool.baselibrary.entity

// 课程信息
data class CourseInfoEntity(
    var id: String? = null,
    var type: String? = null,
    var name: String? = null,
    var cover: String? = null,
    var state: String? = null,
    var period: String? = null,
    var schedule: String? = null,
    var lesson_sum: String? = null,
    var next_lesson: LessonEntity? = null,
    var teachers: List<TeacherOrAssitantEntity>? = null
)
