/*
 * Holds a lesson's room name and its start time as a Long.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateLessonInfo(
    var roomname: String? = null,
    var starttime: Long = 0
)
