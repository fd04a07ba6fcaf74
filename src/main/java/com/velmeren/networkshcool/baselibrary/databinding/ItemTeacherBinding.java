/*
 * Binds the item_teacher layout, whose LinearLayout root holds a RoundImageView and two text
 * views. inflate builds the tree, adds it to a parent when asked, then calls bind. bind finds
 * img_avator, tv_name and tv_type in that order and returns a holder only when all three exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

public final class ItemTeacherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as this library's RoundImageView, so callers reach its own methods without a cast.
   */
  @NonNull
  public final RoundImageView imgAvator;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  /**
   * tvName and tvType share a type, so swapped arguments here would compile; keep the order
   * matched with the call in bind.
   */
  private ItemTeacherBinding(@NonNull LinearLayout rootView, @NonNull RoundImageView imgAvator,
      @NonNull TextView tvName, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imgAvator = imgAvator;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeacherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; attaching happens below when attachToParent is true,
    // which also needs a non-null parent.
    View root = inflater.inflate(R.layout.item_teacher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeacherBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // If tv_name is missing, id still holds R.id.tv_name when the break leaves this block, so the
    // message names tv_name and not img_avator.
    missingId: {
      id = R.id.img_avator;
      RoundImageView imgAvator = ViewBindings.findChildViewById(rootView, id);
      if (imgAvator == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // The root is not kept in a named field. The LinearLayout cast runs only after all lookups
      // succeed, so a wrong root type surfaces as ClassCastException only once the children are
      // found.
      return new ItemTeacherBinding((LinearLayout) rootView, imgAvator, tvName, tvType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
