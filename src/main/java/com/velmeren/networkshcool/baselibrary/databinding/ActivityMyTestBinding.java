/*
 * Binds the activity_my_test layout, rooted at a ConstraintLayout, to fields for a top bar, a back
 * icon, a title, a TabLayout in its own LinearLayout, and a ViewPager. Both inflate overloads end
 * in bind. Bind resolves six child ids in order and builds the object only when all of them exist,
 * so every field is non-null.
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

public final class ActivityMyTestBinding implements ViewBinding {
  /**
   * Unlike the other fields, the root is never looked up; bind takes it from its argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopBar;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvTitle;

  private ActivityMyTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopBar, @NonNull ViewPager contactViewPager,
      @NonNull ImageView ivBack, @NonNull LinearLayout llTabLayout,
      @NonNull TabLayout tpTabLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clTopBar = clTopBar;
    this.contactViewPager = contactViewPager;
    this.ivBack = ivBack;
    this.llTabLayout = llTabLayout;
    this.tpTabLayout = tpTabLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. When attachToParent is true it must be non-null,
    // since it is then dereferenced to add the root.
    View root = inflater.inflate(R.layout.activity_my_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * No field here refers to the root, and the root is cast only in the constructor call. A root of
   * the wrong class therefore throws a ClassCastException only after all six lookups succeed.
   */
  @NonNull
  public static ActivityMyTestBinding bind(@NonNull View rootView) {
    int id;
    // Each failed findChildViewById breaks out with id still naming the missing view. For example,
    // a layout lacking ll_tab_layout stops after three lookups succeed, before tp_tab_layout is
    // tried.
    missingId: {
      id = R.id.cl_top_bar;
      ConstraintLayout clTopBar = ViewBindings.findChildViewById(rootView, id);
      if (clTopBar == null) {
        break missingId;
      }

      id = R.id.contact_viewPager;
      ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contactViewPager == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_tab_layout;
      LinearLayout llTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (llTabLayout == null) {
        break missingId;
      }

      id = R.id.tp_tab_layout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityMyTestBinding((ConstraintLayout) rootView, clTopBar, contactViewPager,
          ivBack, llTabLayout, tpTabLayout, tvTitle);
    }
    // getResourceName gives a name of the form package:id/entry, so the exception states which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
