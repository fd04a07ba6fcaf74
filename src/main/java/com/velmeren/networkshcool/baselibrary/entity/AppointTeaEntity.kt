/*
 * Wraps a list of Teacher under data, which defaults to an empty list.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class AppointTeaEntity(
    val data: List<Teacher> = listOf()
)
