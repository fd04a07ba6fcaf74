/*
 * Shows one recorded course's details: header text and cover, a continue-learning card for the
 * last watched section, and a ViewPager of intro, material and catalog pages driven by a
 * TabLayout. Data arrive in two steps through the VODView callbacks. initData asks the presenter
 * for the course detail, and vodLessonDetailCallback stores it, fills the header and asks for the
 * catalog. vodCourseListCallback then builds the pages on its first run and only updates them
 * afterwards. Unlocking a lesson, the catalog fragment's player-back listener and some
 * VODPlayerActivity results repeat the detail request, which reruns the whole chain, with
 * vodListIsEmpty and expandFirstItem carrying state between runs.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.photoview.PhotoView;
import com.obnovex.cloudplayer.corelibrary.utils.ScreenTools;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LasttimeSection;
import com.velmeren.networkshcool.baselibrary.entity.VODCourseListEntity;
import com.velmeren.networkshcool.baselibrary.entity.VODLessonDetailEntity;
import com.velmeren.networkshcool.baselibrary.presenters.VODPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.LessonMaterialFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.VODCourseIntroFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.VODCourseListFragment;
import com.velmeren.networkshcool.baselibrary.utils.ActivityUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.VODView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description 录播课详情页面
 */
public class VODCourseDetailActivity extends BaseActivity implements VODView {

    //课程id
    private String courseId = "";
    //对应视图
    private TextView tvLessonState, tvContinueLearning, tvTitle, tvTopbarTitle, tvSummary, tvDialogTitle, tvProgress, tvState, tvTopBarTitle;
    private ImageView ivCourseCover, ivDialogCourseCover, ivTopBarBack, ivDialogClose, ivBack, ivMore;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBarLayout;
    private CommonFragmentPagerAdapter adapter;
    private VODCourseIntroFragment courseIntroFragment;
    private VODCourseListFragment courseListFragment;
    private LessonMaterialFragment lessonMaterialFragment;
    private ConstraintLayout clDialog;
    /**
     * Starts at 2 so the catalog tab, the third title from setupTabs, is added selected; the tab
     * listener later overwrites it with the chosen position.
     */
    private int currentTabIndex = 2;
    //判断集合为空
    private boolean vodListIsEmpty = false;
    //Presenter
    private VODPresenter presenter;

    //实体类
    private VODLessonDetailEntity vodLessonDetailEntity;
    //判断是否展开第一节
    private boolean expandFirstItem = false;

    @Override
    protected void onBeforeSetContentLayout() {
        // On a tablet the window goes full screen in landscape; on a phone the status bar is made
        // transparent with white and the screen is locked to portrait.
        if (ScreenUtils.getInstance().isPad(this)) {
            //全屏显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //设置横屏
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.white);
            //设置竖屏
            ScreenUtils.getInstance().setPortrait(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vodcourse_detail;
    }

    @Override
    protected void initUiView() {
        //id
        tvLessonState = findViewById(R.id.tv_lesson_state);
        tvContinueLearning = findViewById(R.id.tv_continue_learning);
        clDialog = findViewById(R.id.cl_dialog);
        ivDialogClose = findViewById(R.id.iv_dialog_close);
        appBarLayout = findViewById(R.id.appBarLayout);
        viewPager = findViewById(R.id.contact_viewPager);
        ivTopBarBack = findViewById(R.id.iv_topbar_back);
        ivBack = findViewById(R.id.iv_back);
        tvTopBarTitle = findViewById(R.id.tv_topbar_title);
        tabLayout = findViewById(R.id.tp_tab_layout);
        // On a phone the compact top bar starts hidden and only the AppBarLayout listener shows
        // it; on a tablet it stays visible.
        if (!ScreenTools.getInstance().isPad(this)) {
            ivTopBarBack.setVisibility(View.GONE);
            tvTopBarTitle.setVisibility(View.GONE);
        }
        ivMore = findViewById(R.id.iv_arrow_more);
        tvTitle = findViewById(R.id.tv_title);
        // Looks up the same id as tvTopBarTitle, so text set through either field lands on one
        // TextView.
        tvTopbarTitle = findViewById(R.id.tv_topbar_title);
        tvSummary = findViewById(R.id.tv_summary);
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        ivCourseCover = findViewById(R.id.iv_course_cover);
        ivDialogCourseCover = findViewById(R.id.iv_dialog_course_cover);
        tvProgress = findViewById(R.id.tv_progress);
        tvState = findViewById(R.id.tv_state);
    }

    @Override
    protected void initData() {
        //获取课程id
        courseId = getIntent().getStringExtra("courseId");
        //绑定presenter
        presenter = new VODPresenter(this, this);
        //条用请求，获取内容
        presenter.getVODLessonDetail(courseId);
    }

    /**
     * verticalOffset runs from 0 with the header open down to minus the total scroll range. With a
     * range of 300, an offset of -300 gives abs 300 >= 300, so on a phone the top back button and
     * title appear, while -299 hides them again. The summary and more-arrow handlers below read
     * vodLessonDetailEntity, so they assume the detail has loaded.
     */
    @Override
    protected void initListener() {
        // 监听 AppBarLayout 的滚动
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // 获取 AppBarLayout 的总范围（即最大折叠距离）
            int totalScrollRange = appBarLayout.getTotalScrollRange();

            // 偏移量达到总范围时视为完全折叠
            boolean isCollapsed = Math.abs(verticalOffset) >= totalScrollRange;

            //判断是否位Pad
            if (!ScreenTools.getInstance().isPad(this)) {
                //判断是否折叠
                if (isCollapsed) {
                    // 完全折叠到顶部
                    ivTopBarBack.setVisibility(View.VISIBLE);
                    tvTopBarTitle.setVisibility(View.VISIBLE);
                } else {
                    // 未完全折叠
                    ivTopBarBack.setVisibility(View.GONE);
                    tvTopBarTitle.setVisibility(View.GONE);
                }
            }
        });

        //点击左上角返回
        ivTopBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击继续学习dialog的关闭按钮
        ivDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the card only until the next detail load, because vodLessonDetailCallback
                // sets its visibility again each time.
                clDialog.setVisibility(View.GONE);
            }
        });

        //课程简介展开
        tvSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full intro in a bottom sheet; the more arrow has the same handler and
                // is shown only when the summary text is cut off.
                showCourseIntroDialog(vodLessonDetailEntity.getIntro());
            }
        });

        //课程简介展开
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCourseIntroDialog(vodLessonDetailEntity.getIntro());
            }
        });
    }

    /**
     * Adds the tabs and then a listener for later taps and swipes. Because this listener is
     * attached after the tabs, the initial selection of currentTabIndex reaches only the pager
     * listener registered earlier in initAndUpdateFragment, not this one.
     */
    private void initTabLayout(List<String> tabTitles) {
        if (tabLayout == null) {
            return;
        }

        tabLayout.removeAllTabs();
        //Tab
        for (int i = 0; i < tabTitles.size(); i++) {
            TabLayout.Tab tabTitle = tabLayout
                    .newTab()
                    .setText(tabTitles.get(i));
            tabLayout.addTab(tabTitle, i == currentTabIndex);
        }
        //设置点击水波纹颜色为透明
        tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent)));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //设置当前显示的页面为点击tab的页面
                currentTabIndex = tab.getPosition();
                viewPager.setCurrentItem(currentTabIndex, false);
                //非目录页面展开第一个录播课并隐藏继续学习dialog
                switch (currentTabIndex) {
                    case 1:
                        // courseListFragment is created in initAndUpdateFragment before setupTabs
                        // adds this listener, so it is set by the time a tab is chosen.
                        courseListFragment.expandFirstLesson();
                        clDialog.setVisibility(View.GONE);
                        break;
                    case 0:
                        courseListFragment.expandFirstLesson();
                        clDialog.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (vodLessonDetailEntity.getLasttime_section() != null) {
                            //集合不为空并且update_time不为空显示dialog
                            if (!vodListIsEmpty && !Objects.isNull(vodLessonDetailEntity.getLasttime_section().getUpdate_time())) {
                                clDialog.setVisibility(View.VISIBLE);
                            }
                            //更新列表
                            courseListFragment.updateCourseList(vodLessonDetailEntity.getCatalogue_set(), TextUtils.isEmpty(vodLessonDetailEntity.getLasttime_section().getUpdate_time()));
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void vodLessonDetailCallback(VODLessonDetailEntity vodLessonDetailEntity) {
        // Ignores a null response and leaves the page as it was. Otherwise it stores the entity,
        // sets the card, header texts, covers, progress and state, and requests the catalog last,
        // because vodCourseListCallback reads the stored entity. If the activity is finishing or
        // destroyed the method returns before the cover loads, which also skips progress, state
        // and the catalog request.
        if (vodLessonDetailEntity != null) {
            this.vodLessonDetailEntity = vodLessonDetailEntity;
            //没有上次学习记录或集合为空时隐藏继续学习dialog
            // (shown as the layout has it otherwise: a section first watched since the last load brings it back)
            clDialog.setVisibility(View.VISIBLE);
            // Hidden when there is no last section, when it has no update time, or when the
            // catalog has reported empty; on the first load vodListIsEmpty is still false because
            // the catalog fragment does not exist yet.
            if (Objects.isNull(vodLessonDetailEntity.getLasttime_section()) || Objects.isNull(vodLessonDetailEntity.getLasttime_section().getUpdate_time()) || vodListIsEmpty) {
                clDialog.setVisibility(View.GONE);
            }

            //点击继续学习
            tvContinueLearning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A player activity kept in ActivityUtils may still be in picture-in-picture
                    // mode; it is finished and the reference cleared before the new player starts.
                    if (!Objects.isNull(ActivityUtils.getInstance().getActivity())) {
                        //在播放完成之后就会finish但是如果播放前就点击则不会finish，需要手动调用，防止小窗先打开一个空白的。
                        if (ActivityUtils.getInstance().getActivity().isInPictureInPictureMode()) {
                            ActivityUtils.getInstance().getActivity().finish();
                            ActivityUtils.getInstance().setActivity(null);
                        }
                    }
                    //找到可以播放的或者指定的小节进行播放。
                    Intent intent = new Intent(VODCourseDetailActivity.this, VODPlayerActivity.class);
                    intent.putExtra("id", courseId);
                    // The card holding this button is made visible only when the last section is
                    // non-null, and its id is passed as text.
                    intent.putExtra("sectionId", String.valueOf(vodLessonDetailEntity.getLasttime_section().getId()));
                    // CLEAR_TOP closes any activities above an existing player instance in this
                    // task; request code 1001 is matched in onActivityResult.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1001);
                }
            });

            tvLessonState.setText(vodLessonDetailEntity.getPeriod());
            tvTitle.setText(vodLessonDetailEntity.getName());
            tvTopbarTitle.setText(vodLessonDetailEntity.getName());
            //课程描述
            tvSummary.setText(vodLessonDetailEntity.getIntro());
            // Posted so the check runs after the TextView has laid out the new text; while the
            // layout is still null nothing changes. The arrow shows when the last visible line has
            // ellipsized characters, e.g. 12 characters replaced by the ellipsis gives a count of
            // 12 > 0.
            tvSummary.post(() -> {
                Layout layout = tvSummary.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if (lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0) {
                        // 当最后一行被省略时，显示按钮
                        ivMore.setVisibility(View.VISIBLE);
                    } else {
                        // 当没有省略时，隐藏按钮
                        ivMore.setVisibility(View.GONE);
                    }
                }
            });

            //上次播放录播小节
            if (!Objects.isNull(vodLessonDetailEntity.getLasttime_section())) {
                tvDialogTitle.setText(vodLessonDetailEntity.getLasttime_section().getName());
                tvDialogTitle.setVisibility(View.VISIBLE);
            } else {
                tvDialogTitle.setVisibility(View.GONE);
            }
            //判断是否要加载图片
            if ((this instanceof Activity) && (isFinishing() || isDestroyed())) {
                //如果是在Activity中,并且Activity已经结束或销毁,直接返回
                return;
            } else {
                //课程封面图
                String breviaryImage = vodLessonDetailEntity.getCover();
                //Glide
                RequestOptions options = new RequestOptions()
                        .error(ScreenTools.getInstance().isPad(VODCourseDetailActivity.this) ? R.drawable.mk_vod_image_default_radius : R.drawable.mk_vod_image_default)
                        .fallback(ScreenTools.getInstance().isPad(VODCourseDetailActivity.this) ? R.drawable.mk_vod_image_default_radius : R.drawable.mk_vod_image_default);
                // Tablets use the rounded default image for both a failed load and a null cover
                // URL, phones the square one; Glide.with does not accept a destroyed activity,
                // hence the check above.
                Glide.with(this)
                        .load(breviaryImage)
                        .apply(options)
                        .into(ivCourseCover);

                LasttimeSection lasttimeSection = vodLessonDetailEntity.getLasttime_section();
                // The card cover uses the last section's own image when present; otherwise the
                // rounded default drawable is loaded directly.
                if (lasttimeSection != null && lasttimeSection.getCover() != null) {
                    Glide.with(this)
                            .load(lasttimeSection.getCover())
                            .fallback(R.drawable.mk_vod_image_default_radius)
                            .error(R.drawable.mk_vod_image_default_radius)
                            .into(ivDialogCourseCover);
                } else {
                    Glide.with(this)
                            .load(R.drawable.mk_vod_image_default_radius)
                            .into(ivDialogCourseCover);
                }
            }
            // Shows the learned label, a space, then the text form of getSchedule().
            tvProgress.setText(getString(R.string.mk_learned) + " " + vodLessonDetailEntity.getSchedule());
            // States 1, 2 and 3 map to mk_not_begin, mk_moving_on and mk_closed; any other value
            // leaves the previous text in place.
            if (vodLessonDetailEntity.getState() == 1) {
                tvState.setText(R.string.mk_not_begin);
            } else if (vodLessonDetailEntity.getState() == 2) {
                tvState.setText(R.string.mk_moving_on);
            } else if (vodLessonDetailEntity.getState() == 3) {
                tvState.setText(R.string.mk_closed);
            }
            //获取目录
            presenter.getVODCourseList(courseId);
            //封面点击事件
            ivCourseCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog(vodLessonDetailEntity.getCover());
                }
            });
        }
    }

    /**
     * Runs on each catalog callback. The first call, detected by adapter being null, creates the
     * intro, material and catalog fragments in tab order, links pager and tabs, builds the tabs
     * and registers the catalog callbacks. Later calls only pass the new intro to the existing
     * intro fragment. Every call then pushes the list into the catalog fragment.
     */
    private void initAndUpdateFragment(String intro, int resources_count, int state, List<VODCourseListEntity> vodCourseListEntities) {

        if (adapter == null) {
            adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());
            // 首次加载数据，初始化 Fragment
            courseIntroFragment = VODCourseIntroFragment.newInstance(intro);
            lessonMaterialFragment = LessonMaterialFragment.newInstance(courseId);
            // Created before setupTabs so the tab listener can call it.
            courseListFragment = createCourseListFragment(state);
            adapter.addFragment(courseIntroFragment);
            adapter.addFragment(lessonMaterialFragment);
            adapter.addFragment(courseListFragment);
            viewPager.setAdapter(adapter);
            // With three pages, a limit of 2 keeps both other pages alive beside the current one,
            // so none is destroyed while swiping.
            viewPager.setOffscreenPageLimit(2);
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
            // Tabs are built after the pager listener is attached, so adding the catalog tab as
            // selected moves the pager to page 2.
            setupTabs(resources_count);

            //处理回调
            courseListFragment.setOnLessonCallbackListener(new VODCourseListFragment.OnLessonCallbackListener() {
                @Override
                public void onEmpty() {
                    vodListIsEmpty = true;
                }

                @Override
                public void onLockClick() {
                    // Unlocking a lesson reloads the detail, which reruns both callbacks and
                    // updates the existing fragments instead of creating new ones.
                    if (presenter != null) {
                        //重新获取
                        presenter.getVODLessonDetail(courseId);
                    }
                }
            });

            courseListFragment.setOnVODPlayerBackListener(() -> {
                if (presenter != null) {
                    //重新获取
                    presenter.getVODLessonDetail(courseId);
                }
            });
        } else {
            // 后续更新数据，调用 update 方法
            if (courseIntroFragment != null) {
                courseIntroFragment.updateIntro(intro);// 更新 VODCourseIntroFragment 的数据
            }
        }

        // 直接在 Activity 中更新 courseListFragment
        if (courseListFragment != null && vodLessonDetailEntity != null) {
            // fid stays null when there is no last section; otherwise it is the text form of that
            // section's fid.
            String fid = null;
            if (vodLessonDetailEntity.getLasttime_section() != null) {
                fid = String.valueOf(vodLessonDetailEntity.getLasttime_section().getFid());
            }
            // 调用 Fragment 更新方法，传入集合参数
            courseListFragment.updateCourseList(vodCourseListEntities, vodLessonDetailEntity.getCatalogue_set(), fid);

            //没有上次学习记录、集合为空或需要展开时，第一个展开
            if (vodLessonDetailEntity == null || vodLessonDetailEntity.getLasttime_section() == null || vodLessonDetailEntity.getLasttime_section().getUpdate_time() == null || vodListIsEmpty || expandFirstItem) {
                //展开第一个
                courseListFragment.expandFirstLesson();
            }
            expandFirstItem = false;
        }
    }

    // 创建 VODCourseListFragment 的辅助方法
    private VODCourseListFragment createCourseListFragment(int state) {
        // Uses the overload carrying the last section's fid only when that section and its update
        // time exist; otherwise the three-argument overload.
        if (vodLessonDetailEntity != null && vodLessonDetailEntity.getLasttime_section() != null && vodLessonDetailEntity.getLasttime_section().getUpdate_time() != null) {
            return VODCourseListFragment.newInstance(courseId, false, state, String.valueOf(vodLessonDetailEntity.getLasttime_section().getFid()));
        } else {
            return VODCourseListFragment.newInstance(courseId, false, state);
        }
    }

    //初始化Tabs
    private void setupTabs(int resources_count) {
        // 加载完成后初始化 TabLayout
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.mk_intro_text));
        // The material title fills its format placeholder with resources_count, e.g. a count of 5
        // yields the title with 5 in it.
        tabTitles.add(String.format(getString(R.string.mk_material_title), resources_count));
        tabTitles.add(getString(R.string.mk_catalog_title));
        initTabLayout(tabTitles);
    }

    //点击大图显示
    private void showImageDialog(String imageUrl) {
        // 创建 Dialog
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // 使用 PhotoView 显示图片
        PhotoView photoView = new PhotoView(this);
        // 判断 imageUrl 是否为空
        if (TextUtils.isEmpty(imageUrl)) {
            // 如果为空，直接加载占位图
            Glide.with(this)
                    .load(R.drawable.mk_vod_image_default)
                    .into(photoView);
        } else {
            // 加载图片
            Glide.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.mk_vod_image_default)
                    .error(R.drawable.mk_vod_image_default)
                    .into(photoView);
        }

        // 设置点击事件，点击后关闭 Dialog
        photoView.setOnClickListener(v -> dialog.dismiss());

        // 设置 Dialog 内容
        dialog.setContentView(photoView);
        // The dialog uses a full-screen theme without a title bar, and a tap on the image
        // dismisses it. A null or empty URL loads the default drawable directly instead of
        // requesting a URL.
        dialog.show();
    }

    //展开课程简介
    public void showCourseIntroDialog(String introContent) {
        // 创建 BottomSheetDialog
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);

        // 加载自定义布局
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_course_intro, null);

        // The parent read below exists only once setContentView has attached the view, so this
        // call must come first.
        bottomSheetDialog.setContentView(dialogView);

        // 获取布局中的控件
        TextView tvContent = dialogView.findViewById(R.id.tv_content);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);

        // 设置内容
        tvContent.setText(introContent);

        // 设置点击事件
        ivClose.setOnClickListener(v -> bottomSheetDialog.dismiss());

        // 设置 BottomSheetDialog 的底部圆角背景
        View bottomSheet = (View) dialogView.getParent();
        // The parent is the bottom sheet container, and making its background transparent lets the
        // inflated layout's own background show through. Setting the behavior to expanded before
        // show opens the sheet at full height.
        if (bottomSheet != null) {
            // 设置背景透明
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }

        // 设置 BottomSheetDialog 默认展开状态
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);

        // 显示 Dialog
        bottomSheetDialog.show();
    }

    /**
     * Runs after the detail callback has stored vodLessonDetailEntity, since that callback issues
     * the catalog request; the intro passed on comes from getIntroduce(), while the header summary
     * uses getIntro().
     */
    @Override
    public void vodCourseListCallback(List<VODCourseListEntity> vodCourseListEntity) {
        //初始化一下固定布局
        initAndUpdateFragment(vodLessonDetailEntity.getIntroduce(), vodLessonDetailEntity.getResources_count(), vodLessonDetailEntity.getState(), vodCourseListEntity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the player's result for request 1001 only when it is RESULT_OK. The errorCode
        // extra defaults to -2 when absent, which matches no branch. 0 reloads the detail, 1 only
        // expands the first lesson without reloading, and -1 sets expandFirstItem and reloads.
        if (requestCode == 1001) {
            // VODPlayerActivity 结束后返回的逻辑
            if (resultCode == RESULT_OK) {
                // 获取返回的内容
                int errorCode = data.getIntExtra("errorCode", -2);

                // 处理返回的结果
                if (errorCode == 0) {
                    //重新请求数据
                    presenter.getVODLessonDetail(courseId);
                } else if (errorCode == 1) {
                    //展开第一项
                    courseListFragment.expandFirstLesson();
                } else if (errorCode == -1) {
                    // The flag is read by initAndUpdateFragment after the reload, so the first
                    // lesson is expanded once the new list is in place. It is cleared after use.
                    expandFirstItem = true;
                    //重新请求数据
                    presenter.getVODLessonDetail(courseId);
                }

            }
        }
    }
}
