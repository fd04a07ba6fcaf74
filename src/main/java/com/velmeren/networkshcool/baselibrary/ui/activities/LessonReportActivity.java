/*
 * Shows the report for one lesson, whose id comes from the "lessonId" intent extra. initData asks
 * the presenter for the report, and lessonReportCallback fills the teacher info, the time fields,
 * a four-slice pie chart and the teacher-remark list. Tapping translate on a remark asks the
 * presenter to translate the name and the text separately. onNameTranslated and
 * onContentTranslated store each result and set a per-remark flag. notifyIfReady refreshes the row
 * only once both flags are set, and showTranslateError clears all the flags.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.RemarkListAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.LessonReportEntity;
import com.velmeren.networkshcool.baselibrary.entity.TeacherRemarkEntity;
import com.velmeren.networkshcool.baselibrary.presenters.LessonReportPresenter;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.MPCharUtil;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.LessonReportView;
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class LessonReportActivity extends BaseActivity implements LessonReportView {

    /**
     * Read from the intent in initData; the presenter and the request exist only when this is
     * non-null.
     */
    private String lessonId;
    /**
     * Stays null when no lessonId was passed, because it is created only inside the lessonId
     * check.
     */
    private LessonReportPresenter lessonReportPresenter;
    private RoundImageView teacher_avatar;
    private TextView tv_teacher_name, tv_lesson_title, tv_course_time, tv_total_cups, tv_inroom_minus, tv_leaveroom_minus, tv_lateroom_minus, tv_earlyroom_minus, tv_total_minus, tv_inroom_minus2;
    private RecyclerView remarkRv;
    /**
     * Created only in lessonReportCallback, and only when the report has at least one remark; the
     * translation callbacks read its list by position.
     */
    private RemarkListAdapter remarkListAdapter;
    private LinearLayout teacher_comment_ll;
    /**
     * Configured once in initData by MPCharUtil.initPieChar; its data is set later in
     * lessonReportCallback.
     */
    private PieChart chart;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_report;
    }

    @Override
    protected void initUiView() {
        teacher_avatar = (RoundImageView) findViewById(R.id.tv_teacher_avatar);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_lesson_title = (TextView) findViewById(R.id.tv_lesson_title);
        tv_course_time = (TextView) findViewById(R.id.tv_belong_course);
        tv_total_cups = (TextView) findViewById(R.id.tv_total_cups);
        tv_total_minus = (TextView) findViewById(R.id.tv_total_minus);

        tv_inroom_minus2 = findViewById(R.id.tv_inroom_minus2);
        tv_inroom_minus = (TextView) findViewById(R.id.tv_in_min);
        tv_leaveroom_minus = (TextView) findViewById(R.id.tv_leave_min);
        tv_lateroom_minus = (TextView) findViewById(R.id.tv_late_min);
        tv_earlyroom_minus = (TextView) findViewById(R.id.tv_early_min);
        remarkRv = findViewById(R.id.remarkRv);
        teacher_comment_ll = findViewById(R.id.teacher_comment_ll);

        // The asset font is applied only to the rounded in-class minutes number, not to the other
        // minute fields.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/din.ttf");
        tv_inroom_minus2.setTypeface(typeFace);
    }

    @Override
    protected void initData() {
        lessonId = getIntent().getStringExtra("lessonId");
        if (lessonId != null) {
            lessonReportPresenter = new LessonReportPresenter(this, this);
            lessonReportPresenter.getLessonReport(lessonId);
        }
        chart = findViewById(R.id.pie_chart);
        // Styles the chart after the report request has been started; the slices are supplied by
        // setPieDate when the report arrives.
        MPCharUtil.initPieChar(chart);

    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets get a fullscreen landscape window; phones get a white status bar and portrait
        // orientation.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, Color.WHITE);
            ScreenUtils.getInstance().setPortrait(this);
        }
    }

    @Override
    public void lessonReportCallback(boolean success, Object o) {
        // On failure, or when the entity is null, no view is changed and the layout's default
        // contents stay visible.
        if (success) {
            LessonReportEntity lessonReportEntity = (LessonReportEntity) o;

            if (lessonReportEntity != null) {
                if (lessonReportEntity.getUserinfo() != null) {
                    // The avatar is loaded only for a non-empty URL, so a missing one keeps the
                    // image view's layout default.
                    if (lessonReportEntity.getUserinfo().getAvatar() != null && !lessonReportEntity.getUserinfo().getAvatar().equals("")) {
                        Glide.with(getApplicationContext()).load(lessonReportEntity.getUserinfo().getAvatar()).into(teacher_avatar);
                    }
                }
                if (lessonReportEntity.getRoomname() != null) {
                    tv_lesson_title.setText(lessonReportEntity.getRoomname());
                }
                // Both timestamps must be non-zero; the start and end are formatted with different
                // format codes and joined by "-".
                if (lessonReportEntity.getStarttime() != 0 && lessonReportEntity.getEndtime() != 0) {
                    tv_course_time.setText(MKDateUtils.INSTANCE.stampToDate(lessonReportEntity.getStarttime(), 8) + "-" + MKDateUtils.INSTANCE.stampToDate(lessonReportEntity.getEndtime(), 10));
                }
                if (lessonReportEntity.getUserinfo() != null) {
                    if (lessonReportEntity.getUserinfo().getNickname() != null) {
                        tv_teacher_name.setText(lessonReportEntity.getUserinfo().getNickname());
                    }
                }
                if (lessonReportEntity.getUserinfo() != null) {
                    // The trophy count is inserted into the format string resource.
                    tv_total_cups.setText(String.format(getResources().getString(R.string.mk_gain_trophy), lessonReportEntity.getUserinfo().getCups()));
                }
                if (lessonReportEntity.getPerformance() != null) {
                    int totalTime = lessonReportEntity.getPerformance().getTotal_time();
                    // Seconds are converted to whole minutes by integer division, so 359 s shows
                    // as 5.
                    tv_total_minus.setText(String.format(getResources().getString(R.string.mk_lesson_duration), totalTime / 60));
                    // Rounds the seconds to the nearest minute: 90 s gives 90 % 60 = 30, so 1 + 1
                    // = 2; 89 s gives 1. The int arithmetic runs before the "" concatenation.
                    tv_inroom_minus2.setText(lessonReportEntity.getPerformance() != null ? lessonReportEntity.getPerformance().getTime() % 60 >= 30 ? lessonReportEntity.getPerformance().getTime() / 60 + 1 + "" : lessonReportEntity.getPerformance().getTime() / 60 + "" : "");
                    // Each duration is truncated to whole minutes, so 119 s becomes 1, and
                    // anything under 60 s becomes 0.
                    int classRoomMin = lessonReportEntity.getPerformance().getClassroom_time() / 60;
                    int leaveRoomMin = lessonReportEntity.getPerformance().getLeave_time() / 60;
                    int lateRoomMin = lessonReportEntity.getPerformance().getLate_time() / 60;
                    int earlyRoomMin = lessonReportEntity.getPerformance().getEarly_time() / 60;
                    tv_inroom_minus.setText(String.valueOf(classRoomMin));
                    tv_leaveroom_minus.setText(String.valueOf(leaveRoomMin));
                    tv_lateroom_minus.setText(String.valueOf(lateRoomMin));
                    tv_earlyroom_minus.setText(String.valueOf(earlyRoomMin));

                    ArrayList<PieEntry> values = new ArrayList<>();
                    ArrayList<Integer> colors = new ArrayList<>();
                    // Slice order is in-class, leave, late, early; chartColors gives colours in
                    // the same order, matched by index.
                    List<Integer> resultList = new ArrayList<Integer>();
                    resultList.add(classRoomMin);
                    resultList.add(leaveRoomMin);
                    // With zero in-class minutes the late slice is forced to 1, so the slice total
                    // is always at least 1 and the chart has something to draw.
                    resultList.add(classRoomMin == 0 ? 1 : lateRoomMin);
                    resultList.add(earlyRoomMin);
                    int[] chartColors = {
                            Color.parseColor("#FF0F77F0"),
                            Color.parseColor("#FF06DEF9"),
                            Color.parseColor("#FFF9CF06"),
                            Color.parseColor("#0F000000")};

                    for (int color : chartColors) {
                        colors.add(color);
                    }

                    for (int i = 0; i < resultList.size(); i++) {
                        // Slices carry no labels; only their size and their colour from the
                        // parallel list tell them apart.
                        values.add(new PieEntry(resultList.get(i), ""));
                    }
                    MPCharUtil.setPieDate(chart, values, colors);
                }
                //老师点评
                if (lessonReportEntity.getRemark() != null && !lessonReportEntity.getRemark().isEmpty()) {
                    // A new adapter and layout manager are set each time a report with remarks
                    // arrives.
                    remarkListAdapter = new RemarkListAdapter(this, lessonReportEntity.getRemark());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    remarkRv.setLayoutManager(linearLayoutManager);
                    remarkRv.setAdapter(remarkListAdapter);
                    remarkListAdapter.notifyDataSetChanged();
                    // The remark section is shown only when remarks exist; otherwise it is set to
                    // GONE below.
                    teacher_comment_ll.setVisibility(View.VISIBLE);

                    // Each remark is translated as two independent requests, name and text;
                    // notifyIfReady joins the results by position.
                    remarkListAdapter.setOnTranslateClickListener((entity, position) -> {
                        boolean hasName = !TextUtils.isEmpty(entity.getName());
                        boolean hasContent = entity.getText() != null && !TextUtils.isEmpty(entity.getText().getValue());
                        // With neither a name nor a text there is nothing to translate, so the
                        // flags stay as they are and nothing is requested.
                        if (!hasName && !hasContent) {
                            return;
                        }
                        entity.setShowTranslation(true);
                        // A missing part is marked translated at once, so that only the pending
                        // part has to finish before the row refreshes.
                        if (hasName) {
                            lessonReportPresenter.translateName(entity.getName(), position);
                        } else {
                            entity.setNameTranslated(true);
                        }
                        if (hasContent) {
                            lessonReportPresenter.translateContent(entity.getText().getValue(), position);
                        } else {
                            entity.setContentTranslated(true);
                        }
                        // If both flags are still true from an earlier finished translation, the
                        // row refreshes at once with the stored text; otherwise it waits for the
                        // presenter callbacks.
                        notifyIfReady(position, entity);
                    });
                } else {
                    teacher_comment_ll.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onContentTranslated(String translation, int position) {
        // The position is checked against the current list, so a result for an index outside the
        // list is dropped.
        if (position >= 0 && position < remarkListAdapter.getList().size()) {
            TeacherRemarkEntity entity = remarkListAdapter.getList().get(position);
            entity.setTranslationContent(translation);
            entity.setContentTranslated(true);
            notifyIfReady(position, entity);
        }
    }

    @Override
    public void onNameTranslated(String translation, int position) {
        if (position >= 0 && position < remarkListAdapter.getList().size()) {
            TeacherRemarkEntity entity = remarkListAdapter.getList().get(position);
            entity.setTranslationName(translation);
            entity.setNameTranslated(true);
            notifyIfReady(position, entity);
        }
    }

    /**
     * Joins the name and content results: the row is redrawn only when both flags are true,
     * whichever result arrives last.
     */
    private void notifyIfReady(int position, TeacherRemarkEntity entity) {
        if (entity.isNameTranslated() && entity.isContentTranslated()) {
            entity.setShowTranslation(true);
            remarkListAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showTranslateError(String message, int position) {
        if (position >= 0 && position < remarkListAdapter.getList().size()) {
            TeacherRemarkEntity entity = remarkListAdapter.getList().get(position);
            // Clears all three flags, so the next tap starts a fresh pair of requests instead of
            // reusing half of a failed result.
            entity.setShowTranslation(false);
            entity.setNameTranslated(false);
            entity.setContentTranslated(false);
            remarkListAdapter.notifyItemChanged(position);
        }
    }

}
