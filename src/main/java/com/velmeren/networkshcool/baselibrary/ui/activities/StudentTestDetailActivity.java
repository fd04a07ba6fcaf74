/*
 * Shows one quiz to a student and leads them into answering it or viewing its answers. initData
 * asks the presenter for the test named by the "id" intent extra, and onRestart asks again.
 * onGetTestDetails stores the result in testItem and fills the title, time range, intro, per-type
 * question counts and the answer button. The button's handler reads testItem's student status: 0
 * asks the presenter to start the test, and startTestSuccess then opens the paper, while other
 * values open PaperAnswerActivity directly with a URL from buildPaperUrl.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.entity.QuestionType;
import com.velmeren.networkshcool.baselibrary.entity.TestItemEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.TestPresenter;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.TestView;

import org.greenrobot.eventbus.EventBus;

public class StudentTestDetailActivity extends BaseActivity implements TestView {
    private ImageView iv_back;

    private ConstraintLayout cl_start_to_answer;
    private TextView tv_start_to_answer, tv_test_name, tv_test_time, tv_profile, tv_judgment, tv_single_choice, tv_multiple_choice,
            tv_sorting, tv_reading;

    private TestPresenter presenter;

    /**
     * Replaced by each onGetTestDetails, read by the button handler and updated in place by
     * startTestSuccess; it is null until the first load arrives.
     */
    private TestItemEntity testItem;

    @Override
    protected void onBeforeSetContentLayout() {
        // Pads run fullscreen in landscape and everything else in portrait; this runs before the
        // content layout is set.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else
            ScreenUtils.getInstance().setPortrait(this);//设置屏幕为竖屏
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);//设置系统状态栏透明
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_test_detail;
    }

    @Override
    protected void initUiView() {
        iv_back = findViewById(R.id.iv_back);

        cl_start_to_answer = findViewById(R.id.cl_start_to_answer);
        tv_start_to_answer = findViewById(R.id.tv_start_to_answer);
        tv_test_name = findViewById(R.id.tv_test_name);
        tv_test_time = findViewById(R.id.tv_test_time);
        tv_profile = findViewById(R.id.tv_profile);

        tv_judgment = findViewById(R.id.tv_judgment);
        tv_single_choice = findViewById(R.id.tv_single_choice);
        tv_multiple_choice = findViewById(R.id.tv_multiple_choice);
        tv_sorting = findViewById(R.id.tv_sorting);
        tv_reading = findViewById(R.id.tv_reading);
    }

    @Override
    protected void initData() {
        // The activity implements TestView, and its onGetTestDetails and startTestSuccess
        // overrides are the presenter's results as handled here.
        presenter = new TestPresenter(this, this);
        // The same "id" string extra is reused throughout: parsed to an int to start the test,
        // passed as examId, and put into the paper URL.
        presenter.getTestDetails(getIntent().getStringExtra("id"));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // back from the paper or its result: the quiz may have been submitted or ended meanwhile
        presenter.getTestDetails(getIntent().getStringExtra("id"));
    }

    @Override
    public void onGetTestDetails(TestItemEntity testItem) {
        this.testItem = testItem;
        // The test status decides the button: 0 shows it disabled as not begun, 1 labels it from
        // the student status (1 continue, 2 or 3 view answers, anything else start answering), and
        // any other value hides the whole container, which each load first shows as its layout does.
        cl_start_to_answer.setVisibility(View.VISIBLE);
        if (testItem.getStatus() == 0){
            tv_start_to_answer.setText(getResources().getString(R.string.mk_not_begin));
            tv_start_to_answer.setEnabled(false);
        }
        else if (this.testItem.getStatus() == 1){
            // the button, off in the layout until the test is loaded, works now
            tv_start_to_answer.setEnabled(true);
            tv_start_to_answer.setText(getResources().getString(R.string.mk_start_answering));
            if (this.testItem.getStudent_status() == 1){
                tv_start_to_answer.setText(getResources().getString(R.string.mk_continue_quiz));
            }else if (this.testItem.getStudent_status() == 2 || this.testItem.getStudent_status() == 3){
                tv_start_to_answer.setText(getResources().getString(R.string.mk_view_answers));
            }
        }
        else{
            cl_start_to_answer.setVisibility(View.GONE);
        }
        tv_test_name.setText(testItem.getTitle());
        // Start and end times arrive as strings and are parsed with Long.valueOf, so a non-numeric
        // value throws NumberFormatException before the intro or question counts are filled.
        tv_test_time.setText(String.format(getResources().getString(R.string.exam_time_range),MKDateUtils.INSTANCE.formatDataYMDHM(Long.valueOf(testItem.getStarttime())),
                MKDateUtils.INSTANCE.formatDataYMDHM(Long.valueOf(testItem.getEndtime()))));
        tv_profile.setText(testItem.getIntro());
        // Base types 1 to 5 each reveal their own row with that type's total, and any other base
        // type is skipped. Rows are only ever made visible here, so a row shown by an earlier load
        // stays visible after the onRestart reload.
        for (QuestionType questionType : testItem.getPaper().getQuestion_type()){
            if (questionType.getBase_type() == 1) {
                tv_judgment.setVisibility(View.VISIBLE);
                tv_judgment.setText(String.format(getResources().getString(R.string.mk_true_false_questions_count),String.valueOf(questionType.getTotal())));
            }else if (questionType.getBase_type() == 2){
                tv_single_choice.setVisibility(View.VISIBLE);
                tv_single_choice.setText(String.format(getResources().getString(R.string.multiple_choice_questions_count),String.valueOf(questionType.getTotal())));
            }else if (questionType.getBase_type() == 3){
                tv_multiple_choice.setVisibility(View.VISIBLE);
                tv_multiple_choice.setText(String.format(getResources().getString(R.string.mk_multiple_answers_questions_count),String.valueOf(questionType.getTotal())));
            }else if (questionType.getBase_type() == 4){
                tv_sorting.setVisibility(View.VISIBLE);
                tv_sorting.setText(String.format(getResources().getString(R.string.mk_ordering_questions_count),String.valueOf(questionType.getTotal())));
            }else if (questionType.getBase_type() == 5){
                tv_reading.setVisibility(View.VISIBLE);
                tv_reading.setText(String.format(getResources().getString(R.string.mk_reading_questions_count),String.valueOf(questionType.getTotal())));
            }
        }
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_start_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made at click time from the stored status: 0 starts the test, 1
                // reopens it with URL status "1" to continue, and every other value (2, 3 or
                // anything else) uses URL status "2" to view answers.
                if (testItem.getStudent_status() == 0){
                    // Integer.parseInt throws if the id extra is not a plain integer, so an id
                    // that only works as a string fails here and not on load.
                    presenter.startTest(Integer.parseInt(getIntent().getStringExtra("id")));
                }else if (testItem.getStudent_status() == 1) {
                    String url = buildPaperUrl(getIntent().getStringExtra("id"), MySPUtilsUser.getInstance().getUserToken(),"1");
                    // The title extra is the CharSequence currently shown in the name view, not
                    // the title field of testItem.
                    startActivity(new Intent(StudentTestDetailActivity.this, PaperAnswerActivity.class)
                            .putExtra("title", tv_test_name.getText())
                            .putExtra("examId", getIntent().getStringExtra("id"))
                            .putExtra("url", url));
                } else {
                    // This branch also handles student statuses beyond 3, which get the
                    // view-answers URL even though onGetTestDetails labels the button "start
                    // answering" for them.
                    String url = buildPaperUrl(getIntent().getStringExtra("id"), MySPUtilsUser.getInstance().getUserToken(),"2");
                    startActivity(new Intent(StudentTestDetailActivity.this, PaperAnswerActivity.class)
                            .putExtra("title", tv_test_name.getText())
                            .putExtra("examId", getIntent().getStringExtra("id"))
                            .putExtra("url", url));
                }
            }
        });
    }


    @Override
    public void startTestSuccess() {
        // started: back from the paper, the button continues it (a second start is not sent), and
        // the lesson hub behind, reloaded, offers to continue it too
        testItem.setStudent_status(1);
        tv_start_to_answer.setText(getResources().getString(R.string.mk_continue_quiz));
        // The event is posted before the paper opens, so the screen behind is told even if the
        // user backs out of the paper straight away.
        EventBus.getDefault().post(new MessageEvent("event_lesson_detail"));
        // Status "1" matches the continue branch of the click handler, so starting and continuing
        // open the same paper URL.
        String url = buildPaperUrl(getIntent().getStringExtra("id"), MySPUtilsUser.getInstance().getUserToken(), "1");
        startActivity(new Intent(StudentTestDetailActivity.this, PaperAnswerActivity.class)
                .putExtra("examId", getIntent().getStringExtra("id"))
                .putExtra("title", tv_test_name.getText())
                .putExtra("url", url));
    }

    /**
     * Puts the resource host for type 2 ahead of a fixed query string, with identity=8,
     * client=android and from=class constant, and lang from the mk_test_lang resource so it
     * follows the app's locale. For examId "42" and status "1" it gives
     * "<host>?examId=42&status=1&identity=8&client=android&from=class&lang=<lang>&token=<token>".
     * The values are formatted in as they are, without URL encoding.
     */
    private String buildPaperUrl(String examId, String token,String status) {
        return String.format("%s?examId=%s&status=%s&identity=8&client=android&from=class&lang=%s&token=%s",
                MKResHostWrap.getResHostByType(2),
                examId, status, getResources().getString(R.string.mk_test_lang), token);
    }
}
