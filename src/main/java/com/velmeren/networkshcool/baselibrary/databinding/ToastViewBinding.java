/*
 * Binds the toast_view layout, a RelativeLayout root holding one text view, tv_toast. inflate
 * creates the tree and passes the root to bind, which finds tv_toast. If it is absent, bind throws
 * a NullPointerException naming it; otherwise it returns a holder that exposes the text view and
 * the root.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class ToastViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvToast;

  /**
   * Private, so every instance comes from bind after tv_toast was found.
   */
  private ToastViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The root gets no container LayoutParams here; pass a parent through the other overload when
    // one is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for LayoutParams; attaching is done explicitly below when asked.
    View root = inflater.inflate(R.layout.toast_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastViewBinding bind(@NonNull View rootView) {
    // With one lookup the failure is reported in place rather than through a labeled block.
    int id = R.id.tv_toast;
    TextView tvToast = ViewBindings.findChildViewById(rootView, id);
    if (tvToast == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to RelativeLayout only after tv_toast is found, so a wrong root type shows
    // up as ClassCastException here.
    return new ToastViewBinding((RelativeLayout) rootView, tvToast);
  }
}
