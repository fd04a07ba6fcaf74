package com.rennelix.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.utils.TKLog;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.FullScreenImageView;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.zalnotra.utils.SharePreferenceUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import java.util.List;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

    @Override
    protected void onMessageReceived(RoomUser user, JSONObject object) {
        super.onMessageReceived(user, object);
        if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
            // Only the newest chat entry is checked, so a red envelope opens its dialog only when
            // it is the message that just arrived.
            if (TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1).getMsgtype().equals("redenvelope")) {
                ChatData data = TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1);
                TkLiveRedPacketDialog.getInstance().setRedpacketId(data.getRedpacket_id()).setBlessing(data.getRedpacket_blessing()).
                        setRedUser(data.getUser().getNickName()).setRedUserRole(data.getUser().getRole()).onOpenDetail(false).
                        show(getSupportFragmentManager(), TkLiveRedPacketDialog.class.getName());
                // The dialog is a shared instance; its callback is installed only when none is
                // set, so the first listener set on it stays.
                if (TkLiveRedPacketDialog.getInstance().getOnCallBackListener() == null) {
                    TkLiveRedPacketDialog.getInstance().setOnCallBackListener((id, status) -> {
                        // Searches from the newest entry down and stops at the first envelope
                        // whose id matches, so only that entry gets the new state.
                        for (int i = TkLiveSession.chatList.size() - 1; i > 0; i--) {
                            if (TkLiveSession.chatList.get(i).getMsgtype() != null && TkLiveSession.chatList.get(i).getMsgtype().equals("redenvelope") && id.equals(TkLiveSession.chatList.get(i).getRedpacket_id())) {
                                TkLiveSession.chatList.get(i).setRedpacketState(status);
                                // The chat tab sits at index 1 when the introduction tab is shown,
                                // otherwise at 0; the size check keeps that index inside the list.
                                if ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0)) {
                                    ((CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0)).refreshIm();
                                }
                                cLMainView.refreshIm();
                                break;
                            }
                        }
                    });
                }
            }
            if ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0)) {
                // An unread mark goes on the chat tab only while another tab is showing.
                if (vpTabViewPager.getCurrentItem() != (TkLiveControler.isShowLiveIntroduce() ? 1 : 0)) {
                    clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).setUnreadMessage(true);
                    clTabAdapter.notifyDataSetChanged();
                }
                if (!cLMainView.isImVisible()) {
                    cLMainView.setUnreadMessage(true);
                }
                if (!imSelectAll) {
                    ((CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0)).onImNotSelect();
                }
                ((CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0)).refreshIm();
            }
        }
        // The main view's chat refreshes on every message, whether or not the chat list is shown.
        cLMainView.refreshIm();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the connection is lost every touch is swallowed before any child view sees it.
        if (isConnectionLost) {
            return false;
        }
        // The flag makes the guide hide at most once per activity, after the preference has been
        // set.
        if (!isShowFloatViewGuide && SharePreferenceUtil.getBoolean(this, "floating-view-guide", false)) {
            cLMainView.onShowFloatViewGuide(false);
            isShowFloatViewGuide = true;
        }
        if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
            if (tabFragmentList.size() > 0) {
                ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getImTab())).onTouchEvent(event);
            }
        }
        // The Q&A fragment gets no touches in room layouts 4 and 15.
        if (TkLiveInfo.getInstance().getRoomlayout() != 4
                && TkLiveInfo.getInstance().getRoomlayout() != 15) {
            if (TkLiveControler.isShowQA() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
                ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab())).onTouchEvent(event);
            }
        }
        // A touch outside the open tab dropdown resets every tab to state 1 and collapses it; with
        // one tab or fewer nothing happens.
        if (!Tools.isInView(event, tabItemLayout)) {
            if (tabItemLayout.getVisibility() == View.VISIBLE) {
                if (clTabAdapter != null && clTabBeans != null && clTabBeans.size() > 1) {
                    for (RenneLixTabBean tabBean : clTabBeans) {
                        tabBean.setSelect(1);
                    }
                    tabItemLayout.setVisibility(View.GONE);
                    clTabAdapter.notifyDataSetChanged();
                }
            }
        }
        // Touches on the close icon are left out so closing the float view never drags or swaps
        // it.
        if (Tools.isInView(event, floatViewLayout) && !Tools.isInView(event, ivfloatViewClose)) {
            floatViewLayout.TouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down position is kept so ACTION_UP can tell a tap from a drag.
                    floaviewX = event.getRawX();
                    floaviewY = event.getRawY();
                    // While a finger is on the float view the status bar hides and the overlays
                    // show, picking the bottom bar by orientation; ACTION_UP undoes this.
                    if (cLMainView.mainControl.getVisibility() == View.VISIBLE) {
                        cLMainView.hideStatusBar();
                        viewTop.setVisibility(View.VISIBLE);
                        viewBgBottomV.setVisibility(isVertical ? View.VISIBLE : View.GONE);
                        viewBgBottomH.setVisibility(isVertical ? View.GONE : View.VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float tokoenX_current = event.getRawX();
                    float tokoenY_current = event.getRawY();
                    // A short tap (barely moved) swaps the float view with the main view
                    if (Math.abs(floaviewX - tokoenX_current) < 10 && Math.abs(floaviewY - tokoenY_current) < 10) {
                        onFloatViewChangMain();
                    }
                    floaviewX = tokoenX_current;
                    floaviewY = tokoenY_current;
                    cLMainView.showStatusBar();
                    viewTop.setVisibility(View.GONE);
                    viewBgBottomV.setVisibility(View.GONE);
                    viewBgBottomH.setVisibility(View.GONE);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void cameraLostResume() {
        super.cameraLostResume();
        // Own video is replayed only before class starts or when the publish state is 2 or 3, and
        // only if video items exist.
        if ((!TkLiveSession.isClassBegin || TKUserUtil.mySelf().getPublishState() == 2 || TKUserUtil.mySelf().getPublishState() == 3)
                && RenneLixModelManager.getInstance().getVideoItemList().size() > 0) {
            for (VideoItemToMany vitem : RenneLixModelManager.getInstance().getVideoItemList()) {
                if (vitem.peerid.equals(TKUserUtil.mySelf().getPeerId())) {
                    // 重新尝试播放
                    int playCode = TKRoomManager.getInstance().rePlayVideo(TKUserUtil.mySelf().getPeerId(), vitem.sf_video, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
                    TKLog.i("cameraLostResume rePlayCode:" + playCode);
                    RenneLixModelManager.getInstance().setCameraLost(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isShowPlayBackPop) {
            isShowPlayBackPop = false;
        }
        // Immersive mode only above API 34: both system bars hide and a swipe shows them for a
        // while.
        if (Build.VERSION.SDK_INT > 34) {
            WindowInsetsController wic = getWindow().getInsetsController();
            if (wic != null) {
                wic.hide(WindowInsets.Type.navigationBars());
                wic.hide(WindowInsets.Type.statusBars());
                wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        // An empty room serial closes the activity on every resume.
        if (TextUtils.isEmpty(TkLiveVariable.serial)) {
            finish();
        }
    }

    /**
     * Extras are added only when present, and finish() keeps Back from returning to the live room.
     */
    private void intentTKEndClass() {
        String time = cLMainView.getTvLiveTime().getText().toString();
        Intent studentIntent = new Intent(this, TKEndClassActivity.class);
        studentIntent.putExtra("roomTime", time);
        if (TKRoomManager.getInstance().getRoomProperties() != null)
            studentIntent.putExtra("roomjson", TKRoomManager.getInstance().getRoomProperties().toString());
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getBackgroundimg()))
            studentIntent.putExtra("urlBackground", TkLiveInfo.getInstance().getBackgroundimg());
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getClassOverUrl())) {
            studentIntent.putExtra("classOverUrl", TkLiveInfo.getInstance().getClassOverUrl());
        }
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getBackgroundcolor()))
            studentIntent.putExtra("backgroundColor", TkLiveInfo.getInstance().getBackgroundcolor());

        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getHeaderBackgroundColor()))
            studentIntent.putExtra("headerBackgroundColor", TkLiveInfo.getInstance().getHeaderBackgroundColor());

        startActivity(studentIntent);
        finish();
    }

    @Override
    public void onChangeWhiteBoardZoomScroll() {
        cLMainView.onWhiteBoardWidHidRefresh();
    }

    public void onAddViewToFloatView(VideoItemToMany videoItemToMany, View view) {
        if (videoItemToMany != null) {
            floatVideoItem = videoItemToMany;
            if (floatVideoItem.sf_video != null) {
                // A view is detached from its old parent before it is added again, since adding a
                // view that still has a parent throws.
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.sf_video);

                // Called before the surface is attached, so this video draws above the main
                // video's surface.
                floatVideoItem.sf_video.setZOrderMediaOverlay(true);
                floatVideoItem.rel_group.addView(floatVideoItem.sf_video, 1);

            }
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
            // Index 0 keeps the video under the float layout's other children, such as the close
            // icon.
            floatViewLayout.addView(videoItemToMany.parent, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItemToMany.parent.getLayoutParams();
            params.width = ScreenScale.getdptopx(150);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = 0;

            // Height follows the room's aspect ratio, multiplied before dividing to keep
            // precision: 450 px wide with 9:16 gives 450 * 9 / 16 = 253. A wid_ratio of 0 throws
            // ArithmeticException.
            params.height = params.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
            videoItemToMany.parent.setLayoutParams(params);

            RelativeLayout.LayoutParams ivCloseParam = (RelativeLayout.LayoutParams) ivfloatViewClose.getLayoutParams();
            ivCloseParam.removeRule(RelativeLayout.RIGHT_OF);
            ivCloseParam.addRule(RelativeLayout.RIGHT_OF, videoItemToMany.parent.getId());
            // A negative margin equal to the icon's width pulls the close icon back over the
            // video's right edge.
            ivCloseParam.leftMargin = -ivfloatViewClose.getWidth();
            ivfloatViewClose.setLayoutParams(ivCloseParam);
        } else if (view != null) {

            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(view);
            tkLiveVideoAdapater.setWhiteBoardView((RelativeLayout) view);
            floatViewLayout.addView(view, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = ScreenScale.getdptopx(150);

            // The whiteboard is always 16:9, for example 450 px wide gives 253 px high.
            params.height = params.width * 9 / 16;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.color.tklive_color_black);
            floatViewLayout.setBackgroundResource(R.color.tklive_color_black);

            RelativeLayout.LayoutParams ivCloseParam = (RelativeLayout.LayoutParams) ivfloatViewClose.getLayoutParams();
            ivCloseParam.removeRule(RelativeLayout.RIGHT_OF);
            ivCloseParam.addRule(RelativeLayout.RIGHT_OF, view.getId());
            ivCloseParam.leftMargin = -ivfloatViewClose.getWidth();
            ivfloatViewClose.setLayoutParams(ivCloseParam);
        }
        // Posted so the visibility check runs after the new children and layout params are queued.
        // It runs only when the float view is hidden: it shows while floating, but any data in the
        // video adapter keeps it gone.
        floatViewLayout.post(() -> {
            if ((floatViewLayout.getVisibility() == View.INVISIBLE || floatViewLayout.getVisibility() == View.GONE)) {
                floatViewLayout.onRefresh(isVertical);
                if (cLMainView.isFloating()) {
                    floatViewLayout.setVisibility(View.VISIBLE);
                }
                if (tkLiveVideoAdapater != null && tkLiveVideoAdapater.mData != null && tkLiveVideoAdapater.mData.size() > 0) {
                    floatViewLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Disabled before super so no orientation callback reaches a destroyed activity.
        orientationEventListener.disable();
        super.onDestroy();
    }

    private FullScreenImageView mFullScreenImageView;

    @Override
    public void onChatListImageClick(final String url) {
        // Created once and reused for every image tap.
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, tkLiveRoot);
        }
        mFullScreenImageView.show(url);
    }

    @Override
    public void onChangeViewPagerOnScroll(boolean canScroll) {
        // The pager's flag means "no scroll", so the argument is inverted.
        vpTabViewPager.setNoScroll(!canScroll);
    }

    @Override
    public void onPlayUserLive(String peerId, String userId, final boolean videoOn) {
        if (videoOn) {
            TkLiveMediaManager.getInstance().playVideo(peerId, (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerId)), RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
        }
    }

    @Override
    public void onRoomJoin() {
        super.onRoomJoin();
        // The user list is fetched only when the room shows a count.
        if (TkLiveInfo.getInstance().getNum_display() > 0) {
            isGetUserList = true;
            RenneLixModelManager.getInstance().getLiveUserList();
        }
        tkLiveLoading.setVisibility(View.GONE);
        // Role -1 is treated as playback.
        isPlayBack = (TKRoomManager.getInstance().getMySelf().getRole() == -1);
        if (TkLiveControler.isShowFloat()) {
            showFloat(true);
        }
        // Reset last, which lets touch dispatch through again.
        isConnectionLost = false;


    }

    @Override
    public void onDelClassBegin() {
        // Views are detached before the item maps and lists are cleared and their references set
        // to null; leaving the room comes last.
        addWhiteBoardToMain();
        TxVideoViewCatchUtils.getmInstance().onCloseAllVideo();
        if (toMainViewItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(toMainViewItem.parent);
        }
        if (floatVideoItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.parent);
        }
        SharePadMgr.getInstance().mSumLetty.clear();
        TkLiveSession.chatList.clear();
        cLMainView.refreshIMList();
        if (tabFragmentList != null && tabFragmentList.size() > 0) {
            // Picks the chat tab the same way: index 1 with an introduction tab (only if it
            // exists), otherwise 0.
            if (TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) {
                ((CloudImQAFragment) tabFragmentList.get(1)).refreshImList();
            } else if (!TkLiveControler.isShowLiveIntroduce()) {
                ((CloudImQAFragment) tabFragmentList.get(0)).refreshImList();
            }
        }
        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().clear();
        RenneLixModelManager.getInstance().getVideoItemList().clear();
        toMainViewItem = null;
        floatVideoItem = null;
        cLMainView.onReFreshLiveUVPV();
        cLMainView.getIvLiveFloating().setVisibility(View.GONE);
        cLMainView.getRlWhiteBoard().setVisibility(View.GONE);
        cLMainView.getTvLiveEmpty().setVisibility(View.VISIBLE);
        cLMainView.onDelClassBegin();
        ivRaisehand.setVisibility(View.GONE);
        llLianMai.setVisibility(View.GONE);
        cLMainView.getRvVideoList().setVisibility(View.GONE);
        cLMainView.getLlLiveTime().setVisibility(View.GONE);
        floatViewLayout.onRefresh(isVertical);
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        if (signDialog != null) {
            signDialog.dismissPopup();
        }
        if (answerDialog != null) {
            answerDialog.dismiss();
        }
        TKRoomManager.getInstance().leaveRoom();
    }

    private boolean imSelectAll = true;

    private ImageView tkLiveLoading;
    private boolean isShowFloatViewGuide;
    private LinearLayout tabItemLayout;
    private View viewTop, viewBgBottomV, viewBgBottomH;

    private OrientationEventListener orientationEventListener;
    public ImageView ivRaisehand;
    public RenneLixMainView cLMainView;
    public VideoItemToMany toMainViewItem;
    public VideoItemToMany floatVideoItem;
    private TkLiveFloatLayout floatViewLayout;
    private RelativeLayout tkLiveRoot;
    private LinearLayout llLianMai;
    private TkLiveVideoAdapater tkLiveVideoAdapater;
    private float floaviewY;
    private float floaviewX;
    private NoScrollViewPager vpTabViewPager;
    RenneLixTabAdapter clTabAdapter;
    List<RenneLixTabBean> clTabBeans;
    private List<Fragment> tabFragmentList;
    private TKAnswerDialog answerDialog;
    private TKLiveSignDialog signDialog;
    private boolean isConnectionLost;
    private TKVLiveNoticeDialog noticeDialog;
    private boolean isPlayBack;
    private boolean isVertical = true;
    private ImageView ivfloatViewClose;
    private boolean isShowPlayBackPop;
}
