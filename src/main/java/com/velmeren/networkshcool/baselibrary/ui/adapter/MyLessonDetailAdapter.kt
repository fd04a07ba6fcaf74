/*
 * Fills each row with the entry's name and its create_time string exactly as received, with no
 * date formatting here, unlike VacateLessonAdapter, which converts a timestamp.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailItemEntity

/** One consumed lesson per row: its name and when it was used. */
class MyLessonDetailAdapter(context: Context, data: MutableList<MyLessonDetailItemEntity>, layoutId: Int) :
    MKBaseAdapter<MyLessonDetailItemEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyLessonDetailItemEntity, position: Int) {
        holder.getTextView(R.id.tv_lesson_name).text = bean.name
        holder.getTextView(R.id.tv_lesson_time).text = bean.create_time
    }
}
