package com.velmeren.networkshcool.baselibrary.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/** 发布作业（待办、课程详情打开，带 KEY_PARAM1..4、companyId、endtime）；代码只引用此类 */
public class HomeworkPublishActivity extends AppCompatActivity {
}
