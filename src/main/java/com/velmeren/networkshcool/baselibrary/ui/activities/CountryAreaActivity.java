/*
 * Lists the entries of R.array.country_area and hands the picked one back through EventBus rather
 * than through an activity result. Each row shows the entry's first field followed by "+" and its
 * third field. A tap splits the same entry again and posts "event_country_area" with a Bundle
 * carrying the name, region and code, then closes the screen. Callers must subscribe to that event
 * to receive the choice.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择国家/地区区号，每项为 "名称|地区|区号"
 */
public class CountryAreaActivity extends BaseActivity {

    private ListView lv_area;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_area;
    }

    @Override
    protected void onBeforeSetContentLayout() {
    }

    @Override
    protected void initUiView() {
        lv_area = findViewById(R.id.lv_area);
    }

    @Override
    protected void initData() {
        String[] areas = getResources().getStringArray(R.array.country_area);
        String[] names = new String[areas.length];
        for (int i = 0; i < areas.length; i++) {
            // Each entry needs at least three '|'-separated fields; for example, "X|Y|86" is shown
            // as "X  +86". An entry with fewer fields throws ArrayIndexOutOfBoundsException here.
            String[] a = areas[i].split("\\|");
            names[i] = a[0] + "  +" + a[2];
        }
        lv_area.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lv_area.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes areas directly because the names array was built from it in the
            // same order.
            String[] a = areas[position].split("\\|");
            Bundle bundle = new Bundle();
            bundle.putString("localename", a[0]);
            bundle.putString("locale", a[1]);
            bundle.putString("localecode", a[2]);
            EventBus.getDefault().post(new MessageEvent("event_country_area", bundle));
            // The event is posted before finish, so subscribers get the choice even though this
            // screen is closing.
            finish();
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
    }
}
