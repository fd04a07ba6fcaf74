/*
 * Binds one row per student in the end-of-answer details: nickname, chosen option and answer time.
 * The row background depends on whether the answer was correct.
 */
package com.rennelix.ui.vlive.anwser;

import android.content.Context;

import com.TKLiveUISDK.R;
import com.zalnotra.tools.Tools;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class EndAnswerDetailAdapter extends BaseRecyclerViewAdapter<OptionStatisticsDetailBean> {

    public EndAnswerDetailAdapter(Context mContext, List<OptionStatisticsDetailBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, OptionStatisticsDetailBean item, int position) {
        holder.getView(R.id.tk_live_answer_detail_item_bg).setBackgroundResource(item.isCorrect() ? R.drawable.tklive_end_answer_item_bg_2 : R.drawable.tklive_end_answer_item_bg_1);
        holder.getTextView(R.id.tk_live_answer_detail_nick).setText(item.getNick());
        holder.getTextView(R.id.tk_live_answer_detail_option).setText(item.getOption());
        // The item's time is scaled by 1000 before formatting, so 90 becomes 90000.
        holder.getTextView(R.id.tk_live_answer_detail_time).setText(Tools.formatTime(item.getTime() * 1000));
    }
}
