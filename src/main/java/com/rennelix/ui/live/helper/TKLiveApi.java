/*
 * Builds and posts requests for a live room's question list, new questions, sign-in, form
 * submission and review, online count and room files. Each request takes its room and user fields
 * from TkLiveInfo and the current TKRoomManager user. Replies come back through the
 * ResponseCallBack given to each method, except requestAskQuestion, which uses the callback stored
 * by setCallBack1, so that setter must run first. All callers share one lazily created instance.
 */
package com.rennelix.ui.live.helper;

import android.text.TextUtils;

import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.velmeren.room.TKRoomManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TKLiveApi {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile TKLiveApi mInstance;

    /**
     * Read only by requestAskQuestion; it stays null until setCallBack1 stores a callback.
     */
    private ResponseCallBack callBack1;

    private TKLiveApi(){
        // Any construction after the singleton exists throws, so only the first getInstance call
        // creates an object.
        if(mInstance != null){
            throw new RuntimeException("TKLiveApi instance is exist!");
        }
    }

    public static TKLiveApi getInstance(){
        if(mInstance == null){
            synchronized (TKLiveApi.class){
                if(mInstance == null){
                    mInstance = new TKLiveApi();
                }
            }
        }

        return mInstance;
    }

    /**
     * 获取提问列表
     * @param qaType
     * @param callBack
     */
    public void requestQAData(String qaType, int pageNum, ResponseCallBack callBack){
        RequestParams params = new RequestParams();

        params.put("serial", TkLiveInfo.getInstance().getSerial());
        // The page number is passed through as given, while both sort fields stay the same for
        // every page.
        params.put("pageNum", pageNum);
        params.put("listOrder", 0);
        params.put("pageListOrder", 1);

        // The type picks the filter: "type_my_question" sends the current user's peer id,
        // "type_published_question" sends isPublish 1, and any other type sends no filter.
        if(qaType.equals("type_my_question")){
            params.put("userId", TKRoomManager.getInstance().getMySelf().getPeerId());
        }else if(qaType.equals("type_published_question")){
            params.put("isPublish", 1);
        }

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_QA_LIST), params, callBack);
    }

    /**
     * 举手提问
     * @param content
     * @param questionType
     */
    public void requestAskQuestion(String content, int questionType){
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("userId", TKRoomManager.getInstance().getMySelf().getPeerId());
        params.put("userRoleId", TKRoomManager.getInstance().getMySelf().getRole());
        params.put("userName", TKRoomManager.getInstance().getMySelf().getNickName());
        params.put("content", content);
        params.put("type", questionType);

        // The reply goes to whatever callBack1 holds at the moment of the call, not to a per-call
        // callback.
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_ASK_QUESTION), params, this.callBack1);
    }

    /**
     * 签到
     * @param signId
     * @param callBack
     */
    public void requestSignIn(String signId, ResponseCallBack callBack){
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("signinid", signId);
        params.put("userid", TKRoomManager.getInstance().getMySelf().getPeerId());
        params.put("userroleid", TKRoomManager.getInstance().getMySelf().getRole());
        params.put("username", TKRoomManager.getInstance().getMySelf().getNickName());

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_SIGN_IN), params, callBack);
    }

    /**
     * 获取问卷、考试版本号
     * @param callBack
     */
    public void getWebFormVersion(ResponseCallBack callBack){
        // A plain GET with no parameters; the version it returns is the one getLiveFormUrl places
        // in the form page path.
        HttpHelp.getInstance().onGet(TKLiveConstants.url(TKLiveConstants.URL_WEB_FORM_VERSION), callBack);
    }

    /**
     * 提交问卷、考试
     * @param formId
     * @param formNum
     * @param lang
     * @param answerJson
     * @param callBack
     */
    public void requestSubmitForm(String formId, String formNum, String lang, JSONObject answerJson,
                                         ResponseCallBack callBack){
        RequestParams params = new RequestParams();

        params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
        params.put("type", 0);
        params.put("formid", formId);
        params.put("userid", TKRoomManager.getInstance().getMySelf().getPeerId());
        params.put("lang", lang);
        params.put("form_number", formNum);
        // The serial is the broadcast room number when that is non-empty, and otherwise the room's
        // own serial. For example, an empty broadcast number sends TkLiveInfo's serial.
        params.put("serial", TextUtils.isEmpty(RenneLixModelManager.getInstance().getBroadcastRoomNumber()) ?
                TkLiveInfo.getInstance().getSerial() : RenneLixModelManager.getInstance().getBroadcastRoomNumber());

        try {
            if(answerJson != null){
                // Answers are flattened into indexed keys. For example, an answer array of [2, [0,
                // 3]] becomes answer[0]=2, answer[1][0]=0 and answer[1][1]=3.
                JSONArray answerArray = answerJson.getJSONArray("answer");

                for(int i = 0; i < answerArray.length(); i++){
                    Object object = answerArray.get(i);
                    if(object instanceof JSONArray){  //数组
                        JSONArray arrayIn = (JSONArray) object;
                        for(int j = 0; j < arrayIn.length(); j++){
                            params.put("answer[" + i + "][" + j + "]", arrayIn.get(j));
                        }
                    }else {  //单个值
                        params.put("answer[" + i + "]", object);
                    }
                }
            }else {
                // With no answer object, an empty answer field is still sent.
                params.put("answer", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // formSign is attached only when the check-room entity and its form both exist, and it
        // uses add instead of put.
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null&&TKRoomManager.getInstance().getCheckRoomEntity().getForm()!=null){
            params.add("formSign",TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());
        }

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_WEB_FORM_SUBMIT), params, callBack);
    }

    /**
     * 查看答题结果
     * @param formId
     * @param formNum
     * @param callBack
     */
    public void requestAnswerReview(String formId, String formNum, ResponseCallBack callBack){
        RequestParams params = new RequestParams();
        params.put("formid", formId);
        // The serial is chosen by the same rule as in requestSubmitForm.
        params.put("serial", TextUtils.isEmpty(RenneLixModelManager.getInstance().getBroadcastRoomNumber()) ?
                TkLiveInfo.getInstance().getSerial() : RenneLixModelManager.getInstance().getBroadcastRoomNumber());
        params.put("userid", TKRoomManager.getInstance().getMySelf().getPeerId());
        params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
        params.put("form_number", formNum);
        if (TKRoomManager.getInstance().getCheckRoomEntity() != null&&TKRoomManager.getInstance().getCheckRoomEntity().getForm()!=null){
            params.add("formSign",TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());

        }

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_WEB_FORM_ANSWER_REVIEW), params, callBack);
    }

    /**
     * Identifies the room by serial and company id only; no user fields are sent.
     */
    public void requestOnlineNumber(ResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_ONLINE_NUMBER), params, callBack);

    }

    public void setCallBack1(ResponseCallBack callBack1) {
        this.callBack1 = callBack1;
    }

    /**
     * Requests the room's files by serial alone.
     */
    public void requestRoomFile(ResponseCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_GET_ROOM_FILE), params, callBack);
    }

    /** One page (size rows from index) of the room's files in folder pid, matching key. */
    public void requestRoomFile(ResponseCallBack callBack, String key, String index, int size, String pid) {
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("key", key);
        params.put("index", index);
        params.put("size", size);
        params.put("pid", pid);
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_GET_ROOM_FILE), params, callBack);
    }
}
