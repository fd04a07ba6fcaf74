/*
 * Holds the appointments fragment view: three count texts and a no-data text, a TabLayout, a
 * SmartRefreshLayout and the list RecyclerView under a LinearLayout root. The three-argument
 * inflate creates the tree, optionally adds it to parent, and passes it to the constructor, which
 * fills each field by findViewById without checking for null.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to fragment_appoint: the three counts, the state tabs and the paged list.
 */
public final class FragmentAppointBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAppointNum, tvDoneNum, tvTotalNum, tvNoData;

  @NonNull
  public final TabLayout tlAppoint;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvAppoint;

  private FragmentAppointBinding(@NonNull View root) {
    // Unchecked cast, so fragment_appoint's root must be a LinearLayout.
    this.rootView = (LinearLayout) root;
    // Lookups are unchecked. The layout must define each of these seven ids for the fields to hold
    // views.
    this.tvAppointNum = root.findViewById(R.id.tvAppointNum);
    this.tvDoneNum = root.findViewById(R.id.tvDoneNum);
    this.tvTotalNum = root.findViewById(R.id.tvTotalNum);
    this.tvNoData = root.findViewById(R.id.tvNoData);
    this.tlAppoint = root.findViewById(R.id.tlAppoint);
    this.refreshLayout = root.findViewById(R.id.refreshLayout);
    this.rvAppoint = root.findViewById(R.id.rvAppoint);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. When attachToParent is true, addView attaches the root and
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_appoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentAppointBinding(root);
  }
}
