/*
 * Gives typed, non-null references to the views of the activity_agreed_course layout. Callers get
 * an instance from inflate, which inflates the layout and hands the root to bind, or from bind on
 * a root they already have. bind looks up each required id in a fixed order and either builds the
 * binding or throws. The private constructor only stores the views it is given, so every public
 * field is set once and never changes.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import net.csdn.roundview.RoundRelativeLayout;
import net.csdn.roundview.RoundTextView;

/** Typed views of activity_agreed_course. */
public final class ActivityAgreedCourseBinding implements ViewBinding {
  /**
   * The layout root as passed to bind, cast to RelativeLayout there; getRoot returns this same
   * view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View VBg;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLastMonth;

  @NonNull
  public final ImageView ivNextMonth;

  /**
   * Bound from R.id.ll_hint; field names are the camelCase form of the layout ids.
   */
  @NonNull
  public final LinearLayout llHint;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RoundRelativeLayout rrlSelectTime;

  @NonNull
  public final RoundRelativeLayout rrlTea;

  @NonNull
  public final RoundRelativeLayout rrlTime;

  @NonNull
  public final RoundTextView rtvAppointCourse;

  @NonNull
  public final RecyclerView rvCalendar;

  @NonNull
  public final RecyclerView rvTea;

  @NonNull
  public final RecyclerView rvTime;

  /**
   * Bound from R.id.rv_time_by_float.
   */
  @NonNull
  public final RecyclerView rvTimeByFloat;

  @NonNull
  public final TabLayout tlAppoint;

  @NonNull
  public final TextView tvNotTea;

  @NonNull
  public final TextView tvNotTimeSlot;

  @NonNull
  public final TextView tvSeeMoreTea;

  /**
   * Bound from R.id.tv_select_time, and tvSelectTimeHint below from R.id.tv_select_time_hint.
   */
  @NonNull
  public final TextView tvSelectTime;

  @NonNull
  public final TextView tvSelectTimeHint;

  @NonNull
  public final TextView tvTimeTitle;

  private ActivityAgreedCourseBinding(@NonNull RelativeLayout rootView, @NonNull View VBg, @NonNull ImageView ivBack, @NonNull ImageView ivLastMonth, @NonNull ImageView ivNextMonth, @NonNull LinearLayout llHint, @NonNull SmartRefreshLayout refreshLayout, @NonNull RoundRelativeLayout rrlSelectTime, @NonNull RoundRelativeLayout rrlTea, @NonNull RoundRelativeLayout rrlTime, @NonNull RoundTextView rtvAppointCourse, @NonNull RecyclerView rvCalendar, @NonNull RecyclerView rvTea, @NonNull RecyclerView rvTime, @NonNull RecyclerView rvTimeByFloat, @NonNull TabLayout tlAppoint, @NonNull TextView tvNotTea, @NonNull TextView tvNotTimeSlot, @NonNull TextView tvSeeMoreTea, @NonNull TextView tvSelectTime, @NonNull TextView tvSelectTimeHint, @NonNull TextView tvTimeTitle) {
    this.rootView = rootView;
    this.VBg = VBg;
    this.ivBack = ivBack;
    this.ivLastMonth = ivLastMonth;
    this.ivNextMonth = ivNextMonth;
    this.llHint = llHint;
    this.refreshLayout = refreshLayout;
    this.rrlSelectTime = rrlSelectTime;
    this.rrlTea = rrlTea;
    this.rrlTime = rrlTime;
    this.rtvAppointCourse = rtvAppointCourse;
    this.rvCalendar = rvCalendar;
    this.rvTea = rvTea;
    this.rvTime = rvTime;
    this.rvTimeByFloat = rvTimeByFloat;
    this.tlAppoint = tlAppoint;
    this.tvNotTea = tvNotTea;
    this.tvNotTimeSlot = tvNotTimeSlot;
    this.tvSeeMoreTea = tvSeeMoreTea;
    this.tvSelectTime = tvSelectTime;
    this.tvSelectTimeHint = tvSelectTimeHint;
    this.tvTimeTitle = tvTimeTitle;
  }

  /**
   * Returns the root view bind was given; when the binding came from inflate this is the whole
   * inflated tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreedCourseBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflater has nothing to build LayoutParams from, so the root's layout_
    // attributes are dropped until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreedCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching: the parent still lets the inflater
    // turn the root's layout_ attributes into LayoutParams, and the call returns the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_agreed_course, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAgreedCourseBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that came back null, which
    // the error message reports.
    int id;
    // Any null lookup breaks out of this labeled block to the throw below, so only a layout
    // holding all twenty-one views reaches the constructor.
    missingId: {
      id = R.id.VBg;
      // ViewBindings.findChildViewById searches the children of rootView and their descendants,
      // not rootView itself, and returns null when nothing matches; a view of another class under
      // the id throws ClassCastException on assignment.
      View VBg = ViewBindings.findChildViewById(rootView, id);
      if (VBg == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivLastMonth;
      ImageView ivLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivLastMonth == null) {
        break missingId;
      }

      id = R.id.ivNextMonth;
      ImageView ivNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMonth == null) {
        break missingId;
      }

      id = R.id.ll_hint;
      LinearLayout llHint = ViewBindings.findChildViewById(rootView, id);
      if (llHint == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rrlSelectTime;
      RoundRelativeLayout rrlSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (rrlSelectTime == null) {
        break missingId;
      }

      id = R.id.rrlTea;
      RoundRelativeLayout rrlTea = ViewBindings.findChildViewById(rootView, id);
      if (rrlTea == null) {
        break missingId;
      }

      id = R.id.rrlTime;
      RoundRelativeLayout rrlTime = ViewBindings.findChildViewById(rootView, id);
      if (rrlTime == null) {
        break missingId;
      }

      id = R.id.rtvAppointCourse;
      RoundTextView rtvAppointCourse = ViewBindings.findChildViewById(rootView, id);
      if (rtvAppointCourse == null) {
        break missingId;
      }

      id = R.id.rvCalendar;
      RecyclerView rvCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rvCalendar == null) {
        break missingId;
      }

      id = R.id.rvTea;
      RecyclerView rvTea = ViewBindings.findChildViewById(rootView, id);
      if (rvTea == null) {
        break missingId;
      }

      id = R.id.rvTime;
      RecyclerView rvTime = ViewBindings.findChildViewById(rootView, id);
      if (rvTime == null) {
        break missingId;
      }

      id = R.id.rv_time_by_float;
      RecyclerView rvTimeByFloat = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeByFloat == null) {
        break missingId;
      }

      id = R.id.tlAppoint;
      TabLayout tlAppoint = ViewBindings.findChildViewById(rootView, id);
      if (tlAppoint == null) {
        break missingId;
      }

      id = R.id.tvNotTea;
      TextView tvNotTea = ViewBindings.findChildViewById(rootView, id);
      if (tvNotTea == null) {
        break missingId;
      }

      id = R.id.tvNotTimeSlot;
      TextView tvNotTimeSlot = ViewBindings.findChildViewById(rootView, id);
      if (tvNotTimeSlot == null) {
        break missingId;
      }

      id = R.id.tvSeeMoreTea;
      TextView tvSeeMoreTea = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeMoreTea == null) {
        break missingId;
      }

      id = R.id.tv_select_time;
      TextView tvSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTime == null) {
        break missingId;
      }

      id = R.id.tv_select_time_hint;
      TextView tvSelectTimeHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectTimeHint == null) {
        break missingId;
      }

      id = R.id.tvTimeTitle;
      TextView tvTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the
      // layout's root is not a RelativeLayout.
      return new ActivityAgreedCourseBinding((RelativeLayout) rootView, VBg, ivBack, ivLastMonth, ivNextMonth, llHint, refreshLayout, rrlSelectTime, rrlTea, rrlTime, rtvAppointCourse, rvCalendar, rvTea, rvTime, rvTimeByFloat, tlAppoint, tvNotTea, tvNotTimeSlot, tvSeeMoreTea, tvSelectTime, tvSelectTimeHint, tvTimeTitle);
    }
    // Turns the numeric id into its resource name of the form package:id/ivBack, which can be
    // found in the layout, unlike the number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is named, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
