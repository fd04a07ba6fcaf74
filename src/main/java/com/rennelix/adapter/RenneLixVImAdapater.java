/*
 * Builds one line of text per chat row. Join and like rows come from a string resource with the
 * nickname; every other row is the message passed through ImFaceUtils.getFace.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.rennelix.entity.ChatData;
import com.rennelix.utils.ImFaceUtils;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The chat list of the vertical live: sender and text (with emoji); join, like and intro rows show their text alone. */
public class RenneLixVImAdapater extends BaseRecyclerViewAdapter<ChatData> {
    public RenneLixVImAdapater(Context context, List<ChatData> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, ChatData item, int position) {
        String nick = item.getUser() == null ? "" : item.getUser().getNickName();
        TextView tv = holder.itemView.findViewById(R.id.tk_im_msg);
        if ("join".equals(item.getMsgtype()) || "like".equals(item.getMsgtype())) {
            // The chosen string resource is formatted with the nickname as its argument.
            tv.setText(mContext.getString("join".equals(item.getMsgtype()) ? R.string.tklive_v_join : R.string.tklive_v_like, nick));
        } else {
            String msg = item.getMessage() == null ? "" : item.getMessage();
            // Example: nickname A and message hi give "A: hi". An intro row or an empty nickname
            // gives just "hi", and a null message counts as empty.
            tv.setText(ImFaceUtils.getFace(mContext, nick.isEmpty() || "intro".equals(item.getMsgtype()) ? msg : nick + ": " + msg, tv));
        }
    }
}
