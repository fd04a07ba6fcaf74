/*
 * Pairs an integer id, default 0, with a nullable tag_name.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AiImListItemEntity(
    var id: Int = 0,
    var tag_name: String? = null
)
