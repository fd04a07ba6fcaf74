package com.velmeren.networkshcool.baselibrary.entity

import java.io.Serializable

// 班级所属课程
data class CourseBelongInfoEntity(
    var id: Int = 0,
    var name: String = ""
) : Serializable
