/*
 * Binds a time slot cell for a float-style picker. A selected slot gets a fixed highlight colour;
 * an unselected one gets a primary tint when status is 1 and a faint fixed colour otherwise.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Color

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter

class AppointSelectTimeByFloatAdapter (
    context: Context?, data: MutableList<AppointTeaFreetTime>?, layoutId: Int,
) : BaseRecyclerViewAdapter<AppointTeaFreetTime?>(context, data, layoutId) {


    override fun onBindData(
        holder: RecyclerViewHolder?, bean: AppointTeaFreetTime?, position: Int
    ) {
        // A null bean leaves the recycled cell as it was.
        if (bean!= null){
            if (bean.isSelect){
                holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.setBackgroundColor(Color.parseColor("#FADFCC"))
            }else{
                holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.setBackgroundColor(
                    if (bean.status == 1){
                        mContext.getColor(R.color.mk_color_primary_10)
                    }else{
                        Color.parseColor("#05000000")
                    }
                )
            }
           // Only status 1 shows its from_time; other statuses clear the text, so a recycled cell
           // drops any earlier time.
           if (bean.status == 1){
               holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.text = bean.from_time
           }else{
               holder?.getTextView(R.id.rtv_time_slot_by_float_1)?.text = null
           }
        }

    }

}
