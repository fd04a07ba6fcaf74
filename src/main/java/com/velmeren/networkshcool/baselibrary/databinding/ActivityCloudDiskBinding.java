/*
 * Gives typed access to the views of the cloud disk layout, whose top element is a RelativeLayout.
 * inflate builds the tree from the layout resource and passes its root to bind. bind looks up 17
 * child views by ID in a fixed order and builds the holder only when every one is present;
 * otherwise it throws, naming the first missing ID. The children include a search field, a
 * SmartRefreshLayout, a RecyclerView, a TabLayout and a CardView, together with several images and
 * texts.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.EditTextCustomize;

/**
 * No public field holds the root itself. Each field is a child looked up by its own ID, and the
 * root is reached only through getRoot.
 */
public final class ActivityCloudDiskBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final CardView cvDelFile;

  @NonNull
  public final EditTextCustomize etSearch;

  @NonNull
  public final ImageView ivCloudDiskAdd;

  @NonNull
  public final ImageView ivCloudDiskBack;

  @NonNull
  public final ImageView ivCloudDiskDown;

  @NonNull
  public final ImageView ivHistoryrecordClose;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final SmartRefreshLayout mCloudPanRefreshLayout;

  @NonNull
  public final RecyclerView rvCloudDiskList;

  @NonNull
  public final ConstraintLayout titelRl;

  @NonNull
  public final TabLayout tpTabLayout;

  @NonNull
  public final TextView tvCancelDel;

  @NonNull
  public final TextView tvCloudDiskTitle;

  @NonNull
  public final TextView tvDelAll;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSort;

  /**
   * Parameter order mirrors the call at the end of bind. Several ImageView and TextView arguments
   * sit next to each other, so a reorder would still compile but would cross-wire those views.
   */
  private ActivityCloudDiskBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clDialog, @NonNull CardView cvDelFile,
      @NonNull EditTextCustomize etSearch, @NonNull ImageView ivCloudDiskAdd,
      @NonNull ImageView ivCloudDiskBack, @NonNull ImageView ivCloudDiskDown,
      @NonNull ImageView ivHistoryrecordClose, @NonNull ImageView ivSearch,
      @NonNull SmartRefreshLayout mCloudPanRefreshLayout, @NonNull RecyclerView rvCloudDiskList,
      @NonNull ConstraintLayout titelRl, @NonNull TabLayout tpTabLayout,
      @NonNull TextView tvCancelDel, @NonNull TextView tvCloudDiskTitle, @NonNull TextView tvDelAll,
      @NonNull TextView tvEmpty, @NonNull TextView tvSort) {
    this.rootView = rootView;
    this.clDialog = clDialog;
    this.cvDelFile = cvDelFile;
    this.etSearch = etSearch;
    this.ivCloudDiskAdd = ivCloudDiskAdd;
    this.ivCloudDiskBack = ivCloudDiskBack;
    this.ivCloudDiskDown = ivCloudDiskDown;
    this.ivHistoryrecordClose = ivHistoryrecordClose;
    this.ivSearch = ivSearch;
    this.mCloudPanRefreshLayout = mCloudPanRefreshLayout;
    this.rvCloudDiskList = rvCloudDiskList;
    this.titelRl = titelRl;
    this.tpTabLayout = tpTabLayout;
    this.tvCancelDel = tvCancelDel;
    this.tvCloudDiskTitle = tvCloudDiskTitle;
    this.tvDelAll = tvDelAll;
    this.tvEmpty = tvEmpty;
    this.tvSort = tvSort;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCloudDiskBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params from the resource are dropped until the caller
    // adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCloudDiskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the returned view is the layout's own RelativeLayout and not the
    // parent, which keeps the cast in bind valid.
    View root = inflater.inflate(R.layout.activity_cloud_disk, parent, false);
    // Callers passing true must also pass a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCloudDiskBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the error path after the block knows which ID failed.
    int id;
    // A break from any check jumps past the return to the code that throws.
    missingId: {
      id = R.id.cl_dialog;
      ConstraintLayout clDialog = ViewBindings.findChildViewById(rootView, id);
      if (clDialog == null) {
        break missingId;
      }

      id = R.id.cvDelFile;
      CardView cvDelFile = ViewBindings.findChildViewById(rootView, id);
      if (cvDelFile == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditTextCustomize etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskAdd;
      ImageView ivCloudDiskAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskAdd == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskBack;
      ImageView ivCloudDiskBack = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskBack == null) {
        break missingId;
      }

      id = R.id.ivCloudDiskDown;
      ImageView ivCloudDiskDown = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudDiskDown == null) {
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

      // SmartRefreshLayout comes from a third-party library, so the view with this ID must be
      // exactly that class or a subclass of it. A different refresh widget with the same ID throws
      // ClassCastException instead of being reported as missing.
      id = R.id.mCloudPanRefreshLayout;
      SmartRefreshLayout mCloudPanRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (mCloudPanRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rvCloudDiskList;
      RecyclerView rvCloudDiskList = ViewBindings.findChildViewById(rootView, id);
      if (rvCloudDiskList == null) {
        break missingId;
      }

      id = R.id.titelRl;
      ConstraintLayout titelRl = ViewBindings.findChildViewById(rootView, id);
      if (titelRl == null) {
        break missingId;
      }

      // The TabLayout type here is the Material Components one, and the layout element must match
      // it for the cast to succeed.
      id = R.id.tp_tabLayout;
      TabLayout tpTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tpTabLayout == null) {
        break missingId;
      }

      id = R.id.tvCancelDel;
      TextView tvCancelDel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelDel == null) {
        break missingId;
      }

      id = R.id.tvCloudDiskTitle;
      TextView tvCloudDiskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudDiskTitle == null) {
        break missingId;
      }

      id = R.id.tvDelAll;
      TextView tvDelAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDelAll == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // This is the last of the 17 lookups. Passing it means every required view was found.
      id = R.id.tv_sort;
      TextView tvSort = ViewBindings.findChildViewById(rootView, id);
      if (tvSort == null) {
        break missingId;
      }

      // The cast fails if the layout's top element is not a RelativeLayout, even when all children
      // were found.
      return new ActivityCloudDiskBinding((RelativeLayout) rootView, clDialog, cvDelFile, etSearch,
          ivCloudDiskAdd, ivCloudDiskBack, ivCloudDiskDown, ivHistoryrecordClose, ivSearch,
          mCloudPanRefreshLayout, rvCloudDiskList, titelRl, tpTabLayout, tvCancelDel,
          tvCloudDiskTitle, tvDelAll, tvEmpty, tvSort);
    }
    // Converts the failing numeric ID into its full resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Binding is all or nothing: the first absent view aborts it, and no partially filled binding
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
