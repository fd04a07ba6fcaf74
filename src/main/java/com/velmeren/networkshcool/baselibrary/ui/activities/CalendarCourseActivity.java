package com.velmeren.networkshcool.baselibrary.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** 课程日历（待办页的课程入口）；代码只引用此类 */
public class CalendarCourseActivity extends AppCompatActivity {
}
