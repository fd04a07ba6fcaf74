/*
 * Wraps dialog_appoint_tea_list, whose root is a RoundRelativeLayout, with fields set by
 * findViewById in the private constructor. inflate with a parent and an attach flag is its only
 * factory. There is no bind and no parent-less inflate, and the lookups are not verified.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

import net.csdn.roundview.RoundRelativeLayout;
import net.csdn.roundview.RoundTextView;

/**
 * Typed access to dialog_appoint_tea_list: search box, paged teacher list and the OK button.
 */
public final class DialogAppointTeaListBinding implements ViewBinding {
  @NonNull
  private final RoundRelativeLayout rootView;

  /**
   * Same object as rootView: the constructor assigns the root instead of looking it up.
   */
  @NonNull
  public final RoundRelativeLayout rrlContent;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvTeaList;

  @NonNull
  public final TextView tvNotTea;

  @NonNull
  public final RoundTextView rtvOk;

  private DialogAppointTeaListBinding(@NonNull View root) {
    // Throws ClassCastException unless the layout's root is a RoundRelativeLayout.
    this.rootView = (RoundRelativeLayout) root;
    this.rrlContent = rootView;
    // findViewById searches root and its descendants and returns null for an id that is not in the
    // tree.
    this.etSearch = root.findViewById(R.id.etSearch);
    this.refreshLayout = root.findViewById(R.id.refreshLayout);
    this.rvTeaList = root.findViewById(R.id.rvTeaList);
    this.tvNotTea = root.findViewById(R.id.tvNotTea);
    this.rtvOk = root.findViewById(R.id.rtvOk);
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppointTeaListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it below.
    View root = inflater.inflate(R.layout.dialog_appoint_tea_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new DialogAppointTeaListBinding(root);
  }
}
