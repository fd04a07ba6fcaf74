/*
 * Holds one page of lesson detail items, with the total count and the last page number.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonDetailEntity(
    var total: Int = 0,
    var last_page: Int = 0,
    var data: List<MyLessonDetailItemEntity> = listOf()
)
