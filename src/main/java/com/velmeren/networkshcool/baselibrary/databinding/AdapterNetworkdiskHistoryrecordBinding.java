/*
 * Binds the adapter_networkdisk_historyrecord layout to its root ConstraintLayout and three
 * required children: a plain View, an ImageView and a TextView. Instances come from inflate, which
 * defers to bind. bind throws NullPointerException naming the first of dividingline_horizontal,
 * iv_record_icon and tv_record_name that it cannot find.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class AdapterNetworkdiskHistoryrecordBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View dividinglineHorizontal;

  @NonNull
  public final ImageView ivRecordIcon;

  @NonNull
  public final TextView tvRecordName;

  private AdapterNetworkdiskHistoryrecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View dividinglineHorizontal, @NonNull ImageView ivRecordIcon,
      @NonNull TextView tvRecordName) {
    this.rootView = rootView;
    this.dividinglineHorizontal = dividinglineHorizontal;
    this.ivRecordIcon = ivRecordIcon;
    this.tvRecordName = tvRecordName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNetworkdiskHistoryrecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNetworkdiskHistoryrecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false avoids attaching the view during inflation, so inflate returns the new root. If
    // attachToParent is true, the branch below adds it, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_networkdisk_historyrecord, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNetworkdiskHistoryrecordBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // Setting id before each lookup leaves the failing id in place when a check breaks out. If
      // iv_record_icon alone is missing, the message names iv_record_icon.
      id = R.id.dividingline_horizontal;
      View dividinglineHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (dividinglineHorizontal == null) {
        break missingId;
      }

      id = R.id.iv_record_icon;
      ImageView ivRecordIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordIcon == null) {
        break missingId;
      }

      id = R.id.tv_record_name;
      TextView tvRecordName = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordName == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new AdapterNetworkdiskHistoryrecordBinding((ConstraintLayout) rootView,
          dividinglineHorizontal, ivRecordIcon, tvRecordName);
    }
    // Turns the numeric id into a name of the form package:id/entry for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
