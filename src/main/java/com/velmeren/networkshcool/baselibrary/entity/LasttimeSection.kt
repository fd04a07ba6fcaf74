package com.velmeren.networkshcool.baselibrary.entity

// 上次学习的小节
data class LasttimeSection(
    var id: Int = 0,
    var fid: Int = 0,
    var name: String? = null,
    var cover: String? = null,
    var update_time: String? = null
)
