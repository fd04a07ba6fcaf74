package com.velmeren.networkshcool.baselibrary.entity

/*
 * @Description: 全员教室
 */
data class StudentAllEntity(
    val current_page: Int,
    val data: List<StudentData>,
    val last_page: Int,
    val per_page: Int,
    val total: Int
)
