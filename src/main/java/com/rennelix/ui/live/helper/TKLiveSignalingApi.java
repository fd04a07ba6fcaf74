/*
 * Publishes room signaling messages through TKRoomManager.pubMsg: a sign-in notice holding the
 * current user's peer id, sent to "__allSuperUsers", and a broadcast to all users of a question
 * model serialized to JSON under type "question". All callers share one lazily created instance,
 * guarded the same way as TKLiveApi.
 */
package com.rennelix.ui.live.helper;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.ui.live.model.TKMyQuestionModel;
import com.rennelix.utils.TKJsonUtil;
import com.velmeren.room.TKRoomManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TKLiveSignalingApi {

    private static volatile TKLiveSignalingApi mInstance;

    private TKLiveSignalingApi(){
        if(mInstance != null){
            throw new RuntimeException("TKLiveSignalingApi instance is exist!");
        }
    }

    public static TKLiveSignalingApi getInstance(){
        if(mInstance == null){
            synchronized (TKLiveSignalingApi.class){
                if(mInstance == null){
                    mInstance = new TKLiveSignalingApi();
                }
            }
        }

        return mInstance;
    }

    /**
     * 直播用户信令签到
     */
    public void sendSignalingSignIn(){
        try {
            JSONObject object = new JSONObject();

            object.put("id", TKRoomManager.getInstance().getMySelf().getPeerId());

            TKRoomManager.getInstance().pubMsg("UserSignIn", "UserSignIn",
                    "__allSuperUsers", object.toString(), false, "InitSignIn", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向用户推送自己提问的问题
     * @param data
     */
    public void sendSignalingMyQuestion(TKMyQuestionModel.MyQuestionData data){
        try {
            // The model is serialized by TKJsonUtil and then parsed again, so "data" is sent as a
            // nested object instead of as escaped text.
            String json = TKJsonUtil.objectToJson(data);

            JSONObject object = new JSONObject();

            object.put("type", "question");
            object.put("data", new JSONObject(json));

            TKRoomManager.getInstance().pubMsg("questionAnswer",
                    "questionAnswer", RoomPubMsgToIdUtil.getInstance().getToAll(), object.toString(),
                    false, "questionAnswer" , null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
