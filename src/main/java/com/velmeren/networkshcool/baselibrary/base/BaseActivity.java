package com.velmeren.networkshcool.baselibrary.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs onBeforeSetContentLayout, sets getLayoutId() as the content (0: the subclass sets its own
 * content in initUiView), then initUiView, initData and initListener, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeSetContentLayout();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initUiView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void onBeforeSetContentLayout();

    protected abstract void initUiView();

    protected abstract void initData();

    protected abstract void initListener();
}
