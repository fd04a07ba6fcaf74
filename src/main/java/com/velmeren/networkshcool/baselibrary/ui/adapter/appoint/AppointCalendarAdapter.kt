/*
 * Binds one day cell of a month strip, where each adapter position is a day and the day number is
 * position + 1. MKDateUtils supplies the weekday offset for the bean's year and month, plus the
 * current date. From these, each cell gets a weekday label, a weekend colour, a greyed or active
 * day colour, and a background for the selected day or today.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Color

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointCalendar
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

class AppointCalendarAdapter (context: Context?, data: MutableList<AppointCalendar>?, layoutId: Int) :
    BaseRecyclerViewAdapter<AppointCalendar?>(context, data, layoutId) {
    /**
     * Weekday labels indexed 0 to 6; indices 0 and 6 get the weekend colour below.
     */
    private val days = arrayOf("日", "一", "二", "三", "四", "五", "六")

    override fun onBindData(
        holder: RecyclerViewHolder?, bean: AppointCalendar?, position: Int
    ) {
        val weekValueFromMillis = MKDateUtils.getWeekValueFromMillis(bean?.year, bean?.month)
        // Days already past in the current month are greyed out
        if (MKDateUtils.getYear() < (bean?.year?.toInt() ?: 0) || (MKDateUtils.getMonth()
                .toInt() < bean?.month!!.toInt()) || MKDateUtils.getToDay() <= position + 1
        ) {
            if (bean?.isSelect == true) {
                holder?.getTextView(R.id.tvDay)?.setTextColor(Color.WHITE)
            } else {
                holder?.getTextView(R.id.tvDay)?.setTextColor(Color.BLACK)
            }
        } else {
            holder?.getTextView(R.id.tvDay)
                ?.setTextColor(mContext.getColor(R.color.color_black_45))
        }
        // The offset shifts positions onto weekdays: with an offset of 3, position 0 gives days[3]
        // and position 4 gives (4 + 3) % 7 = 0.
        holder?.getTextView(R.id.tvWeek)?.text = days[(position + weekValueFromMillis) % 7]
        holder?.getTextView(R.id.tvWeek)?.setTextColor(
            mContext.getColor(
                if ((position + weekValueFromMillis) % 7 == 6 || (position + weekValueFromMillis) % 7 == 0) R.color.color_e55e67 else R.color.color_black_45
            )
        )
        holder?.getTextView(R.id.tvDay)?.text = (position + 1).toString()
        // Selection wins over today, because only an unselected cell can show the today
        // background.
        holder?.getTextView(R.id.tvDay)?.setBackgroundColor(
            if (bean?.isSelect == false) {
                if (bean?.isToday == true) mContext.getColor(R.color.color_f9f9f9) else android.graphics.Color.TRANSPARENT
            } else {
                mContext.getColor(R.color.mk_color_primary)
            }
        )
    }
}
