/*
 * Drives a portrait live-room screen that shows the host's video full-screen, with a chat list,
 * like counters and animations, and the anchor's start and camera-flip controls. Room events
 * arrive through overridden callbacks from the base activity and from the view interface
 * registered with RenneLixModelManager in onCreate. Each callback updates views from the static
 * TkLiveSession flags, chiefly isClassBegin, and from whether TkLiveInfo reports an external RTMP
 * source. Video tiles are VideoItemToMany holders kept both in the model manager's list and in its
 * map, keyed by peer id or by peer id plus ':' plus a stream id. onAddDelVideoView adds and
 * removes tiles, and addVideoToMain moves one into rlVideoParent. Camera and microphone permission
 * is checked before publishing, and a trip to system settings makes onResume leave the room and
 * finish.
 */
package com.rennelix.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.adapter.RenneLixVImAdapater;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.ChatUserBean;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerConfig;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogContent;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogItem;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.errors.ProducerException;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.util.NetworkUtils;
import com.rennelix.thirdpartysource.tencentcloudapi.common.http.HttpUtils;
import com.rennelix.tools.AnimationUtil;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.SkinTool;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TKCommonDialog;
import com.rennelix.ui.dialogFragment.TKInputDialog;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.floatbg.FloatBackground;
import com.rennelix.ui.view.floatbg.FloatText;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.PermissionUtils;
import com.zalnotra.utils.SharePreferenceUtil;
import com.rennelix.utils.TKUserUtil;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomEntity;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TKVideoMirrorMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class RenneLixVerticalActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
    private ConstraintLayout clRoot,clLiveInfo, clRtmpLoading, clChat, clLike;
    private ImageView ivLiveBack,ivFlipCamera, ivCameraFlip, ivAnchorBg, ivGuide, ivLiveLoading, ivLiveExit, ivLikeCenter;
    private Group groupAnchor, groupPermission, groupGuide;
    private TextView tvStartLive, tvLiveName, tvLiveTime, tvLiveLike, tvLiveNotice, tvLiveNum;

    private RelativeLayout rlVideoParent;
    private TextView tkNotStart;
    private FloatBackground fb_view;
    private FloatText floatText;

    private RecyclerView rvChat;
    private TextView tvInput, tvUnread, tvGuide;

    private RenneLixVImAdapater chatAdapter;
    /**
     * True while the chat list can still scroll down, meaning the user has scrolled away from the
     * newest message. While it is true, showNewMessage counts unread messages instead of
     * auto-scrolling. The scroll listener in initView sets it, and scrollToBottom and sending an
     * own message clear it.
     */
    private boolean isShowUnread;
    /**
     * Number shown in the tvUnread badge. It goes back to 0 whenever the list reaches its bottom,
     * either by scrolling or through scrollToBottom.
     */
    private int unreadCount = 0;

    /**
     * Like total shown in tvLiveLike. Each double tap adds 1 locally. onLikeNumUpdate replaces it
     * with the total the model reports, and the gap between the two decides how many floating
     * icons play.
     */
    private int likeNum = 0;

    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Created lazily by sendLike to batch likes over 3 seconds. Its pending callbacks are dropped
     * in onDestroy.
     */
    private Handler handler3s;
    /**
     * Posts the staggered floating-like icons from showLike. Its queue is emptied when a new
     * reported total arrives and again in onDestroy.
     */
    Handler handlerLike;
    private GestureDetector gestureDetector;
    /**
     * Built once for ivLikeCenter. A tap that lands while this animation is still running does not
     * restart it.
     */
    private AnimatorSet centerAnimSet;
    /**
     * Starts false and flips on each granted camera flip. onRoomJoin and onResume pass it to
     * selectCameraPosition, and it also picks the mirror mode.
     */
    private boolean isFrontCamera = false;
    /**
     * True while a 3-second like batch is pending, so only one delayed report is posted at a time.
     */
    private boolean isRunning = false;
    //点赞
    private long sendLikeStmp;
    /**
     * Double taps counted since the current batch started; it is reported and reset when the batch
     * fires. sendLikeStmp above holds the time of the last onSendLike call in milliseconds. It
     * starts at 0, so the first tap always passes the 30-second check.
     */
    private int likeCount;
    private List<Integer> likeList;

    /**
     * Shorter and longer screen side, computed in initData so they do not depend on orientation.
     */
    private int wid;
    private int hid;
    /**
     * Camera2 ids for the front and back lenses, filled by initCamera. Either one stays null when
     * no lens with that facing is listed.
     */
    private String frontCameraId, backCameraId;
    /**
     * Set by onConnectionLost and cleared near the end of onRoomJoin. While it is true,
     * dispatchTouchEvent drops every touch and onResume skips rebuilding the preview. onRoomJoin
     * reads it first to rebuild the teacher's own tile.
     */
    private boolean isConnectionLost;

    private TKInputDialog inputDialog;
    private TKCommonDialog cameraDialog, recordDialog, backDialog;
    private TKVLiveNoticeDialog noticeDialog;
    /**
     * Tile currently hosted in rlVideoParent. addVideoToMain sets it, and it is cleared when the
     * connection drops or the class ends.
     */
    private VideoItemToMany mainVideoItem;

    /**
     * Preference key. Once it is stored as true, showCameraZoomGuide returns early on every later
     * call.
     */
    private static final String SP_ZOOM_GUIDE_SHOW = "sp_zoom_guide_show";
    /**
     * Cached in onRoomJoin; when true, getUserListResult hides the viewer count.
     */
    private boolean isPlayBack;

    /**
     * Sets up the window and layout, registers this activity with the model manager, then binds
     * views, data and listeners in that order. initData and initListener both use the fields that
     * initView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏全透明
        Window window = getWindow();
        // Clearing the translucent flag and letting the window draw its system bar backgrounds is
        // what lets the transparent status bar colour below take effect. The layout flags let
        // content extend under the status and navigation bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);

        setContentView(R.layout.tklive_activity_cloud_live_vertical);

        // Registering here routes the model manager's view callbacks, such as onLikeNumUpdate, to
        // this activity. The default notice text is the no-intro string until the room data
        // supplies one.
        RenneLixModelManager.getInstance().setRenneLixViewInterface(this);
        RenneLixModelManager.getInstance().setNoticeContent(getString(R.string.tklive_no_intro));
        initView();
        initData();
        initListener();
    }

    private void initView() {
        clRoot = findViewById(R.id.cl_live_root);
        clLiveInfo = findViewById(R.id.cl_live_info);
        groupAnchor = findViewById(R.id.group_anchor);
        groupPermission = findViewById(R.id.group_permisson);
        ivLiveBack = findViewById(R.id.iv_live_back);
        ivCameraFlip = findViewById(R.id.iv_camera_flip);
        tvStartLive = findViewById(R.id.tv_start_live);
        ivAnchorBg = findViewById(R.id.ivAnchorBg);
        clRtmpLoading = findViewById(R.id.cl_rtmp_loading);
        groupGuide = findViewById(R.id.group_zoom_guide);
        ivGuide = findViewById(R.id.iv_live_zoom_guide);
        tvGuide = findViewById(R.id.tv_live_zoom_guide);
        tkNotStart = findViewById(R.id.tk_live_not_start);
        fb_view = findViewById(R.id.fb_view);
        ivLiveLoading = findViewById(R.id.tk_live_loading);
        tvLiveName = findViewById(R.id.tv_live_name);
        tvLiveTime = findViewById(R.id.tv_live_time);
        tvLiveLike = findViewById(R.id.tv_live_like);
        tvLiveNotice = findViewById(R.id.tv_live_notice);
        tvLiveNum = findViewById(R.id.tv_live_num);
        ivLiveExit = findViewById(R.id.iv_live_exit);
        // Teachers get the exit icon and everyone else the close icon. onClick treats both the
        // same way, except that a teacher during class gets the end-live prompt.
        ivLiveExit.setImageResource(TKUserUtil.mySelf_isTeacher() ? R.drawable.tklive_ic_exit : R.drawable.tklive_ic_close);
        rlVideoParent = findViewById(R.id.tk_video_view);
        clChat = findViewById(R.id.cl_live_chat);
        rvChat = findViewById(R.id.rv_live_chat);
        tvUnread = findViewById(R.id.tv_unread);
        tvInput = findViewById(R.id.tk_live_tv_input);
        ivFlipCamera = findViewById(R.id.iv_live_flip_camera);
        rvChat = findViewById(R.id.rv_live_chat);
        clLike = findViewById(R.id.cl_like);
        ivLikeCenter = findViewById(R.id.iv_like_center);
        SkinTool.getmInstance().setLoadingSkin(this, ivLiveLoading);
        // Attaches the watermark text with empty content. showFloat fills the text and starts or
        // stops the float.
        initFloatBackGround();
        // canScrollVertically(1) is false only when the list sits at its bottom. Reaching the
        // bottom after a scroll hides the unread badge and resets the count.
        rvChat.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isShowUnread = recyclerView.canScrollVertically(1);
                if(!isShowUnread && tvUnread.getVisibility() == View.VISIBLE){
                    unreadCount = 0;
                    tvUnread.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Sets visibility of the anchor controls, info bar, notice, viewer count, exit button, chat
     * and the not-started label from three inputs: external source, own role, and whether class
     * has begun. For example, a teacher before class sees only groupAnchor. After class begins,
     * groupAnchor hides and info, notice, count, exit and chat appear. In a non-RTMP room, roles
     * other than teacher, spectator or patrol leave every view as it was.
     */
    private void switchUi() {
        if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
            groupAnchor.setVisibility(View.GONE);
            clLiveInfo.setVisibility(View.VISIBLE);
            tvLiveNotice.setVisibility(View.VISIBLE);
            tvLiveNum.setVisibility(View.VISIBLE);
            ivLiveExit.setVisibility(View.VISIBLE);
            clChat.setVisibility(View.VISIBLE);
            ivFlipCamera.setVisibility(View.GONE);
            // Viewers of an external source keep seeing the not-started label until class begins.
            tkNotStart.setVisibility(TkLiveSession.isClassBegin ? View.GONE : View.VISIBLE);
        } else {
            if (TKUserUtil.mySelf_isTeacher()) {
                groupAnchor.setVisibility(TkLiveSession.isClassBegin ? View.GONE: View.VISIBLE);
                clLiveInfo.setVisibility(TkLiveSession.isClassBegin ? View.VISIBLE: View.GONE);
                tvLiveNotice.setVisibility(TkLiveSession.isClassBegin ? View.VISIBLE : View.GONE);
                tvLiveNum.setVisibility(TkLiveSession.isClassBegin ? View.VISIBLE : View.GONE);
                ivLiveExit.setVisibility(TkLiveSession.isClassBegin ? View.VISIBLE : View.GONE);
                clChat.setVisibility(TkLiveSession.isClassBegin ? View.VISIBLE : View.GONE);
                tkNotStart.setVisibility(View.GONE);
            } else if (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isPatrol()) {
                groupAnchor.setVisibility(View.GONE);
                clLiveInfo.setVisibility(View.VISIBLE);
                tvLiveNotice.setVisibility(View.VISIBLE);
                tvLiveNum.setVisibility(View.VISIBLE);
                ivLiveExit.setVisibility(View.VISIBLE);
                clChat.setVisibility(View.VISIBLE);
                ivFlipCamera.setVisibility(View.GONE);
                tkNotStart.setVisibility(TkLiveSession.isClassBegin ? View.GONE : View.VISIBLE);
            }
        }
    }

    private void initData() {
        // Min and max make the result independent of orientation: a 1080 by 2340 screen gives wid
        // 1080 and hid 2340 either way round.
        wid = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
        hid = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());
        setLikeNum();
        tvLiveNum.setText("0");
        // The adapter is built over the shared TkLiveSession.chatList. Other methods append to
        // that list directly and then rely on scrollToBottom to call notifyDataSetChanged.
        chatAdapter = new RenneLixVImAdapater(this, TkLiveSession.chatList, R.layout.tklive_item_cloud_live_im_v);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat list anchored at the bottom, next to the input
        // field.
        linearLayoutManager.setStackFromEnd(true);
        rvChat.setLayoutManager(linearLayoutManager);
        rvChat.setAdapter(chatAdapter);
        initLikeList();
    }

    private void initListener() {
        // Every clickable control routes to onClick, which tells them apart by comparing view
        // references.
        ivLiveBack.setOnClickListener(this);
        tvStartLive.setOnClickListener(this);
        ivLiveExit.setOnClickListener(this);
        tvLiveNotice.setOnClickListener(this);
        tvInput.setOnClickListener(this);
        tvUnread.setOnClickListener(this);
        ivFlipCamera.setOnClickListener(this);
        ivCameraFlip.setOnClickListener(this);
        ivGuide.setOnClickListener(this);
        tvGuide.setOnClickListener(this);
    }

    /**
     * For an external source the placeholder is the loading panel, and otherwise it is the anchor
     * background image. The other view is always set to GONE, so the two never show together.
     */
    private void showPlaceHolder(boolean isShow) {
        if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
            clRtmpLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
            ivAnchorBg.setVisibility(View.GONE);
        } else {
            clRtmpLoading.setVisibility(View.GONE);
            ivAnchorBg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAcceptClassBegin() {
        // External-source rooms skip the publish and zoom-guide steps and only switch the
        // placeholder and the layout.
        if (!TkLiveInfo.getInstance().isRtmpExternalSource()) {
            if (TKUserUtil.mySelf_isTeacher()) {
                showPermission();
                // Sent here whatever the permission outcome. showPermission's granted callback
                // sends the same property again.
                TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 3);
            }
            // The guide shows only for a teacher on a zoom-capable camera who has not dismissed it
            // before.
            showCameraZoomGuide();
        }
        // The placeholder stays until a stream starts: onInfo, onAddDelVideoView or
        // onUserPropertyChanged hide it once video arrives.
        showPlaceHolder(true);
        switchUi();
    }

    @Override
    protected void onInfo(int info) {
        super.onInfo(info);
        if (info == 1506) {//开始播放
            // Walks every id that has a play URL. An id without a colon is a peer id. An id with a
            // colon carries, after the first colon, a suffix that names a shared media or screen
            // stream.
            Set<String> ids = TxVideoViewCatchUtils.getmInstance().getUrlArrayList().keySet();
            for (String id : ids) {
                if (!id.contains(":")) { //#RTMP
                    // With an external source the id is both the tile key and the stream id. A
                    // missing tile is created first, then any id other than this user's own is
                    // played and made visible, and the placeholder is hidden.
                    if(TkLiveInfo.getInstance().isRtmpExternalSource()){
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(id)) {
                            onAddDelVideoView(id,id,true);
                        }
                        if (!id.equals(TKUserUtil.mySelf().getPeerId()) && TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(id) &&
                                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(id)) {
                            TxVideoViewCatchUtils.getmInstance().onPlayVideo(this,
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(id),id);
                            VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(id);
                            if (itemToMany != null) {
                                if(itemToMany.txsf_video != null) itemToMany.txsf_video.setVisibility(View.VISIBLE);
                                itemToMany.img_video_back.setVisibility(View.GONE);
                                itemToMany.parent.setVisibility(View.VISIBLE);
                            }
                            showPlaceHolder(false);
                        }
                    }else {
                        // In a regular room only users known to the room manager get a tile.
                        // Playback starts only when their publish state is 1, 2 or 3, the URL is
                        // still listed and the tile exists.
                        RoomUser roomUser = TKRoomManager.getInstance().getUser(id);
                        if(roomUser != null) {
                            if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(roomUser.getPeerId())) {
                                onAddDelVideoView(roomUser.getPeerId(), id, true);
                            }
                            if (!id.equals(TKUserUtil.mySelf().getPeerId()) && id.equals(roomUser.getPeerId()) &&
                                    roomUser.getPublishState() > 0 && roomUser.getPublishState() < 4 &&
                                    TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(id) &&
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(id)) {
                                TxVideoViewCatchUtils.getmInstance().onPlayVideo(this,
                                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(id), id);
                            }
                        }
                    }
                } else { //#MP4
                    // Takes everything after the first colon; for example the id "p1:media_a"
                    // yields "media_a".
                    String urlMedia = id.substring(id.indexOf(":") + 1);
                    JSONObject attrs = TxVideoViewCatchUtils.getmInstance().getMediaOptions().get(id);
                    // Missing media options make the whole method return, so ids later in the set
                    // are not examined on this call.
                    if (attrs == null) {
                        return;
                    }
                    // A media stream with video set marks MP4 publishing. The three session flags
                    // are always set as a group, so exactly one of them ends up true.
                    if (urlMedia.contains("media") && attrs.has("video") && attrs.optBoolean("video")) {
                        TkLiveSession.isPublishMp3 = false;
                        TkLiveSession.isShareScreen = false;
                        TkLiveSession.isPublishMp4 = true;
                    }
                    // Audio-only media needs video present and false, and audio present and true.
                    // The file name is read from the nested attributes object.
                    if (urlMedia.contains("media") && attrs.has("video") && !attrs.optBoolean("video") && attrs.has("audio") && attrs.optBoolean("audio")) {
                        //音频
                        TkLiveSession.isPublishMp3 = true;
                        TkLiveSession.isPublishMp4 = false;
                        TkLiveSession.isShareScreen = false;
                        JSONObject jsonObject2 = attrs.optJSONObject("attributes");
                        RenneLixModelManager.getInstance().setMp3Name(jsonObject2.optString("filename"));
                    }
                    // This check runs last, so a screen suffix overrides whatever the media checks
                    // above set.
                    if (urlMedia.contains("screen")) {
                        TkLiveSession.isShareScreen = true;
                        TkLiveSession.isPublishMp4 = false;
                        TkLiveSession.isPublishMp3 = false;
                    }
                }
            }
        }
    }

    /**
     * Runs after joining, including the rejoin that follows a connection loss. It fills the header
     * from the room entity, restores the watermark, rebuilds the teacher's preview after a loss,
     * and reapplies the layout and camera settings.
     */
    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        ivLiveLoading.setVisibility(View.GONE);
        RoomEntity bean = RenneLixModelManager.getInstance().getLiveRoomBean();
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getRoomName())) {
                tvLiveName.setText(bean.getRoomName());
            }
            if (bean.getStartTime() != null && bean.getEndTime() != null) {
                tvLiveTime.setText(DataUtil.formatTime(bean.getStartTime()) + "-" + DataUtil.formatTime(bean.getEndTime()));
            }
            // A non-empty introduction is inserted at index 0 as an "intro" row, so it sits above
            // every chat message.
            if (!TextUtils.isEmpty(bean.getLiveIntroduction())) {
                ChatData chatData = new ChatData();
                chatData.setMsgtype("intro");
                chatData.setMessage(bean.getLiveIntroduction());
                TkLiveSession.chatList.add(0, chatData);
            }
        }
        isPlayBack = TKUserUtil.mySelf_isPlayback();
        // The watermark starts only when TkLiveControler enables it. onRoomLeave stops it under
        // the same condition.
        if (TkLiveControler.isShowFloat()) {
            showFloat(true);
        }
        // onConnectionLost emptied both tile collections. The teacher's own tile is therefore
        // recreated with an empty stream id, made main, and the local camera is resumed and
        // rendered into its sf_video.
        if (isConnectionLost && TKUserUtil.mySelf_isTeacher()) {
            if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                onAddDelVideoView(TKUserUtil.mySelf_peerId(), "", true);
            }
            if(!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                TKRoomManager.getInstance().resumeLocalCamera();
                TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf_peerId(),
                        RenneLixModelManager.getInstance().getVideoItemList().get(0).sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            }
        }
        // Cleared only after the check above, which needs the old value. Clearing it also lets
        // touches through again.
        isConnectionLost = false;
        switchUi();
        // Reapplies the saved facing and automatic mirroring, since a fresh join does not keep the
        // earlier camera choice.
        TKRoomManager.getInstance().selectCameraPosition(isFrontCamera);
        TKRoomManager.getInstance().setLocalVideoMirrorMode(TKVideoMirrorMode.TKVideoMirrorModeAuto);
    }

    @Override
    protected void onUserPropertyChanged(RoomUser u, Map<String, Object> c, String fromId) {
        // Only changes for this user and for the teacher are handled; changes to anyone else end
        // after the base call.
        super.onUserPropertyChanged(u, c, fromId);
        if (TKUserUtil.isMyself(u.getPeerId())) {
            if (c.containsKey("inblacklist")) {//禁言变化
                // Each recognised key returns early. A map that carries inblacklist is therefore
                // never checked for disableQuestion or publishstate in the same call.
                boolean ban = Tools.isTure(c.get("inblacklist"));
                BlackListUtil.getInstance().setBlackList(RenneLixVerticalActivity.this, ban);
                this.onBanChat();
                return;
            }
            if (c.containsKey("disableQuestion")) {//禁止提问
                boolean diable = Tools.isTure(c.get("disableQuestion"));
                BlackListUtil.getInstance().setDisableQuestion(RenneLixVerticalActivity.this, diable);
                // Teachers store the flag but skip the question-disabled UI update.
                if (TKUserUtil.mySelf_isTeacher()) {
                    return;
                }
                if (TKRoomManager.getInstance().getMySelf().getPeerId().equals(u.getPeerId())) {
                    this.onDisableQuestion(diable);
                }
                return;
            }
            if (c.containsKey("publishstate")) {
                // The map value is cast straight to int, so the publish state must arrive boxed as
                // an Integer.
                int pubstate = (int) c.get("publishstate");
                VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(u.getPeerId());
                if (itemToMany != null && pubstate > 0) {
                    // States 1 and 4 hide the rendered surface and show the placeholder image, and
                    // states 2 and 3 show video. Any other positive value changes nothing.
                    switch (pubstate) {
                        case 1:
                        case 4:
                            if (itemToMany.sf_video != null) itemToMany.sf_video.setVisibility(View.GONE);
                            if (itemToMany.img_video_back != null)
                                itemToMany.img_video_back.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                        case 3:
                            // The own tile shows the local renderer sf_video and hides the
                            // remote-player surface txsf_video.
                            if (TKUserUtil.isMyself(u.getPeerId())) {
                                if (itemToMany.sf_video != null){
                                    itemToMany.sf_video.setVisibility(View.VISIBLE);
                                }
                                if (itemToMany.txsf_video != null){
                                    itemToMany.txsf_video.setVisibility(View.GONE);
                                }
                            } else {
                                if (itemToMany.txsf_video != null) itemToMany.txsf_video.setVisibility(TKUserUtil.mySelf_isPlayback() ? View.GONE :View.VISIBLE);
                                if (itemToMany.sf_video != null) itemToMany.sf_video.setVisibility(TKUserUtil.mySelf_isPlayback() ? View.VISIBLE : View.GONE);
                            }
                            itemToMany.img_video_back.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        } else if (TKUserUtil.isTeacher(u.getPeerId())) {
            if (c.containsKey("publishstate")) {
                int pubstate = (int) c.get("publishstate");
                VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(u.getPeerId());
                if (itemToMany != null && pubstate > 0) {
                    switch (pubstate) {
                        case 1:
                        case 4:
                            if (itemToMany.txsf_video != null) itemToMany.txsf_video.setVisibility(View.GONE);
                            if (itemToMany.img_video_back != null)
                                itemToMany.img_video_back.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                        case 3:
                            if (itemToMany.txsf_video != null) itemToMany.txsf_video.setVisibility(View.VISIBLE);
                            if (itemToMany.img_video_back != null)
                                itemToMany.img_video_back.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onBanChat() {
        // Applies only when the chat list is enabled and the own role is not 4. A ban disables the
        // input, the draft is wiped, and the hint text comes from BlackListUtil.
        boolean banChat = BlackListUtil.getInstance().isBan();
        if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
            tvInput.setEnabled(!banChat);
            tvInput.setText("");
            tvInput.setHint(getString(BlackListUtil.getInstance().getBanString()));
        }
    }

    @Override
    public void onConnectionLost() {
        // Tears down all video so that onRoomJoin can rebuild it. It resets the session, shows
        // loading, detaches the main tile, closes and releases every player, and empties both tile
        // collections.
        isConnectionLost = true;
        TkLiveSession.getInstance().init(this);
        ivLiveLoading.setVisibility(View.VISIBLE);
        if (mainVideoItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mainVideoItem.parent);
            mainVideoItem = null;
        }
        TxVideoViewCatchUtils.getmInstance().onCloseAllVideo();
        TxVideoViewCatchUtils.getmInstance().onRelease();
        RenneLixModelManager.getInstance().getVideoItemList().clear();
        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().clear();
    }

    @Override
    public void onPlayUserLive(String peerId, String streamId, boolean delay) {
        // Only delayed requests act here. They play into the tile stored under the plain peer id;
        // non-delayed requests do nothing.
        if (delay) {
            TkLiveMediaManager.getInstance().playVideo(peerId, RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerId), RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }

    }

    @Override
    public void onDelClassBegin() {
        // Ends the class locally. It stops players, hides the placeholder, detaches the main tile,
        // empties the shared chat list and refreshes the adapter, and clears the tiles. Then it
        // closes the notice dialog and leaves the room.
        TxVideoViewCatchUtils.getmInstance().onCloseAllVideo();
        showPlaceHolder(false);
        if (mainVideoItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mainVideoItem.parent);
        }
        TkLiveSession.chatList.clear();
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().clear();
        RenneLixModelManager.getInstance().getVideoItemList().clear();
        mainVideoItem = null;
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        TKRoomManager.getInstance().leaveRoom();
    }

    private void intentTKEndClass() {
        // Passes the end time, the room properties JSON and any non-empty styling strings from
        // TkLiveInfo to TKEndClassActivity. It then finishes, so Back cannot return to the live
        // room.
        String roomTime = DataUtil.getSimpleTime();
        Intent intent = new Intent(this, TKEndClassActivity.class);
        intent.putExtra("roomTime", roomTime);
        if (TKRoomManager.getInstance().getRoomProperties() != null) {
            intent.putExtra("roomjson", TKRoomManager.getInstance().getRoomProperties().toString());
        }
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getBackgroundimg())) {
            intent.putExtra("urlBackground", TkLiveInfo.getInstance().getBackgroundimg());
        }

        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getClassOverUrl())) {
            intent.putExtra("classOverUrl", TkLiveInfo.getInstance().getClassOverUrl());
        }
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getBackgroundcolor())) {
            intent.putExtra("backgroundColor", TkLiveInfo.getInstance().getBackgroundcolor());
        }
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getHeaderBackgroundColor())) {
            intent.putExtra("headerBackgroundColor", TkLiveInfo.getInstance().getHeaderBackgroundColor());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onMessageReceived(RoomUser u, JSONObject msg) {//接收im
        super.onMessageReceived(u, msg);
        // Patrol senders are ignored. Type 4 adds a "like" row here. Other types add no row in
        // this method but still reach showNewMessage.
        if (TkLiveControler.isShowChatList() && !TKUserUtil.isPatrol(u)) {
            if (msg.optInt("type") == 4) {
                ChatData like = new ChatData();
                like.setUser(new ChatUserBean(u.getNickName(), u.getPeerId(), u.getRole()));
                like.setMsgtype("like");
                TkLiveSession.chatList.add(like);
            }
            if (TKUserUtil.isMyself(u.getPeerId())) {//我发的消息
                // Clearing the flag first means an own message always scrolls to the bottom rather
                // than counting as unread.
                isShowUnread = false;
            }
            showNewMessage();
        }
    }

    //展示新消息
    private void showNewMessage() {
        if (isShowUnread) {//显示未读提示
            tvUnread.setVisibility(View.VISIBLE);
            // The badge counts messages since the list last reached its bottom: with two unread, a
            // third shows 3.
            unreadCount++;
            tvUnread.setText(String.format(getString(R.string.tklive_msg_unread), String.valueOf(unreadCount)));
        } else {
            scrollToBottom();
        }
    }

    @Override
    public void onClick(View view) {
        // Back and exit share one dialog. Only the exit icon, pressed by a teacher during class,
        // gets the end-live version; the back arrow always gets the leave reminder.
        if (view == ivLiveExit || view == ivLiveBack) {
            boolean isTeacherInClass = view == ivLiveExit && TKUserUtil.mySelf_isTeacher() && TkLiveSession.isClassBegin;
            showBackOrExit(isTeacherInClass);
        } else if (view == tvStartLive) {
            if (TKUserUtil.mySelf_isTeacher()) {
                // Starting the live needs both camera and microphone. On grant it calls
                // startClass, hides the prompt and sets publish state 3. On denial it asks again,
                // shows the prompt, and onRequestPermissionsResult carries on from there.
                PermissionUtils.getInstance().chekPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, new PermissionUtils.IPermissionsResult() {
                    @Override
                    public void passPermissons() {
                        TkLiveOperation.getInstance().startClass();
                        groupPermission.setVisibility(View.GONE);
                        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 3);
                    }

                    @Override
                    public void forbitPermissons(String[] permission) {
                        PermissionUtils.getInstance().requestPermission(RenneLixVerticalActivity.this,permission);
                        groupPermission.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (view == tvLiveNotice) {
            RenneLixModelManager.getInstance().getLiveViewInterface().showLiveNoticeDialog();
        } else if (view == tvInput) {//聊天
            // The input dialog is created once. It mirrors its text into tvInput, which keeps the
            // draft between openings.
            if (inputDialog == null) {
                inputDialog = TKInputDialog.newInstance();
                inputDialog.setContext(this, new TKInputDialog.OnInputChangeListener() {
                    @Override
                    public void onInputChange(Editable s) {
                        tvInput.setText(s);
                    }

                    @Override
                    public void onSendText() {
                        // The message sent is the text mirrored into tvInput, not read back from
                        // the dialog. Empty text is dropped and the draft is cleared before
                        // sending.
                        String content = tvInput.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            return;
                        }
                        tvInput.setText("");
                        RenneLixModelManager.getInstance().onSendImMsg(content);
                    }
                });
            }
            inputDialog.setContent(tvInput.getText().toString());
            inputDialog.showDialog(getSupportFragmentManager(), "TKInputDialog");
        } else if (view == ivFlipCamera || view == ivCameraFlip) {
            PermissionUtils.getInstance().chekPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                    new PermissionUtils.IPermissionsResult() {
                        @Override
                        public void passPermissons() {
                            // The toggle happens only after permission is granted. Front gets a
                            // mirrored preview and back gets none.
                            isFrontCamera = !isFrontCamera;
                            groupPermission.setVisibility(View.GONE);
                            TKRoomManager.getInstance().setLocalVideoMirrorMode(isFrontCamera ? TKVideoMirrorMode.TKVideoMirrorModeEnable :TKVideoMirrorMode.TKVideoMirrorModeDisabled);
                            // Both ids are filled by initCamera, which runs in addLocalVideoItem,
                            // or here if it has not run yet.
                            if (frontCameraId == null && backCameraId == null) initCamera();
                            // When initCamera found no lens with the chosen facing, the id passed
                            // here is null.
                            TKRoomManager.getInstance().switchCameraByName(isFrontCamera ? frontCameraId : backCameraId);
                        }

                        @Override
                        public void forbitPermissons(String[] permission) {
                            PermissionUtils.getInstance().requestPermission(RenneLixVerticalActivity.this,permission);
                            groupPermission.setVisibility(View.VISIBLE);
                        }
                    });
        } else if (view == ivGuide || view == tvGuide) {
            // Tapping the guide hides it and stores the flag, so it never appears again.
            groupGuide.setVisibility(View.GONE);
            SharePreferenceUtil.putBoolean(this, SP_ZOOM_GUIDE_SHOW, true);
        } else if (view == tvUnread) {
            // Jumps to the bottom only while the list can still scroll down and the unread flag is
            // set.
            if(rvChat.canScrollVertically(1) && isShowUnread) {
                scrollToBottom();
            }
        }
    }

    /**
     * 添加到主播放容器
     *
     * @param itemToMany VideoItemToMany
     */
    private void addVideoToMain(VideoItemToMany itemToMany) {
        if (itemToMany == null) {
            return;
        }

        // Only one tile is marked main at a time, so the previous tile is demoted before the new
        // one takes over.
        if (mainVideoItem != null) {
            mainVideoItem.setLiveMain(false);
        }

        mainVideoItem = itemToMany;
        // The detectors are built once. This call re-attaches the touch listener to the new main
        // tile's parent.
        initGesture();
        if (itemToMany.sf_video != null) {
            itemToMany.sf_video.setZOrderMediaOverlay(false);
        }
        itemToMany.setLiveMain(true);
        mainVideoItem.txt_name.setVisibility(View.GONE);
        // A view can have only one parent, so the tile is detached from its old container first.
        // rlVideoParent is emptied so that it holds just this tile.
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(itemToMany.parent);
        rlVideoParent.removeAllViews();
        rlVideoParent.addView(itemToMany.parent);
        itemToMany.parent.setClickable(true);
        // The parent's params must be RelativeLayout.LayoutParams. They are reset to fill the
        // container, centred, with no right margin, which drops any earlier right-aligned
        // small-window placement.
        RelativeLayout.LayoutParams parmrL = (RelativeLayout.LayoutParams) itemToMany.parent.getLayoutParams();
        parmrL.width = ViewGroup.LayoutParams.MATCH_PARENT;
        parmrL.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parmrL.rightMargin = 0;
        if (itemToMany.sf_video != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemToMany.sf_video.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            itemToMany.sf_video.setLayoutParams(layoutParams);
        }
        parmrL.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parmrL.addRule(RelativeLayout.CENTER_IN_PARENT);
        parmrL.rightMargin = 0;
        itemToMany.parent.setLayoutParams(parmrL);
    }

    @Override
    protected void onRoomLeave() {
        // Stops video and audio for every peer tile before the base class handles leaving. Ids
        // with a colon are media streams and are skipped.
        if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
            int size = RenneLixModelManager.getInstance().getVideoItemList().size();
            for (int i = 0; i < size; i++) {
                VideoItemToMany item = RenneLixModelManager.getInstance().getVideoItemList().get(i);
                String peerId = item.peerid;
                if (!peerId.contains(":")) {
                    TkLiveMediaManager.getInstance().unPlayVideo(peerId);
                    TkLiveMediaManager.getInstance().unPlayAudio(peerId);
                }
            }
        }
        // The main tile is handled again separately because onDelClassBegin clears the list while
        // keeping the parent attached.
        if (mainVideoItem != null) {
            if (!mainVideoItem.peerid.contains(":")) {
                TkLiveMediaManager.getInstance().unPlayVideo(mainVideoItem.peerid);
                TkLiveMediaManager.getInstance().unPlayAudio(mainVideoItem.peerid);
            }
        }
        // After the base call, the watermark stops. The end screen opens only when a class-over
        // URL is configured, and that screen finishes this activity.
        super.onRoomLeave();
        if (TkLiveControler.isShowFloat()) {
            showFloat(false);
        }
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getClassOverUrl())) {
            intentTKEndClass();
        }
    }

    @Override
    public void onAddDelVideoView(String peerid, String streamId, boolean navi) {
        // Adds a tile when navi is true and removes one when it is false. Tiles are keyed by plain
        // peer id or by peer id plus ':' plus stream id, and index 0 of the list holds the main
        // tile.
        if(TkLiveInfo.getInstance().isRtmpExternalSource()){
            if (navi) {
                VideoItemToMany videoItemToMany;
                // A new tile replaces any role-0 tile at index 0. It is then stored in the map,
                // made main and inserted at index 0.
                if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(peerid)) {
                    videoItemToMany = getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(), peerid);
                    if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty() && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                        RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                    }
                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                    addVideoToMain(videoItemToMany);
                    if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany)) {
                        RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);

                    }
                } else {
                    videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerid);
                }
                // Every add, new or existing, refreshes the default avatar image.
                videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                // During class, whether any play URL exists decides between showing the tile and
                // showing the loading placeholder. Before class, only the surface is shown.
                if(TkLiveSession.isClassBegin){
                    if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().isEmpty()) {
                        if (videoItemToMany.txsf_video != null) videoItemToMany.txsf_video.setVisibility(View.GONE);
                        videoItemToMany.img_video_back.setVisibility(View.GONE);
                        videoItemToMany.parent.setVisibility(View.GONE);
                        showPlaceHolder(true);
                    } else {
                        if (videoItemToMany.txsf_video != null) videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
                        videoItemToMany.img_video_back.setVisibility(View.GONE);
                        videoItemToMany.parent.setVisibility(View.VISIBLE);
                        showPlaceHolder(false);
                    }
                }else {
                    if (videoItemToMany.txsf_video != null) videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
                    videoItemToMany.img_video_back.setVisibility(View.GONE);
                }
            } else {
                // Removal matches the plain peer id when streamId is empty, and otherwise peer id
                // plus ':' plus streamId.
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    int size = RenneLixModelManager.getInstance().getVideoItemList().size();
                    for (int i = 0; i < size; i++) {
                        VideoItemToMany item = RenneLixModelManager.getInstance().getVideoItemList().get(i);
                        // The size is read once before the loop, but every path that removes an
                        // item breaks out right after. The list is therefore never read past its
                        // new end.
                        if(TextUtils.isEmpty(streamId)){
                            if (item.peerid.equals(peerid)) {//移除传过来的视频
                                // A teacher's tile seen by a non-teacher is only hidden, with the
                                // placeholder shown, and stays in both collections.
                                if(TKUserUtil.isTeacher(item.role) && !TKUserUtil.mySelf_isTeacher()) {
                                    item.parent.setVisibility(View.GONE);
                                    showPlaceHolder(true);
                                    continue;
                                }
                                if(TkLiveInfo.getInstance().isRtmpExternalSource()) {
                                    item.parent.setVisibility(View.GONE);
                                    showPlaceHolder(true);
                                }
                                RenneLixModelManager.getInstance().getVideoItemList().remove(item);
                                if (item.isLiveMain()) {
                                    item.setLiveMain(false);
                                    // When the removed tile was main and the room layout is 4, the
                                    // new first tile takes over.
                                    if (TkLiveInfo.getInstance().getRoomlayout() == 4 && !RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                                        addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                    }
                                }
                                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(item.peerid);
                                // When exactly one tile of role 0 remains, layout 4 promotes it.
                                // Other layouts stretch the current main tile to fill and centre
                                // it.
                                if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                    if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                        addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                    } else if (mainVideoItem != null && mainVideoItem.isLiveMain()) {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainVideoItem.parent.getLayoutParams();
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        mainVideoItem.parent.setLayoutParams(layoutParams);
                                    }
                                }
                                break;
                            }
                        }else {
                            if (item.peerid.equals(peerid + ":" + streamId)) {//移除传过来的视频
                                RenneLixModelManager.getInstance().getVideoItemList().remove(item);
                                break;
                            }
                        }
                    }
                }
            }
        }else {
            // Regular room: the user must be known to the room manager, and only teacher tiles are
            // added, so adds for anyone else return or fall through with no change.
            RoomUser u = TKRoomManager.getInstance().getUser(peerid);
            if (navi) {//添加
                if (u == null) {
                    return;
                }
                if (TKUserUtil.isTeacher(u)) {
                    // A stream id containing the teacher's vice-camera id adds a secondary tile
                    // keyed peerId:viceCamera at the end of the list. That tile never becomes
                    // main.
                    if (!TextUtils.isEmpty(u.getTkViceCamera()) && streamId.contains(u.getTkViceCamera())) {
                        VideoItemToMany videoItemToMany;
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(u.getPeerId() + ":" + u.getTkViceCamera())) {
                            videoItemToMany = getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(), u.getPeerId() + ":" + u.getTkViceCamera());
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(u.getPeerId() + ":" + u.getTkViceCamera());
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                        // Publish states 1 and 4 show the placeholder image on this tile.
                        if (u.getPublishState() == 1 || u.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }
                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany)) {
                            RenneLixModelManager.getInstance().getVideoItemList().add(videoItemToMany);
                        }
                    } else {
                        VideoItemToMany videoItemToMany;  //主摄像头
                        // The main-camera key appends ':' and the camera id only when that id is
                        // non-empty. For example, peer "p1" with camera "c0" gives "p1:c0", and
                        // with no camera it gives "p1".
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(u.getPeerId() + (TextUtils.isEmpty(u.getTkMainCamera()) ? "" : ":" + u.getTkMainCamera()))) {
                            videoItemToMany = getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(), u.getPeerId() + (TextUtils.isEmpty(u.getTkMainCamera()) ? "" : ":" + u.getTkMainCamera()));
                            if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty() && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                                RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                            }
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                            addVideoToMain(videoItemToMany);
                            if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany)) {
                                RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                            }
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(u.getPeerId() + (TextUtils.isEmpty(u.getTkMainCamera()) ? "" : ":" + u.getTkMainCamera()));
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                        // States 1 and 4 hide the teacher's tile and show the anchor placeholder.
                        // Any other state shows the tile and hides the placeholder.
                        if (u.getPublishState() == 1 || u.getPublishState() == 4) {
                            if (videoItemToMany.txsf_video != null) videoItemToMany.txsf_video.setVisibility(View.GONE);
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                            if(TKUserUtil.isTeacher(u)) {
                                videoItemToMany.parent.setVisibility(View.GONE);
                                showPlaceHolder(true);
                            }
                        } else {
                            if (videoItemToMany.txsf_video != null) videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                            if(TKUserUtil.isTeacher(u)) {
                                videoItemToMany.parent.setVisibility(View.VISIBLE);
                                showPlaceHolder(false);
                            }
                        }
                    }
                }
            } else {
                // Regular room removal follows the same matching rules as the external-source
                // branch above.
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    int size = RenneLixModelManager.getInstance().getVideoItemList().size();
                    for (int i = 0; i < size; i++) {
                        VideoItemToMany item = RenneLixModelManager.getInstance().getVideoItemList().get(i);
                        if(TextUtils.isEmpty(streamId)){
                            if (item.peerid.equals(peerid)) {
                                if(TKUserUtil.isTeacher(item.role) && !TKUserUtil.mySelf_isTeacher()) {
                                    item.parent.setVisibility(View.GONE);
                                    showPlaceHolder(true);
                                    continue;
                                }
                                // When the removed tile was main and the layout is 4, index 0 of
                                // the list is promoted before the removal below.
                                if (item.isLiveMain()) {
                                    item.setLiveMain(false);
                                    if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                        addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                    }
                                }
                                RenneLixModelManager.getInstance().getVideoItemList().remove(item);
                                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(item.peerid);
                                if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                    if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                        addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                    } else if (mainVideoItem != null && mainVideoItem.isLiveMain()) {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainVideoItem.parent.getLayoutParams();
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                        mainVideoItem.parent.setLayoutParams(layoutParams);
                                    }
                                }
                                break;
                            }
                        }else {
                            // A teacher's stream tile is hidden rather than removed, and the
                            // placeholder shows when the user is a teacher. The loop then
                            // continues instead of breaking.
                            if (item.peerid.equals(peerid + ":" + streamId)) {
                                if (TKUserUtil.isTeacher(item.role)) {
                                    item.parent.setVisibility(View.GONE);
                                    if(TKUserUtil.isTeacher(u))
                                        showPlaceHolder(true);
                                    continue;
                                }
                                RenneLixModelManager.getInstance().getVideoItemList().remove(item);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void checkPermissionBeforeClass() {
        // Before class, a teacher gets a camera preview once both permissions are granted. Denial
        // shows the prompt and asks again.
        PermissionUtils.getInstance().chekPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                new PermissionUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                addLocalVideoItem();
            }

            @Override
            public void forbitPermissons(String[] permission) {
                PermissionUtils.getInstance().requestPermission(RenneLixVerticalActivity.this,permission);
                groupPermission.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addLocalVideoItem(){
        // initCamera runs first so the lens ids exist before any flip. The own tile is then
        // created with an empty stream id, made main, and the local camera is rendered into its
        // sf_video.
        initCamera();
        onAddDelVideoView(TKUserUtil.mySelf_peerId(), "", true);
        if(!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
            TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf_peerId(),
                    RenneLixModelManager.getInstance().getVideoItemList().get(0).sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }
    }

    /**
     * 老师上台
     */
    private void showPermission() {
        // Used when class begins. A grant sets own publish state 3 for everyone and hides the
        // prompt; a denial asks again and shows the prompt.
        PermissionUtils.getInstance().chekPermissions(this,new String[]{ Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, new PermissionUtils.IPermissionsResult() {
            @Override
            public void passPermissons() {
                TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(),
                        "publishstate", 3);
                groupPermission.setVisibility(View.GONE);
            }

            @Override
            public void forbitPermissons(String[] permission) {
                PermissionUtils.getInstance().requestPermission(RenneLixVerticalActivity.this,permission);
                groupPermission.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initCamera() {
        //获取CameraManager
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        //遍历所有摄像头
        try {
            // Scans every camera id. When several lenses share a facing, the last one listed wins.
            // Lenses with a null or other facing are ignored, and on CameraAccessException the ids
            // found so far are kept.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    frontCameraId = id;
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    backCameraId = id;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    //rtc音频播放
    @Override
    public void onRtcAudioState(String peerId, int state) {
        // State 1 starts playing the peer's audio, and any other value stops it.
        if (state == 1) {
            TkLiveMediaManager.getInstance().playAudio(peerId);
        } else {
            TkLiveMediaManager.getInstance().unPlayAudio(peerId);
        }
    }

    //rtc视频播放
    @Override
    public void onRtcVideoState(String peerId, int state, String streamId) {
        // State 1 makes sure a tile exists under the plain peer id. The lookup can still miss, for
        // a non-teacher in a regular room or a main-camera key with a suffix, and then the method
        // returns.
        if (state == 1) {
            VideoItemToMany item = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerId);
            if (item == null) {
                onAddDelVideoView(peerId, "", true);
                item = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerId);
            }
            if (item == null) return;
            RoomUser u = TKRoomManager.getInstance().getUser(peerId);
            item.bg_video_back.setVisibility(View.GONE);
            item.img_video_back.setVisibility(View.GONE);
            item.lin_name_label.setVisibility(View.VISIBLE);
            item.txt_name.setVisibility(View.GONE);
            // The renderer is created lazily and inserted at child index 1 of rel_group.
            if (item.sf_video == null) {
                item.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(this, peerId);
                item.rel_group.addView(item.sf_video, 1);
            }
            item.sf_video.setVisibility(View.VISIBLE);

            TkLiveMediaManager.getInstance().playVideo(peerId, item, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        } else {
            // Any other state shows the default image on an existing tile and stops the peer's
            // video, even when no tile exists.
            VideoItemToMany item = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerId);
            if (item != null) {
                item.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());

                if (item.sf_video != null) item.sf_video.setVisibility(View.GONE);
                item.img_video_back.setVisibility(View.VISIBLE);
            }
            TkLiveMediaManager.getInstance().unPlayVideo(peerId);
        }

    }

    @Override
    public void onUserJoin(RoomUser u) {
        // External-source pseudo-users and this user produce no join row.
        if (TkLiveInfo.getInstance().isRtmpExternalUser(u)) return;
        if (!TKUserUtil.isMyself(u.getPeerId())) {
            ChatData chatData = new ChatData();
            chatData.setUser(new ChatUserBean(u.getNickName(), u.getPeerId(), u.getRole()));
            chatData.setMsgtype("join");
            TkLiveSession.chatList.add(chatData);
            showNewMessage();
        }
    }

    @Override
    public void getUserListResult() {
        // Each user list that arrives before class starts the teacher's camera preview. Rooms with
        // an external source skip it.
        if(TKUserUtil.mySelf_isTeacher() && !TkLiveSession.isClassBegin && !TkLiveInfo.getInstance().isRtmpExternalSource()) {
            checkPermissionBeforeClass();
        }
        if (isPlayBack) {
            tvLiveNum.setVisibility(View.GONE);
        } else {
            // The count becomes visible only after class begins, though its text is updated every
            // time. Playback users never see it.
            if (TkLiveSession.isClassBegin) {
                tvLiveNum.setVisibility(View.VISIBLE);
            }
            tvLiveNum.setText(String.valueOf(RenneLixModelManager.getInstance().getRoomUsers().size()));
        }
    }

    @Override
    public void onIMRefresh(boolean isIm) {
        // Always refreshes and scrolls to the bottom, whatever isIm is.
        scrollToBottom();
    }

    @Override
    public void onBackPressed() {
        // System Back follows the same path as the exit icon: a teacher during class gets the
        // end-live dialog.
        showBackOrExit(TKUserUtil.mySelf_isTeacher() && TkLiveSession.isClassBegin);
    }

    private void showBackOrExit(boolean isBackOrExit) {
        // A fresh dialog is built on every call, so the mode argument always matches. True gives
        // the end-live dialog with a red confirm button; false gives the leave reminder.
        backDialog = null;
        if (backDialog == null) {
            backDialog = isBackOrExit ? TKCommonDialog.newInstance(R.string.tklive_over_live, "", R.string.tklive_over) :
                    TKCommonDialog.newInstance(R.string.tklive_remind, getString(R.string.tklive_weiqi_dialog_content));
            if (isBackOrExit) {
                backDialog.setEnsureDrawable(R.drawable.tklive_shape_red_r10);
            }
            backDialog.setListener(new TKCommonDialog.OnClickListener() {
                @Override
                public void onEnsure() {
                    if (isBackOrExit) {
                        int res = TKRoomManager.getInstance().delMsg("ClassBegin", "ClassBegin", RoomPubMsgToIdUtil.getInstance().getToAll(), new HashMap<>());
                        // Confirming deletes the ClassBegin message for everyone, and only a
                        // non-zero result finishes the activity here. The reminder path calls the
                        // base onBackPressed.
                        if (res != 0) {
                            finish();
                        }
                    } else {
                        RenneLixVerticalActivity.super.onBackPressed();
                    }
                }
            });
        }
        backDialog.showDialog(getSupportFragmentManager(), "");
    }

    public void uploadLog(String assetId, String userid, String packageId, String endTime) {
        // Sends one log record built from the given ids and end time plus the creation time, day
        // and hour strings. It returns with a toast when there is no network.
        Log.i("uploadLog", endTime);

        boolean netConnection = HttpUtils.isNetConnection(this);
        if (!netConnection) {
            TKToast.showToast(this, getString(R.string.tklive_net_disable));
            return;
        }
        // An empty user id is replaced by a random UUID, which is also stored in
        // TkLiveVariable.userid.
        if (TextUtils.isEmpty(userid)) {
            userid = UUID.randomUUID().toString();
            TkLiveVariable.userid = userid;
        }

        AsyncProducerConfig config = new AsyncProducerConfig(this,
                "ap-guangzhou.cls.tencentcs.com",
                "YOUR_SECRET_ID",
                "YOUR_SECRET_KEY", "",
                NetworkUtils.getLocalMachineIP());
        // A client is built per call and closed in finally, so nothing is kept between uploads.
        AsyncProducerClient client = new AsyncProducerClient(config);

        List<LogItem> logGroup = new ArrayList<>();
        Long millis = System.currentTimeMillis();
        // The record time is in whole seconds: 5500 ms gives 5.
        int timestamp = (int) (millis / 1000);
        LogItem logItem = new LogItem(timestamp);
        logItem.PushBack(new LogContent("assestId", assetId));
        logItem.PushBack(new LogContent("packageId", packageId));
        logItem.PushBack(new LogContent("userId", userid));
        logItem.PushBack(new LogContent("endTime", endTime));
        logItem.PushBack(new LogContent("type", "3"));
        // createTime keeps the full millisecond value as text.
        logItem.PushBack(new LogContent("createTime", millis + ""));
        logItem.PushBack(new LogContent("dateDays", VMDate.long2DateYMD(millis)));
        logItem.PushBack(new LogContent("dot", VMDate.long2DateOnlyHour(millis)));
        logGroup.add(logItem);

        try {
            // Send failures are only printed. The callback logs the result when one arrives.
            client.putLogs("YOUR_TOPIC_ID", logGroup, result -> Log.i("putLogs", result.toString()));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ProducerException e) {
            e.printStackTrace();
        } finally {
            try {
                client.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void scrollToBottom() {
        if (chatAdapter != null) {
            // The count resets at once. The view work runs through runOnUiThread, so the method
            // works from any thread.
            unreadCount = 0;
            // A full notifyDataSetChanged is used because callers append to chatList without
            // notifying the adapter themselves.
            runOnUiThread(() -> {
                chatAdapter.notifyDataSetChanged();
                rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
                isShowUnread = false;
                tvUnread.setVisibility(View.GONE);
            });
        }
    }

    /**
     * 展示相机缩放提示
     */
    private void showCameraZoomGuide() {
        // Returns early when the guide was already dismissed, zoom is unsupported, or the user is
        // not a teacher. It appears only once class has begun.
        if (SharePreferenceUtil.getBoolean(this, SP_ZOOM_GUIDE_SHOW, false)) {
            return;
        }
        if (!TKRoomManager.getInstance().isCameraZoomSupported()) {
            return;
        }
        if (!TKUserUtil.mySelf_isTeacher()) {
            return;
        }
        if (TkLiveSession.isClassBegin) {
            groupGuide.setVisibility(View.VISIBLE);
        }
    }

    private void initGesture() {
        if(scaleGestureDetector == null) {
            scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                // Zoom level carried across gestures, starting at 1.
                private float scaleFactor = 1.0f;

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float scale = detector.getScaleFactor();
                    // Zoom changes from a pinch-in are multiplied by 16 and from a pinch-out by
                    // 2.5, then clamped to [1, max zoom]. For example, a scale of 1.04 adds 0.1
                    // and a scale of 0.98 subtracts 0.32.
                    float factor = 16f;
                    if (scale > 1) {
                        factor = 2.5f;
                    }
                    scaleFactor += (scale - 1) * factor;
                    scaleFactor = Math.max(1f, Math.min(scaleFactor, TKRoomManager.getInstance().getCameraMaxZoomFactor()));

                    TKRoomManager.getInstance().setCameraZoomFactor(scaleFactor);

                    // Zooming also dismisses the guide permanently.
                    if (groupGuide.getVisibility() == View.VISIBLE) {
                        groupGuide.setVisibility(View.GONE);
                        SharePreferenceUtil.putBoolean(RenneLixVerticalActivity.this, SP_ZOOM_GUIDE_SHOW, true);
                    }
                    return super.onScale(detector);
                }
            });
        }
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    sendLike(e);
                    return super.onDoubleTap(e);
                }
            });
        }

        if (mainVideoItem != null) {
            // The listener consumes every touch. Pinch zoom works only for a teacher on a
            // zoom-capable camera, while a double tap sends a like for everyone.
            mainVideoItem.parent.setOnTouchListener((view, event) -> {
                if (TKUserUtil.mySelf_isTeacher() && TKRoomManager.getInstance().isCameraZoomSupported()) {
                    scaleGestureDetector.onTouchEvent(event);
                }
                gestureDetector.onTouchEvent(event);
                return true;
            });
        }
    }

    private void sendLike(MotionEvent event) {
        // Each double tap adds one to the local total, refreshes the label, adds one to the batch,
        // and plays the centre animation and one floating icon.
        likeNum++;
        setLikeNum();
        likeCount++;
        showCenterAnim(event);
        showLiveBottom();
        if (handler3s == null) {
            handler3s = new Handler();
        }
        // The first tap in a quiet period starts a 3-second timer that reports the batch through
        // getLikeNums and resets it. Taps at 0, 1 and 2 seconds give a single report of 3.
        if (!isRunning) {
            isRunning = true;
            handler3s.postDelayed(() -> {
                RenneLixModelManager.getInstance().getLikeNums(likeCount);
                isRunning = false;
                likeCount = 0;
            }, 3000L);
        }
        // onSendLike goes out only when more than 30 seconds have passed since the last one.
        // sendLikeStmp moves only then.
        if (System.currentTimeMillis() - sendLikeStmp > 2000) {
            if (System.currentTimeMillis() - sendLikeStmp > 1000 * 30) {
                sendLikeStmp = System.currentTimeMillis();
                RenneLixModelManager.getInstance().onSendLike();
            }
        } else {
            return;
        }
    }

    private void showCenterAnim(MotionEvent event) {
        if (centerAnimSet == null) {
            centerAnimSet = AnimationUtil.getInstance().createAnimation(ivLikeCenter);
        }
        // A tap that lands while the animation runs is ignored, so the icon does not jump
        // mid-animation.
        if (centerAnimSet.isRunning()) return;
        // The bias is the tap position divided by the root size; h holds the width and w the
        // height. A tap at x 270 in a 1080-wide root gives a horizontal bias of 0.25.
        float x = event.getX(), y = event.getY();
        int h = clRoot.getWidth(), w = clRoot.getHeight();
        ConstraintSet set = new ConstraintSet();
        set.clone(clRoot);
        set.setHorizontalBias(ivLikeCenter.getId(), x / h);
        set.setVerticalBias(ivLikeCenter.getId(), y / w);
        set.applyTo(clRoot);
        ivLikeCenter.setImageResource(likeList.get(new Random().nextInt(likeList.size())));
        centerAnimSet.start();
    }

    //RenneLixViewInterface
    @Override
    public void onLikeNumUpdate(int like) {
        // The gap between the reported total and the local total sets how many icons float. For
        // example, local 120 and reported 125 give 5 icons one second apart, after the current
        // icons and pending posts are cleared. When the local total is 0 or the gap is not
        // positive, only the total is taken.
        if (likeNum != 0) {
            int num = like - likeNum;
            if (clLike != null && num > 0) {
                clLike.removeAllViews();
                if (handlerLike != null) {
                    handlerLike.removeCallbacksAndMessages(null);
                }
                showLike(num);
            }
        }
        this.likeNum = like;
        setLikeNum();
    }

    private void setLikeNum() {
        String str = "";
        // Totals of 10000 or more are shown in units of 10000: 20000 gives the whole value 2.0
        // with tklive_like_wan, and 15000 gives 1.5 with tklive_like_1_wan.
        if (likeNum >= 10000) {
            float wan = likeNum / 10000f;
            str = wan % 1 == 0 ? String.format(getString(R.string.tklive_like_wan), wan)
                    : String.format(getString(R.string.tklive_like_1_wan), wan);
        } else {
            str = String.valueOf(likeNum);
        }
        tvLiveLike.setText(String.format(getString(R.string.tklive_like_num), str));
    }

    private void showLike(int num) {
        if (handlerLike == null) {
            handlerLike = new Handler();
        }
        // Schedules num icons one second apart starting now: num 3 posts at 0, 1000 and 2000 ms.
        for (int i = 0; i < num; i++) {
            long delay = i * 1000L;
            handlerLike.postDelayed(this::showLiveBottom, delay);
        }
    }

    private void showLiveBottom() {
        // The view is added before its params are read, because getLayoutParams is null until the
        // view has a parent.
        ImageView ivLike = new ImageView(this);
        ivLike.setId(R.id.iv_like_01);
        clLike.addView(ivLike);
        ViewGroup.LayoutParams layoutParams = ivLike.getLayoutParams();
        layoutParams.height = ScreenScale.getdptopx(40);
        layoutParams.width = ScreenScale.getdptopx(40);
        ivLike.setLayoutParams(layoutParams);
        // Cloning copies the existing constraints so earlier icons keep theirs. The new icon is
        // pinned by its id to the bottom-end corner of clLike.
        ConstraintSet set = new ConstraintSet();
        set.clone(clLike);
        set.connect(ivLike.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        set.connect(ivLike.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        set.applyTo(clLike);

        AnimatorSet animatorSet = AnimationUtil.getInstance().createAnimation(clLike, ivLike);
        ivLike.setImageResource(likeList.get(new Random().nextInt(likeList.size())));
        // Each icon removes itself from clLike when its animation ends, so the container does not
        // fill up.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                clLike.removeView(ivLike);
            }
        });
        animatorSet.start();
    }

    private void initLikeList() {
        if (likeList == null) {
            // A fixed list of five drawables, picked at random for the centre and floating icons.
            likeList = Arrays.asList(R.drawable.tklive_like_01, R.drawable.tklive_like_02, R.drawable.tklive_like_03,
                    R.drawable.tklive_like_04, R.drawable.tklive_like_05);
        }
    }

    //浮动水印
    private void initFloatBackGround() {
        // The text starts empty and showFloat fills it.
        floatText = new FloatText(0.3f, 0.6f, "", this);
        fb_view.addFloatView(floatText);
    }

    public void showFloat(boolean show) {
        if (show) {
            // The watermark text is the nickname, or a replay label for playback users, followed
            // by the room serial and a closing string.
            if (TKUserUtil.mySelf_isPlayback()) {
                floatText.setText(getString(R.string.tklive_replay) + TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
            } else {
                floatText.setText(TKUserUtil.mySelf().getNickName() + TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
            }
            fb_view.startFloat();
        } else {
            fb_view.endFloat();
        }
    }

    @Override
    public void showLiveNoticeDialog() {
        // Built once, so the introduction is read only when the dialog is first created. An empty
        // introduction falls back to the no-intro string.
        if (noticeDialog == null) {
            noticeDialog = new TKVLiveNoticeDialog(true);
            noticeDialog.isShowKnown(false);
            String liveIntroduction = RenneLixModelManager.getInstance().getLiveRoomBean().getLiveIntroduction();
            noticeDialog.setContent(getString(R.string.tklive_live_intro), TextUtils.isEmpty(liveIntroduction) ?
                    getString(R.string.tklive_no_intro) : liveIntroduction);
        }
        noticeDialog.showDialog(getSupportFragmentManager(), null);
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied camera or microphone result sets hasPermisson false. When the user is in the
        // room and is neither patrol nor playback, the settings dialog for that permission opens.
        boolean hasPermisson = true;
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CAMERA) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if(TkLiveSession.isInRoom && !TKUserUtil.mySelf_isPatrol() && !TKUserUtil.mySelf_isPlayback()) {
                    showSysSettingDialog(Manifest.permission.CAMERA);
                }
                hasPermisson = false;
            }
            if (TextUtils.equals(permissions[i], Manifest.permission.RECORD_AUDIO) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if(TkLiveSession.isInRoom && !TKUserUtil.mySelf_isPatrol() && !TKUserUtil.mySelf_isPlayback()) {
                    showSysSettingDialog(Manifest.permission.RECORD_AUDIO);
                }
                hasPermisson = false;
            }
        }
        // For a teacher with everything granted, the prompt hides. During class, publish state 3
        // is set unless already set. Before class, the local preview starts if the own user is in
        // the model's user map.
        if (TKUserUtil.mySelf_isTeacher() && hasPermisson) {//老师有权限关闭上台弹窗
            if(groupPermission.getVisibility() == View.VISIBLE) {
                groupPermission.setVisibility(View.GONE);
            }
            if (TkLiveSession.isClassBegin && TKUserUtil.mySelf().getPublishState() != 3) {
                TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToAll(),
                        "publishstate", 3);
            } else {
                if (!TkLiveSession.isClassBegin && RenneLixModelManager.getInstance().getUserHashMap().get(TKUserUtil.mySelf_peerId()) != null) {
                    addLocalVideoItem();
                }
            }
        }

    }

    /**
     * Set when the user goes to app settings from a permission dialog; onResume then leaves the
     * room and finishes.
     */
    private boolean toSelfSetting;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false drops every touch while reconnecting, so no button or gesture reacts.
        if (isConnectionLost) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a visit to system settings, or without a serial, the room is left and the activity
        // finishes. onResume returns straight after finish.
        if (TextUtils.isEmpty(TkLiveVariable.serial) || toSelfSetting) {
            TKRoomManager.getInstance().leaveRoom();
            finish();
            return;
        }

        // Marks the app as foreground again, reversing onStop.
        TKRoomManager.getInstance().setInBackGround(false);
        // A pending republish unpublishes video and audio now, then publishes both 2 seconds later
        // on the main thread and clears the flag.
        if (RenneLixModelManager.getInstance().isRepublish()) {
            TKRoomManager.getInstance().unPublishVideo();
            TKRoomManager.getInstance().unPublishAudio();
            clRoot.postDelayed(() -> {
                TKRoomManager.getInstance().publishVideo();
                TKRoomManager.getInstance().publishAudio();
                RenneLixModelManager.getInstance().setRepublish(false);
            }, 2000);
        } else if(TKUserUtil.mySelf_isTeacher() && !isConnectionLost) {
            if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                onAddDelVideoView(TKUserUtil.mySelf_peerId(), "", true);
            }
            if(!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                TKRoomManager.getInstance().resumeLocalCamera();
                TKRoomManager.getInstance().selectCameraPosition(isFrontCamera);
                TKRoomManager.getInstance().playVideo(TKUserUtil.mySelf_peerId(),
                        RenneLixModelManager.getInstance().getVideoItemList().get(0).sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses the local camera and marks the app as background; onResume reverses both.
        TKRoomManager.getInstance().pauseLocalCamera();
        TKRoomManager.getInstance().setInBackGround(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending posts means no like batch or floating icon runs against views after
        // destroy.
        if(handler3s != null) {
            handler3s.removeCallbacksAndMessages(null);
            handler3s = null;
        }
        if(handlerLike != null) {
            handlerLike.removeCallbacksAndMessages(null);
            handlerLike = null;
        }
    }

    //权限弹框
    private void showSysSettingDialog(String pStr) {
        // Each permission dialog is built once and then reused. Confirming either one opens system
        // settings, sets toSelfSetting so onResume leaves the room, and dismisses the other
        // dialog.
        int title = 0;
        int content = 0;
        if (TextUtils.equals(pStr, Manifest.permission.CAMERA)) {
            title = R.string.tklive_open_camera;
            content = R.string.tklive_open_camera_desc;
            if (cameraDialog == null) {
                cameraDialog = TKCommonDialog.newInstance(title, content, R.string.tklive_known, R.string.tklive_to_open);
                cameraDialog.setListener(new TKCommonDialog.OnClickListener() {
                    @Override
                    public void onEnsure() {
                        TkLiveCheck.getInstance().toSelfSetting(RenneLixVerticalActivity.this);
                        toSelfSetting = true;
                        if(recordDialog != null) {
                            recordDialog.dismiss();
                        }
                    }
                });
            }
            cameraDialog.showDialog(getSupportFragmentManager(), null);
        } else if (TextUtils.equals(pStr, Manifest.permission.RECORD_AUDIO)) {
            title = R.string.tklive_open_mic;
            content = R.string.tklive_open_mic_desc;
            if (recordDialog == null) {
                recordDialog = TKCommonDialog.newInstance(title, content, R.string.tklive_known, R.string.tklive_to_open);
                recordDialog.setListener(new TKCommonDialog.OnClickListener() {
                    @Override
                    public void onEnsure() {
                        TkLiveCheck.getInstance().toSelfSetting(RenneLixVerticalActivity.this);
                        toSelfSetting = true;
                        if(cameraDialog != null) {
                            cameraDialog.dismiss();
                        }
                    }
                });
            }
            recordDialog.showDialog(getSupportFragmentManager(), null);
        }
    }
}
