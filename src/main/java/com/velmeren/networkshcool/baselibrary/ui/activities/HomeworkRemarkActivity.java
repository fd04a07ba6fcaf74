/*
 * A teacher's remark form for a lesson. initData starts two loads through RemarkPresenter. The
 * first is the remark configuration: it comes from the "remarkConfig" extra when present and is
 * fetched by lesson id otherwise. The second is the lesson's student list. RemarkConfigCallback
 * refills configs, the list RemarkCommitListAdapter displays. StudentInfoCallback collects the
 * target student ids and shows their names. On commit each config item becomes a
 * TeacherRemarkEntity built from its star, text and file values and is sent with those ids.
 * Success posts "event_hw_lesson_stu_list" and closes; failure shows the returned text.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkCommitListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.RemarkStudentEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.presenters.RemarkPresenter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.HomeworkRemarkView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A teacher's remark on one student of a lesson ("studentid") or on all of its students: the
 * lesson's remark items (stars, text) filled in and sent with RemarkPresenter.
 */
public class HomeworkRemarkActivity extends BaseActivity implements HomeworkRemarkView {
    private String lessonId;
    private RemarkPresenter presenter;
    /**
     * The adapter holds this same instance, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list.
     */
    private final List<LessonInfoEntity.RemarkConfig2> configs = new ArrayList<>();
    /**
     * Ids of the students the remark targets; filled only in StudentInfoCallback.
     */
    private final List<Integer> students = new ArrayList<>();
    private RecyclerView rvRemark;
    private TextView tvStudents;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_remark;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        tvStudents = findViewById(R.id.tv_students);
        rvRemark = findViewById(R.id.rv_remark);
        rvRemark.setLayoutManager(new LinearLayoutManager(this));
        rvRemark.setAdapter(new RemarkCommitListAdapter(this, configs));
    }

    @Override
    protected void initData() {
        lessonId = getIntent().getStringExtra("lessonId");
        presenter = new RemarkPresenter(this, this);
        // A missing extra falls back to a server fetch; a present one is fed through the same
        // callback a fetch would use, so both sources fill configs the same way.
        List<LessonInfoEntity.RemarkConfig2> config = (List<LessonInfoEntity.RemarkConfig2>) getIntent().getSerializableExtra("remarkConfig");
        if (config == null) {
            presenter.getRemarkConfig(lessonId);
        } else {
            RemarkConfigCallback(true, config);
        }
        presenter.getStudentList(lessonId);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_commit).setOnClickListener(v -> {
            List<TeacherRemarkEntity> remark = new ArrayList<>();
            for (LessonInfoEntity.RemarkConfig2 c : configs) {
                remark.add(new TeacherRemarkEntity(c.getName(),
                        new TeacherRemarkEntity.Item<>(c.getIs_star().getSwitchX(), c.getIs_star().getRequire(), c.getStar()),
                        new TeacherRemarkEntity.Item<>(c.getIs_text().getSwitchX(), c.getIs_text().getRequire(), c.getText()),
                        new TeacherRemarkEntity.Item<>(c.getIs_file().getSwitchX(), c.getIs_file().getRequire(), c.getFile())));
            }
            // If the student list has not arrived or failed to load, students is empty and the
            // remark is sent for no students.
            presenter.commitRemark(lessonId, students, remark);
        });
    }

    @Override
    public void StudentInfoCallback(boolean success, Object data) {
        if (!success) return;
        // studentid 0, or no extra at all, selects every student of the lesson; otherwise only the
        // matching id is kept. For example, 12 over ids 5, 12 and 30 keeps only 12.
        int studentId = getIntent().getIntExtra("studentid", 0);
        StringBuilder names = new StringBuilder();
        for (RemarkStudentEntity student : (List<RemarkStudentEntity>) data) {
            if (studentId == 0 || student.getId() == studentId) {
                students.add(student.getId());
                // The separator is added only before the second and later names, so two names read
                // "A、B" with no leading mark.
                names.append(names.length() == 0 ? "" : "、").append(student.getNickname());
            }
        }
        tvStudents.setText(names);
    }

    @Override
    public void RemarkConfigCallback(boolean success, Object data) {
        if (success) {
            configs.clear();
            configs.addAll((List<LessonInfoEntity.RemarkConfig2>) data);
            // configs is the adapter's own list, so notifying the existing adapter is enough to
            // redraw it.
            rvRemark.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void RemarkDetailCallback(boolean success, Object data) {
    }

    @Override
    public void RemarkCommitCallback(boolean success, Object data) {
        if (success) {
            EventBus.getDefault().post(new MessageEvent("event_hw_lesson_stu_list"));
            finish();
        } else {
            // On failure, data is cast to String; the presenter must pass the message text in that
            // slot.
            ToastUtils.showShortTop((String) data);
        }
    }

    @Override
    public void RemarkUploadCallback(boolean success, Object data) {
    }

    @Override
    public void RemarkDeleteCallback(boolean success, Object data) {
    }
}
