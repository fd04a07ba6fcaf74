/*
 * Binds seven entries of the activity_vacate layout to typed fields: six views, among them a
 * SmartRefreshLayout, a RecyclerView and a RoundTextView, and one nested LayoutTitleBarBinding
 * built from the view with id cl_title_bar. Both inflate methods inflate activity_vacate and then
 * call bind. bind checks the ids in order and builds the nested binding as soon as its view is
 * found. It either returns the finished binding or throws naming the first missing id.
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

import net.csdn.roundview.RoundTextView;

public final class ActivityVacateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding for the view found under cl_title_bar, not the view itself, so the
   * title bar's children are reached through this object.
   */
  @NonNull
  public final LayoutTitleBarBinding clTitleBar;

  @NonNull
  public final ConstraintLayout clVacateSend;

  @NonNull
  public final RoundTextView rtvSendVacate;

  @NonNull
  public final RecyclerView rvVacate;

  @NonNull
  public final SmartRefreshLayout srlVacate;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final View viewDivider;

  private ActivityVacateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutTitleBarBinding clTitleBar, @NonNull ConstraintLayout clVacateSend,
      @NonNull RoundTextView rtvSendVacate, @NonNull RecyclerView rvVacate,
      @NonNull SmartRefreshLayout srlVacate, @NonNull TextView tvEmpty,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.clTitleBar = clTitleBar;
    this.clVacateSend = clVacateSend;
    this.rtvSendVacate = rtvSendVacate;
    this.rvVacate = rvVacate;
    this.srlVacate = srlVacate;
    this.tvEmpty = tvEmpty;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVacateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVacateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vacate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVacateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cl_title_bar;
      // Looked up as a plain View because it is only handed to LayoutTitleBarBinding.bind and is
      // not stored.
      View clTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (clTitleBar == null) {
        break missingId;
      }
      // The nested bind runs before the remaining ids are checked, so any exception it throws
      // comes out ahead of a missing-view message for a later id.
      LayoutTitleBarBinding binding_clTitleBar = LayoutTitleBarBinding.bind(clTitleBar);

      id = R.id.cl_vacate_send;
      ConstraintLayout clVacateSend = ViewBindings.findChildViewById(rootView, id);
      if (clVacateSend == null) {
        break missingId;
      }

      id = R.id.rtv_send_vacate;
      RoundTextView rtvSendVacate = ViewBindings.findChildViewById(rootView, id);
      if (rtvSendVacate == null) {
        break missingId;
      }

      id = R.id.rv_vacate;
      RecyclerView rvVacate = ViewBindings.findChildViewById(rootView, id);
      if (rvVacate == null) {
        break missingId;
      }

      id = R.id.srl_vacate;
      SmartRefreshLayout srlVacate = ViewBindings.findChildViewById(rootView, id);
      if (srlVacate == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // Kept as a plain View, so any view class under this id is accepted and this lookup cannot
      // fail with a ClassCastException.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The nested binding, not the raw cl_title_bar view, goes to the constructor; the root cast
      // requires the top view of activity_vacate to be a ConstraintLayout.
      return new ActivityVacateBinding((ConstraintLayout) rootView, binding_clTitleBar, clVacateSend,
          rtvSendVacate, rvVacate, srlVacate, tvEmpty, viewDivider);
    }
    // Only the missing-view path reaches here; id names the failed lookup, for example
    // R.id.rv_vacate when every earlier view exists but that one does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
