/*
 * Pairs an integer id, default 0, with a non-null name, default empty.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class CourseEntity(
    var id: Int = 0,
    var name: String = ""
)
