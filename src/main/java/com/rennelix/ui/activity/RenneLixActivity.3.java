package com.rennelix.ui.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.live.TKLiveWjDialog;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.RenneLixRightPanel;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import java.util.List;

import org.json.JSONObject;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {

    private int wid;
    private int hid;

    // tab 消息
    List<RenneLixTabBean> clTabBeans;
    RenneLixTabAdapter clTabAdapter;
    public RenneLixMainView cLMainView;
    public ImageView ivRaisehand;
    public ImageView ivRaisehandTxtRight;
    public VideoItemToMany floatVideoItem;
    private TkLiveFloatLayout floatViewLayout;
    private VideoItemToMany mediaVideoItem;
    private RecyclerView rvTab;
    private TkLiveVideoAdapater tkLiveVideoAdapater;
    private NoScrollViewPager vpTabViewPager;
    private TextView tvRaisehandTxt;
    public ImageView tkLivePutAwayDialog;
    private TKAnswerDialog answerDialog;
    private RelativeLayout tkLiveMp3Layout;
    public View vLocation;
    private LinearLayout tabItemLayout;
    private RelativeLayout tabEmpty;
    private LinearLayout llLianMai;


    //v直播详情
    private TKVLiveNoticeDialog noticeDialog;
    private TKLiveSignDialog signDialog;
    private RenneLixRightPanel clRightPanel;
    private TKLiveWjDialog tkLiveWjDialog;
    private boolean isVertical = true;

    //直播横竖屏切换
    private void onLiveRotateUi() {
        if (floatViewLayout != null) {
            // The second argument is false whenever the adapter has data. Otherwise it matches
            // whether the float layout is currently visible.
            if (tkLiveVideoAdapater != null && tkLiveVideoAdapater.mData != null && !tkLiveVideoAdapater.mData.isEmpty()) {
                floatViewLayout.onRefresh(isVertical, false);
            } else {
                if (floatViewLayout.getVisibility() == View.VISIBLE) {
                    floatViewLayout.onRefresh(isVertical, true);
                } else {
                    floatViewLayout.onRefresh(isVertical, floatViewLayout.getVisibility() == View.VISIBLE);
                }
            }
        }

        if (floatVideoItem != null) {
            floatVideoItem.iv_group_teacher_bg.setVisibility(View.GONE);
        }

        if (tkLiveWjDialog != null) {
            tkLiveWjDialog.init(isVertical);
        }
        if (signDialog != null) {
            signDialog.setVertical(isVertical);
        }
        if (answerDialog != null) {
            answerDialog.setVertical(isVertical);
        }
        if (noticeDialog != null) {
            noticeDialog.setVertical(isVertical);
        }
        //主界面白板区域
        RelativeLayout.LayoutParams paramsCLMain = (RelativeLayout.LayoutParams) cLMainView.getLayoutParams();
        // With wid 1080 and hid 1920, portrait gives 1080 x 607 (1080 * 9 / 16, integer division)
        // and landscape gives 1920 x 1080.
        paramsCLMain.width = isVertical ? wid : hid;
        paramsCLMain.height = isVertical ? wid * 9 / 16 : wid;
        cLMainView.setLayoutParams(paramsCLMain);
        cLMainView.setRotateUI(isVertical);
        //右侧功能区域
        RelativeLayout.LayoutParams paramsClrPanel = (RelativeLayout.LayoutParams) clRightPanel.getLayoutParams();
        // The 60dp landscape margin matches the put-away button margin set below.
        paramsClrPanel.rightMargin = ScreenScale.getdptopx(isVertical ? 0 : 60);
        clRightPanel.onRotate(isVertical);

        //横屏不显示举手
        ivRaisehand.setVisibility(RenneLixModelManager.getInstance().isShowRaisehand() && isVertical ? View.VISIBLE : View.GONE);
        tvRaisehandTxt.setVisibility(RenneLixModelManager.getInstance().isRaisehand() && isVertical ? View.VISIBLE : View.GONE);
        ivRaisehandTxtRight.setVisibility(RenneLixModelManager.getInstance().isRaisehand() && isVertical ? View.VISIBLE : View.GONE);

        if (RenneLixModelManager.getInstance().isShowRaisehand() && isVertical) {
            ivRaisehand.setImageResource(RenneLixModelManager.getInstance().isRaisehand() ? R.drawable.tklive_raisehand_select : R.drawable.tklive_raisehand);
        }
        // mp3、收起按钮、连麦和定位视图的边距
        RelativeLayout.LayoutParams paramsMp3 = (RelativeLayout.LayoutParams) tkLiveMp3Layout.getLayoutParams();
        RelativeLayout.LayoutParams paramsLocation = (RelativeLayout.LayoutParams) vLocation.getLayoutParams();
        RelativeLayout.LayoutParams paramsPutAwayDialog = (RelativeLayout.LayoutParams) tkLivePutAwayDialog.getLayoutParams();
        RelativeLayout.LayoutParams flLianparams = (RelativeLayout.LayoutParams) llLianMai.getLayoutParams();

        paramsMp3.rightMargin = ScreenScale.getdptopx(isVertical ? 14 : 45);
        paramsPutAwayDialog.rightMargin = ScreenScale.getdptopx(isVertical ? 14 : 60);
        flLianparams.topMargin = ScreenScale.getdptopx(isVertical ? 30 : 70);
        paramsLocation.bottomMargin = ScreenScale.getdptopx(isVertical ? 80 : 10);
        tkLiveMp3Layout.setLayoutParams(paramsMp3);
        if (isVertical) {
            // In portrait the video list leaves its current parent and is inserted at index 1 of
            // cLMainView's parent. A view can have only one parent, so the removal must come first
            // or addView throws.
            flLianparams.addRule(RelativeLayout.BELOW, rvTab.getId());
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(cLMainView.getRvVideoList());
            ((RelativeLayout) cLMainView.getParent()).addView(cLMainView.getRvVideoList(), 1);
            RelativeLayout.LayoutParams paramsRv = (RelativeLayout.LayoutParams) cLMainView.getRvVideoList().getLayoutParams();
            paramsRv.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsRv.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The portrait chain is main view, then video list, then tab bar.
            paramsRv.addRule(RelativeLayout.BELOW, cLMainView.getId());
            cLMainView.getRvVideoList().setLayoutParams(paramsRv);
            RelativeLayout.LayoutParams paramTab = (RelativeLayout.LayoutParams) rvTab.getLayoutParams();
            paramTab.addRule(RelativeLayout.BELOW, cLMainView.getRvVideoList().getId());
            rvTab.setLayoutParams(paramTab);
        } else {
            // In landscape the tab bar anchors directly below the main view.
            flLianparams.removeRule(RelativeLayout.BELOW);
            RelativeLayout.LayoutParams paramTab = (RelativeLayout.LayoutParams) rvTab.getLayoutParams();
            paramTab.removeRule(RelativeLayout.BELOW);
            paramTab.addRule(RelativeLayout.BELOW, cLMainView.getId());
            rvTab.setLayoutParams(paramTab);
        }

        // 刷新白板 避免横竖屏影响
        cLMainView.post(() -> {
            onMainWhiteBoardUiRefresh();
            if (mediaVideoItem != null) {
                RelativeLayout.LayoutParams paramsMedia = (RelativeLayout.LayoutParams) mediaVideoItem.parent.getLayoutParams();
                paramsMedia.width = cLMainView.getMeasuredWidth();
                paramsMedia.height = cLMainView.getMeasuredHeight();
                // Audio-only media keeps its view attached but shrinks it to 1 x 1 px.
                if (TkLiveSession.isPublishMp3) {
                    paramsMedia.width = 1;
                    paramsMedia.height = 1;
                }
                mediaVideoItem.parent.setLayoutParams(paramsMedia);
                videoPaintUi();
            }
        });

        vpTabViewPager.setVisibility(isVertical ? View.VISIBLE : View.GONE);

        // The tab bar is hidden in landscape and whenever the empty placeholder is showing.
        rvTab.setVisibility(tabEmpty.getVisibility() == View.VISIBLE || !isVertical ? View.GONE : View.VISIBLE);

        // Portrait leaves the current visibility unchanged, and landscape always hides it.
        tabItemLayout.setVisibility(isVertical ? tabItemLayout.getVisibility() : View.GONE);
        TkLiveRedPacketDialog.getInstance().ui(isVertical);
    }


    @Override
    public void setLiveRotate() {
        // The flag flips first, so every check below sees the target orientation.
        isVertical = !isVertical;
        // The chat tab sits at index 1 when the introduction tab is shown and at 0 otherwise. The
        // isEmpty check keeps get() from failing on an empty list.
        if (!clTabBeans.isEmpty() && !TKUserUtil.mySelf_isPatrol() && TkLiveControler.isShowChatList()) {
            // Turning to landscape with chat visible in the main view clears the tab's unread
            // flag. Turning to portrait with the chat tab selected clears the main view's unread
            // badge.
            if (clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isUnreadMessage() && !isVertical && cLMainView.isImVisible()) {
                clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).setUnreadMessage(false);
                clTabAdapter.notifyDataSetChanged();
            } else if (cLMainView.isUnreadMsgVisible() && isVertical && clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isSelect() == 1) {
                cLMainView.setUnreadMessage(false);
            }
            // In portrait, a tab unread flag with no matching badge in the main view is cleared as
            // well.
            if (!cLMainView.isUnreadMsgVisible() && isVertical && clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isUnreadMessage()) {
                clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).setUnreadMessage(false);
                clTabAdapter.notifyDataSetChanged();
            }
        }
        // The USER_ variants still allow either side of each orientation, following the sensor and
        // user settings.
        setRequestedOrientation(isVertical
                ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

    }

    // 答题器弹窗
    @Override
    public void showLiveAnserDialog(JSONObject data, long countdown, boolean isTeacher, String cmd, boolean isVisible) {
        // Hiding dismisses the dialog and drops it. The next show then builds a new one with the
        // current orientation.
        if (!isVisible) {
            tkLivePutAwayDialog.setVisibility(View.GONE);
            if (answerDialog != null)
                answerDialog.dismiss();
            answerDialog = null;
            return;
        }
        if (answerDialog == null)
            answerDialog = new TKAnswerDialog(this, isVertical);
        // cmd must not be null. Values other than "start" and "end" do nothing beyond creating the
        // dialog.
        if (cmd.equals("start")) {
            answerDialog.show();
            answerDialog.setStartData(data, countdown, isTeacher);
            // Orientation is applied again after show has been laid out.
            cLMainView.post(() -> {
                answerDialog.setVertical(isVertical);
            });
        }
        if (cmd.equals("end")) {
            // The dialog is shown for results only while tkLivePutAwayDialog is gone. Otherwise
            // the end data is set without showing it.
            if (tkLivePutAwayDialog.getVisibility() == View.GONE)
                answerDialog.show();
            answerDialog.setEndData(data, isTeacher);
        }
    }

    @Override
    protected void onInfo(int i) {
        super.onInfo(i);
        if (i == 1506) {
            for (String s : TxVideoViewCatchUtils.getmInstance().getUrlArrayList().keySet()) {
                // Keys without ":" are user or RTMP streams. Keys with ":" are media, and the text
                // after the first colon is the peer id, for example "x:screen" gives "screen".
                if (!s.contains(":")) {
                    // rtmp外链视频
                    if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(s))
                            onAddDelVideoView(s, s, true);
                        // The local user's own stream is never played here.
                        if (!s.equals(TKUserUtil.mySelf().getPeerId())) {
                            if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(s) && RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(s)) {
                                TxVideoViewCatchUtils.getmInstance().onPlayVideo(this, (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(s), s);
                                VideoItemToMany holder = (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(s);
                                if (holder != null) {
                                    if (holder.txsf_video != null)
                                        holder.txsf_video.setVisibility(View.VISIBLE);
                                    holder.img_video_back.setVisibility(View.GONE);
                                    holder.parent.setVisibility(View.VISIBLE);
                                }
                                cLMainView.showRtmpLoading(false);
                            }
                        }
                        // 用户视频
                    } else {
                        RoomUser user = TKRoomManager.getInstance().getUser(s);
                        if (user == null) continue;
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(user.getPeerId()))
                            onAddDelVideoView(user.getPeerId(), s, true);
                        // Playback starts only for publish states 1 to 3.
                        if (!s.equals(TKUserUtil.mySelf().getPeerId()) && s.equals(user.getPeerId()) && user.getPublishState() > 0 && user.getPublishState() < 4)
                            if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(s) && RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(s)) {
                                TxVideoViewCatchUtils.getmInstance().onPlayVideo(this, (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(s), s);
                            }
                    }
                    // 媒体
                } else {
                    String peerId = s.substring(s.indexOf(":") + 1);
                    JSONObject mediaOptions = (JSONObject) TxVideoViewCatchUtils.getmInstance().getMediaOptions().get(s);
                    // A missing options entry returns from onInfo, so any later keys in the loop
                    // are not handled.
                    if (mediaOptions == null) return;

                    if (peerId.contains("media")) {
                        // The media flags are mutually exclusive. Video wins, and audio-only marks
                        // mp3 and takes the file name from attributes. With neither, the flags
                        // stay as they were.
                        if (mediaOptions.has("video") && mediaOptions.optBoolean("video")) {
                            TkLiveSession.isPublishMp3 = false;
                            TkLiveSession.isShareScreen = false;
                            TkLiveSession.isPublishMp4 = true;
                        }
                        if (mediaOptions.has("video") && !mediaOptions.optBoolean("video")
                                && mediaOptions.has("audio") && mediaOptions.optBoolean("audio")) {
                            TkLiveSession.isPublishMp3 = true;
                            TkLiveSession.isPublishMp4 = false;
                            TkLiveSession.isShareScreen = false;
                            JSONObject attrs = mediaOptions.optJSONObject("attributes");
                            RenneLixModelManager.getInstance().setMp3Name(attrs.optString("filename"));
                        }
                    }
                    // 屏幕共享
                    if (peerId.contains("screen")) {
                        TkLiveSession.isShareScreen = true;
                        TkLiveSession.isPublishMp4 = false;
                        TkLiveSession.isPublishMp3 = false;
                    }
                    // Media playback starts only once, while no media item exists. A video ratio
                    // of 0 skips the paint setup.
                    if (mediaVideoItem == null) {
                        onPlayMedia(s, true);
                        if (RenneLixModelManager.getInstance().getVideoRatio() != 0)
                            onDelVideoPaint(RenneLixModelManager.getInstance().getVideoRatio(), false, false);
                    }
                }
            }
        }
    }

}
