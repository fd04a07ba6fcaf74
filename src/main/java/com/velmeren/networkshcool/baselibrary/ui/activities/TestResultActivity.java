/*
 * Shows a finished test's score as a ring, plus counts of total, correct, wrong and unanswered
 * questions, all read from the launching intent's extras. Leaving returns to the main menu.
 * Checking answers opens PaperAnswerActivity with the exam id and a preview URL built from that id
 * and the stored user token.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.TestResultEntity;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.velmeren.networkshcool.baselibrary.weiget.CircleProgressbar;

/**
 * 测验结果
 */
public class TestResultActivity extends BaseActivity {

    private TextView tv_test_title;
    private TextView tv_leave;

    private TextView tv_check_answer;
    private TextView tv_total_number_of_questions;
    private TextView tv_correct_number;
    private TextView tv_number_of_error;
    private TextView tv_number_of_unanswered_questions;


    private CircleProgressbar circleProgressbar;


    private TestResultEntity entity;

    @Override
    protected void onBeforeSetContentLayout() {
        // A translucent status bar lets the layout draw beneath it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_result;
    }

    @Override
    protected void initUiView() {
        tv_test_title = findViewById(R.id.tv_test_title);
        tv_leave = findViewById(R.id.tv_leave);
        tv_check_answer = findViewById(R.id.tv_check_answer);
        tv_total_number_of_questions = findViewById(R.id.tv_total_number_of_questions);
        tv_correct_number = findViewById(R.id.tv_correct_number);
        tv_number_of_error = findViewById(R.id.tv_number_of_error);
        tv_number_of_unanswered_questions = findViewById(R.id.tv_number_of_unanswered_questions);

        circleProgressbar = findViewById(R.id.circleProgressbar);
        circleProgressbar.setProgressType(CircleProgressbar.ProgressType.COUNT_BACK);
        // The outline and inner circle get fully transparent colors, so only the progress arc and
        // its background show.
        circleProgressbar.setOutLineColor(Color.parseColor("#00000000"));
        circleProgressbar.setInCircleColor(Color.parseColor("#00000000"));
        circleProgressbar.setProgressColor(Color.parseColor("#E5EEFF"));
        circleProgressbar.setProgressBackgroundColor(getResources().getColor(R.color.mk_color_primary));
        circleProgressbar.setProgressLineWidth(getResources().getDimensionPixelSize(R.dimen.dimen_24x));
        circleProgressbar.setTextColor(getResources().getColor(R.color.mk_color_primary));
        circleProgressbar.setTextSize(24f);


    }

    @Override
    protected void initData() {

        // The extra is a fraction; updateCircleProgressbar floors it to a percent and gives the
        // ring the complement. Example: 0.756 gives 75, so progress is 25 and the text reads
        // "75%". Every missing extra falls back to 0, so an empty intent shows 0% and zero counts.
        updateCircleProgressbar(getIntent().getFloatExtra("correct_percentage", 0f));
        tv_total_number_of_questions.setText(String.valueOf(getIntent().getIntExtra("questions_number_all", 0)));
        tv_correct_number.setText(String.valueOf(getIntent().getIntExtra("correct_number", 0)));
        tv_number_of_error.setText(String.valueOf(getIntent().getIntExtra("incorrect_number", 0)));
        tv_number_of_unanswered_questions.setText(String.valueOf(getIntent().getIntExtra("unanswered_number", 0)));
        tv_test_title.setText(getIntent().getStringExtra("title"));

    }

    @Override
    protected void initListener() {


        /**
         * 离开
         */
        tv_leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With FLAG_ACTIVITY_CLEAR_TOP, if the main menu is already in the task, every
                // activity above it is closed, this one included.
                Intent intent = new Intent(TestResultActivity.this, MainMenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        /**
         *查看答案
         */
        tv_check_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TestResultActivity.this, PaperAnswerActivity.class);
                // The exam id comes from this activity's own intent; String.format writes a
                // missing id into the URL as "null".
                String viewPaperUrl = buildPreviewPaperUrl(getIntent().getStringExtra("examId"), MySPUtilsUser.getInstance().getUserToken());
                intent.putExtra("isFromTestResultActivity", true);
                intent.putExtra("examId", getIntent().getStringExtra("examId"));
                intent.putExtra("url", viewPaperUrl);
                startActivity(intent);
            }
        });
    }

    //设置进度及文字
    private void updateCircleProgressbar(Float currentProgress) {

        //进度倒转显示
        circleProgressbar.setProgress(100 - (int) Math.floor(currentProgress*100f));
        //文字也显示
        circleProgressbar.setText((int) Math.floor(currentProgress*100f) + "%");
    }

    private String buildPreviewPaperUrl(
            String paperId,
            String userToken) {
        // Inserts the resource host of type 2, the exam id, the language string resource and the
        // token as given, alongside fixed status, identity, from and client parameters.
        String urlPreviewPaper = String.format("%s?&examId=%s&status=2&identity=8&from=class&client=android&lang=%s&token=%s", MKResHostWrap.getResHostByType(2), paperId,getResources().getString(R.string.mk_test_lang), userToken);
        return urlPreviewPaper;
    }
}
