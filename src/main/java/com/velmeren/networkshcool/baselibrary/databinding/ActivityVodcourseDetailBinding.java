/*
 * Holds typed references to the views of the activity_vodcourse_detail layout, so callers can use
 * them without repeated id lookups. You can inflate the layout through either inflate method, or
 * pass an already inflated view to bind. Both routes end in bind, which looks up every id under
 * the root, fails on the first required view it cannot find, and only then calls the private
 * constructor. The object keeps no state beyond these final view references, and getRoot returns
 * the CoordinatorLayout that the caller puts on screen.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityVodcourseDetailBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it receives to this type, so a root of any other class
   * fails with ClassCastException, and only after all the lookups have succeeded.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final ImageView ivArrowMore;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCourseCover;

  @NonNull
  public final ImageView ivDialogClose;

  @NonNull
  public final ImageView ivDialogCourseCover;

  @NonNull
  public final ImageView ivTopbarBack;

  @NonNull
  public final LinearLayout llStatueBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvContinueLearning;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * The only optional view in this binding: bind leaves it null when no view with id tvEmpty
   * exists under the root, so every use needs a null check.
   */
  @Nullable
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLessonState;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopbarTitle;

  /**
   * Private, so bind is the only caller, and bind passes each required view only after checking it
   * for null.
   */
  private ActivityVodcourseDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ConstraintLayout clDialog,
      @NonNull CollapsingToolbarLayout collapsingToolbar, @NonNull ViewPager contactViewPager,
      @NonNull ImageView ivArrowMore, @NonNull ImageView ivBack, @NonNull ImageView ivCourseCover,
      @NonNull ImageView ivDialogClose, @NonNull ImageView ivDialogCourseCover,
      @NonNull ImageView ivTopbarBack, @NonNull LinearLayout llStatueBar, @NonNull Toolbar toolbar,
      @NonNull TabLayout tpTabLayout, @NonNull TextView tvContinueLearning,
      @NonNull TextView tvDialogTitle, @Nullable TextView tvEmpty, @NonNull TextView tvLessonState,
      @NonNull TextView tvProgress, @NonNull TextView tvState, @NonNull TextView tvSummary,
      @NonNull TextView tvTitle, @NonNull TextView tvTopbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.clDialog = clDialog;
    this.collapsingToolbar = collapsingToolbar;
    this.contactViewPager = contactViewPager;
    this.ivArrowMore = ivArrowMore;
    this.ivBack = ivBack;
    this.ivCourseCover = ivCourseCover;
    this.ivDialogClose = ivDialogClose;
    this.ivDialogCourseCover = ivDialogCourseCover;
    this.ivTopbarBack = ivTopbarBack;
    this.llStatueBar = llStatueBar;
    this.toolbar = toolbar;
    this.tpTabLayout = tpTabLayout;
    this.tvContinueLearning = tvContinueLearning;
    this.tvDialogTitle = tvDialogTitle;
    this.tvEmpty = tvEmpty;
    this.tvLessonState = tvLessonState;
    this.tvProgress = tvProgress;
    this.tvState = tvState;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
    this.tvTopbarTitle = tvTopbarTitle;
  }

  /**
   * Returns the same view that was passed to bind, typed as CoordinatorLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with no parent. The inflated root is attached nowhere,
   * and the layout_ attributes on the layout's root element are not turned into layout params.
   */
  @NonNull
  public static ActivityVodcourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced for addView.
   */
  @NonNull
  public static ActivityVodcourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params that suit parent's type
    // without attaching the view. With true, inflate would return parent instead of the new root,
    // and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_vodcourse_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that already holds this layout. It performs one lookup per field, in the
   * order the fields are declared.
   */
  @NonNull
  public static ActivityVodcourseDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // Each required lookup first stores its id, so when a null check breaks out, id names
      // exactly the view that was missing. The order of these steps therefore decides which id is
      // reported when several are absent: with tv_progress and tv_title both missing, tv_progress
      // is reported.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.cl_dialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.collapsingToolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.contact_viewPager;
      ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contactViewPager == null) {
        break missingId;
      }

      id = R.id.iv_arrow_more;
      ImageView ivArrowMore = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowMore == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_course_cover;
      ImageView ivCourseCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCourseCover == null) {
        break missingId;
      }

      id = R.id.iv_dialog_close;
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClose == null) {
        break missingId;
      }

      id = R.id.iv_dialog_course_cover;
      ImageView ivDialogCourseCover = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogCourseCover == null) {
        break missingId;
      }

      id = R.id.iv_topbar_back;
      ImageView ivTopbarBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTopbarBack == null) {
        break missingId;
      }

      id = R.id.ll_statue_bar;
      LinearLayout llStatueBar = ViewBindings.findChildViewById(rootView, id);
      if (llStatueBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tp_tab_layout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_continue_learning;
      TextView tvContinueLearning = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueLearning == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Looked up without assigning id or breaking out, so a missing tvEmpty yields null instead
      // of an exception. At this point id still holds tv_dialog_title's value, and the next step
      // overwrites it.
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tvEmpty);

      id = R.id.tv_lesson_state;
      TextView tvLessonState = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonState == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_topbar_title;
      TextView tvTopbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopbarTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-one required lookups have succeeded. The cast of the root
      // happens here, after the lookups, not before them.
      return new ActivityVodcourseDetailBinding((CoordinatorLayout) rootView, appBarLayout,
          clDialog, collapsingToolbar, contactViewPager, ivArrowMore, ivBack, ivCourseCover,
          ivDialogClose, ivDialogCourseCover, ivTopbarBack, llStatueBar, toolbar, tpTabLayout,
          tvContinueLearning, tvDialogTitle, tvEmpty, tvLessonState, tvProgress, tvState, tvSummary,
          tvTitle, tvTopbarTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry, such as one ending in id/tv_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception at bind time, so a missing required view surfaces immediately instead
    // of as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
