/*
 * Binds appointment course-bag rows using two row layouts. An entry whose id is 0 becomes a
 * no-more-data footer, and any other entry becomes a full course-bag row. getItemViewType picks
 * the type from the entry, and onCreateViewHolder inflates the matching layout and registers the
 * adapter as the row's click listener. onBindData fills text and colors only for full rows. The
 * public state flag decides whether rows show their appointment button.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class AppointAdapter(context: Context, data: MutableList<AppointItemEntity>, layoutId: Int) : MKBaseAdapter<AppointItemEntity>(context, data, layoutId) {

    /**
     * When 1, every full row shows tvAppointBt on its next bind; any other value hides it.
     */
    var state = 1
    private var TYPE_ITEM = 0
    private val TYPE_NOMOREDATE = 1

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onBindData(holder: RecyclerViewHolder, bean: AppointItemEntity, position: Int) {
        if (getItemViewType(position) == TYPE_ITEM) {
            holder.getTextView(R.id.tvCourseBagName).text = bean.name
            // Percentage of bought lessons consumed, truncated: consumes 3 of buy_num 4 gives 0.75
            // * 100 = 75%. Float division means a buy_num of 0 yields Infinity or NaN instead of
            // throwing.
            holder.getTextView(R.id.tvCourseBagPro).text = "${((bean.consumes.toFloat()/bean.buy_num)*100).toInt()}%"
            // The numerator adds expired lessons to consumed ones, so it can differ from the
            // percentage: consumes 3, expires 1, buy_num 10 shows 4/10 beside 30%.
            holder.getTextView(R.id.tvCourseBagNum).text = mContext.getString(R.string.appointment_pro,(bean.consumes+bean.expires).toString() + "/"+bean.buy_num)
            holder.getView(R.id.tvAppointBt).visibility = if(state==1) View.VISIBLE else View.GONE
            // Both branches set all four colors, so a recycled view never keeps the previous row's
            // styling; state 1 gets the normal look and anything else is greyed.
            if (bean.state==1){
                holder.getTextView(R.id.tvCourseBagName).textColor = mContext.getColor(R.color.color_black_88)
                holder.getTextView(R.id.tvCourseBagNum).textColor = mContext.getColor(R.color.color_black_65)
                holder.getTextView(R.id.tvCourseBagPro).textColor = mContext.getColor(R.color.mk_color_primary)
                holder.getView(R.id.cl_content).backgroundColor = mContext.getColor(R.color.color_white)
            }else{
                holder.getTextView(R.id.tvCourseBagName).textColor = mContext.getColor(R.color.color_black_45)
                holder.getTextView(R.id.tvCourseBagNum).textColor = mContext.getColor(R.color.color_black_45)
                holder.getTextView(R.id.tvCourseBagPro).textColor = mContext.getColor(R.color.color_black_45)
                holder.getView(R.id.cl_content).backgroundColor = mContext.getColor(R.color.color_black_4)
            }

        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (mData[position].id == 0) {
            TYPE_NOMOREDATE
        } else {
            TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(if (viewType == TYPE_ITEM) {
            R.layout.item_appoint
        } else {
            R.layout.item_no_more_data
        },
                parent, false)
        itemView?.setOnClickListener(this)
        return RecyclerViewHolder(itemView)
    }
}
