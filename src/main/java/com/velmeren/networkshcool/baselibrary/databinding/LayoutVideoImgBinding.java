/*
 * Binds layout_video_img to a FrameLayout root and nine child views. inflate builds the view tree
 * and passes it to bind. bind looks up the nine ids in declaration order and either returns the
 * binding or throws, naming the first id that is absent. The binding keeps no state besides these
 * final references.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to layout_video_img: the media tile, its play mark, duration, upload progress and delete button.
 */
public final class LayoutVideoImgBinding implements ViewBinding {
  /**
   * bind casts the view it is given to FrameLayout, so this layout's root must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView mVideoDurationTv;

  @NonNull
  public final ImageView mVideoImgIv;

  @NonNull
  public final ImageView mVideoPlayIv;

  /**
   * A nested RelativeLayout found by id; it is separate from rootView, the FrameLayout that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout mVideoRootRl;

  @NonNull
  public final ImageView mkCloudFileMark;

  /**
   * Typed as a plain View, so callers get only View methods without a cast, and bind accepts any
   * view class under this id.
   */
  @NonNull
  public final View mkIvFloat;

  @NonNull
  public final ImageView mkIvImageDel;

  @NonNull
  public final ProgressBar mkPbUploadProgress;

  @NonNull
  public final TextView mkTvProgress;

  private LayoutVideoImgBinding(@NonNull FrameLayout rootView, @NonNull TextView mVideoDurationTv, @NonNull ImageView mVideoImgIv, @NonNull ImageView mVideoPlayIv, @NonNull RelativeLayout mVideoRootRl, @NonNull ImageView mkCloudFileMark, @NonNull View mkIvFloat, @NonNull ImageView mkIvImageDel, @NonNull ProgressBar mkPbUploadProgress, @NonNull TextView mkTvProgress) {
    this.rootView = rootView;
    this.mVideoDurationTv = mVideoDurationTv;
    this.mVideoImgIv = mVideoImgIv;
    this.mVideoPlayIv = mVideoPlayIv;
    this.mVideoRootRl = mVideoRootRl;
    this.mkCloudFileMark = mkCloudFileMark;
    this.mkIvFloat = mkIvFloat;
    this.mkIvImageDel = mkIvImageDel;
    this.mkPbUploadProgress = mkPbUploadProgress;
    this.mkTvProgress = mkTvProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVideoImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVideoImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A true attachToParent requires a non-null parent. Inflation itself never attaches, so the
    // root is added once, through addView.
    View root = inflater.inflate(R.layout.layout_video_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVideoImgBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block: any break skips the constructor call and falls to the throw, so a binding
    // is built only when all nine lookups succeed.
    missingId: {
      id = R.id.mVideoDurationTv;
      TextView mVideoDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (mVideoDurationTv == null) {
        break missingId;
      }

      id = R.id.mVideoImgIv;
      ImageView mVideoImgIv = ViewBindings.findChildViewById(rootView, id);
      if (mVideoImgIv == null) {
        break missingId;
      }

      id = R.id.mVideoPlayIv;
      ImageView mVideoPlayIv = ViewBindings.findChildViewById(rootView, id);
      if (mVideoPlayIv == null) {
        break missingId;
      }

      id = R.id.mVideoRootRl;
      RelativeLayout mVideoRootRl = ViewBindings.findChildViewById(rootView, id);
      if (mVideoRootRl == null) {
        break missingId;
      }

      id = R.id.mk_cloud_file_mark;
      ImageView mkCloudFileMark = ViewBindings.findChildViewById(rootView, id);
      if (mkCloudFileMark == null) {
        break missingId;
      }

      id = R.id.mk_iv_float;
      View mkIvFloat = ViewBindings.findChildViewById(rootView, id);
      if (mkIvFloat == null) {
        break missingId;
      }

      id = R.id.mk_iv_image_del;
      ImageView mkIvImageDel = ViewBindings.findChildViewById(rootView, id);
      if (mkIvImageDel == null) {
        break missingId;
      }

      id = R.id.mk_pb_upload_progress;
      ProgressBar mkPbUploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (mkPbUploadProgress == null) {
        break missingId;
      }

      id = R.id.mk_tv_progress;
      TextView mkTvProgress = ViewBindings.findChildViewById(rootView, id);
      if (mkTvProgress == null) {
        break missingId;
      }

      return new LayoutVideoImgBinding((FrameLayout) rootView, mVideoDurationTv, mVideoImgIv, mVideoPlayIv, mVideoRootRl, mkCloudFileMark, mkIvFloat, mkIvImageDel, mkPbUploadProgress, mkTvProgress);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name for the
    // message. If the id is not a known resource, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
