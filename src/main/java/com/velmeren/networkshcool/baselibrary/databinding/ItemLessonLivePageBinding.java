/*
 * Binds the item_lesson_live_page layout, a ConstraintLayout root with twelve TextViews looked up
 * by id. Unlike the other children, clContent is not searched for: bind takes it from the root
 * view itself, so clContent and the value of getRoot are the same object. bind checks the twelve
 * ids in order and throws a NullPointerException naming the first missing one. The inflate
 * overloads only create the tree and delegate to bind.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ItemLessonLivePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is always the same object as rootView, since bind fills both from the passed-in view.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final TextView classDes;

  @NonNull
  public final TextView className;

  @NonNull
  public final TextView classRemark;

  @NonNull
  public final TextView classTime;

  @NonNull
  public final TextView enterRoom;

  @NonNull
  public final TextView timeCountdown;

  @NonNull
  public final TextView tvAiIcon;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvCourseRelate;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvTask;

  /**
   * The constructor is private, so the only way in is through bind, after every lookup has
   * returned non-null.
   */
  private ItemLessonLivePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull TextView classDes, @NonNull TextView className,
      @NonNull TextView classRemark, @NonNull TextView classTime, @NonNull TextView enterRoom,
      @NonNull TextView timeCountdown, @NonNull TextView tvAiIcon, @NonNull TextView tvComment,
      @NonNull TextView tvCourse, @NonNull TextView tvCourseRelate, @NonNull TextView tvReply,
      @NonNull TextView tvTask) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.classDes = classDes;
    this.className = className;
    this.classRemark = classRemark;
    this.classTime = classTime;
    this.enterRoom = enterRoom;
    this.timeCountdown = timeCountdown;
    this.tvAiIcon = tvAiIcon;
    this.tvComment = tvComment;
    this.tvCourse = tvCourse;
    this.tvCourseRelate = tvCourseRelate;
    this.tvReply = tvReply;
    this.tvTask = tvTask;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLessonLivePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLessonLivePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, and parent only supplies layout params. addView below
    // attaches the root when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_lesson_live_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLessonLivePageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even if every child id is present.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.class_des;
      // findChildViewById searches the root's descendants, not the root, and casts to TextView. A
      // child with this id but of another class throws ClassCastException.
      TextView classDes = ViewBindings.findChildViewById(rootView, id);
      if (classDes == null) {
        break missingId;
      }

      id = R.id.class_name;
      TextView className = ViewBindings.findChildViewById(rootView, id);
      if (className == null) {
        break missingId;
      }

      id = R.id.class_remark;
      TextView classRemark = ViewBindings.findChildViewById(rootView, id);
      if (classRemark == null) {
        break missingId;
      }

      id = R.id.class_time;
      TextView classTime = ViewBindings.findChildViewById(rootView, id);
      if (classTime == null) {
        break missingId;
      }

      id = R.id.enter_room;
      TextView enterRoom = ViewBindings.findChildViewById(rootView, id);
      if (enterRoom == null) {
        break missingId;
      }

      // Example: with class_des through enter_room present and time_countdown absent, id is
      // R.id.time_countdown at the break and the message names time_countdown.
      id = R.id.time_countdown;
      TextView timeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (timeCountdown == null) {
        break missingId;
      }

      id = R.id.tv_ai_icon;
      TextView tvAiIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAiIcon == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_course;
      TextView tvCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tv_course_relate;
      TextView tvCourseRelate = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseRelate == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tv_task;
      TextView tvTask = ViewBindings.findChildViewById(rootView, id);
      if (tvTask == null) {
        break missingId;
      }

      // rootView is cast again here and passed both as the root and, through clContent, as the
      // same view a second time.
      return new ItemLessonLivePageBinding((ConstraintLayout) rootView, clContent, classDes,
          className, classRemark, classTime, enterRoom, timeCountdown, tvAiIcon, tvComment, tvCourse,
          tvCourseRelate, tvReply, tvTask);
    }
    // This is only reached through a break, and getResourceName expands the failing id into its
    // "package:id/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
