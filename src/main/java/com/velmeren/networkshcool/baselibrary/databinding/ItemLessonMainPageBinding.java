/*
 * Holds typed references to the views of the item_lesson_main_page lesson card, so callers can
 * fill them without repeated lookups. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up fifteen child views by id in a fixed order and builds the holder
 * through the private constructor. The first missing child stops binding and raises a
 * NullPointerException naming that id. The root must be a ConstraintLayout, since bind casts it to
 * one.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.R;

/**
 * Every field is final and set once in the constructor, so a binding keeps pointing at the tree it
 * was bound to; binding a different root needs a new instance from bind.
 */
public final class ItemLessonMainPageBinding implements ViewBinding {
  /**
   * The root returned by getRoot; it is the same object as clContent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root itself into this field, so clContent and getRoot()
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final TextView classDes;

  @NonNull
  public final TextView classIntro;

  @NonNull
  public final TextView className;

  @NonNull
  public final TextView classTime;

  @NonNull
  public final TextView enterRoom;

  @NonNull
  public final Flow flowCourseOperation;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView timeCountdown;

  /**
   * Typed as ImageView although its name starts with tv, so callers get image methods here, not
   * text ones.
   */
  @NonNull
  public final ImageView tvAiIcon;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvLessonPrepare;

  @NonNull
  public final TextView tvLessonPreview;

  @NonNull
  public final TextView tvPeopleName;

  @NonNull
  public final TextView tvReply;

  @NonNull
  public final TextView tvRoomType;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Many parameters share the type TextView, so a swapped argument here would still compile; keep
   * this order matched with the call in bind.
   */
  private ItemLessonMainPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull TextView classDes,
      @NonNull TextView classIntro, @NonNull TextView className, @NonNull TextView classTime,
      @NonNull TextView enterRoom, @NonNull Flow flowCourseOperation, @NonNull ImageView ivAvatar,
      @NonNull TextView timeCountdown, @NonNull ImageView tvAiIcon, @NonNull TextView tvComment,
      @NonNull TextView tvLessonPrepare, @NonNull TextView tvLessonPreview,
      @NonNull TextView tvPeopleName, @NonNull TextView tvReply, @NonNull TextView tvRoomType) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.classDes = classDes;
    this.classIntro = classIntro;
    this.className = className;
    this.classTime = classTime;
    this.enterRoom = enterRoom;
    this.flowCourseOperation = flowCourseOperation;
    this.ivAvatar = ivAvatar;
    this.timeCountdown = timeCountdown;
    this.tvAiIcon = tvAiIcon;
    this.tvComment = tvComment;
    this.tvLessonPrepare = tvLessonPrepare;
    this.tvLessonPreview = tvLessonPreview;
    this.tvPeopleName = tvPeopleName;
    this.tvReply = tvReply;
    this.tvRoomType = tvRoomType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams from a container; use the
   * three-argument form when the parent is known.
   */
  @NonNull
  public static ItemLessonMainPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLessonMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build the root's LayoutParams
    // from parent, while adding is left to the explicit addView below, so the root is attached at
    // most once.
    View root = inflater.inflate(R.layout.item_lesson_main_page, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Returns a binding only when all fifteen children exist under rootView; it does not inflate
   * anything itself.
   */
  @NonNull
  public static ItemLessonMainPageBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw with id still set to the missing view's id. For example, if class_des is found but
    // class_intro is not, id holds R.id.class_intro and the message names that resource.
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException, before any child
      // is looked up.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.class_des;
      TextView classDes = ViewBindings.findChildViewById(rootView, id);
      if (classDes == null) {
        break missingId;
      }

      id = R.id.class_intro;
      TextView classIntro = ViewBindings.findChildViewById(rootView, id);
      if (classIntro == null) {
        break missingId;
      }

      id = R.id.class_name;
      TextView className = ViewBindings.findChildViewById(rootView, id);
      if (className == null) {
        break missingId;
      }

      id = R.id.class_time;
      TextView classTime = ViewBindings.findChildViewById(rootView, id);
      if (classTime == null) {
        break missingId;
      }

      id = R.id.enter_room;
      TextView enterRoom = ViewBindings.findChildViewById(rootView, id);
      if (enterRoom == null) {
        break missingId;
      }

      id = R.id.flow_course_operation;
      Flow flowCourseOperation = ViewBindings.findChildViewById(rootView, id);
      if (flowCourseOperation == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.time_countdown;
      TextView timeCountdown = ViewBindings.findChildViewById(rootView, id);
      if (timeCountdown == null) {
        break missingId;
      }

      id = R.id.tv_ai_icon;
      ImageView tvAiIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvAiIcon == null) {
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_lesson_prepare;
      TextView tvLessonPrepare = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonPrepare == null) {
        break missingId;
      }

      id = R.id.tv_lesson_preview;
      TextView tvLessonPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonPreview == null) {
        break missingId;
      }

      id = R.id.tv_people_name;
      TextView tvPeopleName = ViewBindings.findChildViewById(rootView, id);
      if (tvPeopleName == null) {
        break missingId;
      }

      id = R.id.tv_reply;
      TextView tvReply = ViewBindings.findChildViewById(rootView, id);
      if (tvReply == null) {
        break missingId;
      }

      id = R.id.tv_room_type;
      TextView tvRoomType = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomType == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; the root is cast again for the rootView
      // field.
      return new ItemLessonMainPageBinding((ConstraintLayout) rootView, clContent, classDes,
          classIntro, className, classTime, enterRoom, flowCourseOperation, ivAvatar, timeCountdown,
          tvAiIcon, tvComment, tvLessonPrepare, tvLessonPreview, tvPeopleName, tvReply, tvRoomType);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the error names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
