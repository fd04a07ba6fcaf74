/*
 * Binds the four views of activity_my_lesson, ids mk_iv_back, mk_rv_lesson, mk_tv_empty and
 * srl_my_lesson, to typed fields. inflate creates the tree and delegates to bind, and bind can
 * also wrap a tree inflated elsewhere. bind checks the ids in that order and throws
 * NullPointerException naming the first missing one, so any binding it returns has all four fields
 * non-null.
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

/** Typed views of activity_my_lesson. */
public final class ActivityMyLessonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mkIvBack;

  @NonNull
  public final RecyclerView mkRvLesson;

  @NonNull
  public final TextView mkTvEmpty;

  @NonNull
  public final SmartRefreshLayout srlMyLesson;

  private ActivityMyLessonBinding(@NonNull LinearLayout rootView, @NonNull ImageView mkIvBack, @NonNull RecyclerView mkRvLesson, @NonNull TextView mkTvEmpty, @NonNull SmartRefreshLayout srlMyLesson) {
    this.rootView = rootView;
    this.mkIvBack = mkIvBack;
    this.mkRvLesson = mkRvLesson;
    this.mkTvEmpty = mkTvEmpty;
    this.srlMyLesson = srlMyLesson;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLessonBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's layout_ attributes get no LayoutParams until the root is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLessonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_lesson, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLessonBinding bind(@NonNull View rootView) {
    // Always holds the id just looked up, so on a break it is the missing one.
    int id;
    missingId: {
      // Ids are snake_case in the layout and camelCase as fields, e.g. mk_iv_back becomes
      // mkIvBack.
      id = R.id.mk_iv_back;
      ImageView mkIvBack = ViewBindings.findChildViewById(rootView, id);
      if (mkIvBack == null) {
        break missingId;
      }

      id = R.id.mk_rv_lesson;
      RecyclerView mkRvLesson = ViewBindings.findChildViewById(rootView, id);
      if (mkRvLesson == null) {
        break missingId;
      }

      id = R.id.mk_tv_empty;
      TextView mkTvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (mkTvEmpty == null) {
        break missingId;
      }

      id = R.id.srl_my_lesson;
      SmartRefreshLayout srlMyLesson = ViewBindings.findChildViewById(rootView, id);
      if (srlMyLesson == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityMyLessonBinding((LinearLayout) rootView, mkIvBack, mkRvLesson, mkTvEmpty, srlMyLesson);
    }
    // getResourceName gives the full name, for example package:id/mk_tv_empty, rather than the
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
