/*
 * Models a teacher's remark with optional star, text and file parts. Each part carries a switch, a
 * require flag and a value; the JSON key "switch" maps to switchX.
 */
package com.velmeren.networkshcool.baselibrary.entity

import com.google.gson.annotations.SerializedName

// 老师对学生的课堂点评
data class TeacherRemarkEntity(
    var name: String? = null,
    var star: Item<Int>? = null,
    var text: Item<String>? = null,
    var file: Item<MutableList<RemarkFileEntity>>? = null
) {
    /**
     * These translation fields sit outside the constructor, so copy, equals and hashCode ignore
     * them.
     */
    var isShowTranslation = false
    var isNameTranslated = false
    var isContentTranslated = false
    var translationName: String? = null
    var translationContent: String? = null

    data class Item<T>(
        @SerializedName("switch") var switchX: Int = 0,
        var require: Int = 0,
        var value: T? = null
    )
}
