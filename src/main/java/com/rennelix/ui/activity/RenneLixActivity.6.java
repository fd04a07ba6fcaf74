package com.rennelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.rennelix.utils.CommonUtil;
import com.zalnotra.utils.SharePreferenceUtil;
import com.velmeren.room.TKRoomManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Live room screen. Tab, close, floating-window, co-host, raise-hand, mp3 and answer-sheet clicks
 * all go through onClick, which tells views apart by id.
 */
public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

    public ImageView ivRaisehand, ivRaisehandTxtRight;
    private ImageView  ivlianmai, ivlianmaiVideo, ivlianmaiCamera, ivlianmaiMic, ivlianmaiRight,ivliveClose;
    private ImageView tkLiveTabUnMsg1, tkLiveTabUnMsg2, ivTkLiveMp3, ivTkLiveMp3Voice, ivTkLiveMp3Right;
    private RelativeLayout rrlZiTab1, rrlZiTab2, tkLiveMp3Layout;
    private TextView tabItem1, tabItem2, tvTkLiveMp3Name, tvRaisehandTxt;
    /**
     * Both flags feed the unread badge of the QA tab. The badge stays on while either one is true.
     */
    private boolean isPushQaReadMsg, isMyQaReadMsg; //是否有新消息
    private int myPublishstate;

    public RenneLixMainView cLMainView;
    public View vLocation;
    public VideoItemToMany floatVideoItem, toMainViewItem;
    private ImageView ivfloatViewClose;
    private TkLiveFloatLayout floatViewLayout;

    public ImageView tkLivePutAwayDialog;
    private TKAnswerDialog answerDialog;
    private int hid;
    private int wid;
    RenneLixTabAdapter clTabAdapter;
    List<RenneLixTabBean> clTabBeans;
    private List<Fragment> tabFragmentList;

    /**
     * Index 0 is the label of tabItem1 and index 1 of tabItem2. onClick compares the shown text
     * against these labels to know whether the sub-tabs are in IM-filter or QA-filter mode.
     */
    private int[] imTabItems = {R.string.tk_live_imtab1, R.string.tk_live_imtab2};
    private boolean imSelectAll = true;
    private boolean qaSelectMy = true;
    private boolean isVertical = true;
    private boolean isFrontCamera = true;//是否是前置摄像头
    boolean isLianmaiVideoOpen = false;

    @Override
    public void onClick(View view) {
        if (view.getId() == tabItem1.getId()) {// 第一个子标签
            // The same two sub-tabs serve the IM list and the QA list. Only their text tells which
            // list they are filtering now.
            if (tabItem1.getText().equals(getString(imTabItems[0]))) {
                imSelectAll = true;
                RenneLixModelManager.getInstance().onSelectImFilter(imSelectAll);//IM列表
            } else {
                qaSelectMy = true;
                isMyQaReadMsg = false;
                // The cast below assumes the fragment at getQaTab() is a CloudImQAFragment. That
                // only holds when this condition is true.
                if(TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 15 && TkLiveControler.isShowQA()){
                    TKToast.customToast(this, getString(R.string.tk_live_qafilter_my));
                    ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance()
                            .getQaTab())).onIsMyQAList(true);
                }

                tkLiveTabUnMsg1.setVisibility(View.GONE);
                // Only this sub-tab's flag is cleared. The tab badge stays if the other QA filter
                // still has unread messages.
                clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isPushQaReadMsg || isMyQaReadMsg);
                clTabAdapter.notifyDataSetChanged();
            }
            rrlZiTab1.setBackgroundResource(R.drawable.tklive_tab_item_select_bg);
            rrlZiTab2.setBackgroundResource(R.drawable.tklive_tab_item_noselect_bg);
        } else if (view.getId() == tabItem2.getId()) {// 第二个子标签
            if (tabItem2.getText().equals(getString(imTabItems[1]))) {
                imSelectAll = false;
                RenneLixModelManager.getInstance().onSelectImFilter(imSelectAll);
            } else {
                isPushQaReadMsg = false;
                if(TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 15 && TkLiveControler.isShowQA()) {
                    ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance()
                            .getQaTab())).onIsMyQAList(false);
                    TKToast.customToast(this, getString(R.string.tk_live_qafilter_pub));
                }
                qaSelectMy = false;
                tkLiveTabUnMsg2.setVisibility(View.GONE);
                clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isPushQaReadMsg || isMyQaReadMsg);
                clTabAdapter.notifyDataSetChanged();
            }
            rrlZiTab2.setBackgroundResource(R.drawable.tklive_tab_item_select_bg);
            rrlZiTab1.setBackgroundResource(R.drawable.tklive_tab_item_noselect_bg);
        } else if (view.getId() == ivliveClose.getId()){ // 竖屏时退出，横屏时旋转
            if (isVertical) {//判断当前是不是竖屏
                Tools.showDialog(this, R.string.tklive_remind,
                        getString(R.string.tklive_weiqi_dialog_content),
                        getString(R.string.tklive_cancel),
                        getString(R.string.tklive_sure),
                        new Tools.OnDialogClickListener() {
                            @Override
                            public void dialog_ok(Dialog dialog) {
                                // Calls BaseLiveClassActivity's onBackPressed directly, not any
                                // override of it in this class.
                                RenneLixActivity.super.onBackPressed();
                            }

                            @Override
                            public void dialog_cancle(Dialog dialog) {
                                dialog.dismiss();
                            }
                        });


            } else {
                // In landscape the close button rotates the screen back instead of leaving.
                setLiveRotate();
            }
        } else if (view.getId() == ivfloatViewClose.getId()) { // 关闭浮动窗口
            cLMainView.setFloatView(false);
            floatViewLayout.setVisibility(View.GONE);
            // The guide shows only on the first close. The flag is saved under
            // "floating-view-guide" so later closes skip it.
            if (!SharePreferenceUtil.getBoolean(this, "floating-view-guide", false)) {
                cLMainView.onShowFloatViewGuide(true);
                SharePreferenceUtil.putBoolean(this, "floating-view-guide", true);
            }
        } else if (view.getId() == ivlianmai.getId()) { // 连麦
            // The first tap expands the co-host controls. A tap while they are open sets
            // publishstate to 0 instead.
            if (ivlianmaiVideo.getVisibility() != View.VISIBLE) {
                ivlianmai.setImageResource(R.drawable.tklive_hangup);
                ivlianmaiMic.setVisibility(View.VISIBLE);
                ivlianmaiVideo.setVisibility(View.VISIBLE);
                if (!isLianmaiVideoOpen) {
                    ivlianmaiCamera.setVisibility(View.GONE);
                } else {
                    ivlianmaiCamera.setVisibility(View.VISIBLE);
                }
                ivlianmaiRight.setVisibility(View.VISIBLE);
            }else{
                RenneLixModelManager.getInstance().onChangeUserProperty("publishstate", 0);
                // If our own video fills the main view, the recovery message is sent for our peer
                // id.
                if(toMainViewItem != null && toMainViewItem.getPeerid().equals(TKRoomManager.getInstance().getMySelf().getPeerId())) {
                    RenneLixModelManager.getInstance().sendDoubleClickVideoRecovery(TKRoomManager.getInstance().getMySelf().getPeerId());
                }
            }
        } else if (view.getId() == ivlianmaiVideo.getId()) { // 连麦+视频
            int target;
            // Video toggle transitions: 1→3, 2→4, 3→1, anything else (0, 4) →2. The camera-switch
            // button shows only when the target is 2 or 3.
            switch (myPublishstate) {
                case 1:
                    target = 3;
                    break;
                case 2:
                    target = 4;
                    break;
                case 3:
                    target = 1;
                    break;
                default:
                    target = 2;
                    break;
            }
            if (target == 1 || target == 4) {
                ivlianmaiCamera.setVisibility(View.GONE);
            } else {
                ivlianmaiCamera.setVisibility(View.VISIBLE);
            }
            RenneLixModelManager.getInstance().onChangeUserProperty("publishstate", target);
        } else if (view.getId() == ivlianmaiMic.getId()) { // 连麦 + 声音
            int target;
            // Mic toggle transitions: 2→3, 1→4, 3→2, anything else (0, 4) →1.
            switch (myPublishstate) {
                case 2:
                    target = 3;
                    break;
                case 1:
                    target = 4;
                    break;
                case 3:
                    target = 2;
                    break;
                default:
                    target = 1;
                    break;
            }
            RenneLixModelManager.getInstance().onChangeUserProperty("publishstate", target);
            RenneLixModelManager.getInstance().onDownRaisehand();
        } else if (view.getId() == ivlianmaiCamera.getId()) {//摄像头切换
            // isFrontCamera starts true and is flipped only here, so it mirrors the taps, not a
            // value read back from the camera.
            if (isFrontCamera) {
                isFrontCamera = false;
                RenneLixModelManager.getInstance().selectCameraPosition(false);
            } else {
                isFrontCamera = true;
                RenneLixModelManager.getInstance().selectCameraPosition(true);
            }
        } else if (view.getId() == ivlianmaiRight.getId()) { // 收起连麦按钮
            ivlianmai.setImageResource(R.drawable.tklive_lianmai);
            ivlianmaiMic.setVisibility(View.GONE);
            ivlianmaiVideo.setVisibility(View.GONE);
            ivlianmaiCamera.setVisibility(View.GONE);
            ivlianmaiRight.setVisibility(View.GONE);
        } else if (view.getId() == ivRaisehand.getId()) {//举手
            // Repeated taps inside the CommonUtil.isFastClick window are dropped. The key is the
            // view id.
            if (CommonUtil.isFastClick("view-"+ivRaisehand.getId())) {
                return;
            }
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }else{
                // With the permission granted, the room's hasaudio/hasvideo property is set true
                // before the raise-hand toggle below.
                if (!TKRoomManager.getInstance().getMySelf().isHasAudio()) {
                    TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToExauditor(), "hasaudio", true);
                }
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.CAMERA);
            }else{
                if (!TKRoomManager.getInstance().getMySelf().isHasVideo()) {
                    TKRoomManager.getInstance().changeUserProperty(TKRoomManager.getInstance().getMySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToExauditor(), "hasvideo", true);
                }
            }
            if (permissionList.size() > 0) {
                Tools.showPermissionDialog(this, getString(R.string.tklive_permission_photo_desc) + "\n\n" + getString(R.string.tklive_permission_micphone_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        // Both permissions are requested even if only one is missing. Request code
                        // 103 is what the permission result callback sees.
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 103);//动态申请权限
                    }
                    @Override
                    public void dialog_cancle(Dialog dialog) {

                    }
                });
                // Raise-hand is not toggled on this tap. Once permission is granted, the user has
                // to tap again.
                return;
            }
            // The toggled state is read back from the manager for the message and all three views,
            // so they always agree.
            RenneLixModelManager.getInstance().setRaisehand(!RenneLixModelManager.getInstance().isRaisehand());
            RenneLixModelManager.getInstance().onSendRaisehand(RenneLixModelManager.getInstance().isRaisehand());
            tvRaisehandTxt.setVisibility(RenneLixModelManager.getInstance().isRaisehand() ? View.VISIBLE : View.GONE);
            ivRaisehandTxtRight.setVisibility(RenneLixModelManager.getInstance().isRaisehand() ? View.VISIBLE : View.GONE);
            ivRaisehand.setImageResource(RenneLixModelManager.getInstance().isRaisehand() ? R.drawable.tklive_raisehand_select : R.drawable.tklive_raisehand);

        } else if (view.getId() == ivTkLiveMp3Right.getId()) {
            tkLiveMp3Layout.setBackground(null);
            ivTkLiveMp3Right.setVisibility(View.GONE);
            tvTkLiveMp3Name.setVisibility(View.GONE);
            ivTkLiveMp3Voice.setVisibility(View.GONE);
            ivTkLiveMp3.setVisibility(View.VISIBLE);
        } else if (view.getId() == ivTkLiveMp3.getId()) {
            ivTkLiveMp3.setVisibility(View.GONE);
            tkLiveMp3Layout.setBackgroundResource(R.drawable.tklive_lianmai_bg);
            ivTkLiveMp3Right.setVisibility(View.VISIBLE);
            tvTkLiveMp3Name.setVisibility(View.VISIBLE);
            ivTkLiveMp3Voice.setVisibility(View.VISIBLE);
        } else if (view.getId() == tkLivePutAwayDialog.getId()) {
            tkLivePutAwayDialog.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams)tkLiveMp3Layout.getLayoutParams()).addRule(RelativeLayout.ABOVE, vLocation.getId());
            ((RelativeLayout.LayoutParams)tkLivePutAwayDialog.getLayoutParams()).addRule(RelativeLayout.ABOVE, vLocation.getId());
            answerDialog.onOpenDialog();
        }
    }

    /**
     * 浮动窗口课件切换主窗口
     */
    private void onFloatViewChangMain() {
        if (floatVideoItem == null) return;
        // Fewer than two children means the floating window does not hold both a video and the
        // whiteboard, so there is nothing to swap.
        if (floatViewLayout.getChildCount() > 1) {
            // When the video is child 0, the whiteboard moves into the floating window and the
            // video goes to the main view. Otherwise the two swap the other way.
            if (floatViewLayout.getChildAt(0) == floatVideoItem.parent) {// 视频放置上面，白板放置下面，添加到主窗口
                onAddViewToFloatView(null, cLMainView.getRlWhiteBoard());
                addVideoToMain(floatVideoItem);
            } else {
                floatVideoItem.setLiveMain(false);
                onAddViewToFloatView(floatVideoItem, null);
                addWhiteBoardToMain();
            }
        }
    }

    /**
     * 添加白板到主窗口
     */
    private void addWhiteBoardToMain() {
        // A view that still has a parent cannot be added again: addView throws
        // IllegalStateException. So detach it first.
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(cLMainView.getRlWhiteBoard());
        cLMainView.tk_main_view.addView(cLMainView.getRlWhiteBoard());
        RelativeLayout.LayoutParams rlP = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
        rlP.width = isVertical ? wid : hid;
        // 16:9 sizing capped by height. For example, landscape with hid=2400 and wid=1080 gives
        // width 2400 and height 1350. That is above the 1080 cap, so height becomes 1080 and width
        // 1920.
        rlP.height = rlP.width * 9 / 16;
        if (rlP.height > (isVertical ?  wid * 9 / 16 : wid)) {
            rlP.height = isVertical ? wid * 9 / 16 : wid;
            rlP.width = rlP.height * 16 / 9;
        }
        if (toMainViewItem != null) {
            toMainViewItem.parent.setClickable(false);
        }

        rlP.addRule(RelativeLayout.CENTER_IN_PARENT);
        cLMainView.getRlWhiteBoard().setLayoutParams(rlP);
        cLMainView.getRlWhiteBoard().setBackgroundResource(R.color.tklive_color_white);

        cLMainView.onWhiteBoardWidHidRefresh();
        onMainWhiteBoardUiRefresh();
    }

    /**
     * 将视频添加到主窗口
     */
    private void addVideoToMain(VideoItemToMany videoItem) {
        if (videoItem == null) return;
        if (toMainViewItem != null) {
            toMainViewItem.setLiveMain(false);
        }
        toMainViewItem = videoItem;
        if (videoItem.sf_video != null)
            videoItem.sf_video.setZOrderMediaOverlay(false);
        videoItem.setLiveMain(true);
        // Detach first, for the same reason as in addWhiteBoardToMain.
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItem.parent);
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            cLMainView.tk_main_view.addView(videoItem.parent);
        } else {
            cLMainView.tk_main_view.addView(videoItem.parent);
            // Runs after layout so getWidth() returns a measured size. It runs after this method
            // has returned, so its sizes win over those set below for child 0 of tk_main_view.
            cLMainView.tk_main_view.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lParms = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                    // Products are taken before dividing to keep integer precision. wid_ratio and
                    // hid_ratio must be non-zero.
                    if ((cLMainView.tk_main_view.getChildAt(0).getWidth() * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio()) > (isVertical ? wid * 9 / 16 : wid)) {
                        lParms.height = isVertical ? wid * 9 / 16 : wid;
                        lParms.width = lParms.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                    } else {
                        lParms.height = lParms.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                    }
                    // The integer test is true when 3/4 ≤ hid/wid < 1. For example 3:4 gives 3*4/4
                    // = 3, while 16:9 gives 9*4/16 = 2.
                    if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() == 3) {
                        lParms.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    cLMainView.tk_main_view.getChildAt(0).setLayoutParams(lParms);
                }
            });
        }
        videoItem.parent.setClickable(true);
        RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
        // In landscape the visible video list takes about wid/3.5. For example, with hid=2400 and
        // wid=1080 the list takes 308, leaving width 2092. At 16:9 that gives height 1176, which
        // is capped to 1080, so width becomes 1920.
        videoLp.width = isVertical ? wid : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int)(wid/3.5f) : 0);
        videoLp.height = videoLp.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
        if (videoLp.height > (isVertical ?  wid * 9 / 16 : wid)) {
            videoLp.height = isVertical ? wid * 9 / 16 : wid;
            videoLp.width = videoLp.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
        }else{
            videoLp.height = videoLp.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
        }

        videoLp.rightMargin = 0;
        if (videoItem.sf_video != null) {
            RelativeLayout.LayoutParams sfLp = (RelativeLayout.LayoutParams) videoItem.sf_video.getLayoutParams();
            sfLp.width = sfLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoItem.sf_video.setLayoutParams(sfLp);
        }

        if (isVertical) {//是竖屏
            // In portrait the video is centred. In landscape it sits against the right edge only
            // when the video list is visible and the ratio test above is false.
            videoLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() != 3) {
                videoLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoLp.removeRule(RelativeLayout.CENTER_VERTICAL);
                videoLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                    videoLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    videoLp.addRule(RelativeLayout.CENTER_VERTICAL);
                    videoLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                videoLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                videoLp.removeRule(RelativeLayout.CENTER_VERTICAL);
                videoLp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }
        videoLp.rightMargin = 0;
        videoItem.parent.setLayoutParams(videoLp);
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            onMainWhiteBoardUiRefresh();
        } else {
            cLMainView.onWhiteBoardWidHidRefresh();
            onMainWhiteBoardUiRefresh();
        }

    }
}
