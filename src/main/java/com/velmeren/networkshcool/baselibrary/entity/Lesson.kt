/*
 * Pairs an integer id, default 0, with a nullable roomname.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Lesson(
    var id: Int = 0,
    var roomname: String? = null
)
