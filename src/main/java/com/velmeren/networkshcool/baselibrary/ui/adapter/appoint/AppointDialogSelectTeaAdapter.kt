/*
 * Binds a teacher row in a selection dialog: a check mark for the selected teacher, the name, a
 * round avatar, and description and video labels driven by is_intro and is_video. Clicks on those
 * labels go to the adapter itself as the listener. The listener finds the row through the position
 * stored in each view's tag.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils

import net.csdn.roundview.RoundImageView

class AppointDialogSelectTeaAdapter(context: Context?, data: MutableList<Teacher>?, layoutId: Int) :
    BaseRecyclerViewAdapter<Teacher?>(context, data, layoutId) {

    override fun onBindData(
        holder: RecyclerViewHolder?, bean: Teacher?, position: Int
    ) {
        holder?.getView(R.id.ivSelect)?.visibility =
            if (bean?.isSelect == true) View.VISIBLE else View.GONE
        holder?.getTextView(R.id.tvTeaName)?.text = bean?.name

        (holder?.getView(R.id.rivAvator) as RoundImageView).apply {
            bean?.let {
                // 75 / 2 = 37.5 is the corner radius used both on the view and in the loaded
                // image.
                setRadius(75f / 2)
                GlideUtils.loadRoundImage(mContext, it.avatar, this, 75f / 2)
            }
        }
        holder.getTextView(R.id.tvTeaDesc).text = mContext.getString(
            if (bean?.is_intro == 1) {
                R.string.tea_desc
            } else {
                R.string.tea_not_desc
            }
        )
        holder.getView(R.id.tvTeaVideo).visibility = if (bean?.is_video == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // VLine hides only when is_video is 0, so a null is_video leaves the line shown while the
        // video label is hidden.
        holder.getView(R.id.VLine).visibility = if (bean?.is_video == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The position is read back from the tag when the view is clicked
        holder.getView(R.id.tvTeaDesc).tag = position
        holder.getView(R.id.tvTeaVideo).tag = position
        // The description label gets a click listener only when is_intro is 1, while the video
        // label always gets one.
        if (bean?.is_intro == 1) {
            holder.getView(R.id.tvTeaDesc).setOnClickListener(this)
        } else {
            holder.getView(R.id.tvTeaDesc).setOnClickListener(null)
            holder.getView(R.id.tvTeaDesc).isClickable = false
        }
        holder.getView(R.id.tvTeaVideo).setOnClickListener(this)
    }
}
