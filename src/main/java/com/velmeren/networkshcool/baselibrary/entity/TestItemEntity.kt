package com.velmeren.networkshcool.baselibrary.entity

/**
 * @param id 试题id *
 * @param title 试题名称 *
 * @param intro 试题介绍 *
 * @param lesson_id 课程id *
 * @param start_datetime 考试开始时间 *
 * @param end_datetime 试题结束时间 *
 * @param student_status 试题状态 1:草稿 2:考试开始 3:关闭 5:预约 !!0未考
 * 1待阅卷2已阅卷3待补考4待批改
 * @param res 资源id *
 * @param students 考试人数 *
 * @param students_info 学生信息 *
 * @param submits 提交人数 *
 */
data class TestItemEntity(
    var id: Int,
    var title: String,
    var intro: String,
    var lesson_id: Int,
    var teacher_name: String,
    var start_datetime: String,
    var end_datetime: String,
    var student_status: Int,
    var status: Int,//草稿：1 开启： 2  关闭：3  预约：5
    var submit_time_text: String,
    var score: String,
    var accuracy: String,
    var res: Int,
    val lesson: Lesson?,
    var students: Int,
    var submits: Int,

    var paper: Paper,
    var student: LessonStudent,
    var student_id: Int,
    var students_info: List<StudentsInfo>,
    var starttime: Long,
    var endtime: Long,
    var source: Int,
    var catalogue: Catalogue,//目录结构分组下面显示
    var submit_time: Long

    ) {

}
