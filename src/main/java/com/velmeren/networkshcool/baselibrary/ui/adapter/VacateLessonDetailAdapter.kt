/*
 * Binds lessons in a leave-request detail list, showing only each lesson's room name.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo

class VacateLessonDetailAdapter(
    context: Context,
    data: MutableList<VacateLessonInfo>,
    layoutId: Int
) : BaseRecyclerViewAdapter<VacateLessonInfo>(
    context, data, layoutId
) {

    override fun onBindData(holder: RecyclerViewHolder?, bean: VacateLessonInfo?, position: Int) {
        holder?.getTextView(R.id.tv_vacate_lesson_name)?.text = bean?.roomname
        // Both time views are hidden on every bind, so this list never shows the old or new lesson
        // times.
        holder?.getTextView(R.id.tv_vacate_lesson_old_time)?.visibility = View.GONE
        holder?.getTextView(R.id.tv_vacate_lesson_new_time)?.visibility = View.GONE
    }
}
