package com.rennelix.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.RenneLixRightPanel;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import java.util.List;
import java.util.Map;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
    private LinearLayout llLianMai;

    private TkLiveVideoAdapater tkLiveVideoAdapater;
    RenneLixTabAdapter clTabAdapter;
    List<RenneLixTabBean> clTabBeans;
    private List<Fragment> tabFragmentList;
    private NoScrollViewPager vpTabViewPager;

    private TKAnswerDialog answerDialog;
    private RenneLixRightPanel clRightPanel;

    private ImageView tkLiveLoading;

    public ImageView ivRaisehand;
    private ImageView ivlianmai;
    private ImageView ivlianmaiMic;
    private ImageView ivlianmaiCamera;
    private ImageView ivlianmaiVideo;
    private ImageView ivlianmaiRight;

    private TextView tvRaisehandTxt;
    public ImageView ivRaisehandTxtRight;

    public RenneLixMainView cLMainView;

    private boolean isVertical = true;
    private boolean imSelectAll = true;
    boolean isLianmaiVideoOpen = false;
    private int myPublishstate;


    public VideoItemToMany floatVideoItem;
    public VideoItemToMany toMainViewItem;

    private VideoItemToMany mediaVideoItem;

    private TkLiveFloatLayout floatViewLayout;


    @Override
    protected void onUserPropertyChanged(RoomUser user, Map<String, Object> properties, String xmlTag) {
        super.onUserPropertyChanged(user, properties, xmlTag);
        if (TKUserUtil.isMyself(user.getPeerId())) {//自己信息改变
            // An "inblacklist" change for the local user returns here, so any "publishstate" in
            // the same property map is not applied to the connect-mic controls or to the video
            // tiles below.
            if (properties.containsKey("inblacklist")) {//黑名单
                BlackListUtil.getInstance().setBlackList(RenneLixActivity.this, Tools.isTure(properties.get("inblacklist")));
                onBanChat();
                return;
            } else if (properties.containsKey("disableQuestion")) {
                boolean isDisableQuestion = Tools.isTure(properties.get("disableQuestion"));
                BlackListUtil.getInstance().setDisableQuestion(RenneLixActivity.this, isDisableQuestion);

                if (!TKUserUtil.mySelf_isTeacher()) {//老师不处理
                    if (TKRoomManager.getInstance().getMySelf().getPeerId().equals(user.getPeerId())) {
                        onDisableQuestion(isDisableQuestion);
                    }
                }
                return;
            } else if (properties.containsKey("raisehand")) {
                if (!Tools.isTure(properties.get("raisehand"))) {
                    RenneLixModelManager.getInstance().setRaisehand(false);
                    ivRaisehand.setImageResource(R.drawable.tklive_raisehand);
                    clRightPanel.showHandup();
                    if (tvRaisehandTxt.getVisibility() == View.VISIBLE) {
                        tvRaisehandTxt.setVisibility(View.GONE);
                        ivRaisehandTxtRight.setVisibility(View.GONE);
                    }
                }
            }
            if (properties.containsKey("publishstate")) {
                // The value must be a boxed Integer. Any other type throws ClassCastException
                // here.
                myPublishstate = (int) properties.get("publishstate");
                // 1 is audio only, 2 is video only, 3 is audio and video, and 4 is both off. A
                // positive value outside 1 to 4 shows the connect-mic bar but leaves the buttons
                // unchanged, because the switch has no default.
                if (myPublishstate > 0) {//连麦中
                    llLianMai.setVisibility(View.VISIBLE);
                    switch (myPublishstate) {
                        case 1://音频
                            RenneLixModelManager.getInstance().setShowRaisehand(false);
                            ivRaisehand.setVisibility(View.GONE);
                            clRightPanel.showHandup();
                            ivlianmaiVideo.setImageResource(R.drawable.tklive_video_off);
                            ivlianmaiCamera.setVisibility(View.GONE);
                            ivlianmaiMic.setImageResource(R.drawable.tklive_mic_on);
                            isLianmaiVideoOpen = false;
                            break;
                        case 2://视频
                            RenneLixModelManager.getInstance().setShowRaisehand(true);
                            // The raise-hand button is only shown in vertical layout. The right
                            // panel is refreshed in both orientations.
                            if (isVertical) {
                                ivRaisehand.setVisibility(View.VISIBLE);
                            }
                            clRightPanel.showHandup();
                            ivlianmaiVideo.setImageResource(R.drawable.tklive_video_on);
                            // The camera-switch button follows the video button's visibility, so
                            // it stays hidden while the video button is hidden.
                            ivlianmaiCamera.setVisibility(ivlianmaiVideo.getVisibility());
                            ivlianmaiMic.setImageResource(R.drawable.tklive_mic_off);
                            isLianmaiVideoOpen = true;

                            break;
                        case 3://音视频
                            RenneLixModelManager.getInstance().setShowRaisehand(false);
                            ivRaisehand.setVisibility(View.GONE);
                            clRightPanel.showHandup();
                            ivlianmaiVideo.setImageResource(R.drawable.tklive_video_on);
                            ivlianmaiCamera.setVisibility(ivlianmaiVideo.getVisibility());
                            ivlianmaiMic.setImageResource(R.drawable.tklive_mic_on);
                            isLianmaiVideoOpen = true;

                            break;
                        case 4://音视频都关闭
                            RenneLixModelManager.getInstance().setShowRaisehand(true);
                            if (isVertical) {
                                ivRaisehand.setVisibility(View.VISIBLE);
                            }
                            clRightPanel.showHandup();
                            ivlianmaiVideo.setImageResource(R.drawable.tklive_video_off);
                            ivlianmaiCamera.setVisibility(View.GONE);
                            ivlianmaiMic.setImageResource(R.drawable.tklive_mic_off);
                            isLianmaiVideoOpen = false;

                            break;
                    }
                } else {
                    // Zero or negative means the user is not connected. All connect-mic controls
                    // are hidden and raise hand is offered again.
                    llLianMai.setVisibility(View.GONE);
                    ivlianmai.setImageResource(R.drawable.tklive_lianmai);
                    ivlianmaiMic.setVisibility(View.GONE);
                    ivlianmaiVideo.setVisibility(View.GONE);
                    ivlianmaiCamera.setVisibility(View.GONE);
                    ivlianmaiRight.setVisibility(View.GONE);
                    isLianmaiVideoOpen = false;
                    RenneLixModelManager.getInstance().setShowRaisehand(true);
                    if (isVertical) {
                        ivRaisehand.setVisibility(View.VISIBLE);
                    }
                    clRightPanel.showHandup();
                }
            }
        }


        // This block runs for every user, including the local one, and updates that user's video
        // tile. The block above only updates the local user's controls.
        if (properties.containsKey("publishstate")) {
            int publishState = (int) properties.get("publishstate");
            if (publishState > 0) {
                switch (publishState) {
                    // In audio-only or all-off states the video surface is hidden and the
                    // placeholder image is shown. The local user's tile uses sf_video and remote
                    // tiles use txsf_video.
                    case 1://音频
                    case 4://音视频都关闭
                        //取消连麦画面
                        if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(user.getPeerId())) {
                            VideoItemToMany videoItemToMany = (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(user.getPeerId());
                            if (TKUserUtil.isMyself(user.getPeerId())) {
                                if (videoItemToMany.sf_video != null) {
                                    videoItemToMany.sf_video.setVisibility(View.GONE);
                                }
                            } else {
                                if (videoItemToMany.txsf_video != null) {
                                    videoItemToMany.txsf_video.setVisibility(View.GONE);
                                }
                            }
                            if (videoItemToMany.img_video_back != null) {
                                videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                            }
                        }
                        cLMainView.post(() -> {
                            if (tkLiveVideoAdapater != null) {
                                tkLiveVideoAdapater.notifyDataSetChanged();
                            }
                        });

                        break;

                    case 2://视频
                    case 3://音视频
                        // The whole tile update is posted to the main view, so it runs after the
                        // current UI pass and together with the adapter refresh.
                        cLMainView.post(() -> {
                            //处理视频画面
                            if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(user.getPeerId())) {
                                VideoItemToMany videoItemToMany = (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(user.getPeerId());
                                if (TKUserUtil.isMyself(user.getPeerId())) {
                                    if (videoItemToMany.sf_video != null) {
                                        videoItemToMany.sf_video.setVisibility(View.VISIBLE
                                        );
                                    }
                                    if (videoItemToMany.txsf_video != null) {
                                        videoItemToMany.txsf_video.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (videoItemToMany.txsf_video != null) {
                                        // During playback, remote users are drawn through
                                        // sf_video. Live, they are drawn through txsf_video, and
                                        // the other surface is hidden.
                                        videoItemToMany.txsf_video.setVisibility(TKUserUtil.mySelf_isPlayback() ? View.GONE : View.VISIBLE);
                                    }
                                    if (videoItemToMany.sf_video != null) {
                                        videoItemToMany.sf_video.setVisibility(TKUserUtil.mySelf_isPlayback() ? View.VISIBLE : View.GONE);
                                    }
                                }
                                videoItemToMany.img_video_back.setVisibility(View.GONE);
                            }
                            if (tkLiveVideoAdapater != null) {
                                tkLiveVideoAdapater.notifyDataSetChanged();
                            }
                        });

                        break;

                }
            }
        }
    }


    @Override
    public void onAcceptClassBegin() {
        RenneLixModelManager.getInstance().setShowRaisehand(true);
        if (isVertical) {
            // The flag was set to true just above, so in vertical layout the raise-hand button
            // always becomes visible.
            ivRaisehand.setVisibility(RenneLixModelManager.getInstance().isShowRaisehand() ? View.VISIBLE : View.GONE);
        }
        clRightPanel.showHandup();
        // This check runs before setStartLive, so it reads the end-live state from before this
        // call.
        if (cLMainView.isEndLive()) {
            RenneLixModelManager.getInstance().onRecordSignInfo();
        }
        cLMainView.setStartLive();
        cLMainView.showRtmpLoading(true);
        //课程开始了，切换到聊天页
        if (clTabBeans != null && !clTabBeans.isEmpty()) {
            cLMainView.post(() -> {
                if (TkLiveControler.isShowChatList() && !TKUserUtil.mySelf_isPatrol()) {
                    // getImTab is used as an index into clTabBeans and must be below its size.
                    clTabBeans.get(RenneLixModelManager.getInstance().getImTab()).setSelect(1);
                    clTabAdapter.notifyDataSetChanged();
                    if (vpTabViewPager != null) {
                        vpTabViewPager.setCurrentItem(RenneLixModelManager.getInstance().getImTab());
                    }
                }
            });

        }
    }


    @Override
    public void onSelectImFilter(boolean selectAll) {
        imSelectAll = selectAll;
        if (TKUserUtil.mySelf_isPlayback()) {
            // The IM fragment is at index 1 when the intro tab is present and at index 0
            // otherwise. The size checks make sure that index exists before the cast below.
            if (!(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowIntro && tabFragmentList.size() > 1) && !(RenneLixModelManager.getInstance().isShowIm && !RenneLixModelManager.getInstance().isShowIntro && tabFragmentList.size() > 0)) {
            } else {
                if (cLMainView != null && cLMainView.seekBar != null) {
                    CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().isShowIntro ? 1 : 0);
                    // Maps the seek bar progress to a playback timestamp, assuming progress runs
                    // from 0 to 100. With start 1000, end 61000 and progress 50, this is 1000 +
                    // 0.5 * 60000 = 31000.
                    cloudImQAFragment.onIsAllImList(selectAll, (long) (startPlayBackTime + (cLMainView.seekBar.getProgress() / 100.0) * (endPlayBackTime - startPlayBackTime)));
                }
            }
        } else {
            // Same guard as in onBanChat and onIMRefresh. The chat list must be enabled, role 4 is
            // excluded, and the IM fragment index must exist.
            if (!(TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4 && ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0)))) {
            } else {
                CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0);
                cloudImQAFragment.onIsAllImList(selectAll);
            }
        }
        TKToast.customToast(this, selectAll ? getString(R.string.tk_live_imfilter_all) : getString(R.string.tk_live_imfilter_tea));
        cLMainView.setImSelect(selectAll);
    }

    @Override
    public void isSHowFloatView(boolean isSHow) {
        // The video list stays hidden when there are no video items, whatever isSHow is.
        if (RenneLixModelManager.getInstance().getVideoItemList().size() > 0) {
            cLMainView.getRvVideoList().setVisibility(isSHow ? View.VISIBLE : View.GONE);
        } else {
            cLMainView.getRvVideoList().setVisibility(View.GONE);
        }
        // With room layout 4 the float layout is never touched.
        if (TkLiveInfo.getInstance().getRoomlayout() != 4) {
            if (floatViewLayout != null) {
                floatViewLayout.post(() -> {
                    cLMainView.setFloatView(isSHow);
                    // The float layout is shown only when requested and only while the video list
                    // is not visible, so the two never appear together.
                    floatViewLayout.setVisibility(isSHow && cLMainView.getRvVideoList().getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                    if (floatViewLayout.getVisibility() == View.VISIBLE && cLMainView.isFloating() && cLMainView.getRvVideoList().getVisibility() != View.VISIBLE) {
                        floatViewLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
        //判断是否恢复白板
        onMainWhiteBoardUiRefresh();
    }

    @Override
    public void onChangeFloatView(boolean isShow) {
        // Swaps content. Showing moves the whiteboard into the float view and the float video into
        // the main view. Hiding puts the video back into the float view and the whiteboard back
        // into the main view.
        if (isShow) {
            onAddViewToFloatView(null, cLMainView.getRlWhiteBoard());
            addVideoToMain(floatVideoItem);
        } else {
            if (floatVideoItem != null) {
                floatVideoItem.setLiveMain(false);
                onAddViewToFloatView(floatVideoItem, null);
            }
            addWhiteBoardToMain();
        }

        // Posted so the float layout is refreshed after the views above have been re-parented.
        floatViewLayout.post(new Runnable() {
            @Override
            public void run() {
                floatViewLayout.onRefresh(isVertical);
                if (cLMainView.isFloating())
                    floatViewLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onChangeMainView(boolean isShow, String peerid) {
        if (isShow) {//将某个画面切换到主屏
            // The current main item is detached first, so only one video occupies the main view.
            if (toMainViewItem != null) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(toMainViewItem.parent);
            }
            if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerid) != null) {
                addVideoToMain((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerid));
            }
            //视频列表不可见时移除白板
            if (cLMainView.getRvVideoList().getVisibility() != View.VISIBLE) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(cLMainView.getRlWhiteBoard());
            }
        } else {//移除主屏
            // The item is marked as no longer main before it is detached. This keeps the adapter's
            // rebuilt list from treating it as the main item.
            if (toMainViewItem != null) {
                toMainViewItem.setLiveMain(false);
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(toMainViewItem.parent);
            }
            if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerid) != null) {
                ((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(peerid)).setLiveMain(false);
            }
            addWhiteBoardToMain();
        }
        cLMainView.post(() -> {
            if (tkLiveVideoAdapater != null) {
                tkLiveVideoAdapater.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBanChat() {
        // The ban state is pushed both to the Q&A fragment, when it exists, and to the main view.
        boolean isBan = BlackListUtil.getInstance().isBan();
        //设置问答禁言
        if (!(TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4 && ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0)))) {
        } else {
            CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0);
            cloudImQAFragment.onBanChat(isBan);
        }
        //设置主界面禁言
        cLMainView.onBanChat(isBan);
    }

    @Override
    public void answerResult() {
        if (answerDialog != null) {
            answerDialog.publishResultOperation(true);
        }
    }

    private boolean isConnectionLost;

    @Override
    public void onConnectionLost() {
        // Resets all live-video state. Controls are hidden, video is closed and released, and the
        // video item list and map are cleared.
        isConnectionLost = true;

        TkLiveSession.getInstance().init(RenneLixActivity.this);
        tkLiveLoading.setVisibility(View.VISIBLE);

        llLianMai.setVisibility(View.GONE);
        ivlianmai.setImageResource(R.drawable.tklive_lianmai);
        ivlianmaiMic.setVisibility(View.GONE);
        ivlianmaiVideo.setVisibility(View.GONE);
        ivlianmaiCamera.setVisibility(View.GONE);
        ivlianmaiRight.setVisibility(View.GONE);

        floatViewLayout.setVisibility(View.GONE);
        cLMainView.getRvVideoList().setVisibility(View.GONE);

        // The shared media item is detached and dropped, so a reconnect creates a fresh one.
        if (mediaVideoItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mediaVideoItem.parent);
            mediaVideoItem = null;
        }

        // Videos are closed and released before the item list and map are cleared, while the items
        // are still reachable.
        TxVideoViewCatchUtils.getmInstance().onCloseAllVideo();
        TxVideoViewCatchUtils.getmInstance().onRelease();

        RenneLixModelManager.getInstance().getVideoItemList().clear();
        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().clear();
        // Notified after clearing, so the list redraws empty.
        tkLiveVideoAdapater.notifyDataSetChanged();
        onMainWhiteBoardUiRefresh();
    }

    @Override
    public void onIMRefresh(boolean isMain) {
        // Role -1 uses the model manager's IM and intro flags. Other roles use the room
        // controller's settings.
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            cLMainView.post(() -> {
                if (RenneLixModelManager.getInstance().isShowIm && ((RenneLixModelManager.getInstance().isShowIntro && tabFragmentList != null && tabFragmentList.size() > 1) || (!RenneLixModelManager.getInstance().isShowIntro && tabFragmentList != null && tabFragmentList.size() > 0))) {
                    // When only teacher messages are selected, the filter is applied again before
                    // the refresh, so new messages respect it.
                    if (!imSelectAll) {
                        CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0);
                        cloudImQAFragment.onIsAllImList(false);
                    }
                    CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().isShowIntro ? 1 : 0);
                    cloudImQAFragment.refreshIm();
                }
                cLMainView.refreshIm();
            });
        } else {
            cLMainView.post(() -> {
                if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4 && ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0))) {
                    if (!imSelectAll) {
                        CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0);
                        cloudImQAFragment.onIsAllImList(false);
                    }
                    CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0);
                    cloudImQAFragment.refreshIm();
                }
                cLMainView.refreshIm();
            });
        }
    }

}
