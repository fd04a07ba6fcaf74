package com.velmeren.networkshcool.baselibrary.entity

// 作业列表项
data class HomeworkInfoEntity(
    var id: String? = null,
    var serial: String? = null,
    var title: String? = null,
    var status: String? = null,
    var time_status: Int = 0,
    var create_time: Long = 0,
    var submit_time: String? = null,
    var submits: Int = 0,
    var unsubmits: Int = 0,
    var unremarks: Int = 0,
    var files: Int = 0
)
