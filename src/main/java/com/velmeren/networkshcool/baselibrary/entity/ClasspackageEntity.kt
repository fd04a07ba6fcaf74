/*
 * Pairs id with consume_type; both are required and have no defaults.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ClasspackageEntity(
    val id: Int,
    val consume_type: Int
)
