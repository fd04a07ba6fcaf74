/*
 * Binds the view_empty_list_view_center layout, a LinearLayout root holding one text view,
 * tv_empty_view_text. inflate creates the tree and passes the root to bind, which casts the root,
 * looks up the text view, and returns a holder whose fields never change. If the text view is
 * missing, bind throws a NullPointerException naming that id. The root is exposed both as
 * getRoot() and as rootEmptyLy.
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

public final class ViewEmptyListViewCenterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the root; bind casts rather than looks it up.
   */
  @NonNull
  public final LinearLayout rootEmptyLy;

  @NonNull
  public final TextView tvEmptyViewText;

  private ViewEmptyListViewCenterBinding(@NonNull LinearLayout rootView,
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
  public static ViewEmptyListViewCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container LayoutParams; use the other overload when the
    // parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyListViewCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; the root is added below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_empty_list_view_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyListViewCenterBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // The labeled block holds a single break: if tv_empty_view_text is missing, id still holds its
    // id when control reaches the throw.
    missingId: {
      // This cast runs inside the block before the lookup, so a root that is not a LinearLayout
      // fails with ClassCastException before the text view is checked.
      LinearLayout rootEmptyLy = (LinearLayout) rootView;

      id = R.id.tv_empty_view_text;
      TextView tvEmptyViewText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyViewText == null) {
        break missingId;
      }

      return new ViewEmptyListViewCenterBinding((LinearLayout) rootView, rootEmptyLy,
          tvEmptyViewText);
    }
    // getResourceName converts the id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
