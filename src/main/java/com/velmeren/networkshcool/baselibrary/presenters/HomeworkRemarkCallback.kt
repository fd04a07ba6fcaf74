package com.velmeren.networkshcool.baselibrary.presenters

import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity

/**
 * Sends a homework remark once its local media are uploaded: the remote resources keep their id
 * and source, the uploads follow with source "1" and their durations, all under "resources".
 */
class HomeworkRemarkCallback(
    private val webMediaList: MutableList<TKHomeworkResourceEntity>,
    private val map: Map<String, Any>,
    private val presenter: HomeworkCommentPresenter,
    private val homeworkId: String,
    private val durations: ArrayList<Long>
) {
    operator fun invoke(uploadList: List<UploadEntity>) {
        val resources = webMediaList.map { mapOf("id" to it.id, "source" to it.source, "duration" to it.duration) } +
                uploadList.mapIndexed { index, it -> mapOf("id" to it.id, "source" to "1", "duration" to durations[index]) }
        presenter.submitHomeworkRemark(homeworkId, map + ("resources" to resources))
    }
}
