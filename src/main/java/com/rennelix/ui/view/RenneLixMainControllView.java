/*
 * Builds the overlay that sits over a live or playback class screen and drives its buttons, timer,
 * viewer count, chat controls and playback seeking. The constructor inflates the layout, then
 * wires the listeners, then fills in data, and the listeners depend on the views being found
 * first. A tap outside every button toggles the control layer, and a runnable hides it again 4000
 * ms later unless the seek bar is being dragged. In playback, seek-bar drags and horizontal swipes
 * both seek TKPlayBackManager and resync replay chat through index fields on RenneLixModelManager.
 * The seeks use the start, end and current playback times that updateProcess stores.
 */
package com.rennelix.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.common.Packager;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardManager;
import com.bumptech.glide.Glide;
import com.talmeno.utils.SoftKeyBoardListener;
import com.rennelix.entity.CheckRoomBean;
import com.rennelix.plusfunction.Share.TkShareApi;
import com.rennelix.plusfunction.TKPluginsManager;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveOperation;
import com.rennelix.room.TkLiveSession;
import com.rennelix.toolcase.ProLoadingDoc;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.utils.DataUtil;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;

/**
 * One onClick dispatches every button tap by comparing view ids. The context passed in must be an
 * Activity, because the keyboard listener casts it, and several click and seek paths cast it to
 * RenneLixActivity.
 */
public class RenneLixMainControllView extends RelativeLayout implements View.OnClickListener {
    private TextView edLiveImInput;
    public Dialog mProgressDialog;
    public ImageView tkLiveAudio, tk_live_share;
    private CheckBox ivLiveImSwtichFilter;
    public TextView curTime;
    public SeekBar seekBar;
    /**
     * True once a horizontal swipe has passed THRESHOLD in playback. While it is set,
     * updateProcess stops moving the bar, and touchActionUp performs the seek.
     */
    public boolean mChangePosition;
    public boolean isAudioModeOpen = false;
    private RelativeLayout rigthControl;
    public boolean isPlayBackEnd = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. It stops updateProcess from
     * fighting the user's drag and keeps the auto-hide runnable from hiding the controls.
     */
    public boolean isTracking = false;
    //视频进度条相关定义
    public static final int THRESHOLD = 80;
    protected float mDownX;
    protected float mDownY;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;
    protected ProgressBar mDialogProgressBar;
    /**
     * Holds an absolute playback time after a seek-bar drag, but a 0..1 fraction of the span after
     * a swipe. The readers in each path assume their own meaning.
     */
    double pos;
    /**
     * Divisor scale for swipe seeking: at 1, a drag across the full screen width moves through the
     * whole playback span.
     */
    public static float PROGRESS_DRAG_RATE = 1;
    private Context mContext;
    private RelativeLayout rlMainControll;
    private RelativeLayout rlLiveEmpty;
    private TextView tvLiveClassEmpty;
    private RelativeLayout tkLivePreLoadCourse;
    private ProgressBar tkPreProLoad;
    private TextView tvPreLoad;
    private View vLiveBtnbg;
    private TextView tvLiveTitle;
    private CheckBox ivLiveImSwtich;
    private ImageView tkLiveMainNotice;
    private TextView tvLiveTime;
    private TextView tvLiveNumber;
    private TextView tvFloatGuideTxt;
    private ImageView ivFloatViewBottom;
    private TextView tvTemp;
    private ImageView ivLiveRotate;
    private ImageView ivLiveRotate2;
    private TextView handUpText;
    private ImageView ivLiveFloating;
    private ImageView ivLiveFloating2;
    private ImageView ivClose;
    private ImageView ivLiveTimeIc;
    private LinearLayout llLiveTime;

    private LinearLayout rightLl;
    private LinearLayout rightLl2;
    private LinearLayout seekbarLl;
    private RelativeLayout bottom_rl;

    //播放回放时界面右下角三个按钮
    private ImageView ivPlay2;
    private ImageView ivPlay;
    private ImageView screenShot;
    private ImageView handUp;
    private ImInputView tkLiveImInput;

    public ImageView getIvLiveFloating() {
        return ivLiveFloating;
    }

    private boolean isGif;
    private boolean isShowKeyBoard;
    /**
     * Mirrors the floating-window button state and is flipped on each tap of either floating
     * button.
     */
    private boolean isFloating = true;
    private boolean imSelectAll = true;
    private boolean isEndLive = false;
    /**
     * Whether the play buttons consider playback running. It starts true, so the first tap pauses.
     */
    private boolean isPlayBackPlay = true;
    private boolean isEnd = false;
    private boolean isVertical = true;
    /**
     * Chat visibility chosen with the chat switch. It gates the input, filter and tvTemp in
     * several visibility checks.
     */
    private boolean imVisible = true;

    /**
     * Playback bounds and position last given to updateProcess. Both seek paths read them, so
     * before the first update they are all zero.
     */
    private long startPlayBackTime, endPlayBackTime, currenttime;
    private boolean isTabEmpty;
    private View vLiveBtnbg1;
    private View vLiveBtnbg2;
    private int unreadMsgCount;
    private TextView tvUnreadMsg;

    public TextView getTvLiveTime() {
        return tvLiveTime;
    }

    public RenneLixMainControllView(Context context) {
        this(context, null);
    }

    public RelativeLayout getRlLiveEmpty() {
        return rlLiveEmpty;
    }

    public RenneLixMainControllView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The init order is fixed: initListener registers on views that initView looks up.
     */
    public RenneLixMainControllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView(context);
        initListener();
        initData();
    }

    public LinearLayout getLlLiveTime() {
        return llLiveTime;
    }

    /**
     * Stores the orientation before onRotate so that later keyboard and click handlers use the new
     * value.
     */
    public void setRotateUI(boolean isVertical) {
        this.isVertical = isVertical;
        onRotate(isVertical);
    }

    /**
     * Description: 横竖屏切换
     */
    private void onRotate(boolean isVertical) {
        // Dropping the cached dialog forces showProgressDialog to rebuild it, and
        // createDialogWithView then recomputes its vertical offset from the new view height.
        mProgressDialog = null;
        vLiveBtnbg1.setVisibility(isVertical ? VISIBLE : GONE);
        vLiveBtnbg2.setVisibility(isVertical ? GONE : VISIBLE);
        // The chat switch shows only in landscape, for roles other than 4, and when the chat list
        // is enabled. The input adds the user's own chat-visible choice.
        ivLiveImSwtich.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && !isVertical ? VISIBLE : GONE);
        edLiveImInput.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && imVisible && !isVertical ? VISIBLE : GONE);
        // Role -1 takes the chat filter visibility from RenneLixModelManager flags, not from
        // TkLiveControler. Role 4 never shows the chat switch, input or filter.
        if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
            ivLiveImSwtichFilter.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
            tvTemp.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
        } else {
            if (RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowFilter && !isVertical) {
                ivLiveImSwtichFilter.setVisibility(View.VISIBLE);
            } else {
                ivLiveImSwtichFilter.setVisibility(View.GONE);
            }
        }
        ivLiveRotate.setVisibility(isVertical ? VISIBLE : GONE);
        if (TKUserUtil.mySelf_isPlayback()) {
            tvLiveNumber.setVisibility(GONE);
        }
        ((LayoutParams) ivClose.getLayoutParams()).leftMargin = ScreenScale.getdptopx(isVertical ? 0 : 60);
        ((LinearLayout.LayoutParams) tkLiveAudio.getLayoutParams()).rightMargin = ScreenScale.getdptopx(isVertical ? 0 : 60);
        ((LayoutParams) rigthControl.getLayoutParams()).rightMargin = ScreenScale.getdptopx(isVertical ? 0 : 60);
        screenShot.setImageResource(isVertical ? R.drawable.tklive_sreenshot_vertical : R.drawable.tklive_sreenshot);
        // The bottom bar gets matching 60 dp side padding in landscape and grows from 90 dp to 140
        // dp tall.
        bottom_rl.setPadding(ScreenScale.getdptopx(isVertical ? 0 : 60), 0, ScreenScale.getdptopx(isVertical ? 0 : 60), 0);

        ((LayoutParams) bottom_rl.getLayoutParams()).height = ScreenScale.getdptopx(isVertical ? 90 : 140);
        // Playback shows the second set of play and rotate buttons in portrait and the first set
        // in landscape. Live hides the seek row and play button and shows the clock instead.
        if (TKUserUtil.mySelf_isPlayback()) {
            tvLiveTime.setVisibility(View.GONE);
            rightLl2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
            rightLl.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            ivPlay.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            ivPlay2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
            ivLiveRotate2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
        } else {
            handUp.setVisibility(isVertical ? View.GONE : View.VISIBLE);
            seekbarLl.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            tvLiveTime.setVisibility(View.VISIBLE);
            ((LayoutParams) rightLl.getLayoutParams()).bottomMargin = ScreenScale.getdptopx(isVertical ? 2 : 20);
        }
        // This block runs last and sets edLiveImInput again. In playback the input is always
        // hidden, and live it keeps the role, chat-list and hidden checks made above.
        if (TKUserUtil.mySelf_isPlayback()) {
            tkLiveMainNotice.setVisibility(View.GONE);
            if (RenneLixModelManager.getInstance().isShowAudioSwitch) {
                tkLiveAudio.setVisibility(VISIBLE);
            } else {
                tkLiveAudio.setVisibility(GONE);
            }
            edLiveImInput.setVisibility(GONE);
        } else {
            if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                tkLiveMainNotice.setVisibility(View.GONE);
            }
            tkLiveAudio.setVisibility(GONE);
            edLiveImInput.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && imVisible && !isVertical ? VISIBLE : GONE);
        }
    }

    /**
     * The layout is inflated straight into this view, so every findViewById lookup below searches
     * this overlay's own children.
     */
    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.tklive_main_controll, this);
        rlMainControll = (RelativeLayout) inflate.findViewById(R.id.rlMainControll);
        rlLiveEmpty = (RelativeLayout) inflate.findViewById(R.id.tk_live_empty);
        tvLiveClassEmpty = (TextView) inflate.findViewById(R.id.tk_live_class_empty);

        tkLivePreLoadCourse = (RelativeLayout) inflate.findViewById(R.id.tkLivePreLoadCourse);
        tkPreProLoad = (ProgressBar) inflate.findViewById(R.id.tkPreProLoad);
        tvPreLoad = (TextView) inflate.findViewById(R.id.tvPreLoad);

        vLiveBtnbg = inflate.findViewById(R.id.tk_live_main_btn_bg);
        tvLiveTitle = (TextView) inflate.findViewById(R.id.tk_live_title);
        tvLiveTitle = (TextView) inflate.findViewById(R.id.tk_live_title);
        tkLiveMainNotice = (ImageView) inflate.findViewById(R.id.tk_live_main_notice);
        tkLiveAudio = (ImageView) inflate.findViewById(R.id.tk_live_audio);
        tk_live_share = (ImageView) inflate.findViewById(R.id.tk_live_share);
        tvUnreadMsg = (TextView) inflate.findViewById(R.id.tvUnreadMsg);
        llLiveTime = (LinearLayout) inflate.findViewById(R.id.ll_time);
        tvLiveTime = (TextView) inflate.findViewById(R.id.tk_live_open_live_time);
        ivLiveTimeIc = (ImageView) inflate.findViewById(R.id.tk_live_open_live_time_iv);
        vLiveBtnbg1 = inflate.findViewById(R.id.tk_live_main_btn_bg1);
        tvLiveNumber = (TextView) inflate.findViewById(R.id.tk_live_number);
        tvFloatGuideTxt = (TextView) inflate.findViewById(R.id.tk_live_floating_txt);
        ivFloatViewBottom = (ImageView) inflate.findViewById(R.id.tk_live_raisehand_txt_bottom);
        tvTemp = (TextView) inflate.findViewById(R.id.tv_temp);
        ivLiveRotate = (ImageView) inflate.findViewById(R.id.tk_live_rotate);
        ivLiveRotate2 = (ImageView) inflate.findViewById(R.id.tk_live_rotate2);
        ivLiveImSwtich = (CheckBox) inflate.findViewById(R.id.tk_live_im_swtich);
        ivClose = (ImageView) inflate.findViewById(R.id.tk_live_close);
        bottom_rl = (RelativeLayout) inflate.findViewById(R.id.rl_bottom);
        rightLl = (LinearLayout) inflate.findViewById(R.id.right_img);
        rightLl2 = (LinearLayout) inflate.findViewById(R.id.right_img2);
        seekbarLl = (LinearLayout) inflate.findViewById(R.id.seekbar_ll);
        ivPlay2 = (ImageView) inflate.findViewById(R.id.tk_live_play2);
        ivPlay = (ImageView) inflate.findViewById(R.id.tk_live_play);
        screenShot = (ImageView) inflate.findViewById(R.id.screen_shot);
        handUp = (ImageView) inflate.findViewById(R.id.handup);
        handUpText = (TextView) inflate.findViewById(R.id.handup_txt);
        rigthControl = (RelativeLayout) inflate.findViewById(R.id.right_control);
        //回放相关UI初始化
        seekBar = (SeekBar) inflate.findViewById(R.id.sek_play_back);
        curTime = (TextView) inflate.findViewById(R.id.txt_play_back_time);
        ivLiveImSwtichFilter = (CheckBox) inflate.findViewById(R.id.tk_live_im_swtich_filter);
        ivLiveFloating = (ImageView) inflate.findViewById(R.id.tk_live_floating);
        ivLiveFloating2 = (ImageView) inflate.findViewById(R.id.tk_live_floating2);
        edLiveImInput = (TextView) inflate.findViewById(R.id.tk_live_im_input);
        tkLiveImInput = (ImInputView) inflate.findViewById(R.id.tkLiveImInput);
        vLiveBtnbg2 = inflate.findViewById(R.id.tk_live_main_btn_bg2);

        // Room layout 4 never shows the floating-window button or the notice button. The
        // playback-only second floating button is hidden too.
        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
            ivLiveFloating.setVisibility(View.GONE);
            if (TKUserUtil.mySelf_isPlayback()) {
                ivLiveFloating2.setVisibility(View.GONE);
            }
        }
        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
            tkLiveMainNotice.setVisibility(GONE);
        }

        // The share plugin decides per context whether sharing is offered.
        if (TKPluginsManager.getInstance().getShareApi().isShowShareButton(context)) {
            tk_live_share.setVisibility(View.VISIBLE);
        } else {
            tk_live_share.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        ivPlay.setOnClickListener(this);
        ivPlay2.setOnClickListener(this);
        tkLiveAudio.setOnClickListener(this);
        tk_live_share.setOnClickListener(this);
        ivLiveRotate.setOnClickListener(this);
        ivLiveRotate2.setOnClickListener(this);
        screenShot.setOnClickListener(this);
        ivLiveImSwtich.setOnClickListener(this);
        ivLiveImSwtichFilter.setOnClickListener(this);
        ivLiveFloating.setOnClickListener(this);
        ivLiveFloating2.setOnClickListener(this);
        tkLiveMainNotice.setOnClickListener(this);
        handUp.setOnClickListener(this);
        edLiveImInput.setOnClickListener(this);
        // The keyboard listener is bound to the activity. While the keyboard is up, the auto-hide
        // is cancelled and the floating and chat toggles are hidden so the input panel has the
        // space.
        SoftKeyBoardListener.setListener((Activity) mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isShowKeyBoard = true;
                removeCallbacks(mainControllRunable);
                ivLiveFloating.setVisibility(View.GONE);
                if (TKUserUtil.mySelf_isPlayback()) {
                    ivLiveFloating2.setVisibility(View.GONE);
                }
                ivLiveImSwtich.setVisibility(GONE);
                ivLiveImSwtichFilter.setVisibility(GONE);
                tvTemp.setVisibility(GONE);
                tkLiveImInput.keyBoardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                // On hide, the 4000 ms auto-hide is rearmed. The floating button returns only
                // outside layout 4 and after class has begun.
                tkLiveImInput.setVisibility(View.GONE);
                tkLiveImInput.keyBoardHide(height);
                isShowKeyBoard = false;
                postDelayed(mainControllRunable, 4000);
                if (TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveSession.isClassBegin) {
                    ivLiveFloating.setVisibility(View.VISIBLE);
                    if (TKUserUtil.mySelf_isPlayback()) {
                        ivLiveFloating2.setVisibility(View.VISIBLE);
                    }
                }
                // Playback restores the chat toggles from RenneLixModelManager flags, while live
                // uses the role and TkLiveControler checks. Neither path shows them in portrait.
                if (TKUserUtil.mySelf_isPlayback()) {
                    if (RenneLixModelManager.getInstance().isShowIm) {
                        ivLiveImSwtich.setVisibility(isVertical ? GONE : View.VISIBLE);
                        ivLiveImSwtichFilter.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
                        tvTemp.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
                    }
                } else {
                    if ((TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList()) && !isVertical && imVisible) {
                        ivLiveImSwtich.setVisibility(View.VISIBLE);
                        ivLiveImSwtichFilter.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
                        tvTemp.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last user-set progress is kept here. The delta from it picks the dialog's arrow, and
            // onStopTrackingTouch seeks to it.
            int progress = 0;
            boolean isfromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    isfromUser = b;
                    // The span is divided by 100 before multiplying. With start 0, end 600,000 and
                    // i = 25: 25 * 6,000 = 150,000.
                    long currentime = i * ((endPlayBackTime - startPlayBackTime) / 100);
                    String totaltime = Tools.secToTime(endPlayBackTime - startPlayBackTime);
                    curTime.setText(Tools.secToTime(currentime) + "/" + totaltime);
                    // Only the seek time and total text are meaningful here. Passing 0 as the
                    // duration makes showProgressDialog draw its bar at 0.
                    showProgressDialog(i - progress, Tools.secToTime(currentime), 0, totaltime, 0);
                    progress = i;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts percent back to an absolute time. With start 1,000,000, end 1,600,000
                // and progress 25: 0.25 * 600,000 + 1,000,000 = 1,150,000.
                pos = (long) (progress / 100.0 * (endPlayBackTime - startPlayBackTime) + startPlayBackTime);
                TKPlayBackManager.getInstance().seekPlayback((long) pos);
                TKPlayBackManager.getInstance().resumePlayBack();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                isTracking = false;
                // Resumes and resets the play icons if the user had paused before seeking.
                setPlayingStatus();
                // Bucket index for the offset plus 30,000, in timeBtween-sized steps. When the
                // seek lands in a new bucket, replay chat is fetched again incrementally.
                if (RenneLixModelManager.getInstance().imDataIndex != (int) (pos - startPlayBackTime + 30 * 1000L)
                        / RenneLixModelManager.timeBtween) {
                    RenneLixModelManager.getInstance().imDataIndex = (int) (pos - startPlayBackTime + 30 * 1000L)
                            / RenneLixModelManager.timeBtween;
                    //增量获取聊天数据
                    RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true);
                }

                // A different time bucket refetches messages around pos, and the chat list is
                // cleared first only when the seek moved forward. Within the same bucket, the
                // current bucket's list is filtered around pos with a window of 1000.
                if (RenneLixModelManager.getInstance().imTimeIndex != (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {
                    if (RenneLixModelManager.getInstance().imTimeIndex < (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {
                        TkLiveSession.chatList.clear();
                        RenneLixModelManager.getInstance().getLiveViewInterface().onIMRefresh(true);
                    }
                    RenneLixModelManager.getInstance().imTimeIndex = (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween;
                    RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true, (long) pos);
                } else {
                    RenneLixModelManager.getInstance().getChatDataListByTrack(TkLiveSession.curTimeBtwchatList, (long) pos, 1000L);
                }
            }
        });
    }

    /**
     * Description: 数据
     */
    private void initData() {
        // The title is set only when a room bean with a name exists, otherwise the layout's text
        // stays.
        if (RenneLixModelManager.getInstance().getLiveRoomBean() != null && RenneLixModelManager.getInstance().getLiveRoomBean().getRoomName() != null) {
            tvLiveTitle.setText(RenneLixModelManager.getInstance().getLiveRoomBean().getRoomName());
        }
        // Starts in portrait, so playback with chat disabled hides all chat controls at once.
        if (TKUserUtil.mySelf_isPlayback()) {
            if (!RenneLixModelManager.getInstance().isShowIm && isVertical) {
                hideIm();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside all listed buttons toggles the controls and restarts the 4000 ms
                // hide timer. A down on a button instead records the start point for swipe seeking
                // in playback.
                if (onIsClickView(ev)) {
                    rlMainControll.setVisibility(rlMainControll.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                    removeCallbacks(mainControllRunable);
                    postDelayed(mainControllRunable, 4000);
                } else {
                    if (TKUserUtil.mySelf_isPlayback()) {
                        touchActionDown(x, y);
                    }
                    return super.onInterceptTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The && binds before the ||, so the move is passed on whenever it is outside the
                // bottom bar, or in playback while that bar is hidden. touchActionMove itself does
                // nothing outside playback.
                if (TKUserUtil.mySelf_isPlayback() && bottom_rl.getVisibility() != View.VISIBLE || !Tools.isInView(ev, bottom_rl)) {
                    touchActionMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (TKUserUtil.mySelf_isPlayback()) {
                    touchActionUp();
                }
                // Clearing this on every up re-enables updateProcess after a swipe seek.
                mChangePosition = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * True only when the event lies inside none of the listed controls. Adding a new button here
     * keeps taps on it from toggling the overlay.
     */
    private boolean onIsClickView(MotionEvent ev) {
        return !Tools.isInView(ev, ivPlay2) && !Tools.isInView(ev, ivPlay) && !Tools.isInView(ev, tkLiveImInput)
                && !Tools.isInView(ev, ivLiveImSwtichFilter) && !Tools.isInView(ev, seekBar)
                && !Tools.isInView(ev, ivLiveFloating2) && !Tools.isInView(ev, ivLiveFloating)
                && !Tools.isInView(ev, ivLiveRotate2) && !Tools.isInView(ev, ivLiveRotate)
                && !Tools.isInView(ev, ivLiveImSwtich) && !Tools.isInView(ev, edLiveImInput)
                && !Tools.isInView(ev, tkLiveAudio) && !Tools.isInView(ev, tkLiveMainNotice)
                && !Tools.isInView(ev, ivClose) && !Tools.isInView(ev, screenShot);
    }

    /**
     * Description: 4秒隐藏
     */
    Runnable mainControllRunable = () -> {
        // Leaves the controls up while the seek bar is being dragged. A hide skipped this way
        // waits for the next scheduled run.
        if (rlMainControll != null && rlMainControll.getVisibility() == VISIBLE) {
            if (!isTracking) {
                rlMainControll.setVisibility(View.GONE);
            }
        }
    };

    public void updateTime(boolean isStop) {
        // A stop only resets the clock text and leaves all visibility alone.
        if (isStop) {
            tvLiveTime.setText("00:00:00");
            return;
        }

        // The animated clock icon is loaded once. isGif then also marks that the timer has
        // started, which setPreLoadCourse reads.
        if (!isGif) {
            Glide.with(mContext).asGif().load(R.drawable.tklive_main_time).into(ivLiveTimeIc);
            isGif = true;
        }
        if (!TKUserUtil.mySelf_isPlayback()) {
            if (llLiveTime.getVisibility() == GONE) {
                llLiveTime.setVisibility(View.VISIBLE);
            }
        } else {
            llLiveTime.setVisibility(View.GONE);
        }
        if (rlLiveEmpty.getVisibility() == View.VISIBLE) {
            if (ProLoadingDoc.getInstance().exit == 1 && !ProLoadingDoc.getInstance().isSwitchCourse) {//PPTURL中的文档正在下载，暂不隐藏缺省
            } else {
                rlLiveEmpty.setVisibility(GONE);
            }
        }
        // Portrait brings the viewer count back, but in playback it is hidden again further down.
        if (isVertical && tvLiveNumber.getVisibility() == View.GONE) {
            tvLiveNumber.setVisibility(VISIBLE);
        }
        // The floating button reappears unless the keyboard is up or the room uses layout 4.
        if (!isShowKeyBoard && !(TkLiveInfo.getInstance().getRoomlayout() == 4) && ivLiveFloating.getVisibility() == View.GONE) {
            ivLiveFloating.setVisibility(VISIBLE);
        }
        if (TKUserUtil.mySelf_isPlayback()) {
            tvLiveNumber.setVisibility(GONE);
        }
        tvLiveTime.setText(DataUtil.formatTime(TkLiveOperation.localTime));
    }

    /**
     * 更新回放进度
     *
     * @param startPlayBackTime
     * @param endPlayBackTime
     * @param currentPlayTime
     */
    public void updateProcess(long startPlayBackTime, long endPlayBackTime, long currentPlayTime) {
        // Skips updates during a drag or swipe so the player's position reports don't overwrite
        // the user's choice.
        if (mChangePosition || isTracking) {
            return;
        }
        this.startPlayBackTime = startPlayBackTime;
        this.endPlayBackTime = endPlayBackTime;
        this.currenttime = currentPlayTime;
        long allTime = endPlayBackTime - startPlayBackTime;
        long currentTime = currentPlayTime - startPlayBackTime;
        // With start 1,000, end 601,000 and current 301,000: 300,000 / 600,000 * 100 = 50.
        int progress = (int) ((currentTime / (double) (allTime)) * 100);
        seekBar.setProgress(progress);
        // Negative offsets are shown as 0 in the text. The bar itself is set from the raw value.
        String currentTimeStr = Tools.secToTime(currentTime < 0 ? 0 : currentTime);
        String allTimeStr = Tools.secToTime(allTime);
        curTime.setText(currentTimeStr + "/" + allTimeStr);
    }

    protected void touchActionUp() {
        if (mProgressDialog != null) {
            //关闭dialog
            mProgressDialog.dismiss();
        }
        // Seeks only if the swipe crossed THRESHOLD. Here pos is a fraction, so with pos 0.25 and
        // a span of 600,000 the target is start + 150,000.
        if (mChangePosition && TKUserUtil.mySelf_isPlayback()) {
            Log.i("touchActionUp", "pos=" + pos + "--startPlayBackTime=" + startPlayBackTime);
            seekBar.setProgress((int) (pos * 100));
            TKPlayBackManager.getInstance().seekPlayback((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime));
            TKPlayBackManager.getInstance().resumePlayBack();
            setPlayingStatus();
            // Uses the same bucket rules as onStopTrackingTouch. Adding start and then subtracting
            // it leaves the offset pos * span.
            if (RenneLixModelManager.getInstance().imDataIndex != (int) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime - startPlayBackTime + 30 * 1000L)
                    / RenneLixModelManager.timeBtween) {
                RenneLixModelManager.getInstance().imDataIndex = (int) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime - startPlayBackTime + 30 * 1000L)
                        / RenneLixModelManager.timeBtween;
                //增量获取聊天数据
                RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true);
                Log.i("positionTime", "strcur=" + pos + "imDataIndex" + RenneLixModelManager.getInstance().imDataIndex);
            }
            if (RenneLixModelManager.getInstance().imTimeIndex != (int) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime - startPlayBackTime) / RenneLixModelManager.timeBtween) {
                if (RenneLixModelManager.getInstance().imTimeIndex < (int) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime - startPlayBackTime) / RenneLixModelManager.timeBtween) {
                    TkLiveSession.chatList.clear();
                    ((RenneLixActivity) mContext).onIMRefresh(true);
                }
                RenneLixModelManager.getInstance().imTimeIndex = (int) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime - startPlayBackTime) / RenneLixModelManager.timeBtween;
                RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true, (long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime));
            } else {
                RenneLixModelManager.getInstance().getChatDataListByTrack(TkLiveSession.curTimeBtwchatList, (long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime), 1000L);
            }
        }
    }

    protected void touchActionMove(float x, float y) {
        float deltaX = x - mDownX;
        float deltaY = y - mDownY;
        float absDeltaX = Math.abs(deltaX);
        float absDeltaY = Math.abs(deltaY);
        if (TKUserUtil.mySelf_isPlayback()) {
            // Either axis passing the threshold enters here, but only a horizontal move of at
            // least THRESHOLD turns seeking on, so vertical swipes never seek.
            if (!mChangePosition && (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD)) {
                if (absDeltaX >= THRESHOLD) {
                    mChangePosition = true;
                }
            }
            if (mChangePosition) {
                // The target offset is the current offset plus the drag share of the span. With a
                // span of 600,000, a width of 1080 and a rate of 1, a 108 px drag adds 60,000.
                float changeTime = currenttime - startPlayBackTime + ((endPlayBackTime - startPlayBackTime) * deltaX) / (ScreenScale.getScreenWidth() * PROGRESS_DRAG_RATE);
                // pos still holds the previous move's value here. It is recalculated from the
                // clamped time below.
                seekBar.setProgress((int) (pos * 100));
                Log.i("changedTime", "changedTime=" + changeTime + "--deltaX=" + deltaX + "--endPlayBackTime - startPlayBackTime=" + (currenttime - startPlayBackTime) + "--currenttime=" + pos);
                // The offset is clamped to the range from 0 to the span, so pos stays within 0..1.
                if (changeTime <= 0) {
                    changeTime = 0;
                } else if (changeTime > endPlayBackTime - startPlayBackTime) {
                    changeTime = endPlayBackTime - startPlayBackTime;
                }
                long curTime = (long) changeTime;
                pos = (double) curTime / (endPlayBackTime - startPlayBackTime);
                showProgressDialog(deltaX, Tools.secToTime(curTime), curTime, Tools.secToTime(endPlayBackTime - startPlayBackTime), endPlayBackTime - startPlayBackTime);
                this.curTime.setText(Tools.secToTime(curTime) + "/" + Tools.secToTime(endPlayBackTime - startPlayBackTime));
            }
        }
    }

    protected void touchActionDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        // Each down starts a fresh gesture, so a new swipe must cross THRESHOLD again.
        mChangePosition = false;
    }

    public void setUnreadMessage(boolean isSpecial) {
        // The count grows only for special messages while the chat switch is checked. Any other
        // call clears the count and hides the badge.
        if (ivLiveImSwtich.isChecked() && isSpecial) {
            tvUnreadMsg.setVisibility(VISIBLE);
            unreadMsgCount++;
            tvUnreadMsg.setText(unreadMsgCount + "");
            return;
        }
        unreadMsgCount = 0;
        tvUnreadMsg.setVisibility(GONE);
    }

    /**
     * Forces the controls to match the guide's visibility and stops the auto-hide from hiding the
     * guide.
     */
    public void onShowFloatViewGuide(boolean show) {
        rlMainControll.removeCallbacks(mainControllRunable);
        rlMainControll.setVisibility(show ? VISIBLE : GONE);
        tvFloatGuideTxt.setVisibility(show ? VISIBLE : GONE);
        ivFloatViewBottom.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Sets only the icon and the state. The second button is updated in playback, where it exists.
     */
    public void setFloatView(boolean isShow) {
        isFloating = isShow;
        ivLiveFloating.setImageResource(isShow ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
        if (TKUserUtil.mySelf_isPlayback()) {
            ivLiveFloating2.setImageResource(isShow ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
        }
    }

    public boolean isFloating() {
        return isFloating;
    }

    /**
     * Description: 显示或隐藏小窗按钮
     */
    public void setFloatViewVisibilty(boolean isSpeak) {
        ivLiveFloating.setVisibility(isSpeak ? View.VISIBLE : View.GONE);
        if (TKUserUtil.mySelf_isPlayback()) {
            ivLiveFloating2.setVisibility(isSpeak ? View.VISIBLE : View.GONE);
        }
    }

    public void setPreLoadCourse() {
        tvLiveClassEmpty.setVisibility(GONE);
        tkLivePreLoadCourse.setVisibility(View.VISIBLE);
        // The loader may call back off the UI thread, so every update is posted to this view.
        // States 1 and 2 update the bar and the percent text, each with a different string.
        ProLoadingDoc.getInstance().setCallBack((state, value) -> {
            RenneLixMainControllView.this.post(() -> {
                Log.i("kevin", state + "---" + value);
                switch (state) {
                    case 1:
                        tkPreProLoad.setProgress(value);
                        tvPreLoad.setText(mContext.getString(R.string.tk_live_pre_load, value + "%"));
                        break;
                    case 2:
                        tkPreProLoad.setProgress(value);
                        tvPreLoad.setText(mContext.getString(R.string.tk_live_zip_load, value + "%"));
                        break;
                    case 3:
                        // When loading ends before the timer has started, the empty-class text is
                        // shown. Once the timer has started, the empty layer is hidden instead.
                        if (!isGif) {
                            tvLiveClassEmpty.setVisibility(VISIBLE);
                        } else {
                            rlLiveEmpty.setVisibility(GONE);
                        }
                        tkLivePreLoadCourse.setVisibility(GONE);
                        break;
                    case 4:
                        if (!isGif) {
                            tvLiveClassEmpty.setVisibility(VISIBLE);
                        } else {
                            rlLiveEmpty.setVisibility(GONE);
                            // A value of 1 in state 4 also selects and shows the default
                            // whiteboard document.
                            if (value == 1) {
                                ShowPageBean spb = Packager.getShowPageBean(WhiteBoardManager.getInstance().getDefaultFileDoc());
                                WhiteBoardManager.getInstance().setCurrentFileDoc(WhiteBoardManager.getInstance().getDefaultFileDoc());
                                SharePadMgr.getInstance().showCourseSelectPage(spb, false);
                            }
                        }
                        tkLivePreLoadCourse.setVisibility(GONE);
                        break;
                }
            });
        });
    }

    public void onDelClassBegin() {
        // Besides the end flag and end text, all chat entry controls are hidden.
        isEndLive = true;
        tvLiveClassEmpty.setText(getResources().getString(R.string.tk_live_end));
        ivLiveImSwtich.setVisibility(View.GONE);
        ivLiveImSwtichFilter.setVisibility(View.GONE);
        tvTemp.setVisibility(View.GONE);
        edLiveImInput.setVisibility(View.GONE);
    }

    public void setStartLive() {
        // The null checks let this run safely even if it is called before the views are looked up.
        if (ivLiveFloating2 != null) {
            ivLiveFloating2.setVisibility(View.VISIBLE);
        }
        if (ivLiveFloating != null) {
            ivLiveFloating.setVisibility(View.VISIBLE);
        }
        if (screenShot != null) {
            screenShot.setVisibility(View.VISIBLE);
        }
        isEndLive = false;
    }

    public boolean isEndLive() {
        return isEndLive;
    }

    public void onBanChat(boolean isBan) {
        // Banning also clears any typed text and swaps the hint and its color.
        edLiveImInput.setEnabled(!isBan);
        edLiveImInput.setClickable(!isBan);
        edLiveImInput.setText("");
        edLiveImInput.setHint(mContext.getString(isBan ? R.string.tklive_everyone_ban_chat : R.string.tklive_hint_inputpop));
        edLiveImInput.setHintTextColor(Color.parseColor(isBan ? "#66FFFFFF" : "#800C0C0C"));
    }

    public void onReFreshLiveUVPV() {
        // Nothing is updated unless the online number is enabled.
        if (TkLiveControler.isShowOnlineNumber()) {
            if (TKUserUtil.mySelf_isPlayback()) {
                tvLiveNumber.setVisibility(GONE);
            } else {
                tvLiveNumber.setVisibility(VISIBLE);
            }
            // Adds the virtual number when one is set and floors the result at 1. With 0 members
            // and no virtual bean, 1 is shown.
            int onLineNum = RenneLixModelManager.getInstance().getOnlineMemberCount();
            if (RenneLixModelManager.getInstance().getVirtualNumberBean() != null) {
                onLineNum += RenneLixModelManager.getInstance().getVirtualNumberBean().getNumber();
            }
            if (onLineNum <= 0) {
                onLineNum = 1;
            }
            Drawable drawable;
            // num_display 1 shows the people icon with the online string. Any other value shows
            // the play icon with the PV string.
            if (TkLiveInfo.getInstance().getNum_display() == 1) {//在线人数
                drawable = getResources().getDrawable(R.drawable.tklive_people_number);
                tvLiveNumber.setText(mContext.getString(R.string.tk_live_main_number, onLineNum));
            } else {//PV访问量
                drawable = getResources().getDrawable(R.drawable.tklive_play_number);
                tvLiveNumber.setText(mContext.getString(R.string.tk_live_pv_number, onLineNum));
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLiveNumber.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public void switchAudioMode(boolean isAudioMode) {
        // Audio mode hides child 1 of each video group and shows the role placeholder, where role
        // 0 gets the teacher image. The floating item in the activity is treated the same way.
        for (int i = 0; i < RenneLixModelManager.getInstance().getVideoItemList().size(); i++) {
            RenneLixModelManager.getInstance().getVideoItemList().get(i).rel_group.getChildAt(1).setVisibility(isAudioMode ? GONE : VISIBLE);
            RenneLixModelManager.getInstance().getVideoItemList().get(i).iv_group_teacher_bg.setVisibility(isAudioMode ? VISIBLE : GONE);
            RenneLixModelManager.getInstance().getVideoItemList().get(i).iv_group_teacher_bg
                    .setBackgroundResource(isAudioMode ? R.drawable.tklive_bg_corners_playback : R.drawable.tklive_bg_corners);
            RenneLixModelManager.getInstance().getVideoItemList().get(i).iv_group_teacher_bg
                    .setImageResource(RenneLixModelManager.getInstance().getVideoItemList().get(i).role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);
        }
        if (mContext != null && mContext instanceof RenneLixActivity && ((RenneLixActivity) mContext).floatVideoItem != null) {
            ((RenneLixActivity) mContext).floatVideoItem.rel_group.getChildAt(1).setVisibility(isAudioMode ? GONE : VISIBLE);
            ((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg.setVisibility(isAudioMode ? VISIBLE : GONE);
            ((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg
                    .setBackgroundResource(isAudioMode ? R.drawable.tklive_bg_corners_playback : R.drawable.tklive_bg_corners);
            ((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg
                    .setImageResource(((RenneLixActivity) mContext).floatVideoItem.role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == edLiveImInput.getId()) {
            tkLiveImInput.onShowKeyBoard();
        } else if (v.getId() == ivLiveImSwtich.getId()) {
            // Showing chat again clears the unread badge. In playback, the input stays hidden
            // whatever the switch says.
            imVisible = !imVisible;
            if (imVisible) {
                setUnreadMessage(false);
            }
            if (TKUserUtil.mySelf_isPlayback()) {
                edLiveImInput.setVisibility(View.GONE);
                ivLiveImSwtichFilter.setVisibility(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowFilter && imVisible && !isVertical ? View.VISIBLE : View.GONE);
                tvTemp.setVisibility(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowFilter && imVisible && !isVertical ? View.VISIBLE : View.GONE);
            } else {
                ivLiveImSwtichFilter.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4
                        && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? View.VISIBLE : View.GONE);
                tvTemp.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4
                        && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? View.VISIBLE : View.GONE);
                edLiveImInput.setVisibility(imVisible ? View.VISIBLE : View.GONE);
            }
        } else if (v.getId() == ivLiveRotate.getId()) {
            RenneLixModelManager.getInstance().getLiveViewInterface().setLiveRotate();
        } else if (v.getId() == ivLiveImSwtichFilter.getId()) {
            imSelectAll = !imSelectAll;
            RenneLixModelManager.getInstance().onSelectImFilter(imSelectAll);
        } else if (v.getId() == tkLiveMainNotice.getId()) {
            RenneLixModelManager.getInstance().getLiveViewInterface().showLiveNoticeDialog();
        } else if (v.getId() == ivLiveRotate2.getId()) {
            RenneLixModelManager.getInstance().getLiveViewInterface().setLiveRotate();
        } else if (v.getId() == ivPlay.getId()) {
            // Pause and resume swap both play icons together, and the flag flips after either
            // branch.
            if (isPlayBackPlay) {
                TKPlayBackManager.getInstance().pausePlayback();
                ivPlay.setImageResource(R.drawable.tklive_icon_playback_play);
                ivPlay2.setImageResource(R.drawable.tklive_icon_playback_play);
            } else {
                TKPlayBackManager.getInstance().resumePlayBack();
                ivPlay.setImageResource(R.drawable.tklive_pause);
                ivPlay2.setImageResource(R.drawable.tklive_pause);
                // After playback has ended, resume clears the activity, seeks to the start and
                // reloads replay chat from the beginning.
                if (isPlayBackEnd) {//播放结束重新开始播放
                    ((RenneLixActivity) mContext).onPlayBackClearAll();
                    TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime);
                    TKPlayBackManager.getInstance().resumePlayBack();
                    RenneLixModelManager.getInstance().rePlayset();
                    RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, false);
                    isPlayBackEnd = false;
                }
            }
            isPlayBackPlay = !isPlayBackPlay;
        } else if (v.getId() == ivPlay2.getId()) {
            // Routes through ivPlay so that both buttons share one toggle path and state.
            ivPlay.performClick();
        } else if (v.getId() == tkLiveAudio.getId()) {
            // The icon is chosen from the old state before flipping, and the toast and view
            // changes use the new one.
            tkLiveAudio.setImageResource(isAudioModeOpen ? R.drawable.tklive_audio_playback : R.drawable.tklive_audio_open);
            isAudioModeOpen = !isAudioModeOpen;
            TKToast.showToast(mContext, isAudioModeOpen ? R.string.tklive_audiomode_open : R.string.tklive_audiomode_close);
            switchAudioMode(isAudioModeOpen);
        } else if (v.getId() == screenShot.getId()) {
            ((RenneLixActivity) mContext).saveScreenShot();
        } else if (v.getId() == tk_live_share.getId()) {
            // Sharing does nothing unless the activity holds share data.
            if (((RenneLixActivity) mContext).shareBean != null) {
                CheckRoomBean.ShareBean shareBean = ((RenneLixActivity) mContext).shareBean;
                TKPluginsManager.getInstance().getShareApi().onShare(getContext(), shareBean.getShare_link(), shareBean.getShare_title(), shareBean.getShare_pic(), shareBean.getShare_description(), new TkShareApi.CallBack() {
                    @Override
                    public void dismiss() {

                    }
                });
            }
        } else if (v.getId() == ivLiveFloating.getId() || v.getId() == ivLiveFloating2.getId()) {
            // Either floating button flips the state, updates both icons and tells the live view
            // interface.
            isFloating = !isFloating;
            ivLiveFloating.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
            ivLiveFloating2.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
            RenneLixModelManager.getInstance().getLiveViewInterface().isSHowFloatView(isFloating);
        }
    }

    /**
     * @param deltaX            滑动的距离
     * @param seekTime          滑动到的时间
     * @param seekTimePosition  滑动到的时间 ： 总时间
     * @param totalTime         总时长
     * @param totalTimeDuration 回放的时间
     */
    public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The dialog and its child views are built once and reused until onRotate drops the
        // dialog.
        if (mProgressDialog == null) {
            View localView = LayoutInflater.from(getContext()).inflate(R.layout.tklive_jz_dialog_progress, null);
            mDialogProgressBar = ((ProgressBar) localView.findViewById(R.id.duration_progressbar));
            mDialogSeekTime = ((TextView) localView.findViewById(R.id.tv_current));
            mDialogTotalTime = ((TextView) localView.findViewById(R.id.tv_duration));
            mDialogIcon = ((ImageView) localView.findViewById(R.id.duration_image_tip));
            mProgressDialog = createDialogWithView(localView);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(" / " + totalTime);
        // The bar shows the seek share in percent: 150,000 of 600,000 gives 25. A duration of 0 or
        // less shows 0.
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (int) ((seekTimePosition * 100) / totalTimeDuration));
        // Any positive drag shows the right arrow, and zero or negative shows the left.
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.tklive_right);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.tklive_left);
        }
    }

    /**
     * 创建不可触摸、不获取焦点的进度提示弹窗
     */
    public Dialog createDialogWithView(View localView) {
        Dialog dialog = new Dialog(getContext(), R.style.tklive_jz_style_dialog_progress);
        dialog.setContentView(localView);
        Window window = dialog.getWindow();
        // These flags keep the dialog from taking focus or touches, so the drag keeps reaching
        // this view while it is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        localLayoutParams.gravity = Gravity.TOP;
        // Places the dialog near the middle of this view: with a height of 1000 px and 100 dp =
        // 300 px, y = 350.
        localLayoutParams.y = (getHeight() - ScreenScale.getdptopx(100)) / 2;
        window.setAttributes(localLayoutParams);
        return dialog;
    }

    public void setPlayingStatus() {
        // Only acts when paused, so repeated calls after seeks neither resume twice nor reset the
        // icons.
        if (!isPlayBackPlay) {
            TKPlayBackManager.getInstance().resumePlayBack();
            ivPlay.setImageResource(R.drawable.tklive_pause);
            ivPlay2.setImageResource(R.drawable.tklive_pause);
            isPlayBackPlay = true;
        }
    }

    public void onPlayBackEnd() {
        Log.i("onPlayBackEnd", "onPlayBackEnd2");
        ivPlay.setImageResource(R.drawable.tklive_icon_playback_play);
        ivPlay2.setImageResource(R.drawable.tklive_icon_playback_play);
        // Marks playback as paused and ended, so the next play tap takes the resume branch and
        // restarts from the start.
        isPlayBackPlay = false;
        isEnd = true;
        isPlayBackEnd = true;
    }

    /**
     * Each view is null-checked, so this is safe to call before the views are looked up.
     */
    public void hideIm() {
        if (edLiveImInput != null) edLiveImInput.setVisibility(View.GONE);
        if (ivLiveImSwtich != null) ivLiveImSwtich.setVisibility(View.GONE);
        if (tvTemp != null) tvTemp.setVisibility(View.GONE);
        if (ivLiveImSwtichFilter != null) ivLiveImSwtichFilter.setVisibility(View.GONE);
    }

    public void SHowOrhideImFilter(boolean isShow) {
        if (isShow) {
            // && binds before ||, so playback with chat enabled shows the controls regardless of
            // orientation. The filter itself still follows TkLiveControler in both cases.
            if (TKUserUtil.mySelf_isPlayback() && RenneLixModelManager.getInstance().isShowIm
                    || TKRoomManager.getInstance().getMySelf().getRole() != 4
                    && TkLiveControler.isShowChatList() && !isVertical && imVisible) {
                ivLiveImSwtich.setVisibility(View.VISIBLE);
                ivLiveImSwtichFilter.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
                tvTemp.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
            }
        } else {
            if (tvTemp != null) tvTemp.setVisibility(View.GONE);
            if (ivLiveImSwtichFilter != null) ivLiveImSwtichFilter.setVisibility(View.GONE);
        }
    }

    /**
     * Tells callers whether unread chat is currently being flagged.
     */
    public boolean isUnreadMsgVisible() {
        return tvUnreadMsg.getVisibility() == VISIBLE;
    }
}
