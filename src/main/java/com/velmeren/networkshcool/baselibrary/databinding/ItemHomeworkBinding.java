/*
 * Binds the item_homework row layout, whose root is a LinearLayout, to eighteen typed child
 * fields: three LinearLayout containers, an ImageView, a ConstraintLayout and thirteen TextViews.
 * inflate builds the row from the layout and passes its root to bind. bind looks the children up
 * one by one in a fixed order and stops at the first absent id, throwing a NullPointerException
 * that names it. Because construction goes only through bind, a returned binding has every field
 * set.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ItemHomeworkBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot, it is typed as LinearLayout because bind casts the
   * root view to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout completeLl;

  @NonNull
  public final LinearLayout gotoCompleteLl;

  @NonNull
  public final LinearLayout gotoPublishLl;

  @NonNull
  public final ImageView imgTopBack;

  /**
   * This is the only ConstraintLayout child, and its lookup in bind casts to this type, so the
   * view with id teacher_pubulished_ll must be one.
   */
  @NonNull
  public final ConstraintLayout teacherPubulishedLl;

  @NonNull
  public final TextView tvCommit;

  @NonNull
  public final TextView tvCommitNum;

  @NonNull
  public final TextView tvFileNum;

  @NonNull
  public final TextView tvGotoComplete;

  @NonNull
  public final TextView tvGotoPublish;

  @NonNull
  public final TextView tvHomeworkTitle;

  @NonNull
  public final TextView tvNoCommit;

  @NonNull
  public final TextView tvNoRate;

  @NonNull
  public final TextView tvNocommitNum;

  @NonNull
  public final TextView tvNorateNum;

  @NonNull
  public final TextView tvStudentCompleteStaus;

  @NonNull
  public final TextView tvStudentsDraft;

  @NonNull
  public final TextView tvTimeDes;

  /**
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument for null.
   */
  private ItemHomeworkBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout completeLl,
      @NonNull LinearLayout gotoCompleteLl, @NonNull LinearLayout gotoPublishLl,
      @NonNull ImageView imgTopBack, @NonNull ConstraintLayout teacherPubulishedLl,
      @NonNull TextView tvCommit, @NonNull TextView tvCommitNum, @NonNull TextView tvFileNum,
      @NonNull TextView tvGotoComplete, @NonNull TextView tvGotoPublish,
      @NonNull TextView tvHomeworkTitle, @NonNull TextView tvNoCommit, @NonNull TextView tvNoRate,
      @NonNull TextView tvNocommitNum, @NonNull TextView tvNorateNum,
      @NonNull TextView tvStudentCompleteStaus, @NonNull TextView tvStudentsDraft,
      @NonNull TextView tvTimeDes) {
    this.rootView = rootView;
    this.completeLl = completeLl;
    this.gotoCompleteLl = gotoCompleteLl;
    this.gotoPublishLl = gotoPublishLl;
    this.imgTopBack = imgTopBack;
    this.teacherPubulishedLl = teacherPubulishedLl;
    this.tvCommit = tvCommit;
    this.tvCommitNum = tvCommitNum;
    this.tvFileNum = tvFileNum;
    this.tvGotoComplete = tvGotoComplete;
    this.tvGotoPublish = tvGotoPublish;
    this.tvHomeworkTitle = tvHomeworkTitle;
    this.tvNoCommit = tvNoCommit;
    this.tvNoRate = tvNoRate;
    this.tvNocommitNum = tvNocommitNum;
    this.tvNorateNum = tvNorateNum;
    this.tvStudentCompleteStaus = tvStudentCompleteStaus;
    this.tvStudentsDraft = tvStudentsDraft;
    this.tvTimeDes = tvTimeDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the row's root, the same view that was handed to bind.
    return rootView;
  }

  @NonNull
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is inflated without layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below. parent is
    // supplied only so the inflater can build layout params for the root from it.
    View root = inflater.inflate(R.layout.item_homework, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeworkBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step overwrites id before its lookup, so at a break id names exactly the view that
      // failed, and views later in the list are not checked.
      id = R.id.complete_ll;
      // findChildViewById searches below the root, not the root itself, and casts its result to
      // the declared type. A child with this id but of a different class therefore throws
      // ClassCastException.
      LinearLayout completeLl = ViewBindings.findChildViewById(rootView, id);
      if (completeLl == null) {
        break missingId;
      }

      id = R.id.goto_complete_ll;
      LinearLayout gotoCompleteLl = ViewBindings.findChildViewById(rootView, id);
      if (gotoCompleteLl == null) {
        break missingId;
      }

      id = R.id.goto_publish_ll;
      LinearLayout gotoPublishLl = ViewBindings.findChildViewById(rootView, id);
      if (gotoPublishLl == null) {
        break missingId;
      }

      id = R.id.img_top_back;
      ImageView imgTopBack = ViewBindings.findChildViewById(rootView, id);
      if (imgTopBack == null) {
        break missingId;
      }

      // Example: if complete_ll, goto_complete_ll, goto_publish_ll and img_top_back are found but
      // this id is absent, the break leaves id as R.id.teacher_pubulished_ll and the message names
      // it.
      id = R.id.teacher_pubulished_ll;
      ConstraintLayout teacherPubulishedLl = ViewBindings.findChildViewById(rootView, id);
      if (teacherPubulishedLl == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      id = R.id.tv_commit_num;
      TextView tvCommitNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommitNum == null) {
        break missingId;
      }

      id = R.id.tv_file_num;
      TextView tvFileNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFileNum == null) {
        break missingId;
      }

      id = R.id.tv_goto_complete;
      TextView tvGotoComplete = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoComplete == null) {
        break missingId;
      }

      id = R.id.tv_goto_publish;
      TextView tvGotoPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoPublish == null) {
        break missingId;
      }

      id = R.id.tv_homework_title;
      TextView tvHomeworkTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeworkTitle == null) {
        break missingId;
      }

      id = R.id.tv_no_commit;
      TextView tvNoCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvNoCommit == null) {
        break missingId;
      }

      id = R.id.tv_no_rate;
      TextView tvNoRate = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRate == null) {
        break missingId;
      }

      id = R.id.tv_nocommit_num;
      TextView tvNocommitNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNocommitNum == null) {
        break missingId;
      }

      id = R.id.tv_norate_num;
      TextView tvNorateNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNorateNum == null) {
        break missingId;
      }

      id = R.id.tv_student_complete_staus;
      TextView tvStudentCompleteStaus = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentCompleteStaus == null) {
        break missingId;
      }

      id = R.id.tv_students_draft;
      TextView tvStudentsDraft = ViewBindings.findChildViewById(rootView, id);
      if (tvStudentsDraft == null) {
        break missingId;
      }

      id = R.id.tv_time_des;
      TextView tvTimeDes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDes == null) {
        break missingId;
      }

      // This is reached only after all eighteen lookups succeed. The root is cast to LinearLayout
      // here, so a different root class fails with ClassCastException at this point.
      return new ItemHomeworkBinding((LinearLayout) rootView, completeLl, gotoCompleteLl,
          gotoPublishLl, imgTopBack, teacherPubulishedLl, tvCommit, tvCommitNum, tvFileNum,
          tvGotoComplete, tvGotoPublish, tvHomeworkTitle, tvNoCommit, tvNoRate, tvNocommitNum,
          tvNorateNum, tvStudentCompleteStaus, tvStudentsDraft, tvTimeDes);
    }
    // getResourceName gives the "package:id/entry" form of the failing id, for example ending in
    // id/tv_time_des when only the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
