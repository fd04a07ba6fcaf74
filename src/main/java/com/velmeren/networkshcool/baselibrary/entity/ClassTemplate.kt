package com.velmeren.networkshcool.baselibrary.entity

// 班级模板
data class ClassTemplate(
    val id: Int = 0,
    val name: String = "",
    val typeDes: String? = null
)
