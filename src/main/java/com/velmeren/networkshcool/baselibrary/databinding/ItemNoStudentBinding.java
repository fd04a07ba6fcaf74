/*
 * Binds the item_no_student layout. inflate creates the view tree and passes its root to bind,
 * which requires one child text view, tv_des, and wraps both in a holder whose fields never
 * change. The root must be a LinearLayout and is exposed twice, as getRoot() and as rootEmptyLy.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ItemNoStudentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts the root instead of looking it up by id.
   */
  @NonNull
  public final LinearLayout rootEmptyLy;

  @NonNull
  public final TextView tvDes;

  private ItemNoStudentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootEmptyLy, @NonNull TextView tvDes) {
    this.rootView = rootView;
    this.rootEmptyLy = rootEmptyLy;
    this.tvDes = tvDes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoStudentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoStudentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here; the root is added to it below, and only when asked.
    View root = inflater.inflate(R.layout.item_no_student, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoStudentBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout fails on this cast with ClassCastException.
    LinearLayout rootEmptyLy = (LinearLayout) rootView;

    int id = R.id.tv_des;
    TextView tvDes = ViewBindings.findChildViewById(rootView, id);
    // With a single lookup no labeled block is needed, so the error is thrown in place and names
    // tv_des.
    if (tvDes == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemNoStudentBinding((LinearLayout) rootView, rootEmptyLy, tvDes);
  }
}
