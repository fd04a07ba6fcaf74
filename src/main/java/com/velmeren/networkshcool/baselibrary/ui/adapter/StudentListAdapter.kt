/*
 * Lesson student list on the avatar row layout, filling only the avatar and the nickname. Entries
 * may be null, and then both receive null.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

/**
 * 课节学生列表：头像和昵称
 */
class StudentListAdapter(context: Context, type: Int) :
    MKBaseAdapter<LessonInfoEntity.StudentsBean?>(context, mutableListOf(), R.layout.adapter_studentavatar) {

    override fun onBindData(holder: RecyclerViewHolder, bean: LessonInfoEntity.StudentsBean?, position: Int) {
        GlideUtils.loadHeaderImg(mContext, bean?.avatar, holder.getImageView(R.id.iv_student_avatar))
        holder.getTextView(R.id.tv_student_name).text = bean?.nickname
    }

    fun setDatas(list: List<LessonInfoEntity.StudentsBean?>) {
        // Copies the list but does not call notify, so the caller must refresh the view.
        mData = list.toMutableList()
    }
}
