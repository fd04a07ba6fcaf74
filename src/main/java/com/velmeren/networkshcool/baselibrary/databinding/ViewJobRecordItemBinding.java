/*
 * Binds view_job_record_item to fifteen child views under a LinearLayout root, among them
 * TKJobCommentView, TKJobCommonView and RoundImageView from the weiget package. Callers get an
 * instance through inflate, or through bind on a view that already exists, then work through the
 * public fields. bind checks the fifteen ids one after another and throws for the first that is
 * missing. A layout edit that drops or renames any of them therefore fails at bind time, not later
 * when a field is used.
 */
package com.velmeren.networkshcool.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommentView;
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView;
import com.velmeren.networkshcool.baselibrary.R;

/**
 * Typed access to view_job_record_item: one homework record with its header, answer and the teacher's remark.
 */
public final class ViewJobRecordItemBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so the layout's root must be a LinearLayout or a
   * subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStudentMore;

  @NonNull
  public final LinearLayout mHomeworkRecordBottomLl;

  @NonNull
  public final RelativeLayout mHomeworkRecordTopRl;

  /**
   * The generic lookup in bind casts whatever view carries this id to TKJobCommentView, so the
   * layout must declare that class or a subclass, or bind throws ClassCastException. The same
   * holds for mRecordCommonView and mRecordHeadImgIv.
   */
  @NonNull
  public final TKJobCommentView mRecordCommentView;

  @NonNull
  public final TKJobCommonView mRecordCommonView;

  @NonNull
  public final TextView mRecordDraftTv;

  @NonNull
  public final LinearLayout mRecordEditLl;

  @NonNull
  public final RoundImageView mRecordHeadImgIv;

  /**
   * A plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View mRecordLineView2;

  @NonNull
  public final ImageView mRecordOpenIv;

  @NonNull
  public final TextView mRecordPassTv;

  @NonNull
  public final TextView mRecordTimeTv;

  @NonNull
  public final TextView mRecordTipTv;

  @NonNull
  public final TextView mRecordUserNameTv;

  @NonNull
  public final TextView shareButton;

  /**
   * Private: instances come only from bind, which passes non-null views for every argument.
   */
  private ViewJobRecordItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivStudentMore, @NonNull LinearLayout mHomeworkRecordBottomLl, @NonNull RelativeLayout mHomeworkRecordTopRl, @NonNull TKJobCommentView mRecordCommentView, @NonNull TKJobCommonView mRecordCommonView, @NonNull TextView mRecordDraftTv, @NonNull LinearLayout mRecordEditLl, @NonNull RoundImageView mRecordHeadImgIv, @NonNull View mRecordLineView2, @NonNull ImageView mRecordOpenIv, @NonNull TextView mRecordPassTv, @NonNull TextView mRecordTimeTv, @NonNull TextView mRecordTipTv, @NonNull TextView mRecordUserNameTv, @NonNull TextView shareButton) {
    this.rootView = rootView;
    this.ivStudentMore = ivStudentMore;
    this.mHomeworkRecordBottomLl = mHomeworkRecordBottomLl;
    this.mHomeworkRecordTopRl = mHomeworkRecordTopRl;
    this.mRecordCommentView = mRecordCommentView;
    this.mRecordCommonView = mRecordCommonView;
    this.mRecordDraftTv = mRecordDraftTv;
    this.mRecordEditLl = mRecordEditLl;
    this.mRecordHeadImgIv = mRecordHeadImgIv;
    this.mRecordLineView2 = mRecordLineView2;
    this.mRecordOpenIv = mRecordOpenIv;
    this.mRecordPassTv = mRecordPassTv;
    this.mRecordTimeTv = mRecordTimeTv;
    this.mRecordTipTv = mRecordTipTv;
    this.mRecordUserNameTv = mRecordUserNameTv;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewJobRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewJobRecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so with attachToParent true the root is added exactly once. A null
    // parent works only when attachToParent is false.
    View root = inflater.inflate(R.layout.view_job_record_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewJobRecordItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order. If shareButton, the last one, is missing, fourteen lookups
    // succeed, their results are dropped, and id is left at R.id.shareButton for the message.
    missingId: {
      id = R.id.ivStudentMore;
      ImageView ivStudentMore = ViewBindings.findChildViewById(rootView, id);
      if (ivStudentMore == null) {
        break missingId;
      }

      id = R.id.mHomeworkRecordBottomLl;
      LinearLayout mHomeworkRecordBottomLl = ViewBindings.findChildViewById(rootView, id);
      if (mHomeworkRecordBottomLl == null) {
        break missingId;
      }

      id = R.id.mHomeworkRecordTopRl;
      RelativeLayout mHomeworkRecordTopRl = ViewBindings.findChildViewById(rootView, id);
      if (mHomeworkRecordTopRl == null) {
        break missingId;
      }

      id = R.id.mRecordCommentView;
      TKJobCommentView mRecordCommentView = ViewBindings.findChildViewById(rootView, id);
      if (mRecordCommentView == null) {
        break missingId;
      }

      id = R.id.mRecordCommonView;
      TKJobCommonView mRecordCommonView = ViewBindings.findChildViewById(rootView, id);
      if (mRecordCommonView == null) {
        break missingId;
      }

      id = R.id.mRecordDraftTv;
      TextView mRecordDraftTv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordDraftTv == null) {
        break missingId;
      }

      id = R.id.mRecordEditLl;
      LinearLayout mRecordEditLl = ViewBindings.findChildViewById(rootView, id);
      if (mRecordEditLl == null) {
        break missingId;
      }

      id = R.id.mRecordHeadImgIv;
      RoundImageView mRecordHeadImgIv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordHeadImgIv == null) {
        break missingId;
      }

      id = R.id.mRecordLineView2;
      View mRecordLineView2 = ViewBindings.findChildViewById(rootView, id);
      if (mRecordLineView2 == null) {
        break missingId;
      }

      id = R.id.mRecordOpenIv;
      ImageView mRecordOpenIv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordOpenIv == null) {
        break missingId;
      }

      id = R.id.mRecordPassTv;
      TextView mRecordPassTv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordPassTv == null) {
        break missingId;
      }

      id = R.id.mRecordTimeTv;
      TextView mRecordTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordTimeTv == null) {
        break missingId;
      }

      id = R.id.mRecordTipTv;
      TextView mRecordTipTv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordTipTv == null) {
        break missingId;
      }

      id = R.id.mRecordUserNameTv;
      TextView mRecordUserNameTv = ViewBindings.findChildViewById(rootView, id);
      if (mRecordUserNameTv == null) {
        break missingId;
      }

      id = R.id.shareButton;
      TextView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ViewJobRecordItemBinding((LinearLayout) rootView, ivStudentMore, mHomeworkRecordBottomLl, mHomeworkRecordTopRl, mRecordCommentView, mRecordCommonView, mRecordDraftTv, mRecordEditLl, mRecordHeadImgIv, mRecordLineView2, mRecordOpenIv, mRecordPassTv, mRecordTimeTv, mRecordTipTv, mRecordUserNameTv, shareButton);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
