package com.velmeren.networkshcool.baselibrary.entity

//作业自定义属性类实体
data class HomeworkTeacherDetailEntity(
    val id: Int,
    val day: String,
    val title: String,
    val content: String,// 作业内容
    val resources: MutableList<TKHomeworkResourceEntity>,// 资源
    val submit_way: Int,
    val issue_status: Int,
    val create_by: Int,
    val create_time: Long,
    val start_time: Long,
    val update_time: String,
    val delete_time: Int,
    val is_draft: Int,
    val company_id: String,
    val students: MutableList<Student>,
    val reads: Int,
    val submits: Int,
    val remarks: Int,
    val room_id: Int,
    val end_date: String,// 截止日期
    val teacher_id: Int,
    val network_disk: NetworkDisk,
    val homework_config: HomeworkConfig,
    val teacher: TeacherEntity,
    val unsubmits: Int,
    val serial: Int,
    val students_total: Int,
    val submit_rate: String,
    val read_rate: String,
    //老师是否对作业做出评价
    val is_remark: Int,
    val reminds: Int,
    val state: Int,
    val resource_expired: Int,
    val end_time: Long,//作业截止日期
    //作业时间状态
    val time_status: Int
)
