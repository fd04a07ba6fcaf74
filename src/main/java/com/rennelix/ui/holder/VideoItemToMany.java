/*
 * Holds the views of one video tile, inflated once in the constructor and exposed as public
 * fields, along with the peer id, camera ids, role and a main-stream flag. When the media
 * manager's initTxVideo returns true, a Tencent video view is created and inserted into rel_group.
 * Otherwise txsf_video stays null.
 */
package com.rennelix.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TKLiveUISDK.R;
import com.rennelix.room.TkLiveMediaManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** One video tile of the live screen: whose stream it shows ("peer" or "peer:camera"); viewers pull into its Tencent view. */
public class VideoItemToMany {
    public String peerid, tk_maincamera, tk_vicecamera;
    /**
     * Stays -1 until a caller assigns a role.
     */
    public int role = -1;
    public TkVideoRelativeLayout parent;
    public ViewGroup rel_group;
    public TkSurfaceViewRenderer sf_video;
    public TXCloudVideoView txsf_video;
    public ImageView img_video_back, bg_video_back, iv_group_teacher_bg;
    public View bg_img_pen, speed_iv, lin_gift, lin_name_label, pbLoadding;
    public TextView txt_name;
    public ProgressBar volume_bar;
    private boolean liveMain;

    public VideoItemToMany(Activity activity) {
        // Inflated without a parent, so the root's XML layout attributes are not applied; the
        // caller gives parent its own params when it adds the tile to a container.
        parent = (TkVideoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tklive_video_tile, null);
        rel_group = parent.findViewById(R.id.rel_group);
        img_video_back = parent.findViewById(R.id.img_video_back);
        bg_video_back = parent.findViewById(R.id.bg_video_back);
        iv_group_teacher_bg = parent.findViewById(R.id.iv_group_teacher_bg);
        bg_img_pen = parent.findViewById(R.id.bg_img_pen);
        speed_iv = parent.findViewById(R.id.speed_iv);
        lin_gift = parent.findViewById(R.id.lin_gift);
        lin_name_label = parent.findViewById(R.id.lin_name_label);
        pbLoadding = parent.findViewById(R.id.pbLoadding);
        txt_name = parent.findViewById(R.id.txt_name);
        volume_bar = parent.findViewById(R.id.volume_bar);
        // Index 0 places the video view beneath the tile's other children, so the name label and
        // overlays draw over it.
        if (TkLiveMediaManager.getInstance().initTxVideo()) rel_group.addView(txsf_video = new TXCloudVideoView(activity), 0);
    }

    public boolean isLiveMain() {
        return liveMain;
    }

    public void setLiveMain(boolean liveMain) {
        this.liveMain = liveMain;
    }

    public String getPeerid() {
        return peerid;
    }
}
