/*
 * Pairs a question type code with its question count.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class QuestionType(
    var base_type: Int,//题型
    var total: Int//题量
)
