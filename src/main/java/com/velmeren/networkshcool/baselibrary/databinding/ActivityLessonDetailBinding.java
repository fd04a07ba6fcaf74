/*
 * Binds the views of the lesson detail layout to typed fields, so a screen can use them without
 * repeated id lookups. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind finds each
 * required child by id in a fixed order and builds the binding only after every lookup succeeds.
 * The root itself is cast to LinearLayout and stored both as the root and as tkRelParent. If any
 * child is absent, bind throws a NullPointerException that names the resource of the first id that
 * was not found.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Instances can't change after they are built: every field is final and set once in the private
 * constructor, so bind is the only way to create one.
 */
public final class ActivityLessonDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot and set from the same cast root that bind passes as tkRelParent, so the
   * two fields hold one object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout assitorLl;

  @NonNull
  public final TextView btEnterroom;

  @NonNull
  public final TextView btLeave;

  @NonNull
  public final TextView btMore;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final TextView inviteStu;

  @NonNull
  public final ImageView ivAiIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView listName;

  @NonNull
  public final LinearLayout llComplete;

  @NonNull
  public final LinearLayout llLessonDetail;

  @NonNull
  public final LinearLayout llListName;

  @NonNull
  public final TextView lookMore;

  @NonNull
  public final TextView nodata;

  @NonNull
  public final LinearLayout remarkLl;

  @NonNull
  public final RecyclerView rvPeoplelist;

  @NonNull
  public final SmartRefreshLayout srlStu;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is the same reference
   * that getRoot returns.
   */
  @NonNull
  public final LinearLayout tkRelParent;

  @NonNull
  public final TextView tvBelongCourse;

  @NonNull
  public final TextView tvClassAssitor;

  @NonNull
  public final TextView tvClassDuration;

  @NonNull
  public final TextView tvClassNum;

  @NonNull
  public final TextView tvClassRemark;

  @NonNull
  public final TextView tvClassType;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvCourseTimeLeft;

  @NonNull
  public final LinearLayout tvCoursell;

  @NonNull
  public final TextView tvLessonName;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStatusbarTop;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes each view after bind has checked it for null, and stores it with no further checks. The
   * parameters are positional and many share the type TextView, so swapping two of them in the
   * call from bind would still compile but would bind the wrong widgets.
   */
  private ActivityLessonDetailBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout assitorLl, @NonNull TextView btEnterroom, @NonNull TextView btLeave,
      @NonNull TextView btMore, @NonNull ConstraintLayout clTitle, @NonNull TextView inviteStu,
      @NonNull ImageView ivAiIcon, @NonNull ImageView ivClose, @NonNull ImageView ivMore,
      @NonNull TextView listName, @NonNull LinearLayout llComplete,
      @NonNull LinearLayout llLessonDetail, @NonNull LinearLayout llListName,
      @NonNull TextView lookMore, @NonNull TextView nodata, @NonNull LinearLayout remarkLl,
      @NonNull RecyclerView rvPeoplelist, @NonNull SmartRefreshLayout srlStu,
      @NonNull LinearLayout tkRelParent, @NonNull TextView tvBelongCourse,
      @NonNull TextView tvClassAssitor, @NonNull TextView tvClassDuration,
      @NonNull TextView tvClassNum, @NonNull TextView tvClassRemark, @NonNull TextView tvClassType,
      @NonNull TextView tvCopy, @NonNull TextView tvCourseTimeLeft, @NonNull LinearLayout tvCoursell,
      @NonNull TextView tvLessonName, @NonNull TextView tvStartTime,
      @NonNull TextView tvStatusbarTop, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.assitorLl = assitorLl;
    this.btEnterroom = btEnterroom;
    this.btLeave = btLeave;
    this.btMore = btMore;
    this.clTitle = clTitle;
    this.inviteStu = inviteStu;
    this.ivAiIcon = ivAiIcon;
    this.ivClose = ivClose;
    this.ivMore = ivMore;
    this.listName = listName;
    this.llComplete = llComplete;
    this.llLessonDetail = llLessonDetail;
    this.llListName = llListName;
    this.lookMore = lookMore;
    this.nodata = nodata;
    this.remarkLl = remarkLl;
    this.rvPeoplelist = rvPeoplelist;
    this.srlStu = srlStu;
    this.tkRelParent = tkRelParent;
    this.tvBelongCourse = tvBelongCourse;
    this.tvClassAssitor = tvClassAssitor;
    this.tvClassDuration = tvClassDuration;
    this.tvClassNum = tvClassNum;
    this.tvClassRemark = tvClassRemark;
    this.tvClassType = tvClassType;
    this.tvCopy = tvCopy;
    this.tvCourseTimeLeft = tvCourseTimeLeft;
    this.tvCoursell = tvCoursell;
    this.tvLessonName = tvLessonName;
    this.tvStartTime = tvStartTime;
    this.tvStatusbarTop = tvStatusbarTop;
    this.tvTitle = tvTitle;
  }

  /**
   * With the single-argument inflate, or attachToParent false, this root is not in any hierarchy
   * yet, and the caller must attach it or pass it to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLessonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the inflated root gets no layout params from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLessonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the inflater returns the layout's own root rather than
    // the parent. Inflating with true would return the parent, and the LinearLayout cast in bind
    // would then fail on it.
    View root = inflater.inflate(R.layout.activity_lesson_detail, parent, false);
    // The parent parameter is only marked nullable, so asking to attach with a null parent fails
    // with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a LinearLayout that contains every required id, otherwise a
   * ClassCastException occurs at the root cast, which runs only after appbar through srlStu have
   * been found.
   */
  @NonNull
  public static ActivityLessonDetailBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block replaces nested ifs: any failed lookup breaks out past the return, and id
    // still holds the id that failed, for the error message below.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the descendants of rootView and returns a generic result that
      // is cast to the declared type here. A view that has this id but a different class therefore
      // throws ClassCastException instead of taking the missing-id path.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.assitor_ll;
      LinearLayout assitorLl = ViewBindings.findChildViewById(rootView, id);
      if (assitorLl == null) {
        break missingId;
      }

      id = R.id.bt_enterroom;
      TextView btEnterroom = ViewBindings.findChildViewById(rootView, id);
      if (btEnterroom == null) {
        break missingId;
      }

      id = R.id.bt_leave;
      TextView btLeave = ViewBindings.findChildViewById(rootView, id);
      if (btLeave == null) {
        break missingId;
      }

      id = R.id.bt_more;
      TextView btMore = ViewBindings.findChildViewById(rootView, id);
      if (btMore == null) {
        break missingId;
      }

      id = R.id.cl_title;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.invite_stu;
      TextView inviteStu = ViewBindings.findChildViewById(rootView, id);
      if (inviteStu == null) {
        break missingId;
      }

      id = R.id.iv_ai_icon;
      ImageView ivAiIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAiIcon == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.list_name;
      TextView listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.ll_complete;
      LinearLayout llComplete = ViewBindings.findChildViewById(rootView, id);
      if (llComplete == null) {
        break missingId;
      }

      id = R.id.ll_lesson_detail;
      LinearLayout llLessonDetail = ViewBindings.findChildViewById(rootView, id);
      if (llLessonDetail == null) {
        break missingId;
      }

      id = R.id.ll_list_name;
      LinearLayout llListName = ViewBindings.findChildViewById(rootView, id);
      if (llListName == null) {
        break missingId;
      }

      id = R.id.look_more;
      TextView lookMore = ViewBindings.findChildViewById(rootView, id);
      if (lookMore == null) {
        break missingId;
      }

      id = R.id.nodata;
      TextView nodata = ViewBindings.findChildViewById(rootView, id);
      if (nodata == null) {
        break missingId;
      }

      id = R.id.remark_ll;
      LinearLayout remarkLl = ViewBindings.findChildViewById(rootView, id);
      if (remarkLl == null) {
        break missingId;
      }

      id = R.id.rv_peoplelist;
      RecyclerView rvPeoplelist = ViewBindings.findChildViewById(rootView, id);
      if (rvPeoplelist == null) {
        break missingId;
      }

      id = R.id.srl_stu;
      SmartRefreshLayout srlStu = ViewBindings.findChildViewById(rootView, id);
      if (srlStu == null) {
        break missingId;
      }

      // No lookup is needed because the root is the view this field refers to, and the cast cannot
      // produce null, so id is left unchanged here.
      LinearLayout tkRelParent = (LinearLayout) rootView;

      id = R.id.tv_belong_course;
      TextView tvBelongCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvBelongCourse == null) {
        break missingId;
      }

      id = R.id.tv_class_assitor;
      TextView tvClassAssitor = ViewBindings.findChildViewById(rootView, id);
      if (tvClassAssitor == null) {
        break missingId;
      }

      id = R.id.tv_class_duration;
      TextView tvClassDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvClassDuration == null) {
        break missingId;
      }

      id = R.id.tv_class_num;
      TextView tvClassNum = ViewBindings.findChildViewById(rootView, id);
      if (tvClassNum == null) {
        break missingId;
      }

      id = R.id.tv_class_remark;
      TextView tvClassRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvClassRemark == null) {
        break missingId;
      }

      id = R.id.tv_class_type;
      TextView tvClassType = ViewBindings.findChildViewById(rootView, id);
      if (tvClassType == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_course_time_left;
      TextView tvCourseTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCourseTimeLeft == null) {
        break missingId;
      }

      id = R.id.tv_coursell;
      LinearLayout tvCoursell = ViewBindings.findChildViewById(rootView, id);
      if (tvCoursell == null) {
        break missingId;
      }

      id = R.id.tv_lesson_name;
      TextView tvLessonName = ViewBindings.findChildViewById(rootView, id);
      if (tvLessonName == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_statusbar_top;
      TextView tvStatusbarTop = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusbarTop == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view. The root is cast again for the
      // rootView argument, giving the same object as tkRelParent.
      return new ActivityLessonDetailBinding((LinearLayout) rootView, appbar, assitorLl, btEnterroom,
          btLeave, btMore, clTitle, inviteStu, ivAiIcon, ivClose, ivMore, listName, llComplete,
          llLessonDetail, llListName, lookMore, nodata, remarkLl, rvPeoplelist, srlStu,
          tkRelParent, tvBelongCourse, tvClassAssitor, tvClassDuration, tvClassNum, tvClassRemark,
          tvClassType, tvCopy, tvCourseTimeLeft, tvCoursell, tvLessonName, tvStartTime,
          tvStatusbarTop, tvTitle);
    }
    // For example, if all views up to tv_class_type are present but tv_copy is missing, id is
    // R.id.tv_copy and the message carries its full resource name. getResourceName throws
    // Resources.NotFoundException when the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, keeps the NonNull promise of bind, inflate and
    // every field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
