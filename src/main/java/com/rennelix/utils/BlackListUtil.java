/*
 * Tracks whether the local user may chat or ask questions, and remembers per-room blacklist and
 * question-ban records across re-entries. Chat state lives in singleton flags that setEveryoneBan
 * and setBlackList write and that isBan and getBanString read. The two persisted lists are JSON
 * objects stored through SharePreferencesHelper, keyed by room serial. Each entry holds peerid,
 * role and ts in milliseconds. The set methods write or remove the current room's entry. The
 * getMeCatch methods run on re-entry: they re-announce a still-valid entry as a user property and
 * drop entries older than eight hours.
 */
package com.rennelix.utils;

import android.app.Activity;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveInfo;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.utils.SharePreferencesHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListUtil {
    private static BlackListUtil INSTANCE;
    /**
     * Used both as the preference key and as the user property name sent to the room, so one value
     * serves both.
     */
    private final String BLACKLIST = "inblacklist";
    private final String DISABLE_QUESTION = "disableQuestion";
    private final String BLACK_LIST_PATH = "inblacklist_path";
    private final String DISABLE_QUESTION_PATH = "disableQuestion_path";
    /**
     * In the shown code isBanChat is only ever assigned together with isEveryoneBanChat, so the
     * two always hold the same value.
     */
    private boolean isEveryoneBanChat;
    private boolean isBanChat;
    private boolean isDisableQuestion;
    /**
     * Set only by setBlackList; the restore in getMeCatchBlackState changes the room property but
     * not this flag.
     */
    private boolean isBlackList;

    private BlackListUtil() {
    }

    private JSONObject readStored(Activity mActivity, String path, String key) {
        try {
            return new JSONObject(SharePreferencesHelper.getString(mActivity, path, key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Double-checked lazy creation; after resetInstance sets INSTANCE to null, the next call
     * builds a fresh object with every flag false.
     */
    public static BlackListUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (BlackListUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BlackListUtil();
                }
            }
        }
        return INSTANCE;
    }

    public void setEveryoneBan(boolean isEveryoneBanChat) {
        this.isEveryoneBanChat = isEveryoneBanChat;
        this.isBanChat = isEveryoneBanChat;
    }

    /**
     * The question ban does not count here; only the chat ban and the blacklist block input.
     */
    public boolean isBan() {
        return isBanChat || isBlackList;
    }


    /**
     * Returns a string resource id in priority order: everyone-ban first, then blacklist,
     * otherwise the normal input hint. A blacklisted user under an everyone-ban therefore sees the
     * everyone-ban text.
     */
    public int getBanString() {
        if (isBanChat && isEveryoneBanChat) {
            return R.string.tklive_everyone_ban_chat;
        } else if (isBlackList) {
            return R.string.tklive_black_list;
        }
        return R.string.tklive_hint_inputpop;
    }


    /**
     * Clears only the chat-ban flags on this object; callers still holding the old reference keep
     * its blacklist and question flags.
     */
    public void resetInstance() {
        isEveryoneBanChat = isBanChat = false;
        INSTANCE = null;
    }

    //重进房间时，判断自己是否在黑名单中
    public void getMeCatchBlackState(Activity mActivity) {
        // With "{}" as the default, a first run parses to an empty object, which skips the loop
        // and leaves storage untouched.
        String res = SharePreferencesHelper.getString(mActivity, BLACK_LIST_PATH, BLACKLIST, "{}");
        JSONObject json;
        try {
            json = new JSONObject(res);
            if (json.length() > 0) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String serial = iterator.next();
                    // The current room's entry is restored only if it carries this peer id with
                    // the same role.
                    if (serial.equals(TkLiveInfo.getInstance().getSerial())) {
                        JSONObject serialJson = json.optJSONObject(TkLiveInfo.getInstance().getSerial());
                        if (serialJson.length() > 0) {
                            String peerId = serialJson.optString("peerid");
                            int role = serialJson.optInt("role");
                            long ts = serialJson.optLong("ts");
                            // A current-room entry from another peer or role is kept as it is,
                            // neither restored nor removed.
                            if (peerId.equals(TKUserUtil.mySelf_peerId()) && role == TKUserUtil.mySelf().getRole()) {
                                // 8 * 60 * 60 * 1000 is 28,800,000 ms, eight hours. An entry
                                // written 7 h ago is re-applied; one exactly eight hours old fails
                                // this test and is removed.
                                if (System.currentTimeMillis() - ts < 8 * 60 * 60 * 1000) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put(BLACKLIST, true);
                                    map.put("nickname", TKUserUtil.mySelf().getNickName());
                                    // Sets inblacklist to true, with the nickname, for the local
                                    // user and addresses it to "__allSuperUsers", so the ban is
                                    // announced to the room again after re-entry.
                                    TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), "__allSuperUsers", map);
                                } else {
                                    // Removing through the keys iterator deletes the entry from
                                    // json itself, so the string saved after the loop no longer
                                    // holds it.
                                    iterator.remove();
                                }
                            }
                        }
                    } else {
                        // Entries for other rooms are only aged out, using a strict greater-than.
                        // An entry exactly eight hours old survives here, though for the current
                        // room it would be removed.
                        JSONObject serialJson = json.optJSONObject(serial);
                        long ts = serialJson.optLong("ts");
                        if (System.currentTimeMillis() - ts > 8 * 60 * 60 * 1000) {
                            iterator.remove();
                        }
                    }
                }
                // Written back after every pass over a non-empty object, even when nothing was
                // removed.
                SharePreferencesHelper.putString(mActivity, BLACK_LIST_PATH, BLACKLIST, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是黑名单用户
     *
     * @param mActivity Activity
     * @param inblack   true表示在黑名单
     */
    public void setBlackList(Activity mActivity, boolean inblack) {
        // Only students and spectators are affected; for any other role the call changes neither
        // flags nor storage.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            // Updates the local properties map directly, so local reads see the new value without
            // waiting on the room.
            TKUserUtil.mySelf().getProperties().put(BLACKLIST, inblack);
            isBlackList = inblack;
            if (inblack) {//添加
                // Reads the stored object and adds or replaces the current room's entry, keeping
                // the other rooms' entries.
                JSONObject json = readStored(mActivity, BLACK_LIST_PATH, BLACKLIST);
                JSONObject serialJson = new JSONObject();
                try {
                    serialJson.put("peerid", TKUserUtil.mySelf().getPeerId());
                    serialJson.put("role", TKUserUtil.mySelf().getRole());
                    serialJson.put("ts", System.currentTimeMillis());
                    json.put(TkLiveInfo.getInstance().getSerial(), serialJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even if a put failed; in that case the saved object may lack the entry.
                SharePreferencesHelper.putString(mActivity, BLACK_LIST_PATH, BLACKLIST, json.toString());
            } else {//移除
                JSONObject json;
                try {
                    String res = SharePreferencesHelper.getString(mActivity, BLACK_LIST_PATH, BLACKLIST, "{}");
                    json = new JSONObject(res);
                    // An empty stored object is left alone; otherwise the current room's key is
                    // dropped and the rest is saved back.
                    if (json.length() > 0) {
                        if (json.has(TkLiveInfo.getInstance().getSerial())) {
                            json.remove(TkLiveInfo.getInstance().getSerial());
                        }
                        SharePreferencesHelper.putString(mActivity, BLACK_LIST_PATH, BLACKLIST, json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

     /*
    ============================================================================================================================
                                                                提问
     */

    //重进房间时，判断自己是否在无提问列表中
    public void getMeCatchDisableQuestionState(Activity mActivity) {
        // Same restore-and-expire pass as getMeCatchBlackState, applied to the question-ban list
        // under its own preference path and key.
        String res = SharePreferencesHelper.getString(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION, "{}");
        JSONObject json;
        try {
            json = new JSONObject(res);
            if (json.length() > 0) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String serial = iterator.next();
                    if (serial.equals(TkLiveInfo.getInstance().getSerial())) {
                        JSONObject serialJson = json.optJSONObject(TkLiveInfo.getInstance().getSerial());
                        if (serialJson.length() > 0) {
                            String peerId = serialJson.optString("peerid");
                            int role = serialJson.optInt("role");
                            long ts = serialJson.optLong("ts");
                            if (peerId.equals(TKUserUtil.mySelf_peerId()) && role == TKUserUtil.mySelf().getRole()) {
                                if (System.currentTimeMillis() - ts < 8 * 60 * 60 * 1000) {
                                    HashMap<String, Object> map = new HashMap<>();
                                    map.put(DISABLE_QUESTION, true);
                                    map.put("nickname", TKUserUtil.mySelf().getNickName());
                                    // Announces disableQuestion as true for the local user to
                                    // "__allSuperUsers" when this room's entry is under eight
                                    // hours old.
                                    TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), "__allSuperUsers", map);
                                } else {
                                    iterator.remove();
                                }
                            }
                        }
                    } else {
                        JSONObject serialJson = json.optJSONObject(serial);
                        long ts = serialJson.optLong("ts");
                        if (System.currentTimeMillis() - ts > 8 * 60 * 60 * 1000) {
                            iterator.remove();
                        }
                    }
                }
                SharePreferencesHelper.putString(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION, json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是无提问用户
     *
     * @param mActivity Activity
     * @param injack    true表示禁止提问
     */
    public void setDisableQuestion(Activity mActivity, boolean injack) {
        // Mirrors setBlackList for the question ban: it acts for students and spectators only, and
        // adding stores the current room's entry alongside the others.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            TKUserUtil.mySelf().getProperties().put(DISABLE_QUESTION, injack);
            isDisableQuestion = injack;
            if (injack) {//添加
                JSONObject json = readStored(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION);
                JSONObject serialJson = new JSONObject();
                try {
                    serialJson.put("peerid", TKUserUtil.mySelf().getPeerId());
                    serialJson.put("role", TKUserUtil.mySelf().getRole());
                    serialJson.put("ts", System.currentTimeMillis());
                    json.put(TkLiveInfo.getInstance().getSerial(), serialJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharePreferencesHelper.putString(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION, json.toString());
            } else {//移除
                JSONObject json;
                try {
                    String res = SharePreferencesHelper.getString(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION, "{}");
                    json = new JSONObject(res);
                    if (json.length() > 0) {
                        if (json.has(TkLiveInfo.getInstance().getSerial())) {
                            json.remove(TkLiveInfo.getInstance().getSerial());
                        }
                        SharePreferencesHelper.putString(mActivity, DISABLE_QUESTION_PATH, DISABLE_QUESTION, json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
