/*
 * Groups status, an optional Student, a HomeworkConfig and the submitted Records. Each Record may
 * hold a teacher's Remark with its own resources. homework_config defaults to HomeworkConfig(0, 0,
 * 0, 0, 0) rather than null.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 学生作业详情及提交记录
data class HomeworkStudentDetailEntity(
    var status: String = "",
    var student: Student? = null,
    var homework_config: HomeworkConfig = HomeworkConfig(0, 0, 0, 0, 0),
    var records: List<Record> = listOf()
) {
    /**
     * Both name and avatar are nullable and default to null.
     */
    data class Student(
        var name: String? = null,
        var avatar: String? = null
    )

    // 一次提交
    data class Record(
        var id: String = "",
        var content: String? = null,
        var resources: List<TKHomeworkResourceEntity> = listOf(),
        var submit_time: String? = null,
        var remark: Remark? = null
    )

    // 老师的点评
    data class Remark(
        var content: String? = null,
        var rank: Int = 0,
        var is_pass: Int = 0,
        var teacher: Any? = null,
        var resources: List<TKHomeworkResourceEntity> = listOf()
    )
}
