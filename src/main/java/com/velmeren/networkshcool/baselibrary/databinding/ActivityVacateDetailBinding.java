/*
 * Binds the activity_vacate_detail layout to typed fields: seventeen views and one nested
 * LayoutTitleBarBinding built from the view with id cl_title_bar. Callers inflate the layout
 * through either inflate method or pass an inflated root to bind, and both routes reach bind. bind
 * looks up the 18 ids in a fixed order, turns the title bar view into its nested binding as soon
 * as it is found, and calls the private constructor only when every lookup has succeeded. A
 * missing id ends the search and is reported by name in a NullPointerException, so no instance is
 * built with a view missing.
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

import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityVacateDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the view under cl_title_bar; the title bar's own children are reached
   * through it rather than through fields of this class.
   */
  @NonNull
  public final LayoutTitleBarBinding clTitleBar;

  @NonNull
  public final ConstraintLayout clVacateCourse;

  @NonNull
  public final ConstraintLayout clVacateCourseLesson;

  @NonNull
  public final ConstraintLayout clVacateReason;

  @NonNull
  public final ConstraintLayout clVacateSelectTime;

  @NonNull
  public final RecyclerView rvVacateLesson;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView tvScheduleInfo;

  @NonNull
  public final TextView tvVacateCommitTime;

  @NonNull
  public final TextView tvVacateCourse;

  @NonNull
  public final TextView tvVacateCourseLesson;

  @NonNull
  public final TextView tvVacateEndTime;

  @NonNull
  public final TextView tvVacateEndTimeSelect;

  @NonNull
  public final TextView tvVacateReason;

  @NonNull
  public final TextView tvVacateReasonContent;

  @NonNull
  public final TextView tvVacateStartTime;

  @NonNull
  public final TextView tvVacateStartTimeSelect;

  @NonNull
  public final TextView tvVacateStuName;

  /**
   * Takes the nested title bar binding in second place, in the same order bind passes its
   * arguments; it performs no checks of its own.
   */
  private ActivityVacateDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTitleBarBinding clTitleBar, @NonNull ConstraintLayout clVacateCourse,
      @NonNull ConstraintLayout clVacateCourseLesson, @NonNull ConstraintLayout clVacateReason,
      @NonNull ConstraintLayout clVacateSelectTime, @NonNull RecyclerView rvVacateLesson,
      @NonNull TextView textView2, @NonNull TextView tvScheduleInfo,
      @NonNull TextView tvVacateCommitTime, @NonNull TextView tvVacateCourse,
      @NonNull TextView tvVacateCourseLesson, @NonNull TextView tvVacateEndTime,
      @NonNull TextView tvVacateEndTimeSelect, @NonNull TextView tvVacateReason,
      @NonNull TextView tvVacateReasonContent, @NonNull TextView tvVacateStartTime,
      @NonNull TextView tvVacateStartTimeSelect, @NonNull TextView tvVacateStuName) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.clVacateCourse = clVacateCourse;
    this.clVacateCourseLesson = clVacateCourseLesson;
    this.clVacateReason = clVacateReason;
    this.clVacateSelectTime = clVacateSelectTime;
    this.rvVacateLesson = rvVacateLesson;
    this.textView2 = textView2;
    this.tvScheduleInfo = tvScheduleInfo;
    this.tvVacateCommitTime = tvVacateCommitTime;
    this.tvVacateCourse = tvVacateCourse;
    this.tvVacateCourseLesson = tvVacateCourseLesson;
    this.tvVacateEndTime = tvVacateEndTime;
    this.tvVacateEndTimeSelect = tvVacateEndTimeSelect;
    this.tvVacateReason = tvVacateReason;
    this.tvVacateReasonContent = tvVacateReasonContent;
    this.tvVacateStartTime = tvVacateStartTime;
    this.tvVacateStartTimeSelect = tvVacateStartTimeSelect;
    this.tvVacateStuName = tvVacateStuName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVacateDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so the root is neither attached nor given layout parameters
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVacateDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps this call from attaching even when the caller asks
    // for it; the next lines attach instead and need parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_vacate_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVacateDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The title bar comes first in the search order, so if it is missing the message names
      // cl_title_bar even when later views are also absent.
      id = R.id.cl_title_bar;
      View clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }
      // Built right after the lookup and before any other id is checked; an exception from the
      // nested bind propagates out of this method and never reaches the message code below.
      LayoutTitleBarBinding binding_clTitleBar = LayoutTitleBarBinding.bind(clTitleBar);

      id = R.id.cl_vacate_course;
      ConstraintLayout clVacateCourse = ViewBindings.findChildViewById(rootView, id);
      if (clVacateCourse == null) {
        break missingId;
      }

      id = R.id.cl_vacate_course_lesson;
      ConstraintLayout clVacateCourseLesson = ViewBindings.findChildViewById(rootView, id);
      if (clVacateCourseLesson == null) {
        break missingId;
      }

      id = R.id.cl_vacate_reason;
      ConstraintLayout clVacateReason = ViewBindings.findChildViewById(rootView, id);
      if (clVacateReason == null) {
        break missingId;
      }

      id = R.id.cl_vacate_select_time;
      ConstraintLayout clVacateSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (clVacateSelectTime == null) {
        break missingId;
      }

      id = R.id.rv_vacate_lesson;
      RecyclerView rvVacateLesson = ViewBindings.findChildViewById(rootView, id);
      if (rvVacateLesson == null) {
        break missingId;
      }

      // Each typed lookup casts to the declared class at the assignment, so a view with the right
      // id but the wrong class fails with ClassCastException instead of the missing-view message.
      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tv_schedule_info;
      TextView tvScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleInfo == null) {
        break missingId;
      }

      id = R.id.tv_vacate_commit_time;
      TextView tvVacateCommitTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateCommitTime == null) {
        break missingId;
      }

      id = R.id.tv_vacate_course;
      TextView tvVacateCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateCourse == null) {
        break missingId;
      }

      id = R.id.tv_vacate_course_lesson;
      TextView tvVacateCourseLesson = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateCourseLesson == null) {
        break missingId;
      }

      id = R.id.tv_vacate_end_time;
      TextView tvVacateEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateEndTime == null) {
        break missingId;
      }

      id = R.id.tv_vacate_end_time_select;
      TextView tvVacateEndTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateEndTimeSelect == null) {
        break missingId;
      }

      id = R.id.tv_vacate_reason;
      TextView tvVacateReason = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateReason == null) {
        break missingId;
      }

      id = R.id.tv_vacate_reason_content;
      TextView tvVacateReasonContent = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateReasonContent == null) {
        break missingId;
      }

      id = R.id.tv_vacate_start_time;
      TextView tvVacateStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateStartTime == null) {
        break missingId;
      }

      id = R.id.tv_vacate_start_time_select;
      TextView tvVacateStartTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateStartTimeSelect == null) {
        break missingId;
      }

      id = R.id.tv_vacate_stu_name;
      TextView tvVacateStuName = ViewBindings.findChildViewById(rootView, id);
      if (tvVacateStuName == null) {
        break missingId;
      }

      // Reached only after all 18 lookups returned views; the root must be a ConstraintLayout for
      // this cast to succeed.
      return new ActivityVacateDetailBinding((ConstraintLayout) rootView, binding_clTitleBar,
          clVacateCourse, clVacateCourseLesson, clVacateReason, clVacateSelectTime, rvVacateLesson,
          textView2, tvScheduleInfo, tvVacateCommitTime, tvVacateCourse, tvVacateCourseLesson,
          tvVacateEndTime, tvVacateEndTimeSelect, tvVacateReason, tvVacateReasonContent,
          tvVacateStartTime, tvVacateStartTimeSelect, tvVacateStuName);
    }
    // The break leaves id at the first failed lookup, for example R.id.tv_vacate_reason when that
    // view is absent but every view before it was found.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind from returning a partial binding, and callers of both inflate methods
    // see the same exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
