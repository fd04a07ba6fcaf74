/*
 * One page of LessonInfoEntity items with last_page, defaulting to empty and 0.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LessonInfoByPageEntity(
    var data: List<LessonInfoEntity> = listOf(),
    var last_page: Int = 0
)
