/*
 * Holds the views of one video tile and sizes them to that tile. A subclass must assign parent,
 * the tile's root layout, before calling initView. initView looks up the child views in parent,
 * may add a TXCloudVideoView behind them, and loads a trophy icon. setParentLayoutParams then
 * scales the bottom bar, icons, volume bar, text and watermark from the tile height, each kept
 * within bounds derived from the screen height. showWaterMark builds the watermark once from room
 * settings, and its load callback stores the image size in bitmapWidth and bitmapHeight, which
 * setParentLayoutParams reuses on later resizes.
 */
package com.zalnotra.ui.holder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalnotra.R;
import com.zalnotra.entity.RewardTilte;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveMediaManager;
import com.zalnotra.setting.NetworkStatusPopupWindow;
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil;
import com.zalnotra.tools.ScreenScale;
import com.rennelix.tools.TkVideoViewCatchUtils;
import com.rennelix.ui.holder.TkSurfaceViewRenderer;
import com.rennelix.ui.holder.TkVideoRelativeLayout;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.viewutils.SendGiftPopUtils;
import com.quarero.view.AutoHScrollView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class BaseVideoItem {
    public TkVideoRelativeLayout parent;
    public TkSurfaceViewRenderer sf_video;
    public TXCloudVideoView txsf_video;
    public ImageView img_video_back;
    public TextView txt_name;
    public TextView tvCenterText;
    public AutoHScrollView SVAuto;
    public ViewGroup lin_gift;
    public ImageView icon_gif;
    public TextView txt_gift_num;
    public ImageView ivRewardIcon;
    public TextView txt_reward_title;
    public ImageView img_pen_new;
    public ImageView img_mouse_new;
    public ImageView img_volume;
    public ProgressBar volume_bar;
    public View view_choose_selected;
    public RelativeLayout rlVideoRoot;
    public RelativeLayout rlButtom;
    /**
     * Starts empty; nothing in this class assigns it, and getPeerid returns whatever value it
     * holds.
     */
    public String peerid = "";
    /**
     * Width and height from the last setParentLayoutParams call; both start at 0, so a subclass
     * can skip a repeat call with the same size.
     */
    public int parentWid;
    public int parentHid;
    public float moveLeft;
    public float moveTop;
    public float moveScale;
    public int role = -1;
    public boolean isDrag;
    public boolean canMove = false;
    public VideoState videoState = VideoState.defult;
    /**
     * Mirrors the last value passed to showReward.
     */
    public boolean isRewardShow = false;
    public String rewardId;
    public Activity mActivity;
    public ImageView ivWaterMark;
    /**
     * Intrinsic size of the loaded watermark image; both stay 0 until the load succeeds, and
     * setParentLayoutParams falls back to a square watermark while bitmapWidth is 0.
     */
    public int bitmapWidth;
    public int bitmapHeight;

    /**
     * Precondition: parent must already hold the inflated tile, since every lookup below runs on
     * it; a null parent fails at the first findViewById.
     */
    public void initView(Activity activity) {
        mActivity = activity;
        rlVideoRoot = parent.findViewById(R.id.rlVideoRoot);
        rlButtom = parent.findViewById(R.id.rlButtom);

        // Rounds the tile corners with a 4 dp radius converted to pixels for this activity.
        TkVideoViewCatchUtils.getmInstance().onSetRadius(parent, KeyBoardUtil.dp2px(activity, 4));
        // When the manager reports the TX video path, a new TXCloudVideoView goes in at index 0,
        // ahead of the layout's own children; otherwise any view left in txsf_video from an
        // earlier call is detached.
        if (TkLiveMediaManager.getInstance().initTxVideo()) {
            txsf_video = new TXCloudVideoView(mActivity);
            rlVideoRoot.addView(txsf_video, 0);
            // Posted to the view's queue, this replaces the default params with MATCH_PARENT in
            // both directions so the video fills rlVideoRoot.
            txsf_video.post(() -> {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) txsf_video.getLayoutParams();
                rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                rl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                txsf_video.setLayoutParams(rl);
            });
        } else {
            if (txsf_video != null) {
                TkVideoViewCatchUtils.getmInstance().removeSelfFromParent(txsf_video);
            }
        }
        img_video_back = parent.findViewById(R.id.img_video_back);
        tvCenterText = parent.findViewById(R.id.tvCenterText);
        volume_bar = parent.findViewById(R.id.volume_bar);
        img_volume = parent.findViewById(R.id.img_volume);
        txt_name = parent.findViewById(R.id.txt_name);
        img_pen_new = parent.findViewById(R.id.img_pen_new);
        img_mouse_new = parent.findViewById(R.id.img_mouse_new);
        SVAuto = parent.findViewById(R.id.SVAuto);
        lin_gift = parent.findViewById(R.id.lin_gift);
        icon_gif = parent.findViewById(R.id.icon_gif);
        txt_gift_num = parent.findViewById(R.id.txt_gift_num);
        ivRewardIcon = parent.findViewById(R.id.ivRewardIcon);
        txt_reward_title = parent.findViewById(R.id.txt_reward_title);
        view_choose_selected = parent.findViewById(R.id.view_choose_selected);

        // Glide.with rejects a finishing or destroyed activity, so the trophy image is requested
        // only while the activity is alive, and only when the trophy list holds exactly one entry.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (SendGiftPopUtils.trophy_icon != null && SendGiftPopUtils.trophy_icon.size() == 1) {
                Glide.with(activity).load(SendGiftPopUtils.trophy_icon.get(0)).diskCacheStrategy(DiskCacheStrategy.ALL).into(icon_gif);
            }
        }

    }

    public void showWaterMark() {

        // Room type 8 never gets a watermark, and each of the four settings below must be
        // non-empty because opacity and size are parsed as numbers later.
        if (TkLiveInfo.getInstance().getRoomType() == 8) {
            return;
        }

        if (TextUtils.isEmpty(TkLiveInfo.getInstance().getPosition())) {
            return;
        }
        if (TextUtils.isEmpty(TkLiveInfo.getInstance().getWatermark_path())) {
            return;
        }
        if (TextUtils.isEmpty(TkLiveInfo.getInstance().getOpacity())) {
            return;
        }
        if (TextUtils.isEmpty(TkLiveInfo.getInstance().getImgsize())) {
            return;
        }

        // The watermark is created only once per tile; later calls return here and leave resizing
        // to setParentLayoutParams.
        if (ivWaterMark != null) {
            return;
        }
        ivWaterMark = new ImageView(mActivity);
        ivWaterMark.setAdjustViewBounds(true);
        ivWaterMark.setScaleType(ImageView.ScaleType.FIT_XY);
        rlVideoRoot.addView(ivWaterMark);
        // Read after addView, which gives the view default RelativeLayout params; this same object
        // receives the alignment rules and margins below and is applied at the end.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();
        // SIZE_ORIGINAL loads the image at its own pixel size, so the callback sees the true
        // aspect ratio; returning false from both callbacks lets Glide still set the drawable or
        // handle the error as usual.
        Glide.with(mActivity).load(TkLiveInfo.getInstance().getWatermark_path()).diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                bitmapWidth = drawable.getIntrinsicWidth();
                bitmapHeight = drawable.getIntrinsicHeight();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();

                if (layoutParams != null) {
                    // Height is filled in here only if it is not already positive, as imgsize
                    // percent of the tile height; for example imgsize 10 on a 400 px tile gives 40
                    // px.
                    if (layoutParams.height <= 0 && parent.getLayoutParams() != null) {
                        layoutParams.height = (int) (Float.parseFloat(TkLiveInfo.getInstance().getImgsize()) / 100 * parent.getLayoutParams().height);
                    }
                    // Width keeps the image's aspect ratio: a 200x100 image at 40 px high becomes
                    // 80 px wide.
                    layoutParams.width = (int) (((float) bitmapWidth) * layoutParams.height / bitmapHeight);
                }

                ivWaterMark.setLayoutParams(layoutParams);
                return false;
            }
        }).into(ivWaterMark);
        int margins = ScreenScale.getScaleValueByWidth(mActivity, 2);
        // Position codes are 1 top-left, 2 bottom-left, 3 top-right, and any other value
        // bottom-right; since position is non-empty here, "1".endsWith(position) holds only for
        // exactly "1".
        if ("1".endsWith(TkLiveInfo.getInstance().getPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("2".endsWith(TkLiveInfo.getInstance().getPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("3".endsWith(TkLiveInfo.getInstance().getPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // Opacity must be an integer string or parseInt throws; the alpha applied is whatever
        // chuFa returns for 100 and that value.
        float a = Integer.parseInt(TkLiveInfo.getInstance().getOpacity());
        float b = 100;
        float c = (float) NetworkStatusPopupWindow.chuFa((long) b, (int) a);
        ivWaterMark.setAlpha(c);


        // The right margin is four times the others, and the base unit is 2 scaled by screen
        // width.
        layoutParams.setMargins(margins, margins, margins * 4, margins);
        ivWaterMark.setLayoutParams(layoutParams);
    }

    public void setParentLayoutParams(RelativeLayout.LayoutParams relativeLayout) {
        // Recorded before any sizing so a subclass can compare the next request against them.
        parentWid = relativeLayout.width;
        parentHid = relativeLayout.height;
        // Reference length for the bounds below: 16 percent of the screen height, for example 160
        // px on a screen 1000 px tall.
        int imgWidth43 = (int) ((TKBaseActivity.mScreenValueHeight * 16) / 100f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_video_back.getLayoutParams();
        // The back image takes 56/89 of the tile height with no bounds applied.
        layoutParams.height = (int) (56 * (float) relativeLayout.height / 89);
        img_video_back.setLayoutParams(layoutParams);

        // each size is clamped between a minimum and a maximum derived from the screen height
        int heightFinal;
        // Bottom bar: 30/89 of the tile height, kept between 12/89 and 30/89 of the reference.
        // With reference 160 the bounds are 21 and 53, so a 300 px tile gives 101, cut to 53,
        // while an 89 px tile keeps 30.
        heightFinal = (int) (30 * (float) relativeLayout.height / 89);
        int height1 = (int) (30 * (float) imgWidth43 / 89);
        if (heightFinal <= height1) {
            height1 = (int) (12 * (float) imgWidth43 / 89);
            if (heightFinal < height1) {
                heightFinal = height1;
            }
        } else {
            heightFinal = height1;
        }

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) rlButtom.getLayoutParams();
        layoutParams1.height = heightFinal;
        rlButtom.setLayoutParams(layoutParams1);

        // All five icons share one square size: 14/89 of the tile height, kept between 7/89 and
        // 14/89 of the reference, which is 12 to 25 px for reference 160.
        heightFinal = (int) (14 * (float) relativeLayout.height / 89);
        height1 = (int) (14 * (float) imgWidth43 / 89);
        if (heightFinal <= height1) {
            height1 = (int) (7 * (float) imgWidth43 / 89);
            if (heightFinal < height1) {
                heightFinal = height1;
            }
        } else {
            heightFinal = height1;
        }

        LinearLayout.LayoutParams lpReward = (LinearLayout.LayoutParams) ivRewardIcon.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsGif1 = (LinearLayout.LayoutParams) icon_gif.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsCamera = (RelativeLayout.LayoutParams) img_volume.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsClass = (RelativeLayout.LayoutParams) img_pen_new.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsMedia = (RelativeLayout.LayoutParams) img_mouse_new.getLayoutParams();
        layoutParamsClass.height = heightFinal;
        layoutParamsMedia.height = heightFinal;
        layoutParamsMedia.width = heightFinal;
        layoutParamsClass.width = heightFinal;
        layoutParamsCamera.height = heightFinal;
        layoutParamsCamera.width = heightFinal;
        layoutParamsGif1.height = heightFinal;
        layoutParamsGif1.width = heightFinal;
        lpReward.width = heightFinal;
        lpReward.height = heightFinal;
        img_pen_new.setLayoutParams(layoutParamsClass);
        img_volume.setLayoutParams(layoutParamsCamera);
        icon_gif.setLayoutParams(layoutParamsGif1);
        ivRewardIcon.setLayoutParams(lpReward);
        img_mouse_new.setLayoutParams(layoutParamsMedia);

        // Both branches assign height1, so the volume bar height is always 2/89 of the reference,
        // 3 px for reference 160, whatever the tile size.
        heightFinal = (int) (2 * (float) relativeLayout.height / 89);
        height1 = (int) (2 * (float) imgWidth43 / 89);
        if (heightFinal > height1) {
            heightFinal = height1;
        } else if (heightFinal < height1) {
            heightFinal = height1;
        }
        RelativeLayout.LayoutParams layoutParamsVolume = (RelativeLayout.LayoutParams) volume_bar.getLayoutParams();
        layoutParamsVolume.height = heightFinal;
        volume_bar.setLayoutParams(layoutParamsVolume);

        // Text size: 12/89 of the tile height, kept between 7/89 and 12/89 of the reference, which
        // is 12 to 21 px for reference 160.
        heightFinal = (int) (12 * (float) relativeLayout.height / 89);
        height1 = (int) (12 * (float) imgWidth43 / 89);
        if (heightFinal > height1) {
            heightFinal = height1;
        } else {
            height1 = (int) (7 * (float) imgWidth43 / 89);
            if (heightFinal < height1) {
                heightFinal = height1;
            }
        }

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so these sizes are raw pixels.
        txt_reward_title.setTextSize(0, heightFinal);
        txt_gift_num.setTextSize(0, heightFinal);
        txt_name.setTextSize(0, heightFinal);
        tvCenterText.setTextSize(0, heightFinal);

        // Resizes a visible watermark to imgsize percent of the new tile height; until the image
        // has loaded, bitmapWidth is 0 and the width falls back to the height.
        if (ivWaterMark != null && ivWaterMark.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivWaterMark.getLayoutParams();
            layoutParams2.height = (int) (Float.parseFloat(TkLiveInfo.getInstance().getImgsize()) / 100 * relativeLayout.height);
            if (bitmapWidth != 0) {
                layoutParams2.width = (int) (((float) bitmapWidth) * layoutParams2.height / bitmapHeight);
            } else {
                layoutParams2.width = layoutParams2.height;
            }
            ivWaterMark.setLayoutParams(layoutParams2);
        }

        // The renderer is set only by a subclass and is stretched to the exact tile size.
        if (sf_video != null) {
            RelativeLayout.LayoutParams layoutParamsSf = (RelativeLayout.LayoutParams) sf_video.getLayoutParams();
            layoutParamsSf.width = relativeLayout.width;
            layoutParamsSf.height = relativeLayout.height;
            sf_video.setLayoutParams(layoutParamsSf);
        }

    }

    // isRewardShow 奖杯是否显示
    public void showReward(boolean isRewardShow, RewardTilte rewardTilte) {
        // rewardTilte must be non-null even when hiding, since its name is read unconditionally;
        // the icon is loaded only when shown.
        txt_reward_title.setVisibility(isRewardShow ? View.VISIBLE : View.GONE);
        View vLineGifReward = parent.findViewById(R.id.vLineGifReward);
        vLineGifReward.setVisibility(isRewardShow ? View.VISIBLE : View.GONE);
        ivRewardIcon.setVisibility(isRewardShow ? View.VISIBLE : View.GONE);
        txt_reward_title.setText(rewardTilte.getName());
        if (isRewardShow)
            Glide.with(mActivity).load(rewardTilte.getIcon()).into(ivRewardIcon);
        this.isRewardShow = isRewardShow;
        if (isRewardShow) {
            // Posted so the check runs after layout: when the gift row measures wider than the
            // tile, the scroll view starts scrolling its content.
            lin_gift.post(() -> {
                if (lin_gift.getMeasuredWidth() > parent.getMeasuredWidth()) {
                    SVAuto.onStartScroll();
                }
            });
        }
    }

    public String getPeerid() {
        return peerid;
    }

}
