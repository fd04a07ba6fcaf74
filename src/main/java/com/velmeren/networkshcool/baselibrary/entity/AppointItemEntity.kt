package com.velmeren.networkshcool.baselibrary.entity

// 课包
data class AppointItemEntity(
    val id: Int,
    val buy_num: Int,
    val consumes: Int,
    val expires: Int,
    val duration: Int,
    var state: Int,
    val end_time: Long,
    val company_id: Int,
    val name: String,
    val cover: String,
    val introduce: String?,
    val create_time: String,
    val lessons: List<CourseBagLessonEntity>,
    val status: Int,
    val classpackage: ClasspackageEntity
)
