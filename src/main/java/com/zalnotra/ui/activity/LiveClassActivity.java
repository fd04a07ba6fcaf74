/*
 * Runs a large-class room screen that, for users watching rather than on stage, shows a
 * LargeClassLiveView playing the room's RTMP stream and moves the shared chat view between that
 * live view and the stage control layout. Room callbacks (join, published and deleted "ClassBegin"
 * and "pauseLive" messages, publishstate changes) decide whether the live view is shown. They
 * drive its player through onLiveState, which does nothing while no live view exists. The live
 * view is built lazily in onResume for spectators, patrol/parent users, auditors or external RTMP
 * sources, so callers check largeClassLiveView for null before using it.
 */
package com.zalnotra.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.message.SendingSignalling;
import com.rennelix.plusfunction.TKPluginsManager;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.ui.holder.VideoItemToMany;
import com.zalnotra.ui.view.LargeClassLiveView;
import com.zalnotra.utils.ActivityManagerUtil;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.viewutils.OnetoManyLayoutUtil;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLiveBaseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class LiveClassActivity extends LargeClassRoomActivity {
    /**
     * Stays null until an eligible onResume creates it, and for other roles it is never created.
     */
    public LargeClassLiveView largeClassLiveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String txLicenceUrl = FunctionSetManage.getInstance().getTxLicenceUrl();
        String txLicenceKey = FunctionSetManage.getInstance().getTxLicenceKey();
        // The licence is registered only when both the URL and the key are non-empty; otherwise
        // the TXLiveBase setup is skipped entirely.
        if (!TextUtils.isEmpty(txLicenceUrl) && !TextUtils.isEmpty(txLicenceKey)) {
            // The listener is set before setLicence so onLicenceLoaded reports that call's result
            // and reason to the uploaded log.
            TXLiveBase.setListener(new TXLiveBaseListener() {
                @Override
                public void onLicenceLoaded(int result, String reason) {
                    TKLog.uploadLog("onLicenceLoaded: result:" + result + ", reason:" + reason);
                }
            });
            TXLiveBase.getInstance().setLicence(this, txLicenceUrl, txLicenceKey);
        }
    }

    @Override
    public void onRoomJoin() {
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            // On a normal join (no saved state to restore), a student or spectator who already
            // publishes announces going on stage through signalling.
            if (!isNeedSaveState && TKUserUtil.mySelf().getPublishState() > 0) {
                SendingSignalling.getInstance().operateOnStage(this, true);
            }
        }
        // When restoring with a saved role of 2, the saved publishstate and role are pushed back
        // as user properties and isNeedSaveState is cleared so this runs once. The early return
        // skips the live-view setup and the hideView step below.
        if (saveRole == 2 && isNeedSaveState) {
            mRootHolder.re_loading.setVisibility(View.GONE);
            isJoinRoom = false;
            isFirstLost = true;
            Map<String, Object> attrs = new HashMap<String, Object>();
            attrs.put("publishstate", savePublishState);
            attrs.put("role", saveRole);
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), RoomPubMsgToIdUtil.getInstance().getToExauditor(), attrs);
            isNeedSaveState = false;
            super.onRoomJoin();
            return;
        } else {
            // The live view is shown for patrol/parent users before class begins, and for other
            // users who are spectators or have publishstate 0; otherwise, on a pad, the chat goes
            // into the stage Q&A layout, which does nothing if no live view exists.
            if (((TKUserUtil.mySelf_isPatrolAndParent() && !TkLiveSession.isClassBegin) || (!TKUserUtil.mySelf_isPatrolAndParent() && (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf().getPublishState() == 0))) && largeClassLiveView != null) {
                largeClassLiveView.setVisibility(View.VISIBLE);
                largeClassLiveView.onRoomJoin();
                largeClassLiveView.setImView(mRootHolder.tkChatView);
            } else if (isDevicePad) {
                setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.tkChatView);
            }
            // If class is already running when a spectator or auditor joins, playback of the
            // room's RTMP URL starts immediately instead of waiting for a "ClassBegin" message.
            if (largeClassLiveView != null && TkLiveSession.isClassBegin) {
                if (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors()) {
                    largeClassLiveView.onPlayLive(TkLiveInfo.getInstance().getLiveRtmp(), false);
                }
            }
            super.onRoomJoin();
            // Runs after super.onRoomJoin so the chat layout is applied on top of the base class's
            // join setup.
            setChatLayoutParams();
        }
        // For watching roles the stage layout is collapsed to the screen width and hid -
        // toolBarHeight; auditors also lose the hand-up button.
        if (TKUserUtil.mySelf_isSpectator() || (TKUserUtil.mySelf_isPatrolAndParent() && !TkLiveSession.isClassBegin) || TKUserUtil.mySelf_isAuditors()) {
            OnetoManyLayoutUtil.hideView(mRootHolder, mScreenValueWidth, hid - toolBarHeight);
            if (TKUserUtil.mySelf_isAuditors()) {
                titleBarView.rl_hand_up.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void initData() {
        super.initData();
        // Only teachers keep the refresh button and the network-line selector.
        if (!TKUserUtil.mySelf_isTeacher()) {
            titleBarView.ivRefreshRoom.setVisibility(View.GONE);
            titleBarView.llyt_net_line.setVisibility(View.GONE);
        }
        SettingPopupWindow.getInstance().setOnDisMissListener(new SettingPopupWindow.OnDisMissListener() {

            @Override
            public void openMyVideo(boolean open) {
                // For a student, the loop finds the tile whose peer id matches their own and stops
                // at the first match. open == true stops rendering and shows the disable-camera
                // icon; false hides the overlay and renders again with aspect-balanced scaling.
                if (TKUserUtil.mySelf_isStudent()) {
                    for (VideoItemToMany user : videoItems) {
                        if (user.getPeerid().equals(TKUserUtil.mySelf().getPeerId())) {
                            if (open) {
                                TKRoomManager.getInstance().unPlayVideo(user.getPeerid());
                                user.sf_video.setVisibility(View.GONE);
                                user.img_video_back.setVisibility(View.VISIBLE);
                                user.img_video_back.setImageResource(R.drawable.tk_icon_disable_camera);
                            } else {
                                user.img_video_back.setVisibility(View.GONE);
                                user.img_video_back.setImageResource(R.drawable.tk_icon_camera_close);
                                TKRoomManager.getInstance().playVideo(user.getPeerid(),
                                        user.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                                user.sf_video.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                } else {
                    // Non-students forward the toggle only when the room layout is 13 and a live
                    // view exists.
                    if (TkLiveInfo.getInstance().getRoomlayout() == 13 && largeClassLiveView != null) {
                        largeClassLiveView.openMyVideo(open);
                    }
                }
            }

            @Override
            public void onDisMiss() {
                // Unchecks the settings checkbox when the popup closes so the toggle matches the
                // popup state.
                if (titleBarView.cb_setting.getVisibility() == View.VISIBLE) {
                    titleBarView.cb_setting.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onRemotePubMsg(String msgID, String msgName, long ts, Object data,
                               boolean inList, String senderId) {
        super.onRemotePubMsg(msgID, msgName, ts, data, inList, senderId);
        switch (msgName) {
            // A published "ClassBegin" starts the class view, and a published "pauseLive" shows
            // the live view's pause state.
            case "ClassBegin":
                liveStartClass();
                break;
            case "pauseLive":
                if (largeClassLiveView != null)
                    largeClassLiveView.showPause(true);
                break;
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Students and spectators lose the network-line and refresh controls after a lost
        // connection; titleBarView is checked because it may not exist yet.
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            if (titleBarView != null) {
                titleBarView.llyt_net_line.setVisibility(View.GONE);
                titleBarView.ivRefreshRoom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onRemoteDelMsg(String msgName, String msgID, Object data,
                               boolean inList, long ts, String senderId) {
        super.onRemoteDelMsg(msgName, msgID, data, inList, ts, senderId);
        // Matches on msgID. Deleting "ClassBegin" ends the class view and deleting "pauseLive"
        // clears the pause state, undoing onRemotePubMsg.
        switch (msgID) {
            case "ClassBegin":
                liveStopClass();
                break;
            case "pauseLive":
                if (largeClassLiveView != null)
                    largeClassLiveView.showPause(false);
                break;
        }
    }

    @Override
    public void showTime() {
        super.showTime();
        // Each clock tick from the base class also refreshes the time shown in the live view.
        if (largeClassLiveView != null)
            largeClassLiveView.updateTime();
    }

    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
        super.onMessageReceived(fromUser, message);
    }

    @Override
    public void onUserPropertyChanged(RoomUser roomUser, Map<String, Object> map, String s) {
        super.onUserPropertyChanged(roomUser, map, s);
        // Only changes that include publishstate are handled; other property changes go to the
        // superclass alone.
        if (map.containsKey("publishstate")) {
            if (roomUser.getPublishState() == 0) {
                // Own publishstate dropping to 0 tears down all stage UI, sets the role to 98 and
                // brings the live view back.
                if (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) { // 是自己
                    hidePopupWindow(false, false);
                    mRootHolder.rel_control_layout.setBackground(null);
                    UploadPhotoPopupWindowUtils.getInstance().setDismiss();
                    titleBarView.cb_choose_photo.setVisibility(View.GONE);
                    // Each tile is unplayed before the list is cleared so no video stays bound to
                    // a renderer that is about to be dropped.
                    for (int i = 0; i < videoItems.size(); i++) {
                        doUnPlay(videoItems.get(i));
                    }
                    setChatLayoutParams();
                    videoItems.clear();
                    do1vsnStudentVideoLayout();

                    // At most one shared source is stopped, checked in the order screen, local
                    // file, online media, and the share frame is then hidden.
                    if (mRootHolder.fl_share_screen.getVisibility() == View.VISIBLE) {
                        if (screenFragment != null) {
                            TKRoomManager.getInstance().unPlayScreen(screenFragment.getPeerIdScreen());
                            removeScreenFragment();
                        } else if (videofragment != null) {
                            // 本地:本地媒体文件播放停止
                            TKRoomManager.getInstance().unPlayFile(videofragment.getPeerIdScreen());
                            removeVideoFragment();
                        } else if (movieFragment != null) {
                            // 远程在线媒体文件播放停止
                            TKRoomManager.getInstance().unPlayMedia(movieFragment.getMediaId());
                            removeMovieFragment();
                        }
                        mRootHolder.fl_share_screen.setVisibility(View.GONE);
                    }
                    OnetoManyLayoutUtil.hideView(mRootHolder, mScreenValueWidth, hid - toolBarHeight);
                    if (!TkLiveControler.isHideNetworkAndRefresh()) {
                        if (!TKUserUtil.mySelf_isTeacher()) {
                            titleBarView.llyt_net_line.setVisibility(View.GONE);
                            titleBarView.ivRefreshRoom.setVisibility(View.GONE);
                        }
                    }
                    titleBarView.cb_choose_photo.setVisibility(View.GONE);
                    stopShareScreen();
                    TkLiveSession.isShareScreen = false;

                    if (ToolCaseMgr.getInstance().lotteryVideoView != null) {
                        ToolCaseMgr.getInstance().lotteryVideoView.setVisibility(View.GONE);
                    }
                    ToolCaseMgr.getInstance().cleanData(true);
                    // The role is set locally and also broadcast to everyone, so the local object
                    // and the other clients agree.
                    TKUserUtil.mySelf().setRole(98);
                    TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "role", Integer.valueOf(98));
                    // The playback list appears unless it is disabled by settings or the room
                    // layout is 13.
                    if (!FunctionSetManage.getInstance().isHideLiveBigRoomPlayBackButton() && TkLiveInfo.getInstance().getRoomlayout() != 13) {
                        titleBarView.playBackList.setVisibility(View.VISIBLE);
                    }
                    if (FunctionSetManage.getInstance().isOpenUmengShare() && TKPluginsManager.getInstance().getShareApi().isShowShareButton(this)) {
                        titleBarView.share.setVisibility(View.VISIBLE);
                    }
                    if (isZoom) {
                        setWhiteBoardNarrow(false);
                    }
                    // Showing the live view does not resume it by itself, so playback is resumed
                    // explicitly, and only if class has begun.
                    onLargeClassLiveView(true);
                    if (TkLiveSession.isClassBegin) {
                        onLiveState(LargeClassLiveView.LiveState.resume);
                    }
                    // Moves the chat view into the live view now that the user watches the stream.
                    setImView(mRootHolder.tkChatView);
                }
            } else if (roomUser.getPublishState() == 3 ||
                    roomUser.getPublishState() == 1 ||
                    roomUser.getPublishState() == 2) {
                if (!TkLiveControler.isHideNetworkAndRefresh()) {
                    if (!TKUserUtil.mySelf_isTeacher() && !TKUserUtil.mySelf_isParent()) {
                        titleBarView.llyt_net_line.setVisibility(View.VISIBLE);
                        titleBarView.ivRefreshRoom.setVisibility(View.VISIBLE);
                    }
                }
                showStudentShareScreenUI();
                if (roomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
                    // Going on stage stops the live stream, since the user now takes part through
                    // the room's own media.
                    onLiveState(LargeClassLiveView.LiveState.stop);
                }
            }

        }
    }

    @Override
    public void onUserVideoStatus(String peerId, int videoStatus, String videoState) {
        super.onUserVideoStatus(peerId, videoStatus, videoState);
    }

    @Override
    public void onClickExitActivity() {
        super.onClickExitActivity();
        // Releases the live player after the base exit handling.
        onLiveState(LargeClassLiveView.LiveState.release);
    }


    @Override
    public void onStageMyself() {
        super.onStageMyself();
        // Hides and pauses the live view; then the chat is detached from its current parent,
        // because a View with a parent cannot be added to another ViewGroup.
        onLargeClassLiveView(false);
        ViewParent parent = mRootHolder.tkChatView.getParent();
        if (parent instanceof ViewGroup)
            ((ViewGroup) parent).removeView(mRootHolder.tkChatView);
        // On phones, or when no live view exists, the chat goes back into the control layout; on a
        // pad with a live view, the live view places it in the stage Q&A layout.
        if (!isDevicePad || largeClassLiveView == null)
            safeAddView(mRootHolder.rel_control_layout, mRootHolder.tkChatView);
        else
            largeClassLiveView.setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.tkChatView);
    }


    /**
     * Adds child to the end of parent after detaching it from any other ViewGroup; does nothing
     * when either is null.
     */
    private void safeAddView(ViewGroup parent, View child) {
        if (child == null || parent == null) {
            return;
        }
        // Already under this parent: returning here avoids a remove-and-add that would move the
        // child to the last position.
        if (child.getParent() == parent) {
            return;
        }

        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        parent.addView(child);
    }

    /**
     * Hiding also pauses playback, but showing does not resume it; callers that need playback call
     * onLiveState(resume) themselves.
     */
    public void onLargeClassLiveView(boolean isShow) {
        if (largeClassLiveView != null) {
            largeClassLiveView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (!isShow) {
                onLiveState(LargeClassLiveView.LiveState.pause);
            }
        }

    }


    /**
     * Maps each LiveState to the matching player call on the live view; with no live view every
     * state is ignored.
     */
    public void onLiveState(LargeClassLiveView.LiveState liveState) {

        if (largeClassLiveView == null) {
            return;
        }

        switch (liveState) {
            case pause:
                largeClassLiveView.onPauseLive();
                break;
            case resume:
                largeClassLiveView.onResumeLive();
                break;
            case stop:
                largeClassLiveView.stopPlay();
                break;
            case release:
                largeClassLiveView.onRelease();
                break;
        }
    }


    public void liveStartClass() {
        // Patrol/parent users stop watching when class begins: stage views are shown for layout
        // states 0 and 1, the live view is hidden and paused, and the chat moves into the control
        // layout.
        if (TKUserUtil.mySelf_isPatrolAndParent()) {
            if (mLayoutState == 0 || mLayoutState == 1) {
                OnetoManyLayoutUtil.showView(mRootHolder);
            }
            onLargeClassLiveView(false);
            ViewGroup v = (ViewGroup) mRootHolder.tkChatView.getParent();
            if (v != null && v instanceof ViewGroup) {
                v.removeView(mRootHolder.tkChatView);
            }
            mRootHolder.rel_control_layout.addView(mRootHolder.tkChatView);
            if (isDevicePad) {
                setUpStageChatQaView(mRootHolder.rel_control_layout, mRootHolder.tkChatView);
            }
        }

        // Playback starts only if the live view is still visible and this activity is the current
        // one, so a patrol/parent user who was just switched over above never reaches it.
        if (largeClassLiveView != null && largeClassLiveView.getVisibility() == View.VISIBLE && ActivityManagerUtil.getInstance().getCurrentActivityName(this).equals(LiveClassActivity.class.getName())) {
            largeClassLiveView.setOnClickClassBegin(true);
            largeClassLiveView.onPlayLive(TkLiveInfo.getInstance().getLiveRtmp(), true);
            largeClassLiveView.onClassOver(false);
            // An external RTMP source starts in the loading state with the live view state off;
            // otherwise loading is off and the state is on.
            if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
                largeClassLiveView.isVideoLoading(true);
                largeClassLiveView.onLiveViewState(false);
            } else {
                largeClassLiveView.isVideoLoading(false);
                largeClassLiveView.onLiveViewState(true);
            }
        }
    }

    public void liveStopClass() {
        // A hidden live view is shown again, its player is released and acceptSignalingClassOver()
        // runs. A visible one is only marked as class over, with no release. With no live view (the
        // teacher's screen, a student's on stage) only acceptSignalingClassOver() runs.
        if (largeClassLiveView != null && largeClassLiveView.getVisibility() != View.VISIBLE) {
            largeClassLiveView.setVisibility(View.VISIBLE);
            largeClassLiveView.setImView(mRootHolder.tkChatView);
            onLiveState(LargeClassLiveView.LiveState.release);
            largeClassLiveView.onLiveViewState(false);
            largeClassLiveView.onStatus(false);
            acceptSignalingClassOver();
        } else if (largeClassLiveView != null && largeClassLiveView.getVisibility() == View.VISIBLE) {
            largeClassLiveView.onLiveViewState(false);
            largeClassLiveView.onClassOver(true);
        } else {
            acceptSignalingClassOver();
        }

    }


    /**
     * Forwards to the live view; does nothing when it is null.
     */
    public void setUpStageChatQaView(RelativeLayout layout, RelativeLayout chatView) {
        if (largeClassLiveView != null)
            largeClassLiveView.setUpStageChatQaView(layout, chatView);
    }

    public void setImView(RelativeLayout chatView) {
        if (largeClassLiveView != null) {
            largeClassLiveView.setImView(chatView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses on stop unless isPhotoClick is set, in which case the stream keeps its
        // state across this stop.
        if (!isPhotoClick) {
            onLiveState(LargeClassLiveView.LiveState.pause);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isCanShowLivrVew = false;
        // Only spectators, patrol/parent users, auditors, or any user when the stream is an
        // external RTMP source may see the live view.
        if (TKUserUtil.mySelf_isSpectator()
                || TKUserUtil.mySelf_isPatrolAndParent()
                || TKUserUtil.mySelf_isAuditors()
                || TkLiveInfo.getInstance().isRtmpExternalSource()) {
            isCanShowLivrVew = true;
        }
        if (!isPhotoClick&&isCanShowLivrVew) {
            // The first eligible resume builds the live view; later resumes reuse it.
            if (largeClassLiveView == null) {
                largeClassLiveView = new LargeClassLiveView(this);
                largeClassLiveView.setActivity(this, TkLiveInfo.getInstance().getRoomlayout(), heightStatusBar, isHaiping);
                // Inserted before the last three children of the parent, so those three stay drawn
                // above the live view.
                mRootHolder.tk_rel_parent.addView(largeClassLiveView, mRootHolder.tk_rel_parent.getChildCount() - 3);
                // The cast works because addView has already given the view RelativeLayout
                // parameters; the margin and BELOW rule place it 10 scaled units under the title
                // bar.
                RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) largeClassLiveView.getLayoutParams();
                lay.topMargin = ScreenScale.getScaleValueByWidth(this, 10);
                lay.addRule(RelativeLayout.BELOW, R.id.title_bar);
                largeClassLiveView.setImView(mRootHolder.tkChatView);
            } else if (largeClassLiveView.getVisibility() == View.VISIBLE && TkLiveSession.isClassBegin && (TKUserUtil.mySelf_isSpectator() || TKUserUtil.mySelf_isAuditors() || TkLiveInfo.getInstance().isRtmpExternalSource())) {
                onLiveState(LargeClassLiveView.LiveState.resume);
            }
        }else {
            // A user who is no longer eligible, for example after role changes, has an existing
            // live view hidden; nothing happens while isPhotoClick is set.
            if(!isPhotoClick&&largeClassLiveView!=null){
                largeClassLiveView.setVisibility(View.GONE);
            }
        }
    }

}
