/*
 * Binds each tab bean to a cell of the strip. A selected tab marks its name as selected and shows
 * the underline, and a dot appears for unread messages.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.rennelix.entity.RenneLixTabBean;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The tab strip: name, selected mark (select 1, or 2 with the sub-tabs open) and unread dot. */
public class RenneLixTabAdapter extends BaseRecyclerViewAdapter<RenneLixTabBean> {
    public RenneLixTabAdapter(Context context, List<RenneLixTabBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, RenneLixTabBean item, int position) {
        TextView name = holder.itemView.findViewById(R.id.tk_tab_name);
        name.setText(item.getTabName());
        // isSelect returns an int; any non-zero value, 1 or 2, counts as selected.
        name.setSelected(item.isSelect() != 0);
        // INVISIBLE keeps the underline's space, so names do not shift; the unread dot uses GONE.
        holder.itemView.findViewById(R.id.tk_tab_line).setVisibility(item.isSelect() != 0 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.findViewById(R.id.tk_tab_unread).setVisibility(item.isUnreadMessage() ? View.VISIBLE : View.GONE);
    }
}
