/*
 * Publishes the classroom's room messages through the room engine's pubMsg, using one shared
 * instance. Most senders build a JSONObject with the put helper and pass it to pub. pub uses the
 * message name as both name and id and sends the JSON text. The show-page message is sent
 * directly, with its own id and text supplied by the caller. operateOnStage sends no message: it
 * changes this user's room property and shows a toast.
 */
package com.zalnotra.message;

import android.app.Activity;

import com.rennelix.utils.TKUserUtil;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WhiteBoardManager;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.tools.TKToast;

import org.json.JSONException;
import org.json.JSONObject;

/** The classroom's room messages: page shown, course sync, board zoom and scroll, video restore, stage notice. */
public class SendingSignalling {
    private static final SendingSignalling INSTANCE = new SendingSignalling();

    public static SendingSignalling getInstance() {
        return INSTANCE;
    }

    /** Told when this user goes on stage (the raised hand comes down) or is taken off it. */
    public void operateOnStage(Activity activity, boolean onStage) {
        if (onStage) {
            // Going on stage sets this user's "raisehand" property to false for everyone. Going
            // off stage leaves the property as it is and only shows the toast.
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "raisehand", false);
        }
        TKToast.customToast(activity, activity.getString(onStage ? R.string.tk_on_stage : R.string.tk_off_stage));
    }

    public void sendSyncCourse(boolean sync) {
        pub("SyncCourse", RoomPubMsgToIdUtil.getInstance().getToAll(), put(new JSONObject(), "isSyncCourse", sync), true);
    }

    public void sendWhiteBoardZoomAndScroll(float zoom, float scrollLeftAndRight, float scrollUpAndDown) {
        JSONObject data = put(new JSONObject(), "zoom", zoom);
        put(data, "scrollLeftAndRight", scrollLeftAndRight);
        put(data, "scrollUpAndDown", scrollUpAndDown);
        // The zoom and scroll are tied to the current page of the board's current document, read
        // at the moment of sending.
        put(data, "currpage", WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage());
        pub("WhiteBoardZoomAndScroll", RoomPubMsgToIdUtil.getInstance().getToAll(), data, true);
    }

    /** Shows a document; kept in the room's history only once class has begun. */
    public void sendShowPageWithChangeCourse(String toId, String pageData, boolean classBegun) {
        TKRoomManager.getInstance().pubMsg("ShowPage", "DocumentFilePage_ShowPage", toId, pageData, classBegun, null, null);
    }

    public void sendDoubleClickVideoRecovery(String peerId) {
        JSONObject data = put(new JSONObject(), "doubleId", peerId);
        put(data, "isScreen", false);
        pub("doubleClickVideo", RoomPubMsgToIdUtil.getInstance().getToAll(), data, true);
    }

    private static void pub(String name, String toId, JSONObject data, boolean save) {
        // Every caller of pub passes save true, so these messages are kept the way a ShowPage sent
        // after class has begun is kept.
        TKRoomManager.getInstance().pubMsg(name, name, toId, data.toString(), save, null, null);
    }

    /**
     * Adds one key and returns the same object so calls can chain. A JSONException, for example
     * from a NaN or infinite float, is swallowed, and the message is then sent without that key.
     */
    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
