package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity

/** One lesson package per row: its name and the lessons used of those bought. */
class MyLessonAdapter(context: Context, data: MutableList<MyLessonItemEntity>, layoutId: Int) :
    MKBaseAdapter<MyLessonItemEntity>(context, data, layoutId) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyLessonItemEntity, position: Int) {
        holder.getTextView(R.id.tv_lesson_name).text = bean.name
        holder.getTextView(R.id.tv_lesson_consume).text =
            mContext.getString(R.string.mk_lesson_consume, bean.consumes, bean.buy_num)
    }
}
