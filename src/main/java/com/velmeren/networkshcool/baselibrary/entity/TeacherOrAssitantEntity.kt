package com.velmeren.networkshcool.baselibrary.entity

// 老师或助教，type "1" 为老师
data class TeacherOrAssitantEntity(
    var type: String? = null,
    var name: String? = null,
    var avatar: String? = null
)
