/*
 * Binds a row of tag chips and highlights the one whose id equals tagid. Clicks go to the adapter
 * itself, which the stored position lets find the tapped item; long clicks are consumed.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AiImListItemEntity

class AiImListAdapter : BaseRecyclerViewAdapter<AiImListItemEntity> {

    constructor(context: Context, data: MutableList<AiImListItemEntity>, layoutId: Int) : super(context, data, layoutId) {
    }

    /**
     * Id of the highlighted tag, which starts at 0. Setting it only restyles rows when they are
     * rebound.
     */
    var tagid = 0

    override fun onBindData(holder: RecyclerViewHolder?, bean: AiImListItemEntity?, position: Int) {
        holder?.getTextView(R.id.tvAiImName)?.text = bean?.tag_name
        // Both branches set the text color and background because recycled views keep their old
        // styling.
        if (tagid == bean?.id) {
            holder?.getTextView(R.id.tvAiImName)?.setBackgroundResource(R.drawable.shape_dealtype_bg)
            holder?.getTextView(R.id.tvAiImName)?.setTextColor(mContext.getColor(R.color.mk_color_primary))
        } else {
            holder?.getTextView(R.id.tvAiImName)?.setTextColor(mContext.getColor(R.color.color_black_88))
            holder?.getTextView(R.id.tvAiImName)?.background = null
        }
        // The position stored in the tag is what the shared click listener has to identify the
        // tapped row.
        holder?.getTextView(R.id.tvAiImName)?.tag = position
        holder?.getTextView(R.id.tvAiImName)?.setOnClickListener(this)
        // Returning true consumes the long press, so no other long-click handling runs.
        holder?.getTextView(R.id.tvAiImName)?.setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(view: View?): Boolean {
               return true
            }

        })

    }
}
