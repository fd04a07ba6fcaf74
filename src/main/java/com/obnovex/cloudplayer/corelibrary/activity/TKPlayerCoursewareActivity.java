/*
 * Hosts a courseware video player. It reads the company, player, asset, user and nickname extras
 * plus a serializable player config, picks a UI language and inflates the layout. It then requests
 * media info, the slide list and saved progress in a chain of asynchronous HTTP calls. Video
 * frames and the current slide image share two slots, the player's texture container and a
 * draggable floating window (on phones also a second content area), and exChangeView swaps them.
 * VideoListener callbacks from the player and click callbacks from the list fragment and side
 * dialog keep the highlighted slide in step with playback; all of them share curCoursePositon and
 * courseWareList. Play logs and the last position are sent on pause and destroy, and an observer
 * follows the system auto-rotate setting.
 */
package com.obnovex.cloudplayer.corelibrary.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.obnovex.cloudplayer.corelibrary.R;
import com.obnovex.cloudplayer.corelibrary.TKUtils;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.TKVdStdCourseware;
import com.obnovex.cloudplayer.corelibrary.adapter.CommonFragmentPagerAdapter;
import com.obnovex.cloudplayer.corelibrary.adapter.CoursewareListAdapter;
import com.obnovex.cloudplayer.corelibrary.entity.CourseEntity;
import com.obnovex.cloudplayer.corelibrary.entity.CourseWareEntity;
import com.obnovex.cloudplayer.corelibrary.entity.PlayerConfigEntity;
import com.obnovex.cloudplayer.corelibrary.entity.ReportLogEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoInfoEntity;
import com.obnovex.cloudplayer.corelibrary.entity.VideoProcessEntity;
import com.obnovex.cloudplayer.corelibrary.fragment.CourseListFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.CourseRightDialogFragment;
import com.obnovex.cloudplayer.corelibrary.http.HttpUtils;
import com.obnovex.cloudplayer.corelibrary.listener.VideoListener;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenUtil;
import com.obnovex.cloudplayer.corelibrary.weiget.FreeView;
import com.obnovex.cloudplayer.corelibrary.weiget.FreeView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements VideoListener so the player can report seeks, slide changes, pauses, progress and
 * screenshot requests. Implements CoursewareListAdapter.ClickListener so the side dialog's list
 * can send slide clicks back through onClick.
 */
public class TKPlayerCoursewareActivity extends AppCompatActivity implements VideoListener, CoursewareListAdapter.ClickListener {

    /**
     * Player view. initData and the HTTP callbacks dereference it, so setContentView and initView
     * must have run first.
     */
    public TKVdStdCourseware tkvdStd;
    public FrameLayout root;
    public LinearLayout contentLl;
    public LinearLayout courseLl;
    /**
     * Draggable floating window holding whichever of the video texture and the slide image is not
     * in the player, with tinyControl on top. hiddenFreeView is its collapsed counterpart; the two
     * are shown alternately and re-centred on each other.
     */
    public FreeView freeView;
    public FreeView2 hiddenFreeView;
    /**
     * Overlay with exchange and hide buttons, inflated once in initView. Every swap re-adds it as
     * the last child of freeView, and it stays GONE until startDismissControlViewTimer shows it.
     */
    public View tinyControl;
    /**
     * Side dialog, created anew by each SlideClick. It stays referenced after dismissal, so the
     * selection code checks it and its adapter before use.
     */
    public CourseRightDialogFragment frgDialog;
    private ImageView exchange4Phone;
    private ImageView coursePic;

    /**
     * Phone-only views: courseContent holds coursePic and trades places with the player between
     * contentLl and courseLl. These stay null on pads, which is why most uses are null-checked.
     */
    private RelativeLayout courseContent;
    private ImageView courseBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    String url = "https://record.vod-platform.example/4f446ec7-c04c-47ab-b69c-121770751f85-1085154227/record.mp4";
    String url2 = "http://203.0.113.10/v/饺子运动.mp4";
    /**
     * Empty list handed to CourseListFragment and CourseRightDialogFragment at creation.
     * courseWareList holds the server's slides once getCourseInfo succeeds and stays null until
     * then.
     */
    private final List<CourseWareEntity> list = new ArrayList<>();
    private List<CourseWareEntity> courseWareList;
    /**
     * Flipped by every exChangeView call. When it is true at call time, the video texture moves
     * into freeView. The first call, made when media info arrives, sees false, puts the video in
     * the player and leaves the flag true.
     */
    private boolean isTinyVideo = false;
    private boolean clickFullscreen = false;
    /**
     * Phone layout: true while the player sits in contentLl and the slide area in courseLl. Only
     * the exchange4Phone button flips it.
     */
    private boolean isVideoUP = true;
    /**
     * Slide image for whichever slot the video is not in. Glide loads each selected slide's URL
     * into it, and also into coursePic on phones.
     */
    public ImageView img;
    /**
     * Epoch seconds. startTime is set when media info arrives and stays 0 before that, which
     * suppresses play-log reports.
     */
    long startTime;
    long endTime;

    private String companyId;
    private String playerId;
    private String assetId;
    private String userId;
    private String nickName;

    public CourseListFragment courseListFrg;
    /**
     * Index of the slide last highlighted. It is compared with the new index to skip re-selecting
     * and re-scrolling the lists when nothing changed.
     */
    private int curCoursePositon = 0;
    /**
     * Set when encryptStatus is "1". It suppresses fetching saved progress and is passed on to the
     * list fragment and the dialog.
     */
    public boolean isEncode = false;
    /**
     * Locale parts chosen by setPlayerConfig (default zh / CN). They are re-applied on every
     * configuration change.
     */
    String language = "zh";
    String country = "CN";

    /**
     * Wrapper around the intent's player config; initData writes the nickname into it before
     * handing it to the player.
     */
    PlayerConfigEntity config = new PlayerConfigEntity();
    PlayerConfigEntity.PlayerConfig playerConfig;

    /**
     * Wraps the base context through MultiLanguageUtil before any resource is resolved, so strings
     * and layouts use the chosen locale from the start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MultiLanguageUtil.attachBaseContext(base));
    }

    private RotationObserver mRotationObserver;

    /**
     * Tablets are forced to landscape. Phones follow the sensor when system auto-rotate is on and
     * are held in portrait otherwise. After the extras are read, setPlayerConfig drives layout,
     * views, data loading and listeners, which is why there is no setContentView here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with a Handler created on the main thread, so onChange runs on the UI thread. It
        // is registered in onResume and unregistered in onPause.
        mRotationObserver = new RotationObserver(new Handler());
        if (ScreenTools.getInstance().isPad(this)) {
            ScreenTools.getInstance().setLandscape(this);
        } else {
            if (isAutoRotateOn()) {
                TKUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                ScreenTools.getInstance().setPortrait(this);
            }
        }
        companyId = getIntent().getStringExtra("companyId");
        playerId = getIntent().getStringExtra("playerId");
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        assetId = getIntent().getStringExtra("assetId");
        // May be null when no config extra was sent; setPlayerConfig then falls back to the
        // default locale.
        playerConfig = (PlayerConfigEntity.PlayerConfig) getIntent().getSerializableExtra("playerConfig");
        setPlayerConfig(playerConfig);

    }

    /**
     * Binds views and wires the click handlers. The pad and phone branches differ in where the
     * slide list lives (a fragment in left_container versus a tab page) and in whether the phone
     * slide area exists.
     */
    private void initView() {
        tkvdStd = findViewById(R.id.videoPlayer);
        freeView = findViewById(R.id.freeview);
        hiddenFreeView = findViewById(R.id.hiddenfreeview);
        root = findViewById(R.id.root_frame);
        contentLl = findViewById(R.id.content_ll);
        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!ScreenTools.getInstance().isPad(this)) {
            // Phones size the player at 16:9 and start with freeView hidden, because the slide
            // image is shown in coursePic instead.
            tkvdStd.widthRatio = 16;
            tkvdStd.heightRatio = 9;
            courseLl = findViewById(R.id.course_ll);
            freeView.setVisibility(View.GONE);
            courseContent = findViewById(R.id.course_content);
            coursePic = findViewById(R.id.course_pic);
            courseBack = findViewById(R.id.courseback);
            // Keeps the slide picture at a 374:219 shape against the screen width. For a 1080 px
            // wide screen, 1080 * 219 / 374 = 632 px after integer division.
            coursePic.getLayoutParams().height = ScreenTools.getScreenWidth() * 219 / 374;
            exchange4Phone = findViewById(R.id.exchange);
            // Tapping the slide area shows the exchange and back buttons and restarts the
            // three-second hide timer.
            courseContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startDismissControlViewTimer();
                }
            });
            // Swaps the player and the slide area between the two containers. Both containers are
            // cleared first because a view can have only one parent. The player's back button
            // shows only while the player is on top; otherwise courseBack takes its place.
            exchange4Phone.setOnClickListener(v -> {
                if (isVideoUP) {
                    contentLl.removeAllViews();
                    courseLl.removeAllViews();
                    contentLl.addView(courseContent);
                    courseLl.addView(tkvdStd);
                    tkvdStd.backButton.setVisibility(View.GONE);
                    courseBack.setVisibility(View.VISIBLE);

                } else {
                    contentLl.removeAllViews();
                    courseLl.removeAllViews();
                    contentLl.addView(tkvdStd);
                    courseLl.addView(courseContent);
                    tkvdStd.backButton.setVisibility(View.VISIBLE);
                    courseBack.setVisibility(View.GONE);
                }
                isVideoUP = !isVideoUP;
            });
            courseBack.setOnClickListener(v -> {
                finish();
            });
        }
        tinyControl = LayoutInflater.from(this).inflate(R.layout.tk_layout_video_tiny, null);
        ImageView exchangeBtn = tinyControl.findViewById(R.id.exchange);
        ImageView hiddenBtn = tinyControl.findViewById(R.id.hidden);
        // Swaps the video and the slide image between the player and freeView.
        exchangeBtn.setOnClickListener(v -> {
            exChangeView();
        });
        // Collapses freeView into hiddenFreeView and centres the smaller view on the larger one's
        // box by moving each edge by half the size difference. Example: freeView left 100, right
        // 340 (width 240) and hiddenFreeView width 80 give x = 100 - (80 - 240) / 2 = 180 and r =
        // 340 - 80 = 260.
        hiddenBtn.setOnClickListener(v -> {
            Log.i("tinyControl", "hidden:onClick ");
            freeView.setVisibility(View.GONE);
            hiddenFreeView.x = freeView.getLeft() - (hiddenFreeView.getWidth() - freeView.getWidth()) / 2;
            hiddenFreeView.y = freeView.getTop() - (hiddenFreeView.getHeight() - freeView.getHeight()) / 2;
            hiddenFreeView.r = freeView.getRight() + (hiddenFreeView.getWidth() - freeView.getWidth()) / 2;
            hiddenFreeView.b = freeView.getBottom() + (hiddenFreeView.getHeight() - freeView.getHeight()) / 2;
            hiddenFreeView.onLayout(true, freeView.getLeft(), freeView.getTop(), freeView.getRight(), freeView.getBottom());
            hiddenFreeView.setVisibility(View.VISIBLE);
        });
        // Ignored when the tap ended a drag. Otherwise it toggles which window is visible and
        // re-centres freeView on hiddenFreeView's box the same way, so the expanded window
        // reappears where the collapsed one was left.
        hiddenFreeView.setOnClickListener(v -> {
            if (!hiddenFreeView.isDrag()) {
                if (freeView.getVisibility() == View.VISIBLE) {
                    freeView.setVisibility(View.GONE);
                    hiddenFreeView.setVisibility(View.VISIBLE);
                } else {
                    freeView.setVisibility(View.VISIBLE);
                    hiddenFreeView.setVisibility(View.GONE);
                }
                freeView.x = hiddenFreeView.getLeft() - (freeView.getWidth() - hiddenFreeView.getWidth()) / 2;
                freeView.y = hiddenFreeView.getTop() - (freeView.getHeight() - hiddenFreeView.getHeight()) / 2;
                freeView.r = hiddenFreeView.getRight() + (freeView.getWidth() - hiddenFreeView.getWidth()) / 2;
                freeView.b = hiddenFreeView.getBottom() + (freeView.getHeight() - hiddenFreeView.getHeight()) / 2;
                freeView.onLayout(true, hiddenFreeView.getLeft(), hiddenFreeView.getTop(), hiddenFreeView.getRight(), hiddenFreeView.getBottom());
            }
        });
        // A plain tap on the floating window, not the end of a drag, shows tinyControl for three
        // seconds.
        freeView.setOnClickListener(v -> {
            if (!freeView.isDrag()) {
                startDismissControlViewTimer();
            }
        });
        // Pad layout: the slide list is a fragment added to left_container. setFreePosition(false)
        // first places both floating windows relative to the screen width.
        if (ScreenTools.getInstance().isPad(this)) {
            courseListFrg = CourseListFragment.newInstance(list);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            setFreePosition(false);
            if (null != courseListFrg) {
                transaction.add(R.id.left_container, courseListFrg);
            }
            // Slide click: shows the slide image and seeks the player to the slide's time point
            // plus one. When the stored point is 1, as SeekbarChanged sets for the first slide, it
            // uses the web time point instead. It then starts playback and calls clickStart when
            // the player's state equals 6.
            courseListFrg.setCourseClick((currentBean, lastBean) -> {
                if (null != img) {
                    if (!isDestroyed()) {
                        Glide.with(this).load(currentBean.getUrl()).into(img);
                    }
                }

                if (null != tkvdStd && null != tkvdStd.mediaInterface) {
                    if (currentBean.getTimePoint() == 1) {
                        tkvdStd.mediaInterface.seekTo((currentBean.getTimePointWeb() + 1) * 1000L);
                    } else {
                        tkvdStd.mediaInterface.seekTo((currentBean.getTimePoint() + 1) * 1000L);
                    }
                    tkvdStd.mediaInterface.start();
                    if (tkvdStd.state == 6) {
                        tkvdStd.clickStart();
                    }
                }
            });
            // Commits immediately rather than queueing, so the fragment is attached before
            // initView returns. The state-loss variant does not throw if state was already saved.
            transaction.commitNowAllowingStateLoss();
        } else {
            // Phone layout: same click behaviour as on pads, but the slide picture goes into
            // coursePic. The list fragment becomes the only page of a ViewPager under a two-tab
            // TabLayout.
            courseListFrg = CourseListFragment.newInstance(list);
            courseListFrg.setCourseClick((currentBean, lastBean) -> {
                if (null != coursePic) {
                    if (!isDestroyed()) {
                        Glide.with(this).load(currentBean.getUrl()).into(coursePic);
                    }
                }
                if (null != tkvdStd && null != tkvdStd.mediaInterface) {
                    if (currentBean.getTimePoint() == 1) {
                        tkvdStd.mediaInterface.seekTo((currentBean.getTimePointWeb() + 1) * 1000L);
                    } else {
                        tkvdStd.mediaInterface.seekTo((currentBean.getTimePoint() + 1) * 1000L);
                    }
                    tkvdStd.mediaInterface.start();
                    if (tkvdStd.state == 6) {
                        tkvdStd.clickStart();
                    }
                }
            });
            tabLayout = findViewById(R.id.tp_tabLayout);
            viewPager = findViewById(R.id.content_viewPager);
            CommonFragmentPagerAdapter mPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
            initTabLayout();
            mPagerAdapter.addFragment(courseListFrg);
            viewPager.setAdapter(mPagerAdapter);
            viewPager.setCurrentItem(0);
            // Both tabs share the one list fragment. Selecting position 0 hides slide pictures in
            // the list; any other tab shows them.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    courseListFrg.courseListAdapter.setShowPic((0 != tab.getPosition()));
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
    }

    /**
     * Runs after initView because it needs tkvdStd. The player gets the config only when one was
     * supplied; the media request then starts the loading chain.
     */
    private void initData() {

        if (null != config && null != config.getData()) {
            config.getData().setUserNickName(nickName);
            tkvdStd.setPlayerConfig(config.getData());
        }
        getMediaInfo(assetId);
    }


    /**
     * First step of the loading chain. A response carrying an asset id sets up and starts the
     * player and reads the encryption flag. It also records the start time and makes the first
     * exChangeView call. The slide list is requested next, and saved progress only for unencrypted
     * media. A failure, or a response without an asset id, stops the chain.
     */
    private void getMediaInfo(String assetid) {

        HttpUtils.doHttpReqeust("GET", "https://global.vod-platform.example/vod/clientapi/media/" + assetid + "?company_id=" + companyId, null, "v2", VideoInfoEntity.class, new HttpUtils.ObjectCallback<VideoInfoEntity>() {
            @Override
            public void onSuccess(VideoInfoEntity res) {
                if (null != res && null != res.getData() && null != res.getData().getAssetId()) {
                    tkvdStd.setUp(res.getData(), true, true);
                    // isEncode must be set before getCourseInfo and getVideoProcess run, since
                    // both depend on it.
                    if (null != res.getData().getEncryptInfo() && "1".equals(res.getData().getEncryptInfo().getEncryptStatus())) {
                        isEncode = true;
                    }
                    tkvdStd.startVideo();
                    tkvdStd.setVideoListener(TKPlayerCoursewareActivity.this);
                    // Whole seconds since the epoch. VideoPause and onDestroy subtract it from
                    // their end time to get the real play time.
                    startTime = System.currentTimeMillis() / 1000;
                    exChangeView();
                    getCourseInfo(res.getData().getId());
                    if (!isEncode) {
                        getVideoProcess(res.getData().getAssetId());
                    }

                }
            }


            @Override
            public void onFaileure(int code, Exception e) {

            }
        });
    }

    /**
     * Stores a non-empty slide list, marks its first entry selected and loads that image into
     * whichever slide views exist. It then hands the list and the encryption flag to the list
     * fragment, and the list to the player. Failures are ignored.
     */
    private void getCourseInfo(String movieId) {
        HttpUtils.doHttpReqeust("GET", "https://global.vod-platform.example/vod/clientapi/video/courseware/" + movieId, null, "v2", companyId, CourseEntity.class, new HttpUtils.ObjectCallback<CourseEntity>() {
            @Override
            public void onSuccess(CourseEntity res) {
                if (null != res && null != res.getData() && null != res.getData().getTitleList()) {

                    if (res.getData().getTitleList().size() > 0) {
                        courseWareList = res.getData().getTitleList();
                        // Marking entry 0 selected matches curCoursePositon's initial value of 0.
                        courseWareList.get(0).setSelect(true);
                        if (null != img) {
                            if (!isDestroyed()) {
                                Glide.with(TKPlayerCoursewareActivity.this).load(courseWareList.get(0).getUrl()).into(img);
                            }
                        }
                        if (null != coursePic) {
                            if (!isDestroyed()) {
                                Glide.with(TKPlayerCoursewareActivity.this).load(courseWareList.get(0).getUrl()).into(coursePic);
                            }
                        }
                    }

                    courseListFrg.reFresh(courseWareList, isEncode);
                    tkvdStd.setCourseWareInfo(courseWareList);
                }
            }


            @Override
            public void onFaileure(int code, Exception e) {

            }
        });
    }

    /**
     * Adds the two tabs in the order the tab listener relies on (position 0 is the list without
     * pictures) and makes the tab ripple transparent.
     */
    private void initTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.scheduleList)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.video_view)));
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.transparent)));
    }


    /**
     * Chooses the locale, then runs setContentView, initView, initData and initListener in that
     * order; the layout is inflated only here, after localisation. Without a config or language
     * tag it keeps zh / CN. "zh-CN" is split on the hyphen into zh and CN, "es" maps to en / US,
     * and any other tag also keeps zh / CN.
     */
    private void setPlayerConfig(PlayerConfigEntity.PlayerConfig data) {
        if (null == data || null == data.getLang()) {
            MultiLanguageUtil.setConfiguration(this, language, country);
            // Stores even a null config; initData then skips passing it to the player.
            config.setData(data);
            setContentView(R.layout.activity_tk_player_courseware);
            initView();
            initData();
            initListener();
            return;
        }
        config.setData(data);
        if (data.getLang().equals("zh-CN")) {
            String resLang = data.getLang();
            String[] split = resLang.split("-");
            if (split.length == 2) {
                language = split[0];
                country = split[1];
                MultiLanguageUtil.setConfiguration(this, split[0], split[1]);
            }
        } else if (data.getLang().equals("es")) {
            language = "en";
            country = "US";
            MultiLanguageUtil.setConfiguration(this, "en", "US");
        }
        // Runs for every tag, so tags other than the two matched ones still get a configuration.
        MultiLanguageUtil.setConfiguration(this, language, country);
        setContentView(R.layout.activity_tk_player_courseware);
        initView();
        initData();
        initListener();


    }

    /**
     * Opens a fresh right-hand slide dialog each time; its clicks come back through onClick. It
     * opens only once the list fragment exists, that is after initView.
     */
    @Override
    public void SlideClick() {
        if (null != courseListFrg) {
            frgDialog = CourseRightDialogFragment.newInstance(list, isEncode);
            frgDialog.show(getSupportFragmentManager(), "");
            frgDialog.setCourseClick(this);
        }

    }

    /**
     * Shows the floating window again when the player asks for it; hiddenFreeView is left as it
     * is.
     */
    @Override
    public void HiddenClick() {
        if (null != freeView)
            freeView.setVisibility(View.VISIBLE);

    }


    /**
     * Maps the seek bar position to seconds and highlights the slide whose interval contains it.
     * Percent progress times duration, divided by 100 and then 1000, gives seconds: progress 50
     * with duration 600000 gives 300. A result truncated to 0 is raised to 1, so the very start
     * still lands on the first slide.
     */
    @Override
    public void SeekbarChanged(SeekBar seekBar) {

        if (null != courseWareList && courseWareList.size() > 0) {
            long second = seekBar.getProgress() * tkvdStd.getDuration() / 100 / 1000;
            if (second == 0) {
                second = 1;
            }
            Log.i("SeekbarChanged", second + "");
            // Pins the first slide's time point to 1 so interval 0 always starts at or below
            // second. It also makes later clicks on that slide seek by its web time point.
            courseWareList.get(0).setTimePoint(1);
            // position stored into curCoursePositon once the lists have been updated
            int selected = curCoursePositon;
            // Slide i owns the closed range from its time point to the next slide's, and a second
            // equal to a boundary matches the earlier slide. With points 1, 120 and 300, second
            // 120 picks slide 0; second 301 falls to the last slide, which owns everything from
            // its point on.
            for (int i = 0; i < courseWareList.size(); i++) {
                if (i < (courseWareList.size() - 1)) {
                    if (courseWareList.get(i).getTimePoint() <= second && second <= courseWareList.get(i + 1).getTimePoint()) {
                        // The dialog list is updated only when tkvdStd.screen is 1 and a dialog
                        // exists. The main list is updated whenever the fragment exists, and the
                        // slide image is reloaded even when the index is unchanged.
                        if (tkvdStd.screen == 1) {
                            if (null != frgDialog && curCoursePositon != i) {
                                frgDialog.courseListAdapter.setSelect(i);
                                frgDialog.scrollToPosition(i);
                                selected = i;
                            }
                        }
                        if (null != courseListFrg) {
                            if (curCoursePositon != i) {
                                courseListFrg.courseListAdapter.setSelect(i);
                                courseListFrg.scrollToPosition(i);
                                selected = i;
                            }
                            if (null != img) {
                                if (!isDestroyed()) {
                                    Glide.with(this).load(courseListFrg.courseListAdapter.getListInfo().get(i).getUrl()).into(img);
                                    Log.i("getUrl",courseListFrg.courseListAdapter.getListInfo().get(i).getUrl());
                                }
                            }
                            if (null != coursePic) {
                                if (!isDestroyed()) {
                                    Glide.with(this).load(courseListFrg.courseListAdapter.getListInfo().get(i).getUrl()).into(coursePic);
                                }
                            }
                            // While the list fragment exists the method returns at the first
                            // matching interval; without the fragment the loop continues.
                            curCoursePositon = selected;
                            return;
                        }
                    }
                }
                // The last slide has no next time point, so its open-ended range is checked
                // separately.
                if (i == (courseWareList.size() - 1)) {
                    if (second >= courseWareList.get(i).getTimePoint()) {
                        if (tkvdStd.screen == 1) {
                            if (null != frgDialog && curCoursePositon != i) {
                                frgDialog.courseListAdapter.setSelect(i);
                                frgDialog.scrollToPosition(i);
                                selected = i;
                            }
                        }
                        if (null != courseListFrg) {
                            if (curCoursePositon != i) {
                                courseListFrg.courseListAdapter.setSelect(i);
                                courseListFrg.scrollToPosition(i);
                                selected = i;
                            }
                            if (null != img) {
                                if (!isDestroyed()) {
                                    Glide.with(this).load(courseListFrg.courseListAdapter.getListInfo().get(i).getUrl()).into(img);
                                    Log.i("getUrl",courseListFrg.courseListAdapter.getListInfo().get(i).getUrl());
                                }
                            }
                            if (null != coursePic) {
                                if (!isDestroyed()) {
                                    Glide.with(this).load(courseListFrg.courseListAdapter.getListInfo().get(i).getUrl()).into(coursePic);
                                }
                            }
                        }
                        curCoursePositon = selected;
                    }
                }
            }
        }

    }

    /**
     * Player-driven slide change. The list highlight moves only when index differs from
     * curCoursePositon, while the image is always reloaded, and the dialog list is handled the
     * same way. curCoursePositon is updated at the end, so both comparisons see the old value.
     */
    @Override
    public void ShowCourseWare(int index, CourseWareEntity currentBean) {
        if (null != courseListFrg && null != courseListFrg.courseListAdapter && null != currentBean && null != currentBean.getUrl()) {
            if (curCoursePositon != index) {
                courseListFrg.courseListAdapter.setSelect(index);
                courseListFrg.scrollToPosition(index);
            }
            if (null != img) {
                if (!isDestroyed()) {
                    Glide.with(this).load(currentBean.getUrl()).into(img);
                }
            }
            if (null != coursePic) {
                if (!isDestroyed()) {
                    Glide.with(this).load(currentBean.getUrl()).into(coursePic);
                }
            }
        }


        if (null != frgDialog&&null!=frgDialog.courseListAdapter) {
            if (curCoursePositon != index) {
                frgDialog.courseListAdapter.setSelect(index);
                frgDialog.scrollToPosition(index);
            }
        }
        curCoursePositon = index;
    }


    @Override
    public void NextVideoClick() {

    }

    @Override
    public void videoListClick(boolean isShow) {

    }

    /**
     * Forwards the position reported by the player to the progress endpoint unchanged.
     */
    @Override
    public void VideoProcessUpload(VideoInfoEntity.VideoData videoData, long videoProcess) {
        uploadVideoProcess(videoData.getAssetId(), videoProcess);
    }

    /**
     * Handles only request code 1111 with RESULT_OK. A serializable extra_list then replaces the
     * list fragment's contents with the current encryption flag; the unchecked cast expects a List
     * of CourseWareEntity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            if (courseListFrg != null) {
                if (null != data && null != data.getSerializableExtra("extra_list")) {
                    courseListFrg.reFresh((List<CourseWareEntity>) data.getSerializableExtra("extra_list"), isEncode);
                }
            }
        }
    }

    /**
     * Sends one play-log record as GET parameters; the response and any failure are ignored.
     */
    public void reportPlayLog(String startTime, String endTime, String realPlayTime, long visitDuration, long totalDuration, String companyId, String assetId, String userId, String deviceType, String osType, String browser, String videoTitle, String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("realPlayTime", realPlayTime);
        // Both durations are divided by 1000 with truncation before sending, so 125900 becomes
        // "125".
        params.put("visitDuration", visitDuration / 1000 + "");
        params.put("totalDuration", totalDuration / 1000 + "");
        params.put("companyId", companyId);
        params.put("assetId", assetId);
        params.put("userId", userId);
        params.put("deviceType", deviceType);
        params.put("osType", osType);
        params.put("browser", browser);
        params.put("videoTitle", videoTitle);
        params.put("userName", userName);
        HttpUtils.doHttpReqeust("GET", "https://global.vod-platform.example/vod/clientapi/reportPlayLog", params, ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {
            @Override
            public void onSuccess(ReportLogEntity res) {

            }


            @Override
            public void onFaileure(int code, Exception e) {

            }
        });
    }

    /**
     * TKVd.backPress gets the first chance to consume the key. Only when it returns false does the
     * activity handle back normally.
     */
    @Override
    public void onBackPressed() {
        if (TKVd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Runs on every pause, including the one before onDestroy, so TKVd handles playback before the
     * final report is built.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mRotationObserver) {
            mRotationObserver.stopObserver();
        }
        TKVd.goOnPlayOnPause();
    }

    /**
     * Reports a play log when the player pauses. realPlayTime is end minus start in seconds, and
     * startTime is not reset, so each report counts from when playback began: start 1000 and a
     * pause at 1090 send "90". Nothing is sent before media info has arrived.
     */
    @Override
    public void VideoPause(VideoInfoEntity.VideoData videoData) {
        endTime = System.currentTimeMillis() / 1000;
        Log.e("getPlayerConfig", "onPause: ");
        if (startTime != 0 && endTime != 0) {
            reportPlayLog("" + startTime, "" + endTime, "" + (endTime - startTime), videoData.getCurrentPosition(), videoData.getTotalDuration(), companyId, videoData.getAssetId(), userId, "4", Build.VERSION.RELEASE, "android", videoData.getVideoTitle(), nickName);
        }
    }

    @Override
    public void VideoReSet(VideoInfoEntity.VideoData videoData) {
        Log.e("getPlayerConfig", "VideoReSet: ");
    }


    /**
     * Unregisters the rotation observer, then copies the player's duration and current position
     * into its video data. It reports a final play log and uploads the position in seconds. All
     * reads of the player happen before TKVd.releaseAllVideos at the end.
     */
    @Override
    protected void onDestroy() {
        if (null != mRotationObserver) {
            mRotationObserver.stopObserver();
        }
        cancelDismissControlViewTimer();

        endTime = System.currentTimeMillis() / 1000;
        if (null != tkvdStd) {
            VideoInfoEntity.VideoData videoData = tkvdStd.videoData;
            if (null != videoData) {
                videoData.setTotalDuration(tkvdStd.getDuration());
                videoData.setCurrentPosition(tkvdStd.getCurrentPositionWhenPlaying());
                if (startTime != 0 && endTime != 0) {
                    reportPlayLog("" + startTime, "" + endTime, "" + (endTime - startTime), videoData.getCurrentPosition(), videoData.getTotalDuration(), companyId, videoData.getAssetId(), userId, "4", Build.VERSION.RELEASE, "android", videoData.getVideoTitle(), nickName);
                }
                uploadVideoProcess(videoData.getAssetId(), tkvdStd.getCurrentPositionWhenPlaying() / 1000);
            }
        }

        super.onDestroy();
        Log.e("getPlayerConfig", "onDestroy");
        TKVd.releaseAllVideos();
    }

    /**
     * Swaps the video texture and the slide image between the player's texture container and
     * freeView. Both containers are emptied first so each view can be re-parented. When
     * tkvdStd.screen is 1 and vg exists, freeView itself moves from root into vg. At the end
     * tinyControl is re-added hidden, the flag flips, and the player receives the negated flag.
     */
    public void exChangeView() {
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        freeView.removeAllViews();
        tkvdStd.textureViewContainer.removeAllViews();
        if (isTinyVideo) {
            // video goes into the floating window, courseware into the player
            if (null != tkvdStd && null != tkvdStd.textureView) {
                // The texture gets a 320 dp width while it lives in the floating window.
                tkvdStd.textureView.getLayoutParams().width = ScreenUtil.dp2px(this, 320);
            }
            if ((tkvdStd.screen == 1) && null != tkvdStd.vg) {
                tkvdStd.removeView(tkvdStd.textureView);
                tkvdStd.textureViewContainer.addView(img);
                freeView.addView(tkvdStd.textureView, textParam);
                root.removeView(freeView);
                // Detaches freeView from any remaining parent before adding it to vg, since
                // addView throws when the child already has one.
                if (null != freeView.getParent()) {
                    ((ViewGroup) freeView.getParent()).removeView(freeView);
                }
                tkvdStd.vg.addView(freeView);
            } else {
                tkvdStd.textureViewContainer.addView(img);

                // Same re-parenting guard for the texture view, which may still sit inside the
                // player.
                if (null != tkvdStd.textureView.getParent()) {
                    ((ViewGroup) tkvdStd.textureView.getParent()).removeView(tkvdStd.textureView);
                }
                freeView.addView(tkvdStd.textureView, textParam);
            }
        } else if ((tkvdStd.screen == 1) && null != tkvdStd.vg) {
            // video back into the player, courseware into the floating window
            tkvdStd.textureViewContainer.removeView(img);
            freeView.removeView(tkvdStd.textureView);
            tkvdStd.textureViewContainer.addView(tkvdStd.textureView);
            freeView.addView(img);
        } else {
            if (null != tkvdStd && null != tkvdStd.textureView) {
                tkvdStd.textureViewContainer.addView(tkvdStd.textureView);
                freeView.addView(img);
            }
        }

        // Added last so it draws above the video or image inside the FrameLayout.
        freeView.addView(tinyControl);
        tinyControl.setVisibility(View.GONE);
        isTinyVideo = !isTinyVideo;
        tkvdStd.setIsVidoUp(!isTinyVideo);
    }

    /**
     * Alternative swap that also replaces img with a new centre-cropped ImageView, so any slide
     * loaded into the old one is not carried over. It may also rebuild vg around the player, and
     * unlike exChangeView it does not pass the flag to the player.
     */
    private void exChangeView2() {
        FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        freeView.removeAllViews();
        tkvdStd.textureViewContainer.removeAllViews();
        img = new ImageView(this);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (!clickFullscreen && null != tkvdStd.vg && !isTinyVideo) {
            tkvdStd.vg.removeAllViews();
        }


        if (!isTinyVideo) {
            if ((tkvdStd.screen == 1) && null != tkvdStd.vg) {
                tkvdStd.removeView(tkvdStd.textureView);
                tkvdStd.textureViewContainer.addView(img);
                freeView.addView(tkvdStd.textureView);
                root.removeView(freeView);
                if (null != freeView.getParent()) {
                    ((ViewGroup) freeView.getParent()).removeView(freeView);
                }
                tkvdStd.vg.addView(freeView);
            } else {
                tkvdStd.textureViewContainer.addView(img);
                freeView.addView(tkvdStd.textureView, textParam);
            }


        } else {
            if ((tkvdStd.screen == 1) && null != tkvdStd.vg) {
                tkvdStd.textureViewContainer.addView(tkvdStd.textureView);
                if (tkvdStd.vg.getChildCount() > 0) {
                    tkvdStd.vg.removeAllViews();
                }
                if (null != tkvdStd.getParent()) {
                    ((ViewGroup) tkvdStd.getParent()).removeView(tkvdStd);
                }
                tkvdStd.vg.addView(tkvdStd);
                freeView.addView(img);
                root.removeView(freeView);

                tkvdStd.vg.addView(freeView);
            } else {
                tkvdStd.textureViewContainer.addView(tkvdStd.textureView);
                freeView.addView(img);

            }
        }
        freeView.addView(tinyControl);
        tinyControl.setVisibility(View.GONE);
        isTinyVideo = !isTinyVideo;
    }


    /**
     * A new Timer and task are created on every restart, because a cancelled java.util.Timer
     * cannot schedule again.
     */
    protected DismissControlViewTimerTask mDismissControlViewTimerTask;
    private Timer DISMISS_CONTROL_VIEW_TIMER;

    /**
     * 先取消定时器，再重新开启定时器
     */
    private void startDismissControlViewTimer() {
        // Shows the floating-window controls and, on phones, the exchange button; courseBack
        // appears only while the slide area is on top (isVideoUP false). Any pending hide is
        // cancelled before a new one is scheduled 3000 ms out.
        if (null != tinyControl)
            tinyControl.setVisibility(View.VISIBLE);
        if (null != exchange4Phone)
            exchange4Phone.setVisibility(View.VISIBLE);
        if (null != courseBack) {
            if (!isVideoUP)
                courseBack.setVisibility(View.VISIBLE);
            else
                courseBack.setVisibility(View.GONE);
        }
        cancelDismissControlViewTimer();
        DISMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 3000);

    }


    /**
     * Runs on the Timer's background thread, which is why dissmissControlView posts every view
     * change to the UI thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            dissmissControlView();
        }
    }

    /**
     * Click from the side dialog's list. It does the same seek-and-start and image reload as the
     * fragment clicks, without touching curCoursePositon.
     */
    @Override
    public void onClick(CourseWareEntity currentBean, CourseWareEntity lastBean) {
        if (null != tkvdStd && null != tkvdStd.mediaInterface) {
            if (currentBean.getTimePoint() == 1) {
                tkvdStd.mediaInterface.seekTo((currentBean.getTimePointWeb() + 1) * 1000L);
            } else {
                tkvdStd.mediaInterface.seekTo((currentBean.getTimePoint() + 1) * 1000L);
            }
            tkvdStd.mediaInterface.start();
            if (tkvdStd.state == 6) {
                tkvdStd.clickStart();
            }
        }
        if (null != img) {
            if (!isDestroyed()) {
                Glide.with(this).load(currentBean.getUrl()).into(img);
            }
        }
        if (null != coursePic) {
            if (!isDestroyed()) {
                Glide.with(this).load(currentBean.getUrl()).into(coursePic);
            }
        }
    }

    /**
     * Hides tinyControl, the phone exchange button and courseBack through View.post, which queues
     * each change on the UI thread. Each step is skipped when its views are null, as the phone
     * views are on pads.
     */
    public void dissmissControlView() {
        if (null != freeView && null != tinyControl) {
            freeView.post(() -> tinyControl.setVisibility(View.GONE));
        }
        if (null != courseContent && null != exchange4Phone) {
            courseContent.post(() -> exchange4Phone.setVisibility(View.GONE));
        }
        if (null != courseContent && null != courseBack) {
            courseContent.post(() -> courseBack.setVisibility(View.GONE));
        }

    }

    /**
     * Does nothing when no timer was started. Cancelled timers and tasks stay referenced but no
     * longer run.
     */
    public void cancelDismissControlViewTimer() {
        if (DISMISS_CONTROL_VIEW_TIMER != null) {
            DISMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Handles rotation and locale in place. It sets back-button visibility, closes the slide
     * dialog outside landscape and re-applies the chosen locale. It also lets the phone player
     * enter or leave full screen from the sensor and closes the player's option dialogs.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isVideoUP becomes false only through the phone exchange button, where tkvdStd and
        // courseBack exist, so this branch uses them without null checks. With the slide area on
        // top, the player's back button shows only in landscape.
        if (!isVideoUP) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tkvdStd.backButton.setVisibility(View.VISIBLE);
            } else {
                tkvdStd.backButton.setVisibility(View.GONE);
            }
            courseBack.setVisibility(View.GONE);

        } else {
            if (null != tkvdStd && null != tkvdStd.backButton)
                tkvdStd.backButton.setVisibility(View.VISIBLE);
            if (null != courseBack)
                courseBack.setVisibility(View.GONE);
        }
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (null != frgDialog) {
                frgDialog.dismiss();
            }
        }
        // The Locale is built from language alone; setConfiguration below applies language and
        // country together.
        Locale locale = new Locale(language);
        Configuration configuration = getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= 17) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        MultiLanguageUtil.setConfiguration(this, language, country);

        // Phones only, and skipped when the user triggered the change or the screen is locked.
        // Without a data source yet, full screen is entered 600 ms later via postDelayed.
        if (tkvdStd != null && !ScreenTools.getInstance().isPad(this)) {
            if (!tkvdStd.isUserClick && !tkvdStd.mLockCurScreen) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (tkvdStd.jzDataSource == null) {
                        tkvdStd.postDelayed(() -> {
                            tkvdStd.gotoFullscreenForSensor();
                        }, 600);
                    } else {
                        tkvdStd.gotoFullscreenForSensor();
                    }
                } else {
                    tkvdStd.gotoNormalScreenSensor();
                }
            }

        }
        // Closes any of the player's option dialogs that are open, on every configuration change.
        if (null != tkvdStd) {
            if (null != tkvdStd.moreDialog)
                tkvdStd.moreDialog.dismiss();
            if (null != tkvdStd.clarituDialog) {
                tkvdStd.clarituDialog.dismiss();
            }
            if (null != tkvdStd.speedDialog) {
                tkvdStd.speedDialog.dismiss();
            }
        }
    }


    /**
     * POSTs the position with type "2" for this asset and user. onDestroy passes whole seconds;
     * VideoProcessUpload passes the player's value as is. Results are ignored.
     */
    private void uploadVideoProcess(String videoId, long videoProcess) {
        Map<String, String> params = new HashMap<>();
        params.put("assetId", videoId);
        params.put("userId", userId);
        params.put("endTime", videoProcess + "");
        params.put("type", "2");
        HttpUtils.doHttpReqeust("POST", "https://global.vod-platform.example/vod/clientapi/playLog/reportEnd", params, "v2", companyId, ReportLogEntity.class, new HttpUtils.ObjectCallback<ReportLogEntity>() {
            @Override
            public void onSuccess(ReportLogEntity res) {

            }


            @Override
            public void onFaileure(int code, Exception e) {

            }
        });
    }


    /**
     * Fetches the saved position for this user and asset. An endTime of 0 counts as no saved
     * position; any other value is passed to setVideoProcess so the player resumes there.
     */
    private void getVideoProcess(String assetId) {

        HttpUtils.doHttpReqeust("GET", "https://global.vod-platform.example/vod/clientapi/playLog?user_id=" + userId + "&asset_id=" + assetId + "&type=2", null, "v2", companyId, VideoProcessEntity.class, new HttpUtils.ObjectCallback<VideoProcessEntity>() {
            @Override
            public void onSuccess(VideoProcessEntity res) {
                if (null != res && null != res.getData() && res.getData().getEndTime() != 0) {
                    tkvdStd.setVideoProcess(res.getData().getEndTime());
                }
            }


            @Override
            public void onFaileure(int code, Exception e) {

            }
        });
    }


    /**
     * Sets left and top margins on the existing layout params of both floating windows; they take
     * effect on the next layout pass. Outside full view, freeView's left edge sits 480 dp from the
     * right edge: on a 1920 px screen where 480 dp is 960 px, the margin is 960. Full view uses
     * 240 dp and 165 dp, and on phones measures freeView against screen height.
     */
    public void setFreePosition(boolean isFullview) {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        getResources().getDimensionPixelSize(resId);
        if (isFullview) {
            if (ScreenTools.getInstance().isPad(this)) {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) freeView.getLayoutParams();
                fl.leftMargin = ScreenTools.getScreenWidth() - ScreenUtil.dp2px(this, 240);
                fl = (FrameLayout.LayoutParams) hiddenFreeView.getLayoutParams();
                fl.leftMargin = ScreenTools.getScreenWidth() - ScreenUtil.dp2px(this, 165);
                fl.topMargin = ScreenUtil.dp2px(this, 55);
            } else {
                FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) freeView.getLayoutParams();
                fl.leftMargin = ScreenTools.getScreenHeight() - ScreenUtil.dp2px(this, 240);
                fl = (FrameLayout.LayoutParams) hiddenFreeView.getLayoutParams();
                fl.leftMargin = ScreenTools.getScreenWidth() - ScreenUtil.dp2px(this, 165);
                fl.topMargin = ScreenUtil.dp2px(this, 55);
            }
        } else {
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) freeView.getLayoutParams();
            fl.leftMargin = ScreenTools.getScreenWidth() - ScreenUtil.dp2px(this, 480);
            fl = (FrameLayout.LayoutParams) hiddenFreeView.getLayoutParams();
            fl.leftMargin = ScreenTools.getScreenWidth() - ScreenUtil.dp2px(this, 390);
            fl.topMargin = ScreenUtil.dp2px(this, 55);
        }

    }

    /**
     * Accepts any request code. When every result is granted, checkPermission confirms both
     * storage permissions and the screenshot is saved. An empty result array also counts as
     * granted here, and checkPermission then asks again if access is still missing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean b = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                b = false;
            }
        }
        if (b) {
            if (tkvdStd != null) {
                if (checkPermission()) {
                    tkvdStd.saveImageToGallery(this, tkvdStd.initCoverHigh());
                }
            }
        }
    }

    /**
     * Reads the system auto-rotate switch; a missing setting counts as off because of the default
     * 0.
     */
    protected boolean isAutoRotateOn() {
        return android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Starts watching the auto-rotate setting; stopObserver runs in onPause and onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mRotationObserver) {
            mRotationObserver.startObserver();
        }
    }

    /**
     * 监控系统旋转屏设置
     */
    private class RotationObserver extends ContentObserver {
        /**
         * Resolver of the enclosing activity, used to register and unregister this observer.
         */
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //屏幕旋转设置改变时调用
        @Override
        public void onChange(boolean selfChange) {
            // Re-applies onCreate's orientation rule for phones whenever the auto-rotate switch
            // changes; pads stay in landscape. The toast appears on every device.
            super.onChange(selfChange);
            if (!ScreenTools.getInstance().isPad(TKPlayerCoursewareActivity.this)) {
                if (isAutoRotateOn()) {
                    TKUtils.setRequestedOrientation(TKPlayerCoursewareActivity.this, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    ScreenTools.getInstance().setPortrait(TKPlayerCoursewareActivity.this);
                }
            }
            Toast.makeText(TKPlayerCoursewareActivity.this, "旋转屏幕设置有变化", Toast.LENGTH_SHORT).show();
        }

        public void startObserver() {
            // notifyForDescendants is false, so only changes to the exact auto-rotate URI trigger
            // onChange.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    Boolean first = true;

    /**
     * Saves a high-resolution cover frame to the gallery when storage access is already granted.
     * Otherwise checkPermission asks for access, and the save happens in
     * onRequestPermissionsResult.
     */
    @Override
    public void saveScreenShots() {
        if (tkvdStd != null) {
            if (checkPermission()) {
                tkvdStd.saveImageToGallery(this, tkvdStd.initCoverHigh());
            }
        }
    }

    /**
     * Below Android M permissions are granted at install time, so it returns true. Otherwise it
     * checks both storage permissions and, if either is missing, requests both together with code
     * 102. It then returns false so the caller waits for the result callback.
     */
    public Boolean checkPermission() {
        boolean b = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                b = false;
            }

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                b = false;
            }
            Log.i("读写权限获取", " ： " + b);

            if (!b) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,}, 102);
            }
        }
        return b;
    }

    private void initListener() {

    }
}
