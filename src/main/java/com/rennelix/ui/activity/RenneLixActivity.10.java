package com.rennelix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.TKLiveUISDK.R;
import com.talmeno.common.VideoPaint;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.QuestionNairInBean;
import com.rennelix.net.HttpHelp;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.tools.FileUtils;
import com.zalnotra.tools.FunctionSetManage;
import com.rennelix.tools.PhotoUtils;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.tools.ViewUtils;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TkLIveTimerDialog;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.live.TKLiveWjDialog;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;
import java.util.List;

import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
    public RenneLixMainView cLMainView;
    private boolean isVertical = true;
    private VideoItemToMany mediaVideoItem;//媒体item（主要是视频大班课）
    private List<Fragment> tabFragmentList;
    //收起按钮基于tkLiveMp3Layout或vLocation居上
    private RelativeLayout tkLiveMp3Layout;
    public View vLocation;
    public ImageView tkLivePutAwayDialog;
    private RelativeLayout tkLiveRoot;
    private VideoPaint videoPaint;
    private TKLiveWjDialog tkLiveWjDialog;
    private TkLiveVideoAdapater tkLiveVideoAdapater;
    private TkLIveTimerDialog tkLIveTimerDialog;
    public VideoItemToMany toMainViewItem;

    @Override
    public void onRtcVideoState(String userId, int state, String type) {
        //state为1时播放视频(这里判断了音频模式)
        if (state == 1) {
            VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(userId);

            //处理多视频列表
            if (null == itemToMany) {
                // A user with no item gets one created here, and then the map is read again. If
                // there is still no item, the event is dropped.
                onAddDelVideoView(userId, "", true);
                itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(userId);
            }
            if (null == itemToMany) return;
            RoomUser roomUser = TKRoomManager.getInstance().getUser(userId);
            itemToMany.bg_video_back.setVisibility(View.GONE);
            itemToMany.img_video_back.setVisibility(View.GONE);
            itemToMany.lin_name_label.setVisibility(View.VISIBLE);
            itemToMany.txt_name.setVisibility(View.VISIBLE);
            if (null != roomUser) {
                itemToMany.txt_name.setText(roomUser.getNickName());
            }

            // The renderer is made once per item. Later state-1 events reuse it and only change
            // its visibility.
            if (itemToMany.sf_video == null) {
                itemToMany.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(RenneLixActivity.this, userId);
                // The renderer goes in at index 1 of rel_group, and the audio-mode branch below
                // finds it again by that index. Nothing may be inserted ahead of it.
                itemToMany.rel_group.addView(itemToMany.sf_video, 1);

                //音频模式
                if (cLMainView.isAudioModeOpen) {
                    itemToMany.rel_group.getChildAt(1).setVisibility(View.GONE);
                    itemToMany.iv_group_teacher_bg.setBackgroundResource(R.drawable.tklive_bg_corners_playback);
                    // Role 0 gets the teacher icon; any other role gets the student icon.
                    itemToMany.iv_group_teacher_bg.setImageResource(itemToMany.role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);
                } else {
                    itemToMany.rel_group.getChildAt(1).setVisibility(View.VISIBLE);
                }

            }
            itemToMany.sf_video.setVisibility(View.VISIBLE);
            TkLiveMediaManager.getInstance().playVideo(userId, itemToMany, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);

        } else {
            // Any state other than 1 stops playback and shows the placeholder icon. unPlayVideo
            // runs even when the user has no item.
            VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(userId);
            if (itemToMany != null) {
                itemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());

                if (null != itemToMany.sf_video) {
                    itemToMany.sf_video.setVisibility(View.GONE);
                }
                itemToMany.img_video_back.setVisibility(View.VISIBLE);
            }
            TkLiveMediaManager.getInstance().unPlayVideo(userId);
        }
        // The list is refreshed after both play and stop so the adapter reflects the new
        // visibility.
        if (tkLiveVideoAdapater != null) {
            tkLiveVideoAdapater.notifyDataSetChanged();
        }
    }

    @Override
    public void onPreLoadCourse() {
        //课件预加载
        if (null != cLMainView) {
            cLMainView.setPreLoadCourse();
        }
    }

    @Override
    public void onTimerStatus(boolean start) {
        if (start) {
            if (tkLIveTimerDialog != null) {
                // true closes and discards the timer dialog, so a later false builds a fresh one.
                if (tkLIveTimerDialog.getDialog() != null && tkLIveTimerDialog.getDialog().isShowing()) {
                    tkLIveTimerDialog.dismiss();
                }
            }
            tkLIveTimerDialog = null;
        } else {
            if (tkLIveTimerDialog == null) {
                tkLIveTimerDialog = new TkLIveTimerDialog();
            }
            // The dialog is shown only when it is not already showing, so repeated false events
            // restart the timer without adding the fragment twice.
            if (!(tkLIveTimerDialog.getDialog() != null && tkLIveTimerDialog.getDialog().isShowing())) {
                tkLIveTimerDialog.showDialog(getSupportFragmentManager(), null, TkLIveTimerDialog.class.getName());
            }
            tkLIveTimerDialog.startTimer();
        }
    }

    @Override
    public void onDelVideoPaint(double parentIndex, boolean isRemove, boolean isInvalidate) {
        // Removing clears the strokes and drops the view. Otherwise every call builds a new
        // VideoPaint.
        if (isRemove) {
            if (videoPaint != null) {
                videoPaint.clearPab();
            }
            videoPaint = null;
        } else {
            videoPaint = new VideoPaint(this, null);
            videoPaint.setPadMgr(SharePadMgr.getInstance());
            videoPaint.setContext(this);
            videoPaint.setSoundEffectsEnabled(false);
            videoPaint.setDrawShow(false);
            //需要时清空画笔
            if (isInvalidate) {
                videoPaint.clearPab();
            }
            // Without a media item, the paint is built but not attached, and videoPaintUi returns
            // early.
            if (null != mediaVideoItem) {
                mediaVideoItem.parent.addView(videoPaint);
            }
            videoPaintUi();
        }
    }

    /**
     * 设置videoPaint Ui界面
     */

    private void videoPaintUi() {
        if (null == mediaVideoItem)
            return;
        if (null == mediaVideoItem.parent)
            return;
        int ParentWidth = mediaVideoItem.parent.getLayoutParams().width;
        int ParentHeight = mediaVideoItem.parent.getLayoutParams().height;

        // Fit the paint layer to the video ratio inside the parent. A 1080-wide parent at ratio
        // 1.78 gives height 606 and width 1078. If the parent is only 500 high, the height becomes
        // 500 and the width 890. The int casts truncate, so the result can fall a pixel or two
        // short of the parent.
        int tempHeight = (int) (ParentWidth / RenneLixModelManager.getInstance().getVideoRatio());
        int tempWidth = (int) (tempHeight * RenneLixModelManager.getInstance().getVideoRatio());
        if (tempHeight > ParentHeight) {
            tempWidth = (int) (ParentHeight * RenneLixModelManager.getInstance().getVideoRatio());
            tempHeight = ParentHeight;
        }
        if (videoPaint != null) {
            // This cast needs videoPaint to sit inside a RelativeLayout. onDelVideoPaint adds it
            // to mediaVideoItem.parent, and that parent supplies these params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoPaint.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.width = tempWidth;
            layoutParams.height = tempHeight;
            videoPaint.setLayoutParams(layoutParams);
            videoPaint.setPadSizeAndMode(3, tempWidth, tempHeight);
        }
    }

    @Override
    public void onIsShowTkWjDialog(QuestionNairInBean questionNaire, boolean isShow) {
        if (null == tkLiveWjDialog) {
            // Worked example: a 1080x1920 root on a 1920-high screen gives 1920 - 1080 - 2 = 838.
            // The longer side of the root is used. The value is computed only when the dialog is
            // first made, so tkLiveRoot must already be measured by then.
            int headerHeight = Math.max(tkLiveRoot.getMeasuredHeight(), tkLiveRoot.getMeasuredWidth()) - (ScreenScale.getScreenHeight() * 9 / 16) - 2;
            tkLiveWjDialog = new TKLiveWjDialog(headerHeight);
        }
        tkLiveWjDialog.setFormId(questionNaire.getId());
        tkLiveWjDialog.setFormNum(questionNaire.getForm_number());
        tkLiveWjDialog.init(isVertical);
        RenneLixModelManager.getInstance().setSelectQuestionId(questionNaire.getId());
        // The ids are stored before this switch, so an unknown action still updates them but shows
        // nothing.
        switch (questionNaire.getAction()) {
            case "pub":
            case "repub":
                if (!(tkLiveWjDialog.getDialog() != null && tkLiveWjDialog.getDialog().isShowing())) {
                    tkLiveWjDialog.show(getSupportFragmentManager(), TKLiveWjDialog.class.getName());
                }
                tkLiveWjDialog.loadUrl();
                break;
            case "result":
                if (!(tkLiveWjDialog.getDialog() != null && tkLiveWjDialog.getDialog().isShowing())) {
                    tkLiveWjDialog.show(getSupportFragmentManager(), TKLiveWjDialog.class.getName());
                }
                tkLiveWjDialog.loadUrl();
                break;
            case "end":
                if (isShow) {
                    if (!(tkLiveWjDialog.getDialog() != null && tkLiveWjDialog.getDialog().isShowing())) {
                        tkLiveWjDialog.show(getSupportFragmentManager(), TKLiveWjDialog.class.getName());
                    }
                    tkLiveWjDialog.loadUrl();
                } else {
                    // With isShow false, an ended questionnaire is closed rather than shown.
                    tkLiveWjDialog.endQuestionnaire();
                }
                break;
        }
    }

    @Override
    public void onChangeWbBg(String url) {
        cLMainView.onChangeWbBg(url);
    }

    @Override
    public void onShowPutAwayView() {
        tkLivePutAwayDialog.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tkLivePutAwayDialog.getLayoutParams();
        // RelativeLayout keeps one anchor per rule, so this replaces any earlier ABOVE target.
        layoutParams.addRule(RelativeLayout.ABOVE, tkLiveMp3Layout.getVisibility() == View.VISIBLE ? tkLiveMp3Layout.getId() : vLocation.getId());
    }

    @Override
    public void onReFreshLiveUVPV() {
        cLMainView.onReFreshLiveUVPV();
    }

    @Override
    public void onHandDown() {
        // The own peer id is both target and sender, so only this user's hand is lowered.
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), TKUserUtil.mySelf_peerId(), "raisehand", false);
    }

    /**
     * 禁止提问
     */
    @Override
    public void onDisableQuestion(boolean isHidden) {
        // Tab index 0 is never treated as the Q&A tab. The entry at getQaTab must be a
        // CloudImQAFragment, or the cast fails.
        if (RenneLixModelManager.getInstance().getQaTab() > 0) {
            CloudImQAFragment cloudImQaFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab());
            cloudImQaFragment.onDisableQuestion(isHidden);
        }
    }

    /**
     * 配置信息
     */
    public void getRecordConfig() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("serial", TkLiveInfo.getInstance().getSerial());
        HttpHelp.getInstance().onGet("https://" + TkLiveEngine.webServer + "/ClientAPI/getRecordConfig", requestParams, new ResponseCallBack() {
            @Override
            public void success(int i, JSONObject jsonObject) {
                Log.i("JSONObject", "JSONObject=" + jsonObject);
                try {
                    // If data or recordplay_config is absent, car0 is null and the first optInt
                    // throws. Every flag then keeps its earlier value.
                    JSONObject car0 = jsonObject.optJSONObject("data").optJSONObject("recordplay_config");
                    // optInt gives 0 for an absent key, so only an explicit 1 turns a feature on.
                    if (car0.optInt("CAR0") == 1) {
                        RenneLixModelManager.getInstance().isShowIntro = true;
                    } else {
                        RenneLixModelManager.getInstance().isShowIntro = false;
                    }
                    if (car0.optInt("CAR1") == 1) {
                        RenneLixModelManager.getInstance().isShowIm = true;
                    } else {
                        RenneLixModelManager.getInstance().isShowIm = false;
                        cLMainView.hideIm();
                    }
                    if (car0.optInt("CAR2") == 1) {
                        RenneLixModelManager.getInstance().isShowFilter = true;
                        cLMainView.showImFilter(true);
                    } else {
                        RenneLixModelManager.getInstance().isShowFilter = false;
                        cLMainView.showImFilter(false);
                    }
                    if (car0.optInt("CAR3") == 1) {
                        RenneLixModelManager.getInstance().isShowAudioSwitch = true;
                        cLMainView.clTitleVIew.ivAudio.setVisibility(View.VISIBLE);
                    } else {
                        RenneLixModelManager.getInstance().isShowAudioSwitch = false;
                        cLMainView.clTitleVIew.ivAudio.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The adapter is set up after success and failure alike, so setup never waits on
                // this config.
                onInitAdapter();
            }

            @Override
            public void failure(int i, Throwable throwable, JSONObject jsonObject) {
                onInitAdapter();
            }
        });
    }

    /**
     * 组合权限
     * android 13 以上只检测图片读取权限
     */
    public Boolean checkPermission() {
        boolean isGan = false;
        // Below API 33 both storage permissions are required. From 33 on, only READ_MEDIA_IMAGES
        // is checked.
        if (Build.VERSION.SDK_INT < 33) {
            boolean isGranted_storage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean isGranted_read_storage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            isGan = isGranted_storage && isGranted_read_storage;
            Log.i("读写权限获取"," ： " + isGan);
            // The current state is returned at once. After a grant, the request code 102 branch of
            // onRequestPermissionsResult takes the screenshot.
            if (!isGan) {
                Tools.showPermissionDialog(RenneLixActivity.this, getString(R.string.tklive_permission_storage_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }

                    // Cancel does nothing, so no screenshot is taken.
                    @Override
                    public void dialog_cancle(Dialog dialog) {

                    }
                });
            }
        } else {
            boolean isGranted_read_storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            isGan = isGranted_read_storage;
            if (!isGan) {
                Tools.showPermissionDialog(RenneLixActivity.this, getString(R.string.tklive_permission_storage_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 102);
                    }

                    @Override
                    public void dialog_cancle(Dialog dialog) {

                    }
                });
            }
        }

        return isGan;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // Only the first result is checked for the album request.
                if (permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openAlbum(RenneLixActivity.this);
                }
            }
            break;
            case 102: {
                boolean per = true;
                // An empty grantResults leaves per true. checkPermission below then reads the real
                // state again and asks again if access is still missing.
                for (int i = 0; i < grantResults.length; i++) {
                    per = per && (grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }
                if (per) {
                    if (checkPermission()) {
                        if (toMainViewItem != null && toMainViewItem.isLiveMain()) {//大主屏
                            if (toMainViewItem.sf_video != null) {      //Tk主屏
                                toMainViewItem.sf_video.addFrameListener(bitmap -> {
                                    ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint);
                                }, 1f);
                            } else if (mediaVideoItem != null && mediaVideoItem.parent.getParent() != null) {   //腾讯主屏
                                TxVideoViewCatchUtils.getmInstance().setSnapshotComplete(mediaVideoItem.peerid, bitmap -> ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint));
                                TxVideoViewCatchUtils.getmInstance().getRenderer(RenneLixActivity.this, mediaVideoItem.peerid).snapshot();
                            } else {  //腾讯主屏,没有设置回调

                                if (toMainViewItem.txsf_video != null) {
                                    ViewUtils.saveImageToGallery(RenneLixActivity.this, toMainViewItem.txsf_video.getVideoView().getBitmap(), videoPaint);
                                }
                            }
                        } else {    //截图webview
                            // Each file is named tk-<millis>.png, so shots get separate files
                            // unless two fall in the same millisecond.
                            ViewUtils.saveWebView(RenneLixActivity.this, WhiteBoardConfig.getsInstance().getWebView(), cLMainView.rlCourseLayout, FileUtils.getScreenShotFilePath(RenneLixActivity.this) + "tk-" + System.currentTimeMillis() + ".png", new ViewUtils.onRefreshMediaLisitener() {
                                @Override
                                public void onAnimScreenshots(String imgPath, int w, int y) {
                                    Toast.makeText(RenneLixActivity.this, getString(R.string.tklive_save_success), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else {
                    // Refused storage access is handed to TkLiveCheck.checkStorage.
                    TkLiveCheck.getInstance().checkStorage(RenneLixActivity.this);
                }
                break;
            }
            case 103: {
                for (int result : grantResults) {

                }
            }
            break;
        }
    }


    @Override
    public void onBackPressed() {
        // In portrait, back asks for confirmation before leaving. In landscape it only rotates the
        // screen.
        if (isVertical) {
            Tools.showDialog(RenneLixActivity.this, R.string.tklive_remind, getString(R.string.tklive_weiqi_dialog_content), getString(R.string.tklive_cancel), getString(R.string.tklive_sure), new Tools.OnDialogClickListener() {
                @Override
                public void dialog_ok(Dialog dialog) {
                    // This calls the base handler directly, so the confirmation dialog is not
                    // shown again.
                    RenneLixActivity.super.onBackPressed();
                }

                @Override
                public void dialog_cancle(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            setLiveRotate();
        }
    }


    public void saveScreenShot() {
        // Without permission nothing is saved now. The permission result runs the capture again
        // once access is granted.
        if (!checkPermission())
            return;
        if (toMainViewItem != null && toMainViewItem.isLiveMain()) {//大主屏
            if (toMainViewItem.sf_video != null) {      //Tk主屏
                // The listener saves the next rendered frame at scale 1f.
                toMainViewItem.sf_video.addFrameListener(bitmap -> {
                    ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint);
                }, 1f);
            } else {
                if (toMainViewItem.txsf_video != null) {
                    ViewUtils.saveImageToGallery(RenneLixActivity.this, toMainViewItem.txsf_video.getVideoView().getBitmap(), videoPaint);
                }
            }
        } else {
            // Only a media view that is attached to a parent is captured as video. Otherwise the
            // whiteboard web view is saved.
            if (mediaVideoItem != null && mediaVideoItem.parent.getParent() != null) {
                // The completion callback is registered before snapshot() is called, so the result
                // has a receiver.
                TxVideoViewCatchUtils.getmInstance().setSnapshotComplete(mediaVideoItem.peerid, bitmap -> ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint));
                TxVideoViewCatchUtils.getmInstance().getRenderer(RenneLixActivity.this, mediaVideoItem.peerid).snapshot();
            } else {
                //截图webview
                ViewUtils.saveWebView(RenneLixActivity.this, WhiteBoardConfig.getsInstance().getWebView(), cLMainView.rlCourseLayout, FileUtils.getScreenShotFilePath(RenneLixActivity.this) + "tk-" + System.currentTimeMillis() + ".png", new ViewUtils.onRefreshMediaLisitener() {
                    @Override
                    public void onAnimScreenshots(String imgPath, int w, int y) {
                        Toast.makeText(RenneLixActivity.this, getString(R.string.tklive_save_success), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }
}
