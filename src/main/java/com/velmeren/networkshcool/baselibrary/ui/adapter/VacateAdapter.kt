/*
 * Binds leave requests, showing the course name, room_count formatted into the mk_vacate_lesson_d
 * string, and the submission time after the mk_commit_time label.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity

class VacateAdapter(
    context: Context,
    data: MutableList<VacateInfoEntity>,
    layoutId: Int,
) : BaseRecyclerViewAdapter<VacateInfoEntity>(
    context, data, layoutId
) {

    override fun onBindData(
        holder: RecyclerViewHolder,
        bean: VacateInfoEntity,
        position: Int
    ) {
        holder.getTextView(R.id.tv_vacate_course_name).text = bean.courseInfo.name
        holder.getTextView(R.id.tv_vacate_lesson).text =
            String.format(mContext.getString(R.string.mk_vacate_lesson_d), bean.room_count)
        // The label and time are joined with a colon and two spaces, for example label + ":  " +
        // create_time.
        holder.getTextView(R.id.tv_vacate_submit_time).text =
            mContext.getString(R.string.mk_commit_time) + ":  " + bean.create_time

    }

}
