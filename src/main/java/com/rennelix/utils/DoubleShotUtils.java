/*
 * Sends a user's camera publish state as room user properties for a main camera and an optional
 * vice camera, whose names are stored on the RoomUser. pushNewState uses MaxVideoUtil to choose
 * between a main-only update and an update for both cameras. The Main and Vice variants each build
 * one side and send it with a single changeUserProperty call. getUserId splits a combined stream
 * id back into its parts.
 */
package com.rennelix.utils;

import android.text.TextUtils;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.ui.holder.VideoItemToMany;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

public class DoubleShotUtils {
    private static volatile DoubleShotUtils mInstance;

    public static DoubleShotUtils getInstance() {
        if (mInstance == null) {
            synchronized (DoubleShotUtils.class) {
                if (mInstance == null) {
                    mInstance = new DoubleShotUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * When MaxVideoUtil says only the main camera should show, the update goes to
     * RoomPubMsgToIdUtil's getToAll target instead of id, and the vice camera key is left as it
     * was.
     */
    public void pushNewState(RoomUser roomUser, String id, int state) {
        if (MaxVideoUtil.isOnlyShowMainCamer(roomUser)) {
            getInstance().pushNewStateMain(roomUser, RoomPubMsgToIdUtil.getInstance().getToAll(), state);
        } else {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("publishstate", state);
            // With a null user or a null property map, nothing is sent at all.
            if (roomUser != null && roomUser.getProperties() != null) {
                if (!TextUtils.isEmpty(roomUser.getTkMainCamera())) {
                    properties.put("publishstate:" + roomUser.getTkMainCamera(), state);
                }

                if (!TextUtils.isEmpty((CharSequence) roomUser.getProperties().get("tk_vicecamera"))) {
                    // The vice camera does not copy states 1 and 3: state 1 is sent to the vice
                    // key as 4 and state 3 as 2. Every other state passes through unchanged, so
                    // state 0 sends 0 to both cameras.
                    if (state == 1) {
                        properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), 4);
                    } else if (state == 3) {
                        properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), 2);
                    } else {
                        properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), state);
                    }
                }
                // All keys go out in one property change, so publishstate and the per-camera keys
                // update together.
                TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), id, properties);
            }
        }
    }

    /**
     * Unlike pushNewState, this does not check roomUser for null.
     */
    public void pushNewStateMain(RoomUser roomUser, String id, int state) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("publishstate", state);

        if (!TextUtils.isEmpty(roomUser.getTkMainCamera())) {
            properties.put("publishstate:" + roomUser.getTkMainCamera(), state);
        }

        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), id, properties);
    }

    /**
     * Touches only the vice camera key; with no vice camera name the map stays empty, and an empty
     * property change is still sent.
     */
    public void pushNewStateVice(RoomUser roomUser, String id, int state) {
        HashMap<String, Object> properties = new HashMap<>();

        if (roomUser.getProperties().containsKey("tk_vicecamera")) {
            if (!TextUtils.isEmpty((CharSequence) roomUser.getProperties().get("tk_vicecamera"))) {
                if (state == 1) {
                    properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), 4);
                } else if (state == 3) {
                    properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), 2);
                } else {
                    properties.put("publishstate:" + roomUser.getProperties().get("tk_vicecamera"), state);
                }
            }
        }

        TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), id, properties);
    }

    /**
     * 获取对应的ID
     *
     * @param item     VideoItemToMany
     * @param isPeerId boolean true代表主流 false 代表其他流
     * @return peer 主流 String  peeridmain 辅流
     */
    public String getUserId(VideoItemToMany item, boolean isPeerId) {
        // The id is either peer or peer:stream, split at the first colon. "p1:cam2" gives "p1" for
        // true and "cam2" for false; "p1" gives "p1" for true and null for false.
        String tempId = item.peerid, peer = null;
        if (tempId.contains(":")) {
            peer = tempId.substring(0, tempId.indexOf(":"));
            String peerMain = tempId.substring(tempId.indexOf(":") + 1, tempId.length());
            return isPeerId ? peer : peerMain;
        } else {
            peer = tempId;
            return isPeerId ? peer : null;
        }
    }


}
