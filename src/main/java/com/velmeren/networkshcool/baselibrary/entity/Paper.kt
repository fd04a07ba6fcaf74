package com.velmeren.networkshcool.baselibrary.entity

// 试卷
data class Paper(
    var title: String? = null,
    var total_score: String? = null,
    var passing_line: String? = null,
    var question_type: List<QuestionType> = listOf()
)
