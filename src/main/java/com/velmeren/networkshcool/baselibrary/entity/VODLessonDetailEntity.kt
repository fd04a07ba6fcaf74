package com.velmeren.networkshcool.baselibrary.entity

// 点播课程详情
data class VODLessonDetailEntity(
    var name: String? = null,
    var intro: String? = null,
    var introduce: String? = null,
    var period: String? = null,
    var cover: String? = null,
    var schedule: String? = null,
    var state: Int = 0,
    var resources_count: Int = 0,
    var catalogue_set: CatalogueSet? = null,
    var lasttime_section: LasttimeSection? = null
)
