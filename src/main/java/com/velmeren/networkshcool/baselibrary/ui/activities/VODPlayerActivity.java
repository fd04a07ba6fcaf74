/*
 * Plays one on-demand course section and keeps the course list, intro and material tabs in step
 * with it. initData asks VODPresenter for the section detail, and vodCourseDetailCallback then
 * hands it to handleCourseDetailData, which builds the VideoParams, sets the speed and seek limits
 * and starts playback. A change in unlock way (always true on the first detail) triggers a
 * course-list load, whose result fills both the list fragment and the bottom dialog. Player
 * progress drives the next-section unlock display and progress uploads, while list clicks arriving
 * over EventBus and the next button reload the detail for another section. On a pad the list sits
 * in its own container beside two pager tabs, and on a phone it is the third pager tab.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.VODExpandableAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.Children;
import com.velmeren.networkshcool.baselibrary.entity.ResourceEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.VODPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.VODCourseListDialog;
import com.velmeren.networkshcool.baselibrary.ui.fragment.CourseMaterialFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.VODCourseIntroFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.VODCourseListFragment;
import com.velmeren.networkshcool.baselibrary.utils.ActivityUtils;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.MkVodPlayerView;
import com.velmeren.networkshcool.baselibrary.views.VODView;
import com.obnovex.cloudplayer.corelibrary.TKUtils;
import com.obnovex.cloudplayer.corelibrary.TKVd;
import com.obnovex.cloudplayer.corelibrary.entity.VideoParams;
import com.obnovex.cloudplayer.corelibrary.listener.TKVideoPlayerListener;
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点播播放
 */
public class VODPlayerActivity extends BaseActivity implements VODView {
    /**
     * Created in initUiView and added to the video container, then driven by tkVideoPlayerListener
     * and released in finish.
     */
    private MkVodPlayerView tkVDPlayerView;
    private RelativeLayout rlvideo;
    /**
     * Rebuilt for each section in handleCourseDetailData; onCompletion touches it again, so it
     * must exist before playback ends.
     */
    private VideoParams videoParams;
    private VODPresenter presenter;
    /**
     * Start with the ids from the launching Intent; sectionId is reassigned whenever another
     * section is requested.
     */
    private String courseId = "", sectionId = "";
    private TabLayout tabLayout;
    private CommonFragmentPagerAdapter fragmentPagerAdapter;
    private ViewPager viewPager;
    /**
     * Survives initTabLayout rebuilding the tabs, so the chosen tab stays selected when the
     * material count changes.
     */
    private int currentTabIndex = 0;
    /**
     * Set true in onResume and false in onStop; onPictureInPictureModeChanged reads it to decide
     * whether to finish.
     */
    private boolean isResume;
    //点播列表
    private List<VODCourseListEntity> vodCourseListEntities = new ArrayList<>();
    private TKVideoPlayerListener tkVideoPlayerListener;
    /**
     * Kept so that initTabLayout can remove the previous index tracker before adding a new one,
     * leaving one attached at a time.
     */
    private TabLayout.OnTabSelectedListener tabIndexListener;


    /**
     * 底部dialog
     */
    private VODCourseListDialog dialog = VODCourseListDialog.newInstance(500);

    /**
     * Ties the storage permission request in saveScreenShots to its answer in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL = 1001;


    /**
     * Starts null; since String.valueOf never returns null, the first detail always counts as a
     * change and loads the course list.
     */
    private String lastUnlockWay = null;

    /**
     * 课程介绍
     */
    private String introduce = "";
    /**
     * 是否通过继续播放切换的下一节课
     */
    private boolean switchByNext = false;
    /**
     * 点播列表Fragment
     */
    private VODCourseListFragment courseListFragment = VODCourseListFragment.newInstance(true);
    /**
     * 简介Fragment
     */
    private VODCourseIntroFragment courseIntroFragment = VODCourseIntroFragment.newInstance("");
    /**
     * 资料Fragment
     */
    private CourseMaterialFragment courseMaterialFragment = CourseMaterialFragment.newInstance(null);

    /**
     * Null until the first detail arrives; onProgress checks for null, but the other listener
     * callbacks and updateCourseList read it directly.
     */
    private VODCourseDetailEntity courseDetailEntity;
    /**
     * Filled in by the player's onSuccess from the stored detail; onProgress passes them to the
     * list and dialog unlock display.
     */
    private String currentSectionId = "", currentNextSectionId = "";


    /**
     * The pad-only views below stay null on a phone, which is why setupPadLessonTabs checks each
     * one for null.
     */
    private View vGrayLine;

    private ConstraintLayout clEmptyLessonMaterial;
    private LinearLayout llTabLayout;
    //关闭时回传给调用方的errorCode
    private int errorCode = -2;
    private String assetId;
    private TextView tvTitle;

    @Override
    protected void onBeforeSetContentLayout() {
        // A pad is forced to full-screen landscape, and a phone follows the user's rotation so
        // that onConfigurationChanged can switch the player between full and normal screen.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar( this, true , true , R.color.color_d9e6fe );
        }else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar( this, true , true , R.color.white );
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vodplayer;
    }


    @Override
    protected void initUiView() {
        // Finds the views, adds the player view and builds the pager; it also registers for
        // EventBus here, matching the unregister in onDestroy.
        ActivityUtils.getInstance().setActivity(this);
        llTabLayout = findViewById(R.id.ll_tab_layout);
        rlvideo = findViewById(R.id.video);
        tabLayout = findViewById(R.id.tp_tab_layout);
        viewPager = findViewById(R.id.contact_viewPager);
        tkVDPlayerView = new MkVodPlayerView(this);
        rlvideo.addView(tkVDPlayerView);
        // These views are looked up only on a pad; handleCourseDetailData sets tvTitle only under
        // the same pad check.
        if (ScreenTools.getInstance().isPad(this)){
            vGrayLine = findViewById(R.id.v_gray_line);
            clEmptyLessonMaterial = findViewById(R.id.cl_empty_lesson_material);
            tvTitle = findViewById(R.id.tv_title);
        }
        tkVDPlayerView.isShowPip(true);
        tkVDPlayerView.isShowDlna(true);
        tkVDPlayerView.isShowBack(true);
        tkVDPlayerView.isShowNextPlay(true);
        tkVDPlayerView.isShowControlTop(true);
        // a phone held sideways from the start plays full screen, as turning it does (onConfigurationChanged)
        if (!ScreenTools.getInstance().isPad(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tkVDPlayerView.gotoFullscreen();
        }


        // initFragments must run after tabLayout and viewPager are found, because it builds the
        // tabs and wires both to each other.
        fragmentPagerAdapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
        initFragments();

        // The check prevents a second registration, which EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    protected void initData() {
        // Starts the load with the Intent's course and section ids; the third argument is 0 here
        // and on list clicks, but 1 on the next button.
        presenter = new VODPresenter(this, this);
        courseId = getIntent().getStringExtra("id");
        sectionId = getIntent().getStringExtra("sectionId");
        presenter.getVODCourseDetail(courseId, sectionId, 0);
    }

    /**
     * On a pad the pager holds intro and material only, and the list fragment goes into its own
     * container under a tag. After recreation the fragment manager already holds that fragment, so
     * it is reused rather than replaced, and executePendingTransactions attaches a new one at once
     * so that later update calls reach it.
     */
    private void initFragments() {
        // 添加Fragment
        if (ScreenTools.getInstance().isPad(this)){
            setupPadLessonTabs("", 0);
            fragmentPagerAdapter.addFragment(courseIntroFragment); // Fragment 1
            fragmentPagerAdapter.addFragment(courseMaterialFragment);
            viewPager.setAdapter(fragmentPagerAdapter);
            Fragment target = getSupportFragmentManager().findFragmentByTag("fragment_course_list");
            if (target instanceof VODCourseListFragment){
                courseListFragment = (VODCourseListFragment) target;
            }else {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_container, courseListFragment, "fragment_course_list")
                        .commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }

        }else {
            // On a phone all three fragments live in the pager, and an offscreen limit of 2 keeps
            // every page alive, so updates reach fragments that are not on screen.
            setPhoneupTabs(0);
            fragmentPagerAdapter.addFragment(courseIntroFragment); // Fragment 1
            fragmentPagerAdapter.addFragment(courseMaterialFragment);
            fragmentPagerAdapter.addFragment(courseListFragment);
            viewPager.setAdapter(fragmentPagerAdapter);
            viewPager.setOffscreenPageLimit(2);
        }

        // These pager/tab sync listeners are added once; initTabLayout later removes only its own
        // index tracker and leaves them in place.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout)); // 同步TabLayout和ViewPager的状态
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager)); // 监听TabLayout点击事件
    }

    /**
     * Pushes the section's intro and materials into their fragments and then rebuilds the tab
     * titles so the material tab shows the count; a null resource list counts as 0.
     */
    private void updateIntroAndMaterial(String introduce, List<ResourceEntity> resourceEntities) {
        if (courseIntroFragment != null) {
            courseIntroFragment.updateIntro(introduce);
        }
        if (courseMaterialFragment != null) {
            courseMaterialFragment.updateMaterialList(resourceEntities);
        }
        int materialSize = 0;
        if (resourceEntities != null) {
            materialSize = resourceEntities.size();
        }

        if (ScreenTools.getInstance().isPad(this)){
            setupPadLessonTabs( introduce, materialSize );
        }else {
            setPhoneupTabs(materialSize);
        }
    }

    /**
     * Needs courseDetailEntity to be set. The list is requested by onUnlockWayChanged only after
     * handleCourseDetailData stores the detail, and the same data goes to both the fragment and
     * the dialog so they match.
     */
    private void updateCourseList(List<VODCourseListEntity> vodCourseListEntities) {
        if (courseListFragment != null) {
            courseListFragment.updateCourseList(vodCourseListEntities, courseId, String.valueOf(courseDetailEntity.getId()), String.valueOf(courseDetailEntity.getFid()),courseDetailEntity.getCatalogue_set());
            dialog.updateCourseList(vodCourseListEntities, courseId, String.valueOf(courseDetailEntity.getId()), String.valueOf(courseDetailEntity.getFid()),courseDetailEntity.getCatalogue_set());
        }
    }

    @Override
    protected void initListener() {
        // One listener is built here and reused for every section that handleCourseDetailData
        // starts.
        tkVideoPlayerListener = new TKVideoPlayerListener() {
            @Override
            public void onSuccess() {
                Log.d("tkVDPlayerView", "onSuccess");
                // Records which section actually started playing, and its next section, for
                // onProgress to report.
                currentSectionId = String.valueOf(courseDetailEntity.getId());
                if (!Objects.isNull(courseDetailEntity.getNext_section())) {
                    currentNextSectionId = String.valueOf(courseDetailEntity.getNext_section().getId());
                }
            }

            @Override
            public void onFaile(int code, String errorCode) {
                Log.d("tkVDPlayerView onFaile", code + errorCode);
            }

            @Override
            public void onProgress(String url, long progress, long currentPosition, long totalDuration) {
                // Unlock is reached when progress meets the section's completion threshold, for
                // example progress 85 against a threshold of 80 gives true and 79 gives false.
                // With no next section an empty id is passed.
                if (!Objects.isNull(courseDetailEntity)) {
                    boolean isUnlockNextSection = progress >= courseDetailEntity.getComplete_schedule();
                    if (!Objects.isNull(courseDetailEntity.getNext_section())) {
                        courseListFragment.setAdapterNextSectionUnlockUI(currentNextSectionId, isUnlockNextSection, progress, currentSectionId);
                        dialog.setNextSectionUnlockUI(currentNextSectionId, isUnlockNextSection, progress, currentSectionId);
                    } else {
                        courseListFragment.setAdapterNextSectionUnlockUI("", isUnlockNextSection, progress,currentSectionId);
                        dialog.setNextSectionUnlockUI("", isUnlockNextSection, progress, currentSectionId);
                    }
                }

                Log.d("tkVDPlayerView", "onProgress:" + String.valueOf(progress) + "---position:" + String.valueOf(currentPosition) + "---duration:" + String.valueOf(totalDuration));
                // The unlock display above is still updated, but a value over 100 is not uploaded;
                // 100 itself is.
                if (progress > 100) {
                    return;
                }
                presenter.uploadPlayProgress(courseId, currentSectionId,
                        String.valueOf(currentPosition),
                        String.valueOf(progress));

            }

            @Override
            public void onCompletion(String url) {
                Log.d("tkVDPlayerView", "onCompletion: ");
                // Once the section ends, speed and seeking are no longer held back for the rest of
                // this playback.
                tkVDPlayerView.setProhibitSpeed(false);
                tkVDPlayerView.setSeekable(true);
                videoParams.setPlayerConfig(courseDetailEntity.getPlayer_config());
            }

            @Override
            public void videoListClick(boolean isShowControl) {
                dialog.showOrRestore(VODPlayerActivity.this);
            }

            @Override
            public void NextVideoClick() {
                // Does nothing on the last section. The flag makes handleCourseDetailData add the
                // new section's fid to the list and dialog adapters.
                if (courseDetailEntity.getNext_section() != null) {
                    switchByNext = true;
                    int nextSectionId = courseDetailEntity.getNext_section().getId();
                    presenter.getVODCourseDetail(courseId, String.valueOf(nextSectionId), 1);
                    sectionId = String.valueOf(nextSectionId);
                }
            }

            @Override
            public void onDoNotDragProgressPrompt() {
                Toast.makeText(VODPlayerActivity.this, R.string.mk_disable_seekbar_when_section_unfinished, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSpeedPrompt() {
                Toast.makeText(VODPlayerActivity.this, R.string.mk_section_not_completed_no_speedup, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void saveScreenShots() {
                // From Android Q on, the image is saved without asking for storage permission;
                // before that, the save waits for the result in onRequestPermissionsResult when
                // permission is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tkVDPlayerView.saveImageToGallery(VODPlayerActivity.this, tkVDPlayerView.initCoverHigh());
                } else {
                    //申请写外部存储卡权限
                    if (ContextCompat.checkSelfPermission(VODPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // 请求权限
                        ActivityCompat.requestPermissions(VODPlayerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL);
                        return;
                    } else {
                        // 权限已授予，继续保存图片的逻辑
                        tkVDPlayerView.saveImageToGallery(VODPlayerActivity.this, tkVDPlayerView.initCoverHigh());
                    }
                }
            }

            @Override
            public void isPlaying(boolean playing) {
                // Keeps the display awake only while video is playing.
                if (playing) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        };
    }

    /**
     * Only items flagged as sections load a new detail; other parent items are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentItemClick(VODExpandableAdapter.ParentItemClickEvent event) {
        // 处理父条目点击事件
        VODCourseListEntity parentItem = event.parentItem;
        if (!event.isSection) return;
        presenter.getVODCourseDetail(courseId, String.valueOf(parentItem.getId()), 0);
        sectionId = String.valueOf(parentItem.getId());
    }

    /**
     * Same rule as for parent items: a child that is not a section does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildItemClick(VODExpandableAdapter.ChildItemClickEvent event) {
        // 处理子条目点击事件
        Children childItem = event.childItem;
        if (!event.isSection) return;
        presenter.getVODCourseDetail(courseId, String.valueOf(childItem.getId()), 0);
        sectionId = String.valueOf(childItem.getId());
    }

    /**
     * 初始化顶部 tab
     *
     * @param mTitleList
     */
    private void initTabLayout(List<String> mTitleList) {
        // Clears and recreates every tab. Passing i == currentTabIndex to addTab keeps the
        // previous selection, for example tab 1 stays selected when the material count changes
        // from 2 to 3.
        if (tabLayout == null) {
            return;
        }
        tabLayout.removeAllTabs();


        for (int i = 0; i < mTitleList.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(mTitleList.get(i));
            tabLayout.addTab(tab, i == currentTabIndex);
        }


        // A transparent ripple removes the touch highlight on the tabs.
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent)));

        // Without this removal, each rebuild would add one more index tracker.
        if (tabIndexListener != null) {
            tabLayout.removeOnTabSelectedListener(tabIndexListener);
        }
        tabIndexListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTabIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabIndexListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_WRITE_EXTERNAL) {
            // An empty result array, which Android passes when the request is cancelled, is
            // treated as a denial and saves nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，可以保存图片
                tkVDPlayerView.saveImageToGallery(VODPlayerActivity.this, tkVDPlayerView.initCoverHigh());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a phone reacts, and only to a rotation the user did not start from the player and
        // while the screen is not locked. Landscape goes full screen; portrait returns to normal,
        // delayed by 600 ms when jzDataSource is null.
        if (tkVDPlayerView != null && !ScreenTools.getInstance().isPad(this)) {
            if (!tkVDPlayerView.isUserClick && !tkVDPlayerView.mLockCurScreen) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tkVDPlayerView.gotoFullscreen();
                } else {
                    //竖屏:处于全屏时跟非全屏直接回收的时候,有延迟
                    if (tkVDPlayerView.jzDataSource == null) {
                        tkVDPlayerView.postDelayed(() -> tkVDPlayerView.gotoNormalScreen(), 600);
                    } else {
                        tkVDPlayerView.gotoNormalScreen();
                    }
                }
            }
        }
        // The status bar is shown again on a phone in portrait, whatever the checks above decided.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !ScreenTools.getInstance().isPad(this)) {
            TKUtils.showStatusBar(this);
        }

        // Every player popup and the DLNA list is dismissed on rotation, so that none stays laid
        // out for the old orientation.
        if (tkVDPlayerView != null) {
            if (tkVDPlayerView.moreDialog != null) {
                //横竖屏切换dialog消失
                ((MkVodPlayerView) tkVDPlayerView).moreDialog.dismiss();
            }

            if (((MkVodPlayerView) tkVDPlayerView).clarituDialog != null) {
                //横竖屏切换dialog消失
                ((MkVodPlayerView) tkVDPlayerView).clarituDialog.dismiss();
            }
            if (((MkVodPlayerView) tkVDPlayerView).speedDialog != null) {
                //横竖屏切换dialog消失
                ((MkVodPlayerView) tkVDPlayerView).speedDialog.dismiss();
            }
            if (tkVDPlayerView.dlnaFrg != null) {
                //横竖屏切换dlna列表消失
                tkVDPlayerView.dlnaFrg.dismiss();
            }

        }


        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void finish() {
        // The player is released after the activity has been asked to finish, whether the route
        // was back, PiP close or anything else.
        super.finish();
        // 关闭后释放播放器
        tkVDPlayerView.onRelease();
    }

    @Override
    public void vodCourseListCallback(List<VODCourseListEntity> vodCourseListEntities) {
        // A null list leaves the previous list in place.
        if (vodCourseListEntities != null) {
            this.vodCourseListEntities = vodCourseListEntities;
            updateCourseList(vodCourseListEntities);
        }
    }

    /**
     * Steps run in a fixed order. The detail is stored before a possible list reload that reads
     * it, the VideoParams are built and limited before onPlayVideo starts playback, and the tabs
     * and dialog are refreshed afterwards. The next-switch flag is cleared at the end.
     */
    private void handleCourseDetailData(VODCourseDetailEntity courseDetailEntity) {
        this.courseDetailEntity = courseDetailEntity;
        introduce = courseDetailEntity.getIntroduce();
        if (ScreenTools.getInstance().isPad(this)){
            tvTitle.setText(courseDetailEntity.getName());
        }
        String unlockWay = String.valueOf(this.courseDetailEntity.getUnlock_way());
        if (!TextUtils.equals(unlockWay, lastUnlockWay)) {
            lastUnlockWay = unlockWay;
            onUnlockWayChanged();
        }

        // Language and country joined by a dash, for example "en-US".
        Locale appLocale = MultiLanguageUtil.getAppLocale(this);
        String sdkLanguage = appLocale.getLanguage() + "-" + appLocale.getCountry();
        assetId = courseDetailEntity.getAsset_id();
        String userId = AppPrefsUtil.getUserId();
        String userName = AppPrefsUtil.getUserName();
        // With no stored user name, the user's mobile number is sent instead.
        if (TextUtils.isEmpty(userName)) {
            userName = MySPUtilsUser.getInstance().getUserMobile();
        }


        videoParams =
                new VideoParams(
                        courseDetailEntity.getTk_company_id(),
                        assetId, userId, userName,
                        "0",
                        sdkLanguage);
        videoParams.setHost("https://api.video.example/");


        // With play_duration at least duration, for example 600 of 600 seconds, the end time is 0;
        // with 240 of 600 it is 240.
        if (this.courseDetailEntity.getDuration() <= this.courseDetailEntity.getPlay_duration()) {
            videoParams.setEndTime(0L);
        } else {
            videoParams.setEndTime(this.courseDetailEntity.getPlay_duration());
        }


        // Speed is restricted only for the exact string "1", and only while the section is
        // unfinished (status not 2), as seeking below. Any other value, including null, leaves
        // speed free.
        boolean lock_play_schedule = this.courseDetailEntity.getStatus() != 2;
        boolean playSection = "1".equals(this.courseDetailEntity.getPlayer_config().getSection_no_speed_play()) && lock_play_schedule;

        videoParams.setPlayerConfig(this.courseDetailEntity.getPlayer_config());

        tkVDPlayerView.setProhibitSpeed(playSection);
        // Passes the second at which the completion threshold is reached, computed by
        // getCompletedSeconds.
        videoParams.setSpecifyTimeCallBack(getCompletedSeconds(this.courseDetailEntity.getDuration(), this.courseDetailEntity.getComplete_schedule()));
        boolean drag = "1".equals(this.courseDetailEntity.getPlayer_config().getSection_no_drag());
        // Seeking is blocked only when section_no_drag is exactly "1" and the section is
        // unfinished; every other combination allows it.
        boolean mSeekable = !drag || !lock_play_schedule;
        tkVDPlayerView.setSeekable(mSeekable);
        courseListFragment.setAdapterCurrentPlay(String.valueOf(this.courseDetailEntity.getId()), currentSectionId);
        tkVDPlayerView.onPlayVideo(videoParams, tkVideoPlayerListener);

        updateIntroAndMaterial(introduce, this.courseDetailEntity.getResources());

        dialog.setCurrentPlayId(String.valueOf(this.courseDetailEntity.getId()), currentSectionId);

        if (switchByNext) {
            courseListFragment.addAdapterFid(String.valueOf(this.courseDetailEntity.getFid()));
            dialog.addAdapterFid(String.valueOf(this.courseDetailEntity.getFid()));
        }
        switchByNext = false;
        //切换章节默认都选中第一项
        viewPager.setCurrentItem(0);
    }

    @Override
    public void vodCourseDetailCallback(VODCourseDetailEntity courseDetailEntity) {
        // A null detail is dropped and the current section keeps playing.
        if (courseDetailEntity == null) return;
        handleCourseDetailData(courseDetailEntity);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        tkVDPlayerView.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Leaving picture-in-picture while the activity is stopped, as when the PiP window is
        // closed, ends the activity instead of leaving it hidden.
        if (!isInPictureInPictureMode && !isResume) {
            finish();
        }
    }

    /**
     * The pad tabs appear only when there is an intro or at least one material; for example an
     * empty intro and 0 materials hides the tabs, line and pager and shows the empty view. A null
     * intro counts as empty.
     */
    private void setupPadLessonTabs(String introduce, int materialSize) {
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.lesson_detail));
        tabNames.add(String.format(getString(R.string.mk_material_with_count), materialSize));

        boolean haveContent;
        if (introduce != null && !introduce.isEmpty()) {
            haveContent = true;
        } else if (materialSize > 0) {
            haveContent = true;
        }else {
            haveContent = false;
        }
        if (llTabLayout != null) llTabLayout.setVisibility(haveContent ? View.VISIBLE : View.GONE);
        if (vGrayLine != null) vGrayLine.setVisibility(haveContent ? View.VISIBLE : View.GONE);
        if (viewPager != null) viewPager.setVisibility(haveContent ? View.VISIBLE : View.GONE);
        if (clEmptyLessonMaterial != null) {
            clEmptyLessonMaterial.setVisibility(haveContent ? View.GONE : View.VISIBLE);
        }
        if (haveContent) {
            initTabLayout(tabNames);
        }
    }

    /**
     * A phone always shows all three tabs, even with no materials.
     */
    private void setPhoneupTabs(int materialSize) {
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.lesson_detail));
        tabNames.add(String.format(getString(R.string.mk_material_with_count), materialSize));
        tabNames.add(getString(R.string.mk_catalog_title));

        initTabLayout(tabNames);
    }

    @Override
    public void onVodCourseDetailFail(int errorCode) {
        //记录，关闭时回传
        this.errorCode = errorCode;
    }

    /**
     * Reloads the course list, since the list's lock state depends on the unlock way.
     */
    private void onUnlockWayChanged() {
        presenter.getVODCourseList(courseId);

    }

    /**
     * Converts a completion percentage into seconds, rounded to the nearest: 600 seconds at 80
     * gives 480, and 125 at 50 gives 62.5, rounded to 63. A duration of 0 or less, or a rate
     * outside 0 to 100, gives 0. The double multiplication cannot overflow int.
     */
    public long getCompletedSeconds(int totalDuration, int completionRate) {
        if (totalDuration <= 0 || completionRate < 0 || completionRate > 100) {
            return 0L;
        }
        return Math.round(totalDuration * (completionRate / 100.0));
    }

    @Override
    public void onBackPressed() {
        // in full screen the back key first leaves it, as the player's back arrow does
        if (TKVd.backPress()) {
            return;
        }
        Intent intent = new Intent();
        // The caller receives RESULT_OK either way and tells failure apart only by errorCode, -2
        // when no detail load failed.
        intent.putExtra("errorCode", errorCode);
        setResult(RESULT_OK, intent);
        super.onBackPressed();


    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }
}
