/*
 * Binds the view_empty_list_view layout, a LinearLayout root holding one text view,
 * tv_empty_view_text. inflate creates the tree and passes its root to bind. bind casts the root,
 * looks up the text view, and returns a holder whose fields never change. If the text view is
 * missing, it throws a NullPointerException naming that id.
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

public final class ViewEmptyListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root, reached through a name of its own; bind casts rather than looks it
   * up.
   */
  @NonNull
  public final LinearLayout rootEmptyLy;

  @NonNull
  public final TextView tvEmptyViewText;

  private ViewEmptyListViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootEmptyLy, @NonNull TextView tvEmptyViewText) {
    this.rootView = rootView;
    this.rootEmptyLy = rootEmptyLy;
    this.tvEmptyViewText = tvEmptyViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build LayoutParams; attaching happens below when asked, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.view_empty_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyListViewBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a wrong root type fails with ClassCastException before
    // the text view is checked.
    LinearLayout rootEmptyLy = (LinearLayout) rootView;

    int id = R.id.tv_empty_view_text;
    TextView tvEmptyViewText = ViewBindings.findChildViewById(rootView, id);
    // One lookup, so the error is raised in place and names tv_empty_view_text.
    if (tvEmptyViewText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root fills both rootView and rootEmptyLy.
    return new ViewEmptyListViewBinding((LinearLayout) rootView, rootEmptyLy, tvEmptyViewText);
  }
}
