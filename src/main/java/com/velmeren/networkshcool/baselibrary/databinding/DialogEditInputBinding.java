/*
 * Wraps a single-line input dialog: an EditText plus cancel and commit TextViews under a
 * LinearLayout root. inflate builds the view tree and hands it to bind, and bind can also take a
 * root that was inflated elsewhere. Either path returns an instance holding all three children, or
 * throws a NullPointerException naming the first id it could not find.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to the dialog_edit_input layout.
 */
public final class DialogEditInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView mCancelBtn;

  @NonNull
  public final TextView mCommitBtn;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private DialogEditInputBinding(@NonNull LinearLayout rootView, @NonNull EditText etInput, @NonNull TextView mCancelBtn, @NonNull TextView mCommitBtn) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.mCancelBtn = mCancelBtn;
    this.mCommitBtn = mCommitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params. Attaching
    // happens through addView below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_edit_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditInputBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first absent view. For
    // example, if etInput is found but mCancelBtn is not, the message is built from
    // R.id.mCancelBtn and mCommitBtn is never searched for.
    missingId: {
      id = R.id.etInput;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.mCancelBtn;
      TextView mCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mCancelBtn == null) {
        break missingId;
      }

      id = R.id.mCommitBtn;
      TextView mCommitBtn = ViewBindings.findChildViewById(rootView, id);
      if (mCommitBtn == null) {
        break missingId;
      }

      return new DialogEditInputBinding((LinearLayout) rootView, etInput, mCancelBtn, mCommitBtn);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
