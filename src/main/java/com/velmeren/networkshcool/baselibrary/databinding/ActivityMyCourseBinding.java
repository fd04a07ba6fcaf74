/*
 * Binds the activity_my_course layout, whose root is a LinearLayout, to fields for a back image, a
 * TabLayout and a ViewPager. Inflate passes the new tree to bind, which checks each required id in
 * order and throws on the first one that is absent.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityMyCourseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager contactViewPager;

  @NonNull
  public final ImageView imgBack;

  /**
   * Same object as rootView: bind fills it by casting the root rather than searching for a child.
   */
  @NonNull
  public final LinearLayout tkRelParent;

  @NonNull
  public final TabLayout tpTabLayout;

  private ActivityMyCourseBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager contactViewPager, @NonNull ImageView imgBack,
      @NonNull LinearLayout tkRelParent, @NonNull TabLayout tpTabLayout) {
    this.rootView = rootView;
    this.contactViewPager = contactViewPager;
    this.imgBack = imgBack;
    this.tkRelParent = tkRelParent;
    this.tpTabLayout = tpTabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyCourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params to the inflater. Attaching, if asked, is done by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyCourseBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is contact_viewPager, img_back, then tp_tabLayout. A break leaves id naming the
    // first view not found.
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

      // This cast sits between lookups. A root that is not a LinearLayout therefore throws a
      // ClassCastException only after the first two ids resolve, and before tp_tabLayout is
      // checked.
      LinearLayout tkRelParent = (LinearLayout) rootView;

      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      return new ActivityMyCourseBinding((LinearLayout) rootView, contactViewPager, imgBack,
          tkRelParent, tpTabLayout);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
