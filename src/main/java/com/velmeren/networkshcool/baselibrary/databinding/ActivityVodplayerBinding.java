/*
 * Binds the activity_vodplayer layout to typed view fields along the same path: inflate creates
 * the view tree, bind looks up each id under the root, and the private constructor stores the
 * results. Only four views are required here: contact_viewPager, ll_tab_layout, tp_tab_layout and
 * video. The other eight are optional and stay null when absent, so callers must check them before
 * use.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class ActivityVodplayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final ConstraintLayout clEmptyLessonMaterial;

  @Nullable
  public final ConstraintLayout clLeft;

  @Nullable
  public final ConstraintLayout clRight;

  @NonNull
  public final ViewPager contactViewPager;

  @Nullable
  public final FrameLayout flContainer;

  @Nullable
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llTabLayout;

  @NonNull
  public final TabLayout tpTabLayout;

  @Nullable
  public final TextView tvHint;

  @Nullable
  public final TextView tvTitle;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @Nullable
  public final View vGrayLine;

  @NonNull
  public final RelativeLayout video;

  private ActivityVodplayerBinding(@NonNull ConstraintLayout rootView,
      @Nullable ConstraintLayout clEmptyLessonMaterial, @Nullable ConstraintLayout clLeft,
      @Nullable ConstraintLayout clRight, @NonNull ViewPager contactViewPager,
      @Nullable FrameLayout flContainer, @Nullable ImageView imageView,
      @NonNull LinearLayout llTabLayout, @NonNull TabLayout tpTabLayout, @Nullable TextView tvHint,
      @Nullable TextView tvTitle, @Nullable View vGrayLine, @NonNull RelativeLayout video) {
    this.rootView = rootView;
    this.clEmptyLessonMaterial = clEmptyLessonMaterial;
    this.clLeft = clLeft;
    this.clRight = clRight;
    this.contactViewPager = contactViewPager;
    this.flContainer = flContainer;
    this.imageView = imageView;
    this.llTabLayout = llTabLayout;
    this.tpTabLayout = tpTabLayout;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
    this.vGrayLine = vGrayLine;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVodplayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true requires a non-null parent, because parent is dereferenced for
   * addView.
   */
  @NonNull
  public static ActivityVodplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view. With true it would return parent instead
    // of the new root, and bind would then search and cast parent.
    View root = inflater.inflate(R.layout.activity_vodplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVodplayerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // Optional lookups never touch id. When a later required lookup fails, id therefore names
      // that required view, not an optional one.
      ConstraintLayout clEmptyLessonMaterial = ViewBindings.findChildViewById(rootView,
          R.id.cl_empty_lesson_material);

      ConstraintLayout clLeft = ViewBindings.findChildViewById(rootView, R.id.cl_left);

      ConstraintLayout clRight = ViewBindings.findChildViewById(rootView, R.id.cl_right);

      // First required view. If it is missing, id already holds contact_viewPager when the break
      // jumps to the error path.
      id = R.id.contact_viewPager;
      ViewPager contactViewPager = ViewBindings.findChildViewById(rootView, id);
      if (contactViewPager == null) {
        break missingId;
      }

      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, R.id.fl_container);

      ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);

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

      TextView tvHint = ViewBindings.findChildViewById(rootView, R.id.tv_hint);

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);

      View vGrayLine = ViewBindings.findChildViewById(rootView, R.id.v_gray_line);

      id = R.id.video;
      RelativeLayout video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all four required views have been found. A
      // root of another class fails here with ClassCastException.
      return new ActivityVodplayerBinding((ConstraintLayout) rootView, clEmptyLessonMaterial, clLeft,
          clRight, contactViewPager, flContainer, imageView, llTabLayout, tpTabLayout, tvHint,
          tvTitle, vGrayLine, video);
    }
    // Turns the id of the failed required view into its resource name, package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
