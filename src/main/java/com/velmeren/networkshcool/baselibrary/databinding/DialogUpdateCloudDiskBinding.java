/*
 * Binds the cloud-disk update dialog: a RelativeLayout root with a content LinearLayout, an
 * untyped llTemp view and three image actions (upload, new files, dismiss). bind checks the five
 * children in order and returns an instance or throws a NullPointerException naming the first
 * absent id. inflate builds the tree and calls bind.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to the dialog_update_cloud_disk layout.
 */
public final class DialogUpdateCloudDiskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Typed as plain View, so any widget class with id llTemp binds here without a cast failure.
   * Only its presence is checked.
   */
  @NonNull
  public final View llTemp;

  @NonNull
  public final ImageView ivCloudDiskUpload;

  @NonNull
  public final ImageView ivCloudDiskNewFiles;

  @NonNull
  public final ImageView ivCloudDiskDismiss;

  private DialogUpdateCloudDiskBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llContent, @NonNull View llTemp, @NonNull ImageView ivCloudDiskUpload, @NonNull ImageView ivCloudDiskNewFiles, @NonNull ImageView ivCloudDiskDismiss) {
    this.rootView = rootView;
    this.llContent = llContent;
    this.llTemp = llTemp;
    this.ivCloudDiskUpload = ivCloudDiskUpload;
    this.ivCloudDiskNewFiles = ivCloudDiskNewFiles;
    this.ivCloudDiskDismiss = ivCloudDiskDismiss;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateCloudDiskBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent, no layout params, not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateCloudDiskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches. addView does it instead, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update_cloud_disk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateCloudDiskBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves id on the first missing view and skips
    // the rest.
    missingId: {
      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llTemp;
      // Assigned to View, so the cast cannot fail. Only a missing id ends the block here.
      View llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskUpload;
      ImageView ivCloudDiskUpload = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskUpload == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskNewFiles;
      ImageView ivCloudDiskNewFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskNewFiles == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskDismiss;
      ImageView ivCloudDiskDismiss = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskDismiss == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after all children are found. A root of another class
      // throws ClassCastException here.
      return new DialogUpdateCloudDiskBinding((RelativeLayout) rootView, llContent, llTemp, ivCloudDiskUpload, ivCloudDiskNewFiles, ivCloudDiskDismiss);
    }
    // getResourceName gives package:type/name for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
