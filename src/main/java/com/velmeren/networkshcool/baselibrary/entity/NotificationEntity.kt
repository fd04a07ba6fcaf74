/*
 * Groups notification switches for courses, exams and homework. Each switch is typed Any?, so
 * callers must check its runtime type before reading it. A missing group or switch stays null.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 通知开关设置，值可能是布尔、数字或字符串
data class NotificationEntity(
    var course: Course? = null,
    var exam: Exam? = null,
    var homework: Homework? = null
) {
    data class Course(
        var go_to_class: Any? = null,
        var appoint: Any? = null,
        var cancel_appoint: Any? = null,
        var prepare_lessons: Any? = null,
        var user_leave: Any? = null,
        var later: Any? = null,
        var remark: Any? = null
    )

    data class Exam(
        var submit: Any? = null,
        var assign: Any? = null
    )

    data class Homework(
        var submit: Any? = null,
        var assign: Any? = null,
        var remind: Any? = null,
        var remark: Any? = null
    )
}
