/*
 * Holds an unread notice count, which is 0 by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UnreadNoticeEntity(
    var count: Int = 0
)
