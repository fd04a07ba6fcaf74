/*
 * Each item may carry an Extra bundling a homework id, room fields, times, a Config and a
 * LessonInfoEntity.Exam.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 待办事项
data class DealItemInfoEntity(
    var id: Int = 0,
    var type: Int = 0,
    var source: Int = 0,
    var state: Int = 0,
    var status: Int = 0,
    var title: String? = null,
    var text: String? = null,
    var desc: String? = null,
    var extra: Extra? = null
) {
    /**
     * starttime and endtime are Longs defaulting to 0, while room_id and company_id stay nullable
     * strings.
     */
    data class Extra(
        var homework_id: Int = 0,
        var room_id: String? = null,
        var company_id: String? = null,
        var roomname: String? = null,
        var starttime: Long = 0,
        var endtime: Long = 0,
        var config: Config? = null,
        var exam: LessonInfoEntity.Exam? = null
    )
}
