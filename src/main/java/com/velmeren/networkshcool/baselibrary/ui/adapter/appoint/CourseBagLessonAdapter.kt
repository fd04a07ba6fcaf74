/*
 * Binds course-package lessons for the booking screens; the constructor's state decides whether
 * bookable lessons offer their action. Both action views are tagged with the row position and take
 * the adapter itself as click listener, so a click on either one carries its row.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter

/**
 * 课程包的课次：状态 1 可预约，4 可看回放；is_cancel 非 0 可取消；status -1 为列表尾部空白行
 */
class CourseBagLessonAdapter(context: Context, data: MutableList<CourseBagLessonEntity>, layoutId: Int, var state: Int) :
    MKBaseAdapter<CourseBagLessonEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: CourseBagLessonEntity, position: Int) {
        // INVISIBLE rather than GONE keeps the blank tail row's height in the list.
        holder.itemView.visibility = if (bean.status == -1) View.INVISIBLE else View.VISIBLE
        holder.getTextView(R.id.tvLessonName).text = bean.roomname
        // a lesson not booked yet has no time
        holder.getTextView(R.id.tvLessonTime).text = if (bean.starttime.isNullOrEmpty()) "" else "${bean.starttime} ~ ${bean.endtime}"
        holder.getTextView(R.id.tvTeaName).text = bean.teacher_name
        val action = holder.getTextView(R.id.tvLessonState1)
        // Every status other than 1 gets the playback text, but only status 4 shows it: status 2
        // has the text set and stays GONE.
        action.text = mContext.getString(if (bean.status == 1) R.string.appoint_book else R.string.appoint_playback)
        // Status 1 shows the book action only when the adapter's state is 1, so status 1 with
        // state 0 hides it.
        action.visibility = if ((bean.status == 1 && state == 1) || bean.status == 4) View.VISIBLE else View.GONE
        holder.getView(R.id.tvLessonState2).visibility = if (bean.is_cancel != 0) View.VISIBLE else View.GONE
        for (id in intArrayOf(R.id.tvLessonState1, R.id.tvLessonState2)) {
            holder.getView(id).tag = position
            holder.getView(id).setOnClickListener(this)
        }
    }
}
