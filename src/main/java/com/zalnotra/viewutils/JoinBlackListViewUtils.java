/*
 * Keeps one shared popup holding a single button, which a teacher opens beside a chat entry to ban
 * or unban that student's chat. initPop must run first: it creates the button and the window and
 * makes any scroll of the chat list close the popup. Each show rewrites the button for the given
 * user, and a tap flips that user's disablechat property for the whole room and closes the popup.
 * currentPosition records which list item the popup belongs to and is -1 after a release.
 */
package com.zalnotra.viewutils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.R;
import com.zalnotra.tools.Tools;

/** The chat's ban popup: a teacher taps a student's name to ban or allow that student's chat. */
public class JoinBlackListViewUtils {
    private static final JoinBlackListViewUtils INSTANCE = new JoinBlackListViewUtils();
    private PopupWindow popupWindow;
    private TextView button;
    private int currentPosition = -1;
    /**
     * True until the first show, and never set back afterwards.
     */
    private boolean firstShow = true;

    public static JoinBlackListViewUtils getInstance() {
        return INSTANCE;
    }

    public void initPop(Context context, RecyclerView recyclerView) {
        button = new TextView(context);
        button.setBackgroundResource(R.drawable.bg_ff3997f8_7);
        button.setPadding(20, 10, 20, 10);
        popupWindow = new PopupWindow(button, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Any scroll closes the popup, since its anchor row moves away.
                releaseView();
            }
        });
    }

    public void showPopViewWithAnchorView(View anchor, ViewGroup parent, int position, RoomUser user) {
        firstShow = false;
        currentPosition = position;
        // Read at show time; the click sends the opposite value, so a banned user gets unbanned
        // and an allowed one gets banned.
        boolean banned = Tools.isTure(user.getProperties().get("disablechat"));
        button.setText(banned ? R.string.tk_chat_unban : R.string.tk_chat_ban);
        button.setOnClickListener(v -> {
            TKRoomManager.getInstance().changeUserProperty(user.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "disablechat", !banned);
            releaseView();
        });
        // If the popup is already open it stays at its earlier anchor, though the text and action
        // now belong to the new user.
        if (!popupWindow.isShowing()) popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public boolean isFirstShow() {
        return firstShow;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void onTouchHide(MotionEvent event) {
        // Only a press that starts outside the button closes the popup; presses on the button are
        // left to its click handler.
        if (isShowing() && event.getAction() == MotionEvent.ACTION_DOWN && !Tools.isInView(event, button)) releaseView();
    }

    public void releaseView() {
        if (isShowing()) popupWindow.dismiss();
        // Reset even when nothing was showing, so the position is -1 after every release.
        currentPosition = -1;
    }
}
