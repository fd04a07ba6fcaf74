package com.rennelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.talmeno.common.VideoPaint;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.rennelix.tools.PhotoUtils;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TkLIveTimerDialog;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.live.TKLiveWjDialog;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.zalnotra.utils.SharePreferenceUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import java.util.List;

/**
 * Live-room screen that reacts to room model callbacks for media playback, Q&A tabs, sign-in,
 * notices and leaving the room.
 */
public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
    long backTimePos;
    public RenneLixMainView cLMainView;         //直播界面主要view管理
    RenneLixTabAdapter clTabAdapter;
    public ImageView ivRaisehand;              //举手布局
    public ImageView ivRaisehandTxtRight;

    public VideoItemToMany floatVideoItem;   //悬浮窗显示的视频
    public VideoItemToMany toMainViewItem;
    private int qaTabItems[] = {
        R.string.tk_live_qatab1,
        R.string.tk_live_qatab2
    };
    List<RenneLixTabBean> clTabBeans;
    private List<Fragment> tabFragmentList;
    private TkLIveTimerDialog tkLIveTimerDialog;

    private boolean isPlayBack;
    private boolean isPushQaReadMsg;//是否有未读的全部提问消息
    private boolean isMyQaReadMsg;//是否有未读的我的提问消息
    private boolean qaSelectMy = true;//选择的是哪个tab(我的/全部)
    private boolean isVertical = true;
    private TKLiveSignDialog signDialog;//签到
    private TKVLiveNoticeDialog noticeDialog;//通知对话框
    private VideoPaint videoPaint;
    private VideoItemToMany mediaVideoItem;//音视频其中一个播放中的videoitem
    private int myPublishstate;//自己的上台状态 申请上台1 正在上台3

    private int chatSelectImage;//选取图片
    private String mp3Perrid;//正在播放的音视频perid

    public View vLocation;
    public ImageView tkLivePutAwayDialog;           //收起互动弹窗按钮
    private RelativeLayout tkLiveMp3Layout;              //mp3txt
    private ImageView ivTkLiveMp3;
    private ImageView ivTkLiveMp3Right;
    private ImageView ivTkLiveMp3Voice;
    private TextView tvTkLiveMp3Name;
    private TKLiveWjDialog tkLiveWjDialog;

    private NoScrollViewPager vpTabViewPager;
    private TextView tabItem1, tabItem2;
    private ImageView tkLiveTabUnMsg1, tkLiveTabUnMsg2;
    private TextView tvRaisehandTxt;
    final Handler handler = new Handler();

    @Override
    protected void onRoomLeave() {
        if (isPlayBack) {
            // The cast applies to backTimePos before the division, so the position is sent as
            // whole seconds, e.g. 125400 ms becomes "125".
            uploadLog(startPlayBackTime + "", TkLiveVariable.userid, TkLiveVariable.serial, (int) backTimePos / 1000 + "");
            savePlaybackTolocal(startPlayBackTime + "", TkLiveVariable.userid, TkLiveVariable.serial, (int) backTimePos / 1000 + "");
            if (handler != null)
                handler.removeCallbacks(runnable);
        }
        if (mediaVideoItem != null) {//退出时停止播放中的媒体
            if (!TkLiveSession.isShareScreen) {
                // Media item ids can carry a ':' suffix; only the part before it is passed to the
                // unplay calls.
                TkLiveMediaManager.getInstance().unPlayMedia(mediaVideoItem.peerid.split(":")[0]);
            } else {
                TkLiveMediaManager.getInstance().unPlayScreen(mediaVideoItem.peerid.split(":")[0]);
            }
        }
        if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
            for (VideoItemToMany videoItemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
                // Ids containing ':' are media items handled above, so only plain user streams are
                // stopped here.
                if (!videoItemToMany.peerid.contains(":")) {
                    TkLiveMediaManager.getInstance().unPlayVideo(videoItemToMany.peerid);
                    TkLiveMediaManager.getInstance().unPlayAudio(videoItemToMany.peerid);
                }
            }
        }
        if (floatVideoItem != null && !floatVideoItem.peerid.contains(":")) {
            TkLiveMediaManager.getInstance().unPlayVideo(floatVideoItem.peerid);
            TkLiveMediaManager.getInstance().unPlayAudio(floatVideoItem.peerid);
        }
        if (toMainViewItem != null && !toMainViewItem.peerid.contains(":")) {
            TkLiveMediaManager.getInstance().unPlayVideo(toMainViewItem.peerid);
            TkLiveMediaManager.getInstance().unPlayAudio(toMainViewItem.peerid);
        }

        // The timer is cancelled only while its dialog is showing, but the reference is dropped
        // either way.
        if (tkLIveTimerDialog != null) {
            if (tkLIveTimerDialog.getDialog() != null && tkLIveTimerDialog.getDialog().isShowing()) {
                tkLIveTimerDialog.cancelTime();
            }
            tkLIveTimerDialog = null;
        }

        if (signDialog != null) {
            if (signDialog.isShowing())
                signDialog.dismiss();
            signDialog = null;
        }

        if (tkLiveWjDialog != null) {
            if (tkLiveWjDialog.getDialog() != null && tkLiveWjDialog.getDialog().isShowing()) {
                tkLiveWjDialog.dismiss();
            }
            tkLiveWjDialog = null;
        }

        // The base leave runs only after local streams are stopped and the dialogs are closed.
        // Hiding the float and opening the end-class page come after it.
        super.onRoomLeave();

        if (TkLiveControler.isShowFloat()) {
            showFloat(false);
        }

        // The end-class page opens only when a class-over URL is set; an empty or null URL skips
        // it.
        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getClassOverUrl())) {
            intentTKEndClass();
        }
    }

    @Override
    public void showLiveNoticeDialog() {
        // Any open notice dialog is dismissed and replaced, so at most one is shown. The new one
        // is built with the current orientation.
        if (noticeDialog != null) {
            noticeDialog.dismiss();
        }
        noticeDialog = null;
        noticeDialog = new TKVLiveNoticeDialog(isVertical);
        noticeDialog.setContent("", RenneLixModelManager.getInstance().getNoticeContent());
        noticeDialog.showDialog(getSupportFragmentManager(),null);
    }

    @Override
    public void openPhotoSend(int chatSelectImage) {
        // The selection is stored even when the album is not opened because permission is still
        // missing.
        this.chatSelectImage = chatSelectImage;
        // Android 13 and above check READ_MEDIA_IMAGES, older versions check
        // WRITE_EXTERNAL_STORAGE. The album opens only if permission is already granted. Otherwise
        // this returns after showing the explanation dialog, and request code 101 is issued only
        // when the user confirms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                Tools.showPermissionDialog(this, getString(R.string.tklive_permission_storage_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 101);
                    }

                    @Override
                    public void dialog_cancle(Dialog dialog) {
                    }
                });
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Tools.showPermissionDialog(this, getString(R.string.tklive_permission_storage_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    }

                    @Override
                    public void dialog_cancle(Dialog dialog) {
                    }
                });
                return;
            }
        }
        PhotoUtils.openAlbum(this);
    }

    @Override
    public void isShowHandLianMai(boolean isHide) {
        // isHide true makes these views VISIBLE, false makes them INVISIBLE so the layout keeps
        // their space. Views already GONE are left as they are.
        if (isVertical) {//竖屏
            if (tkLivePutAwayDialog.getVisibility() != View.GONE) {//收起键显示隐藏
                tkLivePutAwayDialog.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
            }
            if (tkLiveMp3Layout.getVisibility() != View.GONE) {//音视频播放条 播放隐藏
                tkLiveMp3Layout.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
            }
        }
        // The raise-hand controls react only in portrait, after class has begun, and while self is
        // neither applying (1) nor on stage (3).
        if (isVertical && TkLiveSession.isClassBegin && myPublishstate != 3 && myPublishstate != 1) {
            if (RenneLixModelManager.getInstance().isShowLianMai()) {//举手状态
                if (ivRaisehand.getVisibility() != View.GONE) {
                    ivRaisehand.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
                }
                if (RenneLixModelManager.getInstance().isRaisehand()) {
                    // Unlike the icon, the raise-hand text is toggled with GONE, not INVISIBLE.
                    tvRaisehandTxt.setVisibility(isHide ? View.VISIBLE : View.GONE);
                    ivRaisehandTxtRight.setVisibility(isHide ? View.VISIBLE : View.GONE);
                }
            }
        }
    }


    @Override
    public void onSendQaFailure() {
        if (!isFinishing()) {
            TKToast.showToast(getApplicationContext(), getString(R.string.tklive_request_failed));
        }
    }

    @Override
    public void onMyQaListSuccess(boolean isMyQA) {
        // This returns without touching the tabs for room layouts 4 and 15, when Q&A is hidden, or
        // when self is a patrol user.
        if (TkLiveInfo.getInstance().getRoomlayout() == 4 || TkLiveInfo.getInstance().getRoomlayout() == 15 || !TkLiveControler.isShowQA() || TKUserUtil.mySelf_isPatrol())return;

        // Tab counts are redrawn only while the Q&A page is the current page.
        if (vpTabViewPager.getCurrentItem() == RenneLixModelManager.getInstance().getQaTab()) {
            tabItem1.setText(getString(qaTabItems[0], RenneLixModelManager.getInstance().getMyQaDataList().size()));
        }

        if (isMyQA && RenneLixModelManager.getInstance().getMyQaDataList().size() > 0) {
            isMyQaReadMsg = true;
            tkLiveTabUnMsg1.setVisibility(qaSelectMy ? View.GONE : View.VISIBLE);
            // The Q&A tab shows unread while either list has unread messages.
            clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
            clTabAdapter.notifyDataSetChanged();
        }

        // The fragment is read only when the list holds an entry at the Q&A tab index. That entry
        // is cast to CloudImQAFragment.
        if (tabFragmentList.size() > RenneLixModelManager.getInstance().getQaTab()) {
            CloudImQAFragment qaFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab());
            qaFragment.onIsMyQAList(qaSelectMy);
        }
    }

    @Override
    public void onPublishQaListSuccess(boolean moreData, boolean isQA) {
        if (TkLiveInfo.getInstance().getRoomlayout() == 4 || TkLiveInfo.getInstance().getRoomlayout() == 15 || !TkLiveControler.isShowQA() || TKUserUtil.mySelf_isPatrol())return;
        if (vpTabViewPager.getCurrentItem() == RenneLixModelManager.getInstance().getQaTab()) {
            tabItem2.setText(getString(qaTabItems[1], RenneLixModelManager.getInstance().getPublishQaDataList().size()));
        }
        // Unread flags and dots are updated only once the last page has arrived, not for each page
        // of a paged load.
        if (!moreData) {
            // The "all" questions list counts as unread only when the new data is a question and
            // the user is not looking at it, that is, on another page or with the "my" list
            // selected.
            isPushQaReadMsg = isQA && (vpTabViewPager.getCurrentItem() != RenneLixModelManager.getInstance().getQaTab() || qaSelectMy);
            // && binds tighter than ||, so the dot is hidden when the "all" list is on screen, or
            // when the data is not a question.
            tkLiveTabUnMsg2.setVisibility(vpTabViewPager.getCurrentItem() == RenneLixModelManager.getInstance().getQaTab() && !qaSelectMy || !isQA ? View.GONE : View.VISIBLE);
            clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isPushQaReadMsg || isMyQaReadMsg);
            clTabAdapter.notifyDataSetChanged();
            CloudImQAFragment qaFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab());
            qaFragment.onIsMyQAList(qaSelectMy);
        }

    }

    @Override
    public void showLiveSignDialog() {
        // Only "end" and "start" actions are handled; any other action does nothing.
        if (RenneLixModelManager.getInstance().getTkSignModel().getAction().equals("end")) {//签到结束
            if (signDialog != null) {
                signDialog.dismissPopup();
            }
            // The stored timestamp is cleared, so the next sign-in start shows its dialog again.
            SharePreferenceUtil.putString(this, "TK_LIVE_SIGN_MY", "");
            TKToast.showImageToast(this, getString(R.string.tklive_sign_in_end), R.drawable.tklive_ic_signin_end);
        } else if (RenneLixModelManager.getInstance().getTkSignModel().getAction().equals("start")) {
            // The dialog is skipped when the stored timestamp equals this sign-in's pubMsgTS. One
            // dialog instance is reused across starts.
            if (SharePreferenceUtil.getString(RenneLixActivity.this, "TK_LIVE_SIGN_MY", "").equals(RenneLixModelManager.getInstance().getTkSignModel().getPubMsgTS() + ""))//是否自己主动结束，要不不弹框提示
                return;
            if (signDialog == null) {
                signDialog = new TKLiveSignDialog(RenneLixActivity.this, isVertical);
            }
            signDialog.setSignData(RenneLixModelManager.getInstance().getTkSignModel(), RenneLixModelManager.getInstance().getTkSignModel().getPubMsgTS(), RenneLixModelManager.getInstance().getTkSignModel().isInListPub());
            signDialog.show(getSupportFragmentManager(), TKLiveSignDialog.class.getName());
        }
    }

    @Override
    public void showTime() {
        cLMainView.showTime();
    }

    @Override
    public void onChangeWhiteBoardSize() {
        cLMainView.onWhiteBoardWidHidRefresh();
    }

    @Override
    public void onPlayMedia(String perid, boolean isPlayMp3) {
        if (isPlayMp3) {
            // Only one media item plays at a time; a second start request is ignored until a stop
            // clears mediaVideoItem.
            if (mediaVideoItem != null) return;
            mediaVideoItem = getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(), perid);
            mediaVideoItem.pbLoadding.setVisibility(View.VISIBLE);
            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(mediaVideoItem.peerid, mediaVideoItem);
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mediaVideoItem.parent);
            cLMainView.addMediaView(mediaVideoItem.parent, true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaVideoItem.parent.getLayoutParams();
            // When role is -1, screen sharing is on and the video list is visible, the media view
            // leaves room for the list, e.g. 1080 - 270 = 810 px wide.
            if (TKRoomManager.getInstance().getMySelf().getRole() == -1 &&
                cLMainView.getRvVideoList().getVisibility() == View.VISIBLE && TkLiveSession.isShareScreen) {
                params.width = cLMainView.getMeasuredWidth() - cLMainView.getRvVideoList().getWidth();
            } else {
                params.width = cLMainView.getMeasuredWidth();
            }
            params.height = cLMainView.getMeasuredHeight();

            // Audio-only playback keeps the item attached at 1x1 px, so it stays in the layout
            // without showing a picture.
            if (TkLiveSession.isPublishMp3) {//音频播放 视频item
                params.width = 1;
                params.height = 1;
            }

            // A surface renderer is created and placed only when initTxVideo() returns false. It
            // is inserted at child index 1 of rel_group.
            if (!TkLiveMediaManager.getInstance().initTxVideo()) {
                if (mediaVideoItem.sf_video == null) {
                    mediaVideoItem.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(this, perid);
                    mediaVideoItem.rel_group.addView(mediaVideoItem.sf_video, 1);
                }

                // The renderer lookup above uses the full id. From here on, playback and mp3Perrid
                // use only the part before the first ':'.
                perid = perid.split(":")[0];//视频播放取摄像头的peerid
                RelativeLayout.LayoutParams params2 =
                    (RelativeLayout.LayoutParams) mediaVideoItem.sf_video.getLayoutParams();
                if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
                    params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mediaVideoItem.bg_video_back.setImageResource(R.color.tklive_color_black);
                    mediaVideoItem.bg_video_back.setVisibility(View.VISIBLE);
                } else {
                    params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                mediaVideoItem.sf_video.setLayoutParams(params2);
            }

            mediaVideoItem.parent.setLayoutParams(params);
            mediaVideoItem.iv_group_teacher_bg.setVisibility(View.GONE);
            mediaVideoItem.txt_name.setVisibility(View.GONE);
            if (mediaVideoItem != null) {
                if (mediaVideoItem.sf_video != null) {
                    // The main media surface is pushed below, and the floating window's surface is
                    // raised above it, so the float stays visible over a full-size media view.
                    mediaVideoItem.sf_video.setZOrderOnTop(false);
                    mediaVideoItem.sf_video.setZOrderMediaOverlay(false);
                }
            }

            if (floatVideoItem != null) {
                if (floatVideoItem.sf_video != null) {//这个是悬浮窗显示的
                    floatVideoItem.sf_video.setZOrderOnTop(true);
                    floatVideoItem.sf_video.setZOrderMediaOverlay(true);
                }
            }

            if (TkLiveSession.isShareScreen) {
                TkLiveMediaManager.getInstance().onPlayScreen(perid, mediaVideoItem.sf_video, mediaVideoItem.txsf_video);
            } else {
                TkLiveMediaManager.getInstance().onPlayMedia(perid, mediaVideoItem.sf_video, mediaVideoItem.txsf_video);
            }

            // The mp3 bar appears only for audio, not for mp4 or screen sharing. It sits above the
            // put-away button when that button is visible, otherwise above vLocation.
            if (!TkLiveSession.isPublishMp4 && !TkLiveSession.isShareScreen) {
                tkLiveMp3Layout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams tkLiveMp3Layout_params =
                    (RelativeLayout.LayoutParams) tkLiveMp3Layout.getLayoutParams();
                tkLiveMp3Layout_params.addRule(RelativeLayout.ABOVE,
                    tkLivePutAwayDialog.getVisibility() == View.VISIBLE ? tkLivePutAwayDialog.getId() : vLocation.getId());

                tvTkLiveMp3Name.setText(RenneLixModelManager.getInstance().getMp3Name());
                AnimationDrawable anim = ((AnimationDrawable) ivTkLiveMp3.getDrawable());
                anim.start();

                mp3Perrid = perid;
                // The bar's click handler runs right after it is set up.
                ivTkLiveMp3.performClick();
            }

        } else {
            // Stopping clears the bar background only when the whiteboard is GONE.
            if (cLMainView.getRlWhiteBoard().getVisibility() == View.GONE) {
                tkLiveMp3Layout.setBackground(null);
            }

            ivTkLiveMp3Right.setVisibility(View.GONE);
            tvTkLiveMp3Name.setVisibility(View.GONE);
            ivTkLiveMp3Voice.setVisibility(View.GONE);
            ivTkLiveMp3.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams tkLiveMp3Layout_params =
                (RelativeLayout.LayoutParams) tkLiveMp3Layout.getLayoutParams();
            // Both the bar and the put-away button are anchored back above vLocation.
            tkLiveMp3Layout_params.addRule(RelativeLayout.ABOVE, vLocation.getId());

            RelativeLayout.LayoutParams tkLivePutAwayDialog_params =
                (RelativeLayout.LayoutParams) tkLivePutAwayDialog.getLayoutParams();
            tkLivePutAwayDialog_params.addRule(RelativeLayout.ABOVE, vLocation.getId());

            tkLiveMp3Layout.setVisibility(View.GONE);
            // Stopping looks up and unplays by the perid exactly as given, without splitting at
            // ':'.
            if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(perid) != null) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(perid)).parent);
            }
            TkLiveMediaManager.getInstance().unPlayVideo(perid);
            if (videoPaint != null) {
                videoPaint.clearPab();
            }
            // Clearing mediaVideoItem lets the next start request through.
            mediaVideoItem = null;
        }
    }
}
