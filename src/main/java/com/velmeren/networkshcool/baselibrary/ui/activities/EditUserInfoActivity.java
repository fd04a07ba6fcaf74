/*
 * Edits the user's nickname. The current value comes in the "nickname" extra. The confirm button
 * sends the trimmed text through EditUserInfoPresenter. handlerSuccess closes the screen;
 * showFailed keeps it open with a toast so the user can try again.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.widget.EditText;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.presenters.EditUserInfoPresenter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.EditUserInfoView;

import java.util.ArrayList;

/**
 * 编辑个人资料（昵称）
 */
public class EditUserInfoActivity extends BaseActivity implements EditUserInfoView {

    private EditText et_name;
    private EditUserInfoPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        et_name = findViewById(R.id.et_name);
    }

    @Override
    protected void initData() {
        presenter = new EditUserInfoPresenter(this, this);
        et_name.setText(getIntent().getStringExtra("nickname"));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        // The name is trimmed before it is sent, so "  abc " is saved as "abc". An empty or blank
        // field is still sent, as "". The first argument is always a new empty list.
        findViewById(R.id.tv_confirm).setOnClickListener(v -> presenter.saveUserInfo(new ArrayList<>(), et_name.getText().toString().trim()));
    }

    @Override
    public void handlerSuccess() {
        finish();
    }

    @Override
    public void showFailed() {
        ToastUtils.showShortToastFromRes(R.string.edit_user_info_failed);
    }
}
