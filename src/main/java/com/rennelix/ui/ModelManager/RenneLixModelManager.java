/*
 * Holds the state of one live or playback classroom screen in a single process-wide instance and
 * turns room signals, SDK callbacks and HTTP replies into calls on a RenneLixViewInterface. The
 * accept… handlers parse a JSON payload and update fields such as the member lists, video tile
 * map, Q&A lists, timer, sign-in and questionnaire state, then notify the view; a fromList flag
 * marks messages replayed from room history, and for those the handlers often skip counting or
 * popups. Request methods post to endpoints from TKLiveConstants and write their parsed results
 * into these lists or into the static chat lists on TkLiveSession. The view interface must be set
 * before signals arrive, since many handlers call it without checking for null. onRelease clears
 * the state and drops the singleton, so the next getInstance starts fresh.
 */
package com.rennelix.ui.ModelManager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.CheckRoomBean;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.entity.QuestionNairInBean;
import com.rennelix.entity.VirtualNumberBean;
import com.rennelix.entity.WhiteBoardZoomAndScrollBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.tools.MD5;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.fragment.RenneLixTabFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.live.helper.TKBaseResponseCallBack;
import com.rennelix.ui.live.helper.TKLiveConstants;
import com.rennelix.ui.live.helper.TKLiveSignalingApi;
import com.rennelix.ui.live.model.TKLiveAnswerModel;
import com.rennelix.ui.live.model.TKMyQuestionModel;
import com.rennelix.ui.live.model.TKQADataModel;
import com.rennelix.ui.live.model.TKQAModel;
import com.rennelix.ui.live.model.TKSignInModel;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.RenneLixTools;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.TKJsonUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.CheckRoomEntity;
import com.velmeren.room.entity.CustomTabBean;
import com.velmeren.room.entity.RoomEntity;
import com.velmeren.room.entity.RoomUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

import static com.rennelix.utils.TKJsonUtil.jsonToBean;
import static com.rennelix.utils.TKUserUtil.isMyself;
import static com.rennelix.utils.TKUserUtil.isTeacher;
import static com.rennelix.utils.TKUserUtil.mySelf;
import static com.rennelix.utils.TKUserUtil.mySelf_isPatrol;
import static com.rennelix.utils.TKUserUtil.mySelf_isPlayback;
import static com.rennelix.utils.TKUserUtil.mySelf_isTeacher;
import static com.rennelix.utils.TKUserUtil.mySelf_peerId;
import static com.rennelix.utils.TKUserUtil.mySelf_role;

/**
 * One shared instance per room session. Signal callbacks write the fields below and view code
 * reads them through the getters; of all the methods, only onUserJoinLeave is synchronized.
 */
public class RenneLixModelManager {
    private ArrayList<ChatData> chatData;
    /**
     * Student timer array from the last timer signal that was neither shown nor restarted. Null
     * means no running timer; acceptSignalingUpdateTime reports the timer again when this is
     * non-null.
     */
    private JSONArray timerArry;
    private double videoRatio;
    /**
     * isTimerisShow also takes the isRestart flag in acceptTimer; both flags drop back to false
     * whenever the timer is reset there.
     */
    private boolean isTimerStatus, isTimerisShow;
    /**
     * Timestamp passed with the last timer signal, handed back unchanged through getTimerMsgPubTs.
     */
    private long timerMsgPubTs;
    private JSONObject answerData;
    private boolean cameraLost;
    /**
     * Switches set from outside for playback. isShowIntro and isShowIm decide which tabs and
     * fragments exist in playback, isShowFilter is passed to the chat tab, and checkCoursePreload
     * sets isPreLoadCourse.
     */
    public boolean isShowIntro, isShowIm, isShowFilter, isShowAudioSwitch, isPreLoadCourse;
    /**
     * myQaDataList holds this user's own questions and publishQaDataList the published ones.
     * Requests and signals edit both lists in place, and the getters return the same objects, so
     * callers see later changes.
     */
    private List<TKQADataModel> myQaDataList = new ArrayList<>(), publishQaDataList = new ArrayList<>();
    /**
     * Whiteboard aspect ratio, starting at 16/9 (about 1.778). onWhiteBoradAction replaces it and
     * getIrregular exposes it.
     */
    private double irregular = 16 / 9.0;
    /**
     * Video tiles, keyed by a bare peer id for a user's main stream or by peerId:extensionId for
     * extra streams, as the lookups in onUserJoinLeave and acceptDelOnPushStream show.
     * LinkedHashMap keeps the insertion order.
     */
    private LinkedHashMap<String, VideoItemToMany> videoItemToManyHashMap = new LinkedHashMap<>();
    /**
     * Questionnaires seen in this session. The list is created on the first questionnaire signal
     * and cleared on connection loss and on release.
     */
    private List<QuestionNairInBean> questionNairInBeans;
    /**
     * onlineMemberCount comes from the visits request or onRoomUserNumber, or is adjusted by live
     * joins and leaves, which never push it below zero.
     */
    private int onlineMemberCount, imHeitoryPage/*IM历史消息起始位置*/;
    /**
     * Ordered member list with role 0 users kept at the head and others appended; userHashMap
     * indexes the same users by peer id.
     */
    private ArrayList<RoomUser> roomUsers;
    /**
     * Video tiles in display order. A leaving user is removed from both this list and
     * videoItemToManyHashMap.
     */
    private List<VideoItemToMany> videoItemList = new ArrayList<>();
    private boolean isRaisehand, isShowRaisehand, isRepublish;
    private String mp3Name, noticeContent;
    private Map<String, RoomUser> userHashMap = new HashMap<>();
    private Activity activity;
    private WhiteBoardZoomAndScrollBean whiteBoardZoomAndScrollBean;
    /**
     * Page size for the first chat history request.
     */
    private int impageSize = 500;
    /**
     * Replay chat windows. imDataIndex is the window being requested and imTimeIndex the window
     * now playing; the replay callbacks compare the two when a reply arrives to decide which list
     * gets it.
     */
    public int imDataIndex = 0, imTimeIndex = 0;
    private VirtualNumberBean virtualNumberBean;
    /**
     * volatile, so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile RenneLixModelManager mInstance;

    // 回放IM分段拉取的时间间隔(毫秒)
    public static int timeBtween = 3 * 60 * 1000;

    /**
     * broadcastRoomNumber is the serial taken from the last questionnaire signal that carried one.
     */
    private String imInputText, broadcastRoomNumber;

    /**
     * Starts as an empty string, not null, because acceptQuestionNaireIn calls equals on it.
     */
    private String selectQuestionId = "";

    /**
     * Room entities cached by their getters from TKRoomManager; onRelease resets only
     * liveRoomBean.
     */
    private CheckRoomEntity checkRoomBean;
    private RoomEntity liveRoomBean;
    /**
     * Last sign-in signal; every init sign-in message replaces it.
     */
    private TKSignInModel tkSignModel;

    private RenneLixViewInterface liveViewInterface;
    /**
     * Reused by every tab request. Each call to getCliveTabBeans or getRecordTabBeans clears and
     * refills this same list, so a list returned earlier changes as well.
     */
    private List<RenneLixTabBean> renneLixTabBeans;

    /**
     * Throws if an instance already exists, so a second object cannot be created while mInstance
     * is set, not even by reflection.
     */
    private RenneLixModelManager() {
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        renneLixTabBeans = new ArrayList<>();
    }

    /**
     * Double-checked locking. The unsynchronized read is the fast path; the second check inside
     * the lock stops two threads that both saw null from each building a manager.
     */
    public static RenneLixModelManager getInstance() {
        if (mInstance == null) {
            synchronized (RenneLixModelManager.class) {
                if (mInstance == null) {
                    mInstance = new RenneLixModelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The only place the activity is stored, since getInstance(Activity) ignores its argument.
     * Toasts and playback tab titles use it.
     */
    public void setContext(Activity mcontext) {
        activity = mcontext;
    }

    /**
     * Behaves like getInstance(); the activity passed here is not kept, so setContext must still
     * be called.
     */
    public static RenneLixModelManager getInstance(Activity mcontext) {
        if (mInstance == null) {
            synchronized (RenneLixModelManager.class) {
                if (mInstance == null) {
                    mInstance = new RenneLixModelManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Must be set before room signals arrive, because many handlers call the interface without
     * checking for null. onRelease sets it back to null.
     */
    public void setRenneLixViewInterface(RenneLixViewInterface renneLixViewInterface) {
        this.liveViewInterface = renneLixViewInterface;
    }

    /**
     * Builds the live-mode tabs in the same order and under the same conditions as the live branch
     * of getCliveTabFragment, so tab n pairs with fragment n. strings holds the intro, chat and
     * Q&A titles in that order, and an index is read only when its tab is shown. The int argument
     * is 1 for the intro tab, and 1 for the chat tab only when there is no intro tab. Example:
     * intro hidden and chat shown gives the chat tab 1.
     */
    public List<RenneLixTabBean> getCliveTabBeans(String... strings) {
        renneLixTabBeans.clear();
        if (TkLiveControler.isShowLiveIntroduce()) {
            renneLixTabBeans.add(new RenneLixTabBean(strings[0], "", 1, false));
        }
        if (TkLiveControler.isShowChatList() && !mySelf_isPatrol()) {
            renneLixTabBeans.add(new RenneLixTabBean(strings[1], "", TkLiveControler.isShowLiveIntroduce() ? 0 : 1, TkLiveControler.isShowLiveImFilter()));
        }
        // Q&A is left out for room layouts 4 and 0x0f, as in getCliveTabFragment.
        if (TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 0x0f) {
            if (TkLiveControler.isShowQA() && !mySelf_isPatrol()) {
                renneLixTabBeans.add(new RenneLixTabBean(strings[2], "", 0, true));
            }
        }
        // Custom tabs from the room entity always come last, each with its link.
        if (getLiveRoomBean() != null && getLiveRoomBean().getCustomTabList() != null) {
            for (CustomTabBean customTabBean : getLiveRoomBean().getCustomTabList()) {
                renneLixTabBeans.add(new RenneLixTabBean(customTabBean.getTabTitle(), customTabBean.getTabLink(), 0, false));
            }
        }
        return renneLixTabBeans;
    }

    /**
     * Playback counterpart of getCliveTabBeans, driven by the isShowIntro, isShowIm and
     * isShowFilter fields instead of TkLiveControler. The intro and chat titles come from the
     * activity, so without setContext only custom tabs are returned.
     */
    public List<RenneLixTabBean> getRecordTabBeans() {
        renneLixTabBeans.clear();
        if (null != activity) {
            if (isShowIntro) {
                renneLixTabBeans.add(new RenneLixTabBean(TkLiveInfo.getInstance().getIntroduceName(activity), "", 1, false));
            }
            if (isShowIm && !mySelf_isPatrol()) {
                renneLixTabBeans.add(new RenneLixTabBean(TkLiveInfo.getInstance().getChatName(activity), "", isShowIntro ? 0 : 1, isShowFilter));
            }
        }
        if (getLiveRoomBean() != null && getLiveRoomBean().getCustomTabList() != null) {
            for (CustomTabBean customTabBean : getLiveRoomBean().getCustomTabList()) {
                renneLixTabBeans.add(new RenneLixTabBean(customTabBean.getTabTitle(), customTabBean.getTabLink(), 0, false));
            }
        }
        return renneLixTabBeans;
    }

    // 直播间中的功能tab对应的Fragment
    public List<Fragment> getCliveTabFragment() {
        // Builds a new fragment list on each call. Playback uses the isShow fields; live uses
        // TkLiveControler plus the layout and patrol checks; custom tabs come last in both.
        // CloudImQAFragment gets "2" for the chat tab and "3" for the Q&A tab.
        List<Fragment> cliveFragmentList = new ArrayList<>();
        // The start time is formatted once and passed to every intro and custom tab fragment.
        String time = DataUtil.formatDate(TkLiveInfo.getInstance().starttime);
        if (mySelf_isPlayback()) {
            if (RenneLixModelManager.getInstance().isShowIntro) {
                cliveFragmentList.add(RenneLixTabFragment.getInstance(TkLiveInfo.getInstance().getRoomName(), time, TkLiveInfo.getInstance().getLiveIntroduction()));
            }
            if (RenneLixModelManager.getInstance().isShowIm) {
                cliveFragmentList.add(CloudImQAFragment.getInstance("2"));
            }
            if (RenneLixModelManager.getInstance().getLiveRoomBean() != null) {
                if (RenneLixModelManager.getInstance().getLiveRoomBean().getCustomTabList() != null) {
                    for (CustomTabBean customTabBean : RenneLixModelManager.getInstance().getLiveRoomBean().getCustomTabList()) {
                        cliveFragmentList.add(RenneLixTabFragment.getInstance(TkLiveInfo.getInstance().getRoomName(), time, TkLiveInfo.getInstance().getLiveIntroduction(), customTabBean.getTabTitle(), customTabBean.getTabLink()));
                    }
                }
            }
        } else {
            if (TkLiveControler.isShowLiveIntroduce()) {
                cliveFragmentList.add(RenneLixTabFragment.getInstance(TkLiveInfo.getInstance().getRoomName(), time, TkLiveInfo.getInstance().getLiveIntroduction()));
            }
            if (TkLiveControler.isShowChatList() && !mySelf_isPatrol()) {
                cliveFragmentList.add(CloudImQAFragment.getInstance("2"));
            }
            if (TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 0x0f) {
                if (TkLiveControler.isShowQA() && !mySelf_isPatrol()) {
                    cliveFragmentList.add(CloudImQAFragment.getInstance("3"));
                }
            }
            if (RenneLixModelManager.getInstance().getLiveRoomBean() != null) {
                if (RenneLixModelManager.getInstance().getLiveRoomBean().getCustomTabList() != null) {
                    for (CustomTabBean customTabBean : RenneLixModelManager.getInstance().getLiveRoomBean().getCustomTabList()) {
                        cliveFragmentList.add(RenneLixTabFragment.getInstance(TkLiveInfo.getInstance().getRoomName(), time, TkLiveInfo.getInstance().getLiveIntroduction(), customTabBean.getTabTitle(), customTabBean.getTabLink()));
                    }
                }
            }
        }
        return cliveFragmentList;
    }

    // 直播间中的表情列表
    public List<String> getCLiveEmList() {
        // Produces 24 names: em_1.png to em_8.png, then eem_9.png to eem_24.png, since both loops
        // stop before their upper bound.
        List<String> list = new ArrayList<>();
        for (int i = 1; i < 9; i++) {
            list.add("em_" + i + ".png");
        }
        for (int i = 9; i < 25; i++) {
            list.add("eem_" + i + ".png");
        }
        return list;
    }

    // 进入房间获取历史聊天消息
    public void joinRoomGetMsgData() {
        // Loads the first page of chat history: impageSize messages from page imHeitoryPage with
        // ts 0. The raw response is stored on TkLiveSession and parsed there, then the view
        // refreshes. A failure is ignored and the chat list stays as it was.
        RequestParams params = new RequestParams();
        try {
            // With no serial, the return inside the try leaves the method before any request is
            // built or sent.
            if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            }
            params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
            params.put("serial", TkLiveVariable.serial);
            params.put("ts", 0);//起始时间
            params.put("pagesize", impageSize);//初次进入获取500条数据
            params.put("page", imHeitoryPage);//请求从第几页开始
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.IMLISTURI), params, new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    // Only result 0 counts as success; any other value leaves the session
                    // untouched and skips the refresh.
                    if (result == 0) {
                        TkLiveSession.getInstance().setChatHistoryResponse(response);
                        TkLiveSession.getInstance().parseChatHistoryData();

                        if (liveViewInterface != null) {
                            liveViewInterface.onIMRefresh(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(int code, Throwable throwable, JSONObject response) {

            }
        });
    }

    // 获取回播时间段内的IM数据
    public void getReplayMsgData(long startTime, boolean isFillReplayLoading) {
        // Fetches one replay chat window of timeBtween milliseconds. Example: startTime 1,000,000
        // with imDataIndex 2 gives starttime 1,360,000 and endtime 1,540,000, the third
        // three-minute slice.
        RequestParams params = new RequestParams();
        long starttime, endtime;
        try {
            if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            }
            params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
            params.put("serial", TkLiveVariable.serial);
            params.put("source", "record");
            starttime = startTime + imDataIndex * timeBtween;
            endtime = startTime + (imDataIndex + 1) * timeBtween;
            params.put("starttime", starttime);//起始时间
            params.put("endtime", endtime);//结束时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.IMLISTURI), params, new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    // The indexes are read when the reply arrives, not when the request was sent,
                    // so changing them in between changes where the result lands.
                    if (result == 0) {
                        // If the requested window is ahead of the playing one, the reply becomes
                        // the prefetched next list. If it is behind, the current list moves to
                        // next and the reply becomes current. If they are equal, the reply
                        // replaces the current list. Example: imTimeIndex 3 with imDataIndex 4
                        // fills only nextTimeBtwchatList.
                        if (imDataIndex > imTimeIndex) {
                            TkLiveSession.nextTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        } else if (imDataIndex < imTimeIndex) {
                            TkLiveSession.nextTimeBtwchatList = TkLiveSession.curTimeBtwchatList;
                            TkLiveSession.curTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        } else {
                            TkLiveSession.curTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(int code, Throwable throwable, JSONObject response) {

            }
        });
    }

    /**
     * Same window request and list placement as the overload above, and it also rebuilds the
     * visible chat list up to trackTimer through getChatDataListByTrack.
     */
    public void getReplayMsgData(long startTime, boolean isFillReplayLoading, long trackTimer) {
        RequestParams params = new RequestParams();
        long starttime, endtime;
        try {
            if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            }
            params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
            params.put("serial", TkLiveVariable.serial);
            params.put("source", "record");
            starttime = startTime + imDataIndex * timeBtween;
            endtime = startTime + (imDataIndex + 1) * timeBtween;
            params.put("starttime", starttime);//起始时间
            params.put("endtime", endtime);//结束时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.IMLISTURI), params, new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    if (result == 0) {
                        if (imDataIndex > imTimeIndex) {
                            TkLiveSession.nextTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        } else if (imDataIndex < imTimeIndex) {
                            TkLiveSession.nextTimeBtwchatList = TkLiveSession.curTimeBtwchatList;
                            TkLiveSession.curTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        } else {
                            TkLiveSession.curTimeBtwchatList = (ArrayList<ChatData>)
                                    TkLiveSession.getInstance().parseChatHistoryData(response);
                        }
                        // The response is parsed again for the visible list, with a 1000 ms shift
                        // so messages up to one second past trackTimer are shown.
                        getChatDataListByTrack((ArrayList<ChatData>) TkLiveSession.getInstance()
                                .parseChatHistoryData(response), trackTimer, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(int code, Throwable throwable, JSONObject response) {

            }
        });
    }

    /**
     * Requests the window given by index instead of imDataIndex, always stores the reply as the
     * current list whatever imTimeIndex is, and rebuilds the visible list. Example: startTime 0
     * with index 5 covers 900,000 to 1,080,000 ms.
     */
    public void getReplayMsgData(long startTime, int index, long trackTimer) {
        RequestParams params = new RequestParams();
        long starttime, endtime;
        try {
            if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            }
            params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
            params.put("serial", TkLiveVariable.serial);
            params.put("source", "record");
            starttime = startTime + timeBtween * index;
            endtime = startTime + (index + 1) * timeBtween;
            params.put("starttime", starttime);//起始时间
            params.put("endtime", endtime);//结束时间
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.IMLISTURI), params, new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject response) {
                try {
                    int result = response.getInt("result");
                    if (result == 0) {
                        TkLiveSession.curTimeBtwchatList = (ArrayList<ChatData>)
                                TkLiveSession.getInstance().parseChatHistoryData(response);
                        getChatDataListByTrack((ArrayList<ChatData>) TkLiveSession.getInstance()
                                .parseChatHistoryData(response), trackTimer, 1000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(int code, Throwable throwable, JSONObject response) {

            }
        });
    }

    /**
     * True only when the check-room data has support_connection equal to "1"; missing data or any
     * other value gives false.
     */
    public boolean isShowLianMai() {
        CheckRoomBean checkRoomBean = TkLiveEngine.getInstance().getCheckRoomBean();
        return checkRoomBean != null && checkRoomBean.getSupport_connection() != null && "1".equals(checkRoomBean.getSupport_connection());
    }


    // 发送聊天消息
    public void onSendImMsg(String message) {
        // Sends the text to everyone as a chat message with type 0 and msgtype txt. The time field
        // is epoch milliseconds, and setting the calendar to UTC does not change that value.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> data = new HashMap<>();
        data.put("type", 0);
        data.put("msgtype", "txt");
        data.put("time", cal.getTime().getTime());
        TKRoomManager.getInstance().sendMessage(message, RoomPubMsgToIdUtil.getInstance().getToAll(), data);
    }

    // 发送点赞
    public void onSendLike() {
        // Sends a like to everyone as an empty message with type 4, timestamped the same way as
        // chat.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, Object> data = new HashMap<>();
        data.put("type", 4);
        data.put("time", cal.getTime().getTime());
        TKRoomManager.getInstance().sendMessage("", RoomPubMsgToIdUtil.getInstance().getToAll(), data);
    }

    // 发送自己问答
    public void onSendQaMsg(String msg, int mode) {
        // Posts a question and sends mode as its type. On success the returned question is cloned
        // into myQaDataList, announced through TKLiveSignalingApi and the list is refreshed. Only
        // a server success reaches the local list; a failure reports onSendQaFailure and leaves
        // the list unchanged.
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        params.put("userId", mySelf_peerId());
        params.put("userRoleId", mySelf_role());
        params.put("userName", mySelf().getNickName());
        params.put("content", msg);
        params.put("type", mode);

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_ASK_QUESTION), params, new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                TKMyQuestionModel myQuestionModel = jsonToBean(s, TKMyQuestionModel.class);
                TKMyQuestionModel.MyQuestionData data = myQuestionModel.getData();
                // 将自己发的问答加入列表
                TKQADataModel qadataModel = TKQADataModel.clone(data);
                myQaDataList.add(qadataModel);
                // The signaling call gets the raw server data, not the clone kept in the list.
                TKLiveSignalingApi.getInstance().sendSignalingMyQuestion(data);
                //刷新列表
                liveViewInterface.onMyQaListSuccess(false);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                liveViewInterface.onSendQaFailure();
            }
        });
    }

    //举手
    public void onSendRaisehand(boolean isOpen) {
        // Sets the raisehand property on this user for everyone and attaches the user's own JSON
        // as data.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("raisehand", isOpen);
        properties.put("data", TKUserUtil.mySelf().toJson());
        TKRoomManager.getInstance().changeUserProperty(mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), properties);
    }

    //放下
    public void onDownRaisehand() {
        // Clears only the raisehand flag; unlike onSendRaisehand it sends no user data.
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("raisehand", false);
        TKRoomManager.getInstance().changeUserProperty(mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), properties);
    }

    /**
     * Handles a whiteboard size message. When it carries scale and its irregular differs from the
     * stored ratio, scale 1 resets the ratio to 16/9, any other scale takes the message value, and
     * the view resizes. Example: stored 1.778 and a message with scale 2 and irregular 1.333 give
     * 1.333 and one resize call.
     */
    public void onWhiteBoradAction(String message) {
        JSONObject param = null;
        try {
            param = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (param != null) {
            if (param.has("scale")) {
                int scale = param.optInt("scale");
                // A message without irregular yields NaN from optDouble, which is unequal to every
                // value, so this branch runs for it too.
                if (irregular != param.optDouble("irregular")) {
                    if (scale == 1) {
                        irregular = 16 / 9.0;
                    } else {
                        irregular = param.optDouble("irregular");
                    }
                    if (liveViewInterface != null) {
                        liveViewInterface.onChangeWhiteBoardSize();
                    }
                }
            }
        }
    }

    // 老师下发直播间公告
    public void acceptSignalingLiveRoomNoticeInform(Object event, boolean fromList) {
        // Stores the notice text and shows the notice dialog for the pub and edit statuses; any
        // other status only updates the stored text.
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(event.toString());
            // The text is replaced only when the key exists; otherwise the previous notice is kept
            // and checked below.
            if (jsonMsg.has("text")) {
                noticeContent = jsonMsg.getString("text");
            }
            // An empty notice ends handling, so no dialog appears for it.
            if (TextUtils.isEmpty(noticeContent)) {
                return;
            }
            if (jsonMsg.has("status")) {
                String action = jsonMsg.getString("status");
                switch (action) {
                    case "pub":
                        // 发布
                        liveViewInterface.showLiveNoticeDialog();
                        break;
                    case "edit":
                        // 编辑
                        liveViewInterface.showLiveNoticeDialog();
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自己的问答列表
     */
    public void getMySendQaList(int startPage) {

        // Lists this user's questions by userId, with listOrder and pageListOrder sent as fixed
        // values.
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        // 页码
        params.put("pageNum", startPage);

        params.put("listOrder", 0);
        params.put("pageListOrder", 1);
        // 第一页时清空本地数据
        if (startPage == 1) {
            myQaDataList.clear();
        }
        params.put("userId", mySelf_peerId());

        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_QA_LIST), params, new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                TKQAModel qadataModel = jsonToBean(s, TKQAModel.class);
                // Each page is inserted at the front, so later pages come before earlier ones.
                // Example: page 1 [a, b] then page 2 [c, d] gives [c, d, a, b].
                myQaDataList.addAll(0, qadataModel.getData());
                if (liveViewInterface != null) {
                    liveViewInterface.onMyQaListSuccess(false);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (liveViewInterface != null) {
                    liveViewInterface.onSendQaFailure();
                }
            }
        });
    }


    // 获取已发布的问答列表
    public void getPublishQaList(int startPage) {
        // Lists published questions (isPublish 1) with the same paging and front insertion as
        // getMySendQaList. A failed request is ignored and the current list stays.
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        // 页码
        params.put("pageNum", startPage);
        params.put("listOrder", 0);
        params.put("pageListOrder", 1);
        params.put("isPublish", 1);
        // 第一页时清空本地数据
        if (startPage == 1) {
            publishQaDataList.clear();
        }
        HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.URL_LIVE_QA_LIST), params, new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                TKQAModel qadataModel = jsonToBean(s, TKQAModel.class);
                publishQaDataList.addAll(0, qadataModel.getData());

                if (liveViewInterface != null) {
                    liveViewInterface.onPublishQaListSuccess(true, true);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
            }
        });
    }

    // 获取在线用户列表
    public void getLiveUserList() {
        // When num_display is 1, asks the room SDK for the member counts of roles 0, 1, 2 and 98,
        // and no reply is handled in this method. Otherwise it posts the serial to the visits
        // endpoint and takes data.times as the online count.
        if (TkLiveInfo.getInstance().getNum_display() == 1) {
            // 按角色获取房间人数
            int[] arr = new int[]{0, 1, 2, 98};
            TKRoomManager.getInstance().getRoomUserNum(arr, "");
        } else {
            RequestParams params = new RequestParams();
            try {
                if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                    return;
                }
                params.put("serial", TkLiveVariable.serial);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HttpHelp.getInstance().post(TKLiveConstants.url(TKLiveConstants.VISITSURI), params, new ResponseCallBack() {
                @Override
                public void success(int code, JSONObject response) {
                    // A reply without data throws NullPointerException at optInt, which is caught
                    // below. The view refreshes after any parsed reply, even when result is not 0,
                    // and then shows the old count.
                    try {
                        int result = response.getInt("result");
                        if (result == 0) {
                            JSONObject data = response.optJSONObject("data");
                            onlineMemberCount = data.optInt("times");
                        }
                        if (liveViewInterface != null) {
                            liveViewInterface.onReFreshLiveUVPV();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void failure(int code, Throwable throwable, JSONObject response) {

                }
            });
        }

    }

    // 问答临时数据
    public void acceptSignalingQA(Object event, boolean fromList) {
        // Applies a Q&A signal to the local lists; a signal without a data object is dropped
        // first. Only answer, publish and unPublish have cases below, so question signals and
        // unknown types have no effect.
        JSONObject jsonMsg;
        String action;
        String questionId;
        try {
            jsonMsg = new JSONObject(event.toString());
            action = jsonMsg.optString("type");
            questionId = jsonMsg.optString("questionId");
            JSONObject data = jsonMsg.optJSONObject("data");
            if (data == null) {
                return;
            }
            // 0:提问 1:回答 2:发布 3:取消发布
            int type = -1;
            switch (action) {
                case "question":
                    type = 0;
                    break;
                case "publish":
                    type = 2;
                    break;
                case "answer":
                    type = 1;
                    break;
                case "unPublish":
                    type = 3;
                    break;
            }
            switch (type) {
                case 1:
                    // 解析回答信息
                    TKLiveAnswerModel answerModel = TKJsonUtil.jsonToBean(data.toString(), TKLiveAnswerModel.class);
                    boolean assign = false;
                    // An answer to one of my questions is added once per answer id. A duplicate
                    // returns from the whole method, so the published list below is not updated
                    // for it either. A new reply refreshes my list with !fromList and shows a
                    // reminder toast.
                    for (TKQADataModel model : myQaDataList) {
                        if (model.getId().equals(questionId)) {
                            List<TKLiveAnswerModel> replays = model.getReplyList();
                            // 如果本地是空数据, 则新建一个数据
                            if (replays == null) {
                                replays = new ArrayList<>();
                                model.setReplyList(replays);
                            }
                            for (TKLiveAnswerModel oldReplay : replays) {
                                if (oldReplay.getId().equals(answerModel.getId())) {
                                    assign = true;
                                    break;
                                }
                            }
                            if (assign) {
                                return;
                            }
                            replays.add(answerModel);
                            liveViewInterface.onMyQaListSuccess(!fromList);
                            TKToast.showToast(activity, R.string.tklive_remind_reply_content, Toast.LENGTH_LONG);
                            break;
                        }
                    }
                    //回答--已发布
                    for (TKQADataModel model : publishQaDataList) {
                        // Here the reply is appended without comparing answer ids.
                        if (model.getId().equals(questionId)) {
                            List<TKLiveAnswerModel> replays = model.getReplyList();
                            // 如果本地是空数据, 则新建一个数据
                            if (replays == null) {
                                replays = new ArrayList<>();
                                model.setReplyList(replays);
                            }
                            replays.add(answerModel);
                            liveViewInterface.onPublishQaListSuccess(fromList, true);
                            break;
                        }
                    }
                    break;
                case 2:
                    // On publish, a question already in the published list with this id ends
                    // handling; otherwise the question is appended. Only live signals refresh the
                    // view.
                    TKQADataModel model = TKJsonUtil.jsonToBean(data.toString(), TKQADataModel.class);
                    for (TKQADataModel oldModel : publishQaDataList) {
                        if (oldModel.getId().equals(questionId)) {
                            return;
                        }
                    }
                    publishQaDataList.add(model);
                    if (!fromList) {
                        liveViewInterface.onPublishQaListSuccess(fromList, true);
                    }
                    break;
                case 3:
                    // Unpublish removes the first matching question. The break right after remove
                    // stops the for-each before it touches its iterator again. The view is told
                    // only when something was removed and the signal is live.
                    boolean findQuestion = false;
                    for (TKQADataModel oldModel : publishQaDataList) {
                        if (oldModel.getId().equals(questionId)) {
                            findQuestion = true;
                            publishQaDataList.remove(oldModel);
                            break;
                        }
                    }
                    if (findQuestion) {
                        if (!fromList) {
                            liveViewInterface.onPublishQaListSuccess(fromList, false);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // 初始化签到
    public void acceptSignalingInitSignIn(Object event, boolean fromList, long timeStamp) {
        // Replaces the sign-in model with this signal's values; action stays empty unless it is
        // start or end. The model is stored even for an end message from history, which returns
        // before the dialog, so acceptSignalingUpdateTime can still show it later.
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(event.toString());
            tkSignModel = new TKSignInModel();
            tkSignModel.setTimer(jsonMsg.optLong("timer"));
            tkSignModel.setPrompt(jsonMsg.optString("prompt"));
            tkSignModel.setSigninid(jsonMsg.optString("signinid"));
            tkSignModel.setInListPub(fromList);
            tkSignModel.setPubMsgTS(timeStamp);
            tkSignModel.setAction("");
            if (jsonMsg.has("action")) {
                String action = jsonMsg.getString("action");
                switch (action) {
                    case "start":
                        tkSignModel.setAction("start");
                        break;
                    case "end":
                        tkSignModel.setAction("end");
                        break;
                }
            }
            if (fromList) {
                //如果是列表中的END消息,就不执行后面的了
                if (TextUtils.equals(tkSignModel.getAction(), "end")) {
                    return;
                }
            }
            liveViewInterface.showLiveSignDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the shared one-second AddTime timer once class has begun, then replays held state. A
     * sign-in model from history is shown and its inListPub flag is cleared so later calls skip
     * it; a stored timer array reports the running timer again outside playback.
     */
    public void acceptSignalingUpdateTime() {
        if (TkLiveSession.isClassBegin) {
            // The timer is created only while the static field is null, so repeated UpdateTime
            // messages keep a single ticker.
            if (TkLiveOperation.timerAddTime == null) {
                TkLiveOperation.timerAddTime = new Timer();
                TkLiveOperation.timerAddTime.schedule(new AddTime(), 1000, 1000);
            }
        }


        if (tkSignModel != null) {
            if (tkSignModel.isInListPub()) {
                tkSignModel.setInListPub(false);
                liveViewInterface.showLiveSignDialog();
                if (tkSignModel.getAction().equals("end")) {
                    Log.i("showImageToast", "acceptSignalingUpdateTime");
                }
            }
        }
        if (timerArry != null) {
            if (!isTimerisShow) {
                if (!mySelf_isPlayback()) {
                    liveViewInterface.onTimerStatus(false);
                }
            }
        }
    }

    //答案是否公布
    public void acceptPublishResult(Object event) {
        // Tells the view to show the answer result only when hasPub is true; false or a missing
        // key does nothing.
        try {
            JSONObject jsonMsg = new JSONObject(event.toString());
            boolean hasPub = jsonMsg.optBoolean("hasPub");
            if (hasPub) {
                liveViewInterface.answerResult();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Processes a stream list update. It first copies each listed user's role onto the SDK user.
     * Then, for each stream with a non-empty pullurl object, it stores the play URL under the
     * extension id, and either marks a secondary media or screen stream or, for a main stream
     * whose extension id equals its user id, adds and plays the tile when b is false.
     */
    public void acceptOnPushStream(Object event, boolean b) {
        try {
            JSONObject jsonMsgs = new JSONObject(event.toString());
            JSONArray jsonMsg = jsonMsgs.optJSONArray("streamlist");
            JSONArray userlist = jsonMsgs.optJSONArray("userlist");
            if (userlist != null) {
                if (userlist.length() > 0) {
                    for (int i = 0; i < userlist.length(); i++) {
                        JSONObject userPro = (JSONObject) userlist.get(i);
                        RoomUser u = TKRoomManager.getInstance().getUser(userPro.optString("id"));
                        if (u != null) {
                            JSONObject prop = userPro.optJSONObject("properties");
                            int role = prop.optInt("role");
                            u.setRole(role);
                        }
                    }
                }
            }
            if (jsonMsg != null) {
                if (jsonMsg.length() > 0) {
                    for (int i = 0; i < jsonMsg.length(); i++) {
                        JSONObject jsonPull = ((JSONObject) jsonMsg.get(i)).optJSONObject("pullurl");
                        // A stream without a pullurl object, or with an empty one, is skipped
                        // entirely and gets no URL and no view update.
                        if (jsonPull != null) {
                            if (jsonPull.length() == 0) {
                                continue;
                            }
                        } else {
                            continue;
                        }
                        String peerIds = ((JSONObject) jsonMsg.get(i)).optString("userid");
                        String stringId = ((JSONObject) jsonMsg.get(i)).optString("extensionid");
                        // 获取拉流地址
                        if (jsonPull.has("webrtc")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(stringId, jsonPull.optString("webrtc"));
                        } else if (jsonPull.has("rtmp")) {
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(stringId, jsonPull.optString("rtmp"));
                        } else {
                            Iterator<String> idUrl = jsonPull.keys();
                            String firAttr = idUrl.next();
                            String url = jsonPull.get(firAttr).toString();
                            TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(stringId, url);
                        }


                        // 判断是否为用户自身的流
                        if (!peerIds.equals(stringId)) {
                            //媒体文件数据
                            JSONObject option = ((JSONObject) jsonMsg.get(i)).optJSONObject("options");
                            String mstringd = stringId.replace(peerIds, "");
                            // Media with video true sets the MP4 flag; media with video false and
                            // audio true sets MP3 and takes the file name from attributes; screen
                            // sets sharing. Each matching case clears the other two flags.
                            if (mstringd.contains("media")) {
                                if (option.has("video")) {
                                    if (option.optBoolean("video")) {
                                        TkLiveSession.isPublishMp3 = false;
                                        TkLiveSession.isShareScreen = false;
                                        TkLiveSession.isPublishMp4 = true;
                                    }
                                }
                            }
                            if (mstringd.contains("media")) {
                                if (option.has("video")) {
                                    if (!option.optBoolean("video")) {
                                        if (option.has("audio")) {
                                            if (option.optBoolean("audio")) {
                                                TkLiveSession.isPublishMp3 = true;
                                                TkLiveSession.isPublishMp4 = false;
                                                TkLiveSession.isShareScreen = false;
                                                mp3Name = option.optJSONObject("attributes").optString("filename");
                                            }
                                        }
                                    }
                                }
                            }
                            if (mstringd.contains("screen")) {
                                TkLiveSession.isPublishMp3 = false;
                                TkLiveSession.isPublishMp4 = false;
                                TkLiveSession.isShareScreen = true;
                            }

                            liveViewInterface.onPlayMedia(stringId, true);
                            continue;
                        } else {
                            //如果不处于列表中就参与发布的刷新一次
                            if (!b) {
                                liveViewInterface.onAddDelVideoView(peerIds, "", true);
                                liveViewInterface.onPlayUserLive(peerIds, stringId, true);
                            }
                            continue;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //删除视频流
    public void acceptDelOnPushStream(Object event) {
        // Removes streams. A main stream (userid equals extensionid) drops its tile and detaches
        // its view for non-teacher roles; a peerId:extension tile is removed separately; a
        // matching remote renderer is stopped; and for secondary streams the view is told playback
        // ended and the MP4 or screen flag is cleared.
        try {
            JSONObject jsonMsg = new JSONObject(event.toString());
            JSONArray jsonMsgs = jsonMsg.optJSONArray("streamlist");
            if (jsonMsgs != null) {
                if (jsonMsgs.length() > 0) {
                    for (int i = 0; i < jsonMsgs.length(); i++) {
                        String peerId = ((JSONObject) jsonMsgs.get(i)).optString("extensionid");
                        String remPeerId = ((JSONObject) jsonMsgs.get(i)).optString("userid");
                        VideoItemToMany item = videoItemToManyHashMap.get(peerId);
                        if (item != null) {
                            if (TextUtils.equals(remPeerId, peerId)) {
                                if (!isTeacher(item.role)) {
                                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(item.parent);
                                }
                                //退流成功,响应同步删除
                                liveViewInterface.onAddDelVideoView(peerId, "", false);
                            }
                        }
                        VideoItemToMany delMany = videoItemToManyHashMap.get(remPeerId + ":" + peerId);
                        if (delMany != null) {
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(delMany.parent);
                            liveViewInterface.onAddDelVideoView(remPeerId, peerId, false);
                        }
                        //遍历关闭远端视频播放
                        Iterator<String> iterator = TxVideoViewCatchUtils.getmInstance().getRendererArrayList().keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            if (key.equals(peerId)) {
                                //移除远端视频
                                TkLiveMediaManager.getInstance().unPlayVideo(peerId);
                                break;
                            }
                        }
                        // 判断是否为用户自身的流
                        if (!remPeerId.equals(peerId)) {
                            JSONObject msg = (JSONObject) jsonMsgs.get(i);
                            //媒体文件数据
                            JSONObject option = msg.optJSONObject("options");
                            String mstringd = peerId.replace(remPeerId, "");
                            liveViewInterface.onPlayMedia(peerId, false);
                            if (mstringd.contains("media")) {
                                if (option.has("video")) {
                                    if (option.optBoolean("video")) {
                                        TkLiveSession.isPublishMp4 = false;
                                    }
                                }
                            }
                            if (mstringd.contains("screen")) {
                                TkLiveSession.isShareScreen = false;
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Class end resets the online count and drops the virtual number settings, so later leaves
     * lower the count again.
     */
    public void acceptDelClassBegin() {
        onlineMemberCount = 0;
        virtualNumberBean = null;
        liveViewInterface.onDelClassBegin();
    }

    //答题器
    public void acceptQuestion(Object event, long startTime, boolean fromList) {
        // The action key is required: without it getString throws JSONException, which is caught,
        // and no dialog call is made. acceptDelQuestion calls the same view method with null data
        // and false.
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(event.toString());
            String action = jsonMsg.getString("action");
            liveViewInterface.showLiveAnserDialog(jsonMsg, startTime, fromList, action, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void acceptDelQuestion() {
        liveViewInterface.showLiveAnserDialog(null, 0, false, "", false);
    }

    /**
     * 接受到同步变化
     *
     * @param event
     */
    public void acceptWhiteBoardZoomAndScroll(Object event, boolean fromList) {
        // The zoom and scroll state is replaced before the view is told, so
        // getWhiteBoardZoomAndScrollBean returns the new values inside the callback.
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(event.toString());
            whiteBoardZoomAndScrollBean = WhiteBoardZoomAndScrollBean.getInstance(jsonMsg);
            liveViewInterface.onChangeWhiteBoardZoomScroll();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调人员列表更改
     *
     * @param isJoin 加入或退出
     * @param user   人员对象
     */
    public synchronized void onUserJoinLeave(boolean isJoin, RoomUser user, boolean fromList) {

        // Keeps roomUsers, userHashMap and the video tiles in step with joins and leaves. Live
        // events (fromList false) also change onlineMemberCount; history events only rebuild the
        // lists and start tiles for users who are already publishing.
        if (roomUsers == null) {
            roomUsers = new ArrayList<>();
        }
        if (userHashMap == null) {
            userHashMap = new HashMap<>();
        }
        if (!fromList) {
            if (isJoin) {
                onlineMemberCount++;
            } else {

                //未开通虚拟人数或虚拟人数类型为1时才减少
                if (this.virtualNumberBean == null || this.virtualNumberBean.getType() == 1) {
                    onlineMemberCount--;
                    // 防止人数减为负数
                    if (onlineMemberCount < 0) {
                        onlineMemberCount = 0;
                    }
                }
            }

            if (RenneLixModelManager.getInstance().getLiveViewInterface() != null) {
                RenneLixModelManager.getInstance().getLiveViewInterface().onReFreshLiveUVPV();
            }

        }

        if (isJoin) {
            //如果当前房间内没此人,则添加
            if (!userHashMap.containsKey(user.getPeerId())) {
                if (RenneLixModelManager.getInstance().getLiveViewInterface() != null) {
                    RenneLixModelManager.getInstance().getLiveViewInterface().onUserJoin(user);
                }
                userHashMap.put(user.getPeerId(), user);
                // Role 0 users go to the head: a role 0 user already at index 0 is removed from
                // both list and map before the new one is inserted. Example: [T1, S1] and a
                // joining role 0 user T2 give [T2, S1].
                if (user.getRole() == 0) {
                    if (!roomUsers.isEmpty() && roomUsers.get(0).getRole() == 0) {//如果当前房间索引值为0的是老师,直接移除
                        userHashMap.remove(roomUsers.get(0).getPeerId());
                        roomUsers.remove(roomUsers.get(0));
                    }
                    if (roomUsers != null && !roomUsers.isEmpty()) {
                        // 以下操作需要根据获取的 peerId 在接收的列表中删除重复的
                        for (int i = 0; i < roomUsers.size(); i++) {
                            if (roomUsers.get(i).getPeerId().equals(user.getPeerId())) {
                                userHashMap.remove(roomUsers.get(i).getPeerId());
                                roomUsers.remove(i);
                                i--;
                            }
                        }
                    }
                    roomUsers.add(0, user);
                } else {
                    if (roomUsers != null && !roomUsers.isEmpty()) {
                        // 以下操作需要根据获取的 peerId 在接收的列表中删除重复的
                        for (int i = 0; i < roomUsers.size(); i++) {
                            if (roomUsers.get(i).getPeerId().equals(user.getPeerId())) {
                                userHashMap.remove(roomUsers.get(i).getPeerId());
                                roomUsers.remove(i);
                                i--;
                            }
                        }
                    }
                    roomUsers.add(user);
                }
            }
            //在发布中:并且还有人是发布
            if (fromList && user.getPublishState() > 0) {
                //区分主摄像头流
                if (TextUtils.isEmpty(user.getTkMainCamera()) && TextUtils.isEmpty(user.getTkViceCamera())) {
                    if (videoItemToManyHashMap.containsKey(user.getPeerId())) {
                        return;
                    }
                    if (!videoItemToManyHashMap.containsKey(user.getPeerId())) {
                        liveViewInterface.onAddDelVideoView(user.getPeerId(), "", true);
                    }
                    liveViewInterface.onPlayUserLive(user.getPeerId(), "", true);
                }
                // Main and vice camera tiles are keyed peerId:cameraId; an existing main camera
                // tile returns before the vice camera is checked.
                if (!TextUtils.isEmpty(user.getTkMainCamera())) {
                    if (videoItemToManyHashMap.containsKey(user.getPeerId() + ":" + user.getTkMainCamera())) {
                        return;
                    }
                    liveViewInterface.onPlayUserLive(user.getPeerId(), user.getTkMainCamera(), true);
                }
                //区分副摄像头流
                if (!TextUtils.isEmpty(user.getTkViceCamera())) {
                    if (videoItemToManyHashMap.containsKey(user.getPeerId() + ":" + user.getTkViceCamera())) {
                        return;
                    }
                    liveViewInterface.onPlayUserLive(user.getPeerId(), user.getTkViceCamera(), true);
                }
            }

        } else {
            // On leave, the tile delete is sent only for users known in userHashMap; then the user
            // is removed from the map, the list and the first matching video item.
            if (liveViewInterface != null) {
                if (userHashMap.get(user.getPeerId()) != null) {
                    liveViewInterface.onAddDelVideoView(user.getPeerId(), "", false);
                }
            }
            userHashMap.remove(user.getPeerId());//更新userlist
            if (roomUsers != null) {
                if (!roomUsers.isEmpty()) {
                    for (int i = 0; i < roomUsers.size(); i++) {
                        if (roomUsers.get(i).getPeerId().equals(user.getPeerId())) {
                            roomUsers.remove(i);
                        }
                    }
                }
            }

            if (RenneLixModelManager.getInstance().getVideoItemList() != null && !RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                for (int i = 0; i < RenneLixModelManager.getInstance().getVideoItemList().size(); i++) {
                    if (RenneLixModelManager.getInstance().getVideoItemList().get(i).peerid.equals(user.getPeerId())) {
                        RenneLixModelManager.getInstance().getVideoItemList().remove(i);
                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(user.getPeerId());
                        break;
                    }
                }
            }
        }
        // Every path that reaches this point reports the updated user list.
        if (RenneLixModelManager.getInstance().getLiveViewInterface() != null) {
            RenneLixModelManager.getInstance().getLiveViewInterface().getUserListResult();
        }
    }

    /**
     * A live class start publishes an UpdateTime message addressed to this user's own peer id and,
     * when num_display is above 0, refreshes the member count. A history replay only notifies the
     * view.
     */
    public void acceptSignalingClassBegin(boolean fromList) {
        if (!fromList) {
            TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", mySelf_peerId(), new JSONObject(), false, null, null);
            if (TkLiveInfo.getInstance().getNum_display() > 0) {
                RenneLixModelManager.getInstance().getLiveUserList();
            }
        }

        liveViewInterface.onAcceptClassBegin();
    }

    /**
     * Runs each second on the java.util.Timer thread, so showTime is called off the main thread.
     * It advances serviceTime by one and derives localTime from classStartTime; for example
     * serviceTime 1000 and classStartTime 940 become 1001 and 61.
     */
    class AddTime extends TimerTask {
        @Override
        public void run() {
            TkLiveOperation.serviceTime++;
            TkLiveOperation.localTime = TkLiveOperation.serviceTime - TkLiveOperation.classStartTime;
            if (TkLiveSession.isClassBegin && liveViewInterface != null) {
                liveViewInterface.showTime();
            }
        }
    }

    public void selectCameraPosition(boolean isFront) {
        TKRoomManager.getInstance().selectCameraPosition(isFront);
    }

    public void onPutAwayDialog(int index) {
        liveViewInterface.onShowPutAwayView();
    }

    /**
     * role is used as the property key, so any single integer property can be set on this user and
     * broadcast to everyone.
     */
    public void onChangeUserProperty(String role, int value) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put(role, value);
        TKRoomManager.getInstance().changeUserProperty(mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), properties);
    }

    public void onSelectImFilter(boolean isAll) {
        liveViewInterface.onSelectImFilter(isAll);
    }

    /**
     * change starts from fromList and isSwitch overrides it when present. An explicit
     * smallWindowIsShow sets the small window directly; without it the window is shown only when
     * change is false. Example: a live message with neither key gives isSHowFloatView(true), then
     * onChangeFloatView(false).
     */
    public void acceptFloatView(Object data, boolean fromList) {
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(data.toString());
            boolean change = fromList;
            if (jsonMsg.has("isSwitch")) {
                // 是否切换直播和白板画面
                change = jsonMsg.optBoolean("isSwitch");
            }
            if (jsonMsg.has("smallWindowIsShow")) {
                boolean isShow = jsonMsg.optBoolean("smallWindowIsShow");
                liveViewInterface.isSHowFloatView(isShow);
            } else if (!change) {
                liveViewInterface.isSHowFloatView(!change);
            }
            liveViewInterface.onChangeFloatView(change);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 关闭小窗
    public void acceptHideFloatView(boolean isShow) {
        // Inverts the flag, so true hides the small window.
        liveViewInterface.isSHowFloatView(!isShow);
    }

    public void acceptSwFloatView(boolean isChanged) {
        liveViewInterface.onChangeFloatView(isChanged);
    }


    /**
     * Resets the timer state and reports true to the view when the message is shown or restarting,
     * or comes from history (isInList). Otherwise it stores the student timer array and reports
     * false outside playback.
     */
    public void acceptTimer(Object event, boolean b, long timer, boolean isInList) {
        JSONObject jsonMsg;
        JSONArray jsonArray;
        try {
            jsonMsg = new JSONObject(event.toString());
            isTimerStatus = jsonMsg.optBoolean("isStatus");
            isTimerisShow = jsonMsg.optBoolean("isShow");
            timerMsgPubTs = timer;
            // isRestart is read only when isShow is false; either one triggers the reset below.
            if (!isTimerisShow) {
                isTimerisShow = jsonMsg.optBoolean("isRestart");
            }
            if (isTimerisShow || isInList) {
                isTimerStatus = false;
                isTimerisShow = false;
                timerArry = null;
                liveViewInterface.onTimerStatus(true);
            } else {
                jsonArray = jsonMsg.optJSONArray("sutdentTimerArry");
                // The stored array stays non-null so acceptSignalingUpdateTime can report the
                // timer again.
                timerArry = jsonArray;
                if (!mySelf_isPlayback()) {
                    liveViewInterface.onTimerStatus(false);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //切换到主界面
    public void acceptToMainView(Object data) {
        // With no tiles, or only one role 0 tile, only the float view is switched; otherwise the
        // view swaps its main content to doubleId.
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(data.toString());
            boolean isWhiteBord = jsonMsg.optBoolean("isScreen");
            String doubleId = jsonMsg.optString("doubleId");
            if (videoItemList.isEmpty() || (videoItemList.size() == 1 && videoItemList.get(0).role == 0)) {
                liveViewInterface.onChangeFloatView(isWhiteBord);
            } else {
                liveViewInterface.onChangeMainView(isWhiteBord, doubleId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //双击视频凸出恢复
    public void sendDoubleClickVideoRecovery(String doubleId) {
        // Builds a doubleId payload with isScreen false. It is published only when the id is this
        // user's own or this user is a teacher, so calls made for other students send nothing.
        JSONObject data = new JSONObject();
        try {
            data.put("doubleId", doubleId);
            data.put("isScreen", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TKUserUtil.isMyself(doubleId) || mySelf_isTeacher()) {
            TKRoomManager.getInstance().pubMsg("doubleClickVideo", "doubleClickVideo", RoomPubMsgToIdUtil.getInstance().getToAll(), data.toString(), true, null, null);
        }
    }

    public void acceptBanChat(Object extensionData, boolean isDisableChat) {
        // The ban is stored before the view is told, so the view reads the new state.
        BlackListUtil.getInstance().setEveryoneBan(isDisableChat);
        liveViewInterface.onBanChat();
    }

    // 断开重连
    public void onConnectionLost() {
        // Forgets known questionnaires, so after reconnecting they pass the contains checks in
        // acceptQuestionNaireIn as new; then the view is notified.
        if (questionNairInBeans != null) {
            questionNairInBeans.clear();
        }
        liveViewInterface.onConnectionLost();
    }

    public void onRecordSignInfo() {
        TKRoomManager.getInstance().onRecordSignInfo();
    }

    /**
     * Audio state reaches the view only in playback or for this user's own peer.
     */
    public void onPlayRtcAudio(String peerId, int state) {
        if (mySelf_isPlayback() || isMyself(peerId)) {
            liveViewInterface.onRtcAudioState(peerId, state);
        }
    }

    /**
     * Video follows the same rule. In playback a tile is also removed when the user has stopped
     * publishing (publishState 0) or is missing from the SDK user map; an empty or null map
     * removes nothing.
     */
    public void onPlayRtcVideo(String peerId, int state, String stringId) {
        if (mySelf_isPlayback() || isMyself(peerId)) {
            liveViewInterface.onRtcVideoState(peerId, state, stringId);
        }
        // 回放中,用户未发布或已离开时移除视频
        if (mySelf_isPlayback()) {
            Map<String, RoomUser> map = TKRoomManager.getInstance().getUsers();
            if (map != null && map.size() > 0) {
                if (map.containsKey(peerId)) {
                    RoomUser user = map.get(peerId);
                    if (user != null) {
                        if (user.getPublishState() == 0) {
                            if (liveViewInterface != null) {
                                liveViewInterface.onAddDelVideoView(peerId, "", false);
                            }
                        }
                    }
                } else {
                    if (liveViewInterface != null) {
                        liveViewInterface.onAddDelVideoView(peerId, "", false);
                    }
                }
            }
        }
    }

    /**
     * Adds a tile when publishstate is above 0 and none exists for the peer, and removes it for 0
     * or below; other property changes are ignored. The value is cast directly, so it must be an
     * Integer.
     */
    public void onUserPropertyChanged(RoomUser u, Map<String, Object> map, String peerId) {
        if (map.containsKey("publishstate")) {
            int publishState = (int) map.get("publishstate");
            if (publishState > 0) {
                if (!videoItemToManyHashMap.containsKey(u.getPeerId())) {
                    if (liveViewInterface != null) {
                        liveViewInterface.onAddDelVideoView(u.getPeerId(), "", true);
                    }
                }
            } else {
                if (liveViewInterface != null) {
                    liveViewInterface.onAddDelVideoView(u.getPeerId(), "", false);
                }
            }
        }
    }

    // 回放中,屏幕分享状态处理
    public void onPlayRtcScreen(String peerId, int state) {
        // Acts only in playback. State 1 marks screen sharing and clears the media flags; any
        // other state clears all three. The view gets the id peerId:screen.
        if (mySelf_isPlayback()) {
            TkLiveSession.isPublishMp3 = false;
            TkLiveSession.isPublishMp4 = false;
            TkLiveSession.isShareScreen = state == 1;
            if (liveViewInterface != null) {
                liveViewInterface.onPlayMedia(peerId + ":screen", state == 1);
            }
        }
    }

    /**
     * Classifies a media stream like acceptOnPushStream: video true marks MP4, and video false
     * with audio true marks MP3 and records filename. The view always gets peerId:media, with true
     * only for state 1.
     */
    public void onPlayRtcMedia(String peerId, int state, Map<String, Object> mediaAttrs) {
        if (mediaAttrs.containsKey("video")) {
            if (Tools.isTure(mediaAttrs.get("video"))) {
                TkLiveSession.isPublishMp3 = false;
                TkLiveSession.isShareScreen = false;
                TkLiveSession.isPublishMp4 = true;
            }
        }
        if (mediaAttrs.containsKey("video")) {
            if (!Tools.isTure(mediaAttrs.get("video"))) {
                if (mediaAttrs.containsKey("audio")) {
                    if (Tools.isTure(mediaAttrs.get("audio"))) {
                        TkLiveSession.isPublishMp3 = true;
                        TkLiveSession.isPublishMp4 = false;
                        TkLiveSession.isShareScreen = false;
                        mp3Name = mediaAttrs.get("filename").toString();
                    }
                }
            }
        }
        liveViewInterface.onPlayMedia(peerId + ":media", state == 1);
    }

    /**
     * Marks the course as preloadable and notifies the view only when preloading is enabled and
     * the default document has a preload zip path.
     */
    public void checkCoursePreload() {
        if (TkLiveControler.isPreloading()) {
            String zipPath = WhiteBoardManager.getInstance().getDefaultFileDoc().getPreloadingzip();
            if (!TextUtils.isEmpty(zipPath)) {
                isPreLoadCourse = true;
                if (liveViewInterface != null) {
                    liveViewInterface.onPreLoadCourse();
                }
            }
        }
    }

    /**
     * Keeps the last videoRatio: a malformed message leaves it unchanged and a missing key gives
     * NaN. The view is told only while an MP4 is playing.
     */
    public void acceptDelVideoPaint(Object data, boolean fromList) {
        JSONObject jsonMsg = null;
        try {
            jsonMsg = new JSONObject(data.toString());
            videoRatio = jsonMsg.optDouble("videoRatio");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (liveViewInterface != null && TkLiveSession.isPublishMp4) {
            liveViewInterface.onDelVideoPaint(videoRatio, fromList, true);
        }
    }

    /**
     * Merges a questionnaire signal into questionNairInBeans through
     * QuestionNairInBean.onSingleBean, adds a chat entry when the rule below allows, and shows the
     * questionnaire dialog for live messages outside playback.
     */
    public void acceptQuestionNaireIn(Object data, boolean fromList, String fromId, long startTime, String serial) {
        JSONObject jsonMsg;
        try {
            if (questionNairInBeans == null) {
                questionNairInBeans = new ArrayList<>();
            }
            jsonMsg = new JSONObject(data.toString());
            if (jsonMsg.has("serial")) {
                broadcastRoomNumber = jsonMsg.optString("serial");
            }
            QuestionNairInBean tempBean = QuestionNairInBean.onSingleBean(
                    questionNairInBeans,
                    jsonMsg.optString("action"),
                    jsonMsg.optString("id"),
                    jsonMsg.optString("form_number"),
                    jsonMsg.optString("fromNickname"),
                    jsonMsg.optInt("fromRole"),
                    fromId);

            // 已存在且未选中、未发布的问卷不再处理
            if (!fromList && questionNairInBeans.contains(tempBean) &&
                    !selectQuestionId.equals(tempBean.getId()) && !tempBean.isPub()) {
                return;
            }
            if (!questionNairInBeans.contains(tempBean)) {
                questionNairInBeans.add(tempBean);
            }
            // && binds tighter than ||, so a chat entry is added for a history message when
            // history is retained, or for a live message about a published questionnaire. History
            // entries are sorted by message time after each insert.
            if (TkLiveControler.isRetainHistoricalMsg() && fromList || !fromList && tempBean.isPub()) {
                ChatData chatdata = ChatData.creatBean(tempBean, startTime, serial);
                TkLiveSession.chatList.add(chatdata);
                if (fromList) {
                    Collections.sort(TkLiveSession.chatList, (obj1, obj2) -> Long.compare(obj1.getMsgTime(), obj2.getMsgTime()));
                }
                if (liveViewInterface != null) {
                    liveViewInterface.onIMRefresh(true);
                }
            }
            if (!fromList && liveViewInterface != null && !mySelf_isPlayback()) {
                liveViewInterface.onIsShowTkWjDialog(tempBean, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //虚拟人数
    public void acceptVirtualNumber(Object data, boolean fromList) {
        // Gson parses the payload into virtualNumberBean, whose type decides in onUserJoinLeave
        // whether leaves lower the count. Only live messages refresh the display.
        Gson gson = new Gson();
        virtualNumberBean = gson.fromJson(data.toString(), VirtualNumberBean.class);
        if (!fromList) {
            liveViewInterface.onReFreshLiveUVPV();
        }
    }

    public void acceptHandDown() {
        liveViewInterface.onHandDown();
    }

    /**
     * Overwrites the count outright, unlike onUserJoinLeave, which adjusts it.
     */
    public void onRoomUserNumber(int count) {
        onlineMemberCount = count;
        if (liveViewInterface != null) {
            liveViewInterface.onReFreshLiveUVPV();
        }
    }

    /**
     * Chat tab position: 0 when there is no intro tab, else 1. Playback checks isShowIntro and
     * live checks TkLiveControler.
     */
    public int getImTab() {
        int i = -1;
        if ((mySelf_isPlayback() ? !isShowIntro : !TkLiveControler.isShowLiveIntroduce())) {
            i = 0;
        } else {
            i = 1;
        }
        return i;
    }

    /**
     * Q&A tab position, or -1 when Q&A is off. It starts at 0, becomes 1 with an intro tab, and
     * rises by one more when chat is shown to a non-patrol user. Example: intro and chat both
     * shown give 2.
     */
    public int getQaTab() {
        int tab = -1;
        if (TkLiveControler.isShowQA()) {
            tab = 0;
            if (TkLiveControler.isShowLiveIntroduce()) {
                tab = 1;
            }

            if (TkLiveControler.isShowChatList() && !TKUserUtil.mySelf_isPatrol()) {
                tab = tab + 1;
            }
        }
        return tab;
    }

    public void setRaisehand(boolean isRaisehand) {
        this.isRaisehand = isRaisehand;
    }

    public boolean isRaisehand() {
        return isRaisehand;
    }

    /**
     * Checked in order: a room with uliveType above 1, or one on an RTMP external source, never
     * shows raise-hand; otherwise the stored flag applies only when RenneLixTools.isShowLianMai is
     * true.
     */
    public boolean isShowRaisehand() {
        if (TKRoomManager.getInstance().getRoomEntity() != null) {
            if (TKRoomManager.getInstance().getRoomEntity().getUliveType() > 1) {
                return false;
            }
        }
        if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
            return false;
        }
        if (RenneLixTools.isShowLianMai()) {
            return isShowRaisehand;
        }
        return false;
    }

    public void setShowRaisehand(boolean isShowRaisehand) {
        this.isShowRaisehand = isShowRaisehand;
    }


    /**
     * Returns the manager's own list, so changes made by the caller affect the manager.
     */
    public List<VideoItemToMany> getVideoItemList() {
        return videoItemList;
    }

    public List<TKQADataModel> getPublishQaDataList() {
        return publishQaDataList;
    }

    public List<TKQADataModel> getMyQaDataList() {
        return myQaDataList;
    }

    public TKSignInModel getTkSignModel() {
        return tkSignModel;
    }

    public JSONArray getTimerArry() {
        return timerArry;
    }

    public boolean isTimerStatus() {
        return isTimerStatus;
    }

    public long getTimerMsgPubTs() {
        return timerMsgPubTs;
    }

    public void setSelectQuestionId(String id) {
        selectQuestionId = id;
    }

    public List<QuestionNairInBean> getQuestionNairInBean() {
        return questionNairInBeans;
    }

    /**
     * Created on first use with zoom 1 and both scroll offsets 0, so callers get neutral values
     * before any sync message.
     */
    public WhiteBoardZoomAndScrollBean getWhiteBoardZoomAndScrollBean() {
        if (whiteBoardZoomAndScrollBean == null) {
            whiteBoardZoomAndScrollBean = new WhiteBoardZoomAndScrollBean();
            whiteBoardZoomAndScrollBean.setZoom(1f);//映射缩放
            whiteBoardZoomAndScrollBean.setScrollUpAndDown(0f);//滚动
            whiteBoardZoomAndScrollBean.setScrollLeftAndRight(0f);//滚动
        }
        return whiteBoardZoomAndScrollBean;
    }

    /**
     * Recreated when null, so callers never receive null.
     */
    public LinkedHashMap<String, VideoItemToMany> getVideoItemToManyHashMap() {
        if (videoItemToManyHashMap == null) {
            videoItemToManyHashMap = new LinkedHashMap<>();
        }
        return videoItemToManyHashMap;
    }

    public boolean isCameraLost() {
        return cameraLost;
    }

    public void setCameraLost(boolean cameraLost) {
        this.cameraLost = cameraLost;
    }

    public boolean isRepublish() {
        return isRepublish;
    }

    public void setRepublish(boolean republish) {
        isRepublish = republish;
    }

    public double getIrregular() {
        return irregular;
    }

    public Map<String, RoomUser> getUserHashMap() {
        return userHashMap;
    }

    /**
     * Created when null, so callers never receive null.
     */
    public ArrayList<RoomUser> getRoomUsers() {
        if (roomUsers == null) {
            roomUsers = new ArrayList<>();
        }
        return roomUsers;
    }

    public int getOnlineMemberCount() {
        return onlineMemberCount;
    }


    /**
     * Cached after the first non-null result; while the SDK has no room entity, each call asks
     * again.
     */
    public RoomEntity getLiveRoomBean() {
        if (liveRoomBean == null) {
            liveRoomBean = TKRoomManager.getInstance().getRoomEntity();
        }
        return liveRoomBean;
    }

    /**
     * Same caching as getLiveRoomBean.
     */
    public CheckRoomEntity getCheckRoomBean() {
        if (checkRoomBean == null) {
            checkRoomBean = TKRoomManager.getInstance().getCheckRoomEntity();
        }
        return checkRoomBean;
    }

    public void setMp3Name(String mp3Name) {
        this.mp3Name = mp3Name;
    }

    public String getMp3Name() {
        return mp3Name;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public RenneLixViewInterface getLiveViewInterface() {
        return liveViewInterface;
    }

    public VirtualNumberBean getVirtualNumberBean() {
        return virtualNumberBean;
    }

    public double getVideoRatio() {
        return videoRatio;
    }


    public String getImInputText() {
        return imInputText;
    }

    public void setImInputText(String imInputText) {
        this.imInputText = imInputText;
    }

    public String getBroadcastRoomNumber() {
        return broadcastRoomNumber;
    }

    public JSONObject getAnswerData() {
        return answerData;
    }

    public void setAnswerData(JSONObject answerData) {
        this.answerData = answerData;
    }

    /**
     * Ends the session: cancels the shared timer, clears the lists and state, detaches the view,
     * drops the singleton and cancels pending HTTP requests. The next getInstance builds a new
     * manager whose irregular starts at 16/9 again.
     */
    public void onRelease() {
        if (TkLiveOperation.timerAddTime != null) {
            TkLiveOperation.timerAddTime.cancel();
        }
        timerArry = null;
        answerData = null;
        cameraLost = false;
        isRaisehand = false;
        liveViewInterface = null;
        if (chatData != null) {
            chatData.clear();
        }
        renneLixTabBeans.clear();
        myQaDataList.clear();
        publishQaDataList.clear();
        if (questionNairInBeans != null) {
            questionNairInBeans.clear();
        }
        noticeContent = "";
        tkSignModel = null;
        liveRoomBean = null;
        whiteBoardZoomAndScrollBean = null;
        if (roomUsers != null) {
            roomUsers.clear();
        }
        if (videoItemToManyHashMap != null) {
            videoItemToManyHashMap.clear();
        }
        videoItemList.clear();
        userHashMap.clear();
        broadcastRoomNumber = "";
        irregular = 0;
        // Code still holding this object keeps using it; only getInstance callers get the new one.
        mInstance = null;
        HttpHelp.getInstance().cancel();
    }

    // 回放重置
    public void rePlayset() {
        // Clears the shared TkLiveSession chat lists and this manager's user and tile state, and
        // zeroes both window indexes so the next replay fetch lands in the current list.
        TkLiveSession.chatList.clear();
        TkLiveSession.nextTimeBtwchatList.clear();
        TkLiveSession.curTimeBtwchatList.clear();

        if (roomUsers != null) {
            roomUsers.clear();
        }
        if (videoItemToManyHashMap != null) {
            videoItemToManyHashMap.clear();
        }
        videoItemList.clear();
        userHashMap.clear();

        imDataIndex = 0;
        imTimeIndex = 0;

        if (liveViewInterface != null) {
            liveViewInterface.onIMRefresh(true);
        }
    }

    // 滚动条 播放到各个时刻上课页面的数据刷新
    public void getChatDataListBySec(List<ChatData> data, long currentTime, long hour) {
        // Appends messages whose time falls in [currentTime, currentTime + hour) to
        // TkLiveSession.chatList; the early break relies on data being sorted by message time.
        // Example: currentTime 60000 and hour 1000 keep times 60000 to 60999 and stop at the first
        // time of 61000 or later.
        if (data != null) {
            int listSize = data.size();
            if (listSize > 0) {
                List<ChatData> tempList = new ArrayList<>();
                tempList.clear();
                for (int i = 0; i < listSize; i++) {
                    ChatData item = data.get(i);
                    long tempTime = item.getMsgTime();
                    if (tempTime >= currentTime && tempTime < (currentTime + hour)) {
                        // When this user's role is -1, red-envelope messages are left out.
                        if (!(TKRoomManager.getInstance().getMySelf().getRole() == -1 &&
                                data.get(i).getMsgtype().equals("redenvelope"))) {
                            TkLiveSession.chatList.add(data.get(i));
                            tempList.add(data.get(i));
                        }
                    } else if (tempTime >= (currentTime + hour)) {
                        break;
                    }
                }
                if (tempList.size() > 0) {
                    // Duplicates are removed by ChatData equality, keeping the order of first
                    // occurrence; the view refreshes only when this call added something.
                    List<ChatData> tempLists = TkLiveSession.chatList.stream().distinct().collect(Collectors.toList());
                    TkLiveSession.chatList.clear();
                    TkLiveSession.chatList.addAll(tempLists);
                    if (liveViewInterface != null) {
                        liveViewInterface.onIMRefresh(true);
                    }
                }

            }
        }
    }


    /**
     * Rebuilds chatList from scratch with every message earlier than currentTimer + timerShift,
     * skipping red-envelope messages in playback. Example: currentTimer 90000 and shift 1000 keep
     * times below 91000. A null or empty input leaves chatList unchanged.
     */
    public void getChatDataListByTrack(List<ChatData> data, long currentTimer, long timerShift) {

        if (data != null) {
            int listSize = data.size();
            if (listSize > 0) {
                TkLiveSession.chatList.clear();
                for (int i = 0; i < listSize; i++) {
                    ChatData item = data.get(i);
                    long tempTime = item.getMsgTime();
                    // The break is inside this check, so a skipped red-envelope message past the
                    // cutoff does not end the loop; the next kept message does.
                    if (!mySelf_isPlayback() || !(data.get(i).getMsgtype().equals("redenvelope"))) {
                        if (tempTime < (currentTimer + timerShift)) {
                            TkLiveSession.chatList.add(data.get(i));
                        } else if (tempTime >= (currentTimer + timerShift)) {
                            break;
                        }
                    }
                }
                List<ChatData> tempList = TkLiveSession.chatList.stream().distinct().collect(Collectors.toList());
                TkLiveSession.chatList.clear();
                TkLiveSession.chatList.addAll(tempList);
                if (liveViewInterface != null) {
                    liveViewInterface.onIMRefresh(true);
                }
            }
        }
    }

    //获取点赞情况
    public void getLikeNums(int likeNum) {
        // Reports the like count for this user. ts goes into the body and into the Tk-Sign header,
        // which is MD5.md5 of a fixed prefix followed by serial, peer id and ts in that order, so
        // a change to any of them changes the signature. The reply is ignored.
        RequestParams requestParams = new RequestParams();
        requestParams.put("serial", TkLiveInfo.getInstance().getSerial());
        requestParams.put("userId", mySelf_peerId());
        long ts = System.currentTimeMillis();
        requestParams.put("ts", ts);
        requestParams.put("likeNum", likeNum);
        Map<String, String> header = new HashMap<>();
        String sign = MD5.md5("tk-ui" + TkLiveInfo.getInstance().getSerial() + mySelf_peerId() + ts);
        header.put("Tk-Sign", sign);
        com.talmeno.http.HttpHelp.getInstance().postWithHeader(TKLiveConstants.url(TKLiveConstants.URL_LIVE_LIKE_NUM), header, requestParams, new TKBaseResponseCallBack() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Passes likeNum to the view; a malformed payload is rethrown as a RuntimeException instead of
     * being printed as in the other handlers.
     */
    public void acceptLike(Object data) {
        JSONObject jsonMsg;
        try {
            jsonMsg = new JSONObject(data.toString());
            int likeNum = jsonMsg.optInt("likeNum");
            if (liveViewInterface != null) {
                liveViewInterface.onLikeNumUpdate(likeNum);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Forwards the payload text to the view without parsing it.
     */
    public void acceptChangeWbBg(Object data) {
        if (liveViewInterface != null) {
            liveViewInterface.onChangeWbBg(data.toString());
        }
    }
}
