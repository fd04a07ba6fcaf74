/*
 * Builds and sends a student's answer to a quiz question as a room message, and grades that answer
 * against the list of correct option indexes. onCommitAnswer reads the checked state of every
 * option from the adapter and gathers the chosen indexes into "actions". Only when at least one
 * option is checked does it add the sender, room, question id and the result of isRight, then
 * publish through TKRoomManager.pubMsg. isRight accepts only when the number of checked options
 * equals the number of correct indexes and every correct index is checked.
 */
package com.rennelix.ui.vlive;

import com.talmeno.bean.AnswerBean;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.ui.vlive.anwser.AnswerAdapter;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TKSignalingManager {

    public static boolean onCommitAnswer(AnswerAdapter mAnswerAdapter, String quesID, JSONArray rightOptionObject, List<AnswerBean> mAnswerList) {
        JSONObject message = new JSONObject();
        JSONObject actions = new JSONObject();
        JSONArray options = new JSONArray();
        boolean choseAnswer = false;
        try {
            for (int i = 0; i < mAnswerAdapter.getList().size(); i++) {
                JSONObject option = new JSONObject();
                option.put("hasChose", mAnswerAdapter.getList().get(i).isChecked());// 是否选中
                option.put("answer", mAnswerAdapter.getList().get(i).getName());    //答案
                option.put("answerIndex", i);    //是第几个答案
                options.put(option);
                if (mAnswerAdapter.getList().get(i).isChecked()) {    //选择的答案为第i个

                    // Keys are the index as a string, so checking options 0 and 2 gives
                    // {"0":1,"2":1}; the same object is sent in both the message and the extra
                    // map.
                    actions.put(i + "", 1);
                    choseAnswer = true;
                }
            }
            if (choseAnswer) {
                message.put("clientStudentId", TKUserUtil.mySelf_peerId());

                message.put("clientClasses", TkLiveInfo.getInstance().getRoomName());
                message.put("options", options);
                message.put("actions", actions);
                message.put("modify", 0);
                message.put("stuName", TKRoomManager.getInstance().getMySelf().getNickName());
                message.put("quesID", quesID);
                // Sent as 1 or 0 rather than a boolean.
                message.put("isRight", isRight(mAnswerAdapter, rightOptionObject, mAnswerList) ? 1 : 0);
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "count");
                map.put("write2DB", true);
                map.put("toRoles", new int[]{0, 1, 4});
                map.put("actions", actions);
                String serial = TKRoomManager.getInstance().getRoomProperties().optString("serial");
                // The message id is "Question_" followed by the room's serial property, and the
                // message goes to everyone.
                TKRoomManager.getInstance().pubMsg("AnswerCommit",
                        "Question_" + serial, RoomPubMsgToIdUtil.getInstance().getToAll(), message.toString(), false, "Question", null, map);

                if (choseAnswer) {
                    return choseAnswer;
                }

            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the method falls through to return false.
            e.printStackTrace();
        }

        // Reached when nothing was checked or building the JSON failed, so callers treat false as
        // "not sent".
        return false;
    }

    public static boolean isRight(AnswerAdapter mAnswerAdapter, JSONArray rightOptionObject, List<AnswerBean> mAnswerList) {
        if (rightOptionObject == null) {
            return false;
        }
        // Counts checked entries of mAnswerList, looping over the adapter list's size, so both
        // lists must be at least that long.
        int count = 0;

        for (int i = 0; i < mAnswerAdapter.getList().size(); i++) {
            if (mAnswerList.get(i).isChecked()) {
                count += 1;
            }
        }

        // Example: correct indexes [0,2] with two options checked passes here. With A and B
        // checked, index 2 is unchecked and the method returns false.
        if (rightOptionObject.length() == count && count > 0 && rightOptionObject.length() > 0) {
            boolean right = false;
            for (int i = 0; i < rightOptionObject.length(); i++) {
                try {
                    // If an entry can't be read as an int it is logged and skipped, and it does
                    // not count as a mismatch.
                    int option = rightOptionObject.getInt(i);
                    if (mAnswerAdapter.getList().get(option).isChecked()) {
                        right = true;
                    } else {
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return right;
        }

        return false;
    }
}
