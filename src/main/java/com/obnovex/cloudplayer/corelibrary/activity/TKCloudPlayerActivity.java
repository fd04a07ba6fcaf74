/*
 * Runs the cloud video player screen. It reads the player settings from the launching Intent,
 * applies the chosen language and inflates the layout. It then starts a chain of network loads:
 * saved progress, then the package's video list, then media info for the selected video. That
 * media info triggers the subtitle, advert, dot, question and barrage requests that feed the
 * TKVdStd view. As the player's VideoListener and the list's ClickListener, the activity receives
 * playback, barrage, screenshot, picture-in-picture and DLNA cast events. It turns them into
 * play-log reports, progress uploads or ControlManager calls. Fields such as startTime,
 * videoHistory, config, language and isInPiPMode carry state between these callbacks.
 */
package com.obnovex.cloudplayer.corelibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKUtils;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.TKVdStd;
import com.obnovex.cloudplayer.corelibrary.adapter.CommonFragmentPagerAdapter;
import com.obnovex.cloudplayer.corelibrary.adapter.VideoListAdapter;
import com.obnovex.cloudplayer.corelibrary.dlna.callback.ControlCallback;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.AVTransportInfo;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RemoteItem;
import com.obnovex.cloudplayer.corelibrary.dlna.entity.RenderingControlInfo;
import com.obnovex.cloudplayer.corelibrary.dlna.event.ControlEvent;
import com.obnovex.cloudplayer.corelibrary.dlna.event.DeviceEvent;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ClingManager;
import com.obnovex.cloudplayer.corelibrary.dlna.manager.ControlManager;
import com.obnovex.cloudplayer.corelibrary.dlna.utils.VMDate;
import com.obnovex.cloudplayer.corelibrary.entity.ADEntity;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.ReportLogEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoDanmuEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoListEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoPointEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoProcessEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoQuestionEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoSubtitlesEntity;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDanmuSettingDialog;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDlnaDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoIntroFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoListFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoRightDialogFragment;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.srt.SubtitleInfo;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.weiget.SoftKeyboardInputDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.fourthline.cling.support.model.item.Item;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Phones get a tabbed ViewPager with the intro and list pages, while tablets get fixed side
 * containers. Both layouts share the same player view and network chain, and isPad is checked
 * again wherever the two differ.
 */
public class TKCloudPlayerActivity extends AppCompatActivity implements TKVdStd.VideoListener, VideoListAdapter.ClickListener{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Assigned only in initView. Every media-info load for the main list comes through this
     * fragment's OnMediaInfoListener, so it must exist before initListener and getVideoList run.
     */
    VideoListFragment videoListFrg;

    /**
     * Player view taken from the inflated layout. Most callbacks below reach straight into its
     * public fields (pop1, danmakuView, seekbar, curTime, state), so it is null until
     * setPlayerConfig has inflated the layout.
     */
    public TKVdStd tkvdStd;
    private String companyId;
    private String packageId;
    private String userId;
    private String nickName;
    private String playerId;
    private LinearLayout root;

    /**
     * Holds the list from the most recent getVideoList response. It stays null until that response
     * arrives, and videoListClick opens its side dialog only once it is set.
     */
    List<VideoEntity> videoListInfo;

    private String assetId;
    private String videoId;

    private ImageView danmuSwitch;
    private TextView danmuSend;
    private VideoDlnaDialogFragment dlnaFrg;
    private VideoDanmuSettingDialog videoDanmuFrg;
    /**
     * Seconds since the epoch, taken when a video is paused, switched or the screen is destroyed.
     * Subtracting startTime gives the realPlayTime sent in reportPlayLog.
     */
    long endTime;
    /**
     * Saved progress read by getVideoProcess, kept only when its endTime is non-zero. getVideoList
     * uses it to choose the first video, and the media-info listener applies it once and then
     * clears it.
     */
    private VideoProcessEntity.VideoHistory videoHistory;
    /**
     * Resume position copied from videoHistory for the barrage view. fillDanmuData seeks the
     * barrage timeline to it and then resets it to 0, so only the first loaded video is shifted.
     */
    private long videoDanmuHistory = 0;
    VideoRightDialogFragment frgDialog;
    /**
     * Set when the saved asset id is found in the fetched list. Reset at the start of every
     * getVideoList call, so an earlier match cannot leak into a new list.
     */
    boolean isMatch = false;
    /**
     * Created on the main thread during construction. It is used only to post barrage batches, and
     * fillDanmuData wipes every pending callback on it before loading new data.
     */
    private Handler handler = new Handler();
    private LinearLayout danmuLl;

    /**
     * Default locale pair, overwritten from the player config's lang value. It is re-applied
     * through MultiLanguageUtil in dlnaClick and onConfigurationChanged so the chosen language
     * survives configuration changes.
     */
    String language = "zh";
    String country = "CN";
    PlayerConfigEntity.PlayerConfig playerConfig;

    /**
     * Set true just before entering picture-in-picture and kept in sync by
     * onPictureInPictureModeChanged. While true, onConfigurationChanged skips its rotation
     * handling, and onStop releases playback and finishes the activity.
     */
    public boolean isInPiPMode = false;
    long lastClick = 0;
    Boolean first = true;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(newBase));
    }

    /**
     * Short toast on this activity, used by the cast control callbacks to report ControlManager
     * errors.
     */
    private void showToast(final String msg) {
        Toast.makeText(TKCloudPlayerActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 布局延伸到状态栏下方
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Runs before super.onCreate, together with the layout flags above, so the window already
        // has its status-bar look when the content is inflated.
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorIndicator));
        super.onCreate(savedInstanceState);
        // Only created here. It is registered in onResume and unregistered in onDestroy, and it
        // re-applies the phone orientation rule whenever the system auto-rotate setting changes.
        mRotationObserver = new RotationObserver(new Handler());
        // Tablets are always forced to landscape. Phones follow the system setting: with
        // auto-rotate on, orientation follows the sensor; with it off, the screen is locked to
        // portrait.
        if(ScreenTools.getInstance().isPad(this)){
            ScreenTools.getInstance().setLandscape(this);
        }else {
            if (isAutoRotateOn()) {
                TKUtils.setRequestedOrientation(TKCloudPlayerActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                ScreenTools.getInstance().setPortrait(this);
            }
        }

        // Any missing extra becomes null. userId and packageId are later pasted into the progress
        // query string and the progress upload, and nickName is sent with reports and barrage.
        companyId = getIntent().getStringExtra("companyId");
        playerId = getIntent().getStringExtra("playerId");
        packageId = getIntent().getStringExtra("packageId");
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        // Layout inflation happens inside setPlayerConfig, not directly in onCreate. Nothing is
        // visible until that call has run initView.
        playerConfig = (PlayerConfigEntity.PlayerConfig) getIntent().getSerializableExtra("playerConfig");
        setPlayerConfig(playerConfig);
    }

    /**
     * Must run after initView, because it dereferences videoListFrg. It also starts the Cling
     * service, which onDestroy stops, so cast devices can be discovered while this screen lives.
     */
    private void initListener() {
        ClingManager.getInstance().startClingService();
        videoListFrg.setOnMediaInfoListener(new VideoListFragment.OnMediaInfoListener() {
            @Override
            public void onSuccess(VideoInfoEntity res, boolean isFirst) {
                // Only responses that carry data with a video id start playback and the side
                // requests. Anything else leaves the player as it was.
                if(res!=null&&res.getData()!=null&&res.getData().getId()!=null){
                    // Saved progress is applied only when its asset id matches the video just
                    // loaded, and then it is cleared. Example: history asset A with endTime 120
                    // sets historyPosition 120 and videoDanmuHistory 120 when A loads; loading B
                    // afterwards leaves B's position untouched.
                    if(videoHistory!=null&&videoHistory.getEndTime()!=0&&videoHistory.getAssetId()!=null&& videoHistory.getAssetId().equals(res.getData().getAssetId())){
                        res.getData().setHistoryPosition(videoHistory.getEndTime());
                        videoDanmuHistory = videoHistory.getEndTime();
                        videoHistory = null;
                    }
                    // The video is set up before this activity is registered as its listener, so
                    // the player has data before any event comes back here.
                    tkvdStd.setUp(res.getData(), isFirst);
                    tkvdStd.setVideoListener(TKCloudPlayerActivity.this);

                    // Start of the play-time window in whole seconds. Example: startTime 1000 and
                    // a pause at 1090 gives a report with realPlayTime "90".
                    startTime = System.currentTimeMillis()/1000;
                    // All side requests are keyed by the video id, not the asset id. Each one
                    // replaces or clears the previous video's subtitles, ads or dots when its
                    // response arrives (setUp has dropped its questions).
                    getVideoSubtiltesUrl(res.getData().getId());
                    getMediaADInfo(res.getData().getId());
                    getVideoPointInfo(res.getData().getId());
                    getVideoQuestionInfo(res.getData().getId());
                    // Barrage is fetched only when the config's showDanmu flag is set, which
                    // setPlayerConfig derives from openBarrage.
                    if(config.getData()!=null&&config.getData().isShowDanmu()){
                        getVideoDanmu(res.getData().getId());
                    }
                    // Stored for addVideoDanmu, which needs both the video id for its path and the
                    // asset id in its form body.
                    assetId =res.getData().getAssetId();
                    videoId =res.getData().getId();
                }

            }
        });
        // List clicks come back to onClick, which reports the outgoing video before loading the
        // new one.
        videoListFrg.setVideoClick(this);

    }

    VideoIntroFragment videoIntroFrg;
    /**
     * Builds the two layouts. Tablets add the intro and list fragments into fixed containers;
     * phones put the same two fragments into a ViewPager with tabs and wire up the barrage switch
     * row. On every device it also stores root for the keyboard dialog.
     */
    private void initView() {
        tkvdStd = findViewById(R.id.videoPlayer);
        if(!ScreenTools.getInstance().isPad(this)){
            // On phones the player box is fixed at 16:9. Tablets keep whatever ratio the view
            // starts with.
            tkvdStd.widthRatio = 16;
            tkvdStd.heightRatio = 9;
        }
        videoIntroFrg = VideoIntroFragment.newInstance();

        if(ScreenTools.getInstance().isPad(this)){
            // The final true marks the tablet variant of the list fragment; phones pass false.
            videoListFrg = VideoListFragment.newInstance("", "",true);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if(videoIntroFrg!=null)
                ft.add(R.id.introduce_container, videoIntroFrg );
            if(videoListFrg!=null)
                ft.add(R.id.left_container, videoListFrg );
            // Committing now runs the transaction synchronously, so both fragments are attached
            // before initData and initListener use videoListFrg.
            ft.commitNowAllowingStateLoss();
        }else{
            videoListFrg = VideoListFragment.newInstance("", "",false);
            tabLayout = findViewById(R.id.tp_tabLayout);
            viewPager = findViewById(R.id.content_viewPager);
            CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
            // Tabs are added in the same order as the fragments are added to the adapter, so tab 0
            // is the intro and tab 1 is the list.
            initTabLayout();

            adapter.addFragment(videoIntroFrg);
            adapter.addFragment(videoListFrg);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            // A limit of 2 keeps both pages alive, so the list fragment and its media-info
            // listener survive while the intro tab is shown. The two listeners keep swiping and
            // tab taps in sync.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

            danmuSwitch = findViewById(R.id.danmu_swtich2);
            danmuLl = findViewById(R.id.danmu_Ll);
            danmuSend = findViewById(R.id.danmu_send2);
            // The icon is set from the player's state before the click is forwarded. If barrage is
            // open now, the icon turns grey and the send button hides; then the player's own
            // switch toggles the state and calls VideoDanmuSwtichClick, which sets the icon again
            // from the new state.
            danmuSwitch.setOnClickListener(view -> {
                if(tkvdStd.isDanmuOpen){
                    danmuSwitch.setImageResource(R.drawable.icon_barrage_close_gray);
                    danmuSend.setVisibility(View.GONE);
                }else{
                    danmuSwitch.setImageResource(R.drawable.icon_barrage_open);
                    danmuSend.setVisibility(View.VISIBLE);
                }
                if(tkvdStd!=null&&tkvdStd.danmuSwitch!=null)
                    tkvdStd.danmuSwitch.performClick();
            });
            // Forwards to the player's send view, which leads back to VideoDanmuSendClick and the
            // keyboard dialog.
            danmuSend.setOnClickListener(view->{
                if(tkvdStd!=null&&tkvdStd.danmuSend!=null)
                    tkvdStd.danmuSend.performClick();
            });
            // When the config turns barrage off, the barrage row is hidden and the tabs switch to
            // fixed mode.
            if(config!=null&&config.getData()!=null&&!config.getData().isShowDanmu()){
                if(danmuLl!=null)
                    danmuLl.setVisibility(View.GONE);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
            }
        }

        // Used as the focus target and as the layout-change anchor that closes the barrage
        // keyboard dialog.
        root = findViewById(R.id.llroot);
    }

    /**
     * The nickname is written into the config before it is handed to the player. getVideoProcess
     * then starts the chain: progress, then video list, then media info.
     */
    private void initData() {
        if(config!=null&&config.getData()!=null) {
            config.getData().setUserNickName(nickName);
            tkvdStd.setPlayerConfig(config.getData());
        }
        getVideoProcess();
    }
    /**
     * Tab titles come from string resources, so they follow the locale applied before
     * setContentView; the ripple colour is set to the transparent resource.
     */
    private void initTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.scheduleIntro)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.scheduleList)));
                tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.transparent)));

    }

    /**
     * Fetches settings for player_id and then runs the same language choice and layout sequence as
     * setPlayerConfig. The layout is inflated on every outcome, including a failed request or a
     * response without lang, so the screen always appears with defaults at worst.
     */
    private void getPlayerConfig(String company_id ,String player_id){
        String path = "https://vod-api.example/vod/clientapi/player/setting?playerId="+player_id;
        Map<String, String> map = new HashMap<>();

        HttpUtils.doHttpReqeust("GET", path, null, "v2",
                companyId,PlayerConfigEntity.class, new HttpUtils.ObjectCallback<PlayerConfigEntity>() {
                    @Override
                    public void onSuccess(PlayerConfigEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().getLang()!=null){
                            config = res;
                            // "zh-CN" splits into zh and CN, and "es" maps to en and US. Any other
                            // lang value keeps the current pair, which starts as zh and CN. The
                            // call after the branch then applies the pair in every case.
                            if(res.getData().getLang().equals("zh-CN")){
                                String[] arr = res.getData().getLang().split("-");
                                if(arr.length==2){
                                    language = arr[0];
                                    country = arr[1];
                                    MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,arr[0],arr[1]);
                                }
                            }else if(res.getData().getLang().equals("es")){
                                language = "en";
                                country = "US";
                                MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
                            }
                            MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
                            setContentView(R.layout.activity_tk_cloud_player);
                            initView();
                            initData();
                            initListener();
                        }else {
                            MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
                            config = res;
                            setContentView(R.layout.activity_tk_cloud_player);
                            initView();
                            initData();
                            initListener();
                        }


                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                        setContentView(R.layout.activity_tk_cloud_player);
                        initView();
                        initData();
                        initListener();

                    }
                });
    }

    /**
     * Turns the Intent config into UI. showDanmu is openBarrage == 1, so openBarrage 0 hides the
     * barrage row in initView and skips getVideoDanmu in initListener. After the locale is chosen,
     * the layout is inflated and initView, initData and initListener run in that order, because
     * each uses what the previous one created.
     */
    private void setPlayerConfig(PlayerConfigEntity.PlayerConfig playerConfig){
        if(playerConfig!=null&&playerConfig.getLang()!=null){
            playerConfig.setShowDanmu(playerConfig.getOpenBarrage()==1);
            config.setData(playerConfig);
            // Same language mapping as getPlayerConfig: "zh-CN" gives zh/CN, "es" gives en/US, and
            // anything else keeps the current pair.
            if(playerConfig.getLang().equals("zh-CN")){
                String[] arr = playerConfig.getLang().split("-");
                if(arr.length==2){
                    language = arr[0];
                    country = arr[1];
                    MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,arr[0],arr[1]);
                }
            }else if(playerConfig.getLang().equals("es")){
                language = "en";
                country = "US";
                MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
            }
            MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
            setContentView(R.layout.activity_tk_cloud_player);
            initView();
            initData();
            initListener();
        }else {
            MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
            config.setData( playerConfig);
            setContentView(R.layout.activity_tk_cloud_player);
            initView();
            initData();
            initListener();
        }
    }

    /**
     * Selects the first video to play. If saved progress names an asset in the list, that entry is
     * marked and loaded; otherwise the first entry is. Example: history asset B with the list [A,
     * B, C] selects index 1; history for an asset missing from the list selects index 0.
     */
    private void getVideoList(String company_id ,String package_id){
        String path = "https://vod-api.example/vod/clientapi/video/package/"+package_id+"?company_id="+company_id ;
        isMatch = false;
        HttpUtils.doHttpReqeust("GET", path, null, "v2", VideoListEntity.class, new HttpUtils.ObjectCallback<VideoListEntity>() {
            @Override
            public void onSuccess(VideoListEntity res) {
                if(res!=null){
                    if(res.getData()!=null) {
                        Log.e("getPlayerConfig", "onSuccess:VideoListEntity " + res.toString());
                        videoListInfo = res.getData().getVideoList();
                        if (videoListInfo != null && videoListInfo.size() > 0) {
                            if(videoHistory!=null&&videoHistory.getEndTime()!=0&&videoHistory.getAssetId()!=null){
                                for (int i = 0;i<videoListInfo.size();i++){
                                    if(videoHistory.getAssetId().equals(videoListInfo.get(i).getAssetId())){
                                        isMatch = true;
                                        videoListInfo.get(i).setSelect(true);
                                        if(videoListFrg!=null) {
                                            videoListFrg.reFresh(videoListInfo);
                                            // true is forwarded as isFirst, which the media-info
                                            // listener passes to tkvdStd.setUp for the initial
                                            // video.
                                            videoListFrg.getMediaInfo(company_id, videoListInfo.get(i).getAssetId(),true);
                                        }

                                        break;
                                    }
                                }
                                // Reached only when history exists but matched nothing, so the
                                // first entry is the fallback.
                                if(!isMatch){
                                    if(videoListFrg!=null) {
                                        videoListInfo.get(0).setSelect(true);
                                        videoListFrg.reFresh(videoListInfo);
                                        videoListFrg.getMediaInfo(company_id, videoListInfo.get(0).getAssetId(),true);
                                    }
                                }
                            }else{
                                videoListInfo.get(0).setSelect(true);
                                if(videoListFrg!=null) {
                                    videoListFrg.reFresh(videoListInfo);
                                    videoListFrg.getMediaInfo(company_id, videoListInfo.get(0).getAssetId(),true);
                                }

                            }

                        }

                    }
                    // The intro page is refreshed separately from the list and only when both
                    // title and description are present. A package with an empty video list still
                    // fills the intro.
                    if (res.getData() != null && res.getData().getPackageBean() != null&&videoIntroFrg!=null) {
                        if (res.getData().getPackageBean().getTitle() != null && res.getData().getPackageBean().getDescribe() != null)
                            videoIntroFrg.reFresh(res.getData().getPackageBean().getTitle(), res.getData().getPackageBean().getDescribe());
                    }
                }
            }

            @Override
            public void onFaileure(int code,Exception e) {
            }
        });
    }

    /**
     * Sends one play-log entry as a form POST. visitDuration is divided by 1000 before sending, so
     * 95000 becomes "95", while totalDuration goes as given. The response is ignored and failures
     * are silent, so a lost report is never retried.
     */
    public void reportPlayLog(String startTime,String endTime ,String realPlayTime,long visitDuration,
                              long totalDuration ,String companyId,
                              String assetId,String userId,String deviceType,String osType,
                              String browser,String videoTitle,String userName){
        String path = "https://vod-api.example/vod/clientapi/PlayLog/report";
        Map<String, String> map = new HashMap<>();
        map.put("startTime",startTime);
        map.put("endTime",endTime);
        map.put("realPlayTime",realPlayTime);
        map.put("visitDuration",visitDuration/1000+"");
        map.put("totalDuration",totalDuration/1000+"");
        map.put("companyId",companyId);
        map.put("assetId",assetId);
        map.put("userId",userId);
        map.put("deviceType",deviceType);
        map.put("osType",osType);
        map.put("browser",browser);
        map.put("videoTitle",videoTitle);
        map.put("userName",userName);
        HttpUtils.doHttpReqeust("POST", path, map, "v2",
                companyId,ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {
                    @Override
                    public void onSuccess(ReportLogEntity res) {

                    }

                    @Override
                    public void onFaileure(int code,Exception e) {

                    }
                });
    }

    /**
     * With isShow true and a list loaded, a fresh side dialog is built from the current list each
     * time. Its listener only sets up the player and restarts startTime; it does not load
     * subtitles, ads, dots, questions or barrage as the main list listener does. Otherwise any
     * open dialog is dismissed.
     */
    @Override
    public void videoListClick(boolean isShow) {
        if(videoListInfo!=null&&isShow){
            frgDialog = VideoRightDialogFragment.newInstance(videoListInfo);
            frgDialog.show(getSupportFragmentManager(),"");
            frgDialog.setOnMediaInfoListener(new VideoListFragment.OnMediaInfoListener() {
                @Override
                public void onSuccess(VideoInfoEntity res,boolean isFirst) {
                    startTime = System.currentTimeMillis()/1000;
                    tkvdStd.setUp(res.getData(), isFirst);
                    tkvdStd.setVideoListener(TKCloudPlayerActivity.this);
                }
            });
            frgDialog.setVideoClick(this);

        }else{
            if(frgDialog!=null)
                frgDialog.dismiss();
        }

    }

    /**
     * Reports the window from startTime to now on every pause, using the position and duration the
     * player puts in info. No report is sent until startTime has been set by a load.
     */
    @Override
    public void VideoPause(VideoInfoEntity.VideoData info) {
        endTime = System.currentTimeMillis()/1000;
        Log.e("getPlayerConfig", "onPause: ");
        if(startTime!=0&&endTime!=0)
        reportPlayLog(startTime+"",endTime+"",(endTime-startTime)+"",
                info.getCurrentPosition(),info.getTotalDuration(),
                companyId,info.getAssetId(),userId,"4",
                Build.VERSION.RELEASE,"android",info.getVideoTitle(),nickName);
    }

    @Override
    public void VideoReSet(VideoInfoEntity.VideoData info){
        Log.e("getPlayerConfig", "VideoReSet: ");
    }

    /**
     * When the player's pop1 popup is showing, the back button in the player only sets its
     * full-view flag to false.
     */
    @Override
    public void VideoBackClick() {
        if(tkvdStd.pop1 != null && tkvdStd.pop1.isShowing()){
            tkvdStd.pop1.setIsFullView(false);

        }
    }

    /**
     * The list fragment chooses the next entry, and its media-info listener then sets up the
     * player.
     */
    @Override
    public void NextVideoClick() {
        videoListFrg.playNextVideo();
    }

    /**
     * The reported position is forwarded unchanged as endTime in the progress upload.
     */
    @Override
    public void VideoProcessUpload(VideoInfoEntity.VideoData info, long process) {
        uploadVideoProcess(info.getAssetId(),process);
    }

    /**
     * Called after the player has toggled isDanmuOpen, so the icon follows the new state: closed
     * shows the grey icon and hides send. On tablets danmuSwitch is never found, so nothing
     * changes there.
     */
    @Override
    public void VideoDanmuSwtichClick(VideoInfoEntity.VideoData info) {
        if(danmuSwitch!=null){
            if(!tkvdStd.isDanmuOpen){
                danmuSwitch.setImageResource(R.drawable.icon_barrage_close_gray);
                danmuSend.setVisibility(View.GONE);
            }else{
                danmuSwitch.setImageResource(R.drawable.icon_barrage_open);
                danmuSend.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The settings dialog is created once and reused, and its listener is set again on every show.
     * Changes apply at once to the player's danmakuContext when it exists.
     */
    @Override
    public void VideoDanmuSettingClick(VideoInfoEntity.VideoData info, boolean isShow) {
        if(isShow){
            if(videoDanmuFrg==null){
                videoDanmuFrg = VideoDanmuSettingDialog.newInstance();
            }
            videoDanmuFrg.show(getSupportFragmentManager(),"");
            videoDanmuFrg.setOnSettingChangerListener(new VideoDanmuSettingDialog.OnSettingListener() {
                @Override
                public void onColorTranChange(int alpha) {
                    if(tkvdStd!=null&&tkvdStd.danmakuContext!=null){
                        NumberFormat num = NumberFormat.getInstance();
                        num.setMaximumFractionDigits(3);
                        String result = num.format(alpha/100f);
                        tkvdStd.danmakuContext.setDanmakuTransparency(Float.parseFloat(result.trim()));
                    }

                }

                @Override
                public void onTextSizeChange(int textSizeDp) {
                    if(tkvdStd!=null) {
                        tkvdStd.setDanmuTxtSize(textSizeDp);
                        NumberFormat num = NumberFormat.getInstance();
                        num.setMaximumFractionDigits(3);
                        String result = num.format(textSizeDp/16f);
                        if(tkvdStd.danmakuContext!=null)
                        tkvdStd.danmakuContext.setScaleTextSize(Float.parseFloat(result.trim()));
                    }
                }

                @Override
                public void onDanmuAreaChange(int areaSize) {
                    if(tkvdStd!=null)
                        tkvdStd.setDanmuAreaSize(areaSize);
                }
            });
        }else{
            if(videoDanmuFrg!=null)
                videoDanmuFrg.dismiss();
        }
    }

    /**
     * Root takes focus before the keyboard dialog opens, and showInputsoft attaches its
     * close-on-keyboard-hide listener to root.
     */
    @Override
    public void VideoDanmuSendClick(VideoInfoEntity.VideoData info) {
        root.requestFocus();
        showInputsoft(root);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * Saves only when both storage permissions are already granted. Otherwise checkPermission
     * requests them, and onRequestPermissionsResult retries the save.
     */
    @Override
    public void saveScreenShots() {
        if(tkvdStd!=null&&checkPermission()){
            tkvdStd.saveImageToGallery(this,tkvdStd.initCoverHigh());
        }
    }

    /**
     * The view argument is unused, so null is passed.
     */
    @Override
    public void pipClick() {
        startFloatWindow(null);
    }

    /**
     * Only re-applies the stored locale; no cast work happens here.
     */
    @Override
    public void dlnaClick(  ) {
        MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
    }

    /**
     * A position of 0 or more starts a new cast there, seeking only when it is above 0. A negative
     * value toggles through play() according to the current cast state.
     */
    @Override
    public void dlnaPlay(int process) {
        if(process>=0){
            playCastToPositon(process);
        }else{
            play();
        }
    }

    @Override
    public void dlnaStop() {
        stop();
    }

    /**
     * Stops the current cast and restarts it at progress once the stop succeeds.
     */
    @Override
    public void changeDlnaPaly(int progress) {
        changeCast(progress);
    }

    /**
     * The seek bar value is a percentage of the player duration. Example: progress 50 with
     * duration 600000 gives 300000, which is shown in curTime and sent as a seek. A duration of 0
     * is replaced by 1 so the division is safe.
     */
    @Override
    public void dlnaSeekCast(SeekBar seek) {
        int progress = seek.getProgress();
        currProgress = progress;
        if (tkvdStd != null&&tkvdStd.curTime!=null) {
            currProgress = (int) (currProgress * (tkvdStd.getDuration() == 0 ? 1 : tkvdStd.getDuration()) / 100);
            tkvdStd.curTime.setText(VMDate.toTimeString(currProgress));
            seekCast(currProgress);
        }
    }

    /**
     * On API 23 and above, both storage permissions are checked. If either is missing, both are
     * requested with code 102 and false is returned. Below API 23 it always returns true.
     */
    public Boolean checkPermission(){
        //是否有读取和写入SDK卡的权限
        Boolean isokSerial = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                isokSerial = false;
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                isokSerial = false;
            }
            Log.i("读写权限获取"," ： "+isokSerial);
            if (!isokSerial) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }

        }
        return isokSerial;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1111 with a list extra refreshes the list fragment. Code 0 clicks the player's
        // start button only when the returned state is 5 and the player's state is 6.
        if (requestCode == 1111&&resultCode==Activity.RESULT_OK) {
            if(videoListFrg!=null&&data!=null&&data.getSerializableExtra("extra_list")!=null) {
                List<VideoEntity> info = (List<VideoEntity>) data.getSerializableExtra("extra_list");
                videoListFrg.reFresh(info);
            }
        
        }else if (requestCode == 0&&resultCode==Activity.RESULT_OK&&data!=null) {
            if(data.getIntExtra("state",-1)== 5){
                if(tkvdStd!=null&&tkvdStd.state== 6){
                    tkvdStd.startButton.performClick();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // TKVd.backPress gets the first chance to consume back, such as leaving a player mode,
        // before the activity finishes.
        if (TKVd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Delegates pause handling for the current player to TKVd whenever the activity leaves the
        // foreground.
        TKVd.goOnPlayOnPause();
    }

    /**
     * The teardown order matters. The final log report and progress upload read the player's
     * position before videos are released. Then barrage is released, super runs, all videos are
     * released, a receiver still registered from picture-in-picture is removed, and the Cling
     * service is stopped.
     */
    @Override
    protected void onDestroy() {
        if(mRotationObserver!=null)
            mRotationObserver.stopObserver();
        endTime = System.currentTimeMillis()/1000;
        if(tkvdStd!=null){
            VideoInfoEntity.VideoData videoData = tkvdStd.videoData;
            if(videoData!=null){
                videoData.setTotalDuration(tkvdStd.getDuration());
                videoData.setCurrentPosition(tkvdStd.getCurrentPositionWhenPlaying());
                if(startTime!=0&&endTime!=0)
                    reportPlayLog(startTime+"",endTime+"",(endTime-startTime)+"",
                        videoData.getCurrentPosition(),videoData.getTotalDuration(),companyId,
                        videoData.getAssetId(),userId,"4",Build.VERSION.RELEASE,"android",videoData.getVideoTitle(),nickName);
                Log.d("getDuration", "getDuration: "+tkvdStd.getCurrentPositionWhenPlaying()/1000);
                // The position is divided by 1000 before upload, so 95000 becomes 95. This is the
                // endTime that getVideoProcess reads back on the next launch.
                uploadVideoProcess(videoData.getAssetId(),tkvdStd.getCurrentPositionWhenPlaying()/1000);
            }
            tkvdStd.releaseDanMu();
        }
        super.onDestroy();
        Log.e("getPlayerConfig", "onDestroy"+ "" );
        TKVd.releaseAllVideos();
        // mReceiver is non-null only while picture-in-picture is active, because leaving
        // picture-in-picture unregisters it and sets it to null.
        if(mReceiver!=null){
            unregisterReceiver(mReceiver);
        }
        ClingManager.getInstance().stopClingService();
    }

    @Override
    public void onClick(VideoEntity currentBean, VideoEntity lastBean) {
        endTime = System.currentTimeMillis()/1000;
        // Two beans with equal asset ids mean the user tapped the current video, so nothing is
        // reported or reloaded.
        if(currentBean.getAssetId()!=null&&(lastBean.getAssetId()!=null&&currentBean.getAssetId().equals(lastBean.getAssetId())))return ;
        if(startTime!=0&&endTime!=0&&lastBean!=null) {
            VideoInfoEntity.VideoData videoData = tkvdStd.videoData;
            if(videoData!=null){
                videoData.setTotalDuration(tkvdStd.getDuration());
                videoData.setCurrentPosition(tkvdStd.getCurrentPositionWhenPlaying());
                reportPlayLog(startTime+"",endTime+"",(endTime-startTime)+"",
                        videoData.getCurrentPosition(),videoData.getTotalDuration(),companyId,
                        videoData.getAssetId(),userId,"4",Build.VERSION.RELEASE,"android",videoData.getVideoTitle(),nickName);
            }


        }
        if(tkvdStd!=null)
            tkvdStd.clearVideoPointInfo();
        // startTime restarts here, and again in the media-info listener once the response arrives.
        if(currentBean!=null&&currentBean.getAssetId()!=null){
            videoListFrg.getMediaInfo(companyId,currentBean.getAssetId(),false);
            startTime = System.currentTimeMillis()/1000;
        }
        if(tkvdStd!=null&&tkvdStd.pop1!=null){
            tkvdStd.pop1.dismiss();
            if(tkvdStd.pop1.pop!=null)
                tkvdStd.pop1.pop.dismiss();
        }
    }

    /**
     * The company id goes in the query string, and the overload without a separate company
     * argument is used. A response with an ad type shows the ad; any other response clears it so
     * the previous video's ad is not kept; a failure leaves the current state.
     */
    private void getMediaADInfo(String videoId) {
        String path = "https://vod-api.example/vod/clientapi/video/promote/"+videoId+"?company_id="+companyId;

        HttpUtils.doHttpReqeust("GET", path, null, "v2",
                ADEntity.class, new HttpUtils.ObjectCallback<ADEntity>() {
                    @Override
                    public void onSuccess(ADEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().getType()!=null){

                            tkvdStd.showAd(res);
                        }else{
                            tkvdStd.clearAd();
                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                    }
                });
    }


    /**
     * A non-empty list replaces the dots on the player and an empty response clears them. A
     * failure leaves the dots from the previous video.
     */
    private void getVideoPointInfo(String videoId) {
        String path = "https://vod-api.example/vod/clientapi/video/"+videoId+"/dot";

        HttpUtils.doHttpReqeust("GET", path, null, "v2",companyId,
                VideoPointEntity.class, new HttpUtils.ObjectCallback<VideoPointEntity>() {
                    @Override
                    public void onSuccess(VideoPointEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().size()>0){
                            tkvdStd.setVideoPointInfo(res.getData());
                        }else{
                            tkvdStd.clearVideoPointInfo();

                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {

                    }
                });
    }

    /**
     * Same pattern as the dot request: a non-empty list is set and an empty response clears. A
     * failed request keeps what was there.
     */
    private void getVideoQuestionInfo(String videoId) {
        String path = "https://vod-api.example/vod/clientapi/video/problem/"+videoId+"/index";

        HttpUtils.doHttpReqeust("GET", path, null, "v2",
                companyId,VideoQuestionEntity.class, new HttpUtils.ObjectCallback<VideoQuestionEntity>() {
                    @Override
                    public void onSuccess(VideoQuestionEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().size()>0){
                            tkvdStd.setVideoQuestionInfo(res.getData());
                        }else{

                            tkvdStd.clearVideoQuestionInfo();
                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {

                    }
                });
    }

    /**
     * Seconds since the epoch when the current video started. 0 means no video has loaded yet, and
     * every report checks this before sending.
     */
    long startTime;

    /**
     * Type "1" matches the type=1 filter in getVideoProcess, so the endTime saved here is the one
     * read back later. The response is ignored.
     */
    private void uploadVideoProcess(String assertId,long process) {
        HashMap<String, String> map = new HashMap<>();
        map.put("assetId",assertId);
        map.put("packageId",packageId);
                map.put("userId",userId);
        map.put("endTime",process+"");
        map.put("type","1");

        HttpUtils.doHttpReqeust("POST", "https://vod-api.example/vod/clientapi/playLog/reportEnd", map, "v2",
                companyId,ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {
                    @Override
                    public void onSuccess(ReportLogEntity res) {
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                    }
                });
    }

    /**
     * Only a non-zero saved endTime is kept. getVideoList runs after both success and failure, so
     * the list always loads, and it loads only once any history is known, which the selection in
     * getVideoList relies on.
     */
    private void getVideoProcess() {
        HttpUtils.doHttpReqeust("GET", "https://vod-api.example/vod/clientapi/playLog?user_id="+userId+"&package_id="+packageId+"&type=1", null, "v2",
                companyId,VideoProcessEntity.class,
                new HttpUtils.ObjectCallback<VideoProcessEntity>() {
                    @Override
                    public void onSuccess(VideoProcessEntity res) {
                        if(res!=null&&res.getData()!=null){
                            if(res.getData().getEndTime()!=0)
                                videoHistory = res.getData();
                        }
                        getVideoList(companyId,packageId);
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                            getVideoList(companyId,packageId);

                    }
                });
    }


    private void getVideoSubtiltesUrl(String videoId) {
        // Old subtitles are cleared before the request, so a video without subtitles never shows
        // the previous video's lines.
        if(tkvdStd!=null)
            tkvdStd.clearSubtitles();
        HttpUtils.doHttpReqeust("GET", "https://vod-api.example/vod/clientapi/video/"+videoId+"/subtitles", null, "v2",companyId,
                VideoSubtitlesEntity.class, new HttpUtils.ObjectCallback<VideoSubtitlesEntity>() {
                    @Override
                    public void onSuccess(VideoSubtitlesEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().size()>0){
                            // Subtitles load only when the config enables them. Type 1 loads every
                            // default entry with a non-empty path into the lower track. Type 2
                            // loads the first entry in the up language into the top track and the
                            // first in the down language into the lower track.
                            if(config!=null&&config.getData()!=null&&config.getData().getIsSubtitles()==1){
                                //单语字幕
                                if(config.getData().getSubtitlesSet().getType()==1){
                                    // There is no break here, so if several entries are marked
                                    // default, each is downloaded and the last response to arrive
                                    // sets the lower track.
                                    for(int i = 0;i<res.getData().size();i++){
                                        if(res.getData().get(i).getIsDefault()!=null&&res.getData().get(i).getIsDefault().equals("1")&&res.getData().get(i).getFilePath()!=null&&!res.getData().get(i).getFilePath().equals("")){
                                            getVideoSubtiltesInfo(res.getData().get(i).getFilePath(),false);
                                        }
                                    }
                                    //双语字幕
                                }else if(config.getData().getSubtitlesSet().getType()==2){
                                    for(int i = 0;i<res.getData().size();i++){
                                        if(res.getData().get(i).getFilePath()!=null&&!res.getData().get(i).getFilePath().equals("")){
                                            if(res.getData().get(i).getLang().equals(config.getData().getSubtitlesSet().getUp())){
                                                getVideoSubtiltesInfo(res.getData().get(i).getFilePath(),true);
                                                break;
                                            }
                                        }
                                    }
                                    // Second pass, independent of the first: the top and bottom
                                    // tracks can both be found even when their entries appear in
                                    // either order.
                                    for(int i = 0;i<res.getData().size();i++){
                                        if(res.getData().get(i).getFilePath()!=null&&!res.getData().get(i).getFilePath().equals("")) {
                                            if (res.getData().get(i).getLang().equals(config.getData().getSubtitlesSet().getDown())) {
                                                getVideoSubtiltesInfo(res.getData().get(i).getFilePath(), false);
                                                return;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                    }
                });
    }

    /**
     * Starts as an empty object, so setPlayerConfig can call setData before any network response.
     * getPlayerConfig replaces the whole object.
     */
    PlayerConfigEntity config = new PlayerConfigEntity();
    /**
     * Downloads and parses one subtitle file. isUpSutiltes chooses the top or lower track, and a
     * parse without line info leaves both tracks unchanged.
     */
    private void getVideoSubtiltesInfo(String filePath,boolean isUpSutiltes) {

        HttpUtils.DownLoadFile2String(filePath, new HttpUtils.ObjectCallback<SubtitleInfo>() {
            @Override
            public void onSuccess(SubtitleInfo res) {
                if(res!=null&&res.getSubtitleLineInfos()!=null){
                    if(isUpSutiltes)
                        tkvdStd.setVideoTopSubTitlesInfo(res.getSubtitleLineInfos());
                    else
                        tkvdStd.setVideoDownSubTitlesInfo(res.getSubtitleLineInfos());
                }
            }

            @Override
            public void onFaileure(int code,Exception e) {

            }
        });
    }

    /**
     * Asks for one page of up to 10000 rows, so barrage beyond that count is never loaded. The
     * result goes to fillDanmuData.
     */
    private void getVideoDanmu(String videoId) {
        HttpUtils.doHttpReqeust("GET", "https://vod-api.example/vod/clientapi/video/"+videoId+"/barrage?rows=10000&page=1", null,"v2",companyId,
                VideoDanmuEntity.class, new HttpUtils.ObjectCallback<VideoDanmuEntity>() {
                    @Override
                    public void onSuccess(VideoDanmuEntity res) {
                        if(res!=null&&res.getData()!=null&&res.getData().getData()!=null){
                            fillDanmuData(res.getData().getData());
                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {

                    }
                });
    }

    /**
     * The time point is the player's current position, the asset id is added only once one has
     * loaded, and userId is sent as sessionId. The server response is not used.
     */
    private void addVideoDanmu(String videoId,String content) {
        Map<String,String> map = new HashMap<>();
        map.put("content",content);
        if(tkvdStd!=null){
            map.put("timePoint",tkvdStd.getCurrentPositionWhenPlaying()+"");
        }
        if(assetId!=null){
            map.put("assetId",assetId);
        }
        map.put("sessionId",userId);
        map.put("userName",nickName);
        HttpUtils.doHttpReqeust("POST", "https://vod-api.example/vod/clientapi/video/"+videoId+"/barrage", map,"v2",companyId,
                ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {
                    @Override
                    public void onSuccess(ReportLogEntity res) {
                        if(res!=null&&res.getData()!=null){
                            res.getResult();
                        }
                    }

                    @Override
                    public void onFaileure(int code,Exception e) {
                    }
                });
    }


    /**
     * Opens the keyboard input dialog. A sent message is added on screen at once with the true
     * flag, then posted to the server, and the send button text follows the typing state. A fresh
     * layout listener is attached on each call and removes itself after closing the dialog.
     */
    private void showInputsoft(LinearLayout llRoot) {
        SoftKeyboardInputDialog dialog = new SoftKeyboardInputDialog(this,R.style.DialogTheme);
        dialog.setSendListener(new SoftKeyboardInputDialog.OnSendListener() {
            @Override
            public void onDanmuSend(String content) {
                if(tkvdStd!=null){
                    tkvdStd.addDanmaku(content,true,tkvdStd.getCurrentPositionWhenPlaying());
                }
                addVideoDanmu(videoId,content);
            }

            @Override
            public void onDanmuInputing() {
                if(danmuSend!=null)
                    danmuSend.setText(getString(R.string.barragetying));
            }

            @Override
            public void onDanmuEnd() {
                if(danmuSend!=null)
                    danmuSend.setText(getString(R.string.barrageclicksend));

            }
        });
        dialog.show();
        //布局高度变大（键盘收起）时关闭输入框
        llRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A larger bottom means the root grew back after the keyboard closed. Removing the
                // listener keeps repeated calls from piling up listeners on root.
                if (bottom > oldBottom) {
                    dialog.dismiss();
                    llRoot.removeOnLayoutChangeListener(this);
                }
            }
        });
    }
    private void fillDanmuData(List<VideoDanmuEntity.DanmuDataInfo> datas) {
        // Cancels batches posted for an earlier video so they cannot add old comments into the new
        // view. The view is also emptied before new data goes in.
        handler.removeCallbacksAndMessages(null);
        if(tkvdStd!=null&&tkvdStd.danmakuView!=null) {
            tkvdStd.danmakuView.clear();
            tkvdStd.danmakuView.removeAllDanmakus(true);
        }
        if(datas!=null&&datas.size()>0){
            // The additions are posted, so they run after this method returns and after the
            // pause-or-show choice below has been made.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for(int i = 0;i<datas.size();i++){
                            tkvdStd.addDanmaku(datas.get(i).getContent(),false,datas.get(i).getTimePoint());
                    }
                }
            });
            // If the player's beforeCheckContainer holds children, the barrage view is paused;
            // otherwise barrage is shown.
            if(tkvdStd!=null&&tkvdStd.beforeCheckContainer.getChildCount()>0){
                tkvdStd.danmakuView.pause();
            }else{
                tkvdStd.showDanmmu();

            }
        }
        // For a resumed video, barrage is hidden, and 2 seconds later its timeline is moved past
        // the saved position. Example: videoDanmuHistory 120 seeks to 121500, then the value is
        // reset to 0.
        if(tkvdStd.danmakuView!=null&&videoDanmuHistory!=0){
            tkvdStd.danmakuView.hide();
            tkvdStd.danmakuView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tkvdStd.danmakuView!=null) {
                        tkvdStd.danmakuView.seekTo(videoDanmuHistory*1000+1500);
                        tkvdStd.danmakuView.show();
                        videoDanmuHistory = 0;
                    }
                }
            },2000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        MultiLanguageUtil.setConfiguration(TKCloudPlayerActivity.this,language,country);
        Locale myLocale = new Locale(language);
        Configuration conf = getResources().getConfiguration();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            conf.setLocale(myLocale);
        } else {
            conf.locale = myLocale;
        }
        if (tkvdStd!=null&&!ScreenTools.getInstance().isPad(this)&&!tkvdStd.isUserClick&&!tkvdStd.mLockCurScreen&&!isInPiPMode) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横
                // Without a data source yet, the call is delayed 600 ms instead of running at
                // once.
                if (tkvdStd.jzDataSource == null) {
                    tkvdStd.postDelayed(() -> tkvdStd.gotoFullscreen(), 600);
                } else {
                    tkvdStd.gotoFullscreen();
                }
            } else {//竖
                tkvdStd.gotoNormalScreen();
            }
        }
        if(tkvdStd!=null) {
            if (tkvdStd.moreDialog!=null)
                tkvdStd.moreDialog.dismiss();
            if (tkvdStd.clarituDialog!=null)
                tkvdStd.clarituDialog.dismiss();
            if (tkvdStd.speedDialog!=null)
                tkvdStd.speedDialog.dismiss();
            if(tkvdStd.dlnaFrg!=null)
                tkvdStd.dlnaFrg.dismiss();
        }
        // super receives the resource configuration with the forced locale, not newConfig.
        super.onConfigurationChanged(conf);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Boolean ok = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                ok = false;
            }
        }
        if (ok) {
            if(tkvdStd!=null&&checkPermission()){
                tkvdStd.saveImageToGallery(this,tkvdStd.initCoverHigh());
            }
        }
        if(tkvdStd.state== 6){
            tkvdStd.startButton.performClick();
        }

    }


    /**
     * Registered in onResume and unregistered in onDestroy. It is null only before onCreate has
     * run.
     */
    private RotationObserver mRotationObserver;
    /**
     * 监听屏幕旋转
     */
    private class RotationObserver extends ContentObserver {
        /**
         * Resolver taken from the outer activity when the observer is built; it is used to
         * register and unregister this observer.
         */
        ContentResolver mResolver = TKCloudPlayerActivity.this.getContentResolver();

        public RotationObserver(Handler handler) {
            super(handler);
        }

        /**
         * Applies the same phone rule as onCreate whenever the auto-rotate setting flips. Tablets
         * are skipped because they stay in landscape.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if(!ScreenTools.getInstance().isPad(TKCloudPlayerActivity.this)){
                if (isAutoRotateOn()) {
                    TKUtils.setRequestedOrientation(TKCloudPlayerActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    ScreenTools.getInstance().setPortrait(TKCloudPlayerActivity.this);
                }
            }

        }

        public void startObserver() {
            // false means only this exact settings URI is watched, not descendant URIs.
            mResolver.registerContentObserver(Settings.System.getUriFor
                    (Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }

    }
    /**
     * A missing setting reads as 0, so it counts as off and phones are locked to portrait.
     */
    protected boolean isAutoRotateOn() {
        return Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mRotationObserver!=null) {
            mRotationObserver.stopObserver();
            mRotationObserver.startObserver();
        }
    }




    /**
     * Broadcast action and extra used by picture-in-picture action buttons. The receiver
     * registered on entry filters on this action and switches on the control type.
     */
    private static final String ACTION_MEDIA_CONTROL = "media_control";
    private static final String EXTRA_CONTROL_TYPE = "control_type";
    /**
     * Each request code gives its button's PendingIntent a distinct identity, so play, pause and
     * replay intents do not replace one another.
     */
    private static final int REQUEST_PLAY = 1;
    private static final int REQUEST_PAUSE = 2;
    private static final int REQUEST_REPLAY = 3;
    private static final int CONTROL_TYPE_PLAY = 1;
    private static final int CONTROL_TYPE_PAUSE = 2;
    private static final int CONTROL_TYPE_REPLAY = 3;
    private static final int CONTROL_TYPE_BACK = 4;
    private static final int CONTROL_TYPE_FORWARD = 5;
    private BroadcastReceiver mReceiver;
    private PictureInPictureParams.Builder mPictureInPictureParamsBuilder;

    /**
     * Replaces the picture-in-picture actions with one button that broadcasts the given control
     * type. It uses mPictureInPictureParamsBuilder, so startFloatWindow must have created it
     * first.
     */
    void updatePictureInPictureActions(int iconId, String title,
                                       int controlType, int requestCode) {
        final ArrayList<RemoteAction> actions = new ArrayList<>();
        // This is the PendingIntent that is invoked when a user clicks on the action item.
        final PendingIntent intent =
                PendingIntent.getBroadcast(TKCloudPlayerActivity.this,
                        requestCode,
                        new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_CONTROL_TYPE, controlType),
                        0);
        final Icon icon = Icon.createWithResource(TKCloudPlayerActivity.this, iconId);
        actions.add(new RemoteAction(icon, title, title, intent));
        mPictureInPictureParamsBuilder.setActions(actions);
        setPictureInPictureParams(mPictureInPictureParamsBuilder.build());
    }
    /**
     * Needs API 26; older devices only get a toast. isInPiPMode is set before entering, so the
     * configuration change caused by entering skips rotation handling.
     */
    public void startFloatWindow(View view) {
        if (Build.VERSION.SDK_INT >= 26) {
            mPictureInPictureParamsBuilder =
                    new PictureInPictureParams.Builder();
            isInPiPMode = true;
            final Rational rational = new Rational(16, 9);
            // Only the builder's later build, passed to enterPictureInPictureMode, takes effect;
            // the 16:9 ratio set here carries into it.
            mPictureInPictureParamsBuilder.setAspectRatio(rational).build();
            enterPictureInPictureMode(mPictureInPictureParamsBuilder.build());
        }else{
            Toast.makeText(this,"当前版本不支持画中画",Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        isInPiPMode = isInPictureInPictureMode;
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        Log.d("onPictureInPictureModeChanged", "onPictureInPictureModeChanged: " + isInPictureInPictureMode + newConfig.toString());
        tkvdStd.isUserClick = true;
        if (isInPictureInPictureMode) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null || !ACTION_MEDIA_CONTROL.equals(intent.getAction())) {
                        return;
                    }
                    // This is where we are called back from Picture-in-Picture action
                    // items.
                    final int controlType = intent.getIntExtra(EXTRA_CONTROL_TYPE, 0);
                    // Play, pause and replay all call clickStart, which toggles playback; back and
                    // forward do nothing.
                    switch (controlType) {
                        case CONTROL_TYPE_PLAY:
                            tkvdStd.clickStart();
                            break;
                        case CONTROL_TYPE_PAUSE:
                            tkvdStd.clickStart();
                            break;
                        case CONTROL_TYPE_REPLAY:
                            tkvdStd.clickStart();
                            break;
                        case CONTROL_TYPE_BACK:
                            break;
                        case CONTROL_TYPE_FORWARD:
                            break;
                    }
                }
            };
            // Register broadcast receiver for Picture-in-Picture action items.
            registerReceiver(mReceiver, new IntentFilter(ACTION_MEDIA_CONTROL), Context.RECEIVER_NOT_EXPORTED);
            // Only on tablets, and only when the player's screen value is not 1, does the player
            // switch to fullscreen.
            if(ScreenTools.getInstance().isPad(this))
            if(tkvdStd.screen!=1)
            tkvdStd.gotoFullscreen();
            // One second after entering, a player in state 6 has its start button clicked.
            tkvdStd.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(tkvdStd.state==6){
                        tkvdStd.startButton.performClick();
                    }
                }
            },1000);

            tkvdStd.hideAllWidgetDirect();
            tkvdStd.hideDanmmu();
            tkvdStd.hideSubtitle();
            tkvdStd.hideLogo();
            tkvdStd.hideAdUI();
            tkvdStd.hideMarqee();
        } else {
            tkvdStd.showAllWidget();
            tkvdStd.showDanmmu();
            tkvdStd.showSubtitle();
            tkvdStd.showLogoUi();
            tkvdStd.showMarqee();
            tkvdStd.showAdUI();
            if(tkvdStd.screen!= 0)
            tkvdStd.gotoNormalScreen();
            // The receiver is set to null after unregistering so onDestroy does not unregister it
            // a second time.
            unregisterReceiver(mReceiver);
            mReceiver = null;
            Log.d("pip", "onPictureInPictureModeChanged: "+tkvdStd);

        }

    }



    /**
     * Cast-side state: the last seek target and the volume to restore after unmute. Both volumes
     * start at 10.
     */
    private boolean isMute;
    private int currProgress=0;
    private int currVolume = 10;
    private int defaultVolume = 10;
    /**
     * Refreshes the cast device list when the player's DLNA dialog exists. Events arrive only
     * between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DeviceEvent event) {
        Log.d("DeviceEvent", event.getClass().toString());
        if(tkvdStd.dlnaFrg!=null){
            tkvdStd.dlnaFrg.refresh();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Registration here, paired with unregistration in onStop, limits cast events to the time
        // the screen is visible.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stopping while in picture-in-picture means the floating window is gone, so barrage and
        // video are released and the activity finishes.
        if(isInPiPMode){
            if(tkvdStd!=null)
                tkvdStd.releaseDanMu();
            TKVd.releaseAllVideos();
            finish();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ControlEvent event) {

        AVTransportInfo avtInfo = event.getAvtInfo();
        if (avtInfo != null) {
            if (!TextUtils.isEmpty(avtInfo.getState())) {
                if (avtInfo.getState().equals("TRANSITIONING")) {
                    ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);

                } else if (avtInfo.getState().equals("PLAYING")) {
                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);

                    if(tkvdStd!=null&&tkvdStd.start!=null){
                        tkvdStd.start.setImageResource(R.drawable.tk_icon_pause);
                    }
                    if(tkvdStd!=null)
                        tkvdStd.reShowCastView();
                }
                else if (avtInfo.getState().equals("PAUSED_PLAYBACK")) {
                    ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                    if(tkvdStd!=null&&tkvdStd.start!=null){
                        tkvdStd.start.setImageResource(R.drawable.tk_icon_play);
                    }
                } else if (avtInfo.getState().equals("STOPPED")) {
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    if(tkvdStd!=null&&tkvdStd.start!=null){
                        tkvdStd.start.setImageResource(R.drawable.tk_icon_play);
                    }
                    if(tkvdStd!=null)
                        tkvdStd.showCastEndView();
                } else {
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    if(tkvdStd!=null&&tkvdStd.start!=null){
                        tkvdStd.start.setImageResource(R.drawable.tk_icon_play);
                    }
                }
            }

            if (!TextUtils.isEmpty(avtInfo.getTimePosition())) {
                int timePosition = (int) VMDate.fromTimeString(avtInfo.getTimePosition());
                if(tkvdStd!=null)
                    tkvdStd.setDlnaCurPosition(timePosition);
            }
            if(tkvdStd!=null&&tkvdStd.seekbar!=null&&!TextUtils.isEmpty(avtInfo.getTimePosition())){
                // The parsed position is multiplied by 100000 and divided by the player duration,
                // with 0 replaced by 1. The result is divided by 1000 again before it goes to the
                // seek bar.
                int progress = (int) (VMDate.fromTimeString(avtInfo.getTimePosition())*1000 * 100/(tkvdStd.getDuration()==0?1:tkvdStd.getDuration()));
                tkvdStd.seekbar.setProgress(progress/1000);
                // A leading "00:" is removed for display, so "00:01:30" shows as "01:30";
                // positions with a non-zero first field show in full.
                if(avtInfo.getTimePosition()!=null&&avtInfo.getTimePosition().length()>3){
                    if(avtInfo.getTimePosition().startsWith("00:")){
                        tkvdStd.curTime.setText(avtInfo.getTimePosition().substring(3));

                    }else{
                        tkvdStd.curTime.setText(avtInfo.getTimePosition());

                    }
                }
            }
        }

        RenderingControlInfo rcInfo = event.getRcInfo();
        if (rcInfo != null) {
            // Mute is updated only while casting is not stopped. A volume of 0 counts as muted
            // even when the mute flag is off.
            if(ControlManager.getInstance().getState()!= ControlManager.CastState.STOPED){
                if (!rcInfo.isMute() && (rcInfo.getVolume() != 0)) {
                    ControlManager.getInstance().setMute(false);
                } else {
                    ControlManager.getInstance().setMute(true);
                }
            }
        }

    }


    /**
     * Toggles renderer mute. After a successful unmute (isMute was true), currVolume is sent
     * again, falling back to defaultVolume when it was 0.
     */
    private void mute() {
        isMute = ControlManager.getInstance().isMute();
        ControlManager.getInstance().muteCast(!isMute,new ControlCallback() {

            @Override
            public void onSuccess() {
                ControlManager.getInstance().setMute(!isMute);
                if (isMute) {
                    if (currVolume == 0) {
                        currVolume = defaultVolume;
                    }
                    setVolume(currVolume);
                }
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Mute cast failed %s", errorMsg));
            }
        });
    }

    /**
     * currVolume is recorded before the request, so it holds the requested value even if the
     * renderer rejects it.
     */
    private void setVolume(int volume) {
        currVolume  = volume;
        ControlManager.getInstance().setVolumeCast(volume, new ControlCallback() {

            @Override
            public void onSuccess() {
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Set cast volume failed %s", errorMsg));
            }
        });
    }

    private void play() {
        // Cast state machine. STOPED starts a new cast, using localItem when set and otherwise
        // ClingManager's remote item. PAUSED resumes, PLAYING pauses, and TRANSITIONING or any
        // other state only shows a toast.
        if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
            if (localItem!= null) {
                newPlayCastLocalContent();
            } else {
                newPlayCastRemoteContent();
            }
        } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PAUSED) {
            playCast();
        } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING) {
            pauseCast();
        } else {
            Toast.makeText(getBaseContext(), "正在连接设备，稍后操作", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Local item for casting; when null, play() casts ClingManager's remote item instead.
     */
    public Item localItem;
    public RemoteItem remoteItem;

    private void stop() {
        // The screen-cast callback is removed before stopping, so no more renderer events reach
        // the player for this cast.
        ControlManager.getInstance().unInitScreenCastCallback();
        stopCast();
    }

    private void newPlayCastLocalContent() {
        // TRANSITIONING is set before the request, so taps during the connection hit the toast
        // branch of play(). Success moves to PLAYING and starts the screen-cast callback; an error
        // returns to STOPED.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        ControlManager.getInstance().newPlayCast(localItem, new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                ControlManager.getInstance().initScreenCastCallback();
                tkvdStd.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                showToast(String.format("New play cast local content failed %s", errorMsg));
            }
        });
    }

    private void newPlayCastRemoteContent() {
        // Same flow as the local cast, but with ClingManager's remote item; an error returns the
        // state to STOPED.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        ControlManager.getInstance().newPlayCast(ClingManager.getInstance().getRemoteItem(), new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                ControlManager.getInstance().initScreenCastCallback();
                tkvdStd.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                showToast(String.format("New play cast remote content failed %s", errorMsg));
            }
        });
    }

    private void playCast() {
        // Only a successful resume moves the state to PLAYING; an error leaves the state as it was
        // and shows a toast.
        ControlManager.getInstance().playCast(new ControlCallback() {

            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Play cast failed %s", errorMsg));
            }
        });
    }
    /**
     * Starts a new cast of the remote item and, 800 ms after success, seeks to position when it is
     * above 0. Position 0 plays from the start.
     */
    private void playCastToPositon(int position) {
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        ControlManager.getInstance().newPlayCast(ClingManager.getInstance().getRemoteItem(), new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                ControlManager.getInstance().initScreenCastCallback();
                tkvdStd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(position>0)
                            seekCast(position);
                    }
                },800);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                showToast(String.format("New play cast remote content failed %s", errorMsg));
            }
        });
    }
    /**
     * The state becomes PAUSED only after the renderer confirms. A failed pause keeps PLAYING, so
     * the next play() tap tries pausing again.
     */
    private void pauseCast() {
        ControlManager.getInstance().pauseCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                tkvdStd.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Pause cast failed %s", errorMsg));
            }
        });
    }

    /**
     * The state becomes STOPED only on success; after a failure the state remains unchanged, so
     * play() keeps treating the cast as active.
     */
    private void stopCast() {
        ControlManager.getInstance().stopCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Stop cast failed %s", errorMsg));
            }
        });
    }
    /**
     * The restart at progress is chained to a successful stop. If the stop fails, no new cast
     * starts and the old one continues.
     */
    private void changeCast(final int progress) {
        ControlManager.getInstance().stopCast(new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                playCastToPositon(progress);
            }


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Stop cast failed %s", errorMsg));
            }
        });
    }
    /**
     * The target is formatted with VMDate.toTimeString for the renderer. Success needs no action
     * because position updates come back through ControlEvent.
     */
    private void seekCast(int progress) {

        Log.i("playCastToPositon", "playCastToPositon----> "+progress);
        String target = VMDate.toTimeString(progress);
        ControlManager.getInstance().seekCast(target, new ControlCallback() {


            @Override
            public void onError(int errorCode, String errorMsg) {
                showToast(String.format("Seek cast failed %s", errorMsg));
            }


            @Override
            public void onSuccess() {

            }
        });
    }

}
