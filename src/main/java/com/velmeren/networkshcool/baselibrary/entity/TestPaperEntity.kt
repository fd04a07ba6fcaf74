package com.velmeren.networkshcool.baselibrary.entity

// 试卷
data class TestPaperEntity(
    var id: Int = 0,
    var title: String = "",
    var questions_type_number: Int = 0,
    var questions_number: Int = 0,
    var total_score: String? = null,
    var passing_line: String? = null
)
