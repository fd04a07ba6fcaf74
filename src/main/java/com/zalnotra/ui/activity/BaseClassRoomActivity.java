/*
 * Runs a live classroom screen. It wires the title bar, tool bar, page bar, chat view and file
 * picker to shared room singletons such as TKRoomManager, TkLiveSession, WhiteBoardManager and
 * SendingSignalling. It reacts to room callbacks (remote messages, user property changes, screen
 * and media sharing, stream attributes) and sends its own signals back to the room.
 * setTkBaseRootHolder must run before initData, because initData, initBinder and most handlers
 * dereference the holder and its views. Whiteboard zoom and scroll travel both ways: local
 * gestures reach sendWhiteBoardZoomAndScroll through the GestureViewBinder listener, and remote
 * WhiteBoardZoomAndScroll messages come back through acceptWhiteBoardZoomAndScroll. It also keeps
 * a numbered list of server lines for switching and refreshing, and renders saved whiteboard
 * actions page by page into bitmaps for export.
 */
package com.zalnotra.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talmeno.Constant;
import com.talmeno.bean.ShareDoc;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.bean.TL_PadAction;
import com.talmeno.common.JSWhitePadInterface;
import com.talmeno.common.Packager;
import com.talmeno.fragment.FaceShareFragment;
import com.talmeno.fragment.WBFragment;
import com.talmeno.http.HttpHelp;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.interfaces.IWBStateCallBack;
import com.talmeno.interfaces.ShowPageInterface;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WBSession;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.thirdpartysource.http.RequestParams;
import org.apache.commons.lang3.StringUtils;
import com.talmeno.utils.PPTRemarkUtil;
import com.talmeno.utils.TKLog;
import com.zalnotra.R;
import com.zalnotra.course.CourseThumbnailDialog;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.CheckRoomBean;
import com.zalnotra.entity.OnlineTimeBean;
import com.zalnotra.interfaces.IBaseClassRoomView;
import com.zalnotra.interfaces.UploadPhotoPopupWindowClick;
import com.zalnotra.message.SendingSignalling;
import com.zalnotra.photoupload.PhotoSettingActivity;
import com.rennelix.plusfunction.TKPluginsManager;
import com.rennelix.plusfunction.Share.TkShareApi;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.zalnotra.screenshare.ScreenSharePopupWindow;
import com.zalnotra.setting.SettingPopupWindow;
import com.zalnotra.toolcase.LayoutPopupWindow;
import com.zalnotra.toolcase.ToolCaseMgr;
import com.zalnotra.toolcase.minimize.MinimizeToolsPopupWindow;
import com.zalnotra.toolcase.toolsmenu.ToolsPopupWindow;
import com.zalnotra.tools.FunctionSetManage;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.rennelix.tools.ViewUtils;
import com.zalnotra.ui.dialog.CourseDialog;
import com.zalnotra.ui.dialog.TKWebViewDialog;
import com.zalnotra.ui.dialog.TkChangeLayoutToastDialog;
import com.zalnotra.ui.fragment.ScreenFragment;
import com.zalnotra.ui.fragment.VideoFragment;
import com.zalnotra.ui.holder.PlayBackStateHolder;
import com.zalnotra.ui.holder.TKBaseRootHolder;
import com.zalnotra.ui.view.ClassRoomTitleBarView;
import com.zalnotra.ui.view.Mp3ControlView;
import com.zalnotra.ui.view.PagesViewTemp;
import com.zalnotra.ui.view.TKAllActionPopupView;
import com.zalnotra.ui.view.ToolsView;
import com.zalnotra.ui.view.changenetline.OptimalNetworkDialog;
import com.zalnotra.ui.view.changenetline.ServiceBean;
import com.rennelix.utils.AliYunBuryingPoint;
import com.zalnotra.utils.ChatManager;
import com.zalnotra.utils.ClassEndUtil;
import com.zalnotra.utils.DoubleShotUtils;
import com.zalnotra.utils.OralUtil;
import com.zalnotra.utils.SharePreferenceUtil;
import com.zalnotra.utils.StartGroupingDataUtil;
import com.zalnotra.utils.TKFilePickerManager;
import com.rennelix.utils.TKUserUtil;
import com.zalnotra.utils.TKVoiceTestUtil;
import com.zalnotra.utils.ViewScaleUtils;
import com.rennelix.utils.bgzoom.GestureViewBinder;
import com.rennelix.utils.CommonUtil;
import com.zalnotra.viewutils.EyeProtectionUtil;
import com.zalnotra.viewutils.InputWindowPop;
import com.zalnotra.viewutils.JoinBlackListViewUtils;
import com.zalnotra.viewutils.TimerTypePop;
import com.zalnotra.viewutils.UploadPhotoPopupWindowUtils;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomConfig;
import com.velmeren.room.entity.RoomUser;
import com.velmeren.room.entity.TK_ROOM_TYPE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

/**
 * Abstract base activity that implements every listener itself, so clicks, checkbox toggles,
 * photo-popup choices, page-bar and tool-bar selections, whiteboard state callbacks and gesture
 * scale or scroll events all land on this one instance. onClick and onCheckedChanged dispatch on
 * the view id, so any new button must get a branch there.
 */
public abstract class BaseClassRoomActivity extends TKBaseActivity implements IBaseClassRoomView, View.OnClickListener, CompoundButton.OnCheckedChangeListener, UploadPhotoPopupWindowClick, InputWindowPop.InputSelectImageListener, PPTRemarkUtil.ChangePPtRemarkIF, PagesViewTemp.onPageViewClickLisitener, ToolsView.OnSelectedToolsListener, IWBStateCallBack, GestureViewBinder.OnScaleScrollListener {
    /**
     * Prefix for every log line this class uploads, such as the lifecycle markers
     * "activity:onCreate", "activity:onResume" and "activity:onStop".
     */
    private static final String TAG = "[ BaseRoomActivity ] ";
    //是否暂停了Camera
    public boolean isPauseLocalVideo = false;
    //是否打开相机
    public boolean isOpenCamera = false;
    //是否在后台(离开房间 前台执行过程中)
    public boolean isBackApp = false;
    //加入房间成功
    public boolean joinRoom = false;
    //切换服务器列表
    private List<ServiceBean> mServices = Collections.synchronizedList(new ArrayList<ServiceBean>());
    /**
     * Set to true just before PhotoSettingActivity is started for cropping. While it is true,
     * onStop does not mark the user as in the background, so opening the editor is not broadcast
     * to the room as leaving.
     */
    boolean isIntentPhoto = false;
    /**
     * Both fields are reassigned each time the shared screen fragment is added or removed, so they
     * only hold the most recent transaction.
     */
    protected FragmentManager mediafragmentManager;
    protected FragmentTransaction ft;

    /**
     * Created in initData from WhiteBoardConfig using allMargin. crateToolsPage hands its paint
     * top view to the course touch layer, so initData must run first for drawing to connect.
     */
    public FaceShareFragment faceShareFragment;

    /**
     * Created in onCreate. Other methods still null-check it before asking it to refresh the
     * course or the turn-page lock.
     */
    public WBFragment wbFragment;

    /**
     * While this is null, a video stream attribute update is treated as a new media document: the
     * PPT video is closed and the media document is updated. Once it is set, the update is passed
     * on as control or seek.
     */
    public VideoFragment videofragment;

    /**
     * Holds the singleton ScreenFragment while another user's screen share is shown.
     * removeScreenFragment sets it back to null.
     */
    public ScreenFragment screenFragment;

    public ClassRoomTitleBarView titleBarView;
    public ToolsView toolsView;
    public PagesViewTemp pagesViewTemp;

    /**
     * Set through setTkBaseRootHolder. Nearly every UI step reads its views without a null check,
     * so it must be assigned before initData and before any room callback that touches the layout.
     */
    protected TKBaseRootHolder tkBaseRootHolder;
    public TKAllActionPopupView allActionPopupView;
    public TKFilePickerManager tkFilePickerManager;
    /**
     * Created lazily by initBinder. It binds gestures on rl_course_touch to the
     * rl_course_screenshots view, and this activity is its scale and scroll listener.
     */
    protected GestureViewBinder gestureViewBinder;
    /**
     * Dismissed and cleared in onDestroy so no dialog outlives the activity.
     */
    protected TKWebViewDialog webViewDialog;

    //切换服务器时保存自身状态
    protected boolean isNeedSaveState;
    /**
     * True when the activity was re-created from saved state. The first onInfo callback then
     * refreshes the room once and clears it.
     */
    private boolean isCreateSaveState;
    /**
     * Captured when the line-switch menu opens, together with isNeedSaveState, so the user's
     * publish state and role before the switch stay known. handlePublishLimited zeroes
     * savePublishState for reason 33.
     */
    protected int savePublishState;
    protected int saveRole;
    protected int beforeLeaveRole = -1000;
    /**
     * Reset to true on every successful room join.
     */
    protected boolean isFirstLost = true;
    /**
     * Copied from the root holder in setTkBaseRootHolder. It receives the attributes of shared
     * audio media and of non-video stream updates.
     */
    public Mp3ControlView mp3ControlView;
    public boolean isRewardShow;
    public boolean isPhotoClick;

    public boolean isTip;
    public boolean isJoinRoomUI;

    /**
     * Share link data passed both to the playback activity and to the share plugin. The share
     * toggle does nothing while this is null.
     */
    public CheckRoomBean.ShareBean shareBean;

    //网络权重切换框
    protected OptimalNetworkDialog optimalNetworkDialog;
    /**
     * Mode for setWhiteBoardCanvasSize, used only when irregular is above 1.33: 1 forces 16:9, 2
     * keeps the irregular ratio, and any other value collapses the canvas to 0 by 0.
     */
    public int scale = 2;
    /**
     * Width-to-height ratio of the board, with a default of 16/9 (about 1.7778). At or below 1.33
     * the canvas is fitted to 4:3, and scale mode 1 writes 16/9 back into it.
     */
    public double irregular = 1.77777778f;
    /**
     * Page number seen at the last ShowPage, seeded in onCreate from the current document. A
     * ShowPage this user sent that lands on another page resets the pan and rebroadcasts zoom.
     */
    private int lastPage = -1;

    public boolean isDevicePad = false;
    /**
     * 0 means the user was off stage. onUserPropertyChanged sends the on-stage signal only on a
     * change from 0 to a positive state. Line switches and refreshes reset it to 0, so the next
     * publish after reconnecting counts again.
     */
    public int lastPublishState = 0;

    /**
     * Copied from the page bar by updateTurnPageState. Only the value 0 allows turning pages, as
     * isAllowTurnPage shows.
     */
    public int turnPageState;

    /**
     * Timer display type last chosen in TimerTypePop. Choosing 1 starts the online-time request.
     */
    int type = 0;
    TimerTypePop timerTypePop;

    /**
     * Set after a successful online-time response so the request is not sent again. onDestroy
     * clears it.
     */
    boolean isRequestOnlineTime = false;
    public String doubleScreenId;
    /**
     * Remote zoom and scroll data waiting for the board to be sized. The one-shot layout listener
     * in setWhiteBoardCanvasSize applies it and then sets it to null.
     */
    public Object saveWhiteBoardZoomAndScrollData;

    /**
     * Device error tags joined with "&". onUserPropertyChanged appends "undetect" only once: ""
     * becomes "undetect", and "x" becomes "x&undetect".
     */
    public String deviceErrMsgVideo = "";
    public String deviceErrMsgAudio = "";
    /**
     * Index into whiteBoardbackground used when exporting a customised whiteboard. An out-of-range
     * room value keeps the last valid index.
     */
    private int colorIndex = 0;
    //自定义白板背景颜色
    private String[] whiteBoardbackground = {"#ffffff", "#000000", "#415646", "#ffc973", "#5d4245", "#9ad0ea",
            "#756691", "#558289"};
    /**
     * Reset to false when a video stream appears and no video fragment is showing yet.
     */
    public boolean isMediaMute = false;
    /**
     * Mirrors this user's "candraw" property, as set in onUserPropertyChanged, and decides whether
     * a non-teacher may draw on the canvas.
     */
    protected boolean isCanDraw = false;
    /**
     * Mirrors this user's "useMouse" property, which is passed to the course touch layer.
     */
    protected boolean isUseMouse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the classroom's whiteboard, as the live room's: this screen hears its document changes
        wbFragment = WhiteBoardConfig.getsInstance().createWhiteBoard(this);
        // A non-null bundle means the activity is being re-created. The room refresh waits for the
        // first onInfo, not onCreate, because the room is not yet reporting at this point.
        if (savedInstanceState != null) {
            isCreateSaveState = true;
        }
        // Seeds lastPage so the first ShowPage has a page to compare against.
        lastPage = WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage();
        TKLog.uploadLog(TAG + "activity:onCreate");
        // Tablet check done once. Layout code elsewhere can read isDevicePad without asking again.
        isDevicePad = Tools.isPad(this);
    }

    @Override
    public void onInfo(int arg0, String arg1) {
        super.onInfo(arg0, arg1);
        // Consumes the re-creation flag exactly once, so later onInfo calls never trigger another
        // refresh.
        if (isCreateSaveState) {
            refreshRoom();
            isCreateSaveState = false;
        }
    }

    /**
     * Must be called before initData. It also takes the MP3 control view from the holder so media
     * callbacks can reach it.
     */
    public void setTkBaseRootHolder(TKBaseRootHolder tkBaseRootHolder) {
        this.tkBaseRootHolder = tkBaseRootHolder;
        this.mp3ControlView = tkBaseRootHolder.mp3ControlView;
    }

    /**
     * Default capture target for onSaveWhiteBord when no view is passed.
     */
    public View getWhiteBoardView() {
        return tkBaseRootHolder.rl_course_screenshots;
    }

    @Override
    public void initToolsView(ToolsView toolsView) {
        this.toolsView = toolsView;
        toolsView.setOnSelectedToolsListener(this);
        if (!TkLiveSession.isClassBegin || TKUserUtil.mySelf_isPatrolAndParent() || TKUserUtil.mySelf_isPatrolAndParent()) {
            toolsView.showTools(false);
        }
    }

    @Override
    public void initPagesView(PagesViewTemp pagesViewTemp) {
        // Students get a collapsed page bar. The page-turn listener is installed globally on
        // SharePadMgr, so only the last activity to call this receives page changes.
        this.pagesViewTemp = pagesViewTemp;
        if(TKUserUtil.mySelf_isStudent()){
            pagesViewTemp.setCollapsed(true);
        }
        pagesViewTemp.setOnPageViewClickListener(this);
        // a page turned on the page bar goes to the room in class (before class to this user only), as Files sends a document
        SharePadMgr.getInstance().setShowPageOnclichListener(new ShowPageInterface() {
            public void setShowPage(ShowPageBean showPageBean) {}

            public void setShowPageBean(ShowPageBean showPage, boolean isSend) {
                // The page data sent is the whiteboard's current file document, not the showPage
                // argument, and the boolean tells receivers whether class has begun.
                SendingSignalling.getInstance().sendShowPageWithChangeCourse(TkLiveSession.isClassBegin ? RoomPubMsgToIdUtil.getInstance().getToAll() : TKUserUtil.mySelf().getPeerId(),
                        Packager.pageSendData(WhiteBoardManager.getInstance().getCurrentFileDoc()).toString(), TkLiveSession.isClassBegin);
            }

            public void setShowPageBeanBlackBoard(ShowPageBean showPageBean, boolean isSend) {}

            public void setViewState() {}
        });
        // Resets the layout first and then applies the page bar's own turn-page state, so students
        // see the correct lock at once.
        pagesViewTemp.setDefaultLayout();
        pagesViewTemp.initStudentCanPage(pagesViewTemp.getTurnPageState());
        // The PPT remark helper keeps this activity as both its host and its change listener.
        PPTRemarkUtil.getInstance().setActivity(this);
        PPTRemarkUtil.getInstance().setChangePPtRemarkIF(this);
    }

    @Override
    public void initTitleBarView(ClassRoomTitleBarView classRoomTitleBarView) {
        titleBarView = classRoomTitleBarView;
        classRoomTitleBarView.initOnClick(this, this);
        // The record indicator starts from the room control setting, not from any live recording
        // event.
        titleBarView.setRecordStatus(TkLiveControler.isOpenRecord());
    }

    @Override
    public void initTitleControlView(TKAllActionPopupView.OnTKAllActionItemClickListener tkAllActionItemClickListener) {
        // Creates the all-action control popup. onCheckedChanged disables cb_control while the
        // popup shows; this dismiss handler unchecks it and re-enables it 100 ms later.
        allActionPopupView = new TKAllActionPopupView(this);
        allActionPopupView.setTKAllActionItemClickListener(tkAllActionItemClickListener);
        allActionPopupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBarView.cb_control.setChecked(false);
                titleBarView.cb_control.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleBarView.cb_control.setEnabled(true);
                    }
                }, 100);
            }
        });
    }

    /**
     * Same as the one-argument version, but switches the popup to its one-to-one layout when asked
     * and when the popup exists.
     */
    public void initTitleControlView(TKAllActionPopupView.OnTKAllActionItemClickListener tkAllActionItemClickListener, boolean isOneToOne) {
        initTitleControlView(tkAllActionItemClickListener);
        if (isOneToOne && allActionPopupView != null) {
            allActionPopupView.setOneToOneUI();
        }
    }


    /**
     * Shows the layout-switch tip only when the "tkChangeLayoutToast" preference is false, outside
     * custom events, playback, patrol or parent users and large live classes, and when room type
     * is not 8. It then builds the face-share fragment, turn-page state, gesture binder, chat
     * manager and file picker in that order. tkFilePickerManager exists only after this call.
     */
    public void initData() {
        //自定义活动不显示布局切换的引导提醒
        if (!Constant.IS_CUSTOMZIED && !TKUserUtil.mySelf_isPlayback() && !SharePreferenceUtil.getBoolean(this, "tkChangeLayoutToast", false)
                && !TKUserUtil.mySelf_isPatrolAndParent() && !TkLiveInfo.getInstance().isLargeLiveClass() && TkLiveInfo.getInstance().getRoomType() != 8) {
            // Posting waits until the tool bar is laid out, so getLocationInWindow and getWidth
            // return real values.
            tkBaseRootHolder.rel_tool_bar.cb_layout.post(() -> {
                TkChangeLayoutToastDialog tkChangeLayoutToastDialog = new TkChangeLayoutToastDialog();
                Bundle bundle = new Bundle();
                int[] location = new int[2];
                if (TKUserUtil.mySelf_isTeacher()) {
                    tkBaseRootHolder.rel_tool_bar.cb_tool_case.getLocationInWindow(location);
                    // key_x is the distance from the right screen edge to the button's centre,
                    // minus 84 dp. For example, with a screen width of 2000, a button left edge of
                    // 1800 and a width of 80, it is 2000 - 1800 - 40 - dp2px(84). Teachers anchor
                    // the tip to the tool-case button and everyone else to the layout button.
                    bundle.putInt("key_x", mScreenValueWidth - location[0] - tkBaseRootHolder.rel_tool_bar.cb_tool_case.getWidth() / 2 - KeyBoardUtil.dp2px(this, 84));
                } else {
                    tkBaseRootHolder.rel_tool_bar.cb_layout.getLocationInWindow(location);
                    bundle.putInt("key_x", mScreenValueWidth - location[0] - tkBaseRootHolder.rel_tool_bar.cb_layout.getWidth() / 2 - KeyBoardUtil.dp2px(this, 84));
                }
                tkChangeLayoutToastDialog.showDialog(getSupportFragmentManager(), bundle, TkChangeLayoutToastDialog.class.getName());
            });
        }
        // faceShareFragment is created here, after the holder is set, because crateToolsPage reads
        // its paint view.
        faceShareFragment = WhiteBoardConfig.getsInstance().CreateWhiteBoardView(allMargin);
        updateTurnPageState();
        initBinder();
        initChatManager();
        initFilePicker();
    }

    private void initChatManager() {
        // Private chat is configured only for room types 0 and 3, and is turned off when the room
        // shows only teachers and videos.
        if (TkLiveInfo.getInstance().getRoomType() == 0 || TkLiveInfo.getInstance().getRoomType() == 3) {
            ChatManager.getInstance().setHasPrivateChat(!TkLiveControler.isOnlyShowTeachersAndVideos());
        }
        ChatManager.getInstance().setListener(new ChatManager.OnChatManagerOperateListener() {
            @Override
            public void onGetMsgSuccess() {
                // After the chat list loads, the group title is refreshed and the view scrolls to
                // the newest message. Nothing happens if the chat view has not been created.
                if (tkBaseRootHolder.tkChatView != null) {
                    tkBaseRootHolder.tkChatView.showChatGroupTitle();
                    tkBaseRootHolder.tkChatView.notifyChangeToBottom();
                }
            }

            @Override
            public void onPrivateChat(ChatData chatData) {
                if (tkBaseRootHolder.tkChatView != null) {
                    // A private message is added to the session's shared chat list only while a
                    // chat view exists to show it, so messages arriving before then are not stored
                    // here.
                    TkLiveSession.getInstance().chatList.add(chatData);
                    tkBaseRootHolder.tkChatView.notifyChangeToBottom();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The debounce key includes the view id, so a fast second tap on one button is dropped
        // without blocking taps on other buttons.
        if (CommonUtil.isFastClick("View" + view.getId())) {//连击
            return;
        }
        if (id == R.id.txt_class_begin) {
            startClass();
        } else if (id == R.id.flip_camera) {//摄像头切换
            // Switching works only while the camera is in use. isFrontCamera tracks which lens was
            // last selected and is flipped with each request.
            if (TKRoomManager.getInstance().isUsedCamera()) {//摄像头是否在使用
                if (isFrontCamera) {//前置，切换成后置
                    isFrontCamera = false;
                    TKRoomManager.getInstance().selectCameraPosition(false);
                } else {//后置，切换成前置
                    isFrontCamera = true;
                    TKRoomManager.getInstance().selectCameraPosition(true);
                }
            } else {
                TKToast.showToast(this, getString(R.string.tips_camera), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.txt_go_big_class) {
            showGoBigClassDialog();
        } else if (id == R.id.txt_list) {
            showAssembleDialog();
        } else if (id == R.id.txt_disband) {
            showDismissDialog();
        } else if (id == R.id.tk_iv_share_screen) {
            // Refreshes the session's publish-state list before counting it. With a maximum of 6
            // videos and 6 users already publishing, screen sharing is refused with a toast.
            TkLiveSession.getInstance().getUserPublishStateList();
            if (TkLiveSession.publishState.size() < TkLiveInfo.getInstance().getMaxVideo()) {
                ScreenSharePopupWindow.getInstance().publishShareScreen(this);
            } else {
                TKToast.showToast(this, getString(R.string.tk_share_screen_maximum_number));
            }
        } else if (id == R.id.iv_report_problem) {
            reportProblemDialog.show();
        } else if (id == R.id.playback_list) {
            // During class, the room is told, with the user's nickname, that playback is being
            // opened. Playback then starts for result 101 with the share bean and the current
            // eye-protection state.
            if (TkLiveSession.isClassBegin) {
                JSONObject object = new JSONObject();
                try {
                    object.put("nickname", TKUserUtil.mySelf().getNickName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TKRoomManager.getInstance().pubMsg("studentGotoLookPlayback", "studentGotoLookPlayback", RoomPubMsgToIdUtil.getInstance().getToExauditor(), object.toString(), false, null, null);
            }
            Intent intent = new Intent(this, LivePlayBackActivity.class);
            intent.putExtra("formActivity", "largeClassRoomActivity");
            intent.putExtra("shareBean", shareBean);
            intent.putExtra("isEye", titleBarView.eye_protection.isChecked());
            startActivityForResult(intent, 101);
        } else if (id == R.id.ll_action_bar_item_notice) {
            onClickNotice();
        } else if (id == R.id.llyt_net_line) {
            AliYunBuryingPoint.BuryingPointEvent("android_menu_010");
            // Records that a user-driven switch is under way, together with the current publish
            // state and role, before the dialog opens.
            isNeedSaveState = true;
            savePublishState = TKUserUtil.mySelf().getPublishState();
            saveRole = TKUserUtil.mySelf_role();
            if (optimalNetworkDialog == null) {
                optimalNetworkDialog = new OptimalNetworkDialog();
                // Switches only when the chosen line has a name, the current server name is known,
                // and the two differ. The title label then shows the chosen line's "line N" text.
                optimalNetworkDialog.setCallBack(serviceBean -> {
                    if (!TextUtils.isEmpty(serviceBean.serviceName) && TKUserUtil.mySelf().getServerName() != null && !TKUserUtil.mySelf().getServerName().equals(serviceBean.serviceName)) {
                        switchServiceName(serviceBean.serviceName);
                        titleBarView.tk_line_name.setText(serviceBean.stringRes);
                    }
                });
            }

            // Rebuilds the line list right before showing it, so the dialog matches the room's
            // current server set.
            getServiceList();
            String serviceName = TKUserUtil.mySelf().getServerName();
            optimalNetworkDialog.setData(mServices, serviceName);
            optimalNetworkDialog.showDialog(getSupportFragmentManager(), null, CourseThumbnailDialog.class.getName());
        } else if (id == R.id.tk_img_refresh_room) {
            AliYunBuryingPoint.BuryingPointEvent("android_menu_011");
            // Refresh is allowed at most once every 5 seconds, using the same timestamp as any
            // other isEnableClick caller.
            if (isEnableClick(5)) {
                refreshRoom();
            } else {
                TKToast.showToast(this, getString(R.string.tk_please_try_again_later));
            }
        } else if ((id == R.id.ll_time_text || id == R.id.ll_online_time || id == R.id.iv_time_arrow) && TKUserUtil.mySelf_isTeacher()) {
            showTimePop();
        }
    }

    private void showTimePop() {
        // A fresh popup is built each time so it starts from the stored type.
        timerTypePop = null;
        timerTypePop = new TimerTypePop(this, type -> {
            this.type = type;
            if (titleBarView != null) {
                titleBarView.showTimeType(type);
            }
            // Online time is fetched only the first time type 1 is chosen, and only if class has
            // not been flagged as already begun by a live ClassBegin message.
            if (this.type == 1 && !isRequestOnlineTime && !TkLiveOperation.getInstance().isAlreadyBegin) {
                getOnlineTime();
            }
        });
        timerTypePop.setTimerType(type);
        // The popup anchors to whichever time view is visible: the class timer if shown, otherwise
        // the online-time view.
        timerTypePop.ShowTipPop(titleBarView.ll_time_text.getVisibility() == View.VISIBLE ? titleBarView.ll_time_text : titleBarView.ll_online_time);
    }


    @Override
    public void onRoomDocChange(boolean isCurrentDocInvalid, boolean clear, ShareDoc shareDoc) {
        if (shareDoc == null) {
            return;
        }
        if (!clear) {
            CourseDialog.getInstance().changDocData(shareDoc);
        }
        // The page bar is hidden only for H5 documents when the room control hides the H5 page
        // bar.
        boolean h5HidePageBar = shareDoc.isH5Document() && TkLiveControler.isH5HidePageBar();
        pagesViewVisibility(h5HidePageBar);
        CourseDialog.getInstance().onUpdateRvCourse(WhiteBoardConfig.getsInstance().getDocList());
    }

    public void pagesViewVisibility(boolean isGone) {
        // Safe to call before the page bar is attached, because it then does nothing.
        if (pagesViewTemp != null) {
            pagesViewTemp.setVisibility(isGone ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        MinimizeToolsPopupWindow.getInstance().saveReconnectStatus();
        ToolCaseMgr.getInstance().cleanData(true);
        setCanShareLost();
        JSWhitePadInterface.getInstance().resetUrl();
    }

    /**
     * Shared throttle: it returns true and restarts the window only when more than the given
     * seconds have passed since the last success. For example, with second = 5 and the last
     * success at 10000 ms, a call at 14000 ms returns false and one at 15001 ms returns true.
     */
    public boolean isEnableClick(int second) {
        if (System.currentTimeMillis() - lastClickTime > second * 1000L) {
            lastClickTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * Updated only by successful isEnableClick calls, so refused taps do not extend the wait.
     */
    private long lastClickTime = 0;

    //获取网络切换LIST
    protected void getServiceList() {
        // Rebuilds mServices from the room's course addresses. An empty or null room list leaves
        // mServices as it was.
        List<RoomConfig.CourseAddress> list = TKRoomManager.getInstance().getCourserList();
        if (list != null && !list.isEmpty()) {
            // The LinkedHashSet removes equal entries and keeps first-seen order, so line numbers
            // follow the room's order.
            LinkedHashSet linkedHashSet = new LinkedHashSet(list);
            List<RoomConfig.CourseAddress> disList = new ArrayList<RoomConfig.CourseAddress>(linkedHashSet);
            // On the first build every address becomes "line N", with N counting from 1 in list
            // order.
            if (mServices.isEmpty()) {
                for (int i = 0; i < disList.size(); i++) {
                    ServiceBean serviceBean = new ServiceBean();
                    serviceBean.serviceName = disList.get(i).getName();
                    serviceBean.stringRes = getString(R.string.tk_line, i + 1);
                    mServices.add(serviceBean);
                }
            } else {
                for (int i = 0; i < mServices.size(); i++) {
                    boolean isSame = false;
                    for (int j = 0; j < disList.size(); j++) {
                        if (mServices.get(i).serviceName.equals(disList.get(j).getName())) {
                            // A matched name is removed from disList so that only new names are
                            // left to append. Stepping j back keeps the shifted next element from
                            // being skipped.
                            disList.remove(j);
                            j--;
                            isSame = true;
                        }
                    }
                    if (!isSame) {
                        // Removing a service that has vanished and stepping i back keeps the loop
                        // on the element that slid into this slot.
                        mServices.remove(i);
                        i--;
                    }
                }
                if (!disList.isEmpty()) {
                    for (int i = 0; i < disList.size(); i++) {
                        ServiceBean serviceBean = new ServiceBean();
                        serviceBean.serviceName = disList.get(i).getName();
                        // New lines are appended after the surviving ones. Their labels are
                        // numbered again by the loop below anyway.
                        serviceBean.stringRes = getString(R.string.tk_line, mServices.size() + 1);
                        mServices.add(serviceBean);
                    }
                }
                for (int i = 0; i < mServices.size(); i++) {
                    // Renumbering keeps labels continuous after removals, so the title bar and
                    // dialog never show gaps.
                    mServices.get(i).stringRes = getString(R.string.tk_line, i + 1);
                }
            }
        }
    }

    //切换网络服务器
    private void switchServiceName(String serviceName) {
        // Resets the on-stage tracker and shows the loading overlay before reconnecting, so the
        // first publish after the switch raises the on-stage signal again.
        lastPublishState = 0;
        showRefreshRoomLoading();
        // Spectators in IM class rooms do not switch. The loading overlay is hidden after 2
        // seconds and the method returns.
        if (TK_ROOM_TYPE.isIMClass(TkLiveInfo.getInstance().getRoomType()) && TKUserUtil.mySelf_isSpectator()) {
            tkBaseRootHolder.iv_root_bg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tkBaseRootHolder != null && tkBaseRootHolder.re_loading != null) {
                        tkBaseRootHolder.re_loading.setVisibility(View.GONE);
                    }
                }
            }, 2000);
            return;
        }
        //大班课学生切换线路时，将自己重置为下台
        if (!isNeedSaveState && TkLiveInfo.getInstance().isLargeLiveClass() && TKUserUtil.mySelf_isStudent()) {
            // Only when the switch did not come from the line menu, and only for large live class
            // students, is this user taken off stage: publishstate is set to 0 and role to 98, and
            // both are sent to everyone.
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 0);
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "role", 98);
        }
        // Screen-share permission is revoked before reconnecting, so any running share ends with
        // the old connection.
        setCanShareLost();
        // After asking the room manager to switch, the whiteboard reloads its course for the new
        // server.
        TKRoomManager.getInstance().switchService(serviceName);

        if (wbFragment != null) {
            wbFragment.refreshCourse();
        }
    }


    /**
     * CheckBox选中改变
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each branch opens or closes one panel. Opening the file or member list first unchecks
        // the tool case, so those panels do not show together.
        int id = compoundButton.getId();
        if (id == R.id.cb_file_person_media_list) {
            if (isChecked) {
                // The checkbox is disabled while the course dialog is open, so repeated taps
                // cannot stack dialogs.
                titleBarView.cb_file_person_media_list.setEnabled(false);
                if (titleBarView.cb_tool_case.isChecked()) {
                    titleBarView.cb_tool_case.setChecked(false);
                }
                onClickFileList();
                CourseDialog.getInstance().show(getSupportFragmentManager(), CourseDialog.class.getName());
            } else {
                // Dismissing only a showing dialog avoids errors when the checkbox is cleared
                // after the dialog has already closed.
                if (CourseDialog.getInstance().getDialog() != null && CourseDialog.getInstance().getDialog().isShowing()) {
                    CourseDialog.getInstance().dismiss();
                }
            }
        } else if (id == R.id.cb_member_list) {
            if (isChecked) {
                if (titleBarView.cb_tool_case.isChecked()) {
                    titleBarView.cb_tool_case.setChecked(false);
                }
                titleBarView.cb_member_list.setEnabled(false);
            } else {
                if (memberListPopupWindowUtils != null) {
                    memberListPopupWindowUtils.dismissPopupWindow();
                }
            }
            // The subclass hook runs for both states, after the member popup has been opened or
            // dismissed.
            onClickMemberList(isChecked);
        } else if (id == R.id.cb_layout) {
            if (isChecked) {
                AliYunBuryingPoint.BuryingPointEvent("android__menu_006");
                KeyBoardUtil.hideInputMethod(this);
                LayoutPopupWindow.getInstance().showPopupWindow(titleBarView.re_top_right);
                // Dismissing the layout popup by any route unchecks the layout button, keeping the
                // two in step.
                LayoutPopupWindow.getInstance().getLayoutPopupWindow().setOnDismissListener(() -> {
                    titleBarView.cb_layout.setChecked(false);
                });
            } else {
                LayoutPopupWindow.getInstance().dismiss();
            }

        } else if (id == R.id.cb_tool_case) {
            // Any tool-case toggle clears the joinRoom flag.
            joinRoom = false;
            if (isChecked) {
                // The button stays disabled while the tools popup is open. The dismiss listener
                // unchecks it and re-enables it 100 ms later.
                titleBarView.cb_tool_case.setEnabled(false);
                ToolsPopupWindow.getInstance().showPopupWindow(compoundButton, titleBarView.re_top_right, mLayoutState);
                ToolsPopupWindow.getInstance().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        titleBarView.cb_tool_case.setChecked(false);
                        titleBarView.cb_tool_case.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                titleBarView.cb_tool_case.setEnabled(true);
                            }
                        }, 100);
                    }
                });
            } else {
                ToolsPopupWindow.getInstance().dismiss();
            }
            // The subclass hook runs after the popup has been opened or dismissed.
            onClickToolCase(isChecked);

        } else if (id == R.id.cb_setting) {
            onClickSetting(compoundButton, isChecked);
            // Unchecking closes the settings popup after the subclass hook has had a chance to
            // react.
            if (!isChecked) {
                SettingPopupWindow.getInstance().dissmis();
            }
        } else if (id == R.id.cb_choose_photo) {
            if (isChecked) {
                UploadPhotoPopupWindowUtils.getInstance().showPopupWindow(this, titleBarView.cb_choose_photo, this);
            } else {
                UploadPhotoPopupWindowUtils.getInstance().setDismiss();
            }
            // The subclass hook receives the checked state after the upload popup is shown or
            // dismissed.
            onClickUploadFile(isChecked);
        } else if (id == R.id.cb_control) {
            if (isChecked) {
                AliYunBuryingPoint.BuryingPointEvent("android_menu_004");
                titleBarView.cb_control.setEnabled(false);
                // The control popup opens only during class and once it has been created.
                // Otherwise the toggle is undone, the button re-enabled and a toast explains it
                // cannot be used.
                if (allActionPopupView != null && TkLiveSession.isClassBegin) {
                    allActionPopupView.show(titleBarView.cb_control);
                } else {
                    titleBarView.cb_control.setChecked(false);
                    titleBarView.cb_control.setEnabled(true);
                    TKToast.customToast(this, getResources().getString(R.string.control_can_not_use));
                }
            } else {
                if (allActionPopupView != null) {
                    allActionPopupView.dismiss();
                }
            }
        } else if (id == R.id.cb_speed_mode) {
            onClickSpeedMode(isChecked);
        } else if (id == R.id.eye_protection) {
            // Eye protection uses an overlay window, so without the overlay permission both eye
            // switches are turned off and a permission dialog is shown. onActivityResult with
            // request code 100 turns them back on.
            if (!Settings.canDrawOverlays(this)) {//弹框权限
                titleBarView.eye_protection.setChecked(false);
                if (SettingPopupWindow.getInstance().eyemode_iv != null) {
                    SettingPopupWindow.getInstance().eyemode_iv.setChecked(false);
                }
                EyeProtectionUtil.showDialog(this);
            } else {
                EyeProtectionUtil.openSuspensionWindow(this, isChecked);
            }
        } else if (id == R.id.share) {//分享
            // Sharing starts only when the toggle is checked and a share bean exists. The plugin
            // callback unchecks it on dismiss.
            if (shareBean != null && isChecked) {
                TKPluginsManager.getInstance().getShareApi().onShare(this, shareBean.getShare_link(), shareBean.getShare_title(), shareBean.getShare_pic(),
                        shareBean.getShare_description(), new TkShareApi.CallBack() {
                            @Override
                            public void dismiss() {
                                titleBarView.share.setChecked(false);
                            }
                        });
            }
        }
        // The keyboard is hidden after every toggle, whatever its id.
        KeyBoardUtil.hideInputMethod(this);
    }

    //刷新房间
    public void refreshRoom() {
        // Logs the refresh, resets the on-stage tracker, rebuilds the line list and reloads the
        // chat list before reconnecting.
        TKLog.uploadLog("refreshRoom");

        lastPublishState = 0;
        getServiceList();
        ChatManager.getInstance().getChatList(true);
        //拿到当前连接的服务器地址名称
        String serviceName = TKUserUtil.mySelf().getServerName();
        //刷新时清除本地的权限属性
        TKUserUtil.mySelf().getProperties().remove("totalauthority");
        TKUserUtil.mySelf().getProperties().remove("useMouse");
        if (toolsView != null) {
            toolsView.showMouseTool(false, false);
        }
        // Picks the line after the current one and wraps around. With [A, B, C], current B gives C
        // and current C gives A. A current name that is missing or null gives the first line, A.
        if (mServices != null && !mServices.isEmpty()) {
            String nextName = mServices.get(0).serviceName;
            for (int i = 0; i < mServices.size(); i++) {
                if (mServices.get(i).serviceName.equals(serviceName)) {
                    if (i + 1 < mServices.size()) {
                        nextName = mServices.get(i + 1).serviceName;
                        break;
                    }
                    nextName = mServices.get(0).serviceName;
                    break;
                }
            }
            serviceName = nextName;
        }
        // With an empty list the current server name is kept, so the refresh reconnects to the
        // same server. If that name is empty too, nothing happens.
        if (!TextUtils.isEmpty(serviceName)) {
            switchServiceName(serviceName);
        }
    }

    //解散所有学生
    public void showDismissDialog() {
        // Dismisses all students after confirmation by sending message type 0 for the parent
        // serial.
        Tools.showDialog(this, R.string.remind, getString(R.string.dismiss_all_students), new Tools.OnDialogClick() {
            @Override
            public void dialog_ok(Dialog dialog) {
                sendBigClassroomMsg(0, TkLiveInfo.getInstance().parentSerial, false);
                dialog.dismiss();
            }
        });
    }

    //集合所有学生
    public void showAssembleDialog() {
        // Gathers all students after confirmation by sending message type 1 for the parent serial.
        Tools.showDialog(this, R.string.remind, getString(R.string.assemble_all_students), new Tools.OnDialogClick() {
            @Override
            public void dialog_ok(Dialog dialog) {
                sendBigClassroomMsg(1, TkLiveInfo.getInstance().parentSerial, false);
                dialog.dismiss();
            }
        });
    }

    //集合指定班级的学生
    public void showGoBigClassDialog() {
        // Gathers students of specific classes: the appointed form sends both this room's serial
        // and the parent serial.
        Tools.showDialog(this, R.string.remind, getString(R.string.assemble_students), new Tools.OnDialogClick() {
            @Override
            public void dialog_ok(Dialog dialog) {
                sendBigClassroomMsg(1, TkLiveInfo.getInstance().parentSerial, true);
                dialog.dismiss();
            }
        });
    }

    //集合/解散学生接口
    //集合 msgType = 1  解散 msgType = 0
    public void sendBigClassroomMsg(int msgType, String id, boolean isAppoint) {
        // Posts to the base URL's sendBigClassroomMsg endpoint. A msgType of 1 gathers and 0
        // dismisses. When not appointed only "serial" = id is sent; when appointed, id is ignored
        // and isAppoint = 1 with appointSerial [this serial, parent serial] is sent.
        String url = TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/sendBigClassroomMsg";
        RequestParams params = new RequestParams();
        try {
            params.put("msgType", msgType);
            if (!isAppoint) {
                params.put("serial", id);
            } else {
                List<String> serials = new ArrayList<>();
                serials.add(TkLiveInfo.getInstance().getSerial());
                serials.add(TkLiveInfo.getInstance().parentSerial);
                params.put("isAppoint", 1);
                params.put("appointSerial", serials);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(url, params, new ResponseCallBack() {
            @Override
            public void success(int code, JSONObject object) {
                try {
                    object.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(int code, Throwable error, JSONObject msg) {
                // Any failed request shows a short "failure" toast using the application context.
                TKToast.showToast(getApplicationContext(), "failure");
            }
        });
    }


    /**
     * 开始/下课
     */
    private void startClass() {

        // During class the button ends class. If the room wants an end reminder and ClassEndUtil
        // reports time left before the scheduled end, a reminder dialog appears first; otherwise
        // the normal end dialog.
        if (TkLiveSession.isClassBegin) {
            if (TkLiveControler.isRemindClassEnd() && ClassEndUtil.distanceClassEndTime(TkLiveOperation.serviceTime) > 0) {
                showRemindClassEndDialog();
            } else {
                showClassDissMissDialog();
            }
        } else {
            // Before starting class, tool-case popups are closed. If the room lets users stay
            // after class, the system time is fetched first; otherwise class starts at once. The
            // subclass hook runs in either case.
            ToolCaseMgr.getInstance().closePopupWindowWithClassBegin();
            if (TkLiveControler.haveTimeQuitClassroomAfterClass()) {
                TkLiveOperation.getInstance().getSystemTime(this);
            } else {
                TkLiveOperation.getInstance().startClass();
            }
            onClickStartClass();
        }
    }


    /**
     * 相机拍摄
     */
    @Override
    public void cameraClickListener() {
        // The no-argument form always uses type 1005, which sends the photo to the editor before
        // upload.
        cameraClickListener(1005);
    }

    @Override
    public void photosClickListener(int mSelectImageType) {
        photoClickListener(mSelectImageType);
    }

    /**
     * 相机拍摄
     */
    public void cameraClickListener(int mSelectImageType) {
        // Flags are set first so the permission callback with request code 102 can retry this call
        // with the same type.
        this.isOpenCamera = true;
        this.mSelectImageType = mSelectImageType;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {//相机权限
            tkFilePickerManager.takePhoto();
        } else {
            // Depending on the function settings, the camera permission is requested directly or
            // after an explanation dialog. Both use request code 102.
            if (FunctionSetManage.getInstance().isHidePermissionDialog()) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            } else {
                Tools.showPermissionDialog(this, getString(R.string.tk_permission_photo_desc), dialog -> {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
                });
            }
        }
        // The local camera is paused once and the flag is flipped. Case 2005 in the picker
        // callback resumes it and flips the flag back.
        if (!isPauseLocalVideo) {//Camera --- 正常使用时候
            TKRoomManager.getInstance().pauseLocalCamera();
            isPauseLocalVideo = !isPauseLocalVideo;
        }
        // Makes onResume call TkLiveSession.onStart on return.
        isBackApp = true;
    }

    public void chooseClickFile() {
        // Opens the generic file picker. Its result arrives in the picker callback under request
        // code 2004.
        tkFilePickerManager.pickAny(false);
    }

    /**
     * 从相册选择图片
     * */
    @Override
    public void photoClickListener(int mSelectImageType) {
        // isPhotoClick lets a later storage grant with request code 101 reopen the album.
        // isBackApp makes onResume restart the session on return.
        this.mSelectImageType = mSelectImageType;
        isBackApp = true;
        isPhotoClick = true;
        // The picker exists only after initData, so earlier calls do nothing here.
        if (null != tkFilePickerManager) {
            tkFilePickerManager.pickImage(false);
        }
    }

    @Override
    public void onRoomJoin() {
        //进房时关闭所有语音评测弹窗
        OralUtil.getInstance().closeAllORalPop();

        super.onRoomJoin();
        //重置首次掉线标记
        isFirstLost = true;
        // After a join the line list is rebuilt and the title shows the label of the server
        // actually connected. An open line dialog is refreshed with the same selection.
        getServiceList();
        for (final ServiceBean service : mServices) {
            if (!TextUtils.isEmpty(TKUserUtil.mySelf().getServerName()) &&
                    StringUtils.isNotEmpty(service.serviceName) &&
                    service.serviceName.equals(TKUserUtil.mySelf().getServerName())) {
                titleBarView.tk_line_name.setText(service.stringRes);
                if (optimalNetworkDialog != null && optimalNetworkDialog.isVisible()) {
                    optimalNetworkDialog.setData(mServices, service.serviceName);
                }
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN: a tap on the disabled layout button shows why it is locked, with a
        // different text during group discussion. The blacklist view also gets the chance to hide.
        // Every event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isInView(ev, titleBarView.cb_layout) && !titleBarView.cb_layout.isEnabled()) {//布局按钮禁用
                TKToast.customToast(this, getString(StartGroupingDataUtil.isDiscussioning ? R.string.tk_layout_toast_enable_3 : R.string.tk_layout_toast_enable_2));
            }

            JoinBlackListViewUtils.getInstance().onTouchHide(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 退出确认对话框
     */
    public void showExitDialog() {
        // On confirmation the subclass hook runs, the leave is logged and the room is left. The
        // activity finishes right away only if the session already reports it is out of the room;
        // otherwise it stays open here.
        Tools.showRoomLeftDialog(this, R.string.remind, getString(R.string.logouts), dialog -> {
            onClickExitActivity();
            TKLog.uploadLogWithLeaveRoom("type=tk_leave_room_click&message=BaseClassRoomActivity.showExitDialog");
            TKRoomManager.getInstance().leaveRoom();
            dialog.dismiss();

            if (!TkLiveSession.isInRoom) {
                TkLiveEngine.getInstance().leftRoomComplete();
                TKRoomManager.getInstance().destroy();
                finish();
            }
        });
    }

    /**
     * 后退键
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it always goes through the exit confirmation.
        showExitDialog();
    }

    //权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 is storage. A single denial resets the image type and shows the storage
        // check. A single grant reopens the album only if the album was what asked.
        if (requestCode == 101) {//存储权限
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {//授权失败
                mSelectImageType = 0;
                TkLiveCheck.getInstance().checkStorage(this);
            } else if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && isPhotoClick) {
                photoClickListener(mSelectImageType);
            }
        }

        // Request code 102 is the camera. A grant retries the capture while a capture is pending.
        // Any other result, including an empty one, resets the image type and runs the camera
        // check.
        if (requestCode == 102) {//拍摄权限
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isOpenCamera) {
                    cameraClickListener(mSelectImageType);
                }
            } else {
                mSelectImageType = 0;
                checkCamera();
            }
        }

        // The voice evaluation request checks the permission directly instead of reading
        // grantResults, and records a denial for later prompts.
        if (requestCode == OralUtil.getInstance().REQUEST_CODED) {//语音评测麦克风权限
            if (!OralUtil.getInstance().hasOralPermission()) {
                OralUtil.getInstance().isGrantDenied = true;
            }
        }

        // The voice test records a denial only when exactly one result arrives and it is not
        // granted.
        if (requestCode == TKVoiceTestUtil.getInstance().REQUEST_CODED) {//测音权限
            if (grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                TKVoiceTestUtil.getInstance().setGrantDenied(true);
            }
        }

    }

    //图片选择---回调---上传
    private void initFilePicker() {
        // All picker results come through this callback, keyed by request code. mSelectImageType,
        // set by the camera or album entry points, decides how each result is uploaded.
        tkFilePickerManager = new TKFilePickerManager(this, new TKFilePickerManager.Callback() {
            @Override
            public void onPicked(int requestCode, int resultCode, List<Uri> uri) {
                switch (requestCode) {
                    case 2001://相册选择回调
                        // Type 1001 uploads only when this user is not blacklisted. A non-boolean
                        // "inblacklist" value makes isTure throw ClassCastException, which is
                        // caught and treated as not blacklisted. The input popups are closed
                        // before uploading.
                        if (mSelectImageType == 1001) {
                            boolean inBlackList = false;
                            RoomUser user = TKUserUtil.mySelf();
                            if (user.getProperties().containsKey("inblacklist")) {
                                try {
                                    inBlackList = Tools.isTure(user.getProperties().get("inblacklist"));
                                } catch (ClassCastException e) {
                                }
                            }
                            if (!inBlackList) {
                                if (mInputWindowPop != null) {
                                    mInputWindowPop.dismissPopupWindow();
                                    mInputWindowPop.dismissInputPopupWindow();
                                }
                                tkFilePickerManager.uploadAlbumImage(uri, mSelectImageType);
                            }
                        } else if (mSelectImageType == 1005) {//先进入图片编辑
                            if (!uri.isEmpty()) {
                                isIntentPhoto = true;
                                Intent webCropImageIntent = new Intent(BaseClassRoomActivity.this, PhotoSettingActivity.class);
                                webCropImageIntent.setData(uri.get(0));
                                startActivityForResult(webCropImageIntent, 2006);
                            }
                        } else {
                            tkFilePickerManager.uploadAlbumImage(uri, mSelectImageType);
                            // After a type 1002 upload, the course dialog opens one second later
                            // only if the user is not a student in class and students may turn
                            // pages.
                            if (mSelectImageType == 1002) {
                                if (TkLiveSession.isClassBegin && TKUserUtil.mySelf_isStudent()) {
                                    return;
                                }
                                if (TkLiveControler.isStudentCanTurnPage()) {
                                    titleBarView.eye_protection.postDelayed(() -> CourseDialog.getInstance()
                                            .show(getSupportFragmentManager(), CourseDialog.class.getName()), 1000);
                                }
                            }
                        }
                        break;
                    case 2004:
                        tkFilePickerManager.uploadFile(requestCode, uri);
                        break;
                    case 2005://拍照回调
                        // The camera paused in cameraClickListener is resumed whether the capture
                        // succeeded or not, and the open-camera flag is cleared.
                        if (isPauseLocalVideo) {//Camera继续
                            TKRoomManager.getInstance().resumeLocalCamera();
                            isPauseLocalVideo = !isPauseLocalVideo;
                        }
                        isOpenCamera = false;
                        if (resultCode == RESULT_OK) {
                            // A successful capture of type 1005 goes to the editor with request
                            // code 2007. Other types upload straight away. A cancelled or failed
                            // capture triggers the camera-loss recovery.
                            if (mSelectImageType == 1005) {//先进入图片编辑
                                if (!uri.isEmpty()) {
                                    isIntentPhoto = true;
                                    Intent webCropImageIntent = new Intent(BaseClassRoomActivity.this, PhotoSettingActivity.class);
                                    webCropImageIntent.setData(uri.get(0));
                                    startActivityForResult(webCropImageIntent, 2007);
                                }
                            } else {
                                tkFilePickerManager.uploadFile(requestCode, uri);
                                if (mSelectImageType == 1002 && TkLiveSession.isClassBegin) {
                                    TKUserUtil.mySelf_isStudent();
                                }
                            }
                        } else {
                            cameraLostResume();
                        }
                        break;
                    case 2006://相册图片编辑完成
                        // Edited album images are always uploaded as type 1005, whatever type
                        // started the flow.
                        tkFilePickerManager.uploadAlbumImage(uri, 1005);
                        break;
                    case 2007://拍照图片编辑完成
                        tkFilePickerManager.uploadFile(requestCode, uri);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancel(int requestCode, int resultCode) {
                // Any cancelled pick runs the same recovery as a failed capture.
                cameraLostResume();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tkFilePickerManager != null) {
            // Every result is passed to the picker first, so its request codes are handled before
            // the codes this activity checks below.
            tkFilePickerManager.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 100 returns from the overlay permission screen. Success turns both
        // eye-protection switches on.
        if (requestCode == 100) {//重新获取弹框权限
            if (resultCode == RESULT_OK) {
                titleBarView.eye_protection.setChecked(true);
                if (SettingPopupWindow.getInstance().eyemode_iv != null) {
                    SettingPopupWindow.getInstance().eyemode_iv.setChecked(true);
                }
            }
        } else if (requestCode == 1002) {//分享屏幕回调
            // Request code 1002 carries the screen-capture grant. Its intent is handed to the
            // screen-share popup to start sharing.
            if (resultCode == RESULT_OK) {
                ScreenSharePopupWindow.getInstance().startShareScreen(data);
            }
        }
    }

    public void totalAuthorityUpdate(Map<String, Object> map, RoomUser user) {
        //非老师的本人 totalauthority 变化时更新翻页状态
        if (!map.containsKey("totalauthority") || TKUserUtil.mySelf_isTeacher()) {
            return;
        }
        // Only changes to this user's own authority matter. The turn-page state, zoom sync,
        // whiteboard page lock and video controls are then refreshed in that order.
        if (!user.getPeerId().equals(TKUserUtil.mySelf().getPeerId())) {
            return;
        }
        Tools.isTure(map.get("totalauthority"));
        updateTurnPageState();
        if (pagesViewTemp != null) {
            pagesViewTemp.updateCourseZoomSync();
        }

        if (wbFragment != null) {
            wbFragment.refreshInhibitTurnPage();
        }
        if (videofragment != null) {
            videofragment.onControlStateChange();
        }
    }

    public void startShareScreen() {
        // Shows the share container, registers a stop callback that runs the shared stop path with
        // status 0, and applies the start path at once. The floating share popup appears one
        // second later.
        tkBaseRootHolder.fl_share_screen.setVisibility(View.VISIBLE);
        ScreenSharePopupWindow.getInstance().setCallBack(() -> onShareScreenCommon(0));
        tkBaseRootHolder.fl_share_screen.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenSharePopupWindow.getInstance().showPopupWindow(tkBaseRootHolder.iv_root_bg, tkBaseRootHolder.fl_share_screen);
            }
        }, 1000);
        onShareScreenCommon(1);
    }


    /**
     * Activity Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        TKLog.uploadLog(TAG + "activity:onResume");
        // Restarts the session only after this activity itself sent the user out, for the camera,
        // album or other tracked exits. The flag is always cleared afterwards.
        if (isBackApp) {//在进入后台 再返回前台
            TkLiveSession.getInstance().onStart();
        }
        isBackApp = false;

        // For playback, background mode ends. Playback resumes only when background play is off
        // and onPause was the one that paused it, so a pause the user made stays paused.
        if(TKUserUtil.mySelf_isPlayback()){
            TKPlayBackManager.getInstance().setInBackGround(false);

            PlayBackStateHolder playbackState = PlayBackStateHolder.getInstance();
            if (!FunctionSetManage.getInstance().isReplayBackgroundPlay() && playbackState.isPausedByBackground()) {
                TKPlayBackManager.getInstance().resumePlayBack();
                playbackState.markPlaying();
                playbackState.clearBackgroundPauseFlag();
            }
        }
    }

    /**
     * Activity Pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 后台回放
        if (TKUserUtil.mySelf_isPlayback() && !FunctionSetManage.getInstance().isReplayBackgroundPlay()) {
            if (PlayBackStateHolder.getInstance().isPlaying()) {
                TKPlayBackManager.getInstance().setInBackGround(true);
                TKPlayBackManager.getInstance().pausePlayback();
                PlayBackStateHolder.getInstance().markPausedByBackground();
            }
        }
    }


    /**
     * onStop
     */
    @Override
    protected void onStop() {
        TKLog.uploadLog(TAG + "activity:onStop");

        // Runs only when the activity is not finishing and the photo editor is not open, and only
        // while in the room. The room manager is then told the app is in the background.
        if (!isFinishing() && !isIntentPhoto) {//在房间情况下，退到了后台
            if (TkLiveSession.isInRoom) {//在房间里才同步后台状态
                TKRoomManager.getInstance().setInBackGround(true);
                if (TKUserUtil.mySelf() != null) {
                    // Only students and teachers broadcast "isInBackGround" = true to everyone.
                    // Popups are hidden for all users in the room.
                    if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isTeacher()) {
                        isBackGround = true;

                        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(),
                                "isInBackGround", true);
                    }
                }
                hidePopupWindow(false, false);
            }
        }

        // The base class stops last, after the background state has been sent.
        super.onStop();
    }


    /**
     * 共享媒体状态变化
     */
    @Override
    public void onShareMediaState(String userId, int state, Map<String, Object> map) {
        // State 0 means shared media stopped: the student share button may come back and the MP3
        // controls are cleared. Otherwise, audio media passes its attributes to the MP3 view and
        // the share button is hidden.
        if (state == 0) {
            showStudentShareScreenUI();
            mp3ControlView.setMediaAttrs(null);
        } else {
            if (map.containsKey("audio")) {
                boolean isAudio = (boolean) map.get("audio");
                if (isAudio) {
                    mp3ControlView.setMediaAttrs(map);
                }
            }
            titleBarView.ivShareScreen.setVisibility(View.GONE);
        }
        // The base class handles the change after this class's UI has been updated.
        super.onShareMediaState(userId, state, map);
    }

    /**
     * 共享屏幕状态
     *
     * @param peerId 共享人
     * @param status 1开始共享0停止共享
     */

    @Override
    public void onShareScreenState(String peerId, int status) {
        super.onShareScreenState(peerId, status);
        // A change about this user starts or stops the local share. A change about someone else
        // removes, or adds, the shared screen fragment.
        if (TKUserUtil.mySelf().getPeerId().equals(peerId)) {
            if (status == 0) {
                stopShareScreen();
            } else if (status == 1) {
                startShareScreen();
            }
        } else {
            if (status == 0) {
                removeScreenFragment();
                // After removing the fragment, playback of that user's screen stream is stopped.
                TKRoomManager.getInstance().unPlayScreen(peerId);
            } else if (status == 1) {
                // Teachers show another user's share only if that user is in the session's list;
                // non-teachers always show it. A hidden share skips the common UI update.
                if (TkLiveSession.getInstance().containUser(peerId) || !TKUserUtil.mySelf_isTeacher()) {
                    screenFragment = ScreenFragment.getInstance();
                    screenFragment.setPeerId(peerId);
                    // The singleton fragment is added only once. commitAllowingStateLoss lets the
                    // change go through even after state has been saved.
                    if (!screenFragment.isAdded()) {
                        mediafragmentManager = getSupportFragmentManager();
                        ft = mediafragmentManager.beginTransaction();
                        tkBaseRootHolder.fl_share_screen.setVisibility(View.VISIBLE);
                        ft.replace(R.id.fl_share_screen, screenFragment);
                        ft.commitAllowingStateLoss();
                    }
                } else {
                    tkBaseRootHolder.fl_share_screen.setVisibility(View.GONE);
                    return;
                }
            }
        }
        onShareScreenCommon(status);
    }

    /** Whether this user gets the whiteboard tools (operator precedence): a teacher always; others need class begun and candraw, and must be neither patrol/parent nor auditor. */
    private boolean canUseTools() {
        // Java evaluates the && chain before ||, so the teacher test alone is enough to return
        // true.
        return !TKUserUtil.mySelf_isPatrolAndParent() && !TKUserUtil.mySelf_isAuditors() && TkLiveSession.isClassBegin && TKUserUtil.mySelf().isCanDraw()
                || TKUserUtil.mySelf_isTeacher();
    }

    public void onShareScreenCommon(int status) {
        // The title bar switches to its sharing layout for any non-zero status.
        titleBarView.onShareScreenTabbarUi(status != 0);
        /**
         *  status == 0 停止分享
         *  status == 1 开始分享
         */
        if (status == 0) {//停止共享
            // On stop, the share container is hidden, the student share button may show again, and
            // tools come back for users allowed to use them.
            tkBaseRootHolder.fl_share_screen.setVisibility(View.GONE);
            showStudentShareScreenUI();

            if (canUseTools()) {
                if (toolsView != null) {
                    toolsView.showTools(true);
                }
            }
        } else if (status == 1) {//开始共享
            // On start, floating popups are hidden. Teachers also tell other clients to close
            // theirs, the whiteboard's PPT video is closed and local popups are hidden.
            titleBarView.ivShareScreen.setVisibility(View.GONE);
            setPopupWindowVisibilityWithShareScreen(View.GONE);
            if (TKUserUtil.mySelf_isTeacher()) {
                sendDismissPopRemoteMsgWithShareScreen();
            }
            if (wbFragment != null) {
                WhiteBoardConfig.getsInstance().closeNewPptVideo();
            }
            hidePopupWindow(false, false);
        }

        // Unless the session is in full-screen mode, local full-screen is switched off after
        // either change.
        if(!TkLiveSession.fullScreen){
            WhiteBoardManager.getInstance().fullScreenLocal(false,false);
        }
    }

    // a chat message, kept in the room session's list, shows in the chat
    @Override
    public void onMessageReceived(RoomUser fromUser, JSONObject message) {
        ChatManager.getInstance().getChatList(false);
    }

    /**
     * @param fromUserId 信令操作人ID
     */
    @Override
    public void onRemotePubMsg(String msgType, String msgName, long time, Object data, boolean inList, String fromUserId) {
        // The base class handles the message first. The payload is then parsed into JSON from
        // either a string or a map; it stays null when there is no data or the string is not valid
        // JSON.
        super.onRemotePubMsg(msgType, msgName, time, data, inList, fromUserId);

        JSONObject object = null;
        if (data != null) {
            if (data instanceof String) {
                String objectStr = (String) data;
                try {
                    object = new JSONObject(objectStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                object = new JSONObject((Map) data);
            }
        }
        // A double-click on the shared screen stops sharing only on the device of the user who is
        // sharing.
        if (msgName.equals("doubleClickVideo")) {
            boolean isScreen = object.optBoolean("isScreen");
            runOnUiThread(() -> {
                if (TkLiveSession.isShareScreen && isScreen) {
                    if (TKUserUtil.mySelf().getPeerId().equals(TkLiveSession.shareId)) {
                        stopShareScreen();
                    }
                }
            });
        } else if (msgName.equals("cancelDesktopShare")) {
            // A cancel request is handled as if this user's own share had ended.
            onShareScreenState(TKUserUtil.mySelf().getPeerId(), 0);
        }


        if (msgName.equals("videoDraghandle")) {
            if (allActionPopupView != null) {
                allActionPopupView.setIsVideoDrag(true);
            }
        } else if (msgName.equals("WhiteBoardZoomAndScroll")) {
            // History messages, those already in the room list, are applied after 2 seconds. Live
            // ones are applied at once unless this user sent them, so the sender does not apply
            // its own broadcast.
            if (inList) {
                tkBaseRootHolder.rl_course_touch.postDelayed(() -> acceptWhiteBoardZoomAndScroll(data, inList), 2 * 1000);
            } else if (!TKRoomManager.getInstance().getMySelf().getPeerId().equals(fromUserId)) {
                acceptWhiteBoardZoomAndScroll(data, false);
            }
        } else if (msgName.equals("SyncCourse")) {
            // The course-sync flag is static on PagesViewTemp, so every page bar instance sees the
            // new value.
            PagesViewTemp.courseWorkSync = (object).optBoolean("isSyncCourse");
            updateTurnPageState();
            if (pagesViewTemp != null) {
                pagesViewTemp.updateLargeAndSmallState();
            }
        } else if (msgName.equals("allTurnPage")) {
            PagesViewTemp.allTurnPage = (object).optBoolean("allTurnPage");
            // Students without total authority, spectators whose initTxVideo check is true, and
            // auditors get a toast and a refreshed page lock. Teachers only update the popup's
            // switch.
            if ((TKUserUtil.mySelf_isStudent() && (!TKUserUtil.mySelf().getProperties().containsKey("totalauthority")
                    || !Tools.isTure(TKUserUtil.mySelf().getProperties().get("totalauthority")))) //total 权限是否满足翻页条件
                    || (TKUserUtil.mySelf_isSpectator() && TkLiveMediaManager.getInstance().initTxVideo()) || TKUserUtil.mySelf_isAuditors()) {
                TKToast.customToastTop(this, getString(PagesViewTemp.allTurnPage ? R.string.turn_the_page : R.string.no_flipping));
                updateTurnPageState();
            } else if (TKUserUtil.mySelf_isTeacher()) {
                if (allActionPopupView != null) {
                    allActionPopupView.setAllTurnPageState(PagesViewTemp.allTurnPage);
                }
            }
        } else if (msgName.equals("ShowPage")) {
            try {
                JSONObject filedata = (object).optJSONObject("filedata");
                if (filedata != null) {
                    // The page from filedata.currpage is written into the current document, or -1
                    // when the key is missing. Malformed data is logged and the page is left as it
                    // was.
                    int currpage = filedata.optInt("currpage", -1);
                    WhiteBoardManager.getInstance().getCurrentFileDoc().setCurrentPage(currpage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PagesViewTemp.teacherCurrentPage = WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage();
            if (pagesViewTemp != null) {
                pagesViewTemp.setDefaultLayout();
                pagesViewTemp.updateLargeAndSmallState();
            }
            // When this user's own live ShowPage lands on a new page, the pan is reset and zoom is
            // sent with zero scroll, so followers start at the top of the new page.
            if (TKUserUtil.mySelf().getPeerId().equals(fromUserId) && !inList && WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage() != lastPage) {
                gestureViewBinder.resetTranslationXY();
                sendWhiteBoardZoomAndScroll(true);
            }
            lastPage = WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage();
        } else if (msgName.equals("FileRename")) {
            String fileId = (object).optString("fileid");
            String fileName = (object).optString("filename");
            // Only the first document whose id matches is renamed. The current file and media
            // documents are renamed separately, then the course list is redrawn.
            for (ShareDoc shareDoc : WhiteBoardConfig.getsInstance().getDocList()) {
                if (shareDoc != null && TextUtils.equals(shareDoc.getFileid(), fileId)) {
                    shareDoc.setFilename(fileName);
                    break;
                }
            }
            if (TextUtils.equals(WhiteBoardManager.getInstance().getCurrentFileDoc().getFileid(), fileId)) {
                WhiteBoardManager.getInstance().getCurrentFileDoc().setFilename(fileName);
            }
            if (TextUtils.equals(WhiteBoardManager.getInstance().getCurrentMediaDoc().getFileid(), fileId)) {
                WhiteBoardManager.getInstance().getCurrentMediaDoc().setFilename(fileName);
            }
            CourseDialog.getInstance().onUpdateRvCourse(WhiteBoardConfig.getsInstance().getDocList());
        } else if (msgName.equals("ClassBegin")) {
            // A live ClassBegin marks class as already begun. A history replay marks it as not, so
            // choosing the online-time view can still request paid time after joining a running
            // class.
            TkLiveOperation.getInstance().isAlreadyBegin = !inList;
            if (titleBarView != null) {
                titleBarView.isShowTimeArrow();
            }
            toolsView.showTools(canUseTools());
        } else if (msgName.equals("switchLayout")) {
            // Teachers started the layout switch, so only other users close their open layout
            // popup.
            if (TKUserUtil.mySelf_isTeacher()) {
                return;
            }
            LayoutPopupWindow.getInstance().dismiss();
        } else if (msgName.equals("ClearChat")) {
            // Only a live clear resets the unread count and refreshes the chat. Replayed clears
            // are ignored.
            if (!inList && tkBaseRootHolder.tkChatView != null) {
                tkBaseRootHolder.tkChatView.setNoReadChatMessage(0);
                tkBaseRootHolder.tkChatView.showChatGroupTitle();
                tkBaseRootHolder.tkChatView.notifyChange();
            }
        }
    }

    @Override
    public void onRemoteDelMsg(String msgType, String msgName,
                               Object data, boolean inlist, long ts, String id) {
        // Deleting videoDraghandle clears the drag flag. Deleting ClassBegin decides tool
        // visibility again through canUseTools once the base class has handled the deletion.
        super.onRemoteDelMsg(msgType, msgName, data, inlist, ts, id);
        if (msgName.equals("videoDraghandle")) {
            if (allActionPopupView != null) {
                allActionPopupView.setIsVideoDrag(false);
            }
        } else if (msgName.equals("ClassBegin")) {
            toolsView.showTools(canUseTools());
        }
    }

    //收到上课信令
    public void acceptSignalingClassBegin(boolean firstClassBegin) {
        // Updates the settings button and the turn-page state on the class-begin signal.
        setSettingBtnUi(titleBarView.cb_setting);
        updateTurnPageState();
    }

    //设置白板画布大小
    public void setWhiteBoardCanvasSize(int width, int height) {
        // Fits the touch area into width by height. For irregular at or below 1.33 the result is
        // 4:3: 1000 by 900 gives a candidate width of 1200, which is too wide, so the area becomes
        // 1000 by 750. irregular itself is not changed here.
        if (irregular != 0.0 && irregular <= 1.33f) {//4:3 比例
            int reWidth = height * 4 / 3;
            height = reWidth * 3 / 4;
            if (reWidth > width) {
                height = width * 3 / 4;
            } else {
                width = reWidth;
            }
        } else {
            // Mode 1 fits 16:9 and fixes irregular at 16/9. For 2000 by 900 the candidate width is
            // 1600 and fits, giving 1600 by 900.
            if (scale == 1) {//16:9
                int reWidth = height * 16 / 9;
                height = reWidth * 9 / 16;
                if (reWidth >= width) {
                    height = width * 9 / 16;
                } else {
                    width = reWidth;
                }
                irregular = 1.77777778f;
            } else if (scale == 2) {//按原始比例
                // Mode 2 keeps the stored ratio. With irregular 1.5 and 1200 by 900, 900 * 1.5 =
                // 1350 is too wide, so the height becomes 1200 / 1.5 = 800.
                if (height * irregular <= width) {
                    width = (int) (height * irregular);
                } else {
                    height = (int) (width / irregular);
                }
            } else {
                width = 0;
                height = 0;
            }
        }


        int widthVideo = 0;
        int heightVideo = 0;

        // The screenshot box follows irregular inside the touch area. In the 4:3 branch with
        // irregular 1.25 and 1000 by 750, it becomes 937 by 749 because of integer truncation.
        widthVideo = (int) (height * irregular);//计算宽度
        heightVideo = (int) (widthVideo / irregular);
        if (widthVideo > width) {//超出宽度，取width
            widthVideo = width;
            heightVideo = (int) (widthVideo / irregular);//重新根据width值，取比例
        }

        tkBaseRootHolder.rl_course_touch.getLayoutParams().width = width;
        tkBaseRootHolder.rl_course_touch.getLayoutParams().height = height;

        tkBaseRootHolder.rl_course_screenshots.getLayoutParams().width = widthVideo;
        tkBaseRootHolder.rl_course_screenshots.getLayoutParams().height = heightVideo;
        // The tag stores the size as "width_height" for other code that reads the screenshot view.
        tkBaseRootHolder.rl_course_screenshots.setTag(widthVideo + "_" + heightVideo);
        tkBaseRootHolder.rl_course_screenshots.postInvalidate();
        tkBaseRootHolder.rl_course_screenshots.requestLayout();

        //根据改变后的父布局大小，重新设置 wbFragment 和 视频 视图的宽高
        if (wbFragment != null && WBSession.isPageFinish) {
            WhiteBoardConfig.getsInstance().setFaceShareSize(widthVideo, heightVideo);
            ViewScaleUtils.getInstance().SetFaceShareSize(widthVideo, heightVideo);
            tkBaseRootHolder.wb_proto_genesis.getLayoutParams().width = widthVideo;
            tkBaseRootHolder.wb_proto_genesis.getLayoutParams().height = heightVideo;
            tkBaseRootHolder.wb_container.getLayoutParams().width = widthVideo;
            tkBaseRootHolder.wb_container.getLayoutParams().height = heightVideo;

            if (videofragment != null) {
                videofragment.updateVideoSize();
            }
        }

        //布局完成后应用保存的白板缩放滚动数据
        tkBaseRootHolder.rl_course_touch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on first use, so saved zoom and scroll are applied
                // once, after the new size is laid out.
                tkBaseRootHolder.rl_course_touch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (saveWhiteBoardZoomAndScrollData != null) {
                    acceptWhiteBoardZoomAndScroll(saveWhiteBoardZoomAndScrollData, true);
                    saveWhiteBoardZoomAndScrollData = null;
                }

            }
        });
    }

    public void stopShareScreen() {
        ScreenSharePopupWindow.getInstance().stopShareScreen();
    }

    protected void removeScreenFragment() {
        // Restores the popups hidden during the share, removes the singleton fragment if it was
        // added, and sets the field to null.
        setPopupWindowVisibilityWithShareScreen(View.VISIBLE);
        screenFragment = ScreenFragment.getInstance();
        mediafragmentManager = getSupportFragmentManager();
        ft = mediafragmentManager.beginTransaction();
        if (screenFragment.isAdded()) {
            ft.remove(screenFragment);
            ft.commitAllowingStateLoss();
        }
        screenFragment = null;
    }


    /**
     * 更新用户属性
     */
    @Override
    public void onUserPropertyChanged(RoomUser tkRoomUser, Map<String, Object> tkMap, String fromID) {
        super.onUserPropertyChanged(tkRoomUser, tkMap, fromID);
        // For room types 0 and 3, a change to this user's publishstate checks devices. States 1
        // and 3 need audio and states 2 and 3 need video; a missing device adds "undetect" to that
        // device's error tag.
        if (TkLiveInfo.getInstance().getRoomType() == 0
                || TkLiveInfo.getInstance().getRoomType() == 3) {
            boolean isCheckDevice = tkRoomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && tkMap.containsKey("publishstate");
            if (isCheckDevice) {
                if ((tkRoomUser.getPublishState() == 3 || tkRoomUser.getPublishState() == 1)
                        && !tkRoomUser.isHasAudio()) {//打开麦克风 但是麦克风不可用
                    checkMicrophone();
                    if (StringUtils.isNotEmpty(deviceErrMsgAudio)) {
                        if (!deviceErrMsgAudio.contains("undetect")) {
                            deviceErrMsgAudio += "&" + "undetect";
                        }
                    } else {
                        deviceErrMsgAudio = "undetect";
                    }
                    setChangeUerPropertyAudio(deviceErrMsgAudio);
                }
                if ((tkRoomUser.getPublishState() == 3 || tkRoomUser.getPublishState() == 2)
                        && !tkRoomUser.isHasVideo()) {//打开摄像头 但是摄像头不可用
                    checkCamera();
                    if (StringUtils.isNotEmpty(deviceErrMsgVideo)) {
                        if (!deviceErrMsgVideo.contains("undetect")) {
                            deviceErrMsgVideo += "&" + "undetect";
                        }
                    } else {
                        deviceErrMsgVideo = "undetect";
                    }
                    setChangeUerPropertyVideo(deviceErrMsgVideo);
                }
            }
        }


        if (!TkLiveInfo.getInstance().isLargeLiveClass() && TKUserUtil.isMyself(tkRoomUser.getPeerId())
                && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) && tkMap.containsKey("publishstate")) {
            // Outside large live classes, a student or spectator going from off stage (0) to any
            // positive state sends the on-stage signal once.
            int tkRoomPublishstate = (int) tkMap.get("publishstate");
            //从未上台变为上台时发送上台通知
            if (lastPublishState == 0 && tkRoomPublishstate > 0) {
                SendingSignalling.getInstance().operateOnStage(this, true);
            }
            lastPublishState = tkRoomPublishstate;
        }

        if (TkLiveInfo.getInstance().isLargeLiveClass() && tkMap.containsKey("publishstate") && TKUserUtil.isMyself(tkRoomUser.getPeerId())
                && !TKUserUtil.mySelf_isPatrolAndParent()) {
            //本人发布状态变化时，若线路可见且列表为空，重新获取线路列表
            if (titleBarView.llyt_net_line.getVisibility() == View.VISIBLE) {
                // In large live classes, a publish change while the line selector is visible and
                // the line list is empty rebuilds the list 300 ms later and labels the current
                // line.
                if (mServices == null || mServices.isEmpty()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getServiceList();
                            for (final ServiceBean service : mServices) {
                                if (!TKUserUtil.mySelf().getServerName().isEmpty() && service.serviceName.equals(TKUserUtil.mySelf().getServerName())) {
                                    titleBarView.tk_line_name.setText(service.stringRes);
                                }
                            }
                        }
                    }, 300);
                }
            }
        } else if (tkMap.containsKey("canshare") && tkRoomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && !TKUserUtil.mySelf_isTeacher()) {
            // A canshare change shows the share button only when it is true and the room lets
            // students share screens. Otherwise the tip and the button are hidden.
            if (Tools.isTure(tkMap.get("canshare")) && TkLiveControler.isSetStudentShareScreen()) {
                showStudentShareScreenUI();
            } else {
                ScreenSharePopupWindow.getInstance().dismissStudentShareTips();
                titleBarView.ivShareScreen.setVisibility(View.GONE);
            }
        }
        if (tkRoomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && tkMap.containsKey("candraw")) {
            // A candraw change updates the sync editor, the canvas permission, the page lock and
            // tool visibility in that order.
            isCanDraw = Tools.isTure(tkMap.get("candraw"));
            if (ToolCaseMgr.getInstance().syncEditView != null) {
                ToolCaseMgr.getInstance().syncEditView.setPropertyCanDraw(isCanDraw);
            }
            if (tkBaseRootHolder.rl_course_touch != null) {
                tkBaseRootHolder.rl_course_touch.setIsCanCanvas(isCanDraw);
            }
            updateTurnPageState();
            toolsView.showTools(canUseTools());
        }
        if (tkRoomUser.getPeerId().equals(TKUserUtil.mySelf().getPeerId()) && tkMap.containsKey("useMouse")) {
            // A useMouse change is passed to the touch layer and refreshes the page lock.
            isUseMouse = Tools.isTure(tkMap.get("useMouse"));
            if (tkBaseRootHolder.rl_course_touch != null) {
                tkBaseRootHolder.rl_course_touch.setIsUseMouse(isUseMouse);
            }
            updateTurnPageState();
        }

        // Authority is checked last, after all other property reactions.
        totalAuthorityUpdate(tkMap, tkRoomUser);
    }

    public void handlePublishLimited(int reason) {
        // Only reason code 33 is handled: the saved publish state is reset and the off-stage
        // signal is sent.
        if (reason == 33) {
            savePublishState = 0;
            SendingSignalling.getInstance().operateOnStage(this, false);
        }
    }

    public void showStudentShareScreenUI() {
        //当身份为学生，当前没有分享屏幕，没有播放音视频，状态按钮不是显示状态时，学生可以分享

        boolean isCondition = TKUserUtil.mySelf_role() == 2 && !TkLiveSession.isShareScreen && !TkLiveSession.isPublishMp3 && !TkLiveSession.isPublishMp4
                && titleBarView.ivShareScreen.getVisibility() != View.VISIBLE && mLayoutState != 2
                && mLayoutState != 3;

        if (isCondition && TKUserUtil.mySelf().getProperties().containsKey("canshare")
                && Tools.isTure(TKUserUtil.mySelf().getProperties().get("canshare"))) {
            titleBarView.ivShareScreen.setVisibility(View.VISIBLE);
            // The tip appears a second later only if the button is still visible by then.
            titleBarView.ivShareScreen.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (titleBarView.ivShareScreen.getVisibility() == View.VISIBLE) {
                        ScreenSharePopupWindow.getInstance().showStudentShareButtonTips(titleBarView.ivShareScreen);
                    }
                }
            }, 1000);
        }
    }

    public void setCanShareLost() {
        // Stops any local share, hides the tip and the button. Students and spectators also
        // broadcast canshare = false.
        stopShareScreen();
        ScreenSharePopupWindow.getInstance().dismissStudentShareTips();
        titleBarView.ivShareScreen.setVisibility(View.GONE);
        if (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isSpectator()) {
            TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf().getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "canshare", false);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the voice evaluation countdown and popups, the web dialog and the chat view,
        // resets the shared page and online-time state, cancels the static online timer and stops
        // sharing.
        super.onDestroy();
        if (OralUtil.getInstance().cdTimer != null) {
            OralUtil.getInstance().cdTimer.cancel();
            OralUtil.getInstance().cdTimer = null;
        }
        OralUtil.getInstance().closeAllORalPop();

        if (webViewDialog != null) {
            webViewDialog.dismiss();
            webViewDialog = null;
        }
        if (tkBaseRootHolder.tkChatView != null) {
            tkBaseRootHolder.tkChatView.release();
        }
        // teacherCurrentPage is static, so it is reset to -1 so that a later classroom does not
        // inherit the page.
        PagesViewTemp.teacherCurrentPage = -1;
        isRequestOnlineTime = false;
        if (TkLiveOperation.timerOnlineTime != null) {
            TkLiveOperation.timerOnlineTime.cancel();
            TkLiveOperation.timerOnlineTime = null;
        }
        stopShareScreen();
    }

    /**
     * 检查储存和音频权限
     * android 13版本以上单独获取音频权限
     */
    public static boolean checkStoragePermission(Activity activity) {
        boolean isAllGranted = true;
        // Below Android 13 it needs record audio plus write and read external storage. From
        // Android 13 on it needs record audio plus READ_MEDIA_AUDIO. Any value other than 0
        // (PERMISSION_GRANTED) makes the result false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            int audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (audioPermission != 0 || storagePermission != 0 || readPermission != 0) {
                isAllGranted = false;
            }
        } else {
            int audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            int audioTIRAMISUPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
            if (audioPermission != 0 || audioTIRAMISUPermission != 0) {
                isAllGranted = false;
            }
        }
        return isAllGranted;
    }

    @Override
    public void onSaveWhiteBord(View rlContent) {
        // Renders one bitmap per page of the current shared document at the content view's size,
        // then saves them all together. The view must be laid out with a non-zero size, because
        // Bitmap.createBitmap rejects zero dimensions.
        rlContent = rlContent == null ? getWhiteBoardView() : rlContent;
        Map<String, List<TL_PadAction>> sumLetty = new HashMap<>();

        Paint whiteBordBgPaint = new Paint();
        if (null != SharePadMgr.getInstance().mCurrentShareDoc) {
            ShowPageBean currentShowPageBean = SharePadMgr.getInstance().mCurrentShareDoc;

            // Actions are taken from the shared map when it is not empty. The loop below reorders
            // those same shared lists.
            if (!SharePadMgr.getInstance().mSumLetty.isEmpty()) {
                sumLetty = SharePadMgr.getInstance().mSumLetty;
            }

            ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // k counts pages from 1, matching the "fileid-k" keys used to look up each page's
            // actions.
            for (int k = 1; k < currentShowPageBean.getFileData().getPagenum() + 1; k++) {
                RectF rect = new RectF(0, 0, rlContent.getWidth(), rlContent.getHeight());
                Bitmap b = Bitmap.createBitmap(rlContent.getWidth(), rlContent.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);
                bitmaps.add(b);

                if (null != SharePadMgr.getInstance().mCurrentShareDoc) {
                    if (null == whiteBordBgPaint) {
                        whiteBordBgPaint = new Paint();
                    }
                    // Only the whiteboard document, file id "0", gets a chosen background color
                    // here.
                    if (SharePadMgr.getInstance().mCurrentShareDoc.getFileData().getFileid().equals("0")) {
                        if (com.talmeno.common.RoomControler.isCustomizeWhiteboard()) {
                            if (!TextUtils.isEmpty(WBSession.whiteboardcolorIndex)) {
                                // whiteboardcolorIndex is one-based: "3" becomes index 2. An
                                // out-of-range value keeps the previous colorIndex, and a
                                // non-numeric value makes parseInt throw.
                                int position = Integer.parseInt(WBSession.whiteboardcolorIndex) - 1;
                                if (position >= 0 && position < whiteBoardbackground.length) {
                                    colorIndex = position;
                                }
                            }
                            whiteBordBgPaint.setColor(Color.parseColor(whiteBoardbackground[colorIndex]));
                        } else {
                            // Whiteboard position 0, or an enterprise custom whiteboard, fills the
                            // page white. Otherwise the page stays transparent.
                            if (WhiteBoardConfig.getsInstance().getWhiteBoardPosition() == 0 || com.talmeno.common.RoomControler.enterpriseCustomWhiteboard()) {
                                // 0 是白板模式
                                whiteBordBgPaint.setColor(Color.parseColor("#FFFFFF"));
                            } else {
                                //透明模式
                                whiteBordBgPaint.setColor(Color.TRANSPARENT);
                            }

                        }
                    }

                    canvas.drawRect(rect, whiteBordBgPaint);
                }
                if (!sumLetty.isEmpty()) {
                    String likeString = currentShowPageBean.getFileData().getFileid() + "-" + k;
                    if (sumLetty.containsKey(likeString)) {
                        List<TL_PadAction> TLPad = sumLetty.get(likeString);
                        TL_PadAction fingerPad = null;
                        // TLPad is the same list as the map's entry, so the finger action is taken
                        // out and added back at the end, where it is drawn last, on top of the
                        // other actions.
                        for (int i = 0; i < sumLetty.get(likeString).size(); i++) {
                            if (sumLetty.get(likeString).get(i).nActionMode.equals(TL_PadAction.factoryType.ft_finger)) {
                                fingerPad = sumLetty.get(likeString).get(i);
                                sumLetty.get(likeString).remove(i);
                            }
                        }

                        if (fingerPad != null) {
                            TLPad.add(fingerPad);
                        }
                        for (int i = 0; i < TLPad.size(); i++) {
                            TL_PadAction tlpadaction = TLPad.get(i);
                            PaintPadAction(rect, tlpadaction, canvas);
                        }
                    }
                }
            }
            // All page bitmaps are handed over together with the content size, after every page
            // has been drawn.
            ViewUtils.saveWhiteBordFile(this, bitmaps, rlContent.getWidth(), rlContent.getHeight());
        }
    }

    public PointF unRelativePoint(RectF rect, PointF movePoint) {
        // Maps fractional coordinates into the rectangle. With rect 0,0,1920,1080, the point (0.5,
        // 0.25) becomes (960, 270). A null input gives (0, 0).
        PointF rPoint = new PointF();
        if (movePoint != null) {
            rPoint.x = (float) (rect.left + rect.width() * movePoint.x);
            rPoint.y = (float) (rect.top + rect.height() * movePoint.y);
        }
        return rPoint;
    }

    void PaintPadAction(RectF rect, TL_PadAction mAction, Canvas canvas) {
        PointF ActionStart = null;
        // Draws one stored action onto the page canvas. Line actions read alActionPoint as it
        // stands, while markers, erasers and shapes first convert the raw points by dividing them
        // by 960.
        switch (mAction.nActionMode) {
            case ft_line: {
                //画线
                PointF ptSizingEnd = null;
                Paint paintLine = new Paint();
                paintLine.setColor((int) mAction.nPenColor);
                paintLine.setStrokeWidth((float) mAction.nPenWidth);
                paintLine.setStrokeCap(Paint.Cap.ROUND);
                paintLine.setAntiAlias(true);
                // With two points the line runs between them. With one point the stored sizing end
                // is used as the end. Any other count draws nothing.
                if (mAction.alActionPoint.size() == 2) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    ptSizingEnd = unRelativePoint(rect, mAction.alActionPoint.get(1));
                } else if (mAction.alActionPoint.size() == 1) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    ptSizingEnd = unRelativePoint(rect, mAction.ptSizingEnd);
                }
                if (ActionStart != null && ptSizingEnd != null) {
                    canvas.drawLine((float) ActionStart.x, (float) ActionStart.y, (float) ptSizingEnd.x, (float) ptSizingEnd.y, paintLine);
                }
                break;
            }
            case ft_markerPen: {
                Paint localPaint = new Paint();
                localPaint.setAntiAlias(true);
                localPaint.setStyle(Paint.Style.STROKE);
                localPaint.setStrokeCap(Paint.Cap.ROUND);
                localPaint.setStrokeJoin(Paint.Join.ROUND);
                localPaint.setColor((int) mAction.nPenColor);
                localPaint.setStrokeWidth(mAction.nPenWidth);

                // Marker points are converted only when alActionPoint is empty, so each action is
                // converted once and reused on later pages.
                if (mAction.alActionPoint.size() <= 0) {
                    for (int i = 0; i < mAction.points.size(); i++) {
                        PointF point = mAction.points.get(i);
                        PointF linePoint = UnWhithXYLinePath(point);
                        mAction.alActionPoint.add(linePoint);
                    }
                }
                int size = mAction.alActionPoint.size();
                //只有一两个点时先画一个点
                PointF point;
                // With one or two points a dot is drawn first, because a path that short may show
                // nothing.
                if (size <= 2 && size > 0) {
                    point = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    canvas.drawPoint(point.x, point.y, localPaint);
                }
                canvas.drawPath(getMarkPenPath(rect, mAction), localPaint);
                break;
            }
            case ft_Eraser: {
                Paint eraserPaint = new Paint();
                // CLEAR mode wipes pixels to transparent in the page bitmap. The eraser's points
                // are converted again on every call.
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                eraserPaint.setAntiAlias(true);
                eraserPaint.setStyle(Paint.Style.STROKE);
                eraserPaint.setStrokeJoin(Paint.Join.ROUND); // 设置外边缘
                eraserPaint.setStrokeCap(Paint.Cap.ROUND); // 形状
                eraserPaint.setStrokeWidth(mAction.nPenWidth);
                mAction.alActionPoint.clear();
                for (int i = 0; i < mAction.points.size(); i++) {
                    PointF point = mAction.points.get(i);
                    PointF linePoint = UnWhithXYLinePath(point);
                    mAction.alActionPoint.add(linePoint);
                }
                if (mAction.alActionPoint.size() <= 2) {
                    PointF _point = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    canvas.drawPoint(_point.x, _point.y, eraserPaint);
                } else {
                    canvas.drawPath(getMarkPenPath(rect, mAction), eraserPaint);
                }
                break;
            }
            case ft_Rectangle: {
                // A null result means there were no points, or a single point without a sizing
                // end, so the shape is skipped.
                String strLine = UnWhithXYLine(mAction);
                if (strLine == null) {
                    break;
                }
                Paint paintEllipse = new Paint();
                paintEllipse.setColor((int) mAction.nPenColor);
                paintEllipse.setStrokeWidth((float) mAction.nPenWidth);
                paintEllipse.setAntiAlias(true);
                if (!mAction.bIsFill) {
                    paintEllipse.setStyle(Paint.Style.STROKE);
                }

                PointF point = null;
                if (mAction.alActionPoint.size() == 2) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    point = unRelativePoint(rect, mAction.alActionPoint.get(1));
                } else if (mAction.alActionPoint.size() == 1) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    point = unRelativePoint(rect, mAction.ptSizingEnd);
                }
                if (point != null && ActionStart != null) {
                    RectF rectF = new RectF();
                    rectF.left = Math.min(ActionStart.x, point.x);
                    rectF.top = Math.min(ActionStart.y, point.y);
                    // When start and end coincide, the rectangle is widened by the stroke width so
                    // a single tap still draws a visible square.
                    if (ActionStart.y == point.y && ActionStart.x == point.x) {
                        rectF.right = Math.max(ActionStart.x, point.x + paintEllipse.getStrokeWidth());
                        rectF.bottom = Math.max(ActionStart.y, point.y + paintEllipse.getStrokeWidth());
                        point.x = point.x + paintEllipse.getStrokeWidth();
                    } else {
                        rectF.right = Math.max(ActionStart.x, point.x);
                        rectF.bottom = Math.max(ActionStart.y, point.y);
                        point.x = point.x;
                    }

                    canvas.drawRect(rectF, paintEllipse);
                    // Filled shapes are painted filled, then outlined with the same paint switched
                    // to stroke.
                    if (mAction.bIsFill) {
                        paintEllipse.setStyle(Paint.Style.STROKE);//实体空心
                        canvas.drawRect(rectF, paintEllipse);
                    }
                }
                break;
            }
            case ft_Ellipse: {
                String strLine1 = UnWhithXYLine(mAction);
                if (strLine1 == null) {
                    break;
                }
                Paint paintCircle = new Paint();
                paintCircle.setColor((int) mAction.nPenColor);
                paintCircle.setStrokeWidth((float) mAction.nPenWidth);
                paintCircle.setAntiAlias(true);
                if (!mAction.bIsFill) {
                    paintCircle.setStyle(Paint.Style.STROKE);
                }
                PointF point1 = null;
                if (mAction.alActionPoint.size() == 2) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    point1 = unRelativePoint(rect, mAction.alActionPoint.get(1));
                } else if (mAction.alActionPoint.size() == 1) {
                    ActionStart = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    point1 = unRelativePoint(rect, mAction.ptSizingEnd);
                }
                if (ActionStart != null && point1 != null) {
                    RectF rectCircle = new RectF();
                    PointF pointLT = new PointF();
                    rectCircle.left = Math.min(ActionStart.x, point1.x);
                    rectCircle.top = Math.min(ActionStart.y, point1.y);
                    rectCircle.right = Math.max(ActionStart.x, point1.x);
                    rectCircle.bottom = Math.max(ActionStart.y, point1.y);
                    // A zero-size ellipse is widened by the stroke width so it still appears.
                    if (rectCircle.top == rectCircle.bottom && rectCircle.left == rectCircle.right) { //起点与终点重合
                        rectCircle.right = Math.max(ActionStart.x, point1.x + paintCircle.getStrokeWidth());
                        rectCircle.bottom = Math.max(ActionStart.y, point1.y + paintCircle.getStrokeWidth());
                        pointLT.x = point1.x + paintCircle.getStrokeWidth();
                    } else {
                        pointLT.x = point1.x;
                    }
                    canvas.drawOval(rectCircle, paintCircle);

                    if (mAction.bIsFill) {
                        paintCircle.setStyle(Paint.Style.STROKE);//实体空心
                        canvas.drawOval(rectCircle, paintCircle);
                    }
                }
                break;
            }
            case ft_Text: {
                String strText = UnWhithXYText(mAction);
                if (strText == null) {
                    break;
                }
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(mAction.nPenColor);
                textPaint.setTextSize((float) mAction.nPenWidth);
                PointF point2 = unRelativePoint(rect, mAction.alActionPoint.get(0));
                canvas.save();
                if (point2 == null) {
                    break;
                }

                StaticLayout layout = null;
                // The text wraps at the canvas's right edge. For example, a start at x = 1500 on a
                // 1920-wide canvas gives a 420-pixel layout width. A start past the right edge
                // uses the full canvas width.
                if (canvas.getWidth() > point2.x) {
                    layout = new StaticLayout(mAction.sText, textPaint, (int) (canvas.getWidth() - point2.x), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                } else {
                    layout = new StaticLayout(mAction.sText, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
                }
                // The canvas origin moves to the text start so the layout draws from (0, 0), and
                // restore undoes the move afterwards.
                canvas.translate((float) point2.x, (float) point2.y);//从文字起点开始画
                layout.draw(canvas);
                canvas.restore();
                break;
            }
            case ft_arrowLine: {
                // Converts the arrow's stored points into alActionPoint before reading its two
                // ends.
                String strLine2 = UnWhithXYLine(mAction);
                if (strLine2 == null) {
                    break;
                }
                PointF ptSizingEnd2 = null;
                PointF ActionStart2 = null;
                if (mAction.alActionPoint.size() == 2) {
                    ActionStart2 = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    ptSizingEnd2 = unRelativePoint(rect, mAction.alActionPoint.get(1));
                } else if (mAction.alActionPoint.size() == 1) {
                    ActionStart2 = unRelativePoint(rect, mAction.alActionPoint.get(0));
                    ptSizingEnd2 = unRelativePoint(rect, mAction.ptSizingEnd);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Divides raw coordinates by 960 on both axes. For example, (480, 240) becomes (0.5, 0.25).
     */
    private PointF UnWhithXYLinePath(PointF linePoint) {
        PointF point = new PointF();
        point.x = (float) (linePoint.x / 960.0);
        point.y = (float) (linePoint.y / 960.0);
        return point;
    }

    public Path getMarkPenPath(RectF rect, TL_PadAction mAction) {
        // Only marker and eraser actions produce a path. Every other mode returns null.
        if (!(mAction.nActionMode == TL_PadAction.factoryType.ft_markerPen
                || mAction.nActionMode == TL_PadAction.factoryType.ft_Eraser)) {
            return null;
        }
        Path path = new Path();
        PointF point = null;
        float lastPoint_x = 0, lastPoint_y = 0;
        for (int i = 0; i < mAction.alActionPoint.size(); i++) {
            point = unRelativePoint(rect, mAction.alActionPoint.get(i));
            // The first point starts the path. Each later point adds a quadratic segment whose
            // control point is the previous point.
            if (i == 0) {
                path.moveTo(point.x, point.y);
                lastPoint_x = point.x;
                lastPoint_y = point.y;
            }else {
                path.quadTo(lastPoint_x, lastPoint_y, point.x, point.y);
                lastPoint_x = point.x;
                lastPoint_y = point.y;
            }
        }
        return path;
    }

    public void getArrowPath(Canvas canvas, PointF arrowStartPoint, PointF arrowEndPoint, int nPenColor, int arrowWidth) {
        // The arrowhead size comes from the pen width a: the head's length along the line is H =
        // 1.5a, its half-width is L = a, the side angle is atan(2/3) (about 33.7 degrees) and each
        // side is about 1.80a long. For a = 4, H = 6 and each side is about 7.21.
        float a = (float) arrowWidth;
        double b = 4.5 * a;
        double H = (double) b / 3;
        double L = (double) a;
        double arrawAngle = Math.atan(L / H);
        double arraowLen = Math.sqrt(L * L + H * H);
        boolean isPoint = false;
        // An end within 0 to 1 pixel right of and below the start counts as a point. The end is
        // pushed right by a so a direction exists; this changes the caller's end point.
        if (arrowEndPoint.x - arrowStartPoint.x <= 1 && arrowEndPoint.x - arrowStartPoint.x >= 0
                && arrowEndPoint.y - arrowStartPoint.y <= 1 && arrowEndPoint.y - arrowStartPoint.y >= 0) {
            isPoint = true;
            arrowEndPoint.x += a;
        }
        double distance = Math.sqrt((arrowEndPoint.x - arrowStartPoint.x)
                * (arrowEndPoint.x - arrowStartPoint.x)
                + (arrowEndPoint.y - arrowStartPoint.y)
                * (arrowEndPoint.y - arrowStartPoint.y));
        // The tip (vx, vy) lies H beyond the end, along the line's direction.
        double newlen = H + distance;
        double lenxc = newlen * (arrowEndPoint.x - arrowStartPoint.x) / distance
                - (arrowEndPoint.x - arrowStartPoint.x);
        double lenyc = newlen * (arrowEndPoint.y - arrowStartPoint.y) / distance
                - (arrowEndPoint.y - arrowStartPoint.y);
        float vx = (float) ((isPoint ? arrowStartPoint.x : arrowEndPoint.x) + lenxc);
        float vy = (float) (arrowEndPoint.y + lenyc);
        // The start-to-tip vector is rotated by plus and minus the head angle and scaled to the
        // side length. Subtracting the results from the tip gives the two base corners.
        double[] arrowRightPoint = rotateVec(vx - arrowStartPoint.x, vy - arrowStartPoint.y,
                arrawAngle, true, arraowLen);
        double[] arrowLeftPoint = rotateVec(vx - arrowStartPoint.x, vy - arrowStartPoint.y,
                -arrawAngle, true, arraowLen);
        double point1x = vx - arrowRightPoint[0];
        double point1y = vy - arrowRightPoint[1];
        double point2x = vx - arrowLeftPoint[0];
        double point2y = vy - arrowLeftPoint[1];

        int iarrPoint1x = new Double(point1x).intValue();
        int iarrPoint1y = new Double(point1y).intValue();
        int iarrPoint2x = new Double(point2x).intValue();
        int iarrPoint2y = new Double(point2y).intValue();
        Paint paint = new Paint();
        paint.setColor(nPenColor);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);// 设置圆头
        paint.setStrokeWidth(a);
        // A point arrow draws only a dot at the start. Otherwise the shaft runs from start to end,
        // and the filled triangle is drawn over it.
        if (isPoint) {
            canvas.drawLine(arrowStartPoint.x, arrowStartPoint.y, arrowStartPoint.x, arrowStartPoint.y, paint);
        } else {
            canvas.drawLine(arrowStartPoint.x, arrowStartPoint.y, arrowEndPoint.x, arrowEndPoint.y, paint);
        }
        Path triangle = new Path();
        triangle.moveTo(vx, vy);
        triangle.lineTo(iarrPoint1x, iarrPoint1y);
        triangle.lineTo(iarrPoint2x, iarrPoint2y);
        triangle.close();
        Paint triangle_paint = new Paint();
        triangle_paint.setColor(nPenColor);
        triangle_paint.setAntiAlias(true);
        canvas.drawPath(triangle, triangle_paint);
    }

    public double[] rotateVec(double px, double py, double ang, boolean isChLen, double newLen) {
        double mathstr[] = new double[2];
//矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(ang) - py * Math.sin(ang);
        double vy = px * Math.sin(ang) + py * Math.cos(ang);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            mathstr[0] = vx;
            mathstr[1] = vy;
        }
        return mathstr;
    }

    /**
     * Returns null when there are no points, or a single point without ptSizingEndPointf.
     * Otherwise it rebuilds alActionPoint and returns a non-null marker string.
     */
    private String UnWhithXYLine(TL_PadAction mAction) {
        if (mAction.points.size() == 0)
            return null;
        mAction.alActionPoint.clear();
        PointF PointF = new PointF();    //创建一个点（线段的起点）
        PointF PointFSizingEnd = new PointF();    //创建一个点（线段的终点）
        if (mAction.points.size() == 2) {
            PointF = (PointF) mAction.points.get(0);
            PointFSizingEnd = (PointF) mAction.points.get(1);
        } else if (mAction.points.size() == 1) {
            PointF = (PointF) mAction.points.get(0);
            if (mAction.ptSizingEndPointf == null) {
                return null;
            }
            PointFSizingEnd = mAction.ptSizingEndPointf;
        }

        // For rectangles and ellipses the second stored point is a size offset from the start. For
        // example, points (96, 192) and (480, 240) become (0.1, 0.2) and (0.6, 0.45).
        if (mAction.nActionMode == TL_PadAction.factoryType.ft_Rectangle || mAction.nActionMode == TL_PadAction.factoryType.ft_Ellipse) {
            PointF PointOne = new PointF();
            PointF PointTwo = new PointF();
            PointOne.x = (float) (PointF.x / 960.0);
            PointOne.y = (float) (PointF.y / 960.0);
            PointTwo.x = (float) ((PointFSizingEnd.x + PointF.x) / 960.0);
            PointTwo.y = (float) ((PointFSizingEnd.y + PointF.y) / 960.0);
            mAction.alActionPoint.add(PointOne);
            mAction.alActionPoint.add(PointTwo);
        } else if (mAction.nActionMode == TL_PadAction.factoryType.ft_Text) {
            PointF PointOne = new PointF();
            PointOne.x = (float) (PointF.x / 960.0);
            PointOne.y = (float) (PointF.y / 960.0);
            mAction.alActionPoint.add(PointOne);
        } else {
            PointF PointOne = new PointF();
            PointF PointTwo = new PointF();
            PointOne.x = (float) (PointF.x / 960.0);
            PointOne.y = (float) (PointF.y / 960.0);
            PointTwo.x = (float) (PointFSizingEnd.x / 960.0);
            PointTwo.y = (float) (PointFSizingEnd.y / 960.0);
            mAction.alActionPoint.add(PointOne);
            mAction.alActionPoint.add(PointTwo);
        }
        return "success";
    }

    /**
     * Returns null only when there are no points. Only a single stored point is read as the text's
     * start.
     */
    private String UnWhithXYText(TL_PadAction mAction) {
        if (mAction.points.size() == 0)
            return null;
        mAction.alActionPoint.clear();
        PointF PointF = new PointF();    //创建一个点（文字的起点）
        if (mAction.points.size() == 1) {
            PointF = (PointF) mAction.points.get(0);
        }
        if (mAction.nActionMode == TL_PadAction.factoryType.ft_Text) {
            PointF PointOne = new PointF();
            PointOne.x = (float) (PointF.x / 960.0);
            PointOne.y = (float) (PointF.y / 960.0);
            mAction.alActionPoint.add(PointOne);
        }
        return "success";
    }


    @Override
    public void onUpdateAttributeStream(String id, long ts, boolean inList, Map<String, Object> tkMap) {
        super.onUpdateAttributeStream(id, ts, inList, tkMap);
        // A video stream update with no video fragment is treated as a new media document: the PPT
        // video is closed, the mute flag cleared and the media document updated by file id.
        if (tkMap.containsKey("video") && (boolean) tkMap.get("video")) {
            if (videofragment == null) {
                if (wbFragment != null) {
                    WhiteBoardConfig.getsInstance().closeNewPptVideo();
                }
                isMediaMute = false;
                CourseDialog.getInstance().updateMediaDoc(String.valueOf(tkMap.get("fileid")));
            } else {
                // Teachers, users with total authority, and students or auditors before class
                // begins get full media control. Everyone else only syncs the seek position.
                if (TKUserUtil.mySelf_isTeacher() || TKUserUtil.mySelf_isTotalAuthority() || (!TkLiveSession.isClassBegin && (TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors()))) {
                    videofragment.controlMedia(tkMap, ts, inList);
                } else {
                    videofragment.updateSek(inList, ts);
                }
            }
        } else {
            // Non-video updates go to the MP3 control view.
            if (mp3ControlView != null) {
                mp3ControlView.onUpdateAttributeStream(id, ts, inList, tkMap);
            }
        }
    }

    //判断麦克风
    protected void checkAudio() {
        // Skips work once the activity is finishing or destroyed, or when the user is unknown. A
        // missing audio device shows a one-time toast.
        if (isFinishing() || isDestroyed())
            return;
        RoomUser user = TKUserUtil.mySelf();
        if (user == null) {
            return;
        }
        if (!user.isHasAudio()) {
            TKToast.customToastOnce(this, getString(R.string.tk_device_have_no_permissions));
            return;
        } else {
            // Publish states 0, 2 and 4 count as audio off. Any other state marks audio as on for
            // voice features and then calls onAudioChange.
            if (user.getPublishState() != 0 && user.getPublishState() != 2 && user.getPublishState() != 4) {//打开
                OralUtil.getInstance().isOpenAudio = true;
                TKVoiceTestUtil.getInstance().setAudioPublish(true);
                onAudioChange();
            } else {//关闭
                OralUtil.getInstance().isOpenAudio = false;
                TKVoiceTestUtil.getInstance().setAudioPublish(false);
            }
        }
    }

    //切换自己的音频发布状态
    protected void onAudioChange() {
        // Pushes the next audio state to everyone: 0 or 4 becomes 1, 2 becomes 3, 3 becomes 2, and
        // any other state, including 1, becomes 4.
        RoomUser user = TKUserUtil.mySelf();
        if (user == null) {
            return;
        }
        if (!user.isHasAudio()) {
            TKToast.customToastOnce(this, getString(R.string.tk_device_have_no_permissions));
            return;
        }
        int publishState = user.getPublishState();
        if (user.getPublishState() == 0 || user.getPublishState() == 2 || user.getPublishState() == 4) {
            if (publishState == 0 || publishState == 4) {//关闭状态--->打开状态
                DoubleShotUtils.getInstance().pushNewStateMain(user, RoomPubMsgToIdUtil.getInstance().getToAll(), 1);
            } else {
                DoubleShotUtils.getInstance().pushNewStateMain(user, RoomPubMsgToIdUtil.getInstance().getToAll(), 3);
            }
        } else {
            if (publishState == 3) {//打开状态--->单打开视频状态
                DoubleShotUtils.getInstance().pushNewStateMain(user, RoomPubMsgToIdUtil.getInstance().getToAll(), 2);
            } else {
                DoubleShotUtils.getInstance().pushNewStateMain(user, RoomPubMsgToIdUtil.getInstance().getToAll(), 4);
            }
        }
    }

    public void crateToolsPage(View view) {
        // Wires the tools and page bar into the course touch layer, gives it the face-share paint
        // view when one exists, and hides the remark entry unless courseware notes are on and the
        // user is a teacher.
        initToolsView(tkBaseRootHolder.tools_include);
        initPagesView(tkBaseRootHolder.tk_page_view);
        tkBaseRootHolder.rl_course_touch.setPageTools(pagesViewTemp, toolsView);
        if (faceShareFragment != null) {
            tkBaseRootHolder.rl_course_touch.setPaintView(faceShareFragment.getPaintTopView());
        }
        tkBaseRootHolder.tk_remark.setDefaultLayout();
        tkBaseRootHolder.ppt_remark.setDefaultLayout();
        if ((!com.talmeno.common.RoomControler.isHasCoursewareNotes() || !TKUserUtil.mySelf_isTeacher()) && tkBaseRootHolder.tk_page_view != null) {
            tkBaseRootHolder.tk_page_view.setVisibilityRemark(false);
        }
    }

    @Override
    public void toolsViewSelectType(boolean zoomIsSelect) {
        // Drawing on the canvas is allowed for teachers, or for anyone whose candraw property is
        // true.
        tkBaseRootHolder.rl_course_touch.setSelectedDefault(zoomIsSelect);
        tkBaseRootHolder.rl_course_touch.setIsCanCanvas(TKUserUtil.mySelf_isTeacher() || isCanDraw);
    }

    @Override
    public void onScaleWhiteBoard(float scale) {
        // Makes sure the binder exists, applies the new scale to the board and its items, and
        // broadcasts the zoom with the current scroll.
        initBinder();
        gestureViewBinder.setScale(scale, true);
        tkBaseRootHolder.rl_course_touch.setItemScale(scale);
        sendWhiteBoardZoomAndScroll(false);
    }

    @Override
    public void onScale(float scale, boolean fromUser) {
        // Only scales flagged as coming from the user update the page bar and are broadcast. The
        // item scale is always applied.
        if (fromUser) {
            if (pagesViewTemp != null) {
                pagesViewTemp.setLargeAndSmall(scale);
            }
            sendWhiteBoardZoomAndScroll(false);
        }
        tkBaseRootHolder.rl_course_touch.setItemScale(scale);
    }

    @Override
    public void onScroll() {
        // Every scroll is broadcast. sendWhiteBoardZoomAndScroll itself limits this to a teacher
        // in class with course sync on.
        sendWhiteBoardZoomAndScroll(false);
    }

    /**
     * Last board scaleX that was logged, so only changes are uploaded.
     */
    private float wbScale;
    private void initBinder() {
        // Idempotent: the binder is created and configured only once, on the first call.
        if (gestureViewBinder == null) {
            gestureViewBinder = GestureViewBinder.bind(this, tkBaseRootHolder.rl_course_touch, tkBaseRootHolder.rl_course_screenshots);
            gestureViewBinder.setFullGroup(true);
            gestureViewBinder.setListener(this);
        }
    }



    public boolean isAllowTurnPage() {
        // Page turning is allowed only when the turn-page state is 0.
        return turnPageState == 0;
    }


    @Override
    public void onWhiteBoardAction(String filedata, boolean isLoadSuccess) {
        // Work is moved to the UI thread because it touches views.
        runOnUiThread(()->{

            if(tkBaseRootHolder!=null&&wbScale!=tkBaseRootHolder.rl_course_screenshots.getScaleX()){
                wbScale = tkBaseRootHolder.rl_course_screenshots.getScaleX();
                TKLog.uploadLog(TAG + "wbScale=" + wbScale);
            }

            try {
                JSONObject object = new JSONObject(filedata);
                if (pagesViewTemp != null) {
                    if (object.has("isLoadSuccess") && object.optBoolean("isLoadSuccess")) {
                        // When loading succeeds, the "isHideToolbar" flag, if present, overrides
                        // the room's H5 page-bar setting.
                        boolean h5HidePageBar = object.has("isHideToolbar") ?
                                ((boolean) object.optBoolean("isHideToolbar")) : TkLiveControler.isH5HidePageBar();
                        pagesViewVisibility(h5HidePageBar);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            updateTurnPageState();
        });

    }

    public void updateTurnPageState() {
        // The state is read from the page bar, which then applies it. Without a page bar the
        // previous turnPageState is kept and pushed to the whiteboard.
        if (pagesViewTemp != null) {
            turnPageState = pagesViewTemp.getTurnPageState();
            pagesViewTemp.initStudentCanPage(turnPageState);
        }
        if (WhiteBoardConfig.getsInstance().getWbFragment() == null) {
            return;
        }
        // The whiteboard accepts touch only when page turning is allowed.
        WhiteBoardConfig.getsInstance().getWbFragment().setEnableTouch((isAllowTurnPage()));
    }

    public void acceptWhiteBoardZoomAndScroll(Object valueObj, boolean isHistory) {
        JSONObject valueJson;
        try {
            valueJson = new JSONObject(valueObj.toString());
            // optDouble returns NaN for a missing key, so incomplete data passes NaN to the
            // binder.
            float zoom = (float) valueJson.optDouble("zoom");
            float scrollLeftAndRight = (float) valueJson.optDouble("scrollLeftAndRight");
            float scrollUpAndDown = (float) valueJson.optDouble("scrollUpAndDown");
            // The teacher's page is stored even when the change is then ignored. Zoom and scroll
            // apply only when this user is on the same page.
            PagesViewTemp.teacherCurrentPage = valueJson.optInt("currpage");
            if (PagesViewTemp.teacherCurrentPage != WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage()) {
                return;
            }
            if (gestureViewBinder == null) {
                initBinder();
            }
            gestureViewBinder.remoteWhiteBoardZoomAndScroll(zoom, scrollLeftAndRight, scrollUpAndDown);
            if (pagesViewTemp != null) {
                pagesViewTemp.setLargeAndSmall(zoom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void sendWhiteBoardZoomAndScroll(boolean isChangePage) {
        // Sent only by the teacher during class with course sync on. On a page change the scroll
        // is sent as 0, 0 so followers start at the page's top-left.
        if (TKUserUtil.mySelf_isTeacher() && PagesViewTemp.courseWorkSync && TkLiveSession.isClassBegin) {
            SendingSignalling.getInstance().sendWhiteBoardZoomAndScroll(gestureViewBinder.getScale(), isChangePage ? 0 : gestureViewBinder.getScrollPercentX(), isChangePage ? 0 : gestureViewBinder.getScrollPercentY());
        }
    }

    @Override
    public void courseWorkSync(boolean state) {//课件跟随同步
        // The sync state is always sent. Turning it on also pushes the current zoom and scroll,
        // once the binder exists.
        SendingSignalling.getInstance().sendSyncCourse(state);
        if (state) {
            if (gestureViewBinder != null) {
                sendWhiteBoardZoomAndScroll(false);
            }
        }
    }


    public void getOnlineTime() {
        RequestParams params = new RequestParams();
        try {
            // Does nothing without a room serial. Otherwise it posts the company, serial and user
            // id.
            if (StringUtils.isEmpty(TkLiveVariable.serial)) {
                return;
            }
            params.put("companyid", TkLiveInfo.getInstance().getCompanyid());
            params.put("serial", TkLiveVariable.serial);
            params.put("userid", TKUserUtil.mySelf_peerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpHelp.getInstance().post(TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/getOnLineUserPayTime", params, (code, object) -> {
            try {
                // Result 0 marks the request as done, parses the body with Gson and starts
                // counting from the paid time.
                if (object.getInt("result") == 0) {
                    isRequestOnlineTime = true;
                    OnlineTimeBean onlineTimeBean = new Gson().fromJson(object.toString(), OnlineTimeBean.class);
                    if (onlineTimeBean != null && onlineTimeBean.getData() != null){
                        startCountOnlineTime(onlineTimeBean.getData().getPaytime());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void startCountOnlineTime(long paytime) {
        // Counting starts only during class and only if the static timer is not already running,
        // so repeated calls never stack timers.
        if (TkLiveSession.isClassBegin) {
            // The one-element array lets the timer task change the count.
            long[] newTime = {paytime};
            if (TkLiveOperation.timerOnlineTime == null) {
                TkLiveOperation.timerOnlineTime = new Timer();
                // The first tick runs at once and then every second, adding one each time, so
                // paytime 120 shows 121 straight away. The title update is posted to the UI
                // thread, and onDestroy cancels the timer.
                TkLiveOperation.timerOnlineTime.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        newTime[0]++;
                        runOnUiThread(() -> {
                            if (titleBarView != null) {
                                titleBarView.updateOnlineTime(false, newTime[0]);
                            }
                        });
                    }
                }, 0, 1000);
            }
        }
    }
}
