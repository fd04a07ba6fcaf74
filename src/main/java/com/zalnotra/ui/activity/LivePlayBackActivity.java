/*
 * Lists the room's recordings and opens the tapped one in the MP4 player. On create it shows the
 * eye-protection overlay when asked, wires the back button and the list, then posts the room
 * serial to the record-list endpoint. The response fills the records and the adapter's titles
 * together, so a row's position indexes the same JSON entry that supplies its play path and title.
 */
package com.zalnotra.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveVariable;
import com.talmeno.http.HttpHelp;
import com.talmeno.thirdpartysource.http.RequestParams;
import com.zalnotra.R;
import com.zalnotra.weplayer.ui.PlayBackMp4Activity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The recordings of this room ("formActivity" names the opener; "isEye" keeps eye protection on); a tap plays one. */
public class LivePlayBackActivity extends Activity {
    /**
     * Full JSON of each recording, kept in the same order as the adapter's title rows.
     */
    private final List<JSONObject> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_live_play_back);
        if (getIntent().getBooleanExtra("isEye", false)) {
            findViewById(R.id.v_eye).setVisibility(android.view.View.VISIBLE);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.lv_records);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        // Row position i indexes records directly; this holds only because both lists are appended
        // together in the response loop below.
        list.setOnItemClickListener((p, v, i, id) -> startActivity(new Intent(this, PlayBackMp4Activity.class)
                .putExtra("mp4Url", records.get(i).optString("playpath")).putExtra("mp4Title", records.get(i).optString("recordtitle"))
                .putExtra("serial", TkLiveInfo.getInstance().getSerial())));
        RequestParams params = new RequestParams();
        params.put("serial", TkLiveInfo.getInstance().getSerial());
        HttpHelp.getInstance().post(TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/getrecordlist", params, (code, response) -> {
            JSONArray array = response.optJSONArray("recordlist");
            // A missing recordlist leaves both lists empty, so the screen shows no rows.
            for (int i = 0; array != null && i < array.length(); i++) {
                // Appending to records before adding the title keeps each row's index equal to its
                // JSON entry's index.
                records.add(array.optJSONObject(i));
                adapter.add(array.optJSONObject(i).optString("recordtitle"));
            }
        });
    }
}
