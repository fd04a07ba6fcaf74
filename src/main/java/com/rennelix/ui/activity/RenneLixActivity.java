package com.rennelix.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.TKLiveUISDK.R;
import com.talmeno.common.VideoPaint;
import com.rennelix.adapter.RenneLixTabAdapter;
import com.rennelix.adapter.TkLiveVideoAdapater;
import com.rennelix.entity.CheckRoomBean;
import com.rennelix.entity.RenneLixTabBean;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.SkinTool;
import com.zalnotra.tools.Tools;
import com.rennelix.ui.ModelManager.RenneLixModelManager;
import com.rennelix.ui.ViewModelInterfaces.RenneLixViewInterface;
import com.rennelix.ui.dialogFragment.TkLIveTimerDialog;
import com.rennelix.ui.holder.VideoItemToMany;
import com.rennelix.ui.live.TKLiveWjDialog;
import com.rennelix.ui.view.RenneLixMainView;
import com.rennelix.ui.view.RenneLixRightPanel;
import com.rennelix.ui.view.FullScreenImageView;
import com.rennelix.ui.view.TkLiveFloatLayout;
import com.rennelix.ui.view.floatbg.FloatBackground;
import com.rennelix.ui.view.floatbg.FloatText;
import com.rennelix.ui.view.videoViewPage.NoScrollViewPager;
import com.rennelix.ui.vlive.TKLiveSignDialog;
import com.rennelix.ui.vlive.TKVLiveNoticeDialog;
import com.rennelix.ui.vlive.anwser.TKAnswerDialog;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKPlayBackManager;
import com.velmeren.room.TKRoomManager;
import java.util.List;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
	/**是否已展示 floatviewGuide*/
	public static final String FLOATINGTVIEW_GUIDE = "floating-view-guide";

	private int[] imTabItems = new int[]{R.string.tk_live_imtab1, R.string.tk_live_imtab2};
	private int[] qaTabItems = new int[]{R.string.tk_live_qatab1, R.string.tk_live_qatab2};

	private boolean imSelectAll = true;
	private boolean qaSelectMy = true;

	private boolean isVertical = true;
	private boolean isFrontCamera = true;//默认前置 前置为true  后置为false

	public RenneLixMainView cLMainView;
	private RenneLixRightPanel clRightPanel;
	private VideoItemToMany mediaVideoItem;              /*视频播放item*/
	private RelativeLayout rrlZiTab1;
	private RelativeLayout rrlZiTab2;
	private RelativeLayout tabEmpty;
	private RecyclerView rvTab;
	private RelativeLayout tkLiveMp3Layout;
	private ImageView ivTkLiveMp3;
	private TextView tvTkLiveMp3Name;
	private ImageView ivTkLiveMp3Voice;
	private ImageView ivTkLiveMp3Right;
	public ImageView tkLivePutAwayDialog;
	private int liveorientation = -1;
	private String mp3Perrid;

	private TextView tabItem1;
	private TextView tabItem2;
	public ImageView ivRaisehand;
	public ImageView ivRaisehandTxtRight;
	private TextView tvRaisehandTxt;
	public VideoItemToMany toMainViewItem;            //显示到主窗口的item
	public VideoItemToMany floatVideoItem;            //显示到悬浮窗的item

	private LinearLayout llLianMai;
	private ImageView ivlianmaiVideo;
	private ImageView ivlianmaiMic;
	private ImageView ivlianmaiCamera;
	boolean isLianmaiVideoOpen = false;

	public CheckRoomBean.ShareBean shareBean;

	private ImageView ivlianmaiRight;
	private ImageView ivlianmai;
	private RelativeLayout tkLiveRoot;
	private ImageView tkLiveTabUnMsg1;
	private ImageView tkLiveTabUnMsg2;
	private TkLiveVideoAdapater tkLiveVideoAdapater;

	private LinearLayout tabItemLayout;
	private NoScrollViewPager vpTabViewPager;
	public View vLocation;
	private TkLiveFloatLayout floatViewLayout;
	private ImageView ivfloatViewClose;
	private ImageView tkLiveLoading;
	private float floaviewX;
	private float floaviewY;
	private int myPublishstate;
	private VideoPaint videoPaint;
	private int chatSelectImage;

	private boolean isMyQaReadMsg;  //是否是读取别人的问答消息
	private boolean isPushQaReadMsg;    //问答是否推送

	private boolean isShowFloatViewGuide; //是否已展示 floatviewGuide

	private TKVLiveNoticeDialog noticeDialog;
	private TKLiveSignDialog signDialog;
	private TKAnswerDialog answerDialog;
	private TKLiveWjDialog tkLiveWjDialog;

	private boolean isConnectionLost;//是否断线

	private boolean isPlayBack;

	private ImageView ivliveClose;
	private TkLIveTimerDialog tkLIveTimerDialog;

	private boolean isShowPlayBackPop;
	private OrientationEventListener orientationEventListener;

	private View viewTop;
	private View viewBgBottomV;
	private View viewBgBottomH;
	RenneLixTabAdapter clTabAdapter;
	List<RenneLixTabBean> clTabBeans;
	private FullScreenImageView mFullScreenImageView;

	private List<Fragment> tabFragmentList;

	long pos = 0L;
	long curDelayRequest = 30000L;
	final Handler handler = new Handler();

	/*定时上报并保存回放进度*/
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Reposts itself every curDelayRequest, so it keeps reporting until removed from
			// handler. The cast binds before the division: backTimePos 65432 gives "65". A value
			// above Integer.MAX_VALUE would overflow before dividing.
			uploadLog("" + startPlayBackTime, TkLiveVariable.userid, TkLiveVariable.serial, "" + (int) backTimePos / 1000);
			savePlaybackTolocal("" + startPlayBackTime, TkLiveVariable.userid, TkLiveVariable.serial, "" + (int) backTimePos / 1000);
			handler.postDelayed(this, curDelayRequest);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Orientation is read from the actual screen size before setContentView, so the fullscreen
		// flag is set before layout. Landscape hides the status bar and portrait shows it.
		isVertical = Tools.getScreenHeight(this) > Tools.getScreenWidth(this);
		if (isVertical) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.tklive_activity_cloud_live);

		// wid is always the shorter side and hid the longer, whatever the current rotation.
		wid = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
		hid = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());

		shareBean = (CheckRoomBean.ShareBean) getIntent().getSerializableExtra("shareBean");

		initView();

		RenneLixModelManager.getInstance().setRenneLixViewInterface(this);

		RenneLixModelManager.getInstance().checkCoursePreload();

		RenneLixModelManager.getInstance().setNoticeContent(getString(R.string.tklive_not_notice));

		SkinTool.getmInstance().setLoadingSkin(this, tkLiveLoading);

		orientationEventListener = new OrientationEventListener(this) {


			@Override
			public void onOrientationChanged(int orientation) {
				// -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
				// lies flat.
				if (orientation == -1) {
					return;
				}

				boolean curAutoRotate = false;
				// Each band fires once per change of liveorientation, so small wobbles inside a
				// band do nothing. Starting from -1 lets the first matching reading fire. The
				// auto-rotate setting is read on every change, so toggling it in system settings
				// takes effect at the next band change.
				if (liveorientation != 0 && (orientation > 350 || orientation < 0)) {
					curAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

					liveorientation = 0;

					if (curAutoRotate) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

					}
				} else if (liveorientation != 90 && orientation > 80 && orientation < 100) {
					curAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

					liveorientation = 90;

					if (curAutoRotate) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

					}
				} else if (liveorientation != 180 && orientation > 170 && orientation < 190) {
					curAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

					liveorientation = 180;

					if (curAutoRotate) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

					}
				} else if (liveorientation != 270 && orientation > 260 && orientation < 280) {

					curAutoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

					liveorientation = 270;

					if (curAutoRotate) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
					}

				}


			}
		};
		// Sensors that cannot report orientation leave the listener off, and rotation then follows
		// only the system.
		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		} else {
			orientationEventListener.disable();
		}

		if (TKUserUtil.mySelf_isPlayback()) {
			getRecordConfig();

		}

		addWhiteBoardToMain();

	}

	private void initView() {
		cLMainView = findViewById(R.id.tk_clmv);
		// Room layout 4 does not attach the whiteboard fragment to the main view.
		if (TkLiveInfo.getInstance().getRoomlayout() != 4) {
			cLMainView.setFragment(wbFragment, mWb_proto);
		}
		/*遮罩隐藏跟按钮跟随*/
		cLMainView.setOnDismissListener(isDismiss -> {
			// Hiding the mask also hides the top and bottom backgrounds. Showing it again only
			// calls clRightPanel.onShow, so those views are not restored here.
			if (isDismiss) {
				viewTop.setVisibility(View.GONE);
				viewBgBottomV.setVisibility(View.GONE);
				viewBgBottomH.setVisibility(View.GONE);
				clRightPanel.onDismiss();
			} else {
				clRightPanel.onShow();
			}
		});
		cLMainView.setRotateUI(isVertical);
		tkLiveRoot = findViewById(R.id.tk_live_root);
		floatViewLayout = findViewById(R.id.tk_live_floating_view);
		tabEmpty = findViewById(R.id.tk_live_tab_not_empty);
		tkLiveLoading = findViewById(R.id.tk_live_loading);
		vpTabViewPager = findViewById(R.id.tk_cloud_vp);

		tabItemLayout = findViewById(R.id.tk_live_tab_item_layout);
		ivRaisehand = findViewById(R.id.tk_live_raisehand_float);
		vLocation = findViewById(R.id.tk_live_view_location);
		tkLivePutAwayDialog = findViewById(R.id.tkLivePutAwayDialog);
		ivfloatViewClose = findViewById(R.id.tk_live_floating_close);
		ivRaisehandTxtRight = findViewById(R.id.tk_live_raisehand_txt_right);
		tvRaisehandTxt = findViewById(R.id.tk_live_raisehand_txt);
		llLianMai = findViewById(R.id.tk_live_lianmai_layout);
		ivlianmaiVideo = findViewById(R.id.tk_live_lianmai_video);
		ivlianmaiMic = findViewById(R.id.tk_live_lianmai_mic);
		ivlianmaiCamera = findViewById(R.id.tk_live_lianmai_camera);
		ivlianmaiRight = findViewById(R.id.tk_live_lianmai_right);
		ivlianmai = findViewById(R.id.tk_live_lianmai);
		ivliveClose = findViewById(R.id.tk_live_back);
		tabItem1 = findViewById(R.id.tk_live_tab_item_1);
		tabItem2 = findViewById(R.id.tk_live_tab_item_2);
		rrlZiTab1 = findViewById(R.id.rrlZiTab1);
		rrlZiTab2 = findViewById(R.id.rrlZiTab2);
		rvTab = findViewById(R.id.tk_rv_tab);
		tkLiveTabUnMsg2 = findViewById(R.id.tkLiveTabUnMsg2);
		tkLiveTabUnMsg1 = findViewById(R.id.tkLiveTabUnMsg1);
		tkLiveMp3Layout = findViewById(R.id.tk_live_mp3_layout);
		ivTkLiveMp3 = findViewById(R.id.tk_live_mp3);
		tvTkLiveMp3Name = findViewById(R.id.tk_live_mp3_name);
		ivTkLiveMp3Voice = findViewById(R.id.tk_live_mp3_voice);
		ivTkLiveMp3Right = findViewById(R.id.tk_live_mp3_right);
		fb_view = findViewById(R.id.fb_view);
		viewTop=findViewById(R.id.tk_live_bg_top);
		viewBgBottomV=findViewById(R.id.tk_live_bg_bottom_v);
		viewBgBottomH=findViewById(R.id.tk_live_bg_bottom_h);
		clRightPanel=findViewById(R.id.cl_right_panel);

        /* seekbar拖动播放进度*/
		cLMainView.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// This is the last user-dragged value. onStopTrackingTouch seeks with it instead of
			// reading the bar again.
			int progress = 0;
			boolean isfromUser = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
				if(user){
					isfromUser = true;
					// The per-step span is divided first. A span of 12345 gives 123 per step, so
					// progress 50 shows 6150.
					long curMseconds = progress * ((endPlayBackTime - startPlayBackTime) / 100);
					String sumTime = Tools.secToTime(endPlayBackTime - startPlayBackTime);
					cLMainView.curTime.setText(Tools.secToTime(curMseconds) + "/" + sumTime);
					// The delta is taken against the previous value, so this.progress must be
					// updated after this call.
					cLMainView.showProgressDialog(progress - this.progress, Tools.secToTime(curMseconds), 0L, sumTime, 0L);
					this.progress = progress;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {//按动时刻
				cLMainView.isTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {//放开时刻
				// This maps progress 0..100 linearly onto the playback range. For example,
				// progress 25 with start 1000 and end 5000 gives 2000. A touch with no drag seeks
				// to the last dragged value, or to start if there was none.
				pos = (long) (progress / 100.0 * (endPlayBackTime - startPlayBackTime) + startPlayBackTime);
				TKPlayBackManager.getInstance().seekPlayback(pos);
				TKPlayBackManager.getInstance().resumePlayBack();
				cLMainView.mProgressDialog.dismiss();
				cLMainView.isTracking = false;
				// The floating item exists only while a video is shown in the float window.
				if (floatVideoItem != null) {
					floatVideoItem.iv_group_teacher_bg.setVisibility(View.GONE);
				}

				cLMainView.setPlayingStatus();
				// The message-data bucket is computed 30000 ahead of the seek position. Data is
				// refetched only when the seek lands in a different bucket.
				if (RenneLixModelManager.getInstance().imDataIndex != (int) (pos - startPlayBackTime + 30000L) / RenneLixModelManager.timeBtween) {
					RenneLixModelManager.getInstance().imDataIndex = (int) (pos - startPlayBackTime + 30000L) / RenneLixModelManager.timeBtween;
					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true);
				}

				if (RenneLixModelManager.getInstance().imTimeIndex != (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {

					// Only forward jumps into a later time bucket clear the chat list. Backward
					// jumps keep it and rely on the refetch below.
					if (RenneLixModelManager.getInstance().imTimeIndex < (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {

						TkLiveSession.chatList.clear();
						onIMRefresh(true);

					}

					RenneLixModelManager.getInstance().imTimeIndex = (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween;

					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true, pos);

				} else {
					// Within the same bucket, chat is filtered from the cached list around pos
					// instead of being refetched.
					RenneLixModelManager.getInstance().getChatDataListByTrack(TkLiveSession.curTimeBtwchatList, pos, 1000L);
				}

			}
		});


		onLiveRotateUi();
		onBindListener();
		// Role -1 skips adapter setup.
		if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
			onInitAdapter();
		}
		if (floatViewLayout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewLayout.getLayoutParams();
			lp.width = ScreenScale.getdptopx(150);
			// This is integer ratio arithmetic. A 4:3 ratio gives 3*4/4 = 3, so the view is
			// 150x112 dp. A 16:9 ratio gives 9*4/16 = 2, so it is 150x84 dp.
			if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() == 3) {
				lp.height = ScreenScale.getdptopx(112);
			} else {
				lp.height = ScreenScale.getdptopx(84);
			}
			floatViewLayout.setLayoutParams(lp);
		}
		initFloatBackGround();
	}

	private FloatText floatText;
	private FloatBackground fb_view;

	private void initFloatBackGround() {
		// The float text starts empty at relative position 0.3, 0.6. showFloat fills it in, and it
		// requires initView to have run first.
		floatText = new FloatText(0.3f, 0.6f, "", this);
		fb_view.addFloatView(floatText);
	}

	public void showFloat(boolean isShow) {
		if (isShow) {
			if(TKUserUtil.mySelf_isPlayback()){
				// Playback users have no nickname shown, so a replay label precedes the room
				// serial.
				floatText.setText(getString(R.string.tklive_replay)+ TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
			}else {
				floatText.setText(TKUserUtil.mySelf().getNickName() + TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
			}
			fb_view.startFloat();
		} else {
			fb_view.endFloat();
		}
	}

	long backTimePos;
	private int hid,wid;

}
