/*
 * Binds the views of the activity_homework layout, whose root is a LinearLayout, to typed fields.
 * inflate builds the tree and passes its root to bind. bind looks up four required children by id
 * and throws, naming the first one missing. tkRelParent is not looked up: it is the root view
 * itself, so it and getRoot return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityHomeworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final ImageView imgBack;

  /**
   * This is the same object as rootView; bind takes it from the root, not by id lookup.
   */
  @NonNull
  public final LinearLayout tkRelParent;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvTitle;

  private ActivityHomeworkBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager contactViewPager, @NonNull ImageView imgBack,
      @NonNull LinearLayout tkRelParent, @NonNull TabLayout tpTabLayout,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contactViewPager = contactViewPager;
    this.imgBack = imgBack;
    this.tkRelParent = tkRelParent;
    this.tpTabLayout = tpTabLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeworkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done below, and a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_homework, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeworkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      // The root is cast rather than searched, so this step cannot fail with a missing id; a root
      // that is not a LinearLayout throws ClassCastException here.
      LinearLayout tkRelParent = (LinearLayout) rootView;

      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityHomeworkBinding((LinearLayout) rootView, contactViewPager, imgBack,
          tkRelParent, tpTabLayout, tvTitle);
    }
    // id holds the last id tried, so the message names the first missing view in the order
    // contact_viewPager, img_back, tp_tabLayout, tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
