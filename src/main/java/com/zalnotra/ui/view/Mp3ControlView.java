/*
 * Shows the shared audio file's name and a play/pause button that both reflects and toggles the
 * pause state. setMediaAttrs shows or hides the bar from the share's attributes.
 * onUpdateAttributeStream changes only the pause state, and only when an update carries a pause
 * key. Both go through setPaused, which keeps the paused field and the button icon in step; the
 * click handler reads that field.
 */
package com.zalnotra.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.tools.Tools;

import java.util.Map;

/** The bar of a shared audio file: its name and play/pause; hidden when nothing is shared. */
public class Mp3ControlView extends LinearLayout {
    private final TextView tvName;
    private final ImageView ivPlay;
    private boolean paused;

    public Mp3ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tk_mp3_control, this, true);
        tvName = findViewById(R.id.tv_mp3_name);
        ivPlay = findViewById(R.id.iv_mp3_play);
        // Passes the pause state last set by setPaused to playMedia; this view changes the icon
        // only when a later attribute update reports the new state.
        ivPlay.setOnClickListener(v -> TKRoomManager.getInstance().playMedia(paused));
        // Hidden until setMediaAttrs receives the attributes of a share.
        setVisibility(GONE);
    }

    /** The shared media's attributes (filename, pause), or null when the share stopped. */
    public void setMediaAttrs(Map<String, Object> attrs) {
        if (attrs == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // A missing filename shows as the text "null", because String.valueOf turns null into that
        // string.
        tvName.setText(String.valueOf(attrs.get("filename")));
        setPaused(Tools.isTure(attrs.get("pause")));
    }

    public void onUpdateAttributeStream(String peerId, long ts, boolean inList, Map<String, Object> attrs) {
        // Updates without a pause key leave the current state and icon as they are.
        if (attrs.containsKey("pause")) {
            setPaused(Tools.isTure(attrs.get("pause")));
        }
    }

    private void setPaused(boolean paused) {
        this.paused = paused;
        ivPlay.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }
}
