/*
 * Binds the views of the activity_course_detail layout to typed fields, so callers reach them
 * without repeated lookups. inflate builds the view tree and passes its root to bind. bind looks
 * up each child by id in a fixed order and stops at the first required view it cannot find,
 * throwing with that view's resource name. Two views, tkRelParent and tvStatusbarTop, are looked
 * up without a check and stay null when the layout lacks them. The resulting object only holds
 * references, and getRoot returns the ConstraintLayout at the top of the tree.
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
 * All fields are final and set once in the private constructor, so bind, directly or through
 * inflate, is the only way to get an instance.
 */
public final class ActivityCourseDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView ivIntroClose;

  @NonNull
  public final LinearLayout leftMenu;

  @NonNull
  public final LinearLayout llIntro;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final LinearLayout processLl;

  @NonNull
  public final LinearLayout scrollableContainer;

  /**
   * Null when the inflated tree has no tk_rel_parent view, so callers must check it before use.
   */
  @Nullable
  public final LinearLayout tkRelParent;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvBelongCourse;

  @NonNull
  public final TextView tvCourseMoney;

  @NonNull
  public final TextView tvCourseName;

  @NonNull
  public final TextView tvCourseProcess;

  @NonNull
  public final TextView tvCourseProcessLeft;

  @NonNull
  public final TextView tvCourseTeacher;

  @NonNull
  public final TextView tvCourseTeacherLeft;

  @NonNull
  public final TextView tvCourseTimeLeft;

  @NonNull
  public final TextView tvCourseType;

  @NonNull
  public final TextView tvCourseTypeLeft;

  @NonNull
  public final LinearLayout tvCoursell;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvIntroLeft;

  @NonNull
  public final TextView tvIntroRight;

  /**
   * Null when the inflated tree has no tv_statusbar_top view, so callers must check it before use.
   */
  @Nullable
  public final TextView tvStatusbarTop;

  @NonNull
  public final ViewPager vpContainer;

  private ActivityCourseDetailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgBack,
      @NonNull ImageView ivIntroClose, @NonNull LinearLayout leftMenu,
      @NonNull LinearLayout llIntro, @NonNull LinearLayout llTabLayout,
      @NonNull LinearLayout processLl, @NonNull LinearLayout scrollableContainer,
      @Nullable LinearLayout tkRelParent, @NonNull TabLayout tpTabLayout,
      @NonNull TextView tvBelongCourse, @NonNull TextView tvCourseMoney,
      @NonNull TextView tvCourseName, @NonNull TextView tvCourseProcess,
      @NonNull TextView tvCourseProcessLeft, @NonNull TextView tvCourseTeacher,
      @NonNull TextView tvCourseTeacherLeft, @NonNull TextView tvCourseTimeLeft,
      @NonNull TextView tvCourseType, @NonNull TextView tvCourseTypeLeft,
      @NonNull LinearLayout tvCoursell, @NonNull TextView tvIntro, @NonNull TextView tvIntroLeft,
      @NonNull TextView tvIntroRight, @Nullable TextView tvStatusbarTop,
      @NonNull ViewPager vpContainer) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.ivIntroClose = ivIntroClose;
    this.leftMenu = leftMenu;
    this.llIntro = llIntro;
    this.llTabLayout = llTabLayout;
    this.processLl = processLl;
    this.scrollableContainer = scrollableContainer;
    this.tkRelParent = tkRelParent;
    this.tpTabLayout = tpTabLayout;
    this.tvBelongCourse = tvBelongCourse;
    this.tvCourseMoney = tvCourseMoney;
    this.tvCourseName = tvCourseName;
    this.tvCourseProcess = tvCourseProcess;
    this.tvCourseProcessLeft = tvCourseProcessLeft;
    this.tvCourseTeacher = tvCourseTeacher;
    this.tvCourseTeacherLeft = tvCourseTeacherLeft;
    this.tvCourseTimeLeft = tvCourseTimeLeft;
    this.tvCourseType = tvCourseType;
    this.tvCourseTypeLeft = tvCourseTypeLeft;
    this.tvCoursell = tvCoursell;
    this.tvIntro = tvIntro;
    this.tvIntroLeft = tvIntroLeft;
    this.tvIntroRight = tvIntroRight;
    this.tvStatusbarTop = tvStatusbarTop;
    this.vpContainer = vpContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to resolve the root's layout_ attributes
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so parent only supplies layout params and the
    // inflated view itself comes back as root; the attach happens just below.
    View root = inflater.inflate(R.layout.activity_course_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCourseDetailBinding bind(@NonNull View rootView) {
    // Before each required lookup, id is set to the id being searched, so after a break it still
    // names the view that was not found.
    int id;
    // Labeled block: a failed required lookup breaks out to the error path after the block, and
    // only reaching the end returns a binding.
    missingId: {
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

      id = R.id.left_menu;
      LinearLayout leftMenu = ViewBindings.findChildViewById(rootView, id);
      if (leftMenu == null) {
        break missingId;
      }

      id = R.id.ll_intro;
      LinearLayout llIntro = ViewBindings.findChildViewById(rootView, id);
      if (llIntro == null) {
        break missingId;
      }

      id = R.id.ll_tabLayout;
      LinearLayout llTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTabLayout == null) {
        break missingId;
      }

      id = R.id.process_ll;
      LinearLayout processLl = ViewBindings.findChildViewById(rootView, id);
      if (processLl == null) {
        break missingId;
      }

      id = R.id.scrollableContainer;
      LinearLayout scrollableContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollableContainer == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout tkRelParent = ViewBindings.findChildViewById(rootView, R.id.tk_rel_parent);

      // The optional lookup just above never breaks, so it leaves id alone; the set-then-check
      // pattern resumes here.
      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_belong_course;
      TextView tvBelongCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvBelongCourse == null) {
        break missingId;
      }

      id = R.id.tv_course_money;
      TextView tvCourseMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseMoney == null) {
        break missingId;
      }

      id = R.id.tv_course_name;
      TextView tvCourseName = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = R.id.tv_course_process;
      TextView tvCourseProcess = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseProcess == null) {
        break missingId;
      }

      id = R.id.tv_course_process_left;
      TextView tvCourseProcessLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseProcessLeft == null) {
        break missingId;
      }

      id = R.id.tv_course_teacher;
      TextView tvCourseTeacher = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTeacher == null) {
        break missingId;
      }

      id = R.id.tv_course_teacher_left;
      TextView tvCourseTeacherLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTeacherLeft == null) {
        break missingId;
      }

      id = R.id.tv_course_time_left;
      TextView tvCourseTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTimeLeft == null) {
        break missingId;
      }

      id = R.id.tv_course_type;
      TextView tvCourseType = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseType == null) {
        break missingId;
      }

      id = R.id.tv_course_type_left;
      TextView tvCourseTypeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTypeLeft == null) {
        break missingId;
      }

      id = R.id.tv_coursell;
      LinearLayout tvCoursell = ViewBindings.findChildViewById(rootView, id);
      if (tvCoursell == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_intro_left;
      TextView tvIntroLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroLeft == null) {
        break missingId;
      }

      id = R.id.tv_intro_right;
      TextView tvIntroRight = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroRight == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      TextView tvStatusbarTop = ViewBindings.findChildViewById(rootView, R.id.tv_statusbar_top);

      id = R.id.vp_container;
      ViewPager vpContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpContainer == null) {
        break missingId;
      }

      // bind expects the root of activity_course_detail, and the cast throws ClassCastException
      // for any other root type.
      return new ActivityCourseDetailBinding((ConstraintLayout) rootView, imgBack, ivIntroClose,
          leftMenu, llIntro, llTabLayout, processLl, scrollableContainer, tkRelParent, tpTabLayout,
          tvBelongCourse, tvCourseMoney, tvCourseName, tvCourseProcess, tvCourseProcessLeft,
          tvCourseTeacher, tvCourseTeacherLeft, tvCourseTimeLeft, tvCourseType, tvCourseTypeLeft,
          tvCoursell, tvIntro, tvIntroLeft, tvIntroRight, tvStatusbarTop, vpContainer);
    }
    // Reached only through a break; getResourceName turns the int id into its full name, so a
    // missing tv_intro gives a message ending in id/tv_intro.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure happens here at bind time, so a @NonNull field never holds null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
