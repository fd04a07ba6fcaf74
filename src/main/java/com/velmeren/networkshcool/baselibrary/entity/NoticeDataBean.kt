/*
 * Models one notice and its optional extras. The extras can point at homework, a student, a room,
 * an exam test, a course or a leave, and any of them may be null.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 通知
data class NoticeDataBean(
    var id: Int = 0,
    var type: Int = 0,
    var is_read: Int = 0,
    var title: String? = null,
    var content: String? = null,
    var create_time: Long = 0,
    var extras: Extras? = null
) {
    data class Extras(
        var homework_id: Int? = null,
        var students_id: Int? = null,
        var room_id: Int? = null,
        var exam_test_id: Int? = null,
        var student: StudentsInfo? = null,
        var course: Course? = null,
        var room: List<Any>? = null,
        var leave: Leave? = null
    )

    /**
     * Holds the leave period and remark; the start and end times are strings, not numbers.
     */
    data class Leave(
        var id: String? = null,
        var start_time: String? = null,
        var end_time: String? = null,
        var remark: String? = null
    )
}
