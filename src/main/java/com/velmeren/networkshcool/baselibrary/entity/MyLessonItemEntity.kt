package com.velmeren.networkshcool.baselibrary.entity

// 我的课包
data class MyLessonItemEntity(
    var class_package_id: Int = 0,
    var name: String = "",
    var consumes: Int = 0,
    var buy_num: Int = 0
)
