/*
 * Binds the dailog_serviceagreement layout, exposing the dialog's height-limited scroll area,
 * three content text views, title and yes/no labels as typed fields. Inflation runs through either
 * inflate overload into bind. bind casts the root to ConstraintLayout and looks up seven children
 * in order. It constructs the binding only when all are present. The first absent child ends the
 * sequence with a NullPointerException that names its id.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.weiget.MaxHeightScrollView;

public final class DailogServiceagreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the root itself, assigned in bind by cast rather than lookup, so it is identical to
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout clDialog;

  @NonNull
  public final MaxHeightScrollView mhsvContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvNo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYes;

  private DailogServiceagreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDialog, @NonNull MaxHeightScrollView mhsvContent,
      @NonNull TextView tvContent, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvNo, @NonNull TextView tvTitle, @NonNull TextView tvYes) {
    this.rootView = rootView;
    this.clDialog = clDialog;
    this.mhsvContent = mhsvContent;
    this.tvContent = tvContent;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvNo = tvNo;
    this.tvTitle = tvTitle;
    this.tvYes = tvYes;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DailogServiceagreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DailogServiceagreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is built against parent's layout parameters. It is
    // added to parent only on request, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dailog_serviceagreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DailogServiceagreementBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below with its id.
    ConstraintLayout clDialog = (ConstraintLayout) rootView;

    // id is overwritten before each lookup, so when a break fires it identifies the child that
    // failed.
    int id;
    missingId: {
      id = R.id.mhsv_content;
      MaxHeightScrollView mhsvContent = ViewBindings.findChildViewById(rootView, id);
      if (mhsvContent == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // Example of the ordering: if tv_content2 is missing, the two earlier lookups succeed, id
      // stays at tv_content2, and the remaining four children are never looked up.
      id = R.id.tv_content2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_content3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tv_no;
      TextView tvNo = ViewBindings.findChildViewById(rootView, id);
      if (tvNo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_yes;
      TextView tvYes = ViewBindings.findChildViewById(rootView, id);
      if (tvYes == null) {
        break missingId;
      }

      // This second cast cannot fail, because the same root already passed the identical cast
      // before the lookups began.
      return new DailogServiceagreementBinding((ConstraintLayout) rootView, clDialog, mhsvContent,
          tvContent, tvContent2, tvContent3, tvNo, tvTitle, tvYes);
    }
    // Converts the failing numeric id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
