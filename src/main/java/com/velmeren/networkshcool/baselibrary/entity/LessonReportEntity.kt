/*
 * The report nests UserInfo with a cups count and Performance durations, alongside a nullable list
 * of TeacherRemarkEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 课堂报告
data class LessonReportEntity(
    var roomname: String? = null,
    var starttime: Long = 0,
    var endtime: Long = 0,
    var userinfo: UserInfo? = null,
    var performance: Performance? = null,
    var remark: List<TeacherRemarkEntity>? = null
) {
    /**
     * cups defaults to 0; avatar and nickname may be null.
     */
    data class UserInfo(
        var avatar: String? = null,
        var nickname: String? = null,
        var cups: Int = 0
    )

    // 时长为秒
    data class Performance(
        var total_time: Int = 0,
        var time: Int = 0,
        var classroom_time: Int = 0,
        var leave_time: Int = 0,
        var late_time: Int = 0,
        var early_time: Int = 0
    )
}
