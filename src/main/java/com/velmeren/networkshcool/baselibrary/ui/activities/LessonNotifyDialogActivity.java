/*
 * Dialog-style activity that reminds the user of an upcoming lesson and offers to join it or
 * dismiss the reminder. initData reads the LessonEntity extra, wires the two buttons and builds
 * the message; onNewIntent reruns it so a newer reminder replaces the text. OK builds a
 * TKJoinRoomModel and passes it to joinRoomPresenter, whose result returns through joinRoom or
 * joinRoomFail, and both of those close the dialog. Back presses and touches outside the two
 * buttons are swallowed.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.corelibrary.TKJoinRoomModel;
import com.velmeren.corelibrary.TKSdkApi;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity;
import com.velmeren.networkshcool.baselibrary.databinding.DialogActivityBinding;
import com.velmeren.networkshcool.baselibrary.entity.LessonEntity;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

public class LessonNotifyDialogActivity extends BaseJoinRoomActivity<DialogActivityBinding> implements View.OnClickListener {
    private LessonEntity lessonEntity;
    private TextView tvOk, tvCancel, tvToastMsg;
    /**
     * Replaced by a fresh model on each OK tap.
     */
    TKJoinRoomModel model;

    @Override
    protected void onBeforeSetContentLayout() {

    }

    @Override
    protected void initUiView() {

    }

    @Override
    protected void initData() {

        lessonEntity = (LessonEntity) getIntent().getSerializableExtra("lessonEntity");
        tvToastMsg = findViewById(R.id.tvToastMsg);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        if (lessonEntity != null) {
            // Start time is in epoch seconds and is compared with the current epoch seconds; 600
            // seconds ahead shows "10" minutes, and integer division turns 119 seconds into 1; 5
            // seconds or less, including a start already past, uses the second message with only
            // the room name.
            long s = lessonEntity.getStarttime() - System.currentTimeMillis() / 1000;
            String msg;
            if (s > 5) {
                msg = String.format(getResources().getString(R.string.tk_lesson_dialog_txt), lessonEntity.getRoomname(), "" + (s / 60));
            } else {
                msg = String.format(getResources().getString(R.string.tk_lesson_dialog_txt2), lessonEntity.getRoomname());
            }
            tvToastMsg.setText(msg);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touches inside the cancel or OK button reach normal dispatch; every other touch is
        // consumed by returning true, so tapping outside cannot dismiss the dialog.
        if (ScreenUtils.getInstance().isInView(ev, tvCancel) || ScreenUtils.getInstance().isInView(ev, tvOk)) {
            return super.dispatchTouchEvent(ev);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvOk.getId()) {
            if (model != null) {
                model = null;
            }
            model = new TKJoinRoomModel();
            model.setUserId(AppPrefsUtil.getUserId());
            model.setNickName(AppPrefsUtil.getUserName());
            // A stored identity of "7" maps to role 0 and any other value maps to role 2.
            int identity = AppPrefsUtil.getUserIdentity().equals("7") ? 0 : 2;
            model.setUserRole(identity);
            // The model is built before this check, so a missing lesson or an id of 0 leaves the
            // dialog open and sends no request.
            if (lessonEntity == null || lessonEntity.getId() == 0) {
                return;
            } else {
                joinRoomPresenter.requestJoinRoom(lessonEntity.getId() + "", model);
            }

        } else if (v.getId() == tvCancel.getId()) {
            finish();
        }
    }

    @Override
    public void joinRoom(TKJoinRoomModel model) {
        // The room is opened from LocalNotifyUtils' current activity rather than this dialog; if
        // there is none, or the model is null, no room is joined but the dialog still closes.
        if (LocalNotifyUtils.getCurrentActivity() != null && model != null) {
            LocalNotifyUtils.isEnterClass(LocalNotifyUtils.getCurrentActivity(), model);
            TKSdkApi.joinRoom(LocalNotifyUtils.getCurrentActivity(), model);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent inside initData reads the new lessonEntity extra
        // instead of the one the activity was first started with.
        setIntent(intent);
        initData();
    }

    @Override
    public void joinRoomFail(int errCode, String msg) {
        // On failure the message from the join request is shown as a toast and the dialog closes.
        TKToast.customToast(LessonNotifyDialogActivity.this, msg);
        finish();
    }
}
