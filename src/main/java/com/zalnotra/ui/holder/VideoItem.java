/*
 * Concrete tile for the many-video layout. Construction inflates the tile, lets the base class
 * wire its views, then adds a rounded renderer and the retract and close buttons.
 * setParentLayoutParams skips resizing when the size is unchanged, and setVolumeStatus picks the
 * audio icon from a RoomUser's publish state and audio flag.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnotra.R;
import com.zalnotra.tools.CustomizedManage;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.ui.holder.TkVideoRelativeLayout;
import com.velmeren.room.entity.RoomUser;

public class VideoItem extends BaseVideoItem {

    public ImageView ivRRetract;
    public ImageView ivLRetract;
    public ImageView img_close;
    public boolean isFirstMove;
    public boolean isClose;

    public VideoItem(Activity activity) {
        initView(activity);
    }

    @Override
    public void initView(Activity activity) {
        // parent is inflated first because super.initView looks up every child in it; passing null
        // as root leaves the view unattached until a caller adds it.
        parent = (TkVideoRelativeLayout) LayoutInflater.from(activity).inflate(R.layout.tk_item_video_frame_many, null);
        super.initView(activity);

        // Taken from the cache utility with a 4 dp radius and inserted at index 0, so it becomes
        // the first child, ahead of any TXCloudVideoView the base placed at that index.
        sf_video = TkVideoViewCatchUtils.getmInstance().getRenderer(parent.getContext(), KeyBoardUtil.dp2px(activity, 4));

        rlVideoRoot.addView(sf_video, 0);
        TkVideoViewCatchUtils.getmInstance().onSetRadius(rlVideoRoot, KeyBoardUtil.dp2px(activity, 4));

        ivLRetract = parent.findViewById(R.id.ll_retract);
        ivRRetract = parent.findViewById(R.id.ll_r_retract);
        img_close = parent.findViewById(R.id.img_close);
    }

    @Override
    public void setParentLayoutParams(RelativeLayout.LayoutParams relativeLayout) {
        // The params are always applied to parent, and only the child resizing is skipped when
        // width and height match the last call; a first call sized 0x0 matches the fields' initial
        // values and is skipped too.
        parent.setLayoutParams(relativeLayout);
        if (parentWid == relativeLayout.width && parentHid == relativeLayout.height)
            return;
        super.setParentLayoutParams(relativeLayout);
    }

    public void setVolumeStatus(RoomUser roomUser) {
        int publishState = roomUser.getPublishState();
        boolean disableAudio = roomUser.isDisableAudio();

        // Publish state 0 hides the icon; otherwise disabled audio shows the unused icon, states 1
        // and 3 show the open icon, 2 and 4 the off icon, and any other state leaves the icon as
        // it was.
        if (publishState == 0) {
            img_volume.setVisibility(View.GONE);
        } else if (disableAudio) {
            img_volume.setVisibility(View.VISIBLE);
            img_volume.setImageResource(R.drawable.tk_volume_unused);
        }

        else {
            if (publishState == 1 || publishState == 3) {
                img_volume.setVisibility(View.VISIBLE);
                img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOpen());
            } else if (publishState == 2 || publishState == 4) {
                img_volume.setVisibility(View.VISIBLE);
                img_volume.setImageResource(CustomizedManage.getInstance().getAudioIconOff());
            }
        }
    }

}
