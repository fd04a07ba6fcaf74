/*
 * Holds the live-room web API endpoint URLs and builds the address of the web page that shows a
 * questionnaire or exam. The API paths are joined to TkLiveEngine.webServer by url() when a call is
 * made, so the host of the current join applies. The form page URL carries the current user, room
 * and form identifiers as query parameters.
 */
package com.rennelix.ui.live.helper;

import android.text.TextUtils;

import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.room.TKRoomManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class TKLiveConstants {

    /** 接口请求相关地址 */
    public final static String BASE_URL = "https://" + TkLiveEngine.webServer;

    public static final String URL_LIVE_SIGN_IN = "/ClientAPI/signIn";

    public static final String URL_LIVE_QA_LIST = "/ClientAPI/qaList";

    public static final String URL_LIVE_ASK_QUESTION = "/ClientAPI/askQuestion";

    public static final String URL_WEB_FORM_VERSION = "/ClientAPI/getWebFormVersion";

    public static final String URL_WEB_FORM_SUBMIT = "/ClientAPI/submitForm";

    public static final String URL_WEB_FORM_ANSWER_REVIEW = "/ClientAPI/answerReview";

    /**在线人数*/
    public static final String URL_LIVE_ONLINE_NUMBER = "/ClientAPI/serialOnlineNumber";
    /**
     * 聊天记录
     */
    public final static String IMLISTURI = "/ClientAPI/getChatList";
    /**
     * 访问/观看记录
     */
    public final static String VISITSURI = "/ClientAPI/getRoomVisits";


    public static final String URL_LIVE_LIKE_NUM = "/client/ui/v1/sendLikes";

    public static final String URL_GET_ROOM_FILE = "/ClientAPI/getroomfile";

    public static String url(String path) {
        return BackendHost.rewrite(TkLiveVariable.getInstance().getBaseUrl()) + path;
    }

    public static String getLiveFormUrl(String webFormVersion, String mode, String formId,
                                              String formNum, String formType, String lang){
        // The page path embeds the version obtained from the getWebFormVersion endpoint.
        String base = url("");
        StringBuilder builder = new StringBuilder(base+"/static/" + webFormVersion + "/index.html?");

        try {
            // The base URL and the nickname are percent-encoded because they may contain reserved
            // characters, while every other value is appended as is.
            String host_address =  URLEncoder.encode(base,"UTF-8");
            String nickName = TKRoomManager.getInstance().getMySelf().getNickName();
            builder.append("client_type=").append("app")
                    .append("&mode=").append(mode)
                    .append("&host_address=").append(host_address)
                    .append("&form_type=").append(formType)
                    .append("&lang=").append(lang)
                    .append("&form_id=").append(formId)
                    .append("&user_id=").append(TKRoomManager.getInstance().getMySelf().getPeerId())
                    .append("&role=").append(TKRoomManager.getInstance().getMySelf().getRole())
                    .append("&companyid=").append(TkLiveInfo.getInstance().getCompanyid())
                    .append("&form_number=").append(formNum)
                    .append("&serial=").append(TextUtils.isEmpty(RenneLixModelManager.getInstance().getBroadcastRoomNumber()) ?
                            TkLiveInfo.getInstance().getSerial() : RenneLixModelManager.getInstance().getBroadcastRoomNumber())
                    .append("&user_name=").append(nickName == null ? null : URLEncoder.encode(nickName, "UTF-8"))
                    .append("&startTime=").append(System.currentTimeMillis()/1000);
            if (TKRoomManager.getInstance().getCheckRoomEntity() != null&&TKRoomManager.getInstance().getCheckRoomEntity().getForm()!=null){
                // formSign is added only when the check-room form exists, and it is not encoded.
                builder.append("&formSign="+TKRoomManager.getInstance().getCheckRoomEntity().getForm().getFormSign());

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
