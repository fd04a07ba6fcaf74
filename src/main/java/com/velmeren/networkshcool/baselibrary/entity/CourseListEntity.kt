/*
 * One page of CourseInfoEntity items plus last_page, defaulting to empty and 0.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class CourseListEntity(
    var data: List<CourseInfoEntity> = listOf(),
    var last_page: Int = 0
)
