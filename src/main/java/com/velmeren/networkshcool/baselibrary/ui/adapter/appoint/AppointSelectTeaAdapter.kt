/*
 * Binds a teacher avatar cell for a teacher picker. It sizes the name width and the square avatar
 * to 75 dp on a pad and 60 dp otherwise, then sets the name. It then loads the avatar rounded to
 * half that size, so it is drawn as a circle. Selection is shown only through the avatar's stroke.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context

import androidx.constraintlayout.widget.ConstraintLayout

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils

import net.csdn.roundview.RoundImageView

class AppointSelectTeaAdapter(context: Context?, data: MutableList<Teacher>?, layoutId: Int) :
    BaseRecyclerViewAdapter<Teacher?>(context, data, layoutId) {
    override fun onBindData(holder: RecyclerViewHolder?, bean: Teacher?, position: Int) {
        (holder?.getView(R.id.tvTeaName)?.layoutParams as ConstraintLayout.LayoutParams).width =
            ScreenUtils.getInstance().dp2px(
                mContext,
                if (ScreenUtils.getInstance().isPad(mContext)) 75f else 60f
            )
        (holder.getView(R.id.rivAvator)?.layoutParams as ConstraintLayout.LayoutParams).width =
            ScreenUtils.getInstance().dp2px(
                mContext,
                if (ScreenUtils.getInstance().isPad(mContext)) 75f else 60f
            )
        (holder.getView(R.id.rivAvator)?.layoutParams as ConstraintLayout.LayoutParams).height =
            ScreenUtils.getInstance().dp2px(
                mContext,
                if (ScreenUtils.getInstance().isPad(mContext)) 75f else 60f
            )
        holder.getTextView(R.id.tvTeaName)?.text = bean?.name
        (holder.getView(R.id.rivAvator) as RoundImageView).apply {
            bean?.let {
                // A stroke width of 1 marks the selected teacher, and 0 hides the stroke.
                setStrokeWidth(if (it.isSelect) 1f else 0f)
                // The radius is half the side: 37.5 on a pad, 30 otherwise.
                setRadius(if (ScreenUtils.getInstance().isPad(mContext)) 75f / 2 else 60f / 2)
                GlideUtils.loadRoundImage(
                    mContext,
                    it.avatar,
                    this,
                    if (ScreenUtils.getInstance().isPad(mContext)) 75f / 2 else 60f / 2
                )
            }
        }
    }

}
