/*
 * Binds one ChatData to a chat row and forwards taps to one listener. Rows with a non-empty image
 * show the picture loaded by Glide and report its URL. The other rows show the message; for
 * redenvelope messages they report the row's data and its red-packet view.
 */
package com.rennelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.rennelix.entity.ChatData;
import com.rennelix.utils.ImFaceUtils;
import com.bumptech.glide.Glide;

import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;

import java.util.List;

/** The chat list: sender and text (with emoji), an image that opens full screen, or a red packet. */
public class RenneLixImAdapater extends BaseRecyclerViewAdapter<ChatData> {
    private OnChatListClickListener listener;

    public RenneLixImAdapater(Context context, List<ChatData> data, int layoutId, boolean isTab) {
        super(context, data, layoutId);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, ChatData item, int position) {
        TextView nick = holder.itemView.findViewById(R.id.tk_im_nick);
        TextView msg = holder.itemView.findViewById(R.id.tk_im_msg);
        ImageView image = holder.itemView.findViewById(R.id.tk_im_image);
        nick.setText(item.getUser() == null ? "" : item.getUser().getNickName());
        boolean isImage = !TextUtils.isEmpty(item.getImage());
        // Both visibilities are set on every bind, because recycled rows may have shown the other
        // kind before.
        image.setVisibility(isImage ? View.VISIBLE : View.GONE);
        msg.setVisibility(isImage ? View.GONE : View.VISIBLE);
        if (isImage) {
            Glide.with(mContext).load(item.getImage()).into(image);
            image.setOnClickListener(v -> {
                if (listener != null) listener.onChatListImageClick(item.getImage());
            });
        } else {
            msg.setText(item.getMessage() == null ? "" : ImFaceUtils.getFace(mContext, item.getMessage(), msg));
            View opened = holder.itemView.findViewById(R.id.tk_im_red_open);
            // The red-packet view carries the packet id as its tag and shows while the packet
            // state is above 0. It is handed to the listener together with the row's data.
            opened.setTag(item.getRedpacket_id());
            opened.setVisibility(item.getRedpacketState() > 0 ? View.VISIBLE : View.GONE);
            // Setting null for other message types clears a listener left over from a recycled
            // red-packet row.
            msg.setOnClickListener("redenvelope".equals(item.getMsgtype()) ? v -> {
                if (listener != null) listener.onChatListRedPacketClick(item, opened);
            } : null);
        }
    }

    /**
     * This one listener receives both image taps and red-packet taps.
     */
    public void setOnChatListImageClickListener(OnChatListClickListener listener) {
        this.listener = listener;
    }

    public interface OnChatListClickListener {
        void onChatListImageClick(String url);

        void onChatListRedPacketClick(ChatData chatData, View view);
    }
}
