/*
 * Holds the student list dialog's ConstraintLayout root, close icon, title and student
 * RecyclerView. Only the three-argument inflate creates an instance: it inflates, optionally adds
 * the root to parent, and hands the root to a constructor that reads each child with findViewById.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to dialog_studentlist: title, close button and the students of a lesson.
 */
public final class DialogStudentlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, not a separate child; the constructor assigns it from the root.
   */
  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RecyclerView rvStudentList;

  private DialogStudentlistBinding(@NonNull View root) {
    // Unchecked cast, so the layout's root must be a ConstraintLayout.
    this.rootView = (ConstraintLayout) root;
    this.clDialog = rootView;
    // These findViewById results are not null-checked. The layout must define iv_close, tv_title
    // and rv_student_list for the fields to hold views.
    this.ivClose = root.findViewById(R.id.iv_close);
    this.tvTitle = root.findViewById(R.id.tv_title);
    this.rvStudentList = root.findViewById(R.id.rv_student_list);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStudentlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_studentlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogStudentlistBinding(root);
  }
}
