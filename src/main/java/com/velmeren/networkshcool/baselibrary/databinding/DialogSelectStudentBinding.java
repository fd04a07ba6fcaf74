/*
 * Binds the student picker dialog: a cancel text, a search box with a clear icon, a select-all
 * row, a refreshable list, a separate search-result panel and list, an included empty-list view,
 * and a confirm button. bind resolves the twelve children in a fixed order and throws a
 * NullPointerException naming the first missing id. The one child that is not a plain view,
 * mEmptyView, is wrapped in its own binding during the same pass. inflate only builds the tree and
 * calls bind.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

/** Typed references for R.layout.dialog_select_student; every view is required. */
public final class DialogSelectStudentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout mSelectStudentRootView;

  @NonNull
  public final TextView mCancelBtn;

  @NonNull
  public final EditText mSearchEt;

  @NonNull
  public final ImageView mSearchClearIv;

  @NonNull
  public final LinearLayout mAllSelectLl;

  @NonNull
  public final ImageView mAllSelectIv;

  @NonNull
  public final SmartRefreshLayout mRefreshLayout;

  @NonNull
  public final RecyclerView mRecyclerView;

  @NonNull
  public final LinearLayout mSearchLl;

  @NonNull
  public final RecyclerView mSearchRecycleView;

  /**
   * A nested binding for the included empty-list layout, not a View. Its views are reached through
   * this object.
   */
  @NonNull
  public final ViewEmptyListViewBinding mEmptyView;

  @NonNull
  public final TKCustomColorButton mConfirmBtn;

  /**
   * Private, so instances come only from bind, once each lookup has found its view.
   */
  private DialogSelectStudentBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout mSelectStudentRootView, @NonNull TextView mCancelBtn, @NonNull EditText mSearchEt, @NonNull ImageView mSearchClearIv, @NonNull LinearLayout mAllSelectLl, @NonNull ImageView mAllSelectIv, @NonNull SmartRefreshLayout mRefreshLayout, @NonNull RecyclerView mRecyclerView, @NonNull LinearLayout mSearchLl, @NonNull RecyclerView mSearchRecycleView, @NonNull ViewEmptyListViewBinding mEmptyView, @NonNull TKCustomColorButton mConfirmBtn) {
    this.rootView = rootView;
    this.mSelectStudentRootView = mSelectStudentRootView;
    this.mCancelBtn = mCancelBtn;
    this.mSearchEt = mSearchEt;
    this.mSearchClearIv = mSearchClearIv;
    this.mAllSelectLl = mAllSelectLl;
    this.mAllSelectIv = mAllSelectIv;
    this.mRefreshLayout = mRefreshLayout;
    this.mRecyclerView = mRecyclerView;
    this.mSearchLl = mSearchLl;
    this.mSearchRecycleView = mSearchRecycleView;
    this.mEmptyView = mEmptyView;
    this.mConfirmBtn = mConfirmBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectStudentBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is neither given layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach. When attachToParent is true, addView attaches the
    // root and parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_select_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectStudentBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id first, so a break leaves id set to the first absent view, and every
    // lookup after it is skipped.
    missingId: {
      id = R.id.mSelectStudentRootView;
      LinearLayout mSelectStudentRootView = ViewBindings.findChildViewById(rootView, id);
      if (mSelectStudentRootView == null) {
        break missingId;
      }

      id = R.id.mCancelBtn;
      TextView mCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (mCancelBtn == null) {
        break missingId;
      }

      id = R.id.mSearchEt;
      EditText mSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (mSearchEt == null) {
        break missingId;
      }

      id = R.id.mSearchClearIv;
      ImageView mSearchClearIv = ViewBindings.findChildViewById(rootView, id);
      if (mSearchClearIv == null) {
        break missingId;
      }

      id = R.id.mAllSelectLl;
      LinearLayout mAllSelectLl = ViewBindings.findChildViewById(rootView, id);
      if (mAllSelectLl == null) {
        break missingId;
      }

      id = R.id.mAllSelectIv;
      ImageView mAllSelectIv = ViewBindings.findChildViewById(rootView, id);
      if (mAllSelectIv == null) {
        break missingId;
      }

      id = R.id.mRefreshLayout;
      // The assignment casts to SmartRefreshLayout, so a view with this id of another class throws
      // ClassCastException instead of taking the missing-id path.
      SmartRefreshLayout mRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mRefreshLayout == null) {
        break missingId;
      }

      id = R.id.mRecyclerView;
      RecyclerView mRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mRecyclerView == null) {
        break missingId;
      }

      id = R.id.mSearchLl;
      LinearLayout mSearchLl = ViewBindings.findChildViewById(rootView, id);
      if (mSearchLl == null) {
        break missingId;
      }

      id = R.id.mSearchRecycleView;
      RecyclerView mSearchRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (mSearchRecycleView == null) {
        break missingId;
      }

      // The include is first found as a plain View, so only its presence is checked here. Its
      // contents are handed to ViewEmptyListViewBinding.bind before mConfirmBtn is searched for.
      id = R.id.mEmptyView;
      View mEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (mEmptyView == null) {
        break missingId;
      }
      // Anything ViewEmptyListViewBinding.bind throws leaves this method at this point, skipping
      // the mConfirmBtn lookup.
      ViewEmptyListViewBinding mEmptyView_binding = ViewEmptyListViewBinding.bind(mEmptyView);

      id = R.id.mConfirmBtn;
      TKCustomColorButton mConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (mConfirmBtn == null) {
        break missingId;
      }

      // The outer root is cast to FrameLayout, which is a different view from the LinearLayout
      // held in mSelectStudentRootView.
      return new DialogSelectStudentBinding((FrameLayout) rootView, mSelectStudentRootView, mCancelBtn, mSearchEt, mSearchClearIv, mAllSelectLl, mAllSelectIv, mRefreshLayout, mRecyclerView, mSearchLl, mSearchRecycleView, mEmptyView_binding, mConfirmBtn);
    }
    // Reached only after a break. getResourceName gives the id's package:type/name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

