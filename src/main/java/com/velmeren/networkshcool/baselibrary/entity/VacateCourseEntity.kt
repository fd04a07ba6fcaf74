/*
 * Describes a course that leave can be requested for. The is_appoint field is private and is read
 * through is_appoint(), which returns the raw int.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 可请假的课程；is_appoint 为 1 表示含调课课节
data class VacateCourseEntity(
    var id: Int = 0,
    var name: String = "",
    var type: Int = 0,
    var company_id: Int = 0,
    var leaves_count: Int = 0,
    private var is_appoint: Int = 0
) {
    fun is_appoint() = is_appoint
}
