/*
 * Exposes the views of activity_course_bag_detail as public fields, filled in the constructor by
 * plain findViewById lookups on the inflated root. Its only way in is inflate, which creates the
 * tree and passes it to the private constructor. There is no bind method, so a view tree inflated
 * elsewhere cannot be wrapped.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to activity_course_bag_detail. The nullable views are those of the phone layout
 * (collapsing title, cover, toolbar) or of a pad layout (ivBack); this layout is the phone one.
 */
public final class ActivityCourseBagDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final CollapsingToolbarLayout ctlTitle;

  @Nullable
  public final Toolbar toolbar;

  /**
   * Two fields share one declaration and one annotation; each is null when its id is absent from
   * the inflated layout.
   */
  @Nullable
  public final ImageView ivCourseBagCover, ivBack;

  @Nullable
  public final View vCourseBagCover, VBg;

  /**
   * rtvNumCourse and rtvLessonTime are typed as plain TextView, so any TextView subclass under
   * those ids fits.
   */
  @NonNull
  public final TextView tvCourseBagTitle, tvCourseBagTime, rtvNumCourse, rtvLessonTime;

  @NonNull
  public final TabLayout tlAppoint;

  @NonNull
  public final ViewPager2 vpCourseBag;

  private ActivityCourseBagDetailBinding(@NonNull View root) {
    // The cast throws ClassCastException unless the layout's root is a LinearLayout.
    this.rootView = (LinearLayout) root;
    // findViewById checks root itself before its descendants and returns null rather than throwing
    // when the id is not in the tree.
    this.ctlTitle = root.findViewById(R.id.ctlTitle);
    this.toolbar = root.findViewById(R.id.toolbar);
    this.ivCourseBagCover = root.findViewById(R.id.ivCourseBagCover);
    this.ivBack = root.findViewById(R.id.ivBack);
    this.vCourseBagCover = root.findViewById(R.id.vCourseBagCover);
    this.VBg = root.findViewById(R.id.VBg);
    this.tvCourseBagTitle = root.findViewById(R.id.tvCourseBagTitle);
    this.tvCourseBagTime = root.findViewById(R.id.tvCourseBagTime);
    this.rtvNumCourse = root.findViewById(R.id.rtvNumCourse);
    this.rtvLessonTime = root.findViewById(R.id.rtvLessonTime);
    this.tlAppoint = root.findViewById(R.id.tlAppoint);
    this.vpCourseBag = root.findViewById(R.id.vpCourseBag);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCourseBagDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseBagDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_course_bag_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ActivityCourseBagDetailBinding(root);
  }
}
