/*
 * Runs the screen where a teacher either creates a test for a lesson or edits an existing one; the
 * isEditingTest intent extra picks the mode. In create mode it asks TestPresenter for students and
 * for pages of papers, prefills the two times, and builds a bottom dialog that lists, searches,
 * pages and previews papers in a WebView. In edit mode it fills the fields from intent extras and
 * locks the paper and student rows. Input changes call checkFormValid, the only place that can
 * enable Save, which reads the shared selection flags and the two times. Save sends assignTest or
 * putTest, and the presenter's success callbacks move to another screen.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.adapter.ChooseTestPaperAdapter;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.AssignTestEntity;
import com.velmeren.networkshcool.baselibrary.entity.StudentData;
import com.velmeren.networkshcool.baselibrary.entity.TestPaperEntity;
import com.velmeren.networkshcool.baselibrary.entity.TestPaperListEntity;
import com.velmeren.networkshcool.baselibrary.entity.UserCompany;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.presenters.TestPresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectStudentDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.MKResHostWrap;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.views.TestView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignTestActivity extends BaseActivity implements View.OnClickListener, TestView {

    private ConstraintLayout cl_choose_test_paper,cl_choose_student;
    private TextView tv_paper_name;
    private ImageView iv_choose_test_paper,iv_choose_student;
    private SelectStudentDialog dialog;
    private TestPresenter presenter;
    private List<StudentData> studentList = new ArrayList<>();
    private List<TestPaperEntity> testPaperList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ChooseTestPaperAdapter adapter;
    private EditText etSearchPaper,et_name_of_test,et_summary_of_test;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_choose_student,tv_start_time,tv_end_time,tv_use_paper,tv_return;
    private String lessonId;

    private ConstraintLayout cl_start_time,cl_end_time;
    /**
     * These four flags feed checkFormValid. Each is set once its part of the form has a value, and
     * nothing here ever sets one back to false.
     */
    private boolean isPaperSelected = false;
    private boolean isStudentsSelected = false;
    private boolean isStartTimeSelected = false;
    private boolean isEndTimeSelected = false;
    /**
     * Despite the name, these hold seconds since the epoch: selectTime divides milliseconds by
     * 1000, and checkFormValid compares them with the current time in seconds. -1 means the time
     * has not been chosen yet.
     */
    private long startTimeInMillis = -1;
    private long endTimeInMillis = -1;
    private String previewTestPaperName;
    private TextView tv_save,tv_title;
    private ImageView iv_start_time,iv_end_time,iv_cancel;
    private String compantId;

    private Dialog selectTestPaperDialog;
    /**
     * In create mode paperItem is the paper Save sends. previewPaper is the paper last opened in
     * preview, and only Use this paper copies it into paperItem.
     */
    private TestPaperEntity paperItem;
    private boolean isEditingTest = false;
    private ImageView iv_close;
    private TestPaperEntity previewPaper;
    private ConstraintLayout cl_web_view;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets get a fullscreen landscape window; phones get portrait.
        if (ScreenUtils.getInstance().isPad(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assign_test;
    }

    @Override
    protected void initUiView() {
        iv_choose_test_paper = findViewById(R.id.iv_choose_test_paper);
        iv_choose_student = findViewById(R.id.iv_choose_student);
        iv_start_time = findViewById(R.id.iv_start_time);
        iv_end_time = findViewById(R.id.iv_end_time);
        et_name_of_test = findViewById(R.id.et_name_of_test);
        cl_choose_test_paper = findViewById(R.id.cl_choose_test_paper);
        tv_save = findViewById(R.id.tv_save);
        cl_choose_student = findViewById(R.id.cl_choose_student);
        tv_choose_student = findViewById(R.id.tv_choose_student);
        cl_start_time = findViewById(R.id.cl_start_time);
        cl_end_time = findViewById(R.id.cl_end_time);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_paper_name = findViewById(R.id.tv_paper_name);
        et_summary_of_test = findViewById(R.id.et_summary_of_test);
        // Save starts disabled, and only checkFormValid can turn it on.
        tv_save.setEnabled(false);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        isEditingTest = getIntent().getBooleanExtra("isEditingTest", false);
        lessonId = getIntent().getStringExtra("lessonId");
        presenter = new TestPresenter(this, this);
        adapter = new ChooseTestPaperAdapter(testPaperList);

        if (!isEditingTest) {
            presenter.getTestPagerList(lessonId, 1);
            presenter.getStudentList(lessonId);
            // In create mode the caller's endtime extra, treated as seconds, becomes the start
            // time.
            long timestamp = getIntent().getLongExtra("endtime", 0);
            compantId = getIntent().getStringExtra("compantId");
            isStartTimeSelected = true;
            tv_start_time.setText(MKDateUtils.INSTANCE.stampToDate(timestamp, 0));
            // With a timestamp of 0, only the start text is set. startTimeInMillis stays -1, which
            // fails checkFormValid's start check, so Save stays off until the user picks both
            // times.
            if (timestamp != 0) {
                List<UserCompany> userCompanyList = AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class);
                // The span defaults to 7 days. The exam_end_time of the cached company whose id
                // matches compantId replaces it; with no match or no config, 7 stays.
                int examEndTime = 7;
                if (!userCompanyList.isEmpty()) {
                    for (UserCompany userCompany : AppCacheManager.getInstance().getList("key_user_company_info", UserCompany.class)) {
                        if (!TextUtils.isEmpty(compantId) && compantId.equals(String.valueOf(userCompany.getId()))) {
                            if (userCompany.getConfig() != null && userCompany.getConfig().getHomework_config() != null) {
                                examEndTime = userCompany.getConfig().getHomework_config().getExam_end_time();
                            }
                            break;
                        }
                    }
                }
                // Adds examEndTime whole days in seconds. A start of 1,700,000,000 with the
                // default 7 gives 1,700,000,000 + 604,800 = 1,700,604,800.
                long newTimestamp = timestamp + examEndTime * 86400;
                tv_end_time.setText(MKDateUtils.INSTANCE.stampToDate(newTimestamp, 0));
                isEndTimeSelected = true;
                startTimeInMillis = timestamp;
                endTimeInMillis = newTimestamp;
                isStudentsSelected = true;
                checkFormValid();
            }
            // The paper dialog is built only in create mode; the edit branch disables the row that
            // would open it.
            initSelectTestPaperDialog();
        } else {
            et_name_of_test.setText(getIntent().getStringExtra("title"));
            et_summary_of_test.setText(getIntent().getStringExtra("intro"));
            tv_start_time.setText(getIntent().getStringExtra("start_datetime"));
            tv_end_time.setText(getIntent().getStringExtra("end_datetime"));

            cl_choose_student.setEnabled(false);
            iv_choose_student.setImageResource(R.drawable.mk_ic_arrow_right_gray);

            cl_choose_test_paper.setEnabled(false);
            iv_choose_test_paper.setImageResource(R.drawable.mk_ic_arrow_right_gray);
            tv_paper_name.setText(getIntent().getStringExtra("paperName"));
            // Edit mode shows up to two nicknames joined by a comma, plus the count string when
            // there are more than two. For example, ["A","B","C"] gives "A,B" followed by the
            // count text formatted with 3.
            String[] nickname = getIntent().getStringArrayExtra("nicknames");
            StringBuilder builder = new StringBuilder();
            if (nickname.length != 0) {
                builder.append(nickname[0]);
                if (nickname.length > 1) {
                    builder.append(",");
                    builder.append(nickname[1]);
                }
                if (nickname.length > 2) {
                    builder.append(String.format(getResources().getString(R.string.mk_student_group_count), nickname.length));
                }
                tv_choose_student.setText(builder.toString());
            }
            isPaperSelected = true;
            isStudentsSelected = true;
            isStartTimeSelected = true;
            isEndTimeSelected = true;
            startTimeInMillis = getIntent().getLongExtra("starttime", 0);
            endTimeInMillis = getIntent().getLongExtra("endtime", 0);
            checkFormValid();
            // Once any student has submitted, both time rows are locked, and checkFormValid drops
            // its rule that the start may not lie in the past.
            boolean isAnyStudentSubmitted = getIntent().getBooleanExtra("isAnyStudentSubmitted", false);
            if (isAnyStudentSubmitted) {
                cl_start_time.setEnabled(false);
                iv_start_time.setImageResource(R.drawable.mk_ic_arrow_right_gray);
                cl_end_time.setEnabled(false);
                iv_end_time.setImageResource(R.drawable.mk_ic_arrow_right_gray);
            }
        }
    }

    @Override
    public void getStuList(List<StudentData> list) {
        studentList.clear();
        studentList.addAll(list);
        setChooseStudentText(studentList);
    }

    /**
     * 根据 selectedStudents 列表更新 tv_choose_student 的文本
     */
    private void setChooseStudentText(List<StudentData> selectedStudents) {
        // The label is the first nickname, then "、" and the second, then the count string when
        // there are more than two. Only lists of two or more set isStudentsSelected here, and an
        // empty list leaves the old label in place.
        StringBuilder builder = new StringBuilder();
        if (!selectedStudents.isEmpty()) {
            builder.append(selectedStudents.get(0).getNickname());
            if (selectedStudents.size() > 1) {
                builder.append("、");
                builder.append(selectedStudents.get(1).getNickname());
                isStudentsSelected = true;
                checkFormValid();
            }
            if (selectedStudents.size() > 2) {
                builder.append(String.format(getResources().getString(R.string.mk_student_group_count), String.valueOf(selectedStudents.size())));
                isStudentsSelected = true;
                checkFormValid();
            }
            tv_choose_student.setText(builder.toString());
        }
    }


    @Override
    protected void initListener() {
        cl_choose_test_paper.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        cl_choose_student.setOnClickListener(this);
        cl_start_time.setOnClickListener(this);
        cl_end_time.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        // Typing in the name re-checks the form, since an empty or blank name keeps Save off.
        et_name_of_test.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkFormValid();
            }
        });
    }


    private int currentPage = 1;
    private boolean hasMoreData = true;

    /**
     * Pull-to-refresh restarts at page 1 and clears the footer's end state, so later pages can
     * load again.
     */
    private void refreshData() {
        currentPage = 1;
        hasMoreData = true;
        refreshLayout.resetNoMoreData(); // Reset the footer's no-more-data state
        presenter.getTestPagerList(lessonId, currentPage);
    }

    private void loadMoreData() {
        // currentPage is raised before the request. onTestListFailure steps it back, and
        // onGetTestPaperList reads it to decide between replacing and appending.
        presenter.getTestPagerList(lessonId, ++currentPage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cl_choose_test_paper) {
            showSelectTestPaperDialog();
        } else if (v.getId() == R.id.cl_choose_student) {
            // A new dialog is made on each click, seeded with the current studentList. A null or
            // empty confirmation leaves the selection as it was; the listener returns Unit because
            // it is a Kotlin function type.
            dialog = new SelectStudentDialog();
            dialog.setSelectedStudents(studentList);
            dialog.setLessonId(lessonId);
            dialog.setOnConfirmListener(selectedStudents -> { // Kotlin 传回来的集合
                if (selectedStudents != null && !selectedStudents.isEmpty()) {
                    studentList.clear();
                    studentList.addAll(selectedStudents);
                    setChooseStudentText(studentList);
                    isStudentsSelected = true;
                    checkFormValid();
                }
                return Unit.INSTANCE;
            });
            dialog.show(this);
        } else if (v.getId() == R.id.cl_start_time) {
            selectTime(tv_start_time, true);
        } else if (v.getId() == R.id.cl_end_time) {
            selectTime(tv_end_time, false);
        } else if (v.getId() == R.id.tv_save) {
            if (!isEditingTest) {
                // Create mode sends the student ids, the paper id and the field texts; lessonId
                // must parse as an int, or parseInt throws. In create mode isPaperSelected is set
                // only where paperItem is also assigned, and Save needs that flag.
                List<Integer> studentIds = new ArrayList<>();
                for (StudentData data : studentList) {
                    studentIds.add(data.getId());
                }
                // paperItem is the paper the screen names: the last ticked, or the previewed one
                // taken with Use this paper. A preview left with Back changes nothing.
                presenter.assignTest(new AssignTestEntity(String.valueOf(et_name_of_test.getText()), paperItem.getId(), String.valueOf(tv_start_time.getText()), String.valueOf(tv_end_time.getText()), String.valueOf(et_summary_of_test.getText()), Integer.parseInt(lessonId), studentIds));
            } else {
                // Edit mode sends only the name, times and summary, keyed by the examId extra; the
                // paper and students are not sent.
                presenter.putTest(getIntent().getStringExtra("examId"), String.valueOf(et_name_of_test.getText()), String.valueOf(tv_start_time.getText()), String.valueOf(tv_end_time.getText()), String.valueOf(et_summary_of_test.getText()));
            }
        } else if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void putTestSuccess() {
        // After an edit, the screen goes to the test detail screen. CLEAR_TOP reuses that screen
        // if it is already in the back stack and drops the activities above it.
        Intent intent = new Intent(this, TeacherTestDetailActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("examId"));
        intent.putExtra("compantId", compantId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void assignTestSuccess() {
        // After creating a test, the screen returns to the main menu the same way.
        Intent intent = new Intent(this, MainMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void selectTime(TextView textView, boolean isStartTime) {
        Calendar currentDate = Calendar.getInstance();
        // The time picker opens only after a date is confirmed. Cancelling either picker leaves
        // the text and the stored times unchanged.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePicker months run from 0 to 11, so March arrives as 2 and becomes "03".
            String formattedMonth = String.format("%02d", month + 1);
            String formattedDay = String.format("%02d", dayOfMonth);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, (view1, hourOfDay, minute) -> {

                // Seconds are always 0; for example, 9:05 gives "09:05:00".
                String formattedTime = formatTime(hourOfDay, minute, 0);
                if (formattedTime != null) {
                    String dateTime = year + "-" + formattedMonth + "-" + formattedDay + " " + formattedTime;
                    textView.setText(dateTime);
                    Calendar selectedDate = Calendar.getInstance();
                    // The milliseconds that getInstance carries are not cleared by set; the
                    // division by 1000 below drops them.
                    selectedDate.set(year, month, dayOfMonth, hourOfDay, minute, 0);
                    long timeInMillis = selectedDate.getTimeInMillis();

                    if (isStartTime) {
                        startTimeInMillis = timeInMillis / 1000;
                        isStartTimeSelected = true;
                    } else {
                        endTimeInMillis = timeInMillis / 1000;
                        isEndTimeSelected = true;
                    }
                    checkFormValid();
                }
            }, currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), true);

            timePickerDialog.show();
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        // Days before today cannot be picked. An earlier time today still can, and checkFormValid
        // then rejects it unless a student has submitted.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private String formatTime(int hour, int minute, int second) {
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }


    @Override
    public void onGetTestPaperList(TestPaperListEntity testPaperListEntity) {
        // Page 1 replaces the adapter data and ends a refresh; later pages append and end a
        // load-more. testPaperList keeps only the last page received.
        if (!testPaperListEntity.getData().isEmpty()) {
            List<TestPaperEntity> newDataList = testPaperListEntity.getData();
            testPaperList = newDataList;
            if (currentPage == 1) {
                adapter.setNewData(newDataList);
                // refreshLayout is null until initSelectTestPaperDialog builds the dialog, hence
                // these checks.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } else {
                adapter.addMoreData(newDataList);
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
            }
            // the papers loaded stay under the search typed
            if (etSearchPaper != null) adapter.filter(etSearchPaper.getText().toString());
            // A page of fewer than 20 papers is taken as the last one. For example, 12 items stop
            // further load-more, while exactly 20 allows one more request, which may come back
            // empty.
            if (testPaperList.size() < 20) {
                hasMoreData = false;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();  // No more data to load
                }
            }
        } else {
            // An empty first page shows the empty view; an empty later page ends paging.
            if (currentPage == 1) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.view_empty_list_view, null);
                adapter.setEmptyView(emptyView);
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
            } else {
                hasMoreData = false;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();  // No more data to load
                }
            }
        }
        // The load-more spinner is stopped whichever branch ran.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onTestListFailure(int code, String msg) {
        // A failed load-more gives its page back, so the next load asks for it again.
        if (currentPage > 1) {
            currentPage--;
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void initSelectTestPaperDialog() {
        // The dialog is built only once; later calls do nothing. The views found here are kept in
        // fields because the preview, JsInterface and list callbacks use them.
        if (selectTestPaperDialog  == null) {
            selectTestPaperDialog = new Dialog(this);
            selectTestPaperDialog.setContentView(R.layout.dialog_select_test_paper);
            selectTestPaperDialog.setCancelable(true);
            etSearchPaper = selectTestPaperDialog.findViewById(R.id.et_search_paper);
            iv_cancel = selectTestPaperDialog.findViewById(R.id.iv_cancel);
            tv_title = selectTestPaperDialog.findViewById(R.id.tv_title);
            refreshLayout = selectTestPaperDialog.findViewById(R.id.refreshLayout);
            recyclerView = selectTestPaperDialog.findViewById(R.id.rw_paper_list);

            cl_web_view = selectTestPaperDialog.findViewById(R.id.cl_web_view);
            tv_use_paper = selectTestPaperDialog.findViewById(R.id.tv_use_paper);
            tv_return = selectTestPaperDialog.findViewById(R.id.tv_return);

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);

            tv_use_paper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Commits the paper currently being previewed (previewPaper, set when the
                    // preview opened): Save sends paperItem.
                    paperItem = previewPaper;
                    tv_paper_name.setText(previewTestPaperName);
                    isPaperSelected = true;
                    selectTestPaperDialog.dismiss();
                    checkFormValid();
                }
            });
            tv_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back leaves the preview and shows the list, search box, close icon and title
                    // again. previewPaper keeps its value, but only Use this paper reads it.
                    etSearchPaper.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    cl_web_view.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                }
            });

            etSearchPaper.addTextChangedListener(new TextWatcher() {
                private final long DELAY = 300; // Minimum interval between searches, in ms
                // lastEditTime starts at 0, so the first keystroke filters at once.
                private long lastEditTime = 0;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Filters with the text as it then is, and notes when.
                private final Runnable filterNow = () -> {
                    adapter.filter(etSearchPaper.getText().toString());
                    lastEditTime = System.currentTimeMillis();
                };

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters at most once per 300 ms. A keystroke inside that window is
                    // filtered when the window ends, so the list follows the last text typed.
                    etSearchPaper.removeCallbacks(filterNow);
                    // Example: a filter ran at 1,000 ms and a key comes at 1,100, so wait is 200
                    // and the filter runs at 1,300. Another key at 1,200 cancels that run and
                    // reposts with wait 100, so it still runs at 1,300.
                    long wait = lastEditTime + DELAY - System.currentTimeMillis();
                    if (wait < 0) {
                        filterNow.run();
                    } else {
                        etSearchPaper.postDelayed(filterNow, wait);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Load-more asks for the next page only while hasMoreData is true; otherwise it just
            // shows the no-more footer. Refresh restarts at page 1.
            refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    if (hasMoreData) {
                        loadMoreData();
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshData();
                }
            });
            iv_cancel.setOnClickListener(v -> selectTestPaperDialog.dismiss());
            Window dialogWindow = selectTestPaperDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setGravity(Gravity.BOTTOM);
                // The dialog sits at the bottom, fills the width and takes 80% of the screen
                // height; a 2000 px tall screen gives 1600 px.
                int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
                dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight);  // Set the size of the dialog box
            }
        }
    }


    private void handleSelectTestPaperDialogLogic() {
        // Requires the dialog built in initSelectTestPaperDialog, which only runs when creating a
        // test. In edit mode cl_choose_test_paper is disabled, so this is not reached. The
        // listeners are reattached on each open.
        // each open starts on the paper list, not on a preview it was left on
        tv_return.performClick();
        selectTestPaperDialog.show();
        adapter.notifyDataSetChanged();
        // Ticking a paper commits it at once and closes the dialog. Unticking does nothing here,
        // so the last ticked paper stays selected.
        adapter.setOnItemCheckedChangeListener(new ChooseTestPaperAdapter.OnItemCheckedChangeListener() {
            @Override
            public void onItemChecked(TestPaperEntity paperItem, boolean isChecked) {
                if (isChecked) {
                    AssignTestActivity.this.paperItem = paperItem;
                    tv_paper_name.setText(paperItem.getTitle());
                    selectTestPaperDialog.dismiss();
                    isPaperSelected = true;
                    checkFormValid();
                }
            }
        });
        adapter.setOnPreviewClickListener(new ChooseTestPaperAdapter.OnPreviewClickListener() {
            @Override
            public void onPreviewClick(TestPaperEntity item) {

                String token = MySPUtilsUser.getInstance().getUserToken();
                // "Bearer abc" becomes "abc"; a token without the prefix is used as it is.
                if (token.startsWith("Bearer ")) {
                    token = token.substring(7); // 移除"Bearer "前缀
                }
                // The paper id and lesson id go into the URL with status 0.
                String url = buildPreviewPaperUrl(0, String.valueOf(item.getId()), lessonId, MySPUtilsUser.getInstance().getUserIdentity(), token);
                WebView webView = selectTestPaperDialog.findViewById(R.id.web_view);
                // The item and its title are recorded before the page loads, so Use this paper
                // commits this exact item.
                previewPaper = item;
                previewTestPaperName = item.getTitle();
                cl_web_view.setVisibility(View.VISIBLE);
                etSearchPaper.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                loadUrlInWebView(webView, url);
            }
        });
    }

    private void showSelectTestPaperDialog() {
        handleSelectTestPaperDialogLogic();
    }

    private String buildPreviewPaperUrl(int type, String testPaperId, String courseId, String identity, String token) {
        // The values go into the query in the order given. For example, paper 12 and lesson 5 give
        // "?paperId=12&status=0&lessonId=5&client=android..." after the host.
        return String.format("%s?paperId=%s&status=%d&lessonId=%s&client=android&identity=%s&lang=%s&from=class&token=%s", MKResHostWrap.getResHostByType(2), testPaperId, type, courseId, identity, getResources().getString(R.string.mk_test_lang), token);
    }

    private void loadUrlInWebView(WebView webView, String url) {
        Log.d("WebView", "Loading preview URL");
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on for the page, and HTTP content inside an HTTPS page is
        // blocked.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The client is replaced on each preview, and pages with certificate errors are not
        // loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 拒绝 SSL 证书无效的页面
            }
        });
        webView.loadUrl(url);
        // The page calls back through the name JsInterface; the bridge is registered again on each
        // preview.
        webView.addJavascriptInterface(new JsInterface(), "JsInterface"); // 添加接口
    }

    private class JsInterface {
        @JavascriptInterface
        public void androidFunc(String jsonString) {
            Log.d("WebView", "Received JSON: " + jsonString);
            try {
                JSONObject json = new JSONObject(jsonString);
                String value = json.optString("action"); // 获取 JSON 对象中的 action 字段
                // Only an "exit" action does anything: it returns to the list the same way Back
                // does. Other or missing actions are ignored.
                if ("exit".equals(value)) {
                    runOnUiThread(() -> {
                        etSearchPaper.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        cl_web_view.setVisibility(View.GONE);
                        iv_cancel.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.VISIBLE);
                    });
                }
            } catch (JSONException e) {
                // Invalid JSON is logged and otherwise ignored.
                Log.e("WebView", "JSON 解析错误: " + e.getMessage());
            }
        }
    }

    private void checkFormValid() {
        // The name must contain non-blank text.
        boolean isFormValid = !et_name_of_test.getText().toString().trim().isEmpty();

        // The extra is read again on every check; when it is absent, the default is false.
        boolean isAnyStudentSubmitted = getIntent().getBooleanExtra("isAnyStudentSubmitted", false);
        long currentTimeInSeconds = System.currentTimeMillis() / 1000; // 当前时间的秒级时间戳
        long startTimeThreshold = isAnyStudentSubmitted ? 0 : currentTimeInSeconds; // 如果有学生提交过作业，不限制开始时间

        // The start must be at or after the threshold, and not after the end unless one of them is
        // -1. With now at 1,000 s, a start of 1,200 and an end of 1,100 fails, while a start of
        // 1,200 with the end still -1 passes. A start of -1 always fails, since the threshold is 0
        // or now.
        boolean isTimeValid = startTimeInMillis >= startTimeThreshold && (startTimeInMillis <= endTimeInMillis || startTimeInMillis == -1 || endTimeInMillis == -1);

        tv_save.setEnabled(isFormValid && isPaperSelected && isStudentsSelected && isStartTimeSelected && isEndTimeSelected && isTimeValid);
    }

}
