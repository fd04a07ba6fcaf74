/*
 * Screen for creating a new class or, when a lesson id arrives in the intent, editing an existing
 * one's name, start time and duration. initData picks the mode: edit fills the fields from intent
 * extras and hides the course and type rows, while create fills defaults and asks the presenter
 * for the course list, whose callback may in turn request class templates. The chosen course comes
 * back from CourseBelongActivity as an EventBus event, so the activity stays registered from
 * initData until onDestroy. On save the start text becomes a seconds stamp, the end is that plus
 * the duration, and presenter results land in commitCallback.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotra.tools.TKToast;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.ClassInfo;
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate;
import com.velmeren.networkshcool.baselibrary.entity.CourseBelongInfoEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.ClassCreatePresenter;
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog;
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKTimeSelectDialog;
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil;
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;
import com.velmeren.networkshcool.baselibrary.utils.StringUtils;
import com.velmeren.networkshcool.baselibrary.views.ClassCreateView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程班级
 */

public class ClassCreateActivity extends BaseActivity implements ClassCreateView, View.OnClickListener, CustomAdapt {

    /**
     * Row containers act as tap targets routed to onClick; the course and type rows are hidden in
     * edit mode and, depending on the course list, in create mode.
     */
    private LinearLayout ll_belong_course, ll_start_time, ll_class_duration, ll_class_type;
    private TextView tv_belong_course_name, tv_class_type, tv_start_time, tv_class_duration, tv_title;
    private ImageView delete;
    private EditText edit_txt;

    /**
     * Filled from the course-list and template-list presenter callbacks; the template list is also
     * what the type dialog indexes into.
     */
    private List<ClassTemplate> mTypeList = new ArrayList<>();
    private List<CourseBelongInfoEntity> mcourseList = new ArrayList<>();
    private List<ClassTemplate> mClassTempList = new ArrayList<>();

    /**
     * Duration wheel dialog, rebuilt on every tap of the duration row.
     */
    private TKTimeSelectDialog dialog;

    private ClassCreatePresenter presenter;
    /**
     * Set to the first course when the list loads, or by handleEvent after the user picks one; its
     * id becomes belongId on create, -1 when null.
     */
    private CourseBelongInfoEntity selectedCourse;

    private SelectCommonDialog selectTypeDialog;

    /**
     * Template sent as templId on create, -1 when null; set to the first template on load or by
     * the type dialog.
     */
    private ClassTemplate selectedClasstemp;
    /**
     * Non-null switches the whole screen into edit mode: initData, save and commitCallback all
     * branch on it.
     */
    private String lessonId;
    private TextView save;
    /**
     * Class length in minutes; saved as start plus classDuration * 60 seconds.
     */
    private int classDuration;
    /**
     * Unix stamps in seconds, since create mode builds them from currentTimeMillis / 1000 and edit
     * mode divides their difference by 60 to get minutes.
     */
    private long startTime, endTime;
    private String className;

    /**
     * Wheel indices for the duration dialog: the hour index equals the hour value and the minute
     * index is minutes / 5, so the default 8 points at "40", matching the 40-minute default.
     */
    private int hourPositon = 0;
    private int minitePostion = 8;

    @Override
    protected void onBeforeSetContentLayout() {
        // Tablets are locked to landscape and phones to portrait before the status bar is made
        // transparent with a white colour.
        if (ScreenUtils.getInstance().isPad(ClassCreateActivity.this)) {
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(ClassCreateActivity.this, true, true, R.color.color_white);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_class_create;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initUiView() {
        // Absent long extras fall back to 0; absent string extras leave lessonId null, which
        // selects create mode.
        lessonId = (String) getIntent().getStringExtra("lessonId");
        startTime = (long) getIntent().getLongExtra("startTime", 0);
        endTime = (long) getIntent().getLongExtra("endTime", 0);
        className = (String) getIntent().getStringExtra("className");

        ll_belong_course = (LinearLayout) findViewById(R.id.ll_belong_course);
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        ll_class_duration = (LinearLayout) findViewById(R.id.ll_class_duration);
        ll_class_type = (LinearLayout) findViewById(R.id.ll_class_type);

        tv_class_type = (TextView) findViewById(R.id.tv_class_type);
        tv_class_duration = (TextView) findViewById(R.id.tv_class_duration);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);

        tv_belong_course_name = (TextView) findViewById(R.id.tv_belong_course_name);
        delete = (ImageView) findViewById(R.id.delete);
        edit_txt = (EditText) findViewById(R.id.edit_txt);
        save = (TextView) findViewById(R.id.save);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Close button gets its own listener here and finishes without the exit animation used by
        // the back key.
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {

        presenter = new ClassCreatePresenter(ClassCreateActivity.this, this);

        // Guarded so a second initData call cannot register twice; paired with the unregister in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //修改班级信息逻辑
        if (lessonId != null) {
            // Duration in minutes from the seconds stamps, e.g. start 1000 and end 6700 give 5700
            // / 60 = 95 minutes.
            classDuration = (int) ((endTime - startTime) / 60);
            // Local label for the duration text; it shadows the endTime field, which stays
            // unchanged.
            String endTime;
            // For 95 minutes this builds "1" + hour + "35" + minute and sets the wheels to hour
            // index 1 and minute index 35 / 5 = 7; whole hours omit the minute part.
            if (classDuration >= 60) {
                endTime = (classDuration / 60) + getString(R.string.course_hour);
                if (classDuration % 60 != 0) {
                    endTime = endTime + (classDuration % 60) + getString(R.string.minute);
                }
                hourPositon = classDuration / 60;
                minitePostion = classDuration % 60 / 5;
            } else {
                endTime = classDuration + getString(R.string.minute);
                minitePostion = classDuration / 5;
            }
            tv_class_duration.setText(endTime);

            if (className != null) {
                edit_txt.setText(className);
            }
            tv_start_time.setText(MKDateUtils.INSTANCE.stampToDate(startTime, 1));

            edit_txt.setCursorVisible(true);
            edit_txt.setFocusableInTouchMode(true);
            edit_txt.requestFocus();//获取焦点

            tv_title.setText(getString(R.string.class_update));

            ll_class_type.setVisibility(View.GONE);
            ll_belong_course.setVisibility(View.GONE);

        }
        //创建班级逻辑
        else {
            // Create defaults: the user's name plus a suffix, 40 minutes, and a start two minutes
            // from now.
            edit_txt.setText(AppPrefsUtil.getUserName() + getString(R.string.classhint));
            classDuration = 40;
            tv_class_duration.setText(classDuration + getString(R.string.classminite));
            startTime = System.currentTimeMillis() / 1000 + 2*60;
            // 2520 seconds is the 120-second lead plus 40 minutes, so these fields agree with the
            // default duration.
            endTime = System.currentTimeMillis() / 1000 + 2520;
            tv_start_time.setText(MKDateUtils.INSTANCE.stampToDate(System.currentTimeMillis() / 1000 + 2 * 60, 1));

            // Only create mode loads courses; the answer arrives in courseListCallback, which
            // decides which rows to show.
            presenter.getCourseList();
        }

    }

    @Override
    protected void initListener() {
        ll_belong_course.setOnClickListener(this);
        ll_start_time.setOnClickListener(this);
        ll_class_duration.setOnClickListener(this);
        ll_class_type.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);

        edit_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed check, so a name made only of spaces also hides the clear button.
                if (edit_txt.getText().toString().trim().length() == 0) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Receives the course picked in CourseBelongActivity; POSTING runs it on the poster's thread,
     * and priority 100 places it ahead of lower-priority subscribers to the same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void handleEvent(MessageEvent messageEvent) {
        if ("event_course_belong".equals(messageEvent.getMessage_type())) {
            Bundle temp = (Bundle) messageEvent.getMessage();
            // Payload is expected to be a Bundle holding the chosen entity under "selectcourse"; a
            // null entity clears selectedCourse but leaves the shown name as it was.
            if (!StringUtils.isBlank(temp)) {
                CourseBelongInfoEntity courseEntry = (CourseBelongInfoEntity) temp.getSerializable("selectcourse");
                selectedCourse = courseEntry;
                if (selectedCourse != null && tv_belong_course_name != null) {
                    tv_belong_course_name.setText(courseEntry.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //关闭界面
        if (id == R.id.iv_close) {
            PublicPracticalMethodFromJAVA.getInstance().activityFinish(ClassCreateActivity.this, R.anim.anim_right_out);
        } else if (id == R.id.ll_class_type) {
            // The dialog exists only after templates load successfully, so taps before then or
            // after a failed load do nothing.
            if (selectTypeDialog != null)
                selectTypeDialog.show(ClassCreateActivity.this);
        } else if (id == R.id.ll_start_time) {
            // Both pickers open on the current date and time; only the date picker is limited to
            // today onward, and the time is not checked against now.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(ClassCreateActivity.this,
                    (view, year, month, dayOfMonth) -> {
                        // DatePicker months are zero-based, so one is added, then month and day
                        // are zero-padded, e.g. March 5 gives "03" and "05".
                        month = month + 1;
                        String tempMonth = month + "";
                        if (month < 10) {
                            tempMonth = "0" + month;
                        }
                        String tempDay = dayOfMonth + "";
                        if (dayOfMonth < 10) {
                            tempDay = "0" + dayOfMonth;
                        }
                        String month1 = tempMonth;
                        String day = tempDay;
                        TimePickerDialog timeDialog = new TimePickerDialog(ClassCreateActivity.this, (view1, hourOfDay, minute) -> {
                            if (tv_start_time != null) {
                                // Writes "yyyy-MM-dd HH:mm"; the save path appends ":00" seconds
                                // before parsing this text into a stamp.
                                tv_start_time.setText(year + "-" + month1 + "-" + day + " " + formatTime(hourOfDay, minute));
                            }
                        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
                        timeDialog.show();
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            // Blocks past dates in the calendar by using the current moment as the minimum.
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
            dialog.show();
        } else if (id == R.id.ll_belong_course) {
            // Passes the current name and the full course list to the picker screen; the choice
            // comes back through handleEvent, not an activity result.
            Bundle bundle = new Bundle();
            bundle.putString("selectCoursename", tv_belong_course_name.getText().toString().trim());
            bundle.putSerializable("courselist", (Serializable) mcourseList);

            PublicPracticalMethodFromJAVA.getInstance().intentToJump(ClassCreateActivity.this, CourseBelongActivity.class,
                    -1, bundle, false, R.anim.anim_right_in, R.anim.activity_xhold);
        } else if (id == R.id.delete) {
            edit_txt.setText("");
            delete.setVisibility(View.GONE);
        } else if (id == R.id.ll_class_duration) {
            //展示选择时间弹窗
            dialog = null;
            dialog = new TKTimeSelectDialog(this);

            // Hour wheel offers 0 to 24 and the minute wheel 0 to 55 in steps of 5, which is why
            // positions map as hour and minute / 5.
            List<String> itemContentList = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
                    "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23","24");

            List<String> itemContentList2 = Arrays.asList("0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55");

            dialog.setItemContentList(itemContentList, itemContentList2, hourPositon, minitePostion);

            dialog.setSelectListener((hour, minite) -> {

                //返回数字，单位为分钟
                classDuration = (hour * 60 + minite);
                // the wheels open again at the duration picked
                hourPositon = hour;
                minitePostion = minite / 5;
                String durationStr = "";

                //组装文字
                if (hour > 0)
                    durationStr = hour + getString(R.string.course_hour) + minite + getString(R.string.classminite);
                else
                    durationStr = minite + getString(R.string.classminite);

                tv_class_duration.setText(durationStr);

                return null;
            });
            dialog.show();
        } else if (id == R.id.save) {
            //修改逻辑
            if (lessonId != null && presenter != null) {
                // Edit mode checks that name and start text are not empty, then sends the same
                // start-plus-duration pair that create uses, e.g. 95 minutes adds 5700 seconds.
                if (edit_txt.getText().toString().length() == 0) {
                    TKToast.showToast(ClassCreateActivity.this, getString(R.string.course_create_inputname_tip));
                    return;
                } else if (tv_start_time.getText().toString().length() == 0) {
                    TKToast.showToast(ClassCreateActivity.this, getString(R.string.course_create_inputtime_tip));
                    return;
                }
                presenter.updateClass(lessonId, edit_txt.getText().toString().trim(),
                        MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString()+":00"),
                        MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString()+":00")
                                + classDuration * 60);
                // Returning here keeps edit mode from falling through into class creation.
                return;
            }
            //创建逻辑
            int belongId = -1;
            if (selectedCourse != null) {
                belongId = selectedCourse.getId();
            }

            int templId = -1;
            if (selectedClasstemp != null) {
                templId = selectedClasstemp.getId();
            }

            presenter.createClass(
                    MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString()+":00"),
                    MKDateUtils.INSTANCE.date2Stamp(tv_start_time.getText().toString()+":00")
                            + classDuration * 60,
                    belongId, templId, edit_txt.getText().toString().trim());
            // Disabled only on create so repeat taps cannot send duplicate requests;
            // commitCallback re-enables it whatever the result.
            save.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops handleEvent from being called on a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back leaves with the right-slide exit animation; false is returned for every key,
            // back included.
            case KeyEvent.KEYCODE_BACK://按系统返回键退出
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(ClassCreateActivity.this, R.anim.anim_right_out);
                break;
        }
        return false;
    }

    @Override
    public boolean isBaseOnWidth() {
        return !ScreenUtils.getInstance().isPad(ClassCreateActivity.this);
    }

    @Override
    public float getSizeInDp() {
        return ScreenUtils.getInstance().isPad(ClassCreateActivity.this) ? 768 : 375;
    }

    @Override
    public void commitCallback(boolean success, Object data) {
        // Re-enabled before the result check so a failed save can be retried; on failure the
        // screen stays open.
        save.setEnabled(true);
        if (lessonId != null) {

            //提交修改
            if (success) {
                // Edit success asks listeners to refresh lesson details and identity, then closes.
                EventBus.getDefault().post(new MessageEvent("event_lesson_detail"));

                EventBus.getDefault().post(new MessageEvent("event_change_identity"));

                finish();
            }
        } else {
            //提交创建班级
            if (success) {
                // Create success opens the new class's detail page with its id as "serial" and the
                // isFromNew flag, skipping that when no ClassInfo came back, and closes either
                // way.
                EventBus.getDefault().post(new MessageEvent("event_change_identity"));

                ClassInfo temp = (ClassInfo) data;
                if (temp != null) {
                    Intent intent = new Intent(ClassCreateActivity.this, LessonDetailActivity.class);
                    intent.putExtra("serial", temp.getId());
                    intent.putExtra("isFromNew", true);
                    startActivity(intent);
                }

                finish();
            }
        }
    }

    @Override
    public void courseListCallback(boolean success, Object data) {
        //没有课程时获取班级模板
        if (success && data != null) {
            mcourseList = (List<CourseBelongInfoEntity>) data;

            if (mcourseList.size() > 0) {
                tv_belong_course_name.setText(mcourseList.get(0).getName());
                selectedCourse = mcourseList.get(0);

                if (mcourseList.size() == 1) {
                    ll_belong_course.setVisibility(View.GONE);
                    ll_class_type.setVisibility(View.GONE);
                }
            } else {
                presenter.getTemplateList();
                ll_belong_course.setVisibility(View.GONE);
                ll_class_type.setVisibility(View.VISIBLE);
            }
        } else {
            presenter.getTemplateList();
            ll_belong_course.setVisibility(View.GONE);
            ll_class_type.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void classTemplateCallback(boolean success, Object data) {
        // Builds the type dialog over the loaded templates; the click position indexes the same
        // list given to the dialog, and the first template is preselected so templId is set even
        // if the user never opens it.
        if (success && data != null) {
            mClassTempList = (List<ClassTemplate>) data;
            selectTypeDialog = new SelectCommonDialog();


            selectTypeDialog.setSelectItemClickListener((typeStr, position) -> {
                tv_class_type.setText(typeStr);
                selectedClasstemp = mClassTempList.get(position);
                return null;
            });

            selectTypeDialog.setItemContentList2(mClassTempList);

            if (mClassTempList != null && mClassTempList.size() > 0) {
                selectedClasstemp = mClassTempList.get(0);
                tv_class_type.setText(selectedClasstemp.getName());
            }

        }
    }

    /**
     * Zero-pads both parts to two digits, e.g. 9 and 5 give "09:05".
     */
    private String formatTime(int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    //根据开始时间与时长算结束时间
    private String endTime(String begin, int duration) {
        int endHour, endMinite;
        int tempHour, tempMinite;
        try {
            tempHour = Integer.parseInt(begin.split(":")[0]);
            tempMinite = Integer.parseInt(begin.split(":")[1]);
        } catch (Exception e) {
            tempHour = 0;
            tempMinite = 0;
        }
        int hourOfDur = duration / 60;
        int miniteOfDur = duration % 60;

        // Minute overflow carries one hour: "10:50" plus 75 minutes gives 50 + 15 = 65, so minute
        // 5 and hour 10 + 1 + 1 = 12, "12:05"; the -23 case adds that carry and wraps past
        // midnight, so "22:30" plus 150 gives "01:00".
        if (tempMinite + miniteOfDur >= 60) {
            endMinite = (tempMinite + miniteOfDur) % 60;
            if (tempHour + hourOfDur >= 24) {
                endHour = tempHour + hourOfDur - 23;
            } else
                endHour = tempHour + hourOfDur + 1;
        } else {
            // Without a carry the hour wraps by 24, e.g. "23:00" plus 90 minutes gives "00:30".
            if (tempHour + hourOfDur >= 24) {
                endHour = tempHour + hourOfDur - 24;
            } else
                endHour = tempHour + hourOfDur;

            endMinite = tempMinite + miniteOfDur;
        }
        Log.i("endTime", formatTime(endHour, endMinite));
        return formatTime(endHour, endMinite);
    }
}
