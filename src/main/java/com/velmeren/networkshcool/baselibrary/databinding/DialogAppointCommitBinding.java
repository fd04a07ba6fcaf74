/*
 * Binds the five TextViews of dialog_appoint_commit (ids tv_appoint_title, tv_appoint_tea,
 * tv_appoint_time, tv_cancel and tv_commit) to camelCase fields under a LinearLayout root. The
 * tree reaches bind either from inflate, which creates it, or from a direct call. bind walks the
 * ids in order and throws on the first one not found, so callers never receive a partly filled
 * binding.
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

/** Typed views of dialog_appoint_commit. */
public final class DialogAppointCommitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAppointTitle;

  @NonNull
  public final TextView tvAppointTea;

  @NonNull
  public final TextView tvAppointTime;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCommit;

  /**
   * Stores views in the order bind passes them; all five are TextView, so argument order alone
   * decides which view lands in which field.
   */
  private DialogAppointCommitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAppointTitle, @NonNull TextView tvAppointTea, @NonNull TextView tvAppointTime, @NonNull TextView tvCancel, @NonNull TextView tvCommit) {
    this.rootView = rootView;
    this.tvAppointTitle = tvAppointTitle;
    this.tvAppointTea = tvAppointTea;
    this.tvAppointTime = tvAppointTime;
    this.tvCancel = tvCancel;
    this.tvCommit = tvCommit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppointCommitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppointCommitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the dialog's root and lets parent supply only
    // LayoutParams.
    View root = inflater.inflate(R.layout.dialog_appoint_commit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppointCommitBinding bind(@NonNull View rootView) {
    // Written before each lookup, so after a break it holds the id that came back null.
    int id;
    missingId: {
      id = R.id.tv_appoint_title;
      TextView tvAppointTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointTitle == null) {
        break missingId;
      }

      id = R.id.tv_appoint_tea;
      TextView tvAppointTea = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointTea == null) {
        break missingId;
      }

      id = R.id.tv_appoint_time;
      TextView tvAppointTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAppointTime == null) {
        break missingId;
      }

      // Ids here are snake_case (tv_cancel, tv_commit), while dialog_activity uses tvCancel and
      // tvOk, so each binding finds its buttons only in its own layout.
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_commit;
      TextView tvCommit = ViewBindings.findChildViewById(rootView, id);
      if (tvCommit == null) {
        break missingId;
      }

      return new DialogAppointCommitBinding((LinearLayout) rootView, tvAppointTitle, tvAppointTea, tvAppointTime, tvCancel, tvCommit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the missing view's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
