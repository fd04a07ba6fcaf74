/*
 * Lists the permissions the app explains to the user and opens the matching system page on tap.
 * initPermissionData builds one PermissionBean per name and description pair into permissionList,
 * the same list handed to PermissionListAdapter in initView. Tapping the notification row opens
 * notification settings, and every other row opens the general settings page.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.PermissionBean;
import com.velmeren.networkshcool.baselibrary.ui.adapter.PermissionListAdapter;
import com.velmeren.networkshcool.baselibrary.utils.PermissionPageManagement;
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA;
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView setting_back;
    private RecyclerView permission_rv;
    private List<PermissionBean> permissionList = new ArrayList<>();
    private PermissionListAdapter adapter;

    /**
     * Orientation follows isPad, but unlike the other screens, the status bar styling here is
     * applied on both device types.
     */
    @Override
    protected void onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            ScreenUtils.getInstance().setLandscape(this);
        } else {
            ScreenUtils.getInstance().setPortrait(this);
        }
        PublicPracticalMethodFromJAVA.getInstance()
                .transparentStatusBar(this,true, true, R.color.color_white);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permissionlist;
    }

    @Override
    protected void initUiView() {
        initView();
    }

    @Override
    protected void initData() {
        initPermissionData();
    }

    @Override
    protected void initListener() {

    }

    private void initView(){
        setting_back = (ImageView) findViewById(R.id.setting_back);
        permission_rv = (RecyclerView) findViewById(R.id.permission_rv);
        // itemClick receives the row index, so index 3 relies on the notification entry staying
        // fourth in initPermissionData. Reordering the string table would send a different row to
        // the notification page.
        adapter = new PermissionListAdapter(PermissionListActivity.this,permissionList) {
            @Override
            protected void itemClick(int index) {
                if (index == 3){
                    PermissionPageManagement.gotoNotification(PermissionListActivity.this);
                }else {
                    PermissionPageManagement.goToSetting(PermissionListActivity.this);
                }
            }
        };
        permission_rv.setLayoutManager(new LinearLayoutManager(this));
        permission_rv.setAdapter(adapter);
        setting_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_back){
            finish();
        }
    }

    private void initPermissionData(){
        // Each inner pair is name then description, and the order of rows here sets the indexes
        // that itemClick checks.
        String[][] strings = {
                {getString(R.string.tk_permission_camera), getString(R.string.tk_permission_camera_des)},
                {getString(R.string.tk_permission_storage), getString(R.string.tk_permission_storage_des)},
                {getString(R.string.tk_permission_mic), getString(R.string.tk_permission_mic_des)},
                {getString(R.string.tk_permission_notify), getString(R.string.tk_permission_notify_des)},

        };
        for (int i = 0; i < strings.length; i++) {
            PermissionBean bean = new PermissionBean();
            bean.setPermissionName(strings[i][0]);
            bean.setPermissionDes(strings[i][1]);
            permissionList.add(bean);
        }
        // The tk_permission_ble row is added only when SDK_INT is above R, meaning API 31 and
        // later. It lands at index 4, so tapping it opens the general settings page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R){
            PermissionBean bean = new PermissionBean();
            bean.setPermissionName(getString(R.string.tk_permission_ble));
            bean.setPermissionDes(getString(R.string.tk_permission_ble_des));
            permissionList.add(bean);
        }
    }
}
