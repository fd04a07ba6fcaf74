/*
 * Stores a date as three strings; isSelect can change, but isToday is fixed at construction.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 预约日历中的一天
class AppointCalendar(
    val year: String,
    val month: String,
    val day: String,
    var isSelect: Boolean = false,
    isToDay: Boolean = false
) {
    val isToday = isToDay
}
