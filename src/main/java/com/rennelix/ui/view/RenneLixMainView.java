/*
 * Builds and drives the main live-class and playback screen: it inflates one layout, binds its
 * controls and lays them out again for portrait or landscape, shows the chat list, sizes the
 * courseware area to a fixed aspect ratio, and in playback turns horizontal drags into seeks. The
 * constructor runs initView, initListener and initData in that order, and each step relies on the
 * views the one before it bound. The fields isPlayBack, isVertical and imVisible are read by
 * nearly every visibility rule, so they must be current before onRotate, onClick or the keyboard
 * callbacks run. Touches are watched in onInterceptTouchEvent without being consumed. A tap on an
 * empty area toggles the control layer, and mainControllRunnable hides it again 4 s later. In
 * playback a drag shows a progress dialog, and on release the code seeks TKPlayBackManager and
 * reloads chat for the new position.
 */
package com.rennelix.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.talmeno.bean.ShowPageBean;
import com.talmeno.common.Packager;
import com.talmeno.fragment.FaceShareFragment;
import com.talmeno.fragment.WBFragment;
import com.talmeno.interfaces.ShowPageInterface;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.WhiteBoardManager;
import com.talmeno.utils.SoftKeyBoardListener;
import com.talmeno.utils.WhiteBoardChangeBgUtil;
import com.rennelix.adapter.RenneLixImAdapater;
import com.rennelix.entity.ChatData;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.rennelix.toolcase.ProLoadingDoc;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.TKToast;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.activity.RenneLixActivity;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.holder.TkVideoRelativeLayout;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.CommonUtil;
import com.rennelix.utils.ImFaceUtils;
import com.zalnotra.utils.SharePreferenceUtil;
import com.rennelix.utils.TKUserUtil;
import com.rennelix.utils.bgzoom.GestureViewBinder;
import com.rennelix.viewutils.CusLinearLayoutManager;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;

public class RenneLixMainView extends RelativeLayout implements View.OnClickListener, GestureViewBinder.OnScaleScrollListener {
	/**
	 * Divides the screen width in touchActionMove, so at 1.0 a drag across the full screen width
	 * moves the position by the whole playback span; it is public and static, so changing it
	 * affects every instance.
	 */
	public static float PROGRESS_DRAG_RATE = 1.0F;
	/**
	 * Pixel distance a finger must travel from the down point; only horizontal travel of at least
	 * this much starts a seek drag.
	 */
	public static final int THRESHOLD = 80;
	/**
	 * Shared-preference key; setStartLive stores true under it the first time the gesture hint is
	 * shown, so the hint appears only once per install.
	 */
	private static final String TKLIVE_GESTURE = "tkLiveGesture";
	public RelativeLayout tk_main_view;
	private ProgressBar tkPreProLoad;
	private RecyclerView rvVideoList;
	private RecyclerView rvIMList;
	private RelativeLayout tvLiveEmpty;
	private TextView tvLiveClassEmpty;
	public RelativeLayout   rlCourseLayout;
	private RelativeLayout tkLivePreLoadCourse;
	private final String TAG = "RenneLixMainView";
	private RenneLixTouchRelativeLayout rlWhiteBoard;//白板
	private ConstraintLayout clGesture;
	private FrameLayout flLiveCourse;
	private FrameLayout flLivePaint;
	public RelativeLayout flLiveVideo;
	private ImageView ivFloatViewBottom;
	private ImageView ivLiveFloating;
	private ImageView ivLiveFloating2;
	/**
	 * Current state of the floating-window toggle; onClick flips it, but forces it false while the
	 * video list is visible and the local user is publishing.
	 */
	private boolean isFloating = true;
	/**
	 * True when the screen is taller than it is wide; set once in initView and updated afterwards
	 * only through setRotateUI.
	 */
	private boolean isVertical = true;
	private ImageView ivPlay2;
	private ImageView ivPlay;
	private ImageView ivLiveRotate;
	private ImageView ivLiveRotate2;
	private CheckBox ivLiveImSwitch;//im开关
	private TextView edLiveImInput;
	private TextView tvFloatGuideTxt;
	/**
	 * Flipped by the filter checkbox and passed to onSelectImFilter; setImSelect keeps the
	 * checkbox showing the opposite value.
	 */
	private boolean imSelectAll = true;// 是否看全部
	private ConstraintLayout clRtmpLoading;
	/**
	 * Whether the chat list is shown; the IM switch toggles it, and most IM visibility expressions
	 * in this class require it.
	 */
	private boolean imVisible = true;
	public View vLiveBtnbg1;
	public View vLiveBtnbg2;
	private LinearLayout rightLl;
	private LinearLayout rightLl2;
	private LinearLayout seekbarLl;
	/**
	 * Bound to the same view id as seekbarLl, so both fields refer to one view.
	 */
	private LinearLayout seekbar_ll;

	public TextView curTime;
	public  SeekBar seekBar;
	public RelativeLayout mainControl; // 中间控制层，点击时显示隐藏
	private RelativeLayout bottom_rl;
	private TextView tvGesture;

	private TextView backToBottom;
	private TextView tvLiveNumber;
	private boolean isGif;
	/**
	 * Set while the soft keyboard is up; while it is true, updateTime does not bring the floating
	 * button back.
	 */
	private boolean isShowKeyBoard;
	private TextView tvTemp;

	private boolean isTabEmpty;
	private CheckBox ivLiveImSwitchFilter;
	private ImInputView tkLiveImInput;
	/**IM**/
	private TextView tvUnreadMsg;
	private RenneLixImAdapater renneLixImAdapater; //新的评论控件
	/**
	 * Counts messages that arrive while ivLiveImSwitch is checked; any call to setUnreadMessage
	 * that does not increment it resets it to zero.
	 */
	private int unreadMsgCount;
	private GestureViewBinder gestureViewBinder;
	/**
	 * Base zoom and horizontal offset worked out in onWhiteBoardWidHidRefresh and passed to
	 * gestureViewBinder; onChangeWhiteBoardZoomScroll also adds defultLeft to the remote
	 * horizontal scroll.
	 */
	private float defultZoom = 1;
	private float defultLeft = 0;

	private boolean isEndLive; //直播是否结束
	private boolean isPlayBack = false; // 是否为回放
	/**
	 * Playback bounds saved by the latest updateProcess; every drag and seek calculation uses
	 * endPlayBackTime - startPlayBackTime as the span, which stays zero until updateProcess has
	 * run.
	 */
	private long startPlayBackTime;
	private long endPlayBackTime;
	protected float mDownX;
	protected float mDownY;
	protected ProgressBar mDialogProgressBar;
	protected TextView mDialogSeekTime;
	protected TextView mDialogTotalTime;
	protected ImageView mDialogIcon;
	public Dialog mProgressDialog;
	public boolean  mChangePosition; // 拖动快进
	/**
	 * Fraction from 0 to 1 of the playback span, recomputed on each drag move and used by
	 * touchActionUp to seek.
	 */
	double pos; // 拖动的进度
	/**
	 * True while playback is running; the play button and setPlayingStatus flip it together with
	 * both play icons.
	 */
	private boolean isPlayBackPlay = true;
	private long currenttime; //回放当前时间
	/**
	 * Time of the last rotation to landscape; keyboardShow ignores keyboard events that arrive
	 * within 1000 ms of it.
	 */
	private long rotateTime;
	/**
	 * Guard that makes imListToBottom act at most once in each 1000 ms window.
	 */
	private boolean isRefreshIm;
	public RenneLixTitleView clTitleVIew;
	private TextView tvPreLoad;

	public RenneLixMainView(Context context) {
		this(context, null);
	}


	public RenneLixMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * mContext is assigned first because all three init steps read it and cast it to Activity,
	 * FragmentActivity or RenneLixActivity, so the view must be created from such an activity. The
	 * init order matters: listeners can only be attached to views initView has bound, and initData
	 * needs rlWhiteBoard and the lists.
	 */
	public RenneLixMainView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
		initListener();
		initData();
	}

	private void initView() {
		// Orientation is taken from the current screen size rather than from configuration, so a
		// square screen counts as landscape.
		isVertical = Tools.getScreenHeight(((Activity)mContext)) > Tools.getScreenWidth(((Activity)mContext));
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflating with this as the root attaches the layout directly as children of this
		// RelativeLayout.
		contentView = inflater.inflate(R.layout.tklive_layout_main,this);
		// A local role of -1 marks playback; this is evaluated once, so later role changes do not
		// switch the view between live and playback.
		isPlayBack = TKRoomManager.getInstance().getMySelf().getRole() == -1 ? true : false;
		mainControl = contentView.findViewById(R.id.rl_main_controll);
		rvVideoList = (RecyclerView) contentView.findViewById(R.id.tk_live_video_list);
		rvIMList = (RecyclerView) contentView.findViewById(R.id.tk_live_im_list);
		tvLiveEmpty =  contentView.findViewById(R.id.tk_live_empty);
		tvLiveClassEmpty = (TextView) contentView.findViewById(R.id.tk_live_class_empty);
		tkLivePreLoadCourse = (RelativeLayout) contentView.findViewById(R.id.tkLivePreLoadCourse);
		tkPreProLoad = (ProgressBar) contentView.findViewById(R.id.tkPreProLoad);
		tvPreLoad = (TextView) contentView.findViewById(R.id.tvPreLoad);
		tvUnreadMsg = (TextView) contentView.findViewById(R.id.tvUnreadMsg);
		rlWhiteBoard = (RenneLixTouchRelativeLayout) contentView.findViewById(R.id.tk_live_white_board);
		rlCourseLayout = (RelativeLayout)contentView.findViewById(R.id.tk_live_course_layout);
		clGesture = contentView.findViewById(R.id.tk_rl_gesture);
		tvGesture = contentView.findViewById(R.id.tvGesture);
		flLiveCourse = (FrameLayout) contentView.findViewById(R.id.tk_live_course);
		flLivePaint = (FrameLayout) contentView.findViewById(R.id.tk_live_paint);
		flLiveVideo = (RelativeLayout) contentView.findViewById(R.id.tk_live_share_video);
		vLiveBtnbg1 = contentView.findViewById(R.id.tk_live_main_btn_bg1);
		vLiveBtnbg2 = contentView.findViewById(R.id.tk_live_main_btn_bg2);
		backToBottom = (TextView) contentView.findViewById(R.id.backtobottom);
		tvLiveNumber = (TextView) contentView.findViewById(R.id.tk_live_number);
		tvFloatGuideTxt = (TextView) contentView.findViewById(R.id.tk_live_floating_txt);
		ivFloatViewBottom = (ImageView) contentView.findViewById(R.id.tk_live_raisehand_txt_bottom);
		tvTemp = (TextView) contentView.findViewById(R.id.tv_temp);
		ivLiveRotate = (ImageView) contentView.findViewById(R.id.tk_live_rotate);
		ivLiveRotate2 = (ImageView) contentView.findViewById(R.id.tk_live_rotate2);
		ivLiveImSwitch = (CheckBox) contentView.findViewById(R.id.tk_live_im_swtich);
		bottom_rl = contentView.findViewById(R.id.rl_bottom);
		rightLl = contentView.findViewById(R.id.right_img);
		rightLl2 = contentView.findViewById(R.id.right_img2);
		seekbarLl = contentView.findViewById(R.id.seekbar_ll);
		seekbar_ll = contentView.findViewById(R.id.seekbar_ll);
		ivPlay2 = contentView.findViewById(R.id.tk_live_play2);
		ivPlay = contentView.findViewById(R.id.tk_live_play);
		tk_main_view = contentView.findViewById(R.id.tk_main_view);
		seekBar = contentView.findViewById(R.id.sek_play_back);
		curTime = contentView.findViewById(R.id.txt_play_back_time);
		ivLiveImSwitchFilter = (CheckBox) contentView.findViewById(R.id.tk_live_im_swtich_filter);
		ivLiveFloating = (ImageView) contentView.findViewById(R.id.tk_live_floating);
		ivLiveFloating2 = (ImageView) contentView.findViewById(R.id.tk_live_floating2);
		clTitleVIew = contentView.findViewById(R.id.cl_title_view);
		clRtmpLoading = contentView.findViewById(R.id.cl_rtmp_loading);
		// In room layout 4 the floating button is hidden from the start, and in playback the
		// second floating button is hidden too.
		if (TkLiveInfo.getInstance().getRoomlayout() == 4){
			ivLiveFloating.setVisibility(View.GONE);
			if (isPlayBack){
				ivLiveFloating2.setVisibility(View.GONE);
			}
		}

		// Runs only when the scroll state changes: if the list can still scroll down, the
		// back-to-bottom button appears, but only in landscape; once the list reaches the bottom
		// the button is hidden in either orientation.
		rvIMList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//能继续向下滚动时（横屏）显示回到底部按钮
				if (rvIMList.canScrollVertically(1)){
					if (!isVertical){
						backToBottom.setVisibility(View.VISIBLE);
					}
				}else {
					backToBottom.setVisibility(View.INVISIBLE);
				}
			}
		});

		edLiveImInput = (TextView) contentView.findViewById(R.id.tk_live_im_input);

		tkLiveImInput = contentView.findViewById(R.id.tkLiveImInput);
		tkLiveImInput.setIsIm(true);

		// onRotate runs before the adapter is created, but the refreshIm it posts to rvIMList runs
		// after the constructor returns, when the adapter below is already set.
		onRotate(isVertical);

		rvIMList.setLayoutManager(new CusLinearLayoutManager(mContext));

		// The adapter shares the static TkLiveSession.chatList, so clearing that list elsewhere
		// (see touchActionUp) empties this view too.
		renneLixImAdapater = new RenneLixImAdapater(mContext, TkLiveSession.chatList, R.layout.tklive_im_item, false);
		renneLixImAdapater.setOnChatListImageClickListener(new RenneLixImAdapater.OnChatListClickListener() {
			@Override
			public void onChatListImageClick(String url) {
				RenneLixModelManager.getInstance().getLiveViewInterface().onChatListImageClick(url); //查看图片点击事件
			}

			@Override
			public void onChatListRedPacketClick(ChatData chatData, View view) {
				// A first tap on a packet whose marker is still hidden, during class, with state 0
				// or less, from a role other than 0, opens the dialog in claim mode; every other
				// case opens it in detail mode.
				if (view.getVisibility() != View.VISIBLE && TkLiveSession.isClassBegin && chatData.getRedpacketState() <= 0 && TKRoomManager.getInstance().getMySelf()
						.getRole() != 0){
					// A dialog is opened only when none is showing, so repeated taps cannot stack
					// dialogs.
					if (TkLiveRedPacketDialog.getInstance().getDialog() == null || !TkLiveRedPacketDialog.getInstance().getDialog().isShowing()){
						TkLiveRedPacketDialog.getInstance().setRedpacketId(chatData.getRedpacket_id()).setBlessing(chatData.getRedpacket_blessing())
								.setRedUser(chatData.getUser().getNickName()).setRedUserRole(chatData.getUser().getRole())
								.onOpenDetail(false)
							.show((((FragmentActivity)mContext).getSupportFragmentManager()),TkLiveRedPacketDialog.class.getName());
						// The callback writes the new state back to chatData only when the tapped
						// view's tag matches the packet id the dialog reports, so a reused row is
						// not updated with another packet's result.
						TkLiveRedPacketDialog.getInstance().setOnCallBackListener((redId, state) -> {
							if (view.getTag() != null){
								if (String.valueOf(view.getTag()).equals(redId)){
									chatData.setRedpacketState(state);
								}
							}
						});
					}
				}else {
					if (TkLiveRedPacketDialog.getInstance().getDialog() == null || !TkLiveRedPacketDialog.getInstance().getDialog().isShowing()){
						TkLiveRedPacketDialog.getInstance().setRedpacketId(chatData.getRedpacket_id()).setBlessing(chatData.getRedpacket_blessing())
								.setRedUser(chatData.getUser().getNickName()).setRedUserRole(chatData.getUser().getRole()).onOpenDetail(true)
								.show((((FragmentActivity)mContext).getSupportFragmentManager()),TkLiveRedPacketDialog.class.getName());

						// Detail mode installs a callback only if none exists, while claim mode
						// always replaces it.
						if (TkLiveRedPacketDialog.getInstance().getOnCallBackListener() == null){
							TkLiveRedPacketDialog.getInstance().setOnCallBackListener((redId, state) -> {
								if (view.getTag() != null){
									if (String.valueOf(view.getTag()).equals(redId)){
										chatData.setRedpacketState(state);
									}
								}
							});
						}
					}
				}
				// The marker is made visible after every tap, so any later tap on the same row
				// takes the detail branch.
				view.setVisibility(View.VISIBLE);
			}
		});
		rvIMList.setAdapter(renneLixImAdapater);
		// Posted so the list has been measured: width becomes one third of the screen width and
		// height is capped at half the screen height. For example, on a 1920×1080 screen the width
		// is 640 and the height is capped at 540. The cast requires rvIMList's parent to be a
		// LinearLayout.
		rvIMList.post(() -> {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvIMList.getLayoutParams();
			layoutParams.width = ScreenScale.getScreenWidth() / 3;
			if (rvIMList.getMeasuredHeight() > ScreenScale.getScreenHeight() / 2  )
				layoutParams.height = ScreenScale.getScreenHeight() / 2;
			rvIMList.setLayoutParams(layoutParams);
		});

		// IM controls are shown if any of three conditions holds, so they are hidden only for
		// playback in portrait when the model's isShowIm is false.
		if(RenneLixModelManager.getInstance().isShowIm || !isPlayBack || !isVertical){
			if (edLiveImInput != null)
				edLiveImInput.setVisibility(View.VISIBLE);
			if (ivLiveImSwitch != null)
				ivLiveImSwitch.setVisibility(View.VISIBLE);
			if (rvIMList != null)
				rvIMList.setVisibility(View.VISIBLE);
			if (tvTemp != null)
				tvTemp.setVisibility(View.VISIBLE);
			if ( ivLiveImSwitchFilter!= null)
				ivLiveImSwitchFilter.setVisibility(View.VISIBLE);
		}else {
			hideIm();
		}
	}


	/**
	 * Each view is null-checked, so this is safe to call before or after initView has bound it.
	 */
	public void hideIm(){
		if (edLiveImInput != null)
			edLiveImInput.setVisibility(View.GONE);
		if (ivLiveImSwitch != null)
			ivLiveImSwitch.setVisibility(View.GONE);
		if (rvIMList != null)
			rvIMList.setVisibility(View.GONE);
		if (tvTemp != null)
			tvTemp.setVisibility(View.GONE);
		if ( ivLiveImSwitchFilter!= null)
			ivLiveImSwitchFilter.setVisibility(View.GONE);
	}

	/**
	 * With true, the visibility rules are recomputed from the playback flags or from the live
	 * controller settings. In live mode nothing is hidden when the condition fails. With false,
	 * only the filter and tvTemp are hidden.
	 */
	public void showImFilter(boolean isShow){
		//先判断IM是否显示
		if (isShow){
			if (isPlayBack){
				if (RenneLixModelManager.getInstance().isShowIm){
					ivLiveImSwitch.setVisibility(isVertical ? View.GONE : View.VISIBLE);
					ivLiveImSwitchFilter.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
					tvTemp.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
				}
			}else {
				if (TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && !isVertical && imVisible){
					ivLiveImSwitch.setVisibility( View.VISIBLE);
					ivLiveImSwitchFilter.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
					tvTemp.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
				}
			}
		}else {
			if (tvTemp != null)
				tvTemp.setVisibility(View.GONE);
			if ( ivLiveImSwitchFilter!= null)
				ivLiveImSwitchFilter.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped while a drag or tracking is in progress so that updates from the player do not
	 * overwrite the position being dragged. Example: start 1000, end 5000, current 2000 gives
	 * alreadyLearn 1000, allTime 4000 and progress 25. The clamp to zero affects only the text;
	 * the seek bar gets the unclamped value.
	 */
	public void updateProcess(long startTime,long loginTime,long currentTime){
		if (mChangePosition||isTracking){
			return;
		}
		this.startPlayBackTime = startTime;
		this.endPlayBackTime = loginTime;
		this.currenttime = currentTime;
		long alreadyLearn = currentTime - startTime;
		long allTime = loginTime - startTime;
		double progress = (double) alreadyLearn / allTime * 100;
		seekBar.setProgress((int)progress);
		alreadyLearn = alreadyLearn < 0?0:alreadyLearn;
		final String strcur = Tools.secToTime(alreadyLearn);
		final String strall = Tools.secToTime(((long) allTime));
		curTime.setText(strcur + "/" + strall);
	}

	/**
	 * Every clickable control routes to onClick, which tells them apart by view id.
	 */
	private void initListener() {
		ivPlay.setOnClickListener(this);
		tvGesture.setOnClickListener(this);
		ivPlay2.setOnClickListener(this);
		ivLiveRotate.setOnClickListener(this);
		ivLiveRotate2.setOnClickListener(this);
		backToBottom.setOnClickListener(this);
		ivLiveImSwitch.setOnClickListener(this);
		ivLiveImSwitchFilter.setOnClickListener(this);
		ivLiveFloating.setOnClickListener(this);
		ivLiveFloating2.setOnClickListener(this);
		edLiveImInput.setOnClickListener(this);
		SharePadMgr.getInstance().setShowPageOnclichListener(new ShowPageInterface() {
			@Override
			public void setShowPage(ShowPageBean showPageBean) {
				// When the current document is the no-file kind, the page number is shown and the
				// paint layer background is reset; otherwise the paint layer becomes transparent
				// so the courseware shows through.
				if (WhiteBoardManager.getInstance().getCurrentFileDoc().isNotExists()){
					WhiteBoardChangeBgUtil.showPageNum(WhiteBoardManager.getInstance().getCurrentFileDoc().getCurrentPage());
					WhiteBoardChangeBgUtil.changeBg(flLivePaint, null);
				}else {
					flLivePaint.setBackgroundResource(android.R.color.transparent);
				}

				// An empty base URL together with a loader exit value of 1 shows the empty
				// placeholder in place of the whiteboard; updateTime reverses this once exit is no
				// longer 1 or a course switch is in progress.
				if (TextUtils.isEmpty(WhiteBoardManager.getInstance().getCurrentFileDoc().getBaseurl()) && ProLoadingDoc.getInstance().exit == 1){
					tvLiveEmpty.setVisibility(View.VISIBLE);
					rlWhiteBoard.setVisibility(View.GONE);
				}
			}


			@Override
			public void setShowPageBean(ShowPageBean showPage, boolean isSend) {

			}

			@Override
			public void setShowPageBeanBlackBoard(ShowPageBean showPageBean, boolean isSend) {

			}

			@Override
			public void setViewState() {

			}
		});
		// The first cast requires mContext to be an Activity for the keyboard listener to attach.
		SoftKeyBoardListener.setListener(((Activity)mContext), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			@Override
			public void keyBoardShow(int height) {
				// Keyboard show events within 1 s of a landscape rotation are ignored, so the
				// controls are not hidden in that window.
				if (System.currentTimeMillis() - rotateTime < 1000)return;
				isShowKeyBoard = true;
				// Cancelling the auto-hide keeps the control layer as it is while typing;
				// keyBoardHide posts the 4 s timer again.
				mainControl.removeCallbacks(mainControllRunnable);
				ivLiveFloating.setVisibility(GONE);
				if (isPlayBack){
					ivLiveFloating2.setVisibility(GONE);
				}
				ivLiveImSwitch.setVisibility(GONE);
				ivLiveImSwitchFilter.setVisibility(GONE);
				tvTemp.setVisibility(GONE);
				tkLiveImInput.keyBoardShow(height);
			}

			@Override
			public void keyBoardHide(int height) {
				tkLiveImInput.keyBoardHide(height);
				isShowKeyBoard = false;
				mainControl.postDelayed(mainControllRunnable, 4000);

				// The floating button returns only if class has begun and the room layout is not
				// 4, the same conditions updateTime and setStartLive use.
				if (TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveSession.isClassBegin){
					ivLiveFloating.setVisibility(VISIBLE);
					if (isPlayBack){
						ivLiveFloating2.setVisibility(VISIBLE);
					}
				}
				//先判断IM是否显示
				if (isPlayBack){
					if (RenneLixModelManager.getInstance().isShowIm){
						ivLiveImSwitch.setVisibility(isVertical ? View.GONE : View.VISIBLE);
						ivLiveImSwitchFilter.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
						tvTemp.setVisibility(RenneLixModelManager.getInstance().isShowFilter && !isVertical && imVisible ? View.VISIBLE : View.GONE);
					}
				}else {
					if (TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && !isVertical && imVisible){
						ivLiveImSwitch.setVisibility( View.VISIBLE);
						ivLiveImSwitchFilter.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
						tvTemp.setVisibility(TkLiveControler.isShowLiveImFilter() ? View.VISIBLE : View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 打开触摸缩放
	 */
	private void initBinder() {
		// The binder is created once; later calls keep the existing one and its zoom defaults. The
		// onScroll and onScale callbacks it reports to are implemented empty in this class.
		if (gestureViewBinder == null) {
			gestureViewBinder = GestureViewBinder.bind(mContext, rlWhiteBoard, rlCourseLayout);
			gestureViewBinder.setFullGroup(true);
			gestureViewBinder.setListener(this);
		}
	}

	/**
	 * updateTime(true) returns immediately, so at construction nothing is made visible; the
	 * visible state arrives with the first showTime call.
	 */
	private void initData() {
		updateTime(true);
		initBinder();
		rlWhiteBoard.setTouchView(rvVideoList,rvIMList,tvGesture);
	}

	public void onChangeWbBg(String color){
		if (flLivePaint!=null){
			WhiteBoardChangeBgUtil.changeBg(flLivePaint, color);
		}
	}
	/**
	 * Posted so the update runs on the UI thread after pending layout, whichever thread calls
	 * this.
	 */
	public void showTime(){
		post(() -> {
			updateTime(false);
			clTitleVIew.updateTime(false);
		});
	}

	/**
	 * The loading overlay can appear only for an RTMP external source; for any other source it is
	 * always hidden.
	 */
	public void showRtmpLoading(boolean isShow){
		if (TkLiveInfo.getInstance().isRtmpExternalSource()){
			clRtmpLoading.setVisibility(isShow ? VISIBLE : GONE);
		}else {
			clRtmpLoading.setVisibility(GONE);
		}

	}

	/**
	 * Takes the orientation as a parameter, but some helpers read the field instead, so
	 * setRotateUI stores the field first. When the screen turns to landscape with unsent text, the
	 * keyboard is closed and the input panel is shown.
	 */
	private void onRotate(boolean isVertical) {
		if (!isVertical && !TextUtils.isEmpty(RenneLixModelManager.getInstance().getImInputText())){
			KeyBoardUtil.hideInputMethod(mContext);
			tkLiveImInput.setVisibility(VISIBLE);
		}

		if (!isVertical)
			rotateTime = System.currentTimeMillis();
		// Restores the saved input text with emoji spans and puts the cursor at its end, so a
		// draft survives the rotation.
		SpannableStringBuilder spannableStringBuilder = ImFaceUtils.getFace(mContext, RenneLixModelManager.getInstance().getImInputText(), tkLiveImInput.etImInput);
		tkLiveImInput.etImInput.setText(spannableStringBuilder);
		tkLiveImInput.etImInput.setFocusable(true);
		tkLiveImInput.etImInput.setSelection(spannableStringBuilder.toString().length());
		Log.i(TAG, "onRotate:"+ isVertical +  Thread.currentThread().getName());
		//主屏显示时，先把父容器的子view宽高置为全屏
		if (((RenneLixActivity)mContext).toMainViewItem != null && ((RenneLixActivity)mContext).toMainViewItem.isLiveMain()){
			if (tk_main_view != null && tk_main_view.getChildAt(0) != null){
				LayoutParams layoutParams = (LayoutParams) tk_main_view.getChildAt(0).getLayoutParams();
				layoutParams.height = LayoutParams.MATCH_PARENT;
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.rightMargin = (0);
				layoutParams.leftMargin = (0);
				tk_main_view.getChildAt(0).setLayoutParams(layoutParams);
			}
		}

		if (tk_main_view != null && tk_main_view.getChildAt(0) != null){
			LayoutParams layoutParams = (LayoutParams) tk_main_view.getChildAt(0).getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.rightMargin = (0);
			layoutParams.leftMargin = (0);
			tk_main_view.getChildAt(0).setLayoutParams(layoutParams);
		}
		if (tk_main_view != null && tk_main_view.getChildAt(1) != null){
			LayoutParams layoutParams = (LayoutParams) tk_main_view.getChildAt(1).getLayoutParams();
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.rightMargin = (0);
			layoutParams.leftMargin = (0);
			tk_main_view.getChildAt(1).setLayoutParams(layoutParams);
		}

		//横屏的时候单独刷新视频列表，把列表放在最外层
		if (!isVertical){
			// In landscape the video list is taken from its parent and inserted at index 2 of
			// mainControl's parent, so it sits above earlier siblings. Its BELOW rule is removed
			// so it fills the height instead of being pinned under another view.
			TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(rvVideoList);
			((RelativeLayout)mainControl.getParent()).addView(rvVideoList,2);
			LayoutParams render = (LayoutParams) rvVideoList.getLayoutParams();
			render.height =LayoutParams.MATCH_PARENT;
			render.width = LayoutParams.WRAP_CONTENT;
			render.removeRule(BELOW);//去除下面的对齐
			rvVideoList.setLayoutParams(render);
		}else {
			// In portrait the input panel is always closed, and in playback the filter controls
			// are also hidden.
			tkLiveImInput.setVisibility(GONE);
			if (isPlayBack){
				if (tvTemp != null)
					tvTemp.setVisibility(View.GONE);
				if ( ivLiveImSwitchFilter!= null)
					ivLiveImSwitchFilter.setVisibility(View.GONE);
			}
		}
		backToBottom.setVisibility(View.INVISIBLE);

		// Dropping the dialog makes showProgressDialog build a new one, whose vertical offset is
		// then taken from the new height.
		mProgressDialog = null;

		// The video list scrolls horizontally in portrait and vertically in landscape.
		rvVideoList.setLayoutManager(new LinearLayoutManager(mContext, isVertical ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));

		vLiveBtnbg1.setVisibility(isVertical ? VISIBLE : GONE);
		vLiveBtnbg2.setVisibility(isVertical ? GONE : VISIBLE);
		// In live mode, role 4 never sees IM, and the other roles need chat enabled and landscape.
		// The list and input also need imVisible; the switch does not, so it stays available to
		// reopen the list.
		rvIMList.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && !isVertical && imVisible ? VISIBLE : GONE);
		ivLiveImSwitch.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && !isVertical ? VISIBLE : GONE);
		edLiveImInput.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && imVisible && !isVertical ? VISIBLE : GONE);
		// Role -1 is playback: the filter follows the model's isShowIm and isShowFilter flags and
		// appears only in landscape.
		if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
			ivLiveImSwitchFilter.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
			tvTemp.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
		} else{
			if (RenneLixModelManager.getInstance().isShowIm){
				if (RenneLixModelManager.getInstance().isShowFilter){
					if (!isVertical)
						ivLiveImSwitchFilter.setVisibility(VISIBLE);
					else
						ivLiveImSwitchFilter.setVisibility(GONE);
				}else
					ivLiveImSwitchFilter.setVisibility(GONE);

			}else
				ivLiveImSwitchFilter.setVisibility(GONE);
		}
		if (isPlayBack)
			tvLiveNumber.setVisibility(View.GONE);

		clTitleVIew.onRotate(isVertical);

		// In landscape the bottom bar gets 60 dp of right padding and grows from 90 dp to 140 dp
		// tall.
		bottom_rl.setPadding(0, 0, ScreenScale.getdptopx(isVertical ? 0 : 60) ,0);
		((RelativeLayout.LayoutParams)bottom_rl.getLayoutParams()).height = ScreenScale.getdptopx(isVertical ? 90 : 140);

		// In playback, portrait uses rightLl2, ivPlay2 and the second rotate button, and landscape
		// uses rightLl and ivPlay; live mode always hides the seek bar row and ivPlay.
		if (isPlayBack){
			RenneLixModelManager.getInstance().setShowRaisehand(false);
			rightLl2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
			rightLl.setVisibility(isVertical ? View.GONE : View.VISIBLE);
			ivPlay.setVisibility(isVertical ? View.GONE : View.VISIBLE);
			ivPlay2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
			ivLiveRotate2.setVisibility(isVertical ? View.VISIBLE : View.GONE);
		}else {

			seekbarLl.setVisibility(View.GONE);
			ivPlay.setVisibility(View.GONE);
			LayoutParams layoutParams = (LayoutParams) rightLl.getLayoutParams();
			layoutParams.bottomMargin  =  ScreenScale.getdptopx(isVertical ? 2 : 20);
		}
		if (isPlayBack){
			edLiveImInput.setVisibility(View.GONE);
		}
		// Posted so the size cap uses measured values after the new layout; refreshIm then scrolls
		// to the newest message.
		rvIMList.post(() -> {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvIMList.getLayoutParams();
			layoutParams.width = ScreenScale.getScreenWidth() / 3 ;
			if (rvIMList.getMeasuredHeight() > ScreenScale.getScreenHeight() / 2  )
				layoutParams.height = ScreenScale.getScreenHeight() / 2 ;
			rvIMList.setLayoutParams(layoutParams);
			refreshIm();
		});
		// Repeats the initView rule: playback in portrait without isShowIm hides every IM control.
		if (isPlayBack && !RenneLixModelManager.getInstance().isShowIm && isVertical)
			hideIm();
	}

	/**
	 * With isfast true this does nothing, which is how initData calls it; otherwise it first
	 * records in isGif that a real update has happened, which setPreLoadCourse checks.
	 */
	public void updateTime(boolean isfast) {
		if (isfast) return;
		if (!isGif){
			isGif = true;
		}
		if (isVertical && tvLiveNumber.getVisibility() == GONE){
			tvLiveNumber.setVisibility(VISIBLE);
		}
		if (!isShowKeyBoard && TkLiveInfo.getInstance().getRoomlayout() != 4){
			if (ivLiveFloating.getVisibility() == GONE)
				ivLiveFloating.setVisibility(View.VISIBLE);
		}
		// The empty placeholder and the whiteboard are swapped back only when the loader exit
		// value is not 1 or a course switch is under way.
		if (tvLiveEmpty.getVisibility() == View.VISIBLE){
			//判断是文件出错
			if (ProLoadingDoc.getInstance().exit != 1 || ProLoadingDoc.getInstance().isSwitchCourse){
				tvLiveEmpty.setVisibility(GONE);
			}
		}
		if ((rlWhiteBoard.getVisibility() == GONE) && (TkLiveInfo.getInstance().getRoomlayout() != 4)){
			if (ProLoadingDoc.getInstance().exit != 1 || ProLoadingDoc.getInstance().isSwitchCourse)  {
				rlWhiteBoard.setVisibility(View.VISIBLE);
				onWhiteBoardWidHidRefresh();
			}
		}
		// Playback never shows the viewer count, even if the portrait rule above just made it
		// visible.
		if (isPlayBack)
			tvLiveNumber.setVisibility(View.GONE);
	}

	/**
	 * Works only while the course layout is visible; the two nested posts wait for layout passes
	 * so real sizes are available.
	 */
	public void onWhiteBoardWidHidRefresh(){
		if (rlCourseLayout.getVisibility() == View.VISIBLE){
			rlCourseLayout.post(new Runnable() {
				@Override
				public void run() {
					rlWhiteBoard.post(() -> {
						Log.i(TAG, " rlWhiteBoard.getLayoutParams().width:"+ rlWhiteBoard.getLayoutParams().width +"rlWhiteBoard.getMeasuredWidth():"+rlWhiteBoard.getMeasuredWidth());
						// If the whiteboard shares a parent with the video list, its layout-param
						// size is used; otherwise its measured size is used.
						int width = (rlWhiteBoard.getParent() == rvVideoList.getParent()) ? rlWhiteBoard.getLayoutParams().width : rlWhiteBoard.getMeasuredWidth();
						int height = (rlWhiteBoard.getParent() == rvVideoList.getParent()) ? rlWhiteBoard.getLayoutParams().height : rlWhiteBoard.getMeasuredHeight();
						// In portrait, or when the area is not taller than it is wide, the two
						// values are swapped; the final assignment swaps them back. Worked case,
						// landscape 1600×900: width becomes 900 and height becomes 1600.
						if (isVertical || height <= width){
							int widthTemp = width;
							width = height;
							height = widthTemp;
						}
						// A zero size means layout has not happened yet, so the method leaves
						// everything unchanged.
						if (width == 0)  return;
						LayoutParams layoutParams = (LayoutParams) rlCourseLayout.getLayoutParams();
						// The short side times getIrregular() gives the long side the courseware
						// needs. With 900 and a ratio of 1.5 that is 1350, which fits in 1600, so
						// the layout becomes 1350×900; with a ratio of 2.0 it needs 1800, so the
						// else branch sets the short side to 1600/2 = 800 and the layout becomes
						// 1600×800.
						int realPxHeightByPxWidth = (int) (width * (RenneLixModelManager.getInstance().getIrregular()));
						if(realPxHeightByPxWidth <= height){ //计算实际值是否超出屏幕 没有超出 超出按级别缩放
							realPxHeightByPxWidth = (int) (width * (RenneLixModelManager.getInstance().getIrregular()));
							if (RenneLixModelManager.getInstance().getCheckRoomBean() != null &&  RenneLixModelManager.getInstance().getCheckRoomBean().getFile_display() == 1){
								// With file display mode 1, the base zoom fills the spare room:
								// 1600/1350 ≈ 1.185 in the example above.
								defultZoom = height / ((float)realPxHeightByPxWidth);
							}
							if (height > realPxHeightByPxWidth){
								// With remote zoom z, the first formula gives 0 when z is 1. If
								// the zoomed content is larger than the area, the offset becomes
								// (area − content)/2 divided by the zoomed size: with z = 1.5,
								// (1600−1350)/2/2025 ≈ 0.062.
								defultLeft = (RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom() * realPxHeightByPxWidth - realPxHeightByPxWidth)  /2 /(RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom() * realPxHeightByPxWidth);
								if (RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom() * realPxHeightByPxWidth > height){
									defultLeft = (height - realPxHeightByPxWidth)  / 2.0F /(RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom() * realPxHeightByPxWidth);
								}
							}else {
								defultLeft =  0;
							}
							height = realPxHeightByPxWidth;
						}else {
							defultZoom = 1;
							defultLeft =  0;
							width = (int) (height / (RenneLixModelManager.getInstance().getIrregular()));
						}
						gestureViewBinder.setDefultZoom(defultZoom);
						gestureViewBinder.setDefultLeft(defultLeft);
						layoutParams.width = height;
						layoutParams.height = width;
						Log.i(TAG, "width:" + layoutParams.width + "--height:" + layoutParams.height +"-:"+ defultZoom);
						rlCourseLayout.setLayoutParams(layoutParams);
						// The face-share layer receives the long side and then the short side,
						// matching the sizes given to rlCourseLayout.
						WhiteBoardConfig.getsInstance().setFaceShareSize(height, width);
						// Remote zoom and scroll are applied again only when remote zoom times
						// base zoom is at least 1.
						if (RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean() != null && RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom()*defultZoom >= 1){
							onChangeWhiteBoardZoomScroll();
						}
					});
				}
			});
		}

	}
	/**
	 * Hides the control layer unless tracking is in progress, then tells the listener, which
	 * receives true when the layer is now hidden.
	 */
	Runnable mainControllRunnable = new Runnable() {
		@Override
		public void run() {
			if (mainControl != null && mainControl.getVisibility() == View.VISIBLE){
				if(!isTracking){
					if (!isTracking)
						mainControl.setVisibility(View.GONE);
					if (listener != null)
						listener.onDismiss(!(mainControl.getVisibility() == View.VISIBLE));
				}
			}
		}
	};


	/**
	 * While true, updateProcess ignores player updates and the auto-hide leaves the control layer
	 * visible.
	 */
	public boolean isTracking;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means this layout never consumes touches itself; all handling happens in
		// onInterceptTouchEvent.
		return false;
	}

	/**
	 * 拦截点击事件 响应左右滑动快进
	 *
	 * @param event 事件event
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isPlayBack)
					touchActionDown(x, y);
				// A tap outside every control toggles the control layer, restarts the 4 s
				// auto-hide and closes the input panel.
				if (onIsClickView(event)) {
					mainControl.setVisibility(mainControl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
					if (listener != null)
						listener.onDismiss(!(mainControl.getVisibility() == View.VISIBLE));
					mainControl.removeCallbacks(mainControllRunnable);
					mainControl.postDelayed(mainControllRunnable, 4 * 1000);
					tkLiveImInput.setVisibility(GONE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves outside the bottom bar, or any move in playback while the bar is hidden,
				// reach touchActionMove, which does nothing outside playback.
				if ((isPlayBack && bottom_rl.getVisibility() != View.VISIBLE) || !Tools.isInView(event, bottom_rl)) {
					touchActionMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				// touchActionUp must run before mChangePosition is cleared, because it decides
				// whether to seek from that flag.
				if (isPlayBack)
					touchActionUp();
				mChangePosition = false;
				break;

		}
		return false;
	}
	/**
	 * Returns true only when the touch is on none of the listed controls; since each match gives
	 * false, their order does not matter.
	 */
	private boolean onIsClickView(MotionEvent event){
		boolean isTrue = true;
		if (Tools.isInView(event, ivPlay2)){
			isTrue = false;
		}else if (Tools.isInView(event, rvIMList)){
			isTrue = false;
		}else if (Tools.isInView(event, ivPlay)){
			isTrue = false;
		}else if (Tools.isInView(event, tkLiveImInput.rlInput)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveImSwitchFilter)){
			isTrue = false;
		}else if (Tools.isInView(event, seekBar)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveFloating2)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveFloating)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveRotate2)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveRotate)){
			isTrue = false;
		}else if (Tools.isInView(event, ivLiveImSwitch)){
			isTrue = false;
		}else if (Tools.isInView(event, clTitleVIew)){
			isTrue = false;
		}else if (Tools.isInView(event, edLiveImInput)){
			isTrue = false;
		}else if (Tools.isInView(event, seekbar_ll)){
			isTrue = false;
		}else if (Tools.isInView(event, rvVideoList)){
			isTrue = false;
		}
		return isTrue;
	}

	public OnStatusBarDismissListener listener;

	@Override
	public void onClick(View v) {
		// Fast clicks are debounced separately for each view id, so a quick tap on another control
		// is not blocked.
		if (CommonUtil.isFastClick("view-" + v.getId())){
			return;
		}
		if (v.getId() == edLiveImInput.getId()){
			// While chat is banned the input panel stays closed and only a toast is shown.
			if (isBanChat){
				TKToast.customToast(mContext, mContext.getString(R.string.tk_live_banchat_hint));
			}else
				tkLiveImInput.setVisibility(VISIBLE);
		}else {
			if( v.getId() == ivLiveImSwitch.getId()){
				// Turning the list back on clears the unread badge; in playback the input field
				// stays hidden either way.
				imVisible = !imVisible;
				if (imVisible){
					setUnreadMessage(false);
				}
				rvIMList.setVisibility(imVisible ? VISIBLE : GONE);
				if (isPlayBack){
					edLiveImInput.setVisibility(View.GONE);
					ivLiveImSwitchFilter.setVisibility(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowFilter && imVisible && !isVertical ? View.VISIBLE : View.GONE);
					tvTemp.setVisibility(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowFilter && imVisible && !isVertical ? View.VISIBLE : View.GONE);
				}else{
					ivLiveImSwitchFilter.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
					tvTemp.setVisibility(TKRoomManager.getInstance().getMySelf().getRole() != 4 && TkLiveControler.isShowChatList() && TkLiveControler.isShowLiveImFilter() && imVisible && !isVertical ? VISIBLE : GONE);
					edLiveImInput.setVisibility(imVisible ? View.VISIBLE : View.GONE);
				}
				// The back-to-bottom button reappears only in landscape and only if the list still
				// has content below.
				if (imVisible){
					if (rvIMList != null && rvIMList.canScrollVertically(1) && !isVertical){
						backToBottom.setVisibility(View.VISIBLE);
					}
				}else
					backToBottom.setVisibility(View.INVISIBLE);
			}else if (v.getId() == ivLiveRotate.getId()){
				RenneLixModelManager.getInstance().getLiveViewInterface().setLiveRotate();
			}else if (v.getId() == ivLiveImSwitchFilter.getId()){
				imSelectAll = !imSelectAll;
				RenneLixModelManager.getInstance().onSelectImFilter(imSelectAll);
			}else if (v.getId() == ivLiveRotate2.getId()){
				RenneLixModelManager.getInstance().getLiveViewInterface().setLiveRotate();
			}else if (v.getId() == ivPlay.getId()){
				// Pausing or resuming switches the icons on both play buttons. Resuming after the
				// end clears the screen, seeks to the start and reloads chat from the start before
				// clearing isPlayBackEnd.
				if (isPlayBackPlay){
					TKPlayBackManager.getInstance().pausePlayback();
					ivPlay.setImageResource(R.drawable.tklive_icon_playback_play);
					ivPlay2.setImageResource(R.drawable.tklive_icon_playback_play);
				}else{
					TKPlayBackManager.getInstance().resumePlayBack();
					ivPlay.setImageResource(R.drawable.tklive_pause);
					ivPlay2.setImageResource(R.drawable.tklive_pause);
					if (isPlayBackEnd){
						((RenneLixActivity)mContext).onPlayBackClearAll();
						TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime);
						TKPlayBackManager.getInstance().resumePlayBack();
						RenneLixModelManager.getInstance().rePlayset();
						RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, false);
						isPlayBackEnd = false;
					}
				}
				isPlayBackPlay = !isPlayBackPlay;
			}else if (v.getId() == ivPlay2.getId()){
				// performClick sends ivPlay's own id through onClick, so the debounce key differs
				// and the forwarded click is not swallowed.
				ivPlay.performClick();
			}else if (v.getId() == backToBottom.getId()){
				refreshIMList();
				imListToBottom();
			}else if (v.getId() == ivLiveFloating.getId() || v.getId() == ivLiveFloating2.getId()){
				isFloating = !isFloating;
				// When the video list is visible and the local user is publishing, the toggle
				// result is overridden to closed before the icons and the interface are updated.
				if (rvVideoList.getVisibility() == View.VISIBLE && TKUserUtil.mySelf().getPublishState() > 0){
					isFloating = false;
				}
				ivLiveFloating.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
				ivLiveFloating2.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
				RenneLixModelManager.getInstance().getLiveViewInterface().isSHowFloatView(isFloating);
			}else if (v == tvGesture){
				// Tapping the hint dismisses the gesture guide for this session; setStartLive has
				// already stored the flag that keeps it from showing again.
				clGesture.setVisibility(GONE);
			}
		}

	}

	public RecyclerView getRvVideoList() {
		return rvVideoList;
	}

	public LinearLayout getLlLiveTime() {
		return clTitleVIew.llTime;
	}

	public RelativeLayout getRlWhiteBoard() {
		return rlWhiteBoard;
	}

	public RelativeLayout getTvLiveEmpty() {
		return tvLiveEmpty;
	}

	public boolean isImVisible() {
		return imVisible;
	}

	public boolean isUnreadMsgVisible(){
		return tvUnreadMsg.getVisibility() == View.VISIBLE;
	}

	/**
	 * Each fragment gets its own transaction, committed only when that fragment is not yet added,
	 * so calling this again has no effect on fragments already added.
	 */
	public void setFragment(WBFragment fragmentWb, FaceShareFragment fragmentPaint){
		FragmentManager supportFragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		//添加课件
		if(!fragmentWb.isAdded()){
			fragmentTransaction.add(flLiveCourse.getId(), fragmentWb);
			fragmentTransaction.commit();
		}
		FragmentTransaction fragmentTransaction1 = supportFragmentManager.beginTransaction();
		if (!fragmentPaint.isAdded()){
			fragmentTransaction1.add(flLivePaint.getId(), fragmentPaint);
			fragmentTransaction1.commit();
		}
	}

	/**
	 * Adds the video view to the shared-video container, or removes it from there.
	 */
	public void addMediaView(TkVideoRelativeLayout liveViewById, boolean isAdd) {
		if (isAdd)
			flLiveVideo.addView(liveViewById);
		else
			flLiveVideo.removeView(liveViewById);
	}

	/**
	 * The field is stored before onRotate because helpers called later, such as showStatusBar and
	 * the keyboard callbacks, read the field and not the argument.
	 */
	public void setRotateUI(boolean flag){
		this.isVertical = flag;
		onRotate(flag);
	}

	public void onChangeWhiteBoardZoomScroll(){
		// Remote positions are skipped when horizontal scroll plus defultLeft is above 1 or
		// vertical scroll is above 1. For example, 0.95 + 0.062 = 1.012 is skipped.
		if (RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getScrollLeftAndRight() + defultLeft > 1){
			return;
		}
		if (RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getScrollUpAndDown() > 1){
			return;
		}
		// Posted so the binder applies zoom and scroll after rlCourseLayout has taken the size
		// just set.
		rlCourseLayout.post(()->{
			gestureViewBinder.remoteWhiteBoardZoomAndScroll(RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getZoom(), RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getScrollLeftAndRight(), RenneLixModelManager.getInstance().getWhiteBoardZoomAndScrollBean().getScrollUpAndDown());
		});
	}

	@Override
	public void onScroll() {
	}

	/**
	 * Subtracts half of the width added by scaling from the translation, then divides by the
	 * scaled width. Example: width 1000, scale 2, translation 600 gives (600 − 500)/2000 = 0.05.
	 */
	public float getScrollPercentX(){
		return (rlCourseLayout.getTranslationX() - rlCourseLayout.getLayoutParams().width * (rlCourseLayout.getScaleX() - 1)/2)/(rlCourseLayout.getLayoutParams().width * rlCourseLayout.getScaleX());
	}

	@Override
	public void onScale(float scale, boolean isSetByRemote) {
	}

	public void refreshIMList(){
		if (renneLixImAdapater != null){
			renneLixImAdapater.notifyDataSetChanged();
		}
	}



	/**
	 * Does nothing when the list is empty or a scroll ran within the last second. It checks again
	 * after 500 ms and scrolls a second time if newly laid-out rows pushed the last item off
	 * screen.
	 */
	public void imListToBottom(){
		if (isRefreshIm || renneLixImAdapater.getItemCount() == 0) return;
		isRefreshIm = true;
		rvIMList.scrollToPosition(renneLixImAdapater.getItemCount() - 1);
		rvIMList.postDelayed(() -> {
			if (rvIMList.canScrollVertically(1)){
				rvIMList.scrollToPosition(renneLixImAdapater.getItemCount() - 1);
			}
			backToBottom.setVisibility(View.INVISIBLE);
		}, 500);
		rvIMList.postDelayed(() -> isRefreshIm = false, 1000);
	}

	public void refreshIm(int index ){
		renneLixImAdapater.notifyItemChanged(index);
	}

	/**
	 * Caps the list at half the screen height, then jumps to the newest message unless the list is
	 * hidden, or it has content below while the back-to-bottom button is showing, which keeps the
	 * user's scroll position.
	 */
	public void refreshIm(){
		if (rvIMList != null)
		{
			if (rvIMList.getMeasuredHeight() > ScreenScale.getScreenHeight() / 2  )
			{
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvIMList.getLayoutParams();
				layoutParams.width = ScreenScale.getScreenWidth() / 3 ;
				layoutParams.height = ScreenScale.getScreenHeight() / 2 ;
				rvIMList.setLayoutParams(layoutParams);
			}
			if (imVisible && (!rvIMList.canScrollVertically(1) || backToBottom.getVisibility() != View.VISIBLE)){
				refreshIMList();
				imListToBottom();
			}
		}
	}
	/**
	 * A checked filter box means only filtered messages are shown, so it gets the opposite of
	 * selectAll.
	 */
	public void setImSelect(boolean selectAll){
		imSelectAll = selectAll;
		ivLiveImSwitchFilter.setChecked(!selectAll);
		refreshIMList();
		rvIMList.post(() -> {
			if (rvIMList.getMeasuredHeight() > ScreenScale.getScreenHeight() / 2  ){
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvIMList.getLayoutParams();
				layoutParams.width = ScreenScale.getScreenWidth() / 3 ;
				layoutParams.height = ScreenScale.getScreenHeight() / 2 ;
				rvIMList.setLayoutParams(layoutParams);
			}
		});
		imListToBottom();
	}

	/**
	 * Cancelling the auto-hide keeps the control layer visible while the guide shows; hiding the
	 * guide hides the control layer too.
	 */
	public void onShowFloatViewGuide(boolean isShow){
		mainControl.removeCallbacks(mainControllRunnable);
		mainControl.setVisibility(isShow ? VISIBLE: GONE);

		tvFloatGuideTxt.setVisibility(isShow ? VISIBLE : GONE);
		ivFloatViewBottom.setVisibility(isShow ? VISIBLE : GONE);
	}

	public void setFloatView(boolean isShow){
		isFloating = isShow;
		ivLiveFloating.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
		// The second floating button mirrors the first only in playback, as elsewhere in this
		// class.
		if (isPlayBack)
			ivLiveFloating2.setImageResource(isFloating ? R.drawable.tklive_floating : R.drawable.tklive_floatview_close);
	}

	public boolean isFloating() {
		return isFloating;
	}

	public void setFloatViewVisibility(boolean isVisibility){
		ivLiveFloating.setVisibility(isVisibility ? VISIBLE : GONE);
		if (isPlayBack)
			ivLiveFloating2.setVisibility(isVisibility ? VISIBLE : GONE);
	}

	public TextView getTvLiveTime() {
		return clTitleVIew.tvTime;
	}

	public ImageView getIvLiveFloating() {
		return ivLiveFloating;
	}

	public void setPreLoadCourse(){
		tvLiveClassEmpty.setVisibility(GONE);
		tkLivePreLoadCourse.setVisibility(View.VISIBLE);
		// The loader may call back off the UI thread, so each status is posted. Statuses 1 and 2
		// show progress with different strings, and 3 and 4 finish loading.
		ProLoadingDoc.getInstance().setCallBack((status,progress)->{
			post(()-> {
				Log.i("PreLoad",status + "---"+progress);
				switch (status) {
					case 1:
						tkPreProLoad.setProgress(progress);
						tvPreLoad.setText(mContext.getString(R.string.tk_live_pre_load, progress + "%"));
						break;
					case 2:
						tkPreProLoad.setProgress(progress);
						tvPreLoad.setText(mContext.getString(R.string.tk_live_zip_load, progress + "%"));
						break;
					case 3:

						// If updateTime(false) has never run, the empty-class text is shown;
						// otherwise the whiteboard is revealed and resized and the empty
						// placeholder is hidden.
						if (!isGif) {
							tvLiveClassEmpty.setVisibility(VISIBLE);
						} else {
							if ((rlWhiteBoard.getVisibility() == GONE) && (TkLiveInfo.getInstance().getRoomlayout() != 4)){
								rlWhiteBoard.setVisibility(View.VISIBLE);
								onWhiteBoardWidHidRefresh();
							}
							tvLiveEmpty.setVisibility(View.GONE);
						}
						tkLivePreLoadCourse.setVisibility(GONE);
						break;
					case 4:
						if (!isGif) {
							tvLiveClassEmpty.setVisibility(VISIBLE);
						} else {
							if ((rlWhiteBoard.getVisibility() == GONE) && (TkLiveInfo.getInstance().getRoomlayout() != 4)){
								rlWhiteBoard.setVisibility(View.VISIBLE);
								onWhiteBoardWidHidRefresh();
							}
							tvLiveEmpty.setVisibility(View.GONE);
							//显示默认课件
							if (progress == 1) {
								ShowPageBean showPageBean = Packager.getShowPageBean(WhiteBoardManager.getInstance().getDefaultFileDoc());
								WhiteBoardManager.getInstance().setCurrentFileDoc(WhiteBoardManager.getInstance().getDefaultFileDoc());
								SharePadMgr.getInstance().showCourseSelectPage(showPageBean,false);
							}
						}
						tkLivePreLoadCourse.setVisibility(GONE);

				}
			});
		});
	}

	private boolean isBanChat; //禁言

	/**
	 * Clears the input field and replaces its hint with the ban text in a half-transparent dark
	 * color; the flag is read by onClick and also passed to the input panel.
	 */
	public void onBanChat(boolean isBan){
		isBanChat = isBan;
		edLiveImInput.setText("");
		edLiveImInput.setHint(mContext.getString(BlackListUtil.getInstance().getBanString()));
		edLiveImInput.setHintTextColor(Color.parseColor("#800C0C0C"));
		tkLiveImInput.onBanChat(isBan);
	}

	/**
	 * 下课
	 */
	public void onDelClassBegin() {
		isEndLive = true;
		tvLiveClassEmpty.setVisibility(View.VISIBLE);
		tvLiveClassEmpty.setText(getResources().getString(R.string.tk_live_end));
		ivLiveImSwitch.setVisibility(GONE);
		ivLiveImSwitchFilter.setVisibility(GONE);
		tvTemp.setVisibility(GONE);
		edLiveImInput.setVisibility(GONE);
	}

	public void setStartLive() {

		// The hint is shown only while the stored flag is false, and showing it stores true, so it
		// appears once.
		clGesture.setVisibility(SharePreferenceUtil.getBoolean(mContext, TKLIVE_GESTURE, false) ? GONE : VISIBLE);
		if (clGesture.getVisibility() == VISIBLE)
			SharePreferenceUtil.putBoolean(mContext, TKLIVE_GESTURE, true);


		if (ivLiveFloating2 != null)
			ivLiveFloating2.setVisibility(View.VISIBLE);
		if (ivLiveFloating != null)
			ivLiveFloating.setVisibility(View.VISIBLE);
		if (tvLiveClassEmpty != null)
			tvLiveClassEmpty.setVisibility(View.GONE);
		isEndLive = false;
	}

	public boolean isEndLive() {
		return isEndLive;
	}

	public void setTabEmpty(boolean isTabEmpty) {
		this.isTabEmpty = isTabEmpty;
	}


	/**
	 * The window is not focusable and not touchable, so touches keep going to the activity and the
	 * drag continues under the dialog. With TOP gravity, y = (height − 100 dp)/2 centers a 100 dp
	 * band: for a 1080 px view at 3 px per dp, y = 390.
	 */
	public Dialog createDialogWithView(View localView) {
		Dialog dialog = new Dialog(mContext, R.style.tklive_jz_style_dialog_progress);
		dialog.setContentView(localView);
		Window window = dialog.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.gravity = Gravity.TOP;
		localLayoutParams.y = (getHeight() - ScreenScale.getdptopx(100)) / 2;
		window.setAttributes(localLayoutParams);
		return dialog;
	}

	/**
	 * The dialog and its views are built lazily and reused until onRotate drops them. Progress is
	 * position×100/duration, or 0 when the duration is 0 or less; for example, 1500 of 6000 gives
	 * 25. Positive deltaX shows the right arrow.
	 */
	public void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
		if (mProgressDialog == null) {
			View localView = LayoutInflater.from((mContext)).inflate(R.layout.tklive_jz_dialog_progress, null);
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
		mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
		if (deltaX > 0) {
			mDialogIcon.setBackgroundResource(R.drawable.tklive_right);
		} else {
			mDialogIcon.setBackgroundResource(R.drawable.tklive_left);
		}
	}
	private Context mContext;
	private boolean isEnd;
	public boolean isAudioModeOpen = false;


	/**
	 * The dialog closes on every release, but a seek happens only when a drag started; the target
	 * is start + pos × span, and playback is resumed and marked as playing.
	 */
	protected void touchActionUp() {
		Log.i(TAG, "onTouch surfaceContainer actionUp [" + hashCode() + "] ");
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		if (mChangePosition) {// 手势操作时，seekbar同步刷新，并调接口执行seek
			if (isPlayBack){
				Log.i(TAG, "pos="+pos+"--startPlayBackTime="+startPlayBackTime);
				seekBar.setProgress((int) (pos * 100));
				TKPlayBackManager.getInstance().seekPlayback((long) (startPlayBackTime + pos * (endPlayBackTime - startPlayBackTime)));
				TKPlayBackManager.getInstance().resumePlayBack();
				//当拖动进度到第二个时间段时，需要重置数据，加载第二段时间数据
				setPlayingStatus();//设置播放
				// The chat data bucket is (offset + 30000) / timeBtween. If timeBtween were 60000
				// and the offset 100000, the bucket would be 2, and a change triggers a reload.
				if(RenneLixModelManager.getInstance().imDataIndex != (int) ((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime) - startPlayBackTime + 30*1000) / RenneLixModelManager.timeBtween){
					RenneLixModelManager.getInstance().imDataIndex = (int) ((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime) - startPlayBackTime + 30*1000) / RenneLixModelManager.timeBtween;
					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true);
					Log.i(TAG, "strcur=" + pos + "imDataIndex" +RenneLixModelManager.getInstance().imDataIndex );
				}
				// The time bucket has no added margin (100000/60000 = 1 in the same example).
				// Moving to a later bucket clears the chat list first, and moving to an earlier
				// one only refetches. If the bucket is unchanged, chat is picked from the current
				// bucket's list around the new time.
				if(RenneLixModelManager.getInstance().imTimeIndex != (int) ((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime) - startPlayBackTime) / RenneLixModelManager.timeBtween){
					if (RenneLixModelManager.getInstance().imTimeIndex < (int) ((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime) - startPlayBackTime) / RenneLixModelManager.timeBtween){
						TkLiveSession.chatList.clear();
						((RenneLixActivity)mContext).onIMRefresh(true);
					}
					RenneLixModelManager.getInstance().imTimeIndex = (int) ((long) (pos * (endPlayBackTime - startPlayBackTime) + startPlayBackTime) - startPlayBackTime) / RenneLixModelManager.timeBtween;
					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true, (long) (startPlayBackTime + pos * (endPlayBackTime - startPlayBackTime)));
				}else{
					RenneLixModelManager.getInstance().getChatDataListByTrack(TkLiveSession.curTimeBtwchatList, (long) (startPlayBackTime + pos * (endPlayBackTime - startPlayBackTime)), 1000);
				}
			}
		}
	}


	/**
	 * The offset is measured from the down point, and updateProcess is suspended during the drag,
	 * so currenttime stays fixed. Only horizontal travel of at least 80 px starts the drag; after
	 * that, vertical motion does not stop it.
	 */
	protected void touchActionMove(float x, float y) {
		Log.i(TAG, "onTouch surfaceContainer actionMove [" + x + "-" + mDownX + "-" + y + "-" + mDownY + "] ");
		float deltaX = x - mDownX;
		float deltaY = y - mDownY;
		float absDeltaX = Math.abs(deltaX);
		float absDeltaY = Math.abs(deltaY);
		if (isPlayBack){
			if (!mChangePosition && (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD)) {
				if (absDeltaX >= THRESHOLD) {
					mChangePosition = true;
				}
			}
			if (mChangePosition) {
				// Example: a span of 3600000, a screen 1920 px wide and deltaX 480 add 900000 to
				// the current offset. The result is clamped to the span, and pos becomes the
				// fraction of it.
				float deltaProgress = (float) ((endPlayBackTime - startPlayBackTime) * deltaX / (ScreenScale.getScreenWidth() * PROGRESS_DRAG_RATE));
				float changedTime = currenttime - startPlayBackTime + deltaProgress;
				seekBar.setProgress((int) (pos * 100));
				Log.i(TAG, "" + "changedTime=" + changedTime + "--deltaX" + deltaX);
				if (changedTime <= 0)
					changedTime =0;
				else if (changedTime > endPlayBackTime - startPlayBackTime)
					changedTime = endPlayBackTime - startPlayBackTime;
				pos = (double) changedTime / (endPlayBackTime - startPlayBackTime);
				showProgressDialog(deltaX, Tools.secToTime(((long) changedTime)), ((long) changedTime), Tools.secToTime((long) (endPlayBackTime - startPlayBackTime)), (long) (endPlayBackTime - startPlayBackTime));
				curTime.setText(Tools.secToTime(((long) changedTime)) + "/" + Tools.secToTime((long) (endPlayBackTime - startPlayBackTime)));
			}
		}
	}

	public void onSeekBack(long mSeekTimeInt) {
		TKPlayBackManager.getInstance().seekPlayback(mSeekTimeInt);
		TKPlayBackManager.getInstance().resumePlayBack();
	}

	/**
	 * Records the origin for later moves and resets the drag, so a plain tap never seeks.
	 */
	protected void touchActionDown(float x, float y) {
		Log.i(TAG, "onTouch surfaceContainer actionDown [" + hashCode() + "] ");
		mDownX = x;
		mDownY = y;
		mChangePosition = false;
	}

	/**
	 * Acts only when paused, so calling it while playing does nothing.
	 */
	public void setPlayingStatus(){
		if (!isPlayBackPlay) {
			TKPlayBackManager.getInstance().resumePlayBack();
			ivPlay.setImageResource(R.drawable.tklive_pause);
			ivPlay2.setImageResource(R.drawable.tklive_pause);
			isPlayBackPlay = !isPlayBackPlay;
		}
	}
	public boolean isPlayBackEnd;
	/**
	 * Shows the play icon and sets isPlayBackEnd, so the next press of play restarts from the
	 * beginning instead of resuming.
	 */
	public void onPlayBackEnd(){
		Log.i("onPlayBackEnd", "onPlayBackEnd2");
		ivPlay.setImageResource(R.drawable.tklive_icon_playback_play);
		ivPlay2.setImageResource(R.drawable.tklive_icon_playback_play);
		isPlayBackPlay = false;
		isEnd = true ;
		isPlayBackEnd = true;
	}

	/**
	 * For each video item, and the activity's floating item if present, audio mode hides child 1
	 * of the group and shows a placeholder image, which is the teacher drawable for role 0 and the
	 * student drawable otherwise. The casts require every list item to be a VideoItemToMany.
	 */
	public void switchAudioMode(boolean asAudioMode){
		for (int i = 0; i < RenneLixModelManager.getInstance().getVideoItemList().size(); i++) {
			((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemList().get(i)).rel_group.getChildAt(1).setVisibility(asAudioMode ? GONE : VISIBLE);
			((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemList().get(i)).iv_group_teacher_bg.setVisibility(asAudioMode ? VISIBLE : GONE);
			((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemList().get(i)).iv_group_teacher_bg.setBackgroundResource(asAudioMode ? R.drawable.tklive_bg_corners_playback : R.drawable.tklive_bg_corners);
			((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemList().get(i)).iv_group_teacher_bg.setImageResource(((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemList().get(i)).role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);

		}
		if (mContext != null && mContext instanceof RenneLixActivity){//大窗口音频模式+小窗口音频模式 逻辑处理
			if (((RenneLixActivity) mContext).floatVideoItem != null){
				((RenneLixActivity) mContext).floatVideoItem.rel_group.getChildAt(1).setVisibility(asAudioMode ? GONE : VISIBLE);
				((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg.setVisibility(asAudioMode ? VISIBLE : GONE);
				((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg.setBackgroundResource(asAudioMode ? R.drawable.tklive_bg_corners_playback : R.drawable.tklive_bg_corners);
				((RenneLixActivity) mContext).floatVideoItem.iv_group_teacher_bg.setImageResource(((RenneLixActivity) mContext).floatVideoItem.role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);
			}
		}
	}
	/**
	 * Counts up only when a new message arrives while the switch is checked; any other call resets
	 * the badge.
	 */
	public void setUnreadMessage(boolean unreadMessage){
		if (ivLiveImSwitch.isChecked() && unreadMessage){
			unreadMsgCount++;
			tvUnreadMsg.setVisibility(View.VISIBLE);
			tvUnreadMsg.setText("" + unreadMsgCount);
		}else {
			unreadMsgCount = 0;
			tvUnreadMsg.setVisibility(View.GONE);
		}
	}
	public void onReFreshLiveUVPV() {
		// The count is online members plus any virtual number, raised to at least 1; display mode
		// 1 labels it as people online, any other mode as play count.
		if (TkLiveControler.isShowOnlineNumber()) {//判读是否展示UV PV数据
			if (isPlayBack){
				tvLiveNumber.setVisibility(View.GONE);
			}else
				tvLiveNumber.setVisibility(View.VISIBLE);
			int onlineNum = RenneLixModelManager.getInstance().getOnlineMemberCount();
			if (RenneLixModelManager.getInstance().getVirtualNumberBean() != null){
				onlineNum = onlineNum + (RenneLixModelManager.getInstance().getVirtualNumberBean().getNumber());
			}
			if (onlineNum <= 0)
				onlineNum = 1;
			Drawable drawable;
			if (TkLiveInfo.getInstance().getNum_display() ==1) {//显示在线人数
				drawable = getResources().getDrawable(R.drawable.tklive_people_number);
				tvLiveNumber.setText(mContext.getString(R.string.tk_live_main_number, onlineNum));
			}else{//其他均显示播放量
				drawable = getResources().getDrawable(R.drawable.tklive_play_number);
				tvLiveNumber.setText(mContext.getString(R.string.tk_live_pv_number, onlineNum));
			}
			// setCompoundDrawables draws nothing without bounds, so the drawable gets its own
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvLiveNumber.setCompoundDrawables(drawable, null, null, null);
		}
	}
	private View contentView;
	public void hideStatusBar(){
		vLiveBtnbg1.setVisibility(View.GONE);
		vLiveBtnbg2.setVisibility(View.GONE);
	}
	/**
	 * Restores the same background that onRotate chooses for the current orientation.
	 */
	public void showStatusBar(){
		vLiveBtnbg1.setVisibility(isVertical ? View.VISIBLE : View.GONE);
		vLiveBtnbg2.setVisibility(isVertical ? View.GONE : View.VISIBLE);
	}
	/**
	 * Receives true when the control layer has just been hidden and false when it is showing.
	 */
	public interface OnStatusBarDismissListener{
		void onDismiss(boolean onDismiss);
	}
	public void setOnDismissListener(OnStatusBarDismissListener listener){
		this.listener = listener;
	}
}
