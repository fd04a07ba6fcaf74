package com.velmeren.networkshcool.baselibrary.entity

/**
 * 描述 课程信息详细
 */
 data class LessonDetailEntity(
    val room_id: String,    //room_id
    val enter_room_url: String,  //   enter_room_url
    val pwd: String,  //  pwd
    val state: String, //   state
    val nickname: String,//    nickname
    val teachers: List<TeacherOrAssitantEntity>?,  //  teachers
    val students: List<LessonInfoEntity.StudentsBean>?,     //  students
    val type_name: String?,     //   type_name
    val type: Int,  //    type
    val name: String,  //  name
    val endtime: Int,  //   endtime
    val starttime: Long,  //  starttime
    val company_id: String,    //   company_id
    val course: Course?,    //  course
    val intro: String?,   //   intro
    var roomtype: String?     //    roomtype
)
