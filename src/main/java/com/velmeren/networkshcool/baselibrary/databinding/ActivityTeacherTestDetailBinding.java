/*
 * Binds the views of the activity_teacher_test_detail layout to typed final fields so callers
 * reach them without repeated lookups. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind, and both routes end in bind. bind
 * looks up all 19 child ids in a fixed order and calls the private constructor only once every
 * lookup has found a view. The first id that finds no view stops the search and becomes a
 * NullPointerException naming that id, so no instance is ever built with a view missing.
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Instances come only from bind, since the constructor is private, and the fields are final, so
 * each keeps pointing at the view found when bind ran.
 */
public final class ActivityTeacherTestDetailBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which returns it with its ConstraintLayout type
   * rather than as a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clList;

  @NonNull
  public final ConstraintLayout clTest;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivIntroClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivTest;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final LinearLayout scrollableContainer;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvCourse;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvIntroDetail;

  @NonNull
  public final TextView tvNoTest;

  @NonNull
  public final TextView tvPassingScore;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView tvTestName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTotalPints;

  /**
   * Only stores its arguments; bind has already checked each one for null before calling it, which
   * is what makes the NonNull marks on the fields hold.
   */
  private ActivityTeacherTestDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clList, @NonNull ConstraintLayout clTest,
      @NonNull ViewPager contactViewPager, @NonNull ImageView imgBack,
      @NonNull ImageView ivIntroClose, @NonNull ImageView ivMore, @NonNull ImageView ivTest,
      @NonNull LinearLayout llTabLayout, @NonNull LinearLayout scrollableContainer,
      @NonNull TabLayout tpTabLayout, @NonNull TextView tvCourse, @NonNull TextView tvIntro,
      @NonNull TextView tvIntroDetail, @NonNull TextView tvNoTest, @NonNull TextView tvPassingScore,
      @NonNull TextView tvState, @NonNull TextView tvTestName, @NonNull TextView tvTime,
      @NonNull TextView tvTotalPints) {
    this.rootView = rootView;
    this.clList = clList;
    this.clTest = clTest;
    this.contactViewPager = contactViewPager;
    this.imgBack = imgBack;
    this.ivIntroClose = ivIntroClose;
    this.ivMore = ivMore;
    this.ivTest = ivTest;
    this.llTabLayout = llTabLayout;
    this.scrollableContainer = scrollableContainer;
    this.tpTabLayout = tpTabLayout;
    this.tvCourse = tvCourse;
    this.tvIntro = tvIntro;
    this.tvIntroDetail = tvIntroDetail;
    this.tvNoTest = tvNoTest;
    this.tvPassingScore = tvPassingScore;
    this.tvState = tvState;
    this.tvTestName = tvTestName;
    this.tvTime = tvTime;
    this.tvTotalPints = tvTotalPints;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeacherTestDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere; the caller adds getRoot to a parent or sets it as content itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeacherTestDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal false keeps the inflater from attaching even when the caller asks for it; parent
    // is still passed so the inflater can build layout parameters for it, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_teacher_test_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because it is dereferenced here
      // without a check.
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup fails the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityTeacherTestDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order; for example, if cl_list exists but cl_test does not, id
      // still holds R.id.cl_test at the break, the message names cl_test, and none of the later
      // ids are tried.
      id = R.id.cl_list;
      ConstraintLayout clList = ViewBindings.findChildViewById(rootView, id);
      if (clList == null) {
        break missingId;
      }

      id = R.id.cl_test;
      ConstraintLayout clTest = ViewBindings.findChildViewById(rootView, id);
      if (clTest == null) {
        break missingId;
      }

      id = R.id.contact_viewPager;
      ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contactViewPager == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.iv_intro_close;
      ImageView ivIntroClose = ViewBindings.findChildViewById(rootView, id);
      if (ivIntroClose == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_test;
      ImageView ivTest = ViewBindings.findChildViewById(rootView, id);
      if (ivTest == null) {
        break missingId;
      }

      id = R.id.ll_tab_layout;
      LinearLayout llTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTabLayout == null) {
        break missingId;
      }

      id = R.id.scrollableContainer;
      LinearLayout scrollableContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContainer == null) {
        break missingId;
      }

      id = R.id.tp_tab_layout;
      // findChildViewById is generic, so the result is cast to TabLayout at this assignment; a
      // view that has this id but another class fails with ClassCastException rather than reaching
      // the missing-view message.
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_course;
      TextView tvCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_intro_detail;
      TextView tvIntroDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroDetail == null) {
        break missingId;
      }

      id = R.id.tv_no_test;
      TextView tvNoTest = ViewBindings.findChildViewById(rootView, id);
      if (tvNoTest == null) {
        break missingId;
      }

      id = R.id.tv_passing_score;
      TextView tvPassingScore = ViewBindings.findChildViewById(rootView, id);
      if (tvPassingScore == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_test_name;
      TextView tvTestName = ViewBindings.findChildViewById(rootView, id);
      if (tvTestName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_total_pints;
      TextView tvTotalPints = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPints == null) {
        break missingId;
      }

      // Reached only when all 19 lookups succeeded; the cast requires the layout's top-level view
      // to be a ConstraintLayout, and any other root fails here with ClassCastException.
      return new ActivityTeacherTestDetailBinding((ConstraintLayout) rootView, clList, clTest,
          contactViewPager, imgBack, ivIntroClose, ivMore, ivTest, llTabLayout, scrollableContainer,
          tpTabLayout, tvCourse, tvIntro, tvIntroDetail, tvNoTest, tvPassingScore, tvState,
          tvTestName, tvTime, tvTotalPints);
    }
    // Reached only through a break, so id is the first id whose lookup returned null;
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as an exception rather than a null result, so callers of bind and of
    // both inflate methods get either a complete binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
