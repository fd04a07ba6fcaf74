/*
 * Binds a shared selection dialog: a top area with a room-id text and a copy text, a LinearLayout
 * for selectable entries, and a cancel text. bind resolves the five children in order and stops at
 * the first one that is absent, reporting its resource name in a NullPointerException. inflate
 * only builds the tree and calls bind.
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

/**
 * Typed access to the dialog_select_common layout.
 */
public final class DialogSelectCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mTopContainerLl;

  @NonNull
  public final TextView tkTvRoomId;

  @NonNull
  public final TextView tkTvCopy;

  /**
   * Exposed as a bare LinearLayout; the binding adds no rows to it.
   */
  @NonNull
  public final LinearLayout mSelectContainerLl;

  @NonNull
  public final TextView mCancelBtn;

  private DialogSelectCommonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mTopContainerLl, @NonNull TextView tkTvRoomId, @NonNull TextView tkTvCopy, @NonNull LinearLayout mSelectContainerLl, @NonNull TextView mCancelBtn) {
    this.rootView = rootView;
    this.mTopContainerLl = mTopContainerLl;
    this.tkTvRoomId = tkTvRoomId;
    this.tkTvCopy = tkTvCopy;
    this.mSelectContainerLl = mSelectContainerLl;
    this.mCancelBtn = mCancelBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent, no layout params, nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation. addView below attaches instead and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_select_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectCommonBinding bind(@NonNull View rootView) {
    int id;
    // Stores each id before its lookup. If, for example, tkTvCopy is absent, id is R.id.tkTvCopy
    // at the break and the last two views are never searched for.
    missingId: {
      id = R.id.mTopContainerLl;
      LinearLayout mTopContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mTopContainerLl == null) {
        break missingId;
      }

      id = R.id.tkTvRoomId;
      TextView tkTvRoomId = ViewBindings.findChildViewById(rootView, id);
      if (tkTvRoomId == null) {
        break missingId;
      }

      id = R.id.tkTvCopy;
      TextView tkTvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tkTvCopy == null) {
        break missingId;
      }

      id = R.id.mSelectContainerLl;
      LinearLayout mSelectContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mSelectContainerLl == null) {
        break missingId;
      }

      id = R.id.mCancelBtn;
      TextView mCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mCancelBtn == null) {
        break missingId;
      }

      // The root cast happens after every child is found, so a root that is not a LinearLayout
      // throws ClassCastException here rather than the missing-id exception.
      return new DialogSelectCommonBinding((LinearLayout) rootView, mTopContainerLl, tkTvRoomId, tkTvCopy, mSelectContainerLl, mCancelBtn);
    }
    // The numeric id becomes package:type/name, so the message points at the id in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
