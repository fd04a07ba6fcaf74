/*
 * Shows one test's details to a teacher and splits its students into two swipeable pages:
 * submitted first, not submitted second. The test id from the launching intent goes to both page
 * fragments and to the presenter's detail request. The presenter answers through onGetTestDetails,
 * which fills the header and caches the times, intro and nicknames that the edit action later
 * forwards to AssignTestActivity. Each fragment reports its row count through a callback, and
 * those two counts drive the tab titles, the empty-list label and whether deletion is offered.
 * Deletion goes through a confirm dialog; on success the screen returns to whichever screen
 * isFromList selects.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.presenters.TestPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.CommonFragmentPagerAdapter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.fragment.TeacherTestDetailFragment;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.TestView;

/**
 * 测验项信息
 */
public class TeacherTestDetailActivity extends BaseActivity implements TestView {

    private TabLayout   tabLayout;
    private ViewPager   viewPager;
    private ImageView   img_back;
    private ImageView   iv_more;
    private TextView    tv_test_name;
    private TextView    tv_state;
    private TextView    tv_course;
    private TextView    tv_time;
    private TextView    tv_total_pints;
    private TextView    tv_passing_score;
    private TextView    tv_intro;
    private TextView    tv_intro_detail;
    private ImageView   iv_intro_close;
    private LinearLayout scrollableContainer;
    private TextView tvListEmpty;
    private TestPresenter    testPresenter;
    private MKCommonDialog   dialog;
    private TestItemEntity   testItemEntity;
    /**
     * Boxed times taken from the loaded test and kept only to forward to the edit screen, so they
     * stay null until details arrive.
     */
    private Long   startTime;
    private Long   endTime;
    private String start_datetime;
    private String end_datetime;

    /**
     * Read from the launching intent, false when the extra is absent; it picks the destination
     * after a successful delete.
     */
    private boolean     isFromList;
    private TeacherTestDetailFragment unsubmittedFragment;
    private TeacherTestDetailFragment submittedFragment;
    /**
     * Row counts last reported by each page fragment. Both start at 0, so the tabs read "(0)" and
     * the delete option is offered until the submitted fragment reports otherwise.
     */
    int submittedCount=0,unsubmittedCount=0;
    /**
     * Stays null when the loaded test has no student list, and in that case the edit intent
     * carries no nicknames.
     */
    private String[] nicknames;
    /**
     * Index of the visible page, 0 for submitted and 1 for not submitted. It starts at 0 to match
     * setCurrentItem(0) and is updated by the page listener set in initListener.
     */
    private int currentPageIndex=0;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets run full screen in landscape; other devices are locked to portrait.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.mk_color_primary);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_test_detail;
    }

    @Override
    protected void initUiView() {
        tvListEmpty = findViewById(R.id.tv_no_test);
        img_back = findViewById(R.id.img_back);
        iv_more = findViewById(R.id.iv_more);
        iv_intro_close = findViewById(R.id.iv_intro_close);
        tv_intro_detail = findViewById(R.id.tv_intro_detail);
        scrollableContainer = findViewById(R.id.scrollableContainer);
        tv_test_name = findViewById(R.id.tv_test_name);
        tv_state = findViewById(R.id.tv_state);
        tv_course = findViewById(R.id.tv_course);
        tv_time = findViewById(R.id.tv_time);
        tv_total_pints = findViewById(R.id.tv_total_pints);
        tv_passing_score = findViewById(R.id.tv_passing_score);
        tv_intro = findViewById(R.id.tv_intro);


        tabLayout = findViewById(R.id.tp_tab_layout);
        viewPager = findViewById(R.id.contact_viewPager);

        final CommonFragmentPagerAdapter adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager());

        // Tab 0 must stay the submitted tab and tab 1 the not-submitted one, matching the page
        // order set below and the indices used by updateTabTitles.
        initTabLayout();

        // Both fragments list students of the same test id; the boolean is true for the fragment
        // shown under the submitted tab.
        unsubmittedFragment = TeacherTestDetailFragment.newInstance(false,getIntent().getStringExtra("id"));
        submittedFragment = TeacherTestDetailFragment.newInstance(true,getIntent().getStringExtra("id"));
        // The order of adding, not of creation, fixes page positions: submitted is page 0 and
        // unsubmitted is page 1, which showEmptyData relies on.
        adapter.addFragment(submittedFragment);
        adapter.addFragment(unsubmittedFragment);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // These two listeners keep tab and page in step both ways: a swipe selects the tab, and a
        // tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));


        // Built here because initListener attaches its confirm handler and the delete menu item
        // shows it.
        dialog = new MKCommonDialog(R.string.mk_dialog_tip, R.string.mk_dialog_test_tip, R.string.mk_cancel, R.string.chooseidentity_confirm);
    }

    @Override
    protected void initData() {

        testPresenter = new TestPresenter(this, this);
        // The result arrives later through onGetTestDetails. Until then testItemEntity is null and
        // the edit and delete actions do nothing.
        testPresenter.getTestDetails(getIntent().getStringExtra("id"));

        isFromList = getIntent().getBooleanExtra("isFromList", false);

    }

    @Override
    public void onGetTestDetails(TestItemEntity testItemEntity) {
        this.testItemEntity = testItemEntity;
        tv_test_name.setText(testItemEntity.getTitle());
        // Status 0, 1 and 2 map to not begun, in progress and ended; any other value leaves the
        // label as it was.
        if (testItemEntity.getStatus() == 0) {
            tv_state.setText(getResources().getString(R.string.mk_not_begin));
        } else if (testItemEntity.getStatus() == 1) {
            tv_state.setText(getResources().getString(R.string.appoint_in_pro));
        } else if (testItemEntity.getStatus() == 2) {
            tv_state.setText(getResources().getString(R.string.mk_ended));
        }
        tv_course.setText(testItemEntity.getLesson().getRoomname());
        // Cached for the edit intent, which sends both the numeric times and the datetime strings.
        this.startTime = testItemEntity.getStarttime();
        this.endTime = testItemEntity.getEndtime();
        this.start_datetime = testItemEntity.getStart_datetime();
        this.end_datetime = testItemEntity.getEnd_datetime();
        // Start and end are each formatted by MKDateUtils and placed into the two slots of the
        // range template.
        tv_time.setText(String.format(getResources().getString(R.string.exam_time_range),MKDateUtils.INSTANCE.formatDataYMDHM(testItemEntity.getStarttime()), MKDateUtils.INSTANCE.formatDataYMDHM(testItemEntity.getEndtime())));
        tv_total_pints.setText(String.format(getResources().getString(R.string.mk_total_score_message),  testItemEntity.getPaper().getTotal_score()));
        tv_passing_score.setText(String.format(getResources().getString(R.string.mk_passing_score_message),  testItemEntity.getPaper().getPassing_line()));
        tv_intro.setText(testItemEntity.getIntro());

        // Nicknames are copied in list order so the edit screen gets a plain array; an empty list
        // gives an empty array, not null.
        if(testItemEntity.getStudents_info()!=null) {
            nicknames = new String[testItemEntity.getStudents_info().size()];

            for (int i = 0; i < testItemEntity.getStudents_info().size(); i++) {
                nicknames[i] = testItemEntity.getStudents_info().get(i).getNickname();
            }
        }

    }

    /**
     * Dereferences the fragments and dialog without null checks, so initUiView must already have
     * created them.
     */
    @Override
    protected void initListener() {
        // Each callback stores its own count, then refreshes both tab titles and the empty label
        // from the latest pair. For example, if unsubmitted reported 5 and submitted then reports
        // 3, the tabs read "(3)" and "(5)".
        unsubmittedFragment.setDataCountChangeListener(count->{
            this.unsubmittedCount = count;
            updateTabTitles(submittedCount,unsubmittedCount);
            showEmptyData();
        });
        submittedFragment.setDataCountChangeListener(count->{
            this.submittedCount = count;
            updateTabTitles(submittedCount,unsubmittedCount);
            showEmptyData();
        });
        /**
         * 查看介绍
         */
        tv_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The intro text is copied into the detail view on every open, so the detail shows
                // the intro most recently loaded.
                if(tv_intro.getText()!=null){
                    tv_intro_detail.setText(tv_intro.getText());
                }

                scrollableContainer.setVisibility(View.VISIBLE);
            }
        });

        iv_intro_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollableContainer.setVisibility(View.GONE);
            }
        });
        /**
         * 编辑或删除测验
         */
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is rebuilt on every tap, so the delete entry reflects the current
                // submitted count.
                PopupMenu popup = new PopupMenu(view.getContext(), iv_more);
                popup.getMenu().add(getResources().getString(R.string.mk_edit_quiz));
                //未有学生提交试卷时，可以删除测试
                if (submittedCount == 0) {
                    popup.getMenu().add(getResources().getString(R.string.mk_delete_exam));
                }

                popup.setOnMenuItemClickListener(item -> {
                    // Items are told apart by their titles, so the edit and delete strings must
                    // differ.
                    String actionName = item.getTitle().toString();
                    if (actionName.equals(getResources().getString(R.string.mk_edit_quiz))) {
                        // The edit choice is ignored until details have loaded, because the extras
                        // below read the entity.
                        if (testItemEntity == null) {
                            return true;
                        }
                        Intent intent = new Intent(TeacherTestDetailActivity.this, AssignTestActivity.class);
                        // This extra is only put when at least one student has submitted;
                        // otherwise it is absent.
                        if (submittedCount != 0)
                            intent.putExtra("isAnyStudentSubmitted", true);
                        intent.putExtra("isEditingTest", true);
                        intent.putExtra("examId", String.valueOf(testItemEntity.getId()));
                        intent.putExtra("title", tv_test_name.getText());
                        intent.putExtra("start_datetime", start_datetime);
                        intent.putExtra("end_datetime", end_datetime);
                        intent.putExtra("starttime", startTime);
                        intent.putExtra("endtime", endTime);
                        if (tv_intro.getText() != null) {
                            intent.putExtra("intro", tv_intro.getText());
                        }
                        intent.putExtra("paperName", testItemEntity.getPaper().getTitle());
                        if(nicknames!=null){
                            intent.putExtra("nicknames", nicknames);
                        }
                        startActivity(intent);
                    } else if (actionName.equals(getResources().getString(R.string.mk_delete_exam))) {
                            dialog.show(getSupportFragmentManager(), "MKCommonDialog");
                    }

                    return true;
                });

                popup.show();
            }
        });

        //返回建
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A second page listener, next to the tab-sync one, records the page and refreshes the
        // empty label, whose text and condition depend on the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPageIndex = position;
                showEmptyData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //删除对话框
        dialog.setListener(new MKCommonDialog.OnClickListener() {
            @Override
            public void onEnsure() {
               //删除测试项
                if (testItemEntity != null) {
                    // Only runs once details have loaded; the presenter reports success through
                    // deleteTestSuccess.
                    testPresenter.deleteTest(testItemEntity.getId());
                }
            }

        });

    }
    private void showEmptyData(){
        // Example: on page 0 with submittedCount 0, the no-submission text shows; swiping to page
        // 1 with unsubmittedCount 4 hides the label.
        tvListEmpty.setText(currentPageIndex == 0 ? R.string.mk_no_quiz_submission : R.string.mk_all_submitted);
        //根据当前的页码来判断
        if (currentPageIndex == 0) {
            tvListEmpty.setVisibility(submittedCount == 0 ? View.VISIBLE : View.GONE);
        } else {
            tvListEmpty.setVisibility(unsubmittedCount == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void deleteTestSuccess() {
        // With FLAG_ACTIVITY_CLEAR_TOP, if the target is already in the task, every activity above
        // it is closed, this one included.
        if (!isFromList) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, TestListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void initTabLayout() {
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.mk_commited) + " (0)"));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.mk_no_commit) + " (0)"));
        this.tabLayout.setTabRippleColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_transparent)));
    }

    private void updateTabTitles(int submittedCount, int unsubmittedCount) {
        // Guards calls made before initTabLayout has added both tabs; index 0 is submitted and
        // index 1 not submitted.
        if (tabLayout.getTabCount() >= 2) {
            tabLayout.getTabAt(0).setText(getResources().getString(R.string.mk_commited) + " (" + submittedCount + ")");
            tabLayout.getTabAt(1).setText(getResources().getString(R.string.mk_no_commit) + " (" + unsubmittedCount + ")");
        }
    }
}
