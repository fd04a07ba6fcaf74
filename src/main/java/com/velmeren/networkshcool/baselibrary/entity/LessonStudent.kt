/*
 * Holds a lesson student's id, nickname and avatar, each with a default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LessonStudent(
    var id: Int = 0,
    var nickname: String? = null,
    var avatar: String? = null
)
