/*
 * Binds the adapter_calendarcourse layout to typed fields under a root ConstraintLayout. All
 * thirteen child views are required: bind looks each one up under the given root in declaration
 * order and throws on the first that is missing, so a successful binding guarantees every field is
 * non-null. inflate produces the view tree and hands it to bind, and getRoot returns the root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

public final class AdapterCalendarcourseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTips;

  @NonNull
  public final TextView className;

  @NonNull
  public final TextView classStatus;

  @NonNull
  public final TextView classTime;

  @NonNull
  public final TextView classType;

  @NonNull
  public final TextView enterRoom;

  @NonNull
  public final ImageView ivNotClass;

  @NonNull
  public final ImageView ivTips;

  /**
   * Only a reference to the list view. This binding sets neither an adapter nor a layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView rvTeacherAssitor;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvTask;

  @NonNull
  public final TextView tvTips;

  /**
   * Stores the looked-up views as they are. It is private, so the only way to get an instance is
   * through bind and its checks.
   */
  private AdapterCalendarcourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTips, @NonNull TextView className, @NonNull TextView classStatus,
      @NonNull TextView classTime, @NonNull TextView classType, @NonNull TextView enterRoom,
      @NonNull ImageView ivNotClass, @NonNull ImageView ivTips,
      @NonNull RecyclerView rvTeacherAssitor, @NonNull TextView tvComment,
      @NonNull TextView tvReply, @NonNull TextView tvTask, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.clTips = clTips;
    this.className = className;
    this.classStatus = classStatus;
    this.classTime = classTime;
    this.classType = classType;
    this.enterRoom = enterRoom;
    this.ivNotClass = ivNotClass;
    this.ivTips = ivTips;
    this.rvTeacherAssitor = rvTeacherAssitor;
    this.tvComment = tvComment;
    this.tvReply = tvReply;
    this.tvTask = tvTask;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout_ attributes on the layout's root element are not
   * applied as layout params.
   */
  @NonNull
  public static AdapterCalendarcourseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCalendarcourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent and false, the inflater honours the root element's layout_ width and height
    // attributes for the parent's type but does not attach the view, so bind receives the new root
    // rather than parent.
    View root = inflater.inflate(R.layout.adapter_calendarcourse, parent, false);
    // parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCalendarcourseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing required view.
    int id;
    missingId: {
      // id is set before every lookup so that a break leaves the failing id behind. For example,
      // if cl_tips is present but class_name is missing, the break happens at the second check
      // with id equal to R.id.class_name.
      id = R.id.cl_tips;
      ConstraintLayout clTips = ViewBindings.findChildViewById(rootView, id);
      if (clTips == null) {
        break missingId;
      }

      id = R.id.class_name;
      TextView className = ViewBindings.findChildViewById(rootView, id);
      if (className == null) {
        break missingId;
      }

      id = R.id.class_status;
      TextView classStatus = ViewBindings.findChildViewById(rootView, id);
      if (classStatus == null) {
        break missingId;
      }

      id = R.id.class_time;
      TextView classTime = ViewBindings.findChildViewById(rootView, id);
      if (classTime == null) {
        break missingId;
      }

      id = R.id.class_type;
      TextView classType = ViewBindings.findChildViewById(rootView, id);
      if (classType == null) {
        break missingId;
      }

      id = R.id.enter_room;
      TextView enterRoom = ViewBindings.findChildViewById(rootView, id);
      if (enterRoom == null) {
        break missingId;
      }

      id = R.id.iv_not_class;
      ImageView ivNotClass = ViewBindings.findChildViewById(rootView, id);
      if (ivNotClass == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.rv_teacher_assitor;
      RecyclerView rvTeacherAssitor = ViewBindings.findChildViewById(rootView, id);
      if (rvTeacherAssitor == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tv_task;
      TextView tvTask = ViewBindings.findChildViewById(rootView, id);
      if (tvTask == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed. A root that is not a ConstraintLayout
      // fails at this cast with ClassCastException.
      return new AdapterCalendarcourseBinding((ConstraintLayout) rootView, clTips, className,
          classStatus, classTime, classType, enterRoom, ivNotClass, ivTips, rvTeacherAssitor,
          tvComment, tvReply, tvTask, tvTips);
    }
    // Resolves the failing id into a readable resource name, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
