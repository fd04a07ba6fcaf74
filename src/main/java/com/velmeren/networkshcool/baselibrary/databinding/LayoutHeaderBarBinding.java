/*
 * Holds the views of layout_header_bar so callers reach them without repeated lookups. Both
 * inflate overloads end in bind. bind resolves the four child ids in a fixed order and builds the
 * binding only when all four are found. Otherwise it throws, naming the first id it could not
 * find.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to layout_header_bar: back icon, title, right text and the language icon.
 */
public final class LayoutHeaderBarBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the passed view to RelativeLayout, so a root of
   * another type fails with ClassCastException before any binding exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLocaleSelect;

  @NonNull
  public final ImageView mHeaderBarLeftIv;

  @NonNull
  public final TextView mHeaderBarRightTv;

  @NonNull
  public final TextView mHeaderBarTitleTv;

  private LayoutHeaderBarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLocaleSelect, @NonNull ImageView mHeaderBarLeftIv, @NonNull TextView mHeaderBarRightTv, @NonNull TextView mHeaderBarTitleTv) {
    this.rootView = rootView;
    this.ivLocaleSelect = ivLocaleSelect;
    this.mHeaderBarLeftIv = mHeaderBarLeftIv;
    this.mHeaderBarRightTv = mHeaderBarRightTv;
    this.mHeaderBarTitleTv = mHeaderBarTitleTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHeaderBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and it stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHeaderBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params, while the
    // addView below does the attaching. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_header_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHeaderBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so after a break id still names the view that was
    // missing. For example, a layout without mHeaderBarRightTv passes the first two checks and the
    // message names that id.
    missingId: {
      id = R.id.iv_locale_select;
      ImageView ivLocaleSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivLocaleSelect == null) {
        break missingId;
      }

      id = R.id.mHeaderBarLeftIv;
      ImageView mHeaderBarLeftIv = ViewBindings.findChildViewById(rootView, id);
      if (mHeaderBarLeftIv == null) {
        break missingId;
      }

      id = R.id.mHeaderBarRightTv;
      TextView mHeaderBarRightTv = ViewBindings.findChildViewById(rootView, id);
      if (mHeaderBarRightTv == null) {
        break missingId;
      }

      id = R.id.mHeaderBarTitleTv;
      TextView mHeaderBarTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mHeaderBarTitleTv == null) {
        break missingId;
      }

      return new LayoutHeaderBarBinding((RelativeLayout) rootView, ivLocaleSelect, mHeaderBarLeftIv, mHeaderBarRightTv, mHeaderBarTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
