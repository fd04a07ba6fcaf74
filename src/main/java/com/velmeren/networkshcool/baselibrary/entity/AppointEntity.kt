/*
 * Wraps a list of AppointItemEntity under data, which defaults to an empty list.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointEntity(
    val data: List<AppointItemEntity> = listOf()
)
