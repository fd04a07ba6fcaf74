/*
 * Shows the room session's shared chat list in a RecyclerView, with an unread badge and a
 * group-discussion title. The adapter is built lazily on the first notify call and wraps
 * TkLiveSession.chatList itself. Callers add messages to that list and then call notifyChange or
 * notifyChangeToBottom. release detaches the adapter, and the next notify builds a new one.
 */
package com.zalnotra.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarero.adapter.TKChatAdapter;
import com.rennelix.room.TkLiveSession;
import com.rennelix.ui.view.FullScreenImageView;
import com.zalnotra.R;
import com.zalnotra.utils.StartGroupingDataUtil;

/** The classroom chat list over the room session's messages, with the unread count and the group title; a tapped image shows full screen. */
public class TKChatView extends RelativeLayout {
    private final RecyclerView rvChat;
    private final TextView tvUnread, tvGroupTitle;
    private TKChatAdapter adapter;

    public TKChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tk_chat_view, this, true);
        rvChat = findViewById(R.id.rv_chat);
        tvUnread = findViewById(R.id.tv_chat_unread);
        tvGroupTitle = findViewById(R.id.tv_chat_group_title);
        rvChat.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Builds the adapter on first use and attaches it to the list; later calls return the same one
     * until release clears it.
     */
    private TKChatAdapter adapter() {
        if (adapter == null) {
            adapter = new TKChatAdapter(TkLiveSession.chatList, getContext(), rvChat);
            // Casts the view's context to Activity, so this view must be inflated with an
            // Activity; the full-screen image attaches to the tk_rel_parent view found from this
            // window's root.
            adapter.setOnChatListImageClickListener(url -> new FullScreenImageView((Activity) getContext(), getRootView().findViewById(R.id.tk_rel_parent)).show(url));
            rvChat.setAdapter(adapter);
        }
        return adapter;
    }

    public void setNoReadChatMessage(int count) {
        tvUnread.setText(String.valueOf(count));
        // A count of 0 or less hides the badge, though its text is still set.
        tvUnread.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** The group title shows while this user discusses in a group. */
    public void showChatGroupTitle() {
        tvGroupTitle.setVisibility(StartGroupingDataUtil.myselyInGroup() ? VISIBLE : GONE);
    }

    public void notifyChange() {
        adapter().notifyChanged();
    }

    public void notifyChangeToBottom() {
        // Goes through notifyChange first, which makes sure the adapter field is set before it is
        // read below.
        notifyChange();
        if (adapter.getItemCount() > 0) {
            // Scrolls to the last message, and only when at least one exists.
            rvChat.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void release() {
        rvChat.setAdapter(null);
        // Cleared so that the next notify builds and attaches a fresh adapter.
        adapter = null;
    }
}
