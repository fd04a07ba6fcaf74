/*
 * Binds one free time slot of a teacher in a grid. Empty slots are hidden but keep their cell.
 * Real slots show their from~to range, with text, background and stroke colours that switch
 * between selected and unselected.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.View

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter

import net.csdn.roundview.RoundTextView

class AppointSelectTimeAdapter (
    context: Context?,
    data: MutableList<AppointTeaFreetTime>?,
    layoutId: Int
) : BaseRecyclerViewAdapter<AppointTeaFreetTime?>(context, data, layoutId) {
    override fun onBindData(
        holder: RecyclerViewHolder?, bean: AppointTeaFreetTime?, position: Int
    ) {
        // Empty slots keep their space in the grid but are not shown
        if (bean?.isEmpty == true) {
            holder?.RootView?.visibility = View.INVISIBLE
            // Returning here leaves the text and colours of the hidden view untouched.
            return
        }
        // Visibility is reset because a recycled holder may have been made invisible by an empty
        // slot.
        holder?.RootView?.visibility = View.VISIBLE
        bean?.let {
            holder?.getTextView(R.id.rtvTimeSlot)?.setTextColor(
                mContext.getColor(
                    if (it.isSelect) R.color.mk_color_primary else R.color.color_black_45
                )
            )
            holder?.getTextView(R.id.rtvTimeSlot)
                ?.setBackgroundColor(
                    mContext.getColor(if (it.isSelect) R.color.mk_color_primary_10 else R.color.white)
                )
            (holder?.getTextView(R.id.rtvTimeSlot) as RoundTextView).setStrokeColor(mContext.getColor(
                if (it.isSelect) R.color.mk_color_primary_40 else R.color.color_668f92a1
            ))
        }
        // A slot with from_time 09:00 and to_time 09:30 shows 09:00~09:30.
        holder?.getTextView(R.id.rtvTimeSlot)
            ?.text = "${bean?.from_time}~${bean?.to_time}"
    }
}
