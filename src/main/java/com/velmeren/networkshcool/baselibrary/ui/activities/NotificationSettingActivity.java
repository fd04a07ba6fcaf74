/*
 * Lists notification toggles built from the server's NotificationEntity. The presenter fetches the
 * settings, and the getNotificationSettingDefault callback adds one switch row per setting; which
 * rows appear depends on whether the stored user identity is "7". Each row carries a dotted key,
 * and toggling it sends that key with "1" or "0" back through the presenter. A last footer row has
 * a highlighted phrase that opens the system notification settings for this app.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.TKExtManage;
import com.velmeren.networkshcool.baselibrary.adapter.NotificationSettingAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.NotificationEntity;
import com.velmeren.networkshcool.baselibrary.entity.NotificationSettingItem;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.NotificationSettingPresenter;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.NotificationSettingView;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationSettingActivity extends BaseActivity implements NotificationSettingView {
    private ImageView ivBack;
    private RecyclerView rvSettingList;
    private NotificationSettingAdapter adapter;
    private NotificationSettingPresenter presenter;

    @Override
    protected void onBeforeSetContentLayout() {
        // Orientation depends on the device type, and the status bar is styled the same way in
        // both cases.
        if (ScreenUtils.getInstance().isPad(this)) {
            //如果为平板，设横屛
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            //如果为手机，设竖屛
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_setting;
    }

    @Override
    protected void initUiView() {
        rvSettingList = findViewById(R.id.rv_setting_list);
        rvSettingList.setLayoutManager(new LinearLayoutManager(this));
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initData() {
        // The adapter starts empty; rows are appended only when the presenter returns the
        // settings.
        adapter = new NotificationSettingAdapter(new ArrayList<>());
        rvSettingList.setAdapter(adapter);
        presenter = new NotificationSettingPresenter(this, this);
        presenter.getNoticeSwitch();
    }

    @Override
    public void getNotificationSettingDefault(NotificationEntity notificationEntity) {
        // Without a course section nothing is added at all, not even the footer.
        if (notificationEntity == null || notificationEntity.getCourse() == null) {
            return;
        }
        // 身份为 "7" 时显示的设置项
        if (TextUtils.equals(MySPUtilsUser.getInstance().getUserIdentity(), "7")) {
            // The leading 0 marks a toggle row, and the final string is the key sent to the server
            // when the row's switch changes.
            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_class_remind),
                    parseBoolean(
                            notificationEntity.getCourse().getGo_to_class()), "course.go_to_class"));
            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_appoint_success),
                    parseBoolean(
                            notificationEntity.getCourse().getAppoint()), "course.appoint"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_appoint_cancel),
                    parseBoolean(
                            notificationEntity.getCourse().getCancel_appoint()), "course.cancel_appoint"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_exam_submit),
                    parseBoolean(
                            notificationEntity.getExam().getSubmit()), "exam.submit"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_homework_submit),
                    parseBoolean(
                            notificationEntity.getHomework().getSubmit()), "homework.submit"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_prepare_lesson),
                    parseBoolean(
                            notificationEntity.getCourse().getPrepare_lessons()), "course.prepare_lessons"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_leave),
                    parseBoolean(
                            notificationEntity.getCourse().getUser_leave()), "course.user_leave"));
        } else {
            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_class_remind),
                    parseBoolean(
                            notificationEntity.getCourse().getGo_to_class()), "course.go_to_class"));
            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_class_late),
                    parseBoolean(
                            notificationEntity.getCourse().getLater()), "course.later"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_exam_assign),
                    parseBoolean(
                            notificationEntity.getExam().getAssign()), "exam.assign"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_homework_assign),
                    parseBoolean(
                            notificationEntity.getHomework().getAssign()), "homework.assign"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_homework_remind),
                    parseBoolean(
                            notificationEntity.getHomework().getRemind()), "homework.remind"));

            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_homework_remark),
                    parseBoolean(
                            notificationEntity.getHomework().getRemark()), "homework.remark"));
            adapter.addItem(new NotificationSettingItem(0,
                    getString(R.string.notify_class_remark),
                    parseBoolean(
                            notificationEntity.getCourse().getRemark()), "course.remark"));
        }

        // 底部提示，点击可跳转系统通知设置
        NotificationSettingItem footer = new NotificationSettingItem(1, String.format(getString(R.string.notify_footer_text),
                getString(TKExtManage.getInstance().getAppNameRes(this)),
                getString(TKExtManage.getInstance().getAppNameRes(this))),
                false);
        String clickableText = getString(R.string.notify_footer_click);
        // Only the footer_click text is made clickable and coloured, and tapping it calls
        // openAppNotificationSettings.
        footer.setHighlightParts(Collections.singletonList(
                new NotificationSettingItem.HighlightPart(
                        clickableText,
                        v -> openAppNotificationSettings(),
                        R.color.mk_color_primary
                )
        ));
        adapter.addItem(footer);
    }

    @Override
    protected void initListener() {
        // 返回按钮点击监听
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置项开关切换监听
        adapter.setOnSwitchToggleListener((position, item, isChecked) -> {
            // The server receives the switch state as the string "1" or "0" under the row's dotted
            // key.
            String val = isChecked ? "1" : "0";
            presenter.setNoticeSwitch(item.getNotificationSettingKey(), val);
        });
    }

    private void openAppNotificationSettings() {
        // Opens this app's page in the system notification settings by passing the package name.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch, for example when no activity handles the action, is only printed, so
        // the tap has no visible effect.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解析布尔值的辅助方法
    private boolean parseBoolean(Object value) {
        // Server values may be booleans, numbers or strings: 2 gives true, 0.5 truncates to 0 and
        // gives false, "TRUE" gives true, "yes" gives false, and null or any other type gives
        // false.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        } else if (value instanceof String) {
            String str = ((String) value).toLowerCase();
            return str.equals("1") || str.equals("true");
        }
        return false;
    }

}
