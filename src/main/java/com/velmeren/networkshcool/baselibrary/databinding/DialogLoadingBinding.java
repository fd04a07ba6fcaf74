/*
 * Binds the loading dialog layout: a FrameLayout root holding loading, success, failed and tip
 * panels, plus a back button of the project's TKCustomColorButton type. inflate builds the tree
 * and delegates to bind, which looks up the five children in a fixed order. bind returns an
 * instance holding all of them or throws a NullPointerException naming the first missing id. The
 * panels are exposed side by side as plain LinearLayouts, and this class never changes which of
 * them is visible.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton;

/**
 * Typed access to dialog_loading: the loading, success, failed and tip panels and the tip's back
 * button.
 */
public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mFailedContainerLl;

  @NonNull
  public final LinearLayout mLoadingContainerLl;

  @NonNull
  public final LinearLayout mSuccessContainerLl;

  @NonNull
  public final TKCustomColorButton mTipBackBtn;

  @NonNull
  public final LinearLayout mTipContainerLl;

  private DialogLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mFailedContainerLl,
      @NonNull LinearLayout mLoadingContainerLl, @NonNull LinearLayout mSuccessContainerLl,
      @NonNull TKCustomColorButton mTipBackBtn, @NonNull LinearLayout mTipContainerLl) {
    this.rootView = rootView;
    this.mFailedContainerLl = mFailedContainerLl;
    this.mLoadingContainerLl = mLoadingContainerLl;
    this.mSuccessContainerLl = mSuccessContainerLl;
    this.mTipBackBtn = mTipBackBtn;
    this.mTipContainerLl = mTipContainerLl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root gets no parent layout params and
    // is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so a parent passed here only shapes the layout params. When
    // attachToParent is true, addView does the attaching and parent must not be null.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so breaking out of the labeled block leaves id set to the
    // first view that was not found. Children after it are not searched.
    missingId: {
      id = R.id.mFailedContainerLl;
      LinearLayout mFailedContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mFailedContainerLl == null) {
        break missingId;
      }

      id = R.id.mLoadingContainerLl;
      LinearLayout mLoadingContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mLoadingContainerLl == null) {
        break missingId;
      }

      id = R.id.mSuccessContainerLl;
      LinearLayout mSuccessContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mSuccessContainerLl == null) {
        break missingId;
      }

      id = R.id.mTipBackBtn;
      // findChildViewById is generic, so the assignment casts the result to TKCustomColorButton. A
      // view with this id but of another type throws ClassCastException here instead of reaching
      // the missing-id path.
      TKCustomColorButton mTipBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (mTipBackBtn == null) {
        break missingId;
      }

      id = R.id.mTipContainerLl;
      LinearLayout mTipContainerLl = ViewBindings.findChildViewById(rootView, id);
      if (mTipContainerLl == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five children are found, so a root of
      // another type fails with ClassCastException at this point.
      return new DialogLoadingBinding((FrameLayout) rootView, mFailedContainerLl,
          mLoadingContainerLl, mSuccessContainerLl, mTipBackBtn, mTipContainerLl);
    }
    // Reached only through a break. The resource name makes the message show the id's name rather
    // than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
