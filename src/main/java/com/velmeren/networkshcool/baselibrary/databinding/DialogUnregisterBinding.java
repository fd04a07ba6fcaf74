/*
 * Holds the account-unregister dialog: two explanatory texts, a phone text, a confirm text and two
 * cancel texts under a LinearLayout root. The three-argument inflate inflates the layout,
 * optionally adds it to parent, then passes the root to the private constructor, which fills every
 * field with findViewById.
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

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to dialog_unregister: the account-closing texts and its buttons.
 */
public final class DialogUnregisterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvUnregister;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView mUnregisterPhoneTv;

  @NonNull
  public final TextView mConfirmBtn;

  /**
   * One of two cancel views; mCancelBtn2 is looked up by its own id, R.id.mCancelBtn2.
   */
  @NonNull
  public final TextView mCancelBtn;

  @NonNull
  public final TextView mCancelBtn2;

  private DialogUnregisterBinding(@NonNull View root) {
    // Unchecked cast, so the root of dialog_unregister must be a LinearLayout.
    this.rootView = (LinearLayout) root;
    // Each lookup is unchecked. An id absent from the layout leaves its field null instead of
    // raising a missing-view error.
    this.tvUnregister = root.findViewById(R.id.tv_unregister);
    this.tvClear = root.findViewById(R.id.tv_clear);
    this.mUnregisterPhoneTv = root.findViewById(R.id.mUnregisterPhoneTv);
    this.mConfirmBtn = root.findViewById(R.id.mConfirmBtn);
    this.mCancelBtn = root.findViewById(R.id.mCancelBtn);
    this.mCancelBtn2 = root.findViewById(R.id.mCancelBtn2);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUnregisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true, addView attaches the root and needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.dialog_unregister, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogUnregisterBinding(root);
  }
}
