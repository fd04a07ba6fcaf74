/*
 * Rows for the lessons a leave request covers, built on BaseRecyclerViewAdapter, so clicks report
 * positions through its tag scheme. The start time goes through MKDateUtils.stampToDate with
 * argument 0.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

/** The lessons a leave request covers: name and start; with leave method 1 each is marked as rescheduled. */
class VacateLessonAdapter(context: Context, data: MutableList<VacateLessonInfo>, layoutId: Int) :
    BaseRecyclerViewAdapter<VacateLessonInfo>(context, data, layoutId) {
    /**
     * With leave method 1 the new-time view is shown; any other value, including the default 0,
     * hides it. A change takes effect at the next bind.
     */
    private var method = 0

    fun setVacateMethod(method: Int) {
        this.method = method
    }

    override fun onBindData(holder: RecyclerViewHolder, bean: VacateLessonInfo, position: Int) {
        holder.getTextView(R.id.tv_vacate_lesson_name).text = bean.roomname
        holder.getTextView(R.id.tv_vacate_lesson_old_time).text = MKDateUtils.stampToDate(bean.starttime, 0)
        holder.getTextView(R.id.tv_vacate_lesson_new_time).visibility = if (method == 1) View.VISIBLE else View.GONE
    }
}
