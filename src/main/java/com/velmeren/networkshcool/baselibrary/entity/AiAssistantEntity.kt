/*
 * Carries one nullable, mutable sendContent string that defaults to null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AiAssistantEntity(
    var sendContent: String? = null
)
