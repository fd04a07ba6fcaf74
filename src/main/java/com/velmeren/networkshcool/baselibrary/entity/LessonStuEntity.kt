/*
 * A paging wrapper with current_page, last_page and a list of DataBean rows, defaulting to zeros
 * and empty.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 课节学生分页
data class LessonStuEntity(
    var current_page: Int = 0,
    var last_page: Int = 0,
    var data: List<DataBean> = listOf()
) {
    /**
     * The Java getter for is_remark is pinned to getIs_remark; attendance defaults to 0.
     */
    data class DataBean(
        var id: Int = 0,
        var nickname: String? = null,
        var http_avatar: String? = null,
        var attendance: Int = 0,
        @get:JvmName("getIs_remark") var is_remark: Int = 0
    )
}
