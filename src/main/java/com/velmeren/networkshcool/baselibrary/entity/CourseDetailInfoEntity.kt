package com.velmeren.networkshcool.baselibrary.entity

// 课程详情
data class CourseDetailInfoEntity(
    var name: String? = null,
    var teacher: String? = null,
    var type: String? = null,
    var schedule: String? = null,
    var intro: String? = null
)
