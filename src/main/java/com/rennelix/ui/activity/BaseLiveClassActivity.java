/*
 * Runs the screen for a live-class room. onCreate builds the whiteboard fragment and view, a wake
 * lock and the session. onStart registers notification ids and takes the wake lock, and onStop
 * releases it. Room events reach didReceivedNotification, move to the UI thread, and are unpacked
 * by position from the args array into typed handler calls; publish and delete signals are then
 * routed by message name to paired accept methods on the model manager. onRoomLeave resets the
 * singletons, observers and room manager in one sequence and finishes the activity. getVideoView
 * builds one video tile per peer id on first request and keeps it in a map the caller supplies.
 */
package com.rennelix.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.TKLiveUISDK.R;
import com.talmeno.bean.ShareDoc;
import com.talmeno.common.RoomControler;
import com.talmeno.fragment.FaceShareFragment;
import com.talmeno.fragment.WBFragment;
import com.talmeno.interfaces.IWBStateCallBack;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.NotificationCenter;
import com.talmeno.utils.TKLog;
import com.talmeno.utils.WhiteBoardChangeBgUtil;
import com.rennelix.interfaces.TranslateCallback;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.zalnotra.tools.FunctionSetManage;
import com.rennelix.tools.MonitorService;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.tools.Translate;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.CameraUtils;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base screen for a live room. It subscribes to NotificationCenter ids in onStart and unpacks each
 * notification's args on the UI thread. Most events go to RenneLixModelManager, and the empty
 * hooks (onInfo, onMessageReceived, onPlayBack*, cameraLostResume, onAudioVolume) are for
 * subclasses to override.
 */
public class BaseLiveClassActivity extends FragmentActivity implements NotificationCenter.NotificationCenterDelegate, IWBStateCallBack, TranslateCallback {

    //腾讯云日志的相关信息
    public static final String TXCLS_SECRETID = "YOUR_SECRET_ID";
    public static final String TXCLS_SECRETKEY = "YOUR_SECRET_KEY";
    public static final String TXCLS_ENDPOINT= "ap-guangzhou.cls.tencentcs.com";
    public static final String TXCLS_TOPICID= "YOUR_TOPIC_ID";
    public WBFragment wbFragment;
    public FaceShareFragment mWb_proto;
    /**
     * Set only by onPlayBackDuration, which notification id 16 reaches; both stay 0 until that
     * notification arrives.
     */
    public long startPlayBackTime;
    public long endPlayBackTime;
    /**
     * Created in onCreate, acquired in every onStart and released in every onStop. Android wake
     * locks are reference-counted by default, so each acquire must be matched by one release or
     * the lock stays held.
     */
    private PowerManager.WakeLock mWakeLock;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wbFragment = WhiteBoardConfig.getsInstance().createWhiteBoard(this);
        //初始化
        mWb_proto = WhiteBoardConfig.getsInstance().CreateWhiteBoardView(0);
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on at full brightness while it is held. Creating it does
        // not take it; that happens in onStart.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);


        // getMaxVolume multiplies each stream's maximum index, and a value of 0 or less leaves
        // device volumes alone. Example: a maximum index of 15 and a factor of 0.7 give (int) 10.5
        // = 10, because the cast truncates. Flag 0 sets the volume without showing the system
        // volume UI.
        if (FunctionSetManage.getInstance().getMaxVolume() > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * FunctionSetManage.getInstance().getMaxVolume()), 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * FunctionSetManage.getInstance().getMaxVolume()), 0);
        }

        TkLiveSession.getInstance().init(this);
        Translate.getInstance().setCallback(this, this);
        CameraUtils.setCameraOrientation(0);
    }

    boolean isGetUserList = false;

    /**
     * Returns the tile for peerId from many, building and storing one on first request. Later
     * calls return the stored instance unchanged, so the name, renderer and role are fixed when
     * the tile is first built.
     */
    public VideoItemToMany getVideoView(final HashMap<String, VideoItemToMany> many, String peerId) {
        VideoItemToMany videoItem;
        // Null or empty peer ids return null and store nothing, so callers must check for null.
        if (TextUtils.isEmpty(peerId)) return null;

        if (!many.containsKey(peerId)) {

            videoItem = new VideoItemToMany(this);

            videoItem.bg_img_pen.setVisibility(View.GONE);
            videoItem.img_video_back.setVisibility(View.GONE);

            // A peer id containing a colon is looked up by the text before the first colon.
            // Example: "u1:camA" looks up user "u1" in the room manager's user table.
            if (peerId.contains(":")) {
                RoomUser getUser = TKRoomManager.getInstance().getUsers().get(peerId.substring(0, peerId.indexOf(":")));
                // For an unknown user the half-built tile is returned without being put into many.
                // Each later call for that peer id therefore builds and logs a new tile until the
                // user appears.
                if (getUser == null) {
                    TKLog.uploadLog("getVideoView:" + peerId);
                    return videoItem;
                }
                // The name is shown only when the peer id contains the user's main camera id, so
                // other streams of the same user show no name.
                if (!TextUtils.isEmpty(getUser.getTkMainCamera()) && peerId.contains(getUser.getTkMainCamera())) {
                    videoItem.txt_name.setText(getUser.getNickName());
                }

            } else if ((RenneLixModelManager.getInstance().getUserHashMap().get(peerId)) != null) {//学生加上自己的视频
                if (!TkLiveInfo.getInstance().isRtmpExternalSource()) {
                    videoItem.txt_name.setText(RenneLixModelManager.getInstance().getUserHashMap().get(peerId).getNickName());
                }
                // A renderer is attached only when the tile belongs to the local user, or for any
                // known peer when the local user's role is -1. Otherwise the tile has no video
                // surface.
                if (TextUtils.equals(RenneLixModelManager.getInstance().getUserHashMap().get(peerId).getPeerId(), TKRoomManager.getInstance().getMySelf().getPeerId())
                        || TKRoomManager.getInstance().getMySelf().getRole() == -1) {
                    videoItem.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(this, peerId);
                    // Index 0 places the video surface beneath the other children of rel_group, so
                    // they are drawn on top of it.
                    videoItem.rel_group.addView(videoItem.sf_video, 0);
                    // The cast requires rel_group to give its children RelativeLayout params.
                    // FrameLayout's MATCH_PARENT is the inherited ViewGroup value -1, so the
                    // surface fills the group.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItem.sf_video.getLayoutParams();
                    //为SurfaceView定义布局样式
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    videoItem.sf_video.setLayoutParams(params);
                }

            }
            // These defaults apply to every new tile, including tiles built without a renderer.
            // img_video_back gets its icon and background here but stays GONE, as set above.
            videoItem.bg_video_back.setVisibility(View.GONE);
            videoItem.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
            videoItem.img_video_back.setBackgroundResource(R.color.tklive_color_1c1c23);
            videoItem.img_video_back.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            videoItem.speed_iv.setVisibility(View.GONE);
            videoItem.lin_gift.setVisibility(View.GONE);
            videoItem.peerid = peerId;
            // Colon-style ids and unknown peers are not in this map, so their tiles keep the
            // default role of VideoItemToMany.
            if (RenneLixModelManager.getInstance().getUserHashMap().get(peerId) != null) {
                videoItem.role = RenneLixModelManager.getInstance().getUserHashMap().get(peerId).getRole();
            }
            final VideoItemToMany finalVideoItem = videoItem;
            // The listener stores the parent's last measured size in its own two fields and is
            // never removed, so it runs on every layout pass for as long as the tile's view
            // exists.
            videoItem.parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                private int relWbContainerWid;
                private int relWbContainerHid;

                @Override
                public void onGlobalLayout() {
                    int width = finalVideoItem.parent.getMeasuredWidth();
                    int height = finalVideoItem.parent.getMeasuredHeight();
                    if (width != relWbContainerWid || height != relWbContainerHid) {
                        relWbContainerWid = width;
                        relWbContainerHid = height;
                    }
                }
            });
            // Only this fully built path stores the tile; the early return for an unknown user
            // skips it.
            many.put(peerId, videoItem);
        } else {
            videoItem = many.get(peerId);
        }
        return videoItem;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set when notification id 3 carries code 23. cameraLostResume is empty in
        // this class, so any reaction on resume comes from a subclass override.
        if (RenneLixModelManager.getInstance().isCameraLost()) {
            cameraLostResume();
        }
    }


    protected void cameraLostResume() {


    }

    @Override
    protected void onDestroy() {
        // Removes only this activity as an observer. This covers activities destroyed without
        // passing through onRoomLeave.
        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mWakeLock != null) {
            mWakeLock.release();
        }

    }

    @Override
    public void onBackPressed() {
        // In a room or in playback, the room is left through the SDK and the activity is not
        // finished here. In this class finish is reached only through onRoomLeave, which
        // notification id 2 also calls. Outside a room, teardown runs at once.
        if (TkLiveSession.isInRoom || TKUserUtil.mySelf_isPlayback()) {

            TKRoomManager.getInstance().leaveRoom();
        } else {
            onRoomLeave();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A case added to didReceivedNotification needs its id registered here as well. These
        // observers are removed in onRoomLeave and onDestroy, not in onStop.
        NotificationCenter.getInstance().addObserver(this, 1);
        NotificationCenter.getInstance().addObserver(this, 11);
        NotificationCenter.getInstance().addObserver(this, 12);
        NotificationCenter.getInstance().addObserver(this, 7);
        NotificationCenter.getInstance().addObserver(this, 5);
        NotificationCenter.getInstance().addObserver(this, 24);
        NotificationCenter.getInstance().addObserver(this, 6);

        NotificationCenter.getInstance().addObserver(this, 2); //断开连接

        NotificationCenter.getInstance().addObserver(this, 29);
        NotificationCenter.getInstance().addObserver(this, 3);
        NotificationCenter.getInstance().addObserver(this, 18);
        NotificationCenter.getInstance().addObserver(this, 19);
        NotificationCenter.getInstance().addObserver(this, 10);
        NotificationCenter.getInstance().addObserver(this, 14);
        NotificationCenter.getInstance().addObserver(this, 15);
        NotificationCenter.getInstance().addObserver(this, 16);
        NotificationCenter.getInstance().addObserver(this, 17);
        NotificationCenter.getInstance().addObserver(this, 26);
        NotificationCenter.getInstance().addObserver(this, 8);
        NotificationCenter.getInstance().addObserver(this, 21);
        NotificationCenter.getInstance().addObserver(this, 23);


        // The session's onStart runs on every start; its onStop is called from onRoomLeave, not
        // from the activity's onStop.
        TkLiveSession.getInstance().onStart();
        // Taken on every start and balanced by the release in onStop.
        mWakeLock.acquire();

    }

    @Override
    public void didReceivedNotification(final int id, Object... args) {
        // Null args drop the whole notification, even for ids such as 1, 2, 14, 17 and 24 whose
        // cases read no arguments.
        if (args == null) return;
        // Handlers run on the UI thread so they can touch views. The casts below read args by
        // position, so an argument of the wrong type throws ClassCastException on the UI thread
        // rather than in the sender.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (id) {
                    case 1:
                        //进入房间成功
                        JSONObject roomProperties = TKRoomManager.getInstance().getRoomProperties();
                        // chairmancontrol is copied to both static holders only when it is
                        // non-empty, so an empty or missing value keeps the previously stored one.
                        String areAllForbiddenMsgStr = roomProperties.optString("chairmancontrol");
                        if (!TextUtils.isEmpty(areAllForbiddenMsgStr)) {
                            TkLiveControler.chairmanControl = areAllForbiddenMsgStr;
                            RoomControler.chairmanControl = areAllForbiddenMsgStr;
                        }
                        onRoomJoin();
                        break;
                    case 2:

                        onRoomLeave();
                        break;

                    case 3: {
                        // Only two codes are acted on: 23 sets the flag that onResume checks, and
                        // 160 sets republish. Every other code is ignored.
                        int code = (int) args[0];
                        if (code == 23) {
                            RenneLixModelManager.getInstance().setCameraLost(true);
                        } else if (code == 160) {
                            RenneLixModelManager.getInstance().setRepublish(true);
                        }
                    }
                    break;
                    case 5:
                        RoomUser roomUser = (RoomUser) args[0];

                        boolean isVideo = (boolean) args[1];
                        onUserJoined(roomUser, isVideo);
                        break;
                    case 6: {
                        RoomUser roomUser1 = (RoomUser) args[0];
                        onUserLeft(roomUser1);

                        break;
                    }

                    case 7: {

                        RoomUser roomUser3 = (RoomUser) args[0];
                        Map<String, Object> map = (Map<String, Object>) args[1];

                        String cause = (String) args[2];

                        onUserPropertyChanged(roomUser3, map, cause);
                        break;
                    }

                    // Playback ids 14 to 17 call public hooks that are empty here, except
                    // onPlayBackDuration, which stores the time bounds and loads replay messages.
                    case 14: {

                        onPlayBackClearAll();

                    }
                    break;
                    case 15: {
                        long time = (long) args[0];
                        onPlayBackUpdateTime(time);
                    }
                    break;

                    case 16: {
                        long startTime = (long) args[0];
                        long endTime = (long) args[1];

                        onPlayBackDuration(startTime, endTime);
                    }
                    break;
                    case 17: {

                        onPlayBackEnd();

                    }
                    break;
                    case 21: {
                        String peerId = (String) args[0];
                        int val = (int) args[1];

                        onAudioVolume(peerId, val);
                    }
                    break;
                    case 18: {
                        String peerId = (String) args[0];
                        int val = (int) args[1];
                        Map<String, Object> map = (Map<String, Object>) args[2];

                        onShareMediaState(peerId, val, map);
                    }

                    break;
                    case 19: {

                        String peerId = (String) args[0];
                        int val = (int) args[1];
                        onShareScreenState(peerId, val);

                    }

                    break;

                    case 26: {
                        String peerId = (String) args[0];
                        int val = (int) args[1];
                        onUserAudioStatus(peerId, val);

                    }
                    break;
                    case 8: {
                        String peerId = (String) args[0];
                        int val = (int) args[1];
                        String regionId = (String) args[2];
                        onUserVideoStatus(peerId, val, regionId);

                    }

                    break;

                    case 10:

                        RoomUser roomUser2 = (RoomUser) args[0];
                        JSONObject jsonObject = (JSONObject) args[1];

                        onMessageReceived(roomUser2, jsonObject);
                        break;

                    case 29:

                        int msg = (int) args[0];
                        onInfo(msg);
                        break;
                    case 11: {
                        // Inside this block id is the message id string, and it hides the
                        // notification id of the enclosing method.
                        String id = (String) args[0];
                        String name = (String) args[1];
                        long ts = (long) args[2];
                        Object data = args[3];
                        boolean inList = (boolean) args[4];
                        String fromID = (String) args[5];
                        onRemotePubMsg(id, name, ts, data, inList, fromID);
                    }

                    break;
                    case 12: {
                        // args[0] and args[4] are not read here. onRemoteDelMsg takes data before
                        // ts, the reverse of onRemotePubMsg's order.
                        String name = (String) args[1];
                        long ts = (long) args[2];
                        Object data = args[3];
                        String fromID = (String) args[5];
                        onRemoteDelMsg(name, data, ts, fromID);
                    }

                    break;
                    case 23: {
                        // Only args[1] is used; args[0] is ignored.
                        int number = (int) args[1];
                        onRoomUserNumber(number);
                    }
                    break;
                    case 24: {
                        // No args are read, so only the null check above guards this case.
                        RenneLixModelManager.getInstance().onConnectionLost();
                    }
                    break;
                    default:
                        break;
                }

            }
        });

    }

    private void onRoomUserNumber(int number) {

        RenneLixModelManager.getInstance().onRoomUserNumber(number);

    }

    private void onShareScreenState(String peerId, int val) {
        RenneLixModelManager.getInstance().onPlayRtcScreen(peerId, val);


    }

    private void onShareMediaState(String peerId, int val, Map<String, Object> map) {
        RenneLixModelManager.getInstance().onPlayRtcMedia(peerId, val, map);
    }

    private void onUserAudioStatus(String peerId, int val) {
        RenneLixModelManager.getInstance().onPlayRtcAudio(peerId, val);

    }

    private void onUserVideoStatus(String peerId, int val, String regionId) {
        RenneLixModelManager.getInstance().onPlayRtcVideo(peerId, val, regionId);
    }

    /**
     * Reverses the state set by the same name in onRemotePubMsg. Where the publish side passes
     * real data, the delete side passes "{}" or an opposite flag. name must not be null, because
     * switching on a null String throws NullPointerException. Unknown names are ignored.
     */
    private void onRemoteDelMsg(String name, Object data, long ts, String fromID) {
        switch (name) {

            case "LiveRoomNoticeInform": {
                // Users with role -1 skip notice and question changes, matching the same gate on
                // the publish side.
                if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
                    RenneLixModelManager.getInstance().setNoticeContent(getString(R.string.tklive_not_notice));
                }

            }
            break;
            case "OnPushStream": {
                RenneLixModelManager.getInstance().acceptDelOnPushStream(data);
            }
            break;
            case "Question": {
                if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
                    RenneLixModelManager.getInstance().acceptDelQuestion();

                }


            }
            break;
            // Passes false here, against true with real data on publish.
            case "EveryoneBanChat":
                RenneLixModelManager.getInstance().acceptBanChat("{}", false);
                break;
            // The flag is true on delete and false on publish, the opposite polarity to
            // EveryoneBanChat, so read acceptDelVideoPaint before changing either call.
            case "VideoWhiteboard":
                RenneLixModelManager.getInstance().acceptDelVideoPaint("{}", true);
                break;
            case "ClassBegin":
                //关闭上课 房间属性变化
                RenneLixModelManager.getInstance().acceptDelClassBegin();
                break;
            // The last argument true marks a delete; the data is empty, inlist is false and ts is
            // 0.
            case "timer": {
                RenneLixModelManager.getInstance().acceptTimer("{}", false, 0L, true);

            }
            break;
            // Float-view cases pass false here and true on publish; SwitchHideStatus still
            // forwards the real data.
            case "HideStatus": {
                RenneLixModelManager.getInstance().acceptHideFloatView(false);

            }
            break;
            case "SwitchHideStatus": {
                RenneLixModelManager.getInstance().acceptFloatView(data, false);

            }
            break;
            case "SwitchStatus": {

                RenneLixModelManager.getInstance().acceptSwFloatView(false);

            }
            break;
            default:
                break;


        }

    }

    /**
     * Routes a published signal by name to the model manager. inlist and ts are passed through
     * unchanged to the handlers that take them, and unknown names are ignored.
     */
    private void onRemotePubMsg(String id, String name, long ts, Object data, boolean inlist, String fromID) {


        switch (name) {
            // PublishResult and Question are skipped while the local user is in playback.
            case "PublishResult": {
                if (!TKUserUtil.mySelf_isPlayback()) {
                    RenneLixModelManager.getInstance().acceptPublishResult(data);

                }
            }
            break;
            case "LiveRoomNoticeInform": {
                if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
                    RenneLixModelManager.getInstance().acceptSignalingLiveRoomNoticeInform(data, inlist);
                }

            }

            break;
            case "questionAnswer": {

                if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {

                    RenneLixModelManager.getInstance().acceptSignalingQA(data, inlist);

                }

            }
            break;
            case "InitSignIn": {
                // Sign-in leaves out roles 4 and -1, while the other role-gated cases here leave
                // out only -1.
                if (TKRoomManager.getInstance().getMySelf().getRole() != 4 && TKRoomManager.getInstance().getMySelf().getRole() != -1) {

                    RenneLixModelManager.getInstance().acceptSignalingInitSignIn(data, inlist, ts);

                }

            }
            break;
            case "QuestionnaireIn": {
                // The prompt text is resolved from resources here and passed in, so the model
                // manager does not need a Context for it.
                RenneLixModelManager.getInstance().acceptQuestionNaireIn(data, inlist, fromID, ts, getString(R.string.tklive_questionnaire_enter));

            }
            break;
            case "UpdateTime": {
                RenneLixModelManager.getInstance().acceptSignalingUpdateTime();

            }
            break;
            case "ClassBegin": {
                RenneLixModelManager.getInstance().acceptSignalingClassBegin(inlist);

            }
            break;
            case "Question": {
                if (!TKUserUtil.mySelf_isPlayback()) {
                    RenneLixModelManager.getInstance().acceptQuestion(data, ts, inlist);

                }
            }
            break;
            case "OnPushStream": {

                RenneLixModelManager.getInstance().acceptOnPushStream(data, inlist);

            }
            break;
            case "EveryoneBanChat": {

                RenneLixModelManager.getInstance().acceptBanChat(data, true);


            }
            break;
            case "timer": {


                // The last argument false marks a publish, against true in onRemoteDelMsg.
                RenneLixModelManager.getInstance().acceptTimer(data, inlist, ts, false);


            }
            break;
            case "AllStudentHandsDown": {
                RenneLixModelManager.getInstance().acceptHandDown();

            }
            break;
            case "VideoWhiteboard":

                // Passes false on publish and true on delete, although the method name says
                // delete.
                RenneLixModelManager.getInstance().acceptDelVideoPaint(data, false);

                break;
            case "HideStatus":
                RenneLixModelManager.getInstance().acceptHideFloatView(true);

                break;
            case "SwitchHideStatus":
                RenneLixModelManager.getInstance().acceptFloatView(data, true);

                break;
            case "SwitchStatus":
                RenneLixModelManager.getInstance().acceptSwFloatView(true);

                break;
            case "VirtualNumber":
                RenneLixModelManager.getInstance().acceptVirtualNumber(data, inlist);

                break;
            //双击视频上的显示
            case "doubleClickVideo": {
                RenneLixModelManager.getInstance().acceptToMainView(data);

            }
            break;

            //点赞功能
            case "sendLikesNum": {
                RenneLixModelManager.getInstance().acceptLike(data);

            }
            break;
            case "ChangeWbBg": {
                RenneLixModelManager.getInstance().acceptChangeWbBg(data);

            }
            break;
            case "WhiteBoardZoomAndScroll": {

                RenneLixModelManager.getInstance().acceptWhiteBoardZoomAndScroll(data, inlist);


            }
            break;
            default:
                break;

        }
    }

    protected void onInfo(int msg) {
    }

    /**
     * Subclasses that override this must call super, or the model manager stops receiving property
     * changes.
     */
    protected void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> map, String cause) {

        RenneLixModelManager.getInstance().onUserPropertyChanged(roomUser, map, cause);
    }


    protected void onMessageReceived(RoomUser roomUser, JSONObject message) {
    }

    /**
     * 有人离开
     *
     * @param roomUser
     */
    private void onUserLeft(RoomUser roomUser) {

        // A leave always reports isVideo as false.
        RenneLixModelManager.getInstance().onUserJoinLeave(false, roomUser, false);
    }

    /**
     * 有人进入
     *
     * @param roomUser
     * @param isVideo
     */
    private void onUserJoined(RoomUser roomUser, boolean isVideo) {
        //判断添加画面还是移除画面
        RenneLixModelManager.getInstance().onUserJoinLeave(true, roomUser, isVideo);


    }

    /**
     * Reached from notification id 2 and directly from onBackPressed. Most steps reset
     * process-wide singletons, which outlive this activity, before the SDK observers are cleared
     * and the room manager is destroyed.
     */
    protected void onRoomLeave() {
        RenneLixModelManager.getInstance().onRelease();

        BlackListUtil.getInstance().resetInstance();

        SharePadMgr.getInstance().onPlayBackClearAll();
        WhiteBoardManager.getInstance().resetInstance();
        WhiteBoardChangeBgUtil.clearData();

        TkLiveSession.getInstance().onStop();

        //清除view对象
        TkVideoViewCatchUtils.getmInstance().onClearAllSurfaceViewPeerid();
        TxVideoViewCatchUtils.getmInstance().onRelease();
        //关闭监听
        NotificationCenter.getInstance().removeAllObservers();

        // Passing null detaches the frame and room observers before the room manager is destroyed.
        TKRoomManager.getInstance().registerMediaFrameObserver(null);
        TKRoomManager.getInstance().registerRoomObserver(null);
        TkLiveSession.getInstance().resetRoomSession();
        TKRoomManager.getInstance().destroy();

        stopService(new Intent(this, MonitorService.class));

        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // This is the only place in this class that finishes the activity.
        finish();
    }


    /**
     * Called for notification id 1, after chairmancontrol has been stored.
     */
    public void onRoomJoin() {


        //就否获取历史消息
        if (TkLiveControler.isRetainHistoricalMsg() && TkLiveSession.chatList.isEmpty()) {
            RenneLixModelManager.getInstance().joinRoomGetMsgData();
        }


        // Blacklist and mute states are refreshed only for students and spectators.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            //从服务器更新，黑名单是否为黑名单用户
            BlackListUtil.getInstance().getMeCatchBlackState(this);
            //从服务器更新，自己是否在禁言名单
            BlackListUtil.getInstance().getMeCatchDisableQuestionState(this);
        }
        // Mode 0 is MODE_PRIVATE. Each join overwrites the join time, own peer id, room serial and
        // role.
        SharedPreferences settings = getSharedPreferences("RoomNuberAndNick", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("time", DataUtil.getCurrentTimeMillis());
        editor.putString("userId", TKRoomManager.getInstance().getMySelf().getPeerId());
        editor.putString("roomId", TkLiveVariable.serial);
        editor.putInt("role", TKRoomManager.getInstance().getMySelf().getRole());
        // commit writes synchronously on the UI thread, and its boolean result is ignored.
        editor.commit();
    }

    @Override
    public void onWhiteBoardZoom(boolean data1, boolean data2) {
    }

    @Override
    public void onWhiteBoardAction(String action, boolean data2) {

        // Only the action string is forwarded; the flag is dropped.
        RenneLixModelManager.getInstance().onWhiteBoradAction(action);

    }

    public void onTranslationResult(int status, String text) {
    }

    @Override
    public void onRecordAudio(int status, String text) {

    }

    public void onPlayBackEnd() {
    }

    @Override
    public void onResult(int status, String text) {
        // Translation results are routed to onTranslationResult, which subclasses can override.
        onTranslationResult(status, text);
    }

    @Override
    public void onAssessment(int status, JSONObject result) {
    }

    @Override
    public void onRoomDocChange(boolean grantDraw, boolean pptEnabled, ShareDoc shareDoc) {
    }

    /**
     * Stores the playback bounds for later reads and loads replay messages starting from the start
     * time.
     */
    public void onPlayBackDuration(long startPlayBackTime, long endPlayBackTime) {
        this.startPlayBackTime = startPlayBackTime;
        this.endPlayBackTime = endPlayBackTime;
        RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, false);

    }

    public void onPlayBackUpdateTime(long seekTime) {

    }

    public void onPlayBackClearAll() {
    }

    public void onAudioVolume(String peerId, int val) {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. Only the microphone and camera entries
        // are handled; any other permission is ignored.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // A grant sets hasaudio to true on the local user, sent to the id returned by
                    // getToExauditor.
                    TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(),
                            RoomPubMsgToIdUtil.getInstance().getToExauditor(), "hasaudio", true);
                } else {
                    // A denial prompts only inside a room and only for roles other than 4 and -1;
                    // otherwise nothing happens.
                    if (TkLiveSession.
                            isInRoom && TKRoomManager.getInstance().getMySelf().getRole() != 4 && TKRoomManager.getInstance().getMySelf().getRole() != -1) {
                        TkLiveCheck.getInstance().checkMicrophone(this);

                    }
                }
            } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Same as the microphone case, but for hasvideo.
                    TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(),
                            RoomPubMsgToIdUtil.getInstance().getToExauditor(), "hasvideo", true);
                } else {
                    // The camera check uses the same room and role gate as the microphone check.
                    if (TkLiveSession.
                            isInRoom && TKRoomManager.getInstance().getMySelf().getRole() != 4 && TKRoomManager.getInstance().getMySelf().getRole() != -1) {
                        TkLiveCheck.getInstance().checkCamera(this);

                    }
                }
            }
        }
    }
}
