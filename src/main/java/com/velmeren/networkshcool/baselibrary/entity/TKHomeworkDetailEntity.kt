/*
 * Holds homework text plus its resources. The companion factory builds a new instance from a
 * student record's content and resources.
 */
package com.velmeren.networkshcool.baselibrary.entity

// 作业内容：文字和资源
data class TKHomeworkDetailEntity(
    var content: String? = null,
    var resources: List<TKHomeworkResourceEntity> = listOf()
) {
    companion object {
        fun copyHomeworkDetailEntity2Answer(record: HomeworkStudentDetailEntity.Record) =
            TKHomeworkDetailEntity(record.content, record.resources)
    }
}
