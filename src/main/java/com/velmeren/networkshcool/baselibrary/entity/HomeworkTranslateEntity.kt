/*
 * Carries one nullable content string that defaults to null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class HomeworkTranslateEntity(
    var content: String? = null
)
