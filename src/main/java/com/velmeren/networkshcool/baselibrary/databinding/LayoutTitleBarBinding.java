/*
 * Binds the layout_title_bar layout, a ConstraintLayout root holding a back image and a title
 * text. inflate inflates it, adds it to the parent when asked, and hands the root to bind. bind
 * looks up iv_title_back and then tv_title_content and returns a holder whose fields never change.
 * If either is absent, it throws a NullPointerException naming the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class LayoutTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTitleBack;

  @NonNull
  public final TextView tvTitleContent;

  /**
   * Private, so every instance comes from bind with both children already found.
   */
  private LayoutTitleBarBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTitleBack,
      @NonNull TextView tvTitleContent) {
    this.rootView = rootView;
    this.ivTitleBack = ivTitleBack;
    this.tvTitleContent = tvTitleContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container LayoutParams; the three-argument form supplies
    // them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's LayoutParams; the explicit addView below does the
    // attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_title_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTitleBarBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // The labeled block turns each failed lookup into a jump to the throw. If iv_title_back is
    // found but tv_title_content is not, id holds R.id.tv_title_content and the message names it.
    missingId: {
      id = R.id.iv_title_back;
      ImageView ivTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBack == null) {
        break missingId;
      }

      id = R.id.tv_title_content;
      TextView tvTitleContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleContent == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after both lookups succeed.
      return new LayoutTitleBarBinding((ConstraintLayout) rootView, ivTitleBack, tvTitleContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
