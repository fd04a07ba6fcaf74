/*
 * Binds the dailog_networkdisk layout, turning the dialog's search, tab, list, refresh and label
 * views into typed, final fields. Either inflate path ends in bind. bind casts the root to
 * ConstraintLayout and then looks up twelve children in a fixed order. Only when every lookup
 * succeeds does it call the private constructor. Otherwise one shared exit throws a
 * NullPointerException naming the first id not found. The root doubles as clDialog, so that field
 * and getRoot share one view.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

public final class DailogNetworkdiskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not searched for as a child: bind stores the root itself here, so this is the same view
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final EditTextCustomize etSearch;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivHistoryrecordClose;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvHistoryrecord;

  @NonNull
  public final RecyclerView rvNetworkdisk;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHistoryrecordTitle;

  @NonNull
  public final TextView tvSort;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind after all twelve lookups found a view, so each field is non-null when
   * construction finishes. Fields are final and set once.
   */
  private DailogNetworkdiskBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDialog, @NonNull EditTextCustomize etSearch,
      @NonNull ImageView ivClose, @NonNull ImageView ivHistoryrecordClose,
      @NonNull ImageView ivSearch, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView rvHistoryrecord, @NonNull RecyclerView rvNetworkdisk,
      @NonNull TabLayout tpTabLayout, @NonNull TextView tvConfirm,
      @NonNull TextView tvHistoryrecordTitle, @NonNull TextView tvSort, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clDialog = clDialog;
    this.etSearch = etSearch;
    this.ivClose = ivClose;
    this.ivHistoryrecordClose = ivHistoryrecordClose;
    this.ivSearch = ivSearch;
    this.refreshLayout = refreshLayout;
    this.rvHistoryrecord = rvHistoryrecord;
    this.rvNetworkdisk = rvNetworkdisk;
    this.tpTabLayout = tpTabLayout;
    this.tvConfirm = tvConfirm;
    this.tvHistoryrecordTitle = tvHistoryrecordTitle;
    this.tvSort = tvSort;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailogNetworkdiskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailogNetworkdiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve the root's layout parameters; attaching is done
    // separately below. A true attachToParent with a null parent throws in addView.
    View root = inflater.inflate(R.layout.dailog_networkdisk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast to ConstraintLayout before any lookup, so a root of another class fails with
   * ClassCastException rather than the missing-id error.
   */
  @NonNull
  public static DailogNetworkdiskBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below with its id.
    ConstraintLayout clDialog = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.et_search;
      // findChildViewById infers its return type from the variable. A child that has this id but a
      // different class throws ClassCastException at this assignment, not the missing-id error.
      EditTextCustomize etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_historyrecord_close;
      ImageView ivHistoryrecordClose = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryrecordClose == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_historyrecord;
      RecyclerView rvHistoryrecord = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryrecord == null) {
        break missingId;
      }

      id = R.id.rv_networkdisk;
      RecyclerView rvNetworkdisk = ViewBindings.findChildViewById(rootView, id);
      if (rvNetworkdisk == null) {
        break missingId;
      }

      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_historyrecord_title;
      TextView tvHistoryrecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryrecordTitle == null) {
        break missingId;
      }

      // Lookups stop at the first gap. If tv_sort and tv_title were both absent, the ten earlier
      // finds succeed, id is left at tv_sort, and tv_title is never checked, so only tv_sort is
      // reported.
      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DailogNetworkdiskBinding((ConstraintLayout) rootView, clDialog, etSearch, ivClose,
          ivHistoryrecordClose, ivSearch, refreshLayout, rvHistoryrecord, rvNetworkdisk,
          tpTabLayout, tvConfirm, tvHistoryrecordTitle, tvSort, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
