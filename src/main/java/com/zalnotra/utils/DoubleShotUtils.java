/*
 * Builds the "publishstate" user properties for a room user who may publish a main and a vice
 * camera, and sends them through TKRoomManager.changeUserProperty. The vice camera gets a mapped
 * state: 1 becomes 4, 3 becomes 2 and any other value passes through. A video item's peerid has
 * the form "user:camera" for a camera stream or a plain user id otherwise; getUserId and
 * getItemPublishState split and match on that form.
 */
package com.zalnotra.utils;

import android.text.TextUtils;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.utils.MaxVideoUtil;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;

public class DoubleShotUtils {

    private volatile static DoubleShotUtils mInstance;

    /**
     * Lazily created singleton using double-checked locking; the constructor is the default public
     * one.
     */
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

    public void pushNewState(RoomUser myself, String id, int newState) {
        // In main-camera-only mode the state goes to the main camera and is addressed to everyone
        // from RoomPubMsgToIdUtil, so the id argument is not used.
        if (MaxVideoUtil.isOnlyShowMainCamer(myself)) {
            DoubleShotUtils.getInstance().pushNewStateMain(myself, RoomPubMsgToIdUtil.getInstance().getToAll(), newState);
        } else {
            HashMap<String, Object> pro = new HashMap<>();
            pro.put("publishstate", newState);
            // The map is sent only when the user and their properties exist; otherwise nothing is
            // pushed.
            if (myself != null && myself.getProperties() != null) {
                if (!TextUtils.isEmpty(myself.getTkMainCamera())) {
                    pro.put("publishstate:" + myself.getTkMainCamera(), newState);
                }
                if (!TextUtils.isEmpty((CharSequence) myself.getProperties().get("tk_vicecamera"))) {
                    // The vice camera's state is set alongside the main one, using the same 1→4
                    // and 3→2 mapping as pushNewStateVice.
                    if (newState == 1) {
                        pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), 4);
                    } else if (newState == 3) {
                        pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), 2);
                    } else {
                        pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), newState);
                    }
                }
                TKRoomManager.getInstance().changeUserProperty(myself.getPeerId(), id, pro);
            }
        }
    }

    /**
     * Sets the overall publish state plus the main camera's keyed state when a main camera id is
     * present; myself must not be null.
     */
    public void pushNewStateMain(RoomUser myself, String id, int newState) {
        HashMap<String, Object> pro = new HashMap<>();
        pro.put("publishstate", newState);
        if (!TextUtils.isEmpty(myself.getTkMainCamera())) {
            pro.put("publishstate:" + myself.getTkMainCamera(), newState);
        }
        TKRoomManager.getInstance().changeUserProperty(myself.getPeerId(), id, pro);
    }

    /**
     * Unlike the other two push methods, this one never sets the plain "publishstate" key; if
     * there is no vice camera id the empty map is still sent.
     */
    public void pushNewStateVice(RoomUser myself, String id, int newState) {
        HashMap<String, Object> pro = new HashMap<>();
        if (myself.getProperties().containsKey("tk_vicecamera") && !TextUtils.isEmpty((CharSequence) myself.getProperties().get("tk_vicecamera"))) {
            if (newState == 1) {
                pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), 4);
            } else if (newState == 3) {
                pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), 2);
            } else {
                pro.put("publishstate:" + myself.getProperties().get("tk_vicecamera"), newState);
            }
        }
        TKRoomManager.getInstance().changeUserProperty(myself.getPeerId(), id, pro);
    }

    /**
     * @param itemData 根据getpeerid 获取本地视频 ID
     * @param flag     true：获取用户ID  false:获取设备ID
     */
    public String getUserId(VideoItemToMany itemData, boolean flag) {
        String peerId = itemData.peerid;
        String userId = null;
        String cameraId = null;
        // Splits at the first colon, e.g. "u1:cam2" gives user "u1" and camera "cam2"; a peerid
        // without a colon gives a null camera id.
        if (peerId.contains(":")) {
            userId = peerId.substring(0, peerId.indexOf(":"));
            cameraId = peerId.substring(peerId.indexOf(":") + 1, peerId.length());
        } else {
            //普通
            userId = peerId;
        }
        return flag ? userId : cameraId;
    }

    /**
     * @param itemData 视频数据
     * @param user     数据所属用户
     */
    public int getItemPublishState(VideoItemToMany itemData, RoomUser user) {
        int publishState = 0;
        // A camera item takes the state of whichever camera its peerid matches; if it matches
        // neither, the result stays 0, and if both ids are the same the vice camera's state wins.
        if (itemData.peerid.contains(":")) {
            if (!TextUtils.isEmpty(user.getTkMainCamera())
                    && TextUtils.equals(itemData.peerid, user.getPeerId() + ":" + user.getTkMainCamera())) {
                publishState = user.getPublishState(user.getTkMainCamera());
            }
            if (!TextUtils.isEmpty(user.getTkViceCamera())
                    && TextUtils.equals(itemData.peerid, user.getPeerId() + ":" + user.getTkViceCamera())) {
                publishState = user.getPublishState(user.getTkViceCamera());
            }
        } else {
            // A plain peerid uses the user's overall publish state.
            publishState = user.getPublishState();
        }
        return publishState;
    }
}
