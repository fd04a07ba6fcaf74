/*
 * Grading-page student strip built on MKBaseAdapter. The one-argument constructor starts with an
 * empty list and the avatar row layout. The name view's selected state and the finished mark
 * follow the entry's flags. Choosing a student rewrites every entry's selection flag before the
 * caller's callback runs.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

/**
 * 批改页的学生头像条：选中的学生高亮，已批改的打勾；点击切换学生
 */
class StudentAvatarAdapter(context: Context, data: MutableList<StudentAvatarEntity>, layoutId: Int) :
    MKBaseAdapter<StudentAvatarEntity>(context, data, layoutId) {

    constructor(context: Context) : this(context, mutableListOf(), R.layout.adapter_studentavatar)

    override fun onBindData(holder: RecyclerViewHolder, bean: StudentAvatarEntity, position: Int) {
        GlideUtils.loadHeaderImg(mContext, bean.avatarurl, holder.getImageView(R.id.iv_student_avatar))
        holder.getTextView(R.id.tv_student_name).text = bean.studentname
        holder.getTextView(R.id.tv_student_name).isSelected = bean.isIsselected
        holder.getView(R.id.iv_student_finished).visibility = if (bean.isIsfinished) View.VISIBLE else View.GONE
    }

    fun setOnStudentItemClickListener(listener: (StudentAvatarEntity, Int) -> Unit) {
        setOnItemClickListener { _, _, position ->
            mData.forEachIndexed { index, it -> it.setIsselected(index == position) }
            notifyDataSetChanged()
            listener(mData[position], position)
        }
    }

    fun setDatas(list: List<StudentAvatarEntity>) {
        // Copies into a new mutable list, so later changes to the caller's list do not reach the
        // adapter.
        mData = list.toMutableList()
        notifyDataSetChanged()
    }
}
