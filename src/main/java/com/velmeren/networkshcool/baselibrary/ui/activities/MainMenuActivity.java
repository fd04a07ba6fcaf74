/*
 * Home screen after login. initData creates the presenters, embeds LessonListFragment and
 * DealFragment, registers on EventBus, and starts host detection, the company list load and the
 * extended user info load. onResume refreshes the nickname, unread notices, to-do count and recent
 * lessons every time the screen returns. The callbacks write results into the views and into the
 * shared stores AppPrefsUtil, MySPUtilsUser and AppCacheManager. EventBus messages refresh the
 * to-do count or the company list, or swap the to-do area for AppointFragment. The identity saved
 * in AppPrefsUtil decides the identity label and whether the class-creation entry is shown.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.DealNumEntity;
import com.velmeren.networkshcool.baselibrary.entity.InterimToken;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.UnreadNoticeEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.entity.UserExtInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserInfoEntity;
import com.velmeren.networkshcool.baselibrary.presenters.MainMenuPresenter;
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter;
import com.velmeren.networkshcool.baselibrary.ui.fragment.AppointFragment;
import com.velmeren.networkshcool.baselibrary.ui.fragment.DealFragment;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.ui.fragment.LessonListFragment;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.MainMenuView;
import com.velmeren.networkshcool.baselibrary.views.MyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 主页：用户信息、未读消息、待办数量、最近课程
 */
public class MainMenuActivity extends BaseActivity implements MainMenuView, MyView {

    /**
     * Latest to-do counts; public for access from outside this class, and null until onDealNum
     * first runs.
     */
    public DealNumEntity dealNumInfo;
    private MainMenuPresenter presenter;
    private TextView tv_nickname, tv_identity, tv_notice_num, tv_deal_num;
    /**
     * Last unread count handed to NoticeActivity; 0 until onUnreadNotice runs.
     */
    private int unReadCount;
    /**
     * Null until showUserExtInfo runs; the cloud-disk entry passes it on as is.
     */
    private UserExtInfoEntity userExtInfo;
    private LinearLayout ll_last_lessons;
    private LocalNotifyUtils notifyUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_menu;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        tv_nickname = findViewById(R.id.tv_nickname);
        tv_identity = findViewById(R.id.tv_identity);
        tv_notice_num = findViewById(R.id.tv_notice_num);
        tv_deal_num = findViewById(R.id.tv_deal_num);
        ll_last_lessons = findViewById(R.id.ll_last_lessons);
        findViewById(R.id.tv_ai_assistant).setVisibility(TKExtManage.getInstance().isShowAi() ? View.VISIBLE : View.GONE);
        // Only identity "7" shows the class-creation entry; any other or absent value hides it.
        // The check runs at creation, and ChooseIdentityActivity restarts this screen after a
        // switch.
        findViewById(R.id.tv_create_class).setVisibility("7".equals(AppPrefsUtil.getUserIdentity()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        presenter = new MainMenuPresenter(this, this);
        presenter.getCompanyAll();
        // Given each recent-lessons list in onLessonList and reset in onDestroy.
        notifyUtils = new LocalNotifyUtils("lessons", this);
        // replace leaves a single fragment in the container even if this runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_lessons, new LessonListFragment()).commit();
        tv_identity.setText("7".equals(AppPrefsUtil.getUserIdentity()) ? R.string.identity_teacher : R.string.identity_student);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        presenter.detectHostAsync();
        // fl_deal starts with DealFragment; "event_appoint_notify" later swaps it for
        // AppointFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_deal, new DealFragment()).commit();
        new MyPresenter(this, this).getUserExtInfo();
    }

    @Override
    protected void initListener() {
        open(R.id.tv_my_homework, HomeworkActivity.class);
        open(R.id.tv_nickname, PersonalSettingsActivity.class);
        tv_notice_num.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // Sends the count from the last onUnreadNotice, or 0 if none has arrived yet.
            bundle.putInt("unReadCount", unReadCount);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, NoticeActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        });
        open(R.id.tv_my_test, TestListActivity.class);
        open(R.id.tv_vod_course, VODCourseActivity.class);
        findViewById(R.id.tv_cloud_disk).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // May be null if the extended info has not returned yet.
            bundle.putParcelable("KEY_PARAM1", userExtInfo);
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, CloudDiskActivity.class, -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        });
        open(R.id.tv_my_lesson, MyLessonActivity.class);
        open(R.id.tv_create_class, ClassCreateActivity.class);
        open(R.id.tv_my_order, MyOrderActivity.class);
        open(R.id.tv_my_vacate, VacateActivity.class);
        open(R.id.tv_live_course, LiveCourseActivity.class);
        open(R.id.tv_ai_assistant, AIAssistantActivity.class);
    }

    /**
     * Wires one view to open one screen with no extras and the shared slide-in animation; every
     * plain menu entry goes through here.
     */
    private void open(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> PublicPracticalMethodFromJAVA.getInstance().intentToJump(this, screen, -1, null, false, R.anim.anim_right_in, R.anim.activity_xhold));
    }

    @Override
    protected void onResume() {
        // The four requests run on every resume, including the first one after initData, so the
        // counts are current after returning from any sub-screen.
        super.onResume();
        presenter.getUserInfo();
        presenter.noticeNew();
        presenter.dealNew();
        presenter.getLastLessons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        // Both event names trigger the same to-do recount.
        if ("event_deal_num".equals(event.getMessage_type()) || "event_resfreshundeal_num".equals(event.getMessage_type())) {
            presenter.dealNew();
        } else if ("event_create_company".equals(event.getMessage_type())) {
            // A newly created company refreshes the cached company list through onCompanyList.
            presenter.getCompanyAll();
        } else if ("event_appoint_notify".equals(event.getMessage_type())) {
            // posted by the notices over this screen, which is stopped then: a plain commit throws
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_deal, AppointFragment.Companion.newInstance()).commitAllowingStateLoss();
        }
    }

    @Override
    public void showUserInfo(UserInfoEntity userInfo) {
        tv_nickname.setText(userInfo.getNickname());
        // Rewrites the stored id and nickname on every refresh, so a name changed in settings
        // reaches AppPrefsUtil on the next resume.
        AppPrefsUtil.saveUser(userInfo.getId(), userInfo.getNickname());
        MySPUtilsUser.getInstance().saveUserAdminCompanyId(userInfo.getAdmin_company_id());
    }

    /** 网盘入口：有公司开了网盘开关才显示 */
    @Override
    public void showUserExtInfo(UserExtInfoEntity userExtInfo) {
        this.userExtInfo = userExtInfo;
        boolean disk = false;
        if (userExtInfo != null && userExtInfo.getCompany_list() != null) {
            for (UserCompany company : userExtInfo.getCompany_list()) {
                // The entry shows if any company has either switch set to 1. For example,
                // companies with switches (0,0) and (1,0) show it; all zeros hide it.
                disk |= company.getConfig().getNetwork_disk().getTeacher_switch() == 1 || company.getConfig().getNetwork_disk().getCompany_switch() == 1;
            }
        }
        // A null userExtInfo or company list leaves disk false and hides the entry.
        findViewById(R.id.tv_cloud_disk).setVisibility(disk ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnreadNotice(UnreadNoticeEntity data) {
        unReadCount = data.getCount();
        tv_notice_num.setText(getString(R.string.main_notice_num, data.getCount()));
    }

    @Override
    public void onDealNum(DealNumEntity dealNum) {
        dealNumInfo = dealNum;
        // Only num5 is displayed; the whole entity is kept in dealNumInfo.
        tv_deal_num.setText(getString(R.string.main_deal_num, dealNum.getNum5()));
    }

    @Override
    public void onLessonList(List<? extends LessonEntity> lessons) {
        // The cast changes only the generic type. notifyUtils is updated before the rows are
        // rebuilt.
        notifyUtils.updateList((List<LessonEntity>) lessons);
        // Old rows are removed first, so each resume replaces the list instead of appending to it.
        ll_last_lessons.removeAllViews();
        for (LessonEntity lesson : lessons) {
            TextView tv = new TextView(this);
            // The start time is in seconds. Multiplying by 1000L gives milliseconds for DateFormat
            // and keeps the product a long, so an int start time cannot overflow.
            tv.setText(lesson.getRoomname() + "  " + DateFormat.format("yyyy-MM-dd HH:mm", lesson.getStarttime() * 1000L));
            ll_last_lessons.addView(tv);
        }
    }

    @Override
    public void onGetImToken(InterimToken interimToken) {
    }

    @Override
    public void onToastFailed(String msg) {
        ToastUtils.showShortToastFromText(msg, 3);
    }

    @Override
    public void onCompanyList(List<UserCompany> list) {
        // A null list leaves the previous cache in place.
        if (list != null) AppCacheManager.getInstance().putList(AppCacheManager.KEY_USER_COMPANY, list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the notifier and leaves EventBus, so this destroyed screen receives no further
        // events.
        notifyUtils.reset();
        EventBus.getDefault().unregister(this);
    }
}
