package com.zalnotra.utils;

import com.rennelix.entity.ChatData;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.velmeren.room.TKRoomManager;

import java.util.HashMap;
import java.util.Map;

/** The classroom chat: image messages sent to the room, and the chat list shown again on refresh. */
public class ChatManager {
    private static final ChatManager instance = new ChatManager();
    private OnChatManagerOperateListener listener;

    public static ChatManager getInstance() {
        return instance;
    }

    public void setHasPrivateChat(boolean hasPrivateChat) {
    }

    public void setListener(OnChatManagerOperateListener listener) {
        this.listener = listener;
    }

    /** The list is the room session's, filled as messages arrive; the listener shows it again. */
    public void getChatList(boolean refresh) {
        if (listener != null) {
            listener.onGetMsgSuccess();
        }
    }

    public void sendImageMessage(String swfpath, String cospath) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("type", 0);
        msg.put("msgtype", "onlyimg");
        msg.put("cospath", cospath);
        msg.put("time", System.currentTimeMillis());
        TKRoomManager.getInstance().sendMessage(swfpath, RoomPubMsgToIdUtil.getInstance().getToAll(), msg);
    }

    public interface OnChatManagerOperateListener {
        void onGetMsgSuccess();

        void onPrivateChat(ChatData chatData);
    }
}
