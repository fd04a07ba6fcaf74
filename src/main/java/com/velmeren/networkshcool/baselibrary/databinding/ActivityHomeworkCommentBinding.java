/*
 * Holds direct references to the views of activity_homework_comment, looked up once with
 * findViewById in the private constructor. The static inflate is the only factory: it builds the
 * tree, attaches it to parent on request and wraps it. There is no one-argument inflate and no
 * bind, so callers always pass a parent argument and attachToParent.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobEditCommentView;

/**
 * Typed access to activity_homework_comment: student strip, records, remark editor and shortcut phrases.
 */
public final class ActivityHomeworkCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a separate view: the constructor points it at the same RelativeLayout as rootView, so it
   * and getRoot() are one object.
   */
  @NonNull
  public final RelativeLayout mCommentRootRl;

  @NonNull
  public final ImageView mCommentCloseIv;

  @NonNull
  public final TextView mCommentTitleTv;

  @NonNull
  public final ProgressBar mCommentProgress;

  @NonNull
  public final RecyclerView mStudentRv;

  @NonNull
  public final LinearLayout mRecordContainerLl;

  @NonNull
  public final TKJobEditCommentView mCommentEditView;

  @NonNull
  public final LinearLayout mCommentShortcutLl;

  @NonNull
  public final ImageView mCommentShortcutIv;

  @NonNull
  public final RecyclerView mCommentShortcutRv;

  private ActivityHomeworkCommentBinding(@NonNull View root) {
    // The layout's root must be a RelativeLayout or this cast throws ClassCastException.
    this.rootView = (RelativeLayout) root;
    this.mCommentRootRl = rootView;
    // A view of a different class under any of these ids makes the assignment throw
    // ClassCastException.
    this.mCommentCloseIv = root.findViewById(R.id.mCommentCloseIv);
    this.mCommentTitleTv = root.findViewById(R.id.mCommentTitleTv);
    this.mCommentProgress = root.findViewById(R.id.mCommentProgress);
    this.mStudentRv = root.findViewById(R.id.mStudentRv);
    this.mRecordContainerLl = root.findViewById(R.id.mRecordContainerLl);
    this.mCommentEditView = root.findViewById(R.id.mCommentEditView);
    this.mCommentShortcutLl = root.findViewById(R.id.mCommentShortcutLl);
    this.mCommentShortcutIv = root.findViewById(R.id.mCommentShortcutIv);
    this.mCommentShortcutRv = root.findViewById(R.id.mCommentShortcutRv);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeworkCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies LayoutParams and the call returns this
    // layout's root. addView below does the attaching and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_homework_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityHomeworkCommentBinding(root);
  }
}
