/*
 * Binds one order per row, filling labelled fields straight from MyOrderDetailEntity. Two codes
 * are turned into strings: type 1 shows the new-order label and any other value shows renewal, and
 * delete_time 0 shows normal and anything else abandoned. A copy icon puts the order number on the
 * clipboard and confirms with a toast.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.MyOrderDetailEntity

class MyOrderAdapter(
    context: Context,
    data: MutableList<MyOrderDetailEntity>,
    layoutId: Int,
) : BaseRecyclerViewAdapter<MyOrderDetailEntity>(
    context, data, layoutId
) {

    override fun onBindData(holder: RecyclerViewHolder, bean: MyOrderDetailEntity, position: Int) {
        holder.getTextView(R.id.tv_order_name_value).text = bean.company.companyname
        holder.getTextView(R.id.tv_order_id_value).text = bean.no
        holder.getTextView(R.id.tv_order_time_value).text = bean.create_time
        /*订单类型 1:新订单 其他:续费*/
        holder.getTextView(R.id.tv_order_type_value).text =
            if (bean.type == 1) mContext.getString(R.string.mk_order_add)
            else mContext.getString(R.string.mk_order_renew)

        // Expects coursePackage to hold at least one entry; only the first entry's title is shown.
        holder.getTextView(R.id.tv_order_course_package_value).text =
            bean.coursePackage[0].title
        // lessons_package may be null, and then the field is left empty.
        holder.getTextView(R.id.tv_order_lesson_package_value).text =
            bean.lessons_package?.name
        // buy_lessons and give_lessons both go through the same mk_lesson_count format string.
        holder.getTextView(R.id.tv_order_buy_lesson_value).text =
            String.format(mContext.getString(R.string.mk_lesson_count), bean.buy_lessons)
        holder.getTextView(R.id.tv_order_give_lesson_value).text =
            String.format(mContext.getString(R.string.mk_lesson_count), bean.give_lessons)
        holder.getTextView(R.id.tv_order_price_value).text = bean.price
        holder.getTextView(R.id.tv_order_discount_price_value).text = bean.discount_price
        // For example, delete_time 0 shows mk_normal, while a nonzero value such as a deletion
        // timestamp shows mk_abandon.
        holder.getTextView(R.id.tv_order_status_value).text = if (bean.delete_time == 0)
            mContext.getString(R.string.mk_normal) else mContext.getString(R.string.mk_abandon)
        holder.getTextView(R.id.tv_order_pay_price_value).text = bean.pay_price
        // The listener is set again on every bind so that it captures this row's bean rather than
        // the bean a recycled view last held.
        holder.getImageView(R.id.iv_order_id_copy).setOnClickListener {
            val cm: ClipboardManager =
                mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the order number as plain text with the label "order id".
            val clip: ClipData = ClipData.newPlainText("order id", bean.no )
            cm.setPrimaryClip(clip);
            Toast.makeText(
                mContext,
                R.string.mk_copy_success, Toast.LENGTH_SHORT
            ).show();
        }
    }

}
