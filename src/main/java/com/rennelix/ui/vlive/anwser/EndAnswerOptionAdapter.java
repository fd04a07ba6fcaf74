/*
 * Binds one row per option in the end-of-answer summary, showing the option label and its count.
 */
package com.rennelix.ui.vlive.anwser;

import android.content.Context;

import com.TKLiveUISDK.R;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

public class EndAnswerOptionAdapter extends BaseRecyclerViewAdapter<OptionStatisticsBean> {

    public EndAnswerOptionAdapter(Context mContext, List<OptionStatisticsBean> mList, int layoutId) {
        super(mContext, mList, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, OptionStatisticsBean item, int position) {
        // Both texts are built from format string resources, with the option and the count as
        // arguments.
        holder.getTextView(R.id.tk_live_answer_option_tv).setText(mContext.getString(R.string.tk_live_answer_option_1, item.getOption()));
        holder.getTextView(R.id.tk_live_answer_option_number).setText(mContext.getString(R.string.tk_live_answer_option_2, item.getNumber()));
    }
}
