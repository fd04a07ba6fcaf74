/*
 * Hosts the screen for a live class or a recorded playback: a main area showing either the
 * whiteboard or one video tile, a video list, a small floating window, a tab pager with chat and
 * Q&A fragments, and overlay controls for raising a hand, co-hosting, MP3 audio and in-class
 * dialogs. Room events arrive through the base activity's overrides, and model events through
 * RenneLixViewInterface callbacks from RenneLixModelManager, whose video list and peer-id map are
 * the shared store of tiles. Tiles and the whiteboard move between the main area, the list and the
 * float window by first detaching them with removeSelfFromParent and then adding them to the new
 * parent. wid (short screen side) and hid (long side), together with isVertical, feed every size
 * calculation, and onLiveRotateUi re-applies them after each rotation. In playback, a Handler loop
 * reports the position to a log service and to SharedPreferences every 30 s, and getAuthAndTime
 * resumes from the last saved position.
 */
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
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import com.rennelix.adapter.RenneLixFragmentAdapter;
import com.rennelix.entity.ChatData;
import com.rennelix.entity.PlaybackHistoryBean;
import com.rennelix.entity.QuestionNairInBean;
import com.talmeno.http.HttpHelp;
import com.rennelix.room.TkLiveCheck;
import com.rennelix.room.TkLiveControler;
import com.rennelix.room.TkLiveEngine;
import com.rennelix.room.TkLiveMediaManager;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.AsyncProducerConfig;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogContent;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.common.LogItem;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.errors.ProducerException;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.android.producer.util.NetworkUtils;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.LogItems;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.SearchLogRequest;
import com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.SearchLogResponse;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;
import com.rennelix.thirdpartysource.tencentcloudapi.common.JsonResponseModel;
import com.rennelix.thirdpartysource.tencentcloudapi.common.Sign;
import com.rennelix.thirdpartysource.tencentcloudapi.common.exception.TencentCloudSDKException;
import com.rennelix.thirdpartysource.tencentcloudapi.common.http.HttpUtils;
import com.rennelix.tools.FileUtils;
import com.rennelix.tools.PhotoUtils;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.tools.TxVideoViewCatchUtils;
import com.rennelix.tools.ViewUtils;
import com.rennelix.ui.dialogFragment.TkLiveRedPacketDialog;
import com.rennelix.ui.fragment.CloudImQAFragment;
import com.rennelix.utils.BlackListUtil;
import com.rennelix.utils.CommonUtil;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;
import com.talmeno.http.ResponseCallBack;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.talmeno.utils.TKLog;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.velmeren.room.entity.RoomUser;
import com.zalnotra.tools.FunctionSetManage;
import com.zalnotra.tools.TKToast;
import com.zalnotra.utils.SharePreferenceUtil;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import org.json.JSONObject;
import org.tkwebrtc.RendererCommon;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class RenneLixActivity extends BaseLiveClassActivity implements RenneLixViewInterface, View.OnClickListener {
	/**是否已展示 floatviewGuide*/
	public static final String FLOATINGTVIEW_GUIDE = "floating-view-guide";

	/**
	 * String resources for the two sub-tab labels when the sub-bar belongs to the chat tab;
	 * onClick compares tabItem1's current text with the first one to tell whether the shared
	 * sub-bar is showing chat or Q&A choices.
	 */
	private int[] imTabItems = new int[]{R.string.tk_live_imtab1, R.string.tk_live_imtab2};
	/**
	 * Format strings that take a count; setTabUi and the Q&A list callbacks fill them with the
	 * sizes of the user's own and the published Q&A lists.
	 */
	private int[] qaTabItems = new int[]{R.string.tk_live_qatab1, R.string.tk_live_qatab2};

	/**
	 * True while chat shows all messages, false for the filtered list; onIMRefresh and
	 * onMessageReceived re-apply the filter after each refresh while it is false.
	 */
	private boolean imSelectAll = true;
	/**
	 * Which Q&A sub-list is showing: true for the user's own questions, false for published ones;
	 * it decides which of the two Q&A unread flags is cleared when the tab is visited.
	 */
	private boolean qaSelectMy = true;

	/**
	 * Portrait flag, set in onCreate from the screen size, updated in onConfigurationChanged and
	 * flipped by setLiveRotate; almost every width, height and visibility choice below branches on
	 * it.
	 */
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
	/**
	 * Last orientation bucket (0, 90, 180 or 270) the sensor listener acted on, -1 before the
	 * first; each bucket test requires a different value, so repeated readings in the same bucket
	 * do nothing.
	 */
	private int liveorientation = -1;
	/**
	 * Camera part of the peer id of the audio-only media stream that onPlayMedia started.
	 */
	private String mp3Perrid;

	private TextView tabItem1;
	private TextView tabItem2;
	public ImageView ivRaisehand;
	public ImageView ivRaisehandTxtRight;
	private TextView tvRaisehandTxt;
	/**
	 * The tile whose parent currently sits in cLMainView.tk_main_view; addVideoToMain replaces it
	 * after clearing the live-main flag of the previous one, and onDelClassBegin nulls it.
	 */
	public VideoItemToMany toMainViewItem;            //显示到主窗口的item
	public VideoItemToMany floatVideoItem;            //显示到悬浮窗的item

	private LinearLayout llLianMai;
	private ImageView ivlianmaiVideo;
	private ImageView ivlianmaiMic;
	private ImageView ivlianmaiCamera;
	/**
	 * Whether the co-host video is on (publish states 2 or 3); when the co-host buttons are
	 * expanded again, the camera-switch button is shown only if this is true.
	 */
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
	/**
	 * Raw screen position at ACTION_DOWN inside the float window, compared at ACTION_UP to tell a
	 * tap from a drag.
	 */
	private float floaviewX;
	private float floaviewY;
	/**
	 * This user's publishstate from the last own-property change; the mic and video toggles in
	 * onClick compute their target state from it, and isShowHandLianMai reads it.
	 */
	private int myPublishstate;
	private VideoPaint videoPaint;
	/**
	 * Kept from openPhotoSend across the permission dialog and the album activity so that
	 * onActivityResult can pass it to PhotoUtils.uploadAlbumImage.
	 */
	private int chatSelectImage;

	private boolean isMyQaReadMsg;  //是否是读取别人的问答消息
	private boolean isPushQaReadMsg;    //问答是否推送

	private boolean isShowFloatViewGuide; //是否已展示 floatviewGuide

	private TKVLiveNoticeDialog noticeDialog;
	private TKLiveSignDialog signDialog;
	private TKAnswerDialog answerDialog;
	private TKLiveWjDialog tkLiveWjDialog;

	/**
	 * While true, dispatchTouchEvent swallows every touch. onRoomJoin clears it, and in playback
	 * onPlayBackDuration also clears it after seeking back to the saved position.
	 */
	private boolean isConnectionLost;//是否断线

	/**
	 * Set in onRoomJoin when the own role is -1; onRoomLeave sends the final playback report and
	 * stops the report loop only when it is true.
	 */
	private boolean isPlayBack;

	private ImageView ivliveClose;
	private TkLIveTimerDialog tkLIveTimerDialog;

	/**
	 * Set to false in onResume.
	 */
	private boolean isShowPlayBackPop;
	private OrientationEventListener orientationEventListener;

	private View viewTop;
	private View viewBgBottomV;
	private View viewBgBottomH;
	/**
	 * Tab bar adapter. Each bean's select value is 0 for unselected, 1 for selected and 2 for
	 * selected with the sub-bar open.
	 */
	RenneLixTabAdapter clTabAdapter;
	List<RenneLixTabBean> clTabBeans;
	private FullScreenImageView mFullScreenImageView;

	/**
	 * Pages of vpTabViewPager, replaced by the model manager's list in onInitAdapter. Callers
	 * index it with the chat page at 1 when an introduction tab is shown and at 0 otherwise, and
	 * check its size before casting the page to CloudImQAFragment.
	 */
	private List<Fragment> tabFragmentList = new ArrayList<>();

	/**
	 * Last seek target as an absolute playback time in milliseconds, computed when the user
	 * releases the seek bar.
	 */
	long pos = 0L;
	/**
	 * Delay between playback progress reports, in milliseconds.
	 */
	long curDelayRequest = 30000L;
	/**
	 * Bound to the looper of the thread that builds the activity, so runnable runs on that thread.
	 */
	final Handler handler = new Handler();

	/*定时上报并保存回放进度*/
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// The cast binds before the division, so backTimePos 125500 ms becomes "125" seconds;
			// the start time is sent as the asset id and the room serial as the package id.
			uploadLog("" + startPlayBackTime, TkLiveVariable.userid, TkLiveVariable.serial, "" + (int) backTimePos / 1000);
			savePlaybackTolocal("" + startPlayBackTime, TkLiveVariable.userid, TkLiveVariable.serial, "" + (int) backTimePos / 1000);
			handler.postDelayed(this, curDelayRequest);
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Portrait is assumed when the screen is taller than it is wide; portrait keeps the status
		// bar, while landscape adds FLAG_FULLSCREEN.
		isVertical = Tools.getScreenHeight(this) > Tools.getScreenWidth(this);
		if (isVertical) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		setContentView(R.layout.tklive_activity_cloud_live);

		// wid is the short screen side and hid the long side whatever the orientation, so layout
		// code can choose hid for the landscape width; for example, a 1080x2340 screen gives wid
		// 1080 and hid 2340 either way.
		wid = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
		hid = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());

		// Null when the intent carries no "shareBean" extra.
		shareBean = (CheckRoomBean.ShareBean) getIntent().getSerializableExtra("shareBean");

		// Binds every view field; the listener setup and the skin call below use these fields.
		initView();

		RenneLixModelManager.getInstance().setRenneLixViewInterface(this);

		RenneLixModelManager.getInstance().checkCoursePreload();

		RenneLixModelManager.getInstance().setNoticeContent(getString(R.string.tklive_not_notice));

		SkinTool.getmInstance().setLoadingSkin(this, tkLiveLoading);

		// Maps the sensor angle to four buckets with a 10-degree margin on each side, and on
		// entering a new bucket, if system auto-rotate is on, hands the orientation back to the
		// user setting. This undoes a fixed orientation requested by setLiveRotate. For example,
		// 85 degrees enters bucket 90, readings from 81 to 99 then do nothing, and 45 degrees
		// matches no bucket.
		orientationEventListener = new OrientationEventListener(this) {


			@Override
			public void onOrientationChanged(int orientation) {
				// -1 is the value OrientationEventListener reports when the angle cannot be
				// determined, for example when the device lies flat.
				if (orientation == -1) {
					return;
				}

				boolean curAutoRotate = false;
				// Upright bucket: angles above 350 or below 10.
				if (liveorientation != 0 && (orientation > 350 || orientation < 10)) {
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
		// Without an orientation sensor the listener stays disabled.
		if (orientationEventListener.canDetectOrientation()) {
			orientationEventListener.enable();
		} else {
			orientationEventListener.disable();
		}

		// initView builds the adapters only when the role is not -1; in playback, getRecordConfig
		// builds them once its request completes, whether it succeeds or fails.
		if (TKUserUtil.mySelf_isPlayback()) {
			getRecordConfig();

		}

		// Class content starts with the whiteboard sized into the main area.
		addWhiteBoardToMain();

	}

	/**
	 * Binds the views, installs the seek-bar and dismiss listeners, applies the rotation layout,
	 * builds the adapters for non-playback roles, sizes the float window and adds the floating
	 * text layer.
	 */
	private void initView() {
		cLMainView = findViewById(R.id.tk_clmv);
		// Room layout 4 gets no whiteboard fragment attached to the main view.
		if (TkLiveInfo.getInstance().getRoomlayout() != 4) {
			cLMainView.setFragment(wbFragment, mWb_proto);
		}
		/*遮罩隐藏跟按钮跟随*/
		cLMainView.setOnDismissListener(isDismiss -> {
			// When the overlay controls hide, the top and bottom gradient backgrounds hide too,
			// and the right panel follows both hide and show.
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
			// Last value the user dragged to; onProgressChanged uses it for the step shown in the
			// progress dialog, and onStopTrackingTouch uses it to compute the seek target.
			int progress = 0;
			boolean isfromUser = false;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean user) {
				if(user){
					isfromUser = true;
					// The range is divided by 100 before multiplying; for example, a 600000 ms
					// range at progress 30 gives 6000 * 30 = 180000.
					long curMseconds = progress * ((endPlayBackTime - startPlayBackTime) / 100);
					String sumTime = Tools.secToTime(endPlayBackTime - startPlayBackTime);
					cLMainView.curTime.setText(Tools.secToTime(curMseconds) + "/" + sumTime);
					// The first argument is the step since the last user change: positive for a
					// forward drag, negative for a backward one.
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
				// For example, start 1000000, end 1600000 and progress 30 give pos 1000000 + 0.3 *
				// 600000 = 1180000; playback resumes after the seek even if it was paused.
				pos = (long) (progress / 100.0 * (endPlayBackTime - startPlayBackTime) + startPlayBackTime);
				TKPlayBackManager.getInstance().seekPlayback(pos);
				TKPlayBackManager.getInstance().resumePlayBack();
				cLMainView.mProgressDialog.dismiss();
				cLMainView.isTracking = false;
				if (floatVideoItem != null) {
					floatVideoItem.iv_group_teacher_bg.setVisibility(View.GONE);
				}

				cLMainView.setPlayingStatus();
				// imDataIndex is the chat-data window of the position plus 30 s of lookahead,
				// sized by timeBtween. If timeBtween were 60000, a target 170000 ms into playback
				// would give (170000 + 30000) / 60000 = 3, and a change of window refetches that
				// window's messages.
				if (RenneLixModelManager.getInstance().imDataIndex != (int) (pos - startPlayBackTime + 30000L) / RenneLixModelManager.timeBtween) {
					RenneLixModelManager.getInstance().imDataIndex = (int) (pos - startPlayBackTime + 30000L) / RenneLixModelManager.timeBtween;
					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true);
				}

				// imTimeIndex is the window of the position itself, without lookahead. Seeking
				// forward into a later window first clears the shown chat, and any change of
				// window reloads messages up to pos.
				if (RenneLixModelManager.getInstance().imTimeIndex != (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {

					if (RenneLixModelManager.getInstance().imTimeIndex < (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween) {

						TkLiveSession.chatList.clear();
						onIMRefresh(true);

					}

					RenneLixModelManager.getInstance().imTimeIndex = (int) (pos - startPlayBackTime) / RenneLixModelManager.timeBtween;

					RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, true, pos);

				} else {
					// Staying inside the same window only rebuilds the visible chat from the
					// cached current-window list up to pos.
					RenneLixModelManager.getInstance().getChatDataListByTrack(TkLiveSession.curTimeBtwchatList, pos, 1000L);
				}

			}
		});


		// tkLiveVideoAdapater does not exist yet here, so onLiveRotateUi takes its branch for an
		// empty video list.
		onLiveRotateUi();
		onBindListener();
		if (TKRoomManager.getInstance().getMySelf().getRole() != -1) {
			onInitAdapter();
		}
		// The float window is 150 dp wide. Its height is 112 dp for a 4:3 stream (hid_ratio 3 and
		// wid_ratio 4 give 3 * 4 / 4 = 3) and 84 dp otherwise (9 and 16 give 36 / 16 = 2),
		// matching 150 * 3 / 4 and 150 * 9 / 16 rounded down.
		if (floatViewLayout != null) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) floatViewLayout.getLayoutParams();
			lp.width = ScreenScale.getdptopx(150);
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

	/**
	 * The floating text starts empty; showFloat fills it in before the animation starts.
	 */
	private void initFloatBackGround() {
		floatText = new FloatText(0.3f, 0.6f, "", this);
		fb_view.addFloatView(floatText);
	}

	/**
	 * Builds the text from the nickname, or from the replay label in playback, followed by the
	 * room serial and a suffix string, then starts or ends the floating background.
	 */
	public void showFloat(boolean isShow) {
		if (isShow) {
			if(TKUserUtil.mySelf_isPlayback()){
				floatText.setText(getString(R.string.tklive_replay)+ TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
			}else {
				floatText.setText(TKUserUtil.mySelf().getNickName() + TkLiveInfo.getInstance().getSerial() + getString(R.string.tklive_punished));
			}
			fb_view.startFloat();
		} else {
			fb_view.endFloat();
		}
	}

	/**
	 * Playback position relative to startPlayBackTime in milliseconds, updated by
	 * onPlayBackUpdateTime and reported in whole seconds.
	 */
	long backTimePos;
	private int hid,wid;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isVertical = false;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isVertical = true;
        }
        // Because of min and max, wid stays the short side and hid the long side after rotation as
        // well.
        wid = Math.min(ScreenScale.getScreenWidth(), ScreenScale.getScreenHeight());
        hid = Math.max(ScreenScale.getScreenHeight(), ScreenScale.getScreenWidth());
        floatViewLayout.setWid(wid);
        floatViewLayout.setHid(hid);

        FloatBackground.isConfigChanged = true;

        onLiveRotateUi();


        Log.i("onConfigurationChanged", isVertical+"");

    }

    /**
     * Builds the video list adapter, the tab bar and the tab pager. Called from initView for roles
     * other than -1, or from getRecordConfig in playback.
     */
    private void onInitAdapter() {
        tkLiveVideoAdapater = new TkLiveVideoAdapater(this, RenneLixModelManager.getInstance().getVideoItemList(), R.layout.tklive_video_item);
        cLMainView.getRvVideoList().setAdapter(tkLiveVideoAdapater);
        tkLiveVideoAdapater.setWhiteBoardView(cLMainView.getRlWhiteBoard());
        // Tapping a tile that is not on the main area moves it there; tapping the tile that is
        // already there, or a position beyond the list, returns the whiteboard to the main area.
        // Either way both affected rows are redrawn.
        tkLiveVideoAdapater.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {

                // Finds the first tile flagged as live main and its index.
                VideoItemToMany toMainViewOldItem = null;
                int oldPosition = 0;
                for (int i = 0; i < RenneLixModelManager.getInstance().getVideoItemList().size(); i++) {
                    if (RenneLixModelManager.getInstance().getVideoItemList().get(i).isLiveMain()) {
                        toMainViewOldItem = RenneLixModelManager.getInstance().getVideoItemList().get(i);
                        oldPosition = i;
                        break;
                    }
                }

                if (RenneLixModelManager.getInstance().getVideoItemList().size() > position && toMainViewOldItem != RenneLixModelManager.getInstance().getVideoItemList().get(position)) {
                    addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(position));
                    onMainWhiteBoardUiRefresh();
                } else {
                    addWhiteBoardToMain();
                    onMainWhiteBoardUiRefresh(true);
                }

                // addVideoToMain clears only toMainViewItem's flag, so the flag of the tile found
                // in the list is cleared here explicitly before its row is redrawn.
                if (toMainViewOldItem != null) {
                    toMainViewOldItem.setLiveMain(false);
                    adapter.notifyItemChanged(oldPosition);
                }
                adapter.notifyItemChanged(position);
            }
        });

        rvTab.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RenneLixModelManager.getInstance().setContext(this);

        // Role -1 gets the playback tab set; other roles get tabs named from the room's
        // introduction, chat and question titles.
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1){
            clTabBeans = RenneLixModelManager.getInstance().getRecordTabBeans();
        }else {
            clTabBeans = RenneLixModelManager.getInstance().getCliveTabBeans(TkLiveInfo.getInstance().getIntroduceName(this),TkLiveInfo.getInstance().getChatName(this),TkLiveInfo.getInstance().getQuestionName(this));
        }
        // An empty tab list shows the placeholder and hides the tab bar; a null list skips this.
        if (clTabBeans != null && clTabBeans.size() == 0){
            tabEmpty.setVisibility(View.VISIBLE);
            rvTab.setVisibility(View.GONE);
            cLMainView.setTabEmpty(true);
        }
        clTabAdapter = new RenneLixTabAdapter(this, clTabBeans, R.layout.tklive_tab_item);
        rvTab.setAdapter(clTabAdapter);

        // Tapping the current tab when its bean allows a double click toggles the sub-bar (select
        // 2 means open). Tapping another tab closes the sub-bar, selects that tab, clears the chat
        // tab's unread mark and recomputes the Q&A mark.
        clTabAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (vpTabViewPager.getCurrentItem() == position && clTabBeans.get(position).isDoubleClick()) {
                // If the sub-bar is open on this tab, it closes and the tab drops back to plain
                // selected (1).
                if (clTabBeans.get(position).isSelect() == 2 && tabItemLayout.getVisibility() == View.VISIBLE){
                    clTabBeans.get(position).setSelect(1);
                    tabItemLayout.setVisibility(View.GONE);
                    clTabAdapter.notifyDataSetChanged();
                    return;
                }
                tabItemLayout.setVisibility(tabItemLayout.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                if (tabItemLayout.getVisibility() == View.VISIBLE){
                    clTabBeans.get(position).setSelect(2);
                    setTabUi(position);
                    clTabAdapter.notifyDataSetChanged();
                }
            } else {
                tabItemLayout.setVisibility(View.GONE);
                for (int i = 0; i < clTabBeans.size(); i++) {
                    clTabBeans.get(i).setSelect(i == position ? 1 : 0);

                    if (i == RenneLixModelManager.getInstance().getImTab()){
                        clTabBeans.get(i).setUnreadMessage(false);
                        cLMainView.setUnreadMessage(false);
                    }else if (i == RenneLixModelManager.getInstance().getQaTab()){
                        // Visiting the Q&A tab clears the unread flag of the sub-list now on
                        // screen. For example, with qaSelectMy true and both flags set, the
                        // own-list flag clears but the tab stays marked because the published flag
                        // is still true.
                        isMyQaReadMsg = qaSelectMy ? false : isMyQaReadMsg;
                        isPushQaReadMsg = !qaSelectMy ? false : isPushQaReadMsg;
                        clTabBeans.get(i).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
                    }
                }
                clTabAdapter.notifyDataSetChanged();
                vpTabViewPager.setCurrentItem(position);
            }
        });
        // The offscreen limit equals the page count, so no page is destroyed while switching tabs;
        // other methods call into these fragments by index at any time.
        if (RenneLixModelManager.getInstance() != null && RenneLixModelManager.getInstance().getCliveTabFragment() != null) {
            tabFragmentList = RenneLixModelManager.getInstance().getCliveTabFragment();
            RenneLixFragmentAdapter cliveFragmentAdapter = new RenneLixFragmentAdapter(getSupportFragmentManager(), tabFragmentList);
            vpTabViewPager.setAdapter(cliveFragmentAdapter);
            vpTabViewPager.setCurrentItem(0);
            vpTabViewPager.setOffscreenPageLimit(tabFragmentList.size());
            vpTabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < clTabBeans.size(); i++) {
                        clTabBeans.get(i).setSelect(i == position ? 1 : 0);
                        if (i == RenneLixModelManager.getInstance().getImTab()){
                            clTabBeans.get(i).setUnreadMessage(false);
                            cLMainView.setUnreadMessage(false);
                        }else if (i == RenneLixModelManager.getInstance().getQaTab()){
                            isMyQaReadMsg = qaSelectMy ? false : isMyQaReadMsg;
                            isPushQaReadMsg = !qaSelectMy ? false : isPushQaReadMsg;
                            clTabBeans.get(i).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
                        }
                    }
                    clTabAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
    }

    /**
     * Fills the shared sub-bar for the chat tab or for the Q&A tab, whichever position is. The
     * highlight follows imSelectAll or qaSelectMy, and an unread dot appears only on the Q&A
     * sub-tab that is not currently selected.
     */
    private void setTabUi(int position) {

        if (((TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) ||
                RenneLixModelManager.getInstance().isShowIm) && position == RenneLixModelManager.getInstance().getImTab()){
            // This branch is entered only for the chat tab, so the highlight depends on
            // imSelectAll alone.
            rrlZiTab1.setBackgroundResource((position == RenneLixModelManager.getInstance().getImTab() && imSelectAll) ? R.drawable.tklive_tab_item_select_bg : R.drawable.tklive_tab_item_noselect_bg);
            rrlZiTab2.setBackgroundResource((position == RenneLixModelManager.getInstance().getImTab() && imSelectAll) ? R.drawable.tklive_tab_item_noselect_bg : R.drawable.tklive_tab_item_select_bg);
            tabItem1.setText(getString(imTabItems[0]));
            tabItem2.setText(getString(imTabItems[1]));
            tkLiveTabUnMsg1.setVisibility(View.GONE);
            tkLiveTabUnMsg2.setVisibility(View.GONE);
        }else if ((TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 15) && TkLiveControler.isShowQA() &&
                (TKRoomManager.getInstance().getMySelf().getRole() != 4 || TKRoomManager.getInstance().getMySelf().getRole() == -1)
                && position == RenneLixModelManager.getInstance().getQaTab()){
            rrlZiTab1.setBackgroundResource((position == RenneLixModelManager.getInstance().getQaTab() && qaSelectMy) ? R.drawable.tklive_tab_item_select_bg : R.drawable.tklive_tab_item_noselect_bg);
            rrlZiTab2.setBackgroundResource((position == RenneLixModelManager.getInstance().getQaTab() && qaSelectMy) ? R.drawable.tklive_tab_item_noselect_bg : R.drawable.tklive_tab_item_select_bg);
            // Labels carry the current counts; for example, three own questions format the first
            // label with 3.
            tabItem1.setText(getString(qaTabItems[0],RenneLixModelManager.getInstance().getMyQaDataList().size()));
            tabItem2.setText(getString(qaTabItems[1],RenneLixModelManager.getInstance().getPublishQaDataList().size()));
            tkLiveTabUnMsg1.setVisibility(isMyQaReadMsg && !qaSelectMy ? View.VISIBLE : View.GONE);
            tkLiveTabUnMsg2.setVisibility(isPushQaReadMsg && qaSelectMy ? View.VISIBLE : View.GONE);
        }


    }

    /**
     * Every control listed here is handled in onClick through its view id.
     */
    private void onBindListener() {

        ivliveClose.setOnClickListener(this);
        tkLivePutAwayDialog.setOnClickListener(this);

        ivfloatViewClose.setOnClickListener(this);
        llLianMai.setOnClickListener(this);
        ivlianmai.setOnClickListener(this);
        ivlianmaiVideo.setOnClickListener(this);
        ivlianmaiMic.setOnClickListener(this);
        ivlianmaiCamera.setOnClickListener(this);
        ivlianmaiRight.setOnClickListener(this);

        tabItem1.setOnClickListener(this);
        tabItem2.setOnClickListener(this);

        ivTkLiveMp3.setOnClickListener(this);
        ivTkLiveMp3Right.setOnClickListener(this);
        floatViewLayout.setOnClickListener(this);

        tvRaisehandTxt.setText(getString(R.string.tklive_raiseing));
        ivRaisehand.setOnClickListener(this);

    }

    @Override
    public void onAudioVolume(String peerId, int audioLevel) {
        TKRoomManager mRoomManager = TKRoomManager.getInstance();

        // the peer id may carry a ":<camera>" suffix
        String userId = peerId.contains(":") ? peerId.substring(0, peerId.indexOf(":")) : peerId;
        RoomUser user = mRoomManager.getUser(userId);
        if (user == null) return;

        List<VideoItemToMany> videoItems = RenneLixModelManager.getInstance().getVideoItemList();
        // Works on a copy so that the float and main tiles can be added without changing the model
        // manager's list.
        List<VideoItemToMany> newVideoItems = new ArrayList<>();
        newVideoItems.addAll(videoItems);
        if (floatVideoItem != null){
            newVideoItems.add(floatVideoItem);
        }
        if (toMainViewItem != null){
            newVideoItems.add(toMainViewItem);
        }
        int publish = 0;
        for (int k = 0; k < newVideoItems.size(); k++) {
            if (newVideoItems.get(k).peerid.equals(peerId)) {

                // When the main view's audio mode is not open, the bar stays hidden and the level
                // is ignored.
                if (cLMainView != null && !cLMainView.isAudioModeOpen) {
                    newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    continue;
                }
                if (!TextUtils.isEmpty(newVideoItems.get(k).tk_maincamera)) {
                    // Per-camera publish states are stored under "publishstate:<camera>"; tiles
                    // without a camera fall back to the user's overall publish state.
                    if (user.getProperties().containsKey("publishstate:" + newVideoItems.get(k).tk_maincamera)) {
                        publish = (int) user.getProperties().get("publishstate:" + newVideoItems.get(k).tk_maincamera);
                    }
                } else if (!TextUtils.isEmpty(newVideoItems.get(k).tk_vicecamera)) {
                    if (user.getProperties().containsKey("publishstate:" + newVideoItems.get(k).tk_vicecamera)) {
                        publish = (int) user.getProperties().get("publishstate:" + newVideoItems.get(k).tk_vicecamera);
                    }
                } else {
                    publish = user.getPublishState();
                }

                if (audioLevel >= 5) {
                    newVideoItems.get(k).volume_bar.setVisibility(View.VISIBLE);
                    if ((user != null && publish == 1) || publish == 3) {
                        newVideoItems.get(k).volume_bar.setProgress(audioLevel);
                    } else {
                        newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if ((user != null && publish == 1) || publish == 3) {
                        newVideoItems.get(k).volume_bar.setVisibility(View.VISIBLE);
                        newVideoItems.get(k).volume_bar.setProgress(0);
                    } else {
                        newVideoItems.get(k).volume_bar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    //直播横竖屏切换
    private void onLiveRotateUi() {
        if (floatViewLayout != null) {
            // The second argument is false when the video list has tiles and otherwise equals
            // whether the float layout is visible now; both inner branches amount to that.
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
        paramsCLMain.width = isVertical ? wid : hid;
        paramsCLMain.height = isVertical ? wid * 9 / 16 : wid;
        cLMainView.setLayoutParams(paramsCLMain);
        cLMainView.setRotateUI(isVertical);
        //右侧功能区域
        RelativeLayout.LayoutParams paramsClrPanel = (RelativeLayout.LayoutParams) clRightPanel.getLayoutParams();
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
        // In portrait the video list leaves its current parent and goes into cLMainView's parent
        // at index 1, below the main area, with the tab bar below it. In landscape the tab bar
        // sits right below the main area. A view can have only one parent, so it is detached
        // before addView.
        if (isVertical) {
            flLianparams.addRule(RelativeLayout.BELOW, rvTab.getId());
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(cLMainView.getRvVideoList());
            ((RelativeLayout) cLMainView.getParent()).addView(cLMainView.getRvVideoList(), 1);
            RelativeLayout.LayoutParams paramsRv = (RelativeLayout.LayoutParams) cLMainView.getRvVideoList().getLayoutParams();
            paramsRv.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            paramsRv.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            paramsRv.addRule(RelativeLayout.BELOW, cLMainView.getId());
            cLMainView.getRvVideoList().setLayoutParams(paramsRv);
            RelativeLayout.LayoutParams paramTab = (RelativeLayout.LayoutParams) rvTab.getLayoutParams();
            paramTab.addRule(RelativeLayout.BELOW, cLMainView.getRvVideoList().getId());
            rvTab.setLayoutParams(paramTab);
        } else {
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
                if (TkLiveSession.isPublishMp3) {
                    paramsMedia.width = 1;
                    paramsMedia.height = 1;
                }
                mediaVideoItem.parent.setLayoutParams(paramsMedia);
                videoPaintUi();
            }
        });

        // The tab pager shows only in portrait; the tab bar hides in landscape or when there are
        // no tabs; the sub-bar keeps its state in portrait and is hidden in landscape.
        vpTabViewPager.setVisibility(isVertical ? View.VISIBLE : View.GONE);

        rvTab.setVisibility(tabEmpty.getVisibility() == View.VISIBLE || !isVertical ? View.GONE : View.VISIBLE);

        tabItemLayout.setVisibility(isVertical ? tabItemLayout.getVisibility() : View.GONE);
        TkLiveRedPacketDialog.getInstance().ui(isVertical);
    }


    @Override
    public void setLiveRotate() {
        isVertical = !isVertical;
        if (!clTabBeans.isEmpty() && !TKUserUtil.mySelf_isPatrol() && TkLiveControler.isShowChatList()) {
            // Going to landscape with chat visible in the main view: the tab's unread mark is
            // cleared.
            if (clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isUnreadMessage() && !isVertical && cLMainView.isImVisible()) {
                clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).setUnreadMessage(false);
                clTabAdapter.notifyDataSetChanged();
            } else if (cLMainView.isUnreadMsgVisible() && isVertical && clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isSelect() == 1) {
                cLMainView.setUnreadMessage(false);
            }
            // Going to portrait while the main view shows no unread mark: the tab's mark is
            // cleared too.
            if (!cLMainView.isUnreadMsgVisible() && isVertical && clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).isUnreadMessage()) {
                clTabBeans.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0).setUnreadMessage(false);
                clTabAdapter.notifyDataSetChanged();
            }
        }
        // The fixed orientation holds until the sensor listener sees the device enter a new bucket
        // with auto-rotate on, which returns control to SCREEN_ORIENTATION_USER.
        setRequestedOrientation(isVertical
                ? ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

    }

    // 答题器弹窗
    @Override
    public void showLiveAnserDialog(JSONObject data, long countdown, boolean isTeacher, String cmd, boolean isVisible) {
        if (!isVisible) {
            tkLivePutAwayDialog.setVisibility(View.GONE);
            if (answerDialog != null)
                answerDialog.dismiss();
            answerDialog = null;
            return;
        }
        if (answerDialog == null)
            answerDialog = new TKAnswerDialog(this, isVertical);
        if (cmd.equals("start")) {
            answerDialog.show();
            answerDialog.setStartData(data, countdown, isTeacher);
            cLMainView.post(() -> {
                answerDialog.setVertical(isVertical);
            });
        }
        if (cmd.equals("end")) {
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
                if (!s.contains(":")) {
                    // rtmp外链视频
                    if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(s))
                            onAddDelVideoView(s, s, true);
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
                        // User streams play only for other users whose publish state is 1, 2 or 3.
                        RoomUser user = TKRoomManager.getInstance().getUser(s);
                        if (user == null) continue;
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(user.getPeerId()))
                            onAddDelVideoView(user.getPeerId(), s, true);
                        if (!s.equals(TKUserUtil.mySelf().getPeerId()) && s.equals(user.getPeerId()) && user.getPublishState() > 0 && user.getPublishState() < 4)
                            if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().containsKey(s) && RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(s)) {
                                TxVideoViewCatchUtils.getmInstance().onPlayVideo(this, (VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(s), s);
                            }
                    }
                    // 媒体
                } else {
                    // Peer part after the ':'; the stream's media options then decide between
                    // video media (MP4) and audio-only media (MP3).
                    String peerId = s.substring(s.indexOf(":") + 1);
                    JSONObject mediaOptions = (JSONObject) TxVideoViewCatchUtils.getmInstance().getMediaOptions().get(s);
                    // This returns from the whole method, so keys later in the iteration are not
                    // handled in this call.
                    if (mediaOptions == null) return;

                    if (peerId.contains("media")) {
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
                    // Only one media tile exists at a time; when the model has a video ratio, a
                    // paint overlay is added on top of the tile.
                    if (mediaVideoItem == null) {
                        onPlayMedia(s, true);
                        if (RenneLixModelManager.getInstance().getVideoRatio() != 0)
                            onDelVideoPaint(RenneLixModelManager.getInstance().getVideoRatio(), false, false);
                    }
                }
            }
        }
    }


    @Override
    protected void onUserPropertyChanged(RoomUser user, Map<String, Object> properties, String xmlTag) {
        super.onUserPropertyChanged(user, properties, xmlTag);
        if (TKUserUtil.isMyself(user.getPeerId())) {//自己信息改变
            // The blacklist and disableQuestion cases return early, so the publish-state handling
            // below does not run for the same event.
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
            // Publish states: 1 audio, 2 video, 3 both, 4 both closed, 0 or less not co-hosting.
            // For example, state 2 shows the raise-hand button in portrait, turns the video icon
            // on and the mic icon off, and makes the camera-switch button follow the video
            // button's visibility.
            if (properties.containsKey("publishstate")) {
                myPublishstate = (int) properties.get("publishstate");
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
                            if (isVertical) {
                                ivRaisehand.setVisibility(View.VISIBLE);
                            }
                            clRightPanel.showHandup();
                            ivlianmaiVideo.setImageResource(R.drawable.tklive_video_on);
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


        // For states 1 and 4 the video surface hides and the placeholder shows; for 2 and 3 the
        // surface shows after layout. The user's own tile uses sf_video; other users use
        // txsf_video while live and sf_video in playback.
        if (properties.containsKey("publishstate")) {
            int publishState = (int) properties.get("publishstate");
            if (publishState > 0) {
                switch (publishState) {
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
                        // Posted so that the adapter redraws after the visibility changes above
                        // are applied.
                        cLMainView.post(() -> {
                            if (tkLiveVideoAdapater != null) {
                                tkLiveVideoAdapater.notifyDataSetChanged();
                            }
                        });

                        break;

                    case 2://视频
                    case 3://音视频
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
            ivRaisehand.setVisibility(RenneLixModelManager.getInstance().isShowRaisehand() ? View.VISIBLE : View.GONE);
        }
        clRightPanel.showHandup();
        if (cLMainView.isEndLive()) {
            RenneLixModelManager.getInstance().onRecordSignInfo();
        }
        cLMainView.setStartLive();
        cLMainView.showRtmpLoading(true);
        //课程开始了，切换到聊天页
        if (clTabBeans != null && !clTabBeans.isEmpty()) {
            cLMainView.post(() -> {
                if (TkLiveControler.isShowChatList() && !TKUserUtil.mySelf_isPatrol()) {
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
            if (!(RenneLixModelManager.getInstance().isShowIm && RenneLixModelManager.getInstance().isShowIntro && tabFragmentList.size() > 1) && !(RenneLixModelManager.getInstance().isShowIm && !RenneLixModelManager.getInstance().isShowIntro && tabFragmentList.size() > 0)) {
            } else {
                if (cLMainView != null && cLMainView.seekBar != null) {
                    CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().isShowIntro ? 1 : 0);
                    cloudImQAFragment.onIsAllImList(selectAll, (long) (startPlayBackTime + (cLMainView.seekBar.getProgress() / 100.0) * (endPlayBackTime - startPlayBackTime)));
                }
            }
        } else {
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
        if (RenneLixModelManager.getInstance().getVideoItemList().size() > 0) {
            cLMainView.getRvVideoList().setVisibility(isSHow ? View.VISIBLE : View.GONE);
        } else {
            cLMainView.getRvVideoList().setVisibility(View.GONE);
        }
        if (TkLiveInfo.getInstance().getRoomlayout() != 4) {
            if (floatViewLayout != null) {
                floatViewLayout.post(() -> {
                    cLMainView.setFloatView(isSHow);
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

    @Override
    public void onConnectionLost() {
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

        if (mediaVideoItem != null) {
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mediaVideoItem.parent);
            mediaVideoItem = null;
        }

        TxVideoViewCatchUtils.getmInstance().onCloseAllVideo();
        TxVideoViewCatchUtils.getmInstance().onRelease();

        RenneLixModelManager.getInstance().getVideoItemList().clear();
        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().clear();
        tkLiveVideoAdapater.notifyDataSetChanged();
        onMainWhiteBoardUiRefresh();
    }

    @Override
    public void onIMRefresh(boolean isMain) {
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            cLMainView.post(() -> {
                if (RenneLixModelManager.getInstance().isShowIm && ((RenneLixModelManager.getInstance().isShowIntro && tabFragmentList != null && tabFragmentList.size() > 1) || (!RenneLixModelManager.getInstance().isShowIntro && tabFragmentList != null && tabFragmentList.size() > 0))) {
                    if (!imSelectAll) {
                        CloudImQAFragment cloudImQAFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().isShowIntro ? 1 : 0);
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


    @Override
    protected void onMessageReceived(RoomUser user, JSONObject object) {
        super.onMessageReceived(user, object);
        if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
            if ("redenvelope".equals(object.optString("msgtype")) && (TkLiveRedPacketDialog.getInstance().getDialog() == null || !TkLiveRedPacketDialog.getInstance().getDialog().isShowing())) {
                ChatData data = TkLiveSession.chatList.get(TkLiveSession.chatList.size() - 1);
                TkLiveRedPacketDialog.getInstance().setRedpacketId(data.getRedpacket_id()).setBlessing(data.getRedpacket_blessing()).
                        setRedUser(data.getUser().getNickName()).setRedUserRole(data.getUser().getRole()).onOpenDetail(false).
                        show(getSupportFragmentManager(), TkLiveRedPacketDialog.class.getName());
                // The status callback is installed only once, on the shared dialog instance. It
                // updates the newest envelope with the matching id and refreshes both chat views.
                if (TkLiveRedPacketDialog.getInstance().getOnCallBackListener() == null) {
                    TkLiveRedPacketDialog.getInstance().setOnCallBackListener((id, status) -> {
                        for (int i = TkLiveSession.chatList.size() - 1; i >= 0; i--) {
                            if (TkLiveSession.chatList.get(i).getMsgtype() != null && TkLiveSession.chatList.get(i).getMsgtype().equals("redenvelope") && id.equals(TkLiveSession.chatList.get(i).getRedpacket_id())) {
                                TkLiveSession.chatList.get(i).setRedpacketState(status);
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
            // The chat tab is marked unread unless it is the current page, and the main view is
            // marked unless its chat is visible.
            if ((TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1) || (!TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0)) {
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
        cLMainView.refreshIm();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isConnectionLost) {
            return false;
        }
        // Once the guide flag is stored, the main view's guide is turned off on the first touch
        // and not checked again.
        if (!isShowFloatViewGuide && SharePreferenceUtil.getBoolean(this, "floating-view-guide", false)) {
            cLMainView.onShowFloatViewGuide(false);
            isShowFloatViewGuide = true;
        }
        // In playback the chat page gets touches when IM is shown; live, when the chat list is
        // shown and the role is not 4.
        if (TKUserUtil.mySelf_isPlayback() ? RenneLixModelManager.getInstance().isShowIm : TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
            if (tabFragmentList.size() > 0) {
                ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getImTab())).onTouchEvent(event);
            }
        }
        // The Q&A fragment gets no touches in room layouts 4 and 15, nor in playback, which has no Q&A tab.
        if (TkLiveInfo.getInstance().getRoomlayout() != 4
                && TkLiveInfo.getInstance().getRoomlayout() != 15) {
            if (!TKUserUtil.mySelf_isPlayback() && TkLiveControler.isShowQA() && TKRoomManager.getInstance().getMySelf().getRole() != 4) {
                ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab())).onTouchEvent(event);
            }
        }
        // Closing the sub-bar sets every tab bean to select 1, not only the current one.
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
        // Touches inside the float window but outside its close button go to
        // floatViewLayout.TouchEvent. For example, down at (200, 300) and up at (205, 306) move
        // less than 10 px on each axis and count as a tap.
        if (Tools.isInView(event, floatViewLayout) && !Tools.isInView(event, ivfloatViewClose)) {
            floatViewLayout.TouchEvent(event);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    floaviewX = event.getRawX();
                    floaviewY = event.getRawY();
                    // While the overlay controls are visible, pressing the float window hides the
                    // status bar and shows the gradient backgrounds that match the orientation;
                    // lifting reverses this.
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
        if (Build.VERSION.SDK_INT > 34) {
            WindowInsetsController wic = getWindow().getInsetsController();
            if (wic != null) {
                wic.hide(WindowInsets.Type.navigationBars());
                wic.hide(WindowInsets.Type.statusBars());
                wic.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }

        if (TextUtils.isEmpty(TkLiveVariable.serial)) {
            finish();
        }
    }

    /**
     * Opens the end-of-class screen with the elapsed time label and the room's properties,
     * background and colours, then closes this activity; onRoomLeave calls it only when a
     * class-over URL is set.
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

    /**
     * Puts either a video tile or the given view (the whiteboard) into the float window; the tile
     * wins if both are passed. The tile's surface is re-added with media-overlay z-order so that
     * it draws above the main surface. The close button is anchored to the right of the content
     * with a negative left margin equal to its own width, so it overlaps the content's right edge.
     */
    public void onAddViewToFloatView(VideoItemToMany videoItemToMany, View view) {
        if (videoItemToMany != null) {
            floatVideoItem = videoItemToMany;
            if (floatVideoItem.sf_video != null) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.sf_video);

                floatVideoItem.sf_video.setZOrderMediaOverlay(true);
                floatVideoItem.rel_group.addView(floatVideoItem.sf_video, 1);

            }
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
            floatViewLayout.addView(videoItemToMany.parent, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItemToMany.parent.getLayoutParams();
            params.width = ScreenScale.getdptopx(150);
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.CENTER_IN_PARENT);
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = 0;

            // The height follows the stream ratio; for example, 150 dp at density 3 is 450 px, and
            // 16:9 gives 450 * 9 / 16 = 253.
            params.height = params.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
            videoItemToMany.parent.setLayoutParams(params);

            RelativeLayout.LayoutParams ivCloseParam = (RelativeLayout.LayoutParams) ivfloatViewClose.getLayoutParams();
            ivCloseParam.removeRule(RelativeLayout.RIGHT_OF);
            ivCloseParam.addRule(RelativeLayout.RIGHT_OF, videoItemToMany.parent.getId());
            ivCloseParam.leftMargin = -ivfloatViewClose.getWidth();
            ivfloatViewClose.setLayoutParams(ivCloseParam);
        } else if (view != null) {

            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(view);
            tkLiveVideoAdapater.setWhiteBoardView((RelativeLayout) view);
            floatViewLayout.addView(view, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = ScreenScale.getdptopx(150);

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
        // After layout, if the float window is hidden, it refreshes and shows when the main view
        // is floating, but hides again when the video list has tiles.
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
        orientationEventListener.disable();
        super.onDestroy();
    }

    @Override
    public void onChatListImageClick(final String url) {
        if (mFullScreenImageView == null) {
            mFullScreenImageView = new FullScreenImageView(this, tkLiveRoot);
        }
        mFullScreenImageView.show(url);
    }

    @Override
    public void onChangeViewPagerOnScroll(boolean canScroll) {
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
        if (TkLiveInfo.getInstance().getNum_display() > 0) {
            isGetUserList = true;
            RenneLixModelManager.getInstance().getLiveUserList();
        }
        tkLiveLoading.setVisibility(View.GONE);
        isPlayBack = (TKRoomManager.getInstance().getMySelf().getRole() == -1);
        if (TkLiveControler.isShowFloat()) {
            showFloat(true);
        }
        isConnectionLost = false;


    }

    @Override
    public void onDelClassBegin() {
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

    @Override
    public void onClick(View view) {
        if (view.getId() == tabItem1.getId()) {// 第一个子标签
            // The sub-bar is shared by chat and Q&A; the label text tells which one it is serving
            // now.
            if (tabItem1.getText().equals(getString(imTabItems[0]))) {
                imSelectAll = true;
                RenneLixModelManager.getInstance().onSelectImFilter(imSelectAll);//IM列表
            } else {
                // Choosing the own Q&A list clears its unread flag; the tab stays marked only
                // while the published flag is still set.
                qaSelectMy = true;
                isMyQaReadMsg = false;
                if(TkLiveInfo.getInstance().getRoomlayout() != 4 && TkLiveInfo.getInstance().getRoomlayout() != 15 && TkLiveControler.isShowQA()){
                    TKToast.customToast(this, getString(R.string.tk_live_qafilter_my));
                    ((CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance()
                            .getQaTab())).onIsMyQAList(true);
                }

                tkLiveTabUnMsg1.setVisibility(View.GONE);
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
        } else if (view.getId() == ivfloatViewClose.getId()) { // 关闭浮动窗口
            // Closing the float window shows the main view's guide the first time only, then
            // stores the flag that dispatchTouchEvent reads.
            cLMainView.setFloatView(false);
            floatViewLayout.setVisibility(View.GONE);
            if (!SharePreferenceUtil.getBoolean(this, "floating-view-guide", false)) {
                cLMainView.onShowFloatViewGuide(true);
                SharePreferenceUtil.putBoolean(this, "floating-view-guide", true);
            }
        } else if (view.getId() == ivlianmai.getId()) { // 连麦
            // If the co-host buttons are collapsed they expand, with the camera switch shown only
            // while video is on. If they are already expanded, this hangs up: publishstate goes to
            // 0, and the user's own tile on the main area is restored.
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
                if(toMainViewItem != null && toMainViewItem.getPeerid().equals(TKRoomManager.getInstance().getMySelf().getPeerId())) {
                    RenneLixModelManager.getInstance().sendDoubleClickVideoRecovery(TKRoomManager.getInstance().getMySelf().getPeerId());
                }
            }
        } else if (view.getId() == ivlianmaiVideo.getId()) { // 连麦+视频
            // Flips the video part and keeps the audio part: 1 (audio) becomes 3, 3 becomes 1, 2
            // becomes 4, and 0 or 4 becomes 2.
            int target;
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
            // Flips the audio part: 2 becomes 3, 3 becomes 2, 1 becomes 4, and 0 or 4 becomes 1;
            // the raised hand is then lowered.
            int target;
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
            // Toggles between the front and back camera, starting from front.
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
            // Fast repeat clicks are ignored. If the mic or camera permission is missing, the
            // raise does not happen: a dialog asks for both (request 103), and the user taps again
            // after granting. For granted devices the hasaudio and hasvideo properties are set
            // first.
            if (CommonUtil.isFastClick("view-"+ivRaisehand.getId())) {
                return;
            }
            List<String> permissionList = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED){
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }else{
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
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO}, 103);//动态申请权限
                    }
                    @Override
                    public void dialog_cancle(Dialog dialog) {

                    }
                });
                return;
            }
            // Toggles the model's raise state, sends it, and updates the label, the arrow and the
            // icon to match.
            RenneLixModelManager.getInstance().setRaisehand(!RenneLixModelManager.getInstance().isRaisehand());
            RenneLixModelManager.getInstance().onSendRaisehand(RenneLixModelManager.getInstance().isRaisehand());
            tvRaisehandTxt.setVisibility(RenneLixModelManager.getInstance().isRaisehand() ? View.VISIBLE : View.GONE);
            ivRaisehandTxtRight.setVisibility(RenneLixModelManager.getInstance().isRaisehand() ? View.VISIBLE : View.GONE);
            ivRaisehand.setImageResource(RenneLixModelManager.getInstance().isRaisehand() ? R.drawable.tklive_raisehand_select : R.drawable.tklive_raisehand);
            clRightPanel.showHandup();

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
        // Needs a float tile and at least two children in the float window. If the tile's parent
        // is child 0, the whiteboard goes into the float window and the tile to the main area;
        // otherwise the tile goes back into the float window and the whiteboard returns.
        if (floatVideoItem == null) return;
        if (floatViewLayout.getChildCount() > 1) {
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
        // Sizes the whiteboard 16:9 at full width, then clamps it to the main area's height. For
        // example, landscape with wid 1080 and hid 2340 gives 2340x1316, clamped to 1920x1080;
        // portrait gives 1080x607 unchanged.
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(cLMainView.getRlWhiteBoard());
        cLMainView.tk_main_view.addView(cLMainView.getRlWhiteBoard());
        RelativeLayout.LayoutParams rlP = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
        rlP.width = isVertical ? wid : hid;
        rlP.height = rlP.width * 9 / 16;
        if (rlP.height > (isVertical ?  wid * 9 / 16 : wid)) {
            rlP.height = isVertical ? wid * 9 / 16 : wid;
            rlP.width = rlP.height * 16 / 9;
        }
        // The main tile stops taking clicks while the whiteboard is on the main area.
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
        // Makes videoItem the main tile: the old one loses its flag, the surface drops its overlay
        // z-order, and the parent moves into the main area. In landscape with the list visible,
        // the width is hid - wid / 3.5; for example, 2340 - 308 = 2032 at 16:9 gives height 1143,
        // clamped to 1080x1920, and 4:3 gives 1080x1440.
        if (videoItem == null) return;
        if (toMainViewItem != null) {
            toMainViewItem.setLiveMain(false);
        }
        toMainViewItem = videoItem;
        if (videoItem.sf_video != null)
            videoItem.sf_video.setZOrderMediaOverlay(false);
        videoItem.setLiveMain(true);
        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItem.parent);
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            cLMainView.tk_main_view.addView(videoItem.parent);
        } else {
            cLMainView.tk_main_view.addView(videoItem.parent);
            // After layout, for non-playback roles, child 0 of the main area (not necessarily
            // videoItem) is ratio-fitted again, and a 4:3 stream takes the full height.
            cLMainView.tk_main_view.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams lParms = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                    if ((cLMainView.tk_main_view.getChildAt(0).getWidth() * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio()) > (isVertical ? wid * 9 / 16 : wid)) {
                        lParms.height = isVertical ? wid * 9 / 16 : wid;
                        lParms.width = lParms.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                    } else {
                        lParms.height = lParms.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                    }
                    if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() == 3) {
                        lParms.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    cLMainView.tk_main_view.getChildAt(0).setLayoutParams(lParms);
                }
            });
        }
        videoItem.parent.setClickable(true);
        RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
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

        // Portrait centres the tile; landscape aligns a non-4:3 tile to the right and centres it
        // vertically while the list is visible, and centres it otherwise.
        if (isVertical) {//是竖屏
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

    @Override
    protected void onRoomLeave() {
        if (isPlayBack) {
            uploadLog(startPlayBackTime + "", TkLiveVariable.userid, TkLiveVariable.serial, (int) backTimePos / 1000 + "");
            savePlaybackTolocal(startPlayBackTime + "", TkLiveVariable.userid, TkLiveVariable.serial, (int) backTimePos / 1000 + "");
            if (handler != null)
                handler.removeCallbacks(runnable);
        }
        if (mediaVideoItem != null) {//退出时停止播放中的媒体
            if (!TkLiveSession.isShareScreen) {
                // Media players are keyed by the part before the ':'.
                TkLiveMediaManager.getInstance().unPlayMedia(mediaVideoItem.peerid.split(":")[0]);
            } else {
                TkLiveMediaManager.getInstance().unPlayScreen(mediaVideoItem.peerid.split(":")[0]);
            }
        }
        if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
            for (VideoItemToMany videoItemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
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

        super.onRoomLeave();

        if (TkLiveControler.isShowFloat()) {
            showFloat(false);
        }

        if (!TextUtils.isEmpty(TkLiveInfo.getInstance().getClassOverUrl())) {
            intentTKEndClass();
        }
    }

    @Override
    public void showLiveNoticeDialog() {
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
        this.chatSelectImage = chatSelectImage;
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
        if (isVertical) {//竖屏
            if (tkLivePutAwayDialog.getVisibility() != View.GONE) {//收起键显示隐藏
                tkLivePutAwayDialog.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
            }
            if (tkLiveMp3Layout.getVisibility() != View.GONE) {//音视频播放条 播放隐藏
                tkLiveMp3Layout.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
            }
        }
        if (isVertical && TkLiveSession.isClassBegin && myPublishstate != 3 && myPublishstate != 1) {
            if (RenneLixModelManager.getInstance().isShowLianMai()) {//举手状态
                if (ivRaisehand.getVisibility() != View.GONE) {
                    ivRaisehand.setVisibility(isHide ? View.VISIBLE : View.INVISIBLE);
                }
                if (RenneLixModelManager.getInstance().isRaisehand()) {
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
        if (TkLiveInfo.getInstance().getRoomlayout() == 4 || TkLiveInfo.getInstance().getRoomlayout() == 15 || !TkLiveControler.isShowQA() || TKUserUtil.mySelf_isPatrol())return;

        if (vpTabViewPager.getCurrentItem() == RenneLixModelManager.getInstance().getQaTab()) {
            tabItem1.setText(getString(qaTabItems[0], RenneLixModelManager.getInstance().getMyQaDataList().size()));
        }

        if (isMyQA && RenneLixModelManager.getInstance().getMyQaDataList().size() > 0) {
            isMyQaReadMsg = true;
            tkLiveTabUnMsg1.setVisibility(qaSelectMy ? View.GONE : View.VISIBLE);
            clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isMyQaReadMsg | isPushQaReadMsg);
            clTabAdapter.notifyDataSetChanged();
        }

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
        if (!moreData) {
            isPushQaReadMsg = isQA && (vpTabViewPager.getCurrentItem() != RenneLixModelManager.getInstance().getQaTab() || qaSelectMy);
            // The condition groups as (Q&A tab current and published list shown) or not isQA,
            // which hides the dot.
            tkLiveTabUnMsg2.setVisibility(vpTabViewPager.getCurrentItem() == RenneLixModelManager.getInstance().getQaTab() && !qaSelectMy || !isQA ? View.GONE : View.VISIBLE);
            clTabBeans.get(RenneLixModelManager.getInstance().getQaTab()).setUnreadMessage(isPushQaReadMsg || isMyQaReadMsg);
            clTabAdapter.notifyDataSetChanged();
            CloudImQAFragment qaFragment = (CloudImQAFragment) tabFragmentList.get(RenneLixModelManager.getInstance().getQaTab());
            qaFragment.onIsMyQAList(qaSelectMy);
        }

    }

    @Override
    public void showLiveSignDialog() {
        if (RenneLixModelManager.getInstance().getTkSignModel().getAction().equals("end")) {//签到结束
            if (signDialog != null) {
                signDialog.dismissPopup();
            }
            SharePreferenceUtil.putString(this, "TK_LIVE_SIGN_MY", "");
            TKToast.showImageToast(this, getString(R.string.tklive_sign_in_end), R.drawable.tklive_ic_signin_end);
        } else if (RenneLixModelManager.getInstance().getTkSignModel().getAction().equals("start")) {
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
            // While a media tile exists, further start calls are ignored.
            if (mediaVideoItem != null) return;
            mediaVideoItem = getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(), perid);
            mediaVideoItem.pbLoadding.setVisibility(View.VISIBLE);
            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(mediaVideoItem.peerid, mediaVideoItem);
            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(mediaVideoItem.parent);
            cLMainView.addMediaView(mediaVideoItem.parent, true);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mediaVideoItem.parent.getLayoutParams();
            if (TKRoomManager.getInstance().getMySelf().getRole() == -1 &&
                cLMainView.getRvVideoList().getVisibility() == View.VISIBLE && TkLiveSession.isShareScreen) {
                params.width = cLMainView.getMeasuredWidth() - cLMainView.getRvVideoList().getWidth();
            } else {
                params.width = cLMainView.getMeasuredWidth();
            }
            params.height = cLMainView.getMeasuredHeight();

            if (TkLiveSession.isPublishMp3) {//音频播放 视频item
                params.width = 1;
                params.height = 1;
            }

            // When initTxVideo reports false, a local renderer is created if the tile has none and
            // is added at index 1 of the tile's group.
            if (!TkLiveMediaManager.getInstance().initTxVideo()) {
                if (mediaVideoItem.sf_video == null) {
                    mediaVideoItem.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(this, perid);
                    mediaVideoItem.rel_group.addView(mediaVideoItem.sf_video, 1);
                }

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
            // The media surface sits below other surfaces, while the float tile's surface is
            // raised on top so that the float window stays visible over the media.
            if (mediaVideoItem != null) {
                if (mediaVideoItem.sf_video != null) {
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

            // Audio-only media shows the MP3 bar above the put-away button if that is visible,
            // otherwise above the location view. It starts the icon animation, and performClick
            // runs the icon's onClick branch, which expands the bar.
            if (!TkLiveSession.isPublishMp4 && !TkLiveSession.isShareScreen) {
                tkLiveMp3Layout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams tkLiveMp3Layout_params =
                    (RelativeLayout.LayoutParams) tkLiveMp3Layout.getLayoutParams();
                tkLiveMp3Layout_params.addRule(RelativeLayout.ABOVE,
                    tkLivePutAwayDialog.getVisibility() == View.VISIBLE ? tkLivePutAwayDialog.getId() : vLocation.getId());

                tvTkLiveMp3Name.setText(RenneLixModelManager.getInstance().getMp3Name());
                // The icon's drawable must be an AnimationDrawable for this cast.
                AnimationDrawable anim = ((AnimationDrawable) ivTkLiveMp3.getDrawable());
                anim.start();

                mp3Perrid = perid;
                ivTkLiveMp3.performClick();
            }

        } else {
            if (cLMainView.getRlWhiteBoard().getVisibility() == View.GONE) {
                tkLiveMp3Layout.setBackground(null);
            }

            ivTkLiveMp3Right.setVisibility(View.GONE);
            tvTkLiveMp3Name.setVisibility(View.GONE);
            ivTkLiveMp3Voice.setVisibility(View.GONE);
            ivTkLiveMp3.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams tkLiveMp3Layout_params =
                (RelativeLayout.LayoutParams) tkLiveMp3Layout.getLayoutParams();
            tkLiveMp3Layout_params.addRule(RelativeLayout.ABOVE, vLocation.getId());

            RelativeLayout.LayoutParams tkLivePutAwayDialog_params =
                (RelativeLayout.LayoutParams) tkLivePutAwayDialog.getLayoutParams();
            tkLivePutAwayDialog_params.addRule(RelativeLayout.ABOVE, vLocation.getId());

            tkLiveMp3Layout.setVisibility(View.GONE);
            if (RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(perid) != null) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(((VideoItemToMany) RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(perid)).parent);
            }
            TkLiveMediaManager.getInstance().unPlayVideo(perid);
            TkLiveMediaManager.getInstance().unPlayMedia(perid); TkLiveMediaManager.getInstance().unPlayScreen(perid);
            if (videoPaint != null) {
                videoPaint.clearPab();
            }
            mediaVideoItem = null;
        }
    }


    /**
     * 添加或者删除视频布局
     */
    @Override
    public void onAddDelVideoView(String id, String mode, boolean toAdd) {
        ivfloatViewClose.setVisibility(View.VISIBLE);
        if (TkLiveInfo.getInstance().isRtmpExternalSource()) {
            //流媒体的视频
            if (toAdd) {

                floatViewLayout.setVisibility(View.GONE);

                //视频窗口不存在时新建
                VideoItemToMany videoItemToMany = null;
                // A new tile is created only if the map has none for this id; an existing one is
                // reused.
                if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(id)) {
                    videoItemToMany =
                            getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                    id);
                    if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                        // A role-0 entry at the head of the list is removed from the map, the view
                        // tree and the list before the new tile is added.
                        if (RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                            RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                        }
                    }
                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);

                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                    if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                        addVideoToMain(videoItemToMany);
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                            RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                    } else {
                        // With an empty list, the new tile takes the float tile's place: it goes
                        // to the main area if the old float tile was there, otherwise into the
                        // float window.
                        if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                            if (floatVideoItem != null) {
                                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.parent);
                                if (floatVideoItem.isLiveMain()) {
                                    addVideoToMain(videoItemToMany);
                                } else {
                                    onAddViewToFloatView(videoItemToMany, null);
                                }
                                floatVideoItem = videoItemToMany;
                            } else {
                                onAddViewToFloatView(videoItemToMany, null);
                            }
                        } else
                            RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                    }
                } else {
                    videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(id);
                }
                videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                // With no stream URLs the whole tile is hidden; otherwise the video shows without
                // the placeholder.
                if (TxVideoViewCatchUtils.getmInstance().getUrlArrayList().isEmpty()) {
                    if (videoItemToMany.txsf_video != null)
                        videoItemToMany.txsf_video.setVisibility(View.GONE);
                    videoItemToMany.img_video_back.setVisibility(View.GONE);
                    videoItemToMany.parent.setVisibility(View.GONE);
                } else {
                    if (videoItemToMany.txsf_video != null)
                        videoItemToMany.txsf_video.setVisibility(View.VISIBLE);
                    videoItemToMany.img_video_back.setVisibility(View.GONE);
                    videoItemToMany.parent.setVisibility(View.VISIBLE);
                }
                // After layout, the float window shows only if the main view is floating, the list
                // is hidden and the layout is not 4.
                floatViewLayout.post(()->{
                    if (floatViewLayout != null) {
                        floatViewLayout.onRefresh(isVertical);
                        if (cLMainView.isFloating()) {
                            if (cLMainView.getRvVideoList().getVisibility() != View.VISIBLE && TkLiveInfo.getInstance().getRoomlayout() != 4)
                                floatViewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });


            } else {
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    for (VideoItemToMany itemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
                        // An empty or null mode matches a tile by its bare peer id; otherwise it
                        // matches "id:mode".
                        if (mode == null || TextUtils.isEmpty(mode)) {
                            if (itemToMany.peerid.equals(id)) {
                                if (TKUserUtil.isTeacher(itemToMany.role)) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    // Removing a non-teacher RTMP tile shows the RTMP loading
                                    // state, and if that tile was on the main area the whiteboard
                                    // returns.
                                    cLMainView.showRtmpLoading(true);
                                    if (itemToMany.isLiveMain()) {
                                        itemToMany.setLiveMain(false);
                                        addWhiteBoardToMain();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        }
                                    }
                                    // The break after this removal matters: the enhanced for loop
                                    // would throw ConcurrentModificationException on its next
                                    // step.
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(itemToMany.peerid);
                                    // An empty list, or one holding only a role-0 tile, hides the
                                    // list and refits the whiteboard; outside layout 4 the float
                                    // window is rebuilt from the list.
                                    if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty() || (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0)) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                            itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                        } else {
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                        floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                    // With only a role-0 tile left, layout 4 puts it on the main
                                    // area. Otherwise the main tile is re-centred at full width;
                                    // for example, portrait 16:9 with wid 1080 gives 1080x607.
                                    if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        if (floatViewLayout.getVisibility() != View.VISIBLE)
                                            cLMainView.setFloatView(false);
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        } else {
                                            if (toMainViewItem != null && toMainViewItem.isLiveMain()) {
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                                                layoutParams.width = isVertical ? (wid) : hid;
                                                layoutParams.rightMargin = 0;
                                                layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                                if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                                    layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                                    layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                                }
                                                toMainViewItem.parent.setLayoutParams(layoutParams);
                                            }
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                       floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }

                                        cLMainView.onWhiteBoardWidHidRefresh();
                                    }
                                    onMainWhiteBoardUiRefresh();
                                    break;
                                }
                            }
                        } else {
                            if (itemToMany.peerid.equals(id + ":" + mode)) {
                                if (itemToMany.role == 0) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    break;
                                }


                            }
                        }
                    }
                } else {
                    // With an empty list, only the float window is shown again if the main view is
                    // floating.
                    if (floatVideoItem != null) {
                        floatViewLayout.post(()-> {
                            if (cLMainView.isFloating()) {
                                floatViewLayout.setVisibility(View.VISIBLE);
                                onMainWhiteBoardUiRefresh();
                            }
                        });

                        if (floatVideoItem.role == 0)
                            ;
                    }

                }
            }
        } else {
            // Room-user path: the user must be in the room; an unknown user ends the add without
            // redrawing the adapter.
            RoomUser tkUserModel = null;
            tkUserModel = TKRoomManager.getInstance().getUser(id);//拿到user
            VideoItemToMany videoItemToMany = null;
            if (toAdd) {

                if (tkUserModel == null) {

                    return;
                }

                floatViewLayout.setVisibility(View.GONE);

                boolean isClass = TKUserUtil.isTeacher(tkUserModel);
                if (isClass) {//老师

                    // A mode that contains the teacher's vice camera id targets the
                    // "peerId:viceCamera" tile, which is appended to the end of the list.
                    if (!TextUtils.isEmpty(tkUserModel.getTkViceCamera()) && mode.contains(tkUserModel.getTkViceCamera())) {
                        /**
                         * 老师副视频窗口
                         * 走到这里通过 MODE 来判断是否当前是副摄像头
                         * 判断通过 ID 在 VideoItemToManyHashMap 中取不出数据，则自己创建一个视频窗口
                         */
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId() + ":" + tkUserModel.getTkViceCamera())) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() + ":" + tkUserModel.getTkViceCamera());
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId() + ":" + tkUserModel.getTkViceCamera());
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());

                        // Publish states 1 and 4 carry no video, so the placeholder image shows.
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }
                        RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                            RenneLixModelManager.getInstance().getVideoItemList().add(videoItemToMany);

                    } else {
                        // 老师主窗口
                        /**
                         * 走到这里通过 MODE 来判断是否当前是主摄像头
                         * 判断通过 ID 在 VideoItemToManyHashMap 中取不出数据，则自己创建一个视频窗口
                         * 取不出数据的时候，如果 videoItemList 中第一个数据是老师占位数据，则先删除占位数据。
                         */
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId()
                                + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""))) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                            if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                                if (RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(RenneLixModelManager.getInstance().getVideoItemList().get(0).peerid);
                                    TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemList().get(0).parent);
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(0);
                                }
                            }
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                            TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                            if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                addVideoToMain(videoItemToMany);
                                if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany))
                                    RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                            } else {
                                if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                                    if (floatVideoItem != null) {
                                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(floatVideoItem.parent);
                                        if (floatVideoItem.isLiveMain()) {
                                            addVideoToMain(videoItemToMany);
                                        } else {
                                            onAddViewToFloatView(videoItemToMany, null);
                                        }
                                        floatVideoItem = videoItemToMany;
                                    } else {
                                        onAddViewToFloatView(videoItemToMany, null);
                                    }
                                } else
                                    RenneLixModelManager.getInstance().getVideoItemList().add(0, videoItemToMany);
                            }

                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId()
                                    + (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }

                    }

                } else {//老师之外的角色
                    if (TKUserUtil.isStudent(tkUserModel) || TKUserUtil.isSpectator(tkUserModel) || TKUserUtil.isAssistant(tkUserModel)) {
                        // The existence check uses the bare peer id, while a new tile is created
                        // under the peer id plus ":" and the main camera when the user has one.
                        if (!RenneLixModelManager.getInstance().getVideoItemToManyHashMap().containsKey(tkUserModel.getPeerId())) {
                            videoItemToMany =
                                    getVideoView(RenneLixModelManager.getInstance().getVideoItemToManyHashMap(),
                                            tkUserModel.getPeerId() +
                                                    (!TextUtils.isEmpty(tkUserModel.getTkMainCamera()) ? ":" + tkUserModel.getTkMainCamera() : ""));
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        } else {
                            videoItemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(tkUserModel.getPeerId());
                        }
                        if (!RenneLixModelManager.getInstance().getVideoItemList().contains(videoItemToMany)) {
                            RenneLixModelManager.getInstance().getVideoItemList().add(videoItemToMany);
                            RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(videoItemToMany.peerid, videoItemToMany);
                        }
                        TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(videoItemToMany.parent);
                        if (tkUserModel.getPublishState() == 1) {
                            if (videoItemToMany.txsf_video != null)
                                videoItemToMany.txsf_video.setVisibility(View.GONE);
                            if (videoItemToMany.sf_video != null)
                                videoItemToMany.sf_video.setVisibility(View.GONE);
                            if (videoItemToMany.img_video_back != null)
                                videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        }
                        // Once the user publishes, layout 4 shows its float area, and other
                        // layouts fold the float tile back into the list. The list then shows when
                        // the main view is floating or the tile is the user's own, and the main
                        // tile is refitted beside it.
                        if (tkUserModel.getPublishState() > 0) {
                            if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                cLMainView.setFloatViewVisibility(true);
                            } else {
                                onVideoListAddFloatView(true);
                            }
                            cLMainView.getRvVideoList().setVisibility(cLMainView.isFloating() ? View.VISIBLE : View.GONE);

                            if (cLMainView.isFloating() || TKUserUtil.isMyself(tkUserModel.getPeerId())) {
                                cLMainView.setFloatView(true);
                                cLMainView.getRvVideoList().setVisibility(View.VISIBLE);
                                /**
                                 * 按宽高比更新主视图尺寸
                                  */
                                if (toMainViewItem != null) {
                                    // In landscape the main tile is aligned right and sized hid -
                                    // wid / 3.5 when the list is visible, then clamped to the main
                                    // area's height.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                    if (isVertical) {
                                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                    } else {
                                        layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    }

                                    layoutParams.width = isVertical ? wid : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                                    layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                    if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                        layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                        layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                    }
                                    toMainViewItem.parent.setLayoutParams(layoutParams);
                                }
                                onMainWhiteBoardUiRefresh();
                            }
                        }
                        if (tkUserModel.getPublishState() == 1 || tkUserModel.getPublishState() == 4) {
                            videoItemToMany.img_video_back.setVisibility(View.VISIBLE);
                        } else {
                            videoItemToMany.img_video_back.setVisibility(View.GONE);
                        }
                        videoItemToMany.img_video_back.setImageResource(FunctionSetManage.getInstance().getTeadefultIcon());
                    }
                }
                floatViewLayout.post(()->{
                    if (floatViewLayout != null) {
                        floatViewLayout.onRefresh(isVertical);
                        if (cLMainView.isFloating()) {
                            if (cLMainView.getRvVideoList().getVisibility() != View.VISIBLE && TkLiveInfo.getInstance().getRoomlayout() != 4)
                                floatViewLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                //移除视频窗口
                if (!RenneLixModelManager.getInstance().getVideoItemList().isEmpty()) {
                    // Removal for room users follows the same rules as the RTMP path above,
                    // without the loading indicator.
                    for (VideoItemToMany itemToMany : RenneLixModelManager.getInstance().getVideoItemList()) {
                        if (mode == null || TextUtils.isEmpty(mode)) {
                            if (itemToMany.peerid.equals(id)) {
                                if (TKUserUtil.isTeacher(itemToMany.role)) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    if (itemToMany.isLiveMain()) {
                                        itemToMany.setLiveMain(false);
                                        addWhiteBoardToMain();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        }
                                    }
                                    // As above, the loop ends right after this removal to avoid a
                                    // ConcurrentModificationException.
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    RenneLixModelManager.getInstance().getVideoItemToManyHashMap().remove(itemToMany.peerid);
                                    if (RenneLixModelManager.getInstance().getVideoItemList().isEmpty() || (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0)) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                            itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                        } else {
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                    floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                    if (RenneLixModelManager.getInstance().getVideoItemList().size() == 1 && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                                        cLMainView.getRvVideoList().setVisibility(View.GONE);
                                        if (floatViewLayout.getVisibility() != View.VISIBLE)
                                            cLMainView.setFloatView(false);
                                        if (TkLiveInfo.getInstance().getRoomlayout() == 4) {
                                            addVideoToMain(RenneLixModelManager.getInstance().getVideoItemList().get(0));
                                        } else {
                                            if (toMainViewItem != null && toMainViewItem.isLiveMain()) {
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toMainViewItem.parent.getLayoutParams();
                                                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                                layoutParams.width = isVertical ? (wid) : hid;
                                                layoutParams.rightMargin = 0;
                                                layoutParams.height = layoutParams.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                                                if (layoutParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                                                    layoutParams.height = isVertical ? wid * 9 / 16 : wid;
                                                    layoutParams.width = layoutParams.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                                                }
                                                toMainViewItem.parent.setLayoutParams(layoutParams);
                                            }
                                            onVideoListAddFloatView(false);
                                            floatViewLayout.post(()->{
                                                floatViewLayout.onRefresh(isVertical);
                                                if (cLMainView.isFloating()) {
                                                    floatViewLayout.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                        cLMainView.onWhiteBoardWidHidRefresh();
                                    }
                                    onMainWhiteBoardUiRefresh();
                                    break;
                                }
                            }
                        } else {
                            if (itemToMany.peerid.equals(id + ":" + mode)) {
                                if (itemToMany.role == 0) {
                                    itemToMany.img_video_back.setVisibility(View.VISIBLE);
                                    itemToMany.img_video_back.setImageResource(R.drawable.tklive_zhanwei_teacher);
                                } else {
                                    RenneLixModelManager.getInstance().getVideoItemList().remove(itemToMany);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    if (floatVideoItem != null) {

                        floatViewLayout.post(()->{
                            if (cLMainView.isFloating()) {
                                floatViewLayout.setVisibility(View.VISIBLE);
                                onMainWhiteBoardUiRefresh();
                            }
                        });


                        if (floatVideoItem.role == 0)
                            ;
                    }

                }
            }
        }
        if (tkLiveVideoAdapater != null)
            tkLiveVideoAdapater.notifyDataSetChanged();
    }

    /**
     * Sizes the whiteboard 16:9 for the main area whatever its current parent, left-aligned while
     * the list is visible; false does nothing.
     */
    private void onMainWhiteBoardUiRefresh(boolean isNeedLandScapeFull) {
        if (isNeedLandScapeFull) {
            RelativeLayout.LayoutParams wbParams = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
            wbParams.width = isVertical ? (int) wid
                    : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
            wbParams.height = wbParams.width * 9 / 16;
            if (wbParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                wbParams.height = isVertical ? wid * 9 / 16 : wid;
                wbParams.width = wbParams.height * 16 / 9;
            }
            if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                wbParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                wbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                wbParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                wbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            cLMainView.getRlWhiteBoard().setLayoutParams(wbParams);
            cLMainView.onWhiteBoardWidHidRefresh();
        }
    }

    /**
     * If the whiteboard is child 0 or 1 of the main area, it and the container are sized 16:9 and,
     * after layout, the whiteboard fills the container. Otherwise a video is on the main area: the
     * container is sized and, after layout, child 0 (unless it is the teacher background) is
     * fitted, 4:3 taking width from height (1080 high gives 1440 wide).
     */
    private void onMainWhiteBoardUiRefresh() {
        if ((cLMainView.tk_main_view.getChildAt(0) != null
                && cLMainView.tk_main_view.getChildAt(0).getId() == R.id.tk_live_white_board)
                || (cLMainView.tk_main_view.getChildAt(1) != null
                && cLMainView.tk_main_view.getChildAt(1).getId() == R.id.tk_live_white_board)) {
            RelativeLayout.LayoutParams wbParams = (RelativeLayout.LayoutParams) cLMainView.getRlWhiteBoard().getLayoutParams();
            wbParams.width = isVertical ? (int) wid
                    : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
            wbParams.height = wbParams.width * 9 / 16;
            if (wbParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                wbParams.height = isVertical ? wid * 9 / 16 : wid;
                wbParams.width = wbParams.height * 16 / 9;
            }

            if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                wbParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                wbParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                wbParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                wbParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                wbParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                wbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            cLMainView.getRlWhiteBoard().setLayoutParams(wbParams);

            if (cLMainView.tk_main_view != null) {
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getLayoutParams();
                videoParams.width = isVertical ? (int) wid
                        : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                videoParams.height = videoParams.width * 9 / 16;
                if (videoParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                    videoParams.height = isVertical ? wid * 9 / 16 : wid;
                    videoParams.width = videoParams.height * 16 / 9;
                }


                // the stream ratio is not 4:3
                if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() != 3) {
                    if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        videoParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    if (Tools.isPad(this))
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                cLMainView.tk_main_view.post(() -> {
                    if (cLMainView.tk_main_view.getChildAt(0) != null
                            && cLMainView.tk_main_view.getChildAt(0).getId() == R.id.tk_live_white_board) {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.rightMargin = 0;
                        params2.leftMargin = 0;
                        cLMainView.tk_main_view.getChildAt(0).setLayoutParams(params2);
                    }
                    if (cLMainView.tk_main_view.getChildAt(1) != null
                            && cLMainView.tk_main_view.getChildAt(1).getId() == R.id.tk_live_white_board) {
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(1).getLayoutParams();
                        params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        params2.rightMargin = 0;
                        params2.leftMargin = 0;
                        cLMainView.tk_main_view.getChildAt(1).setLayoutParams(params2);
                    }
                });
                cLMainView.tk_main_view.setLayoutParams(videoParams);
            }
        } else {
            if (cLMainView.tk_main_view != null) {
                RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getLayoutParams();
                videoParams.width = isVertical ? (int) wid
                        : hid - (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE ? (int) (wid / 3.5f) : 0);
                videoParams.height = videoParams.width * 9 / 16;
                if (videoParams.height > (isVertical ? wid * 9 / 16 : wid)) {
                    videoParams.height = isVertical ? wid * 9 / 16 : wid;
                    videoParams.width = videoParams.height * 16 / 9;
                }

                // the stream ratio is not 4:3
                if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() != 3) {
                    if (cLMainView.getRvVideoList().getVisibility() == View.VISIBLE) {
                        videoParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        videoParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        videoParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }
                } else {
                    if (Tools.isPad(this))
                        videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    // A 4:3 stream with a video on the main area gets the full short side as
                    // container height.
                    videoParams.height = wid;
                }

                cLMainView.tk_main_view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cLMainView.tk_main_view.getChildAt(0) != null
                                && cLMainView.tk_main_view.getChildAt(0).getId() != R.id.iv_group_teacher_bg) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(0).getLayoutParams();
                            if (TkLiveInfo.getInstance().getHid_ratio() * 4 / TkLiveInfo.getInstance().getWid_ratio() == 3) {
                                params2.height = cLMainView.tk_main_view.getChildAt(0).getHeight();
                                params2.width = cLMainView.tk_main_view.getChildAt(0).getHeight() * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                            } else {
                                params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            params2.leftMargin = 0;
                            params2.rightMargin = 0;
                            params2.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            params2.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
                            cLMainView.tk_main_view.getChildAt(0).setLayoutParams(params2);
                        }

                        if (cLMainView.tk_main_view.getChildAt(1) != null
                                && cLMainView.tk_main_view.getChildAt(1).getId() != R.id.iv_group_teacher_bg) {
                            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) cLMainView.tk_main_view.getChildAt(1).getLayoutParams();
                            // Child 1 is fitted by width and clamped to the main area's height,
                            // like the main tile in addVideoToMain.
                            if (cLMainView.tk_main_view.getChildAt(1).getWidth() * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio() > (isVertical ? wid * 9 / 16 : wid)) {
                                params2.height = isVertical ? wid * 9 / 16 : wid;
                                params2.width = params2.height * TkLiveInfo.getInstance().getWid_ratio() / TkLiveInfo.getInstance().getHid_ratio();
                            } else {
                                params2.height = params2.width * TkLiveInfo.getInstance().getHid_ratio() / TkLiveInfo.getInstance().getWid_ratio();
                            }
                            cLMainView.tk_main_view.getChildAt(1).setLayoutParams(params2);
                        }
                    }
                });
                cLMainView.tk_main_view.setLayoutParams(videoParams);
            }
        }

        cLMainView.onWhiteBoardWidHidRefresh();
    }

    /**
     * true puts the float tile back at the head of the list and into the map, unless the list
     * already contains it. false takes a role-0 tile at the head of the list as the float tile,
     * removes it from the list and places it, or the whiteboard if that tile is on the main area,
     * into the float window.
     */
    private void onVideoListAddFloatView(boolean isRemoveFromList) {
        if (isRemoveFromList) {
            if (floatVideoItem == null)
                return;
            if (!RenneLixModelManager.getInstance().getVideoItemList().contains(floatVideoItem)) {
                RenneLixModelManager.getInstance().getVideoItemList().add(0, floatVideoItem);
                RenneLixModelManager.getInstance().getVideoItemToManyHashMap().put(floatVideoItem.peerid, floatVideoItem);
            }
        } else {
            if (RenneLixModelManager.getInstance().getVideoItemList().size() > 0
                    && RenneLixModelManager.getInstance().getVideoItemList().get(0).role == 0) {
                floatVideoItem = RenneLixModelManager.getInstance().getVideoItemList().get(0);
            }
            if (floatVideoItem == null)
                return;

            RenneLixModelManager.getInstance().getVideoItemList().remove(floatVideoItem);

            if (floatVideoItem.isLiveMain()) {
                onAddViewToFloatView(null, tkLiveVideoAdapater.getWhiteBoardView());
            } else {
                onAddViewToFloatView(floatVideoItem, null);
            }

        }
    }

    @Override
    public void onTranslationResult(final int index, final String result) {
        super.onTranslationResult(index, result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TkLiveSession.chatList.size() > index) {
                    TkLiveSession.chatList.get(index).setTrans(true);
                    TkLiveSession.chatList.get(index).setTrans(result);
                    if (TkLiveControler.isShowChatList() && TKRoomManager.getInstance().getMySelf().getRole() != 4
                            && (TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 1 || !TkLiveControler.isShowLiveIntroduce() && tabFragmentList.size() > 0))
                        ((CloudImQAFragment) tabFragmentList.get(TkLiveControler.isShowLiveIntroduce() ? 1 : 0)).refreshIm(index);
                    cLMainView.refreshIm(index);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:// 相册返回数据
                if (BlackListUtil.getInstance().isBan()) {
                    TKToast.customToast(this, getString(R.string.tk_live_banchat_hint));
                    break;
                }
                PhotoUtils.uploadAlbumImage(this, data, chatSelectImage);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayBackUpdateTime(long newTime) {
        backTimePos = newTime - startPlayBackTime;
        if (RenneLixModelManager.getInstance().imDataIndex != (int) (newTime - startPlayBackTime + 30000) / RenneLixModelManager.timeBtween) {
            RenneLixModelManager.getInstance().imDataIndex = (int) (newTime - startPlayBackTime + 30000) / RenneLixModelManager.timeBtween;
            RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime, false);
        }
        Log.i("onPlayBackUpdateTime", "imTimeIndex:" + RenneLixModelManager.getInstance().imTimeIndex + "curtime:" + (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween);
        // Entering a new time window clears the shown chat and moves the prefetched next-window
        // messages into the current list, in that order, so that the current list holds only the
        // new window.
        if (RenneLixModelManager.getInstance().imTimeIndex != (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween) {
            TkLiveSession.curTimeBtwchatList.clear();
            TkLiveSession.chatList.clear();
            onIMRefresh(true);
            TkLiveSession.curTimeBtwchatList.addAll(TkLiveSession.nextTimeBtwchatList);
            TkLiveSession.nextTimeBtwchatList.clear();
            RenneLixModelManager.getInstance().imTimeIndex = (int) (newTime - startPlayBackTime) / RenneLixModelManager.timeBtween;
        }
        // Rebuilds the visible chat from the current window up to newTime, then moves the seek
        // bar.
        RenneLixModelManager.getInstance().getChatDataListBySec(TkLiveSession.curTimeBtwchatList, newTime, 1000);
        cLMainView.updateProcess(startPlayBackTime, endPlayBackTime, newTime);

    }


    @Override
    public void onPlayBackDuration(long startTime, long endTime) {
        super.onPlayBackDuration(startTime, endTime);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, curDelayRequest);
        getAuthAndTime(startTime + "", TkLiveVariable.userid, TkLiveVariable.serial);
        if (isConnectionLost && isPlayBack) {
            cLMainView.onSeekBack(backTimePos + startPlayBackTime);
            isConnectionLost = false;
        }
    }

    @Override
    public void onPlayBackClearAll() {
        playBackClearAll();
        TkLiveSession.getInstance().resetRoomSession();
        TkLiveSession.getInstance().init(this);
        onChangeFloatView(false);
        for (Map.Entry<String, VideoItemToMany> item : RenneLixModelManager.getInstance().getVideoItemToManyHashMap().entrySet()) {
            String key = item.getKey();
            if (key.contains("screen")
                    && RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(key) != null)
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(key).parent);
        }
    }


    @Override
    public void onPlayBackEnd() {
        if (handler != null)
            handler.removeCallbacks(runnable);
        if (cLMainView != null)
            cLMainView.onPlayBackEnd();
    }



    @Override
    public void onRtcAudioState(String userid, int audio_open) {
        if (audio_open == 1) {
            TkLiveMediaManager.getInstance().playAudio(userid);
        } else {
            TkLiveMediaManager.getInstance().unPlayAudio(userid);
        }
    }

    @Override
    public void onRtcVideoState(String userId, int state, String type) {
        //state为1时播放视频(这里判断了音频模式)
        if (state == 1) {
            VideoItemToMany itemToMany = RenneLixModelManager.getInstance().getVideoItemToManyHashMap().get(userId);

            //处理多视频列表
            if (null == itemToMany) {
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

            if (itemToMany.sf_video == null) {
                itemToMany.sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(RenneLixActivity.this, userId);
                itemToMany.rel_group.addView(itemToMany.sf_video, 1);

                //音频模式
                if (cLMainView.isAudioModeOpen) {
                    itemToMany.rel_group.getChildAt(1).setVisibility(View.GONE);
                    itemToMany.iv_group_teacher_bg.setBackgroundResource(R.drawable.tklive_bg_corners_playback);
                    itemToMany.iv_group_teacher_bg.setImageResource(itemToMany.role == 0 ? R.drawable.tklive_teacher : R.drawable.tklive_student);
                } else {
                    itemToMany.rel_group.getChildAt(1).setVisibility(View.VISIBLE);
                }

            }
            itemToMany.sf_video.setVisibility(View.VISIBLE);
            TkLiveMediaManager.getInstance().playVideo(userId, itemToMany, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);

        } else {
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
                if (tkLIveTimerDialog.getDialog() != null && tkLIveTimerDialog.getDialog().isShowing()) {
                    tkLIveTimerDialog.dismiss();
                }
            }
            tkLIveTimerDialog = null;
        } else {
            if (tkLIveTimerDialog == null) {
                tkLIveTimerDialog = new TkLIveTimerDialog();
            }
            if (!(tkLIveTimerDialog.getDialog() != null && tkLIveTimerDialog.getDialog().isShowing())) {
                tkLIveTimerDialog.showDialog(getSupportFragmentManager(), null, TkLIveTimerDialog.class.getName());
            }
            tkLIveTimerDialog.startTimer();
        }
    }

    @Override
    public void onDelVideoPaint(double parentIndex, boolean isRemove, boolean isInvalidate) {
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

        int tempHeight = (int) (ParentWidth / RenneLixModelManager.getInstance().getVideoRatio());
        int tempWidth = (int) (tempHeight * RenneLixModelManager.getInstance().getVideoRatio());
        if (tempHeight > ParentHeight) {
            tempWidth = (int) (ParentHeight * RenneLixModelManager.getInstance().getVideoRatio());
            tempHeight = ParentHeight;
        }
        if (videoPaint != null) {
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
            int headerHeight = Math.max(tkLiveRoot.getMeasuredHeight(), tkLiveRoot.getMeasuredWidth()) - (ScreenScale.getScreenHeight() * 9 / 16) - 2;
            tkLiveWjDialog = new TKLiveWjDialog(headerHeight);
        }
        tkLiveWjDialog.setFormId(questionNaire.getId());
        tkLiveWjDialog.setFormNum(questionNaire.getForm_number());
        tkLiveWjDialog.init(isVertical);
        RenneLixModelManager.getInstance().setSelectQuestionId(questionNaire.getId());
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
        layoutParams.addRule(RelativeLayout.ABOVE, tkLiveMp3Layout.getVisibility() == View.VISIBLE ? tkLiveMp3Layout.getId() : vLocation.getId());
    }

    @Override
    public void onReFreshLiveUVPV() {
        cLMainView.onReFreshLiveUVPV();
    }

    @Override
    public void onHandDown() {
        TKRoomManager.getInstance().changeUserProperty(TKUserUtil.mySelf_peerId(), TKUserUtil.mySelf_peerId(), "raisehand", false);
    }

    /**
     * 禁止提问
     */
    @Override
    public void onDisableQuestion(boolean isHidden) {
        // The Q&A tab may be at any index, 0 included; only a CloudImQAFragment there is told.
        int qaTab = RenneLixModelManager.getInstance().getQaTab();
        if (tabFragmentList != null && qaTab >= 0 && qaTab < tabFragmentList.size() && tabFragmentList.get(qaTab) instanceof CloudImQAFragment) {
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
                    JSONObject car0 = jsonObject.optJSONObject("data").optJSONObject("recordplay_config");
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
        if (Build.VERSION.SDK_INT < 33) {
            boolean isGranted_storage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean isGranted_read_storage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            isGan = isGranted_storage && isGranted_read_storage;
            Log.i("读写权限获取"," ： " + isGan);
            if (!isGan) {
                Tools.showPermissionDialog(RenneLixActivity.this, getString(R.string.tklive_permission_storage_desc), new Tools.OnDialogClickListener() {
                    @Override
                    public void dialog_ok(Dialog dialog) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(RenneLixActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    }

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
                if (permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openAlbum(RenneLixActivity.this);
                }
            }
            break;
            case 102: {
                boolean per = true;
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
                            } else {  //腾讯主屏,没有设置回调

                                if (toMainViewItem.txsf_video != null) {
                                    ViewUtils.saveImageToGallery(RenneLixActivity.this, toMainViewItem.txsf_video.getVideoView().getBitmap(), videoPaint);
                                }
                            }
                        } else if (mediaVideoItem != null && mediaVideoItem.parent.getParent() != null) {   //腾讯主屏
                            TxVideoViewCatchUtils.getmInstance().setSnapshotComplete(mediaVideoItem.peerid, bitmap -> ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint));
                            TxVideoViewCatchUtils.getmInstance().getRenderer(RenneLixActivity.this, mediaVideoItem.peerid).snapshot();
                        } else {    //截图webview
                            ViewUtils.saveWebView(RenneLixActivity.this, WhiteBoardConfig.getsInstance().getWebView(), cLMainView.rlCourseLayout, FileUtils.getScreenShotFilePath(RenneLixActivity.this) + "tk-" + System.currentTimeMillis() + ".png", new ViewUtils.onRefreshMediaLisitener() {
                                @Override
                                public void onAnimScreenshots(String imgPath, int w, int y) {
                                    Toast.makeText(RenneLixActivity.this, getString(R.string.tklive_save_success), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                } else {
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
        if (isVertical) {
            Tools.showDialog(RenneLixActivity.this, R.string.tklive_remind, getString(R.string.tklive_weiqi_dialog_content), getString(R.string.tklive_cancel), getString(R.string.tklive_sure), new Tools.OnDialogClickListener() {
                @Override
                public void dialog_ok(Dialog dialog) {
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


    /**
     * Saves one of three sources: the main tile's frame, taken from a frame listener at scale 1
     * for a local renderer or from the player's bitmap otherwise; a media snapshot while the media
     * tile is attached; or else the whiteboard web view as a "tk-<millis>.png" file.
     */
    public void saveScreenShot() {
        if (!checkPermission())
            return;
        if (toMainViewItem != null && toMainViewItem.isLiveMain()) {//大主屏
            if (toMainViewItem.sf_video != null) {      //Tk主屏
                toMainViewItem.sf_video.addFrameListener(bitmap -> {
                    ViewUtils.saveImageToGallery(RenneLixActivity.this, bitmap, videoPaint);
                }, 1f);
            } else {
                if (toMainViewItem.txsf_video != null) {
                    ViewUtils.saveImageToGallery(RenneLixActivity.this, toMainViewItem.txsf_video.getVideoView().getBitmap(), videoPaint);
                }
            }
        } else {
            if (mediaVideoItem != null && mediaVideoItem.parent.getParent() != null) {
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


	/**
	 * 上传回放播放行为
	 */
	public void uploadLog(String assestId,String userid,String packageId,String endTime){
		Log.i("uploadLog",endTime);
		if (!HttpUtils.isNetConnection(RenneLixActivity.this)){
			TKToast.showToast(RenneLixActivity.this, this.getString(R.string.tklive_net_disable));
			return;
		}

		if (TextUtils.isEmpty(userid)){
			userid = UUID.randomUUID().toString();
			TkLiveVariable.userid = userid;
		}

		// A new producer client is built for each call and closed in the finally block below.
		final AsyncProducerConfig config = new AsyncProducerConfig(this,
				"ap-guangzhou.cls.tencentcs.com", // log service host
				"YOUR_SECRET_ID",  // secret id
				"YOUR_SECRET_KEY",       // secret key
				"", // optional, default null; if your identity has temporary permissions, set the securityToken for this field
				NetworkUtils.getLocalMachineIP() // optional, default null; save the source IP for your log, log service provides CreateIndex values to perform group search
		);
		final AsyncProducerClient client = new AsyncProducerClient(config);
		List<LogItem> logGroup = new ArrayList<LogItem>();
		Long millis = System.currentTimeMillis();
		// The log time is in seconds, while createTime keeps milliseconds; "type" 3 is the value
		// getAuthAndTime filters on.
		int logTime = (int) (millis / 1000);
		LogItem item = new LogItem(logTime);
		item.PushBack(new LogContent("assestId", assestId));
		item.PushBack(new LogContent("packageId", packageId));
		item.PushBack(new LogContent("userId", userid));
		item.PushBack(new LogContent("endTime", endTime));
		item.PushBack(new LogContent("type", "3"));
		item.PushBack(new LogContent("createTime", millis+""));
		item.PushBack(new LogContent("dateDays", VMDate.long2DateYMD(millis)));
		item.PushBack(new LogContent("dot", VMDate.long2DateOnlyHour(millis)));
		logGroup.add(item);
		try {
			// put log into log service
			client.putLogs("YOUR_CLS_TOPIC_ID", logGroup, result -> Log.i("putLogs",result.toString()));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ProducerException e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取上次回放瞬间
	 */
	public void getAuthAndTime(String assestId,String userId,String packageId){
		if (!HttpUtils.isNetConnection(RenneLixActivity.this)){
			TKToast.showToast(RenneLixActivity.this, this.getString(R.string.tklive_net_disable));
			return;
		}
		// Here endTime is the upper bound of the search, the current time, not a playback
		// position.
		long endTime = System.currentTimeMillis();
		SearchLogRequest searchReq = new SearchLogRequest();
		searchReq.setTopicId("YOUR_CLS_TOPIC_ID");
		searchReq.setFrom(0L);
		//得到endTime
		searchReq.setTo(endTime);
		searchReq.setQuery("* | SELECT " +
				"assestId," +
				"packageId," +
				"userId," +
				"endTime," +
				"createTime " +
				" where   type = 3 and assestId =  '"+assestId+"' and userId = '"+userId+"' and packageId = "+packageId+" order by createTime desc offset  0 limit 1");

		System.out.println("------------------------------");
		String reqTimeStamp = "";
		byte[] emptyByte = reqTimeStamp.getBytes(StandardCharsets.UTF_8);
		String objectString = AbstractModel.toJsonString(searchReq);
		byte[] contentByte = objectString.getBytes(StandardCharsets.UTF_8);
		RequestParams params = new RequestParams();
		params.put("action", "SearchLog");
		params.put("contentType", "application/json");
		params.put("method","POST");
		try {
			params.put("payload", Sign.sha256Hex(contentByte));
		} catch (TencentCloudSDKException e) {
			e.printStackTrace();
		}


		HttpHelp.getInstance().sendPostWithJson("https://"+TkLiveEngine.webServer+"/ClientAPI/getLogToken",params, new ResponseCallBack() {
			@Override
			public void success(int code, JSONObject data) {
				try {
					JSONObject jsonObject = data.optJSONObject("data");
					HttpUtils.searchLogReqeust(jsonObject.optString("authorization"),jsonObject.optString("timestamp"),assestId,userId,packageId,endTime,new HttpUtils.StringCallback() {
						@Override
						public void onSuccess(String jsonBody) {
							Type jsonType = new TypeToken<JsonResponseModel<SearchLogResponse>>() {
							}.getType();
							JsonResponseModel<SearchLogResponse> jsonResponseModel = new Gson().fromJson(jsonBody, jsonType);
							if (jsonResponseModel != null&&jsonResponseModel.response != null){
								if (jsonResponseModel.response.getAnalysisResults() != null &&jsonResponseModel.response.getAnalysisResults().length>0){
									LogItems[] logItemsData = jsonResponseModel.response.getAnalysisResults();
									final com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models.LogItem[] logs = logItemsData[0].getData();
									if (logs != null&&logs.length>0){
										for (int i = 0;i<logs.length;i++){
											// The first field named endTime wins; the chat window
											// index is recomputed from the same seconds value.
											if (logs[i].getKey().equals("endTime")){
												TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(logs[i].getValue())*1000));
												TKPlayBackManager.getInstance().resumePlayBack();
												final int finalI = i;
												RenneLixActivity.this.runOnUiThread(new Runnable() {
													@Override
													public void run() {
														long timestamp = startPlayBackTime+(Integer.parseInt(logs[finalI].getValue())*1000L);
														RenneLixModelManager.getInstance().imTimeIndex = (int)(timestamp - startPlayBackTime)/ RenneLixModelManager.timeBtween;
														RenneLixModelManager.getInstance().getReplayMsgData(startPlayBackTime,RenneLixModelManager.getInstance().imTimeIndex,timestamp);
													}
												});
												break;
											}
										}
									}else {
										// No server record: the local history entry for the same
										// keys is used if it has an end time.
										PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
										if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
											TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
											TKPlayBackManager.getInstance().resumePlayBack();
										}
									}
								}else {
									PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
									if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
										TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
										TKPlayBackManager.getInstance().resumePlayBack();
									}
								}
							}else {
								PlaybackHistoryBean playbackHistoryBean = searchLocalPlaybackHistory(assestId,userId,packageId,endTime);
								if (playbackHistoryBean != null&&playbackHistoryBean.getEndTime() != null&&!playbackHistoryBean.getEndTime().equals("")){
									TKPlayBackManager.getInstance().seekPlayback(startPlayBackTime+(Integer.parseInt(playbackHistoryBean.getEndTime())*1000));
									TKPlayBackManager.getInstance().resumePlayBack();
								}
							}
						}

						@Override
						public void onFaileure(int errorCode, Exception e) {

						}
					});
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void failure(int code, Throwable error, JSONObject jsonObject) {

			}
		});
	}

	/**
	 * 存储本地回放播放记录
	 */
	private void savePlaybackTolocal(String assestId,String userid,String packageId,String endTime){
		List<PlaybackHistoryBean> playbackHistoryList = getLocalPlaybackHistory();
		for (int i =0 ;i < playbackHistoryList.size();i++){
			if (playbackHistoryList.get(i).getAssestId().equals(assestId)
					&&playbackHistoryList.get(i).getUserId().equals(userid)
					&&playbackHistoryList.get(i).getPackageId().equals(packageId)
			){
				playbackHistoryList.remove(i);
				break;
			}
		}
		PlaybackHistoryBean playbackHistoryBean = new PlaybackHistoryBean();
		playbackHistoryBean.setAssestId(assestId);
		if (TextUtils.isEmpty(userid)){
			userid = UUID.randomUUID().toString();
			TkLiveVariable.userid = userid;
		}
		playbackHistoryBean.setUserId(userid);
		playbackHistoryBean.setPackageId(packageId);
		playbackHistoryBean.setEndTime(endTime);
		playbackHistoryBean.setCreateTime(System.currentTimeMillis()+"");
		playbackHistoryList.add(0,playbackHistoryBean);
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String newStatusJson = new Gson().toJson(playbackHistoryList);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString("KEY_NewUserModel_LIST_DATA",newStatusJson);
		editor.commit();
	}

	/**
	 * 获取本地回放播放记录相关数据
	 */
	private List<PlaybackHistoryBean> getLocalPlaybackHistory(){
		List<PlaybackHistoryBean> playbackHistoryList = new ArrayList<>();
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String dataList = mPrefs.getString("KEY_NewUserModel_LIST_DATA","");
		if (dataList != ""){
			Gson gson = new Gson();
			List<PlaybackHistoryBean> list = gson.fromJson(dataList,new TypeToken<List<PlaybackHistoryBean>>() {}.getType());
			playbackHistoryList.addAll((Collection<PlaybackHistoryBean>) list);
		}
		return playbackHistoryList;
	}

	/**
	 * 查询本地回放播放记录
	 */
	private PlaybackHistoryBean searchLocalPlaybackHistory(String assestId, String userId, String packageId,long endTime){
		PlaybackHistoryBean playbackHistoryBean = new PlaybackHistoryBean();
		List<PlaybackHistoryBean> playbackHistoryList = new ArrayList<>();
		SharedPreferences mPrefs = getSharedPreferences("SP_Playback_List", MODE_PRIVATE);
		String dataList = mPrefs.getString("KEY_NewUserModel_LIST_DATA","");
		if (dataList != ""){
			Gson gson = new Gson();
			List<PlaybackHistoryBean> list = gson.fromJson(dataList,new TypeToken<List<PlaybackHistoryBean>>() {}.getType());
			playbackHistoryList.addAll(list);
		}

		//先尝试去除过期的回放记录
		if (playbackHistoryList.size()>0){
			for (int i = 0;i<playbackHistoryList.size();i++){
				if (playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime() != null&&!playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime().equals("")){
					long createTime = Long.parseLong(playbackHistoryList.get(playbackHistoryList.size()-i-1).getCreateTime());
					// 30L keeps the product in long: 30 * 24 * 60 * 60 * 1000 = 2592000000 ms.
					if ((System.currentTimeMillis()-createTime)>30L*24*60*60*1000){
						playbackHistoryList.remove(playbackHistoryList.size()-i-1);
						// Since the index counts from the end, the decrement keeps it pointing at
						// the new last element after the removal.
						i--;
					}else {
						break;
					}
				}else {
					break;
				}
			}
			for (int x =0 ;x < playbackHistoryList.size();x++){
				if (playbackHistoryList.get(x).getAssestId().equals(assestId)
						&&playbackHistoryList.get(x).getUserId().equals(userId)
						&&playbackHistoryList.get(x).getPackageId().equals(packageId)
				){
					playbackHistoryBean = playbackHistoryList.get(x);
					break;
				}
			}
		}
		return playbackHistoryBean;
	}

	private void playBackClearAll(){

	}

}
