/*
 * Acts as the one room listener for the room, playback and media-frame callbacks. It updates
 * shared static state (class, sharing and audio-only flags, and the chat, member, video and
 * publisher lists) and forwards events to NotificationCenter under the integer keys declared
 * below. While no screen has called onStart, events are held in messageBuffer as RoomCacheMessage
 * items. The next onStart replays them in arrival order, and onStop discards them. Join, leave,
 * error and kick-out paths also drive TkLiveEngine, TkLiveInfo and WhiteBoardConfig, and
 * resetRoomSession clears the per-room state.
 */
package com.rennelix.room;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.TKLiveUISDK.R;
import com.talmeno.bean.RoomCacheMessage;
import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.WBSession;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.utils.NotificationCenter;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.ChatUserBean;
import com.rennelix.entity.GetHistoryMsgBean;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.DoubleShotUtils;
import com.rennelix.utils.RecordAudioUtil;
import com.rennelix.utils.TKUserUtil;
import com.rennelix.utils.VideoDateUtil;
import com.velmeren.media.entity.RtcStats;
import com.velmeren.media.entity.TKAudioFrame;
import com.velmeren.media.entity.TK_AUDIO_STATE;
import com.velmeren.media.entity.TK_VIDEO_STATE;
import com.velmeren.room.TKMediaFrameObserver;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKPlayBackManagerObserver;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.TKRoomManagerObserver;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TK_RECORD_STATE;
import com.velmeren.room.entity.TkAudioStatsReport;
import com.velmeren.room.entity.TkVideoStatsReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.tkwebrtc.VideoFrame;

import com.google.gson.Gson;

/**
 * Reached through getInstance. Its own fields (context, event buffer, history paging) belong to
 * the current object. The flags and lists are static, so they outlive resetInstance and are only
 * cleared by resetRoomSession.
 */
public class TkLiveSession implements TKRoomManagerObserver, TKMediaFrameObserver, TKPlayBackManagerObserver {
    /**
     * 以下是房间状态变量
     */
    public static final int onRoomJoin = 1;
    /**
     * These integers are the notification keys. Each callback posts or buffers its arguments under
     * the matching key, so a listener must know the argument order that post uses. For example,
     * both join callbacks send onUserJoin with the user first and a boolean second.
     */
    public static final int onRoomLeave = 2;
    public static final int onError = 3;
    public static final int onWarning = 4;
    public static final int onUserJoin = 5;
    public static final int onUserLeft = 6;
    public static final int onUserPropertyChanged = 7;
    public static final int onUserVideoStatus = 8;
    public static final int onKickedout = 9;
    public static final int onMessageReceived = 10;
    public static final int onRemotePubMsg = 11;
    public static final int onRemoteDelMsg = 12;
    public static final int onUpdateAttributeStream = 13;
    public static final int onPlayBackClearAll = 14;
    public static final int onPlayBackUpdateTime = 15;
    public static final int onPlayBackDuration = 16;
    public static final int onPlayBackEnd = 17;
    public static final int onShareMediaState = 18;
    public static final int onShareScreenState = 19;
    public static final int onShareFileState = 20;
    public static final int onAudioVolume = 21;
    public static final int onRoomUser = 22;
    public static final int onRoomUserNumber = 23;
    public static final int onConnectionLost = 24;
    public static final int onFirstVideoFrame = 25;
    public static final int onUserAudioStatus = 26;
    public static final int onAudioRoomSwitch = 27;
    public static final int onVideoStatsReport = 28;
    public static final int onInfo = 29;
    public static final int onLargeClassUserRoleChange = 30;
    /**
     * 是否已经上课
     */
    public static boolean isClassBegin = false;
    /**
     * Activity 是否已经处于活动状态
     */
    private boolean isActivityStart = false;
    /**
     * 是否发布了MP4共享
     */
    public static boolean isPublishMp4 = false;
    /**
     * 是否发布了MP3共享
     */
    public static boolean isPublishMp3 = false;
    /**
     * 是否已经离开房间
     */
    public static boolean isRoomLeaved = false;
    /**
     * 教师是否发流
     */
    public static boolean teaPublish = false;
    /**
     * 是否属于仅音频房间
     */
    public static boolean isOnliyAudioRoom = false;
    /**
     * 是否暂停授课
     */
    public static boolean isPause = false;
    /**
     * 是否是回放
     */
    public static boolean isPlayBack = false;
    /**
     * 视频白板是否打开
     */
    public static boolean isShowVideoWB = false;
    /**
     * 是否开启共享屏幕
     */
    public static boolean isShareScreen = false;
    /**
     * 是否开启共享文件
     */
    public static boolean isShareFile = false;
    /**
     * 是否是全屛模式
     */
    public static boolean fullScreen = false;
    /**
     * 是否已经进入房间
     */
    public static boolean isInRoom = false;
    /**
     * 是否是大房间
     */
    public static boolean _bigroom = false;
    /**
     * 是否允许发言，true能够发言
     */
    public static boolean _possibleSpeak = true;
    /**
     * 所有聊天数据
     */
    public static ArrayList<ChatData> chatList = new ArrayList<>();
    /**
     * 开播时间前的聊天数据
     */
    public static ArrayList<ChatData> curTimeBtwchatList = new ArrayList<>();
    /**
     * 开播之后的聊天数据
     */
    public static ArrayList<ChatData> nextTimeBtwchatList = new ArrayList<>();
    /**
     * 房间成员列表
     */
    public static ArrayList<RoomUser> memberList = new ArrayList<>();
    /**
     * IM 聊天数据缓存
     */
    public static List<ChatData> chatDataCache = new ArrayList<>();
    /**
     * 视频白板临时消息
     */
    public static JSONArray jsVideoWBTempMsg = new JSONArray();
    //声明一个静态私有的成员变量
    private static volatile TkLiveSession mInstance = null;
    /**
     * Set by init and set to null again by resetInstance and resetRoomSession. While it is null,
     * onUserPropertyChanged ignores changes, the kick-out record is not written and the
     * blocked-word notice is not applied.
     */
    private Context context;
    /**
     * 在播人数列表
     */
    public static List<RoomUser> playingList = Collections.synchronizedList(new ArrayList<RoomUser>());
    /**
     * 在播视频人数列表
     */
    public static ArrayList<RoomUser> videoList = new ArrayList<>();
    /**
     * Shared parser for chat history. Both history parsers recreate it if it is null.
     */
    private static Gson gson = new Gson();
    /**
     * Only read and written through getTeacherNew and setTeacherNew. No callback here touches it.
     */
    private RoomUser TeacherNew;
    //私有化构造方法
    private TkLiveSession() {
        // The constructor refuses to run while an object is registered. getInstance only calls it
        // after finding mInstance null, and resetInstance nulls it so a fresh object can be built.
        if (mInstance != null) {
            throw new RuntimeException("instance is exist!");
        }
        // isRoomLeaved is static, so every new instance starts with it false whatever the previous
        // room left there.
        isRoomLeaved = false;
    }

    /**
     * 在播人员列表
     */
    public static ArrayList<RoomUser> publishState = new ArrayList<>();
    /** Who shares the screen now. */
    public static String shareId;

    /**
     * Answers from the room manager's user lookup rather than from memberList, so the role filter
     * in getMemberList does not apply here.
     */
    public boolean containUser(String peerId) {
        return TKRoomManager.getInstance().getUser(peerId) != null;
    }
    /**
     * 直播间历史消息响应
     */
    public JSONObject chatHistoryResponse;
    /**
     * The path of the chat history; the host is the join's webServer, read at each request.
     */
    private static final String URI = "/ClientAPI/getChatList";
    /**
     * Holds events that arrived while no screen was started. addMessageToBuffer writes to it under
     * the class lock, onStart drains it in order, and onStop empties it without delivering
     * anything.
     */
    private List<RoomCacheMessage> messageBuffer = Collections.synchronizedList(new ArrayList<RoomCacheMessage>());
    /**
     * 单页数据的数量
     */
    public int pageSize = 500;
    /**
     * im 历史数据页数
     */
    private int imHeitoryPage = 1;
    /**
     * 单例模式保证懒汉式线程安全
     */
    public static TkLiveSession getInstance() {
        // Double-checked locking. Because mInstance is volatile, the unlocked check can skip the
        // lock once an object is published. The second check inside the lock stops two threads
        // that both saw null from each creating an object.
        if (mInstance == null) {
            synchronized (TkLiveSession.class) {
                if (mInstance == null) {
                    //建立本类对象
                    mInstance = new TkLiveSession();
                }
            }
        }
        return mInstance;
    }
    /**
     * 直播间是否录制
     */
    private boolean isRecord;
    /**
     * 是否需要截图
     */
    private boolean isScreenshot;
    /**
     * 加入房间状态
     */
    private int joinRoomState = 0;

    /**
     * Discards the singleton so the next getInstance builds a new one, with an empty buffer. Only
     * joinRoomState, context and two static flags are reset here. The other static lists and flags
     * keep their values until resetRoomSession runs.
     */
    public void resetInstance() {
        joinRoomState = 0;
        context = null;
        mInstance = null;
        fullScreen = false;
        isRoomLeaved = false;
    }

    /**
     * Must run before callbacks that need a context. resetRoomSession nulls the context again, so
     * each new room needs another call.
     */
    public void init(Context context) {
        this.context = context;
    }

    public RoomUser getTeacherNew() {
        return TeacherNew;
    }

    /**
     * Read on every captured audio frame, so changing it affects what RecordAudioUtil does from
     * the next frame on.
     */
    public void setRecord(boolean record) {
        isRecord = record;
    }

    /**
     * Arms a one-shot capture. The next frame that reaches onCaptureVideoFrame goes to
     * VideoDateUtil, and then the flag clears itself.
     */
    public void setScreenshot(boolean screenshot) {
        this.isScreenshot = screenshot;
    }

    public void setTeacherNew(RoomUser teacherNew) {
        TeacherNew = teacherNew;
    }

    /**
     * 添加视频白板消息
     */
    public void addTempVideoWBRemoteMsg(boolean add, String id, String name, long time,
                                        Object data, String fromID, String associatedMsgID, String associatedUserID) {
        // With add false nothing is stored, and isShowVideoWB becomes false for any deleted
        // message name, not only VideoWhiteboard.
        if (add) {
            // The name check comes before the JSON is built, so the flag is set even if the
            // message is not kept in jsVideoWBTempMsg below.
            if (name.equals("VideoWhiteboard"))
                isShowVideoWB = true;
            JSONObject jsMsg = new JSONObject();
            try {
                jsMsg.put("id", id);
                jsMsg.put("ts", time);
                // data is stored as its string form, or as JSON null when it is absent.
                jsMsg.put("data", (data == null ? null : data.toString()));
                jsMsg.put("name", name);
                jsMsg.put("fromID", fromID);
                // Both associated ids must be non-null, because equals is called on them directly.
                // An empty string leaves that field out of the stored message.
                if (!associatedMsgID.equals(""))
                    jsMsg.put("associatedMsgID", associatedMsgID);
                if (!associatedUserID.equals(""))
                    jsMsg.put("associatedUserID", associatedUserID);
                // Only the VideoWhiteboard message itself, or a message tied to it through
                // associatedMsgID, is appended. For example, id s1 with associatedMsgID
                // VideoWhiteboard is kept, but id s1 with associatedMsgID ShowPage is not.
                if (associatedMsgID.equals("VideoWhiteboard") || id.equals("VideoWhiteboard"))
                    jsVideoWBTempMsg.put(jsMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else
            isShowVideoWB = add;
    }

    // 房间成功加入
    @Override
    public void onRoomJoined() {
        // The engine learns of the join first, before the whiteboard session and the listeners
        // react.
        TkLiveEngine.getInstance().joinRoomComplete();
        isInRoom = true;

        WBSession.getInstance().onRoomJoin();

        // The whiteboard serial comes from the checked room entity when both the entity and its
        // room exist; otherwise the serial keeps its previous value.
        if (null != TKRoomManager.getInstance().getCheckRoomEntity() && null != TKRoomManager.getInstance().getCheckRoomEntity().getRoom()) {
            WBSession.getInstance().serial = TKRoomManager.getInstance().getCheckRoomEntity().getRoom().getRoomId();
        }
        if (TKRoomManager.getInstance().getRoomProperties() != null && TKRoomManager.getInstance().getRoomProperties() != null) {
            JSONObject properties = TKRoomManager.getInstance().getRoomProperties();
            // optString returns an empty string when the room has no whiteboardcolor property, so
            // the color index is overwritten even then.
            WBSession.whiteboardcolorIndex = properties.optString("whiteboardcolor");
        }
        // Most callbacks share this pattern. With a started screen, onStart first flushes any
        // buffered events and then the new one is posted. Otherwise the event is queued for the
        // next onStart.
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onRoomJoin);
        } else
            addMessageToBuffer(onRoomJoin);
    }

    /**
     * 离开房间
     */
    @Override
    public void onRoomLeaved() {
        // Teardown order is engine, whiteboard, static session state, cached room info, then
        // global variables. resetRoomSession also nulls context, so init is needed again before
        // the next room.
        TkLiveEngine.getInstance().leftRoomComplete();
        WhiteBoardConfig.getsInstance().clear();//清除白板
        resetRoomSession();//重置Session
        TkLiveInfo.getInstance().cancelRoomInformation();//清除缓存
        TkLiveVariable.getInstance().resetRoomVariable();//重置全局变量

        // Unlike most callbacks, this one posts even when no screen is started. onStart marks the
        // session active and flushes the buffer, so the leave event arrives after anything already
        // queued.
        onStart();

        NotificationCenter.getInstance().postNotificationName(onRoomLeave);
    }

    /**
     * 因网络连接异常离开房间
     */
    @Override
    public void onConnectionLost() {
        // Only the whiteboard and the session state are reset here. Unlike onRoomLeaved, the
        // cached room info, the engine and the global variables are left as they are.
        WhiteBoardConfig.getsInstance().roomConnectionLost();
        this.resetRoomSession();

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onConnectionLost);
        } else
            addMessageToBuffer(onConnectionLost);
    }

    /**
     * 错误
     *
     * @param errCode 错误码
     * @param errMsg  错误原因
     */
    @Override
    public void onError(int errCode, String errMsg) {
        // Code 10002 takes the teardown path and reports -1 to the engine. Every other code,
        // including 0, is reported to the engine as given.
        if (errCode != 10002) {
            // On code 0 the room information is loaded. For every code except 10002, chat history
            // is requested only when TkLiveControler says to keep it.
            if (errCode == 0) {
                TkLiveInfo.getInstance().getRoomInformation();
            }
            if (TkLiveControler.isRetainHistoricalMsg()) {
                TkLiveSession.getInstance().joinRoomGetMsgData();
            }
            TkLiveEngine.getInstance().joinRoomcallBack(errCode, errMsg);
        } else {
            WhiteBoardConfig.getsInstance().clear();//清除白板
            resetRoomSession();//重置Session
            TkLiveInfo.getInstance().cancelRoomInformation();//清除缓存
            TkLiveEngine.getInstance().joinRoomcallBack(-1, errMsg);
        }
        // Listeners always receive the original code and message, even when the engine was given
        // -1.
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onError, errCode, errMsg);
        } else
            addMessageToBuffer(onError, errCode, errMsg);
    }

    /**
     * 警告信息
     *
     * @param warningCode 警告信息
     */
    @Override
    public void onWarning(int warningCode) {
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onWarning, warningCode);
        } else
            addMessageToBuffer(onWarning, warningCode);
    }

    /**
     * 远端用户进入房间
     *
     * @param user     远端用户对象
     * @param inList   是否在roomUserList中
     */
    @Override
    public void onUserJoined(RoomUser user, boolean inList) {
        // Only users already in the room list who are publishing get added to videoList. The size
        // check runs before the add, so the list can reach 26 entries.
        if (user != null && inList && user.getPublishState() > 0) {
            if (!TkLiveSession.videoList.contains(user) && TkLiveSession.videoList.size() <= 25) {
                TkLiveSession.videoList.add(user);
            }
        }
        //用户列表
        getMemberList();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserJoin, user, inList);
        } else
            addMessageToBuffer(onUserJoin, user, inList);
    }

    /**
     * 巡检用户进入房间
     *
     * @param user  远端用户对象
     */
    @Override
    public void onUserJoinedOnlyIM(RoomUser user) {
        // Reuses the onUserJoin key with inList fixed to false, and leaves videoList and
        // memberList untouched.
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserJoin, user, false);
        } else
            addMessageToBuffer(onUserJoin, user, false);
    }

    /**
     * 获取在线用户列表
     */
    public synchronized void getMemberList() {
        // Rebuilt from scratch on each call. The local user is skipped, and only roles 2, 1, 30,
        // 31 and 6 are kept. Each role 1 user is inserted at index 0, so with two such users the
        // one met last comes first. The rest follow the iteration order of the room map.
        memberList.clear();
        Map<String, RoomUser> listSize = TKRoomManager.getInstance().getUsers();
        for (RoomUser user : listSize.values()) {
            // getMySelf must return a user here, because its peer id is read for every entry.
            if (user.getPeerId().equals(TKRoomManager.getInstance().getMySelf().getPeerId())) {
                continue;
            }
            if ((user.getRole() == 2) ||
                    (user.getRole() == 1) ||
                    (user.getRole() == 30) ||
                    (user.getRole() == 31) || user.getRole() == 6) {
                if (user.getRole() == 1) {
                    memberList.add(0, user);
                } else {
                    memberList.add(user);
                }
            }
        }
    }

    /**
     * 获取指定用户
     */
    public RoomUser getUsers(String uid) {
        // Linear scan over the room's users. It returns null when no peer id matches, which
        // includes a null uid, since equals with a null argument is false.
        Map<String, RoomUser> listSize = TKRoomManager.getInstance().getUsers();
        for (RoomUser user : listSize.values()) {
            if(user.getPeerId().equals(uid)){
                return user;
            }
        }
        return null;
    }
    /**
     * 获取是否有老师
     */
    public boolean haveTeacher() {
        // Becomes true at the first user in the room manager's map with role 0. An empty map gives
        // false.
        boolean haveTeacher = false;
        Map<String, RoomUser> listSize = TKRoomManager.getInstance().getUsers();
        for (RoomUser user : listSize.values()) {
            if(user.getRole() == 0){
                haveTeacher = true;
                break;
            }
        }
        return haveTeacher;
    }


    /**
     * 获取播流人列表
     */
    public synchronized void getPlatformMemberList() {
        // Rebuilt from videoList, keeping only users still publishing and placing role 0 users at
        // the front.
        playingList.clear();

        // The loop runs over a copy taken once per call, so later changes to videoList do not
        // reach the iteration.
        CopyOnWriteArrayList<RoomUser> list = new CopyOnWriteArrayList<>();
        if (videoList != null) {
            list.clear();
            list.addAll(videoList);
            for (RoomUser user : list) {
                if (user != null && user.getPublishState() > 0) {
                    // The contains check keeps a user who appears twice in videoList to a single
                    // entry.
                    if (!playingList.contains(user)) {
                        if (user.getRole() == 0) {
                            playingList.add(0, user);
                        } else {
                            playingList.add(user);
                        }
                    }
                }
            }
        }
    }


    /**
     * 哪些人在发流
     */
    public void getUserPublishStateList() {
        // Rebuilt on each call. teaPublish is cleared first and set again only if a publishing
        // role 0 user is found.
        publishState.clear();
        teaPublish = false;
        Map<String, RoomUser> list = TKRoomManager.getInstance().getUsers();
        for (RoomUser user : list.values()) {
            if (user != null && user.getPublishState() > 0) {
                if (user.getRole() == 0) {
                    teaPublish = true;
                }
                // Role 0 and role 1 users are never added to publishState; for role 0 the only
                // effect is setting teaPublish.
                if (user.getRole() == 1 || user.getRole() == 0)
                    continue;

                // Users with a camera property are counted per camera. The property holds a stream
                // key, and the user is added once for each camera whose publishstate:<key>
                // property is above 0. Example: tk_maincamera a and tk_vicecamera b, with
                // publishstate:a 1 and publishstate:b 0, adds the user once. If both states are
                // above 0, the user is added twice.
                if (user.getProperties().containsKey("tk_maincamera") || user.getProperties().containsKey("tk_vicecamera")) {
                    // The casts expect the camera value to be a String and the publish state an
                    // Integer; other types throw ClassCastException.
                    if (user.getProperties().containsKey("tk_vicecamera") &&
                            user.getProperties().get("tk_vicecamera") != null &&
                            !TextUtils.isEmpty((String) user.getProperties().get("tk_vicecamera")) &&
                            user.getProperties().containsKey("publishstate:" + user.getProperties().get("tk_vicecamera")) &&
                            (int) user.getProperties().get("publishstate:" + user.getProperties().get("tk_vicecamera")) > 0) {
                        publishState.add(user);
                    }
                    if (user.getProperties().containsKey("tk_maincamera") &&
                            user.getProperties().get("tk_maincamera") != null &&
                            !TextUtils.isEmpty((String) user.getProperties().get("tk_maincamera")) &&
                            user.getProperties().containsKey("publishstate:" + user.getProperties().get("tk_maincamera")) &&
                            (int) user.getProperties().get("publishstate:" + user.getProperties().get("tk_maincamera")) > 0) {
                        publishState.add(user);
                    }
                    // Users with a camera property stop here even when neither camera qualifies,
                    // so the plain rule below never adds them.
                    continue;
                }

                if (user.getRole() == 0) {
                    publishState.add(0, user);
                    teaPublish = true;
                } else {
                    // Publishing users without camera properties are appended in map order.
                    publishState.add(user);
                }
            }
        }
    }



    /**
     * 用户退出房间
     *
     */
    @Override
    public void onUserLeft(RoomUser user, int reason) {
        ChatData chatData = new ChatData();
        chatData.setState(1);
        chatData.setInOut(false);
        chatData.setStystemMsg(true);
        chatData.setTime(DataUtil.getSimpleTime());
        chatData.setUser(new ChatUserBean(user.getNickName(), user.getPeerId(), user.getRole()));
        // ArrayList.remove matches by equals. memberList is rebuilt afterwards whether or not the
        // user was in videoList.
        if (videoList != null && !videoList.isEmpty()) {
            TkLiveSession.videoList.remove(user);
        }
        getMemberList();

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserLeft, user);
        } else
            addMessageToBuffer(onUserLeft, user);

    }

    /**
     * 自己身份被改变
     * 用户通知用户属性改变
     *
     * @param user       远端用户对象
     * @param changeProperty properties
     * @param fromId     远端用户ID
     */
    @Override
    public void onUserPropertyChanged(RoomUser user, Map<String, Object> changeProperty, String fromId) {
        // The change map is logged before the context check, so even changes that are then ignored
        // appear in the log.
        Log.i("onUserPropertyChanged1", "Map=" + changeProperty.toString());
        // With no context, for example after resetRoomSession, the change is dropped entirely.
        // Lists are not updated and nothing is posted or buffered.
        if (context == null) {
            return;
        }

        if (changeProperty.containsKey("isInBackGround")) {
            //是否处于后台
            boolean isInBackGround = Tools.isTure(changeProperty.get("isInBackGround"));
            if (TKRoomManager.getInstance().getMySelf().getRole() != 2
                    && TKRoomManager.getInstance().getMySelf().getRole() != 6) {
                ChatData chatData = new ChatData();
                chatData.setState(2);
                chatData.setHold(isInBackGround);
                chatData.setStystemMsg(true);
                chatData.setUser(new ChatUserBean(user.getNickName(), user.getPeerId(), user.getRole()));
                chatData.setTime(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis())));
            }
        }

        // A servername change counts only for the local user and only when another peer made it.
        // The name is saved in the classroom preferences with commit, which writes synchronously,
        // and the room manager then switches service.
        if (user.getPeerId().equals(TKRoomManager.getInstance().getMySelf().getPeerId())) {
            if (changeProperty.containsKey("servername")) {
                if (!fromId.equals(TKRoomManager.getInstance().getMySelf().getPeerId())) {
                    String serverName = String.valueOf(changeProperty.get("servername"));
                    SharedPreferences.Editor editor = context.getSharedPreferences("classroom", Context.MODE_PRIVATE).edit();
                    editor.putString("servername", serverName);
                    editor.commit();
                    TKRoomManager.getInstance().switchService(serverName);
                }
            }
        }

        // 判断是否为自己从观众模式转为普通模式
        if (TKUserUtil.isMyself(user.getPeerId()) && TKUserUtil.mySelf_isSpectator()) {
            // Applies only while the local user is a spectator. Once a publishstate change leaves
            // them publishing, their role becomes 2 locally and is sent to the getToExauditor
            // target. The role-change notification is posted only with a started screen and is
            // never buffered.
            if (changeProperty.containsKey("publishstate") && user.getPublishState() > 0) {
                TKRoomManager.getInstance().getMySelf().setRole(2);
                HashMap<String, Object> role = new HashMap<>();
                role.put("role", 2);
                TKRoomManager.getInstance().changeUserProperty(
                        TKRoomManager.getInstance().getMySelf().getPeerId(),
                        RoomPubMsgToIdUtil.getInstance().getToExauditor(),
                        role);
                if (isActivityStart)
                    NotificationCenter.getInstance().postNotificationName(onLargeClassUserRoleChange,user,changeProperty,fromId);
            }
        }

        // A publishing user is added to videoList if absent and the size check passes; a user with
        // publish state 0 or below is removed. memberList and playingList are then rebuilt.
        if (videoList != null) {
            if (user.getPublishState() > 0) {
                if (!videoList.contains(user)  && videoList.size() <= 25) {
                    videoList.add(user);
                }
            } else {
                videoList.remove(user);
            }
        }

        getMemberList();
        getPlatformMemberList();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserPropertyChanged, user, changeProperty, fromId);
        } else {
            addMessageToBuffer(onUserPropertyChanged, user, changeProperty, fromId);
        }
    }

    /**
     * 用户视频状态改变
     *
     * @param peerId  peerId or GID[groupId]
     * @param status  视频状态
     * @param userId  userId[GID专用]
     */
    @Override
    public void onUserVideoStatus(String peerId, int status, String userId) {
        // When no user matches the id, videoList is left alone, but the list rebuilds and the
        // notification still happen.
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        if (videoList != null && user != null) {
            if (user.getPublishState() > 0) {
                if (!videoList.contains(user)  && videoList.size() <= 25) {
                    videoList.add(user);
                }
            } else {
                if (videoList.contains(user)) {
                    videoList.remove(user);
                }
            }
        }
        getMemberList();
        getPlatformMemberList();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserVideoStatus, peerId, status, userId);
        } else {
            addMessageToBuffer(onUserVideoStatus, peerId, status, userId);
        }
    }

    /**
     * 用户音频状态改变
     *
     * @param peerId peerId / userId[用户ID]
     * @param status  音频状态
     */
    @Override
    public void onUserAudioStatus(String peerId, int status) {
        // Membership in videoList follows the user's publish state, not the audio status value
        // passed in.
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        if (videoList != null && user != null) {
            if (user.getPublishState() > 0) {
                if (!videoList.contains(user)  && videoList.size() <= 25) {
                    videoList.add(user);
                }
            } else {
                if (videoList.contains(user)) {
                    videoList.remove(user);
                }
            }
        }
        getMemberList();
        getPlatformMemberList();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserAudioStatus, peerId, status);
        } else {
            addMessageToBuffer(onUserAudioStatus, peerId, status);
        }
    }

    /**
     * 用户视频状态改变
     *
     * @param peerId  peerId or GID[groupId]
     * @param status  视频状态
     */
    @Override
    public void onUserVideoStatus(String peerId, int status) {
        // This two-argument form posts an empty userId, so onUserVideoStatus listeners receive
        // three arguments from both overloads.
        RoomUser user = TKRoomManager.getInstance().getUser(peerId);
        if (videoList != null && user != null) {
            if (user.getPublishState() > 0) {
                if (!videoList.contains(user)  && videoList.size() <= 25) {
                    videoList.add(user);
                }
            } else {
                if (videoList.contains(user)) {
                    videoList.remove(user);
                }
            }
        }
        getMemberList();
        getPlatformMemberList();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUserVideoStatus, peerId, status, "");
        } else {
            addMessageToBuffer(onUserVideoStatus, peerId, status, "");
        }
    }
    /**
     * 用户被踢出房间
     */
    @Override
    public void onKickedout(JSONObject message) {
        // A null message is ignored completely: the room is not left and the engine is not told.
        if (message == null) {
            return;
        }
        // Defaults apply when fields are missing: reason 0 and sender __TKServer. Reason 0 then
        // falls to the default branch of the switch below.
        int reason = 0;
        String id = "__TKServer";
        if (message.has("reason")) {
            reason = message.optInt("reason");
        }
        if (message.has("fromID")) {
            id = message.optString("fromID");
        }
        // For reason 1 only, and only when context and a serial exist, the room serial and the
        // current time in milliseconds are saved under KickOutPersonInfo.
        if (context != null && reason == 1) {
            //记录老师踢人时间
            if (TkLiveInfo.getInstance().getSerial() != null) {
                SharedPreferences settings = context.getSharedPreferences("KickOutPersonInfo", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("RoomNumber", TkLiveInfo.getInstance().getSerial());
                editor.putLong("Time", System.currentTimeMillis());
                editor.commit();
            }
        }
        RoomUser us = TKRoomManager.getInstance().getMySelf();
        // If the local user has role 0 and is marked as in background, that property is sent back
        // to false for everyone before leaveRoom below.
        if (us!=null && us.getRole() == 0) { // 被踢时如果正在后台，则取消后台状态
            if (us.getProperties().containsKey("isInBackGround")) {
                boolean isInBackGround = Tools.isTure(us.getProperties().get("isInBackGround"));
                if (isInBackGround) {
                    TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(),
                            RoomPubMsgToIdUtil.getInstance().getToAll(), "isInBackGround", false);
                }
            }
        }
        TKRoomManager.getInstance().leaveRoom();

        // Reason 1 becomes Kickout_ChairmanKickout, 401 and 402 pass through unchanged, and any
        // other value, including the default 0, becomes Kickout_Repeat. The sender id is passed in
        // every case.
        switch (reason) {
            case 1:
                TkLiveEngine.getInstance().kickout(TkLiveVariable.Kickout_ChairmanKickout, id);
                break;
            case 401:
            case 402:
                TkLiveEngine.getInstance().kickout(reason,id);
                break;
            default:
                TkLiveEngine.getInstance().kickout(TkLiveVariable.Kickout_Repeat, id);
                break;
        }

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onKickedout, reason);
        } else {

            addMessageToBuffer(onKickedout, reason);
        }
    }


    /**
     * 收到聊天信息
     *
     * @param user    远端用户
     * @param msgId   信令Id
     * @param message json聊天信息
     * @param ts      TimeStamp
     */
    @Override
    public void onMessageReceived(RoomUser user, String msgId, JSONObject message, long ts) {
        // optInt gives 0 when type is missing, so an untyped message is treated as a stored chat
        // message.
        int type = message.optInt("type");
        String msgType = message.optString("msgtype");
        //互动直播大房间中不处理图片和红包消息
        if ((TextUtils.equals("onlyimg", msgType) || TextUtils.equals("redenvelope", msgType)) && TkLiveInfo.getInstance().getRoomType() == 8) {
            if (TkLiveInfo.getInstance().getRoomlayout() == 10) {
                return;
            }
        }

        //过滤回放红包信息
        if (TKUserUtil.mySelf_isPlayback() && TextUtils.equals(msgType, "redenvelope")) {
            return;
        }
        ChatData chatData = new ChatData();
        chatData.setUser(new ChatUserBean(user.getNickName(), user.getPeerId(), user.getRole()));
        chatData.setStystemMsg(false);
        chatData.setMsgtype(msgType);
        chatData.setMsgTime(message.optLong("time"));
        // Only type 0 messages are stored, in both chatDataCache and chatList. Other types are not
        // stored but still reach the trim and the listeners.
        if (type == 0) {
            chatDataCache.add(chatData);
            String msg = message.optString("msg");
            String cospath = message.optString("cospath");
            if (TextUtils.equals("onlyimg", msgType)) {
                // The image name gets -1 before its extension: a.png becomes a-1.png, and the
                // image path is cospath plus that name. A name with no dot, or with more than one,
                // produces no image at all.
                String[] imgStr = msg.split("\\.");
                if (imgStr.length == 2) {
                    msg = imgStr[0] + "-1." + imgStr[1];
                    chatData.setImage(cospath + msg);
                }
            } else if (TextUtils.equals("redenvelope", msgType)) {
                chatData.setRedpacket_id(message.optString("redpacket_id"));
                chatData.setRedpacket_blessing(message.optString("redpacket_blessing"));
                chatData.setMessage(msg);

            } else {
                // A block suggestion replaces the text with the localized notice, but only when
                // context is set; without a context the original text is kept.
                if ("block".equals(message.optString("suggestion")) && context != null) {
                    chatData.setMessage(context.getString(R.string.tklive_block_sensitive_words));
                } else {
                    chatData.setMessage(msg);
                }
                // Text messages start with the translated flag off. Text beginning with [em_ or
                // [eem_ is also marked as not needing translation.
                chatData.setTrans(false);
                //  表情标识 -----> [em_1594.gif]
                if (msg.startsWith("[eem_") || msg.startsWith("[em_")) chatData.setNeedTrans(false);
                // The clock time is set only for plain text. When TkLiveVariable.path is empty,
                // the receive time is used; otherwise ts is read as milliseconds.
                chatData.setTime(new SimpleDateFormat("HH:mm").format((TextUtils.isEmpty(TkLiveVariable.path)) ? new Date(System.currentTimeMillis()) : new Date(ts)));
            }
            chatList.add(chatData);
        }
        // Runs for every message, stored or not, and removes at most one entry.
        setChatListResult();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onMessageReceived, user, message, ts);
        } else {
            addMessageToBuffer(onMessageReceived, user, message, ts);
        }
    }

    /**
     * 收到远程发布的消息
     **/
    //Received the remote message of TKRoomDelegate
    @Override
    public void onRemotePubMsg(String msgID, String msgName, long ts, Object data, boolean inlist,
                               String fromID, String associatedMsgID, String associatedUserID, JSONObject extensionObject) {

        // Every published message first passes through the video-whiteboard store, which needs
        // associatedMsgID and associatedUserID to be non-null.
        getInstance().addTempVideoWBRemoteMsg(true, msgID, msgName, ts, data, fromID, associatedMsgID, associatedUserID);
        if (msgName.equals("ClassBegin")) {
            // A second ClassBegin while isClassBegin is set returns here, so listeners never see
            // it, not even through the buffer.
            if (isClassBegin) {
                return;
            }
            isClassBegin = true;
            TkLiveEngine.getInstance().onClassBegin();
            TkLiveOperation.classStartTime = ts;
            // After the start is recorded, an UpdateTime message is published with the local peer
            // id. Incoming UpdateTime messages are handled by the branch further down.
            TKRoomManager.getInstance().pubMsg("UpdateTime", "UpdateTime", TKRoomManager.getInstance()
                    .getMySelf()
                    .getPeerId(), new JSONObject(), false, null, null);

            // Only a role 0 local user receiving a ClassBegin that is not in the list stops its
            // own media and moves the whiteboard into class mode.
            if (TKRoomManager.getInstance().getMySelf().getRole() == 0 && !inlist) {
                TKRoomManager.getInstance().unPlayMedia(TKRoomManager.getInstance().getMySelf().getPeerId());
                // the whiteboard: the file she prepared before class becomes the room's
                WhiteBoardConfig.getsInstance().onClassBegin();
            }
        } else if (msgName.equals("BigRoom")) {
            _bigroom = true;
        } else if (msgName.equals("UpdateTime")) {
            // timeDifference compares ts with the current time in seconds: ts 1000 at a device
            // time of 995000 ms gives 5. Once class has begun, localTime is elapsed class time,
            // for example serviceTime 1600 minus classStartTime 1000 gives 600. Before class
            // begins, the automatic class-begin check runs instead.
            TkLiveOperation.serviceTime = ts;
            TkLiveOperation.timeDifference = ts - System.currentTimeMillis() / 1000;
            if (isClassBegin) {
                TkLiveOperation.localTime = TkLiveOperation.serviceTime - TkLiveOperation.classStartTime;
            } else {
                TkLiveOperation.getInstance().isAutoClassBegin();
            }
        } else if (msgName.equals("EveryoneBanChat")) {
            // The flags set for EveryoneBanChat, FullScreen and OnlyAudioRoom are cleared again by
            // the matching deletions in onRemoteDelMsg.
            _possibleSpeak = false;
        } else if (msgName.equals("FullScreen")) {
            fullScreen = true;
        } else if (msgName.equals("OnlyAudioRoom")) {
            isOnliyAudioRoom = true;
        } else if (msgName.equals("ShowPage")) {
            // the whiteboard shows the document and page shown to the room (also one kept and replayed on joining)
            WhiteBoardConfig.getsInstance().onRoomShowPage(data);
        }

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onRemotePubMsg, msgID, msgName, ts, data, inlist, fromID, associatedMsgID, associatedUserID);
        } else {
            addMessageToBuffer(onRemotePubMsg, msgID, msgName, ts, data, inlist, fromID, associatedMsgID, associatedUserID);
        }
    }

    //收到远程删除的消息
    @Override
    public void onRemoteDelMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID,
                               String associatedMsgID, String associatedUserID, JSONObject extensionObject) {

        // For deletions, isShowVideoWB is cleared whatever the message name.
        getInstance().addTempVideoWBRemoteMsg(false, msgID, msgName, ts,
                data, fromID, associatedMsgID, associatedUserID);
        if (msgName.equals("ClassBegin")) {
            // Dismissal runs only if a class start was seen; otherwise the method returns before
            // listeners are told.
            if (!isClassBegin) {
                return;
            }
            TkLiveEngine.getInstance().onClassDismiss();
            isClassBegin = false;
            // A role 0 local user also pushes state 0 through DoubleShotUtils and deletes the
            // __AllAll message.
            if (TKRoomManager.getInstance().getMySelf().getRole() == 0) {

                DoubleShotUtils.getInstance().pushNewState(TKRoomManager.getInstance().getMySelf(),
                        RoomPubMsgToIdUtil.getInstance().getToAll(), 0);

                TKRoomManager.getInstance().delMsg("__AllAll", "__AllAll",
                        "__none", new HashMap<String, Object>());
            }
            // Elapsed class time goes back to 0. The timer is cancelled and dropped unless
            // TkLiveControler keeps time running after class.
            TkLiveOperation.localTime = 0;
            if (TkLiveOperation.timerAddTime != null && !TkLiveControler.haveTimeQuitClassroomAfterClass()) {
                TkLiveOperation.timerAddTime.cancel();
                TkLiveOperation.timerAddTime = null;
            }
            // Media from the peer that removed ClassBegin is stopped whatever the local role.
            TKRoomManager.getInstance().unPlayMedia(fromID);
        } else if (msgName.equals("EveryoneBanChat")) {
            _possibleSpeak = true;
        } else if (msgName.equals("FullScreen")) {
            fullScreen = false;
        } else if (msgName.equals("OnlyAudioRoom")) {
            isOnliyAudioRoom = false;
        }
        if (isActivityStart) {

            onStart();
            NotificationCenter.getInstance().postNotificationName(onRemoteDelMsg, msgID, msgName, ts, data, inlist, fromID, associatedMsgID, associatedUserID);
        } else {
            addMessageToBuffer(onRemoteDelMsg, msgID, msgName, ts, data, inlist, fromID, associatedMsgID, associatedUserID);
        }
    }

    /**
     * This overload and the three below have empty bodies, so messages delivered through them are
     * neither stored nor posted.
     */
    @Override
    public void onRemoteDelMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID,
                               String associatedMsgID, String associatedUserID) {
    }

    @Override
    public void onRemoteDelMsg(String msgID, String msgName, long ts, String data, boolean inlist, String fromID,
                               String associatedMsgID, String associatedUserID) {
    }

    @Override
    public void onRemotePubMsg(String msgID, String msgName, long ts, Object data, boolean inlist, String fromID,
                               String associatedMsgID, String associatedUserID) {
    }

    @Override
    public void onRemotePubMsg(String msgID, String msgName, long ts, String data, boolean inlist, String fromID,
                               String associatedMsgID, String associatedUserID) {
    }

    /**
     * 是否处于暂停授课模式
     **/
    @Override
    public void onUpdateAttributeStream(String peerId, long pubTime, boolean isPause, HashMap<String, Object> message) {
        // The static pause flag is updated before listeners are told.
        TkLiveSession.isPause = isPause;
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onUpdateAttributeStream, peerId, pubTime, isPause, message);

        } else {
            addMessageToBuffer(onUpdateAttributeStream, peerId, pubTime, isPause, message);
        }
    }

    /**
     * 回放清除所有
     **/
    @Override
    public void onPlayBackClearAll() {

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onPlayBackClearAll);

        } else {
            addMessageToBuffer(onPlayBackClearAll);
        }
    }

    @Override
    public void onPlayBackUpdateTime(long timestamp) {
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onPlayBackUpdateTime, timestamp);

        } else {
            addMessageToBuffer(onPlayBackUpdateTime, timestamp);
        }
    }

    /**
     * 回放持续时间
     **/
    @Override
    public void onPlayBackDuration(long playbackBeginTime, long playbackDuration) {
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onPlayBackDuration, playbackBeginTime, playbackDuration);

        } else {
            addMessageToBuffer(onPlayBackDuration, playbackBeginTime, playbackDuration);
        }
    }

    /**
     * 回放结束，暂停回放
     **/
    @Override
    public void onPlayBackEnd() {
        // Playback is paused at the end whether or not a screen is started.
        TKPlayBackManager.getInstance().pausePlayback();
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onPlayBackEnd);

        } else {
            addMessageToBuffer(onPlayBackEnd);
        }
    }

    /**
     * 共享媒体文件状态改变
     */
    @Override
    public void onShareMediaState(String peerId, int state, Map<String, Object> attribute) {
        // State 0 clears and state 1 sets either the MP4 or the MP3 flag, chosen by the video
        // attribute; without that key neither flag changes. Every stop also deletes the
        // VideoWhiteboard message for everyone.
        if (state == 0) {
            if (attribute.containsKey("video")) {
                if ((boolean) attribute.get("video")) {
                    isPublishMp4 = false;
                } else {
                    isPublishMp3 = false;
                }
            }
            TKRoomManager.getInstance().delMsg("VideoWhiteboard", "VideoWhiteboard",
                    RoomPubMsgToIdUtil.getInstance().getToAll(), null);

        } else if (state == 1) {
            if (attribute.containsKey("video")) {
                if ((boolean) attribute.get("video")) {
                    isPublishMp4 = true;
                } else {
                    isPublishMp3 = true;
                }
            }
        }

        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onShareMediaState, peerId, state, attribute);

        } else {
            addMessageToBuffer(onShareMediaState, peerId, state, attribute);
        }
    }

    @Override
    public void onShareScreenState(String peerId, int state, Map<String, Object> attribute) {
        // Screen shares tagged customType remote are skipped completely: no flag change and no
        // notification.
        if (attribute != null && attribute.containsKey("customType") && "remote".equals(attribute.get("customType"))) {
            return;
        }
        if (state == 0) {
            // shareId keeps the last sharer after a stop; only isShareScreen is cleared.
            isShareScreen = false;
        } else if (state == 1) {
            isShareScreen = true;
            shareId = peerId;
        }
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onShareScreenState, peerId, state);

        } else {
            addMessageToBuffer(onShareScreenState, peerId, state);
        }
    }

    @Override
    public void onShareFileState(String peerId, int state, Map<String, Object> attribute) {
        // Other state values leave isShareFile unchanged but are still forwarded.
        if (state == 0) {
            isShareFile = false;
        } else if (state == 1) {
            isShareFile = true;
        }
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onShareFileState, peerId, state);

        } else {
            addMessageToBuffer(onShareFileState, peerId, state);
        }
    }

    /**
     * 音量改变
     *
     * @param peerId peerId / userId[用户ID]
     * @param volume volume
     */
    @Override
    public void onAudioVolume(String peerId, int volume) {
        // Posted straight away and never buffered, so nothing is replayed for volume changes that
        // arrive while no screen is started.
        NotificationCenter.getInstance().postNotificationName(onAudioVolume, peerId, volume);
    }

    @Override
    public void onAudioRoomSwitch(String peerId, boolean enabled) {
    }

    /**
     * 回放成功初始化房间
     *
     */
    @Override
    public void onPlayBackRoomJson(int code, String message) {
        // isPlayBack is set for any code. The room information is loaded only on code 0, and then
        // the engine gets the result.
        isPlayBack = true;
        if (code == 0) {
            TkLiveInfo.getInstance().getRoomInformation();
        }

        TkLiveEngine.getInstance().onPlayBackRoomJson(code, message);
    }

    /**
     * 采集视频桢
     */
    @Override
    public boolean onCaptureVideoFrame(VideoFrame videoFrame, String peerId) {
        //需要截图时将采集的VideoFrame交给截图工具，只截一次
        if (isScreenshot) {
            // The flag is cleared before the hand-off, so only the first frame after
            // setScreenshot(true) is used.
            isScreenshot = false;
            VideoDateUtil.onSetYuvDate(videoFrame);
        }
        return false;
    }

    /**
     * 音频状态
     *
     * @param peerId peerId / userId[用户ID]
     * @param state  音频状态
     */
    @Override
    public void onAudioStateChange(String peerId, TK_AUDIO_STATE state) {
    }

    /**
     * 采集音频桢
     *
     * @param tkAudioFrame tkAudioFrame
     * @param peerId       用户ID
     * @param channel      通道数
     */
    @Override
    public boolean onCaptureAudioFrame(TKAudioFrame tkAudioFrame, String peerId, int channel) {
        //录制   isRecord 需要设置为 true
        RecordAudioUtil.getInstance().isRocordAudio(isRecord, tkAudioFrame, channel);
        // Every frame is handed to RecordAudioUtil, which is given isRecord along with the frame
        // and channel count.
        return false;
    }

    /**
     * 本地视桢
     *
     * @return canBeCached
     */
    @Override
    public boolean onRenderVideoFrame(VideoFrame videoFrame, String peerId, int angle) {
        return false;
    }

    /**
     * 远程视频桢
     *
     * @return canBeCached
     */
    @Override
    public boolean onRenderVideoFrame(VideoFrame videoFrame, String peerId, int angle, String mode) {
        return false;
    }

    /**
     * 本地音桢
     *
     * @return captured
     */
    @Override
    public boolean onRenderAudioFrame(TKAudioFrame tkAudioFrame, String peerId, int channel) {
        return false;
    }

    /**
     * 视频数据状态报告
     *
     * @param peerId peerId / userId[用户ID], or just for myself localId
     * @param stats  stats
     */
    @Override
    public void onVideoStatsReport(String peerId, TkVideoStatsReport stats) {
        // Like onAudioVolume, posted directly with no buffering.
        NotificationCenter.getInstance().postNotificationName(onVideoStatsReport, peerId, stats);
    }

    /**
     * 视频状态改变
     *
     * @param peerId peerId or GID[groupId]
     * @param userId userId[GID专用]
     * @param state  视频状态
     */
    @Override
    public void onVideoStateChange(String peerId, String userId, TK_VIDEO_STATE state) {
    }

    /**
     * 第一次本地或远端视频解码成功回调
     *
     * @param peerId  peerId or GID[groupId]
     * @param elapsed elapsed
     * @param width   width
     * @param height  height
     */
    @Override
    public void onFirstVideoFrame(String peerId, int elapsed, int width, int height) {
        if (isActivityStart) {
            onStart();
            // Arguments are posted as peerId, width, height, elapsed, which is a different order
            // from the callback's own parameters.
            NotificationCenter.getInstance().postNotificationName(onFirstVideoFrame, peerId, width, height, elapsed);
        } else
            addMessageToBuffer(onFirstVideoFrame, peerId, width, height, elapsed);
    }

    /**
     * 第一次本地或远端音频解码成功回调
     *
     * @param peerId peerId or GID[groupId]
     * @param elapsed    elapsed
     */
    @Override
    public void onFirstAudioFrame(String peerId, int elapsed) {
    }

    /**
     * 群组加入成功回调
     *
     * @param userList userList
     */
    @Override
    public void onGroupJoined(List<RoomUser> userList) {
    }

    /**
     * 群组退出回调
     */
    @Override
    public void onGroupExited() {
    }

    /**
     * Empty; kick-outs are handled in onKickedout.
     */
    @Override
    public void onKickout(RoomUser operator, String action, int id, String message, boolean fromId) {
    }

    /**
     * 网络状态
     *
     * @param quality quality
     * @param delay   delay
     */
    @Override
    public void onNetworkQuality(int quality, long delay) {
    }

    /**
     * 媒体错误
     *
     * @param errorCode errorCode
     * @param errorMsg  errorMsg
     */
    @Override
    public void onMediaError(int errorCode, String errorMsg) {
    }

    /**
     * 录制状态
     */
    @Override
    public void onRoomServerRecordStateChange(TK_RECORD_STATE state, String recordId,
                                              String filePath, String errorMessage) {
    }

    /**
     * 云端录制状态
     *
     * @param state       state
     * @param recordId    recordId
     * @param statusCodes statusCodes
     */
    @Override
    public void onRoomServerRecordStateChange(TK_RECORD_STATE state, String recordId, HashMap<String, Object> statusCodes) {
    }

    /**
     * 音频数据状态报告
     *
     * @param peerId peerId / userId[用户ID] , or just for myself localId
     * @param stats  stats
     */
    @Override
    public void onAudioStatsReport(String peerId, TkAudioStatsReport stats) {
    }

    @Override
    public void onRtcStatsReport(RtcStats rtcStats) {
    }

    /**
     * 运行时的信息
     *
     * @param what  what
     * @param extra extra
     */
    @Override
    public void onInfo(int what, String extra) {
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onInfo, what, extra);
        } else {
            addMessageToBuffer(onInfo, what, extra);
        }
    }

    /**
     * 视频设备状态改变回调
     **/
    @Override
    public void onVideoDeviceStateChanged(String serial, int state) {
    }

    /**
     * 摄像头被禁用对外回调
     **/
    @Override
    public void onVideoDeviceDisableStateChanged(String targetUid, boolean state) {
    }

    /**
     * Locks on the class object, the same lock onStart holds while replaying and clearing. Because
     * of this, no event from another thread can be added between the replay loop and clear().
     */
    private void addMessageToBuffer(int key, Object... objects) {
        synchronized (TkLiveSession.class) {
            if (messageBuffer != null) {
                RoomCacheMessage item = new RoomCacheMessage();
                item.setKey(key);
                item.setObjects(objects);
                messageBuffer.add(item);
            }
        }
    }

    public void onStart() {
        isActivityStart = true;
        // The size check is made outside the lock. Replay happens inside it, in arrival order,
        // posting each stored key with the argument array saved for it.
        if (messageBuffer != null && messageBuffer.size() > 0) {
            synchronized (TkLiveSession.class) {
                for (int i = 0; i < messageBuffer.size(); i++) {
                    NotificationCenter.getInstance()
                            .postNotificationName(
                                    messageBuffer.get(i).getKey(),
                                    messageBuffer.get(i).getObjects());
                }
                messageBuffer.clear();
            }
        }
    }

    /**
     * Marks the session inactive and throws away buffered events without posting them; later
     * callbacks buffer again until onStart. It also releases the operation timer and restores the
     * chat and playback flags.
     */
    public void onStop() {
        isActivityStart = false;
        messageBuffer.clear();
        TkLiveOperation.getInstance().releaseTimer();
        _possibleSpeak = true;
        TkLiveSession.isPlayBack = false;
    }

    /**
     * Clears the per-room flags, the playing, video, publisher, chat and member lists, and the
     * context. Among the static fields, isPause, isShowVideoWB, _possibleSpeak, shareId,
     * chatDataCache and jsVideoWBTempMsg keep their values.
     */
    public void resetRoomSession() {
        TkLiveSession.isOnliyAudioRoom = false;
        TkLiveSession.isClassBegin = false;
        TkLiveSession.isPublishMp3 = false;
        TkLiveSession.isPublishMp4 = false;
        TkLiveSession.fullScreen = false;
        TkLiveSession.isShareFile = false;
        TkLiveSession.isShareScreen = false;
        TkLiveSession.isPlayBack = false;
        TkLiveSession.isInRoom = false;
        TkLiveSession._bigroom = false;
        teaPublish = false;
        context = null;
        if (playingList != null)
            playingList.clear();
        if (videoList != null)
            videoList.clear();
        if (publishState != null)
            publishState.clear();
        if (chatList != null)
            chatList.clear();
        if (memberList != null)
            memberList.clear();
    }


    /**
     * 加入房间成功，进入房间内 调用IM接口获取历史消息
     */
    public void joinRoomGetMsgData() {
        // Needs TkLiveVariable.serial; when it is empty no request is sent.
        RequestParams params = new RequestParams();
        try {
            if (TextUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            } else {
                params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
                params.put("serial", TkLiveVariable.serial);
                // Requests page imHeitoryPage of pageSize messages (500 unless changed), with ts
                // 0.
                params.put("ts", 0);
                params.put("pagesize", pageSize);
                params.put("page", imHeitoryPage);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The host is TkLiveEngine.webServer as read at call time, joined to URI over https. The
        // failure callback does nothing.
        HttpHelp.getInstance().post("https://" + TkLiveEngine.webServer + URI, params, new ResponseCallBack() {
            @Override
            public void success(int statusCode, JSONObject response) {
                try {
                    if (response.getInt("result") == 0) {
                        chatHistoryResponse = response;
                        // The first page is only stored, so parseChatHistoryData has to be called
                        // separately to merge it; later pages are merged as soon as they arrive. A
                        // missing result field throws JSONException, which is printed.
                        if (imHeitoryPage > 1) {
                            parseChatHistoryData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int statusCode, Throwable error, JSONObject response) {
            }
        });
    }

    public void setChatHistoryResponse(JSONObject chatHistoryResponse) {
        this.chatHistoryResponse = chatHistoryResponse;
    }

    /**
     * Sets the page for the next joinRoomGetMsgData. Any value above 1 also makes that response
     * merge immediately.
     */
    public void setImHeitoryPage(int page) {
        this.imHeitoryPage = page;
    }

    /**
     * 将拿到的消息历史解析后加入现有数据并按时间排序
     */
    public void parseChatHistoryData() {
        // Merges the stored response into the static chatList. Nothing marks a response as used,
        // so calling this twice adds its messages twice.
        if (chatHistoryResponse == null) {
            return;
        }
        if (gson == null)
            gson = new Gson();
        GetHistoryMsgBean bean = gson.fromJson(chatHistoryResponse.toString(), GetHistoryMsgBean.class);
        if (bean == null || bean.getData() == null || bean.getData().isEmpty()) return;
        for (int i = 0; i < bean.getData().size(); i++) {
            GetHistoryMsgBean.DataBean dataBean = bean.getData().get(i);
            if (dataBean == null) continue;
            else {
                ChatData chatData = new ChatData();

                chatData.setUser(new ChatUserBean(dataBean.getNickname(), dataBean.getFromID(), dataBean.getRole()));
                chatData.setStystemMsg(false);
                chatData.setMsgtype((dataBean.getMsgtype() == null) ? "" : dataBean.getMsgtype());
                chatData.setMsgTime(dataBean.getTs());
                // Only type 0 entries are kept, and each one also goes into chatDataCache.
                if (dataBean.getType() == 0) {
                    chatDataCache.add(chatData);
                    String msg = dataBean.getMsg();
                    // A red envelope needs its extra object; without it, the entry takes the plain
                    // text branch. Images are renamed as in live messages.
                    if ("onlyimg".equals(dataBean.getMsgtype())) {
                        String[] imgStr = msg.split("\\.");
                        if (imgStr.length == 2) {
                            msg = imgStr[0] + "-1." + imgStr[1];
                            chatData.setImage("https://" + WhiteBoardConfig.getsInstance().getFileServerUrl() + ":" +
                                    WhiteBoardConfig.getsInstance().getFileServerPort() + msg);
                        }
                    } else if (dataBean.getExtra() != null && dataBean.getMsgtype() != null && "redenvelope".equals(dataBean.getMsgtype())) {
                        chatData.setRedpacket_id(dataBean.getExtra().getRedpacket_id());
                        chatData.setRedpacket_blessing(dataBean.getExtra().getRedpacket_blessing());
                        chatData.setMessage(msg);
                    } else {
                        chatData.setMessage(msg);
                        chatData.setTrans(false);
                        chatData.setTime(new SimpleDateFormat("HH:mm").format((TextUtils.isEmpty(TkLiveVariable.path)) ? new Date(System.currentTimeMillis()) : new Date(dataBean.getTs())));

                    }
                    chatList.add(chatData);
                }
            }
        }
        // Collections.sort is stable, so entries with equal msgTime keep their relative order.
        // Live and history messages end up interleaved by time.
        Collections.sort((List<ChatData>) chatList, new Comparator<ChatData>() {
            @Override
            public int compare(ChatData o1, ChatData o2) {
                return Long.compare(o1.getMsgTime(), o2.getMsgTime());
            }
        });
        // Removes at most one entry, even when the merge added many.
        setChatListResult();
    }

    /**
     * Same parsing as the no-argument form, but into a new local list that shadows the static
     * chatList. The static chatList, chatDataCache and the size cap are not touched. A null or
     * empty response gives an empty list.
     */
    public List<ChatData> parseChatHistoryData(JSONObject obj) {
        List<ChatData> chatList = new ArrayList<>();
        if (obj == null) {
            return chatList;
        }
        if (gson == null)
            gson = new Gson();
        GetHistoryMsgBean bean = gson.fromJson(obj.toString(), GetHistoryMsgBean.class);
        if (bean == null || bean.getData() == null || bean.getData().isEmpty()) return chatList;
        for (int i = 0; i < bean.getData().size(); i++) {
            GetHistoryMsgBean.DataBean dataBean = bean.getData().get(i);
            if (dataBean == null) continue;
            else {
                ChatData chatData = new ChatData();

                chatData.setUser(new ChatUserBean(dataBean.getNickname(), dataBean.getFromID(), dataBean.getRole()));
                chatData.setStystemMsg(false);
                chatData.setMsgtype((dataBean.getMsgtype() == null) ? "" : dataBean.getMsgtype());
                chatData.setMsgTime(dataBean.getTs());
                if (dataBean.getType() == 0) {
                    String msg = dataBean.getMsg();
                    if ("onlyimg".equals(dataBean.getMsgtype())) {
                        String[] imgStr = msg.split("\\.");
                        if (imgStr.length == 2) {
                            msg = imgStr[0] + "-1." + imgStr[1];
                            chatData.setImage("https://" + WhiteBoardConfig.getsInstance().getFileServerUrl() + ":" +
                                    WhiteBoardConfig.getsInstance().getFileServerPort() + msg);
                        }
                    } else if (dataBean.getExtra() != null && dataBean.getMsgtype() != null && "redenvelope".equals(dataBean.getMsgtype())) {
                        chatData.setRedpacket_id(dataBean.getExtra().getRedpacket_id());
                        chatData.setRedpacket_blessing(dataBean.getExtra().getRedpacket_blessing());
                        chatData.setMessage(msg);
                    } else {
                        chatData.setMessage(msg);
                        chatData.setTrans(false);
                        chatData.setTime(new SimpleDateFormat("HH:mm").format((TextUtils.isEmpty(TkLiveVariable.path)) ? new Date(System.currentTimeMillis()) : new Date(dataBean.getTs())));

                    }
                    chatList.add(chatData);
                }
            }
        }
        Collections.sort(chatList, new Comparator<ChatData>() {
            @Override
            public int compare(ChatData o1, ChatData o2) {
                return Long.compare(o1.getMsgTime(), o2.getMsgTime());
            }
        });
        return chatList;
    }

    public static void setChatListResult() {
        // Drops the oldest entry once the list exceeds 500: at 501 entries the first is removed,
        // leaving 500. Because it runs after each live message, live chat stays at 500.
        if (chatList != null && chatList.size() > 500)
            chatList.remove(0);
    }

    /**
     * 当前教室在线用户列表
     *
     */
    @Override
    public void onGetRoomUsersBack(int code, ArrayList<RoomUser> roomUserList) {
        // The room user list and user count results go through the usual buffer-or-post path.
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onRoomUser, code, roomUserList);
        } else
            addMessageToBuffer(onRoomUser, code, roomUserList);
    }


    /**
     * 当前教室在线人数
     *
     */
    @Override
    public void onGetRoomUserNumBack(int code, int number) {
        if (isActivityStart) {
            onStart();
            NotificationCenter.getInstance().postNotificationName(onRoomUserNumber, code, number);
        } else
            addMessageToBuffer(onRoomUserNumber, code, number);
    }

    /**
     * Only stored for callers; resetInstance sets it back to 0.
     */
    public int getJoinRoomState() {
        return joinRoomState;
    }

    public void setJoinRoomState(int joinRoomState) {
        this.joinRoomState = joinRoomState;
    }


    @Override
    public void onGetStreamStatus(int code, JSONObject message) {
    }

    @Override
    public void onFirstVideoFrame(String peerId, int width, int height, int rotation, String userId) {
    }

    /**
     * 获取流拉流地址list
     **/
    @Override
    public void onGetRoomPullUrlList(String message) {
        try {
            // A malformed message or entry throws JSONException, which ends the loop; entries
            // already handled stay registered.
            JSONObject mess = new JSONObject(message);
            JSONArray streamlist = mess.optJSONArray("streamlist");
            if (streamlist != null && streamlist.length() > 0) {
                for (int i = 0; i < streamlist.length(); i++) {
                    JSONObject pullurl = ((JSONObject) streamlist.get(i)).optJSONObject("pullurl");
                    // Entries without a pull URL object, or with an empty one, are skipped.
                    if (pullurl == null || pullurl.length() == 0) {
                        continue;
                    }
                    String extensionid = ((JSONObject) streamlist.get(i)).optString("extensionid");
                    String userid = ((JSONObject) streamlist.get(i)).optString("userid");

                    JSONObject options = ((JSONObject) streamlist.get(i)).optJSONObject("options");
                    // Options are stored only when the entry's userid differs from its
                    // extensionid.
                    if (options != null && !userid.equals(extensionid)) {
                        TxVideoViewCatchUtils.getmInstance().setMediaOptions(extensionid, options);
                    }

                    // webrtc is chosen first, then rtmp, otherwise the value under the first key
                    // the iterator returns. For example, a pullurl of {flv: u} registers u under
                    // the extension id.
                    if (pullurl.has("webrtc")) {
                        TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(extensionid, pullurl.optString("webrtc"));
                    } else if (pullurl.has("rtmp")) {
                        TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(extensionid, pullurl.optString("rtmp"));
                    } else {
                        Iterator<String> url = pullurl.keys();
                        String key = (String) url.next();
                        TxVideoViewCatchUtils.getmInstance().setRoomTxVideoUrl(extensionid, pullurl.get(key).toString());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
