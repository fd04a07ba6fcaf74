/*
 * Holds one page of notices with the last page number; the list is mutable, so callers may add or
 * remove notices in place.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class NoticeEntity(
    var last_page: Int = 0,
    var data: MutableList<NoticeDataBean> = mutableListOf()
)
