/*
 * Binds the adapter_calendarcourseteachertype layout to three required child views, one of them
 * declared as the project's RoundImageView. inflate builds the view tree and calls bind, which
 * checks img_avator, tv_name and tv_type in that order and throws for the first one missing.
 * getRoot returns the ConstraintLayout root.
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
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;

public final class AdapterCalendarcourseteachertypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared with the RoundImageView type, so the view with this id must be of that class.
   * Otherwise the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final RoundImageView imgAvator;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvType;

  private AdapterCalendarcourseteachertypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView imgAvator, @NonNull TextView tvName, @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imgAvator = imgAvator;
    this.tvName = tvName;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCalendarcourseteachertypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCalendarcourseteachertypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false here plus the addView branch means bind always receives the inflated root, never
    // parent.
    View root = inflater.inflate(R.layout.adapter_calendarcourseteachertype, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCalendarcourseteachertypeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // The three checks run in order, so when both tv_name and tv_type are missing, the message
      // names tv_name.
      id = R.id.img_avator;
      RoundImageView imgAvator = ViewBindings.findChildViewById(rootView, id);
      if (imgAvator == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      // Runs only when all three views were found. The root must be a ConstraintLayout for this
      // cast to succeed.
      return new AdapterCalendarcourseteachertypeBinding((ConstraintLayout) rootView, imgAvator,
          tvName, tvType);
    }
    // Reached only through a break, with id still holding the view that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
