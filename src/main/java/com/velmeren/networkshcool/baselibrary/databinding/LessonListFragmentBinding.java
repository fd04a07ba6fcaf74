/*
 * Binds the lesson_list_fragment layout, a ConstraintLayout root holding a SmartRefreshLayout, a
 * RecyclerView and a text view. inflate builds the tree and hands it to bind, which looks up
 * refreshLayout, rv_course and tv_empty in that order. Only when all three are found does it
 * return a holder whose fields never change. Otherwise it throws a NullPointerException naming the
 * first missing id.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class LessonListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Matches the resource id refreshLayout as written, unlike the snake_case ids of the other two
   * views.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Only the reference is kept; this binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvCourse;

  /**
   * Bound alongside the list; bind leaves its visibility as the layout defines it.
   */
  @NonNull
  public final TextView tvEmpty;

  private LessonListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCourse,
      @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rvCourse = rvCourse;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent the root gets no LayoutParams from a container, which matters when it is
   * later added to one.
   */
  @NonNull
  public static LessonListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LessonListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; the root is added below when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.lesson_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonListFragmentBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each null lookup breaks to the throw with id naming that view. If refreshLayout and
    // rv_course are found but tv_empty is not, the message names tv_empty.
    missingId: {
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_course;
      RecyclerView rvCourse = ViewBindings.findChildViewById(rootView, id);
      if (rvCourse == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // All three children were found; the root is cast to ConstraintLayout only at this point.
      return new LessonListFragmentBinding((ConstraintLayout) rootView, refreshLayout, rvCourse,
          tvEmpty);
    }
    // getResourceName gives the readable resource name for the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
