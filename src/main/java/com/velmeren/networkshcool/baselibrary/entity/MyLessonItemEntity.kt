package com.velmeren.networkshcool.baselibrary.entity

// 我的课包
data class MyLessonItemEntity(
    var class_package_id: Int = 0
)
