/*
 * Shows the screen after a live class ends. A non-empty classOverUrl extra is loaded in the web
 * view and nothing else is set. Otherwise the web view is hidden and the native layout is filled
 * with the room name from roomjson, the roomTime text and the optional colours.
 */
package com.rennelix.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TKLiveUISDK.R;

import org.json.JSONObject;

/**
 * The page after the live class ended: the room's name and time on the room's colours, or the
 * room's own class-over page when it has one.
 */
public class TKEndClassActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tklive_activity_end_class);
        String classOverUrl = getIntent().getStringExtra("classOverUrl");
        WebView webView = findViewById(R.id.tk_end_class_web);
        // Returning here leaves the native name and time views unfilled under the page.
        if (!TextUtils.isEmpty(classOverUrl)) {
            webView.loadUrl(classOverUrl);
            return;
        }
        webView.setVisibility(WebView.GONE);
        // A missing roomjson is parsed as an empty object, so optString gives an empty name
        // instead of throwing.
        String roomjson = getIntent().getStringExtra("roomjson");
        try {
            ((TextView) findViewById(R.id.tk_end_class_name)).setText(new JSONObject(roomjson == null ? "{}" : roomjson).optString("roomname"));
            ((TextView) findViewById(R.id.tk_end_class_time)).setText(getIntent().getStringExtra("roomTime"));
            // Color.parseColor throws on an unparseable string, and the catch below then skips
            // every later step; for example, a bad backgroundColor also leaves the header colour
            // unset.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("backgroundColor"))) {
                findViewById(R.id.tk_end_class_root).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("backgroundColor")));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("headerBackgroundColor"))) {
                findViewById(R.id.tk_end_class_name).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("headerBackgroundColor")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
