/*
 * Holds one page of resources with the last page number; data may be null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ResourceByPageEntity(
    var data: List<ResourceEntity>? = null,
    var last_page: Int = 0
)
