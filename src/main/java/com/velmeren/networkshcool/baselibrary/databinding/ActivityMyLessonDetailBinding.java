/*
 * Maps activity_my_lesson_detail onto four typed fields. It uses the same ImageView and TextView
 * ids as ActivityMyLessonBinding (mk_iv_back, mk_tv_empty), but mk_rv_lesson_detail and
 * srl_my_lesson_detail for the RecyclerView and refresh layout. inflate creates the view tree and
 * hands it to bind, and bind may also be called alone on a tree that already exists.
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

/** Typed views of activity_my_lesson_detail. */
public final class ActivityMyLessonDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView mkIvBack;

  @NonNull
  public final RecyclerView mkRvLessonDetail;

  @NonNull
  public final TextView mkTvEmpty;

  @NonNull
  public final SmartRefreshLayout srlMyLessonDetail;

  private ActivityMyLessonDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView mkIvBack, @NonNull RecyclerView mkRvLessonDetail, @NonNull TextView mkTvEmpty, @NonNull SmartRefreshLayout srlMyLessonDetail) {
    this.rootView = rootView;
    this.mkIvBack = mkIvBack;
    this.mkRvLessonDetail = mkRvLessonDetail;
    this.mkTvEmpty = mkTvEmpty;
    this.srlMyLessonDetail = srlMyLessonDetail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyLessonDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyLessonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_lesson_detail, parent, false);
    if (attachToParent) {
      // Reached only with attachToParent true, where parent must be non-null; the root keeps the
      // LayoutParams made from parent during inflate.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyLessonDetailBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the code after this labeled block, skipping the constructor; the
    // remaining ids are not checked.
    missingId: {
      id = R.id.mk_iv_back;
      ImageView mkIvBack = ViewBindings.findChildViewById(rootView, id);
      if (mkIvBack == null) {
        break missingId;
      }

      id = R.id.mk_rv_lesson_detail;
      RecyclerView mkRvLessonDetail = ViewBindings.findChildViewById(rootView, id);
      if (mkRvLessonDetail == null) {
        break missingId;
      }

      id = R.id.mk_tv_empty;
      TextView mkTvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (mkTvEmpty == null) {
        break missingId;
      }

      id = R.id.srl_my_lesson_detail;
      SmartRefreshLayout srlMyLessonDetail = ViewBindings.findChildViewById(rootView, id);
      if (srlMyLessonDetail == null) {
        break missingId;
      }

      return new ActivityMyLessonDetailBinding((LinearLayout) rootView, mkIvBack, mkRvLessonDetail, mkTvEmpty, srlMyLessonDetail);
    }
    // For example, a layout without mk_rv_lesson_detail fails here with a message naming that id,
    // since id kept its value when the block was left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
