/*
 * Binds dialog_activity's three TextViews (ids tvToastMsg, tvCancel, tvOk) under a LinearLayout
 * root. inflate builds the tree and calls bind. bind looks up the ids in that order and either
 * returns a binding whose fields are all set or throws NullPointerException naming the first id it
 * could not find.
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
 * Typed access to dialog_activity: the message and the cancel and OK buttons.
 */
public final class DialogActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvToastMsg;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  /**
   * Only bind calls this, with views it has already null-checked.
   */
  private DialogActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvToastMsg,
      @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.tvToastMsg = tvToastMsg;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no LayoutParams from its layout_ attributes
    // until it is placed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvToastMsg;
      TextView tvToastMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvToastMsg == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvOk;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new DialogActivityBinding((LinearLayout) rootView, tvToastMsg, tvCancel, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking tvOk yields a message ending in id/tvOk.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
