/*
 * Creates a new homework or edits an existing one, and submits it either as a draft or as
 * published. initData reads the extras through extra(), prefills the title and end time, and, when
 * an id is given, loads the saved homework through HomeworkPublishPresenter; showHomeworkInfo then
 * overwrites the fields. Both submit buttons stay disabled until the content box has text.
 * Publishing also requires an end time in the future; a draft does not. publish collects the
 * fields into a string map, the presenter sends it with the picked media, and publishSuccess posts
 * EventConstant.EVENT_HW_PUB and closes.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseTakePhotoActivity2;
import com.velmeren.networkshcool.baselibrary.common.EventConstant;
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity;
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkPublishPresenter;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.HomeworkPublishView;
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher;
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 发布作业（待办、课程详情、作业列表打开，KEY_PARAM1 草稿id，KEY_PARAM2 课节，KEY_PARAM3 标题，companyId，endtime）；发布或存草稿后发 event_hw_pub */
public class HomeworkPublishActivity extends BaseTakePhotoActivity2<HomeworkPublishPresenter> implements HomeworkPublishView {
    /**
     * Built in a field initializer, so it exists before any lifecycle callback uses it.
     */
    private final HomeworkPublishPresenter mPresenter = new HomeworkPublishPresenter(this, this);
    private String homeworkId, serial, companyId;
    /**
     * Held in seconds since the epoch, not milliseconds; 0 means no end time is set.
     */
    private long endTime;
    private EditText etTitle, etContent;
    private TKJobCommonView commonView;
    private TextView tvEndTime, tvDraft;
    private TKCustomColorButton btnPublish;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_publish;
    }

    @Override
    protected void initUiView() {
        etTitle = findViewById(R.id.et_publish_title);
        commonView = findViewById(R.id.mPublishCommonView);
        commonView.getMJobMediaView().setEditType(1);
        etContent = commonView.getMJobContentView().getMJobContentEt();
        tvEndTime = findViewById(R.id.tv_publish_end_time);
        tvDraft = findViewById(R.id.tv_publish_draft);
        btnPublish = findViewById(R.id.btn_publish);
        setEditText(etContent);
        // Starts disabled; the content watcher in initListener is the only place that turns the
        // buttons on.
        enable(false);
    }

    /**
     * Accepts an extra of any type and turns it into text with String.valueOf, so a long endtime
     * works as well as a String. A missing key, or no extras at all, gives "" rather than null.
     */
    private String extra(String key) {
        Object o = getIntent().getExtras() == null ? null : getIntent().getExtras().get(key);
        return o == null ? "" : String.valueOf(o);
    }

    @Override
    protected void initData() {
        homeworkId = extra("KEY_PARAM1");
        serial = extra("KEY_PARAM2");
        companyId = extra("companyId");
        etTitle.setText(extra("KEY_PARAM3"));
        // An empty endtime means 0 (unset). A non-numeric value throws NumberFormatException from
        // Long.parseLong.
        showEndTime(TextUtils.isEmpty(extra("endtime")) ? 0 : Long.parseLong(extra("endtime")));
        // Only an existing homework id triggers a load; when it returns, its values replace the
        // prefilled title and end time.
        if (!TextUtils.isEmpty(homeworkId)) mPresenter.getHomeworkTeacherDetails(homeworkId);
    }

    private void showEndTime(long time) {
        endTime = time;
        // Any value of 0 or less clears the text instead of showing a date.
        tvEndTime.setText(time > 0 ? MKDateUtils.INSTANCE.stampToDate(time, 0) : "");
    }

    private void enable(boolean enable) {
        tvDraft.setEnabled(enable);
        btnPublish.setBtnEnable(enable);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_publish_back).setOnClickListener(v -> finish());
        etContent.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the content is checked, and whitespace-only content counts as text; the
                // title may be empty.
                enable(!TextUtils.isEmpty(s));
            }
        });
        findViewById(R.id.ll_publish_end_time).setOnClickListener(v -> {
            // The Calendar starts at the current time, so both dialogs open on today and now. The
            // date callback opens the time dialog, and only the time callback stores a result.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, (d, year, month, day) -> new TimePickerDialog(this, (t, hour, minute) -> {
                // Seconds are set to 0, but the milliseconds left over from now are dropped only
                // by the division below; for example, 1700000040123 ms is stored as 1700000040.
                c.set(year, month, day, hour, minute, 0);
                showEndTime(c.getTimeInMillis() / 1000);
            }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show(), c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });
        // Drafts skip the end-time check, so a draft can be saved with endTime 0.
        tvDraft.setOnClickListener(v -> publish("1"));
        btnPublish.setOnClickListener(v -> {
            // An unset end time (0), or one at or before the current second, blocks publishing
            // with a toast.
            if (endTime <= System.currentTimeMillis() / 1000) {
                ToastUtils.showShortToastFromRes(R.string.mk_pub_hw_time_tips);
                return;
            }
            publish("0");
        });
    }

    private void publish(String isDraft) {
        Map<String, String> params = new HashMap<>();
        // The id is sent only when editing, so a new homework carries no "id" key at all.
        if (!TextUtils.isEmpty(homeworkId)) params.put("id", homeworkId);
        // serial and company_id are always sent, as "" when their extras were absent.
        params.put("serial", serial);
        params.put("company_id", companyId);
        params.put("title", etTitle.getText().toString());
        params.put("content", etContent.getText().toString());
        params.put("end_time", String.valueOf(endTime));
        params.put("is_draft", isDraft);
        // The media picked through takeSuccess, together with any loaded resources, are taken from
        // commonView at send time.
        mPresenter.publishHomework(params, commonView.getMediaList());
    }

    @Override
    public void showHomeworkInfo(HomeworkTeacherDetailEntity entity) {
        if (entity == null) return;
        etTitle.setText(entity.getTitle());
        commonView.setCommonData(new TKHomeworkDetailEntity(entity.getContent(), entity.getResources()));
        showEndTime(entity.getEnd_time());
    }

    @Override
    public void selectFilePath(String path) {
    }

    /** Pictures, videos and audio picked with the add bar join the homework's media. */
    @Override
    public void takeSuccess(List<? extends LocalMedia> result) {
        commonView.getMJobMediaView().addMedia(result);
    }

    @Override
    public void publishSuccess(String isDraft) {
        // Drafts and published homework post the same event and close the screen in the same way.
        EventBus.getDefault().post(new MessageEvent(EventConstant.EVENT_HW_PUB));
        finish();
    }
}
