/*
 * Binds the deal_list_fragment layout, giving typed access to two filter rows with their icons and
 * labels, a refresh layout and a list. Either inflate overload passes the inflated root to bind.
 * bind looks up eight children in a fixed order and only then casts the root to LinearLayout and
 * constructs the binding. The first child not found stops the sequence and raises a
 * NullPointerException carrying that child's resource name. No child view is aliased to the root,
 * so every field is a separate descendant.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.networkshcool.baselibrary.R;

public final class DealListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and set once in the constructor; callers can hold references for as
   * long as the binding lives.
   */
  @NonNull
  public final LinearLayout allCourseLl;

  @NonNull
  public final LinearLayout allTypeLl;

  @NonNull
  public final ImageView imgAllCourse;

  @NonNull
  public final ImageView imgAllType;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvCourseList;

  @NonNull
  public final TextView tvAllCourse;

  @NonNull
  public final TextView tvAllType;

  private DealListFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allCourseLl, @NonNull LinearLayout allTypeLl,
      @NonNull ImageView imgAllCourse, @NonNull ImageView imgAllType,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvCourseList,
      @NonNull TextView tvAllCourse, @NonNull TextView tvAllType) {
    this.rootView = rootView;
    this.allCourseLl = allCourseLl;
    this.allTypeLl = allTypeLl;
    this.imgAllCourse = imgAllCourse;
    this.imgAllType = imgAllType;
    this.refreshLayout = refreshLayout;
    this.rvCourseList = rvCourseList;
    this.tvAllCourse = tvAllCourse;
    this.tvAllType = tvAllType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DealListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DealListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout parameters only. Attaching happens afterward when
    // requested, so a null parent with attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.deal_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DealListFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the shared error below with its id.
    int id;
    // id records the current lookup, so the shared error below reports the first child that could
    // not be found.
    missingId: {
      id = R.id.all_course_ll;
      LinearLayout allCourseLl = ViewBindings.findChildViewById(rootView, id);
      if (allCourseLl == null) {
        break missingId;
      }

      id = R.id.all_type_ll;
      LinearLayout allTypeLl = ViewBindings.findChildViewById(rootView, id);
      if (allTypeLl == null) {
        break missingId;
      }

      id = R.id.img_all_course;
      ImageView imgAllCourse = ViewBindings.findChildViewById(rootView, id);
      if (imgAllCourse == null) {
        break missingId;
      }

      id = R.id.img_all_type;
      ImageView imgAllType = ViewBindings.findChildViewById(rootView, id);
      if (imgAllType == null) {
        break missingId;
      }

      // Unlike some roots in this package, the refresh layout here is searched for among the
      // root's descendants rather than being the root itself.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // findChildViewById's result type comes from this variable. A view with this id that is not
      // a RecyclerView throws ClassCastException here instead of taking the break.
      id = R.id.rv_course_list;
      RecyclerView rvCourseList = ViewBindings.findChildViewById(rootView, id);
      if (rvCourseList == null) {
        break missingId;
      }

      id = R.id.tv_all_course;
      TextView tvAllCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvAllCourse == null) {
        break missingId;
      }

      // Last lookup: reaching past this check means all eight children were found. Example: if
      // only tv_all_type is absent, seven lookups succeed and the error names tv_all_type.
      id = R.id.tv_all_type;
      TextView tvAllType = ViewBindings.findChildViewById(rootView, id);
      if (tvAllType == null) {
        break missingId;
      }

      // The root is cast only now, after every lookup. A root that is not a LinearLayout but has
      // all eight children throws ClassCastException here.
      return new DealListFragmentBinding((LinearLayout) rootView, allCourseLl, allTypeLl,
          imgAllCourse, imgAllType, refreshLayout, rvCourseList, tvAllCourse, tvAllType);
    }
    // Reached only via break, with id naming the absent child. getResourceName produces the text
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
