/*
 * Binds the homewrok_list_fragment layout, exposing a SmartRefreshLayout, a course RecyclerView
 * and the tv_bulknotice TextView. bind resolves the three ids in that order and either builds the
 * binding with all of them or throws a NullPointerException naming the first one missing. Both
 * inflate overloads create the tree and then delegate to bind.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class HomewrokListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCourseList;

  @NonNull
  public final TextView tvBulknotice;

  private HomewrokListFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCourseList,
      @NonNull TextView tvBulknotice) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.rvCourseList = rvCourseList;
    this.tvBulknotice = tvBulknotice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomewrokListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is left detached and takes no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomewrokListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.homewrok_list_fragment, parent, false);
    // Attaching is done here rather than by the inflater, and it requires a non-null parent when
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomewrokListFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_course_list;
      RecyclerView rvCourseList = ViewBindings.findChildViewById(rootView, id);
      if (rvCourseList == null) {
        break missingId;
      }

      // This id is checked last, so it is reported only when refreshLayout and rv_course_list were
      // both found.
      id = R.id.tv_bulknotice;
      TextView tvBulknotice = ViewBindings.findChildViewById(rootView, id);
      if (tvBulknotice == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // three lookups have passed.
      return new HomewrokListFragmentBinding((ConstraintLayout) rootView, refreshLayout,
          rvCourseList, tvBulknotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
